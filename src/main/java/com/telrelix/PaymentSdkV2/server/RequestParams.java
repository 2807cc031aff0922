/*
 * Builds the query string sent with server requests from device, locale, channel, app and version
 * values, and holds the endpoint URLs. Values are appended as they are, without URL encoding, and
 * the caller's extra parameters come last. A result looks like
 * "imei=...&imsi=...&androidId=...&packageName=...&language=en&country=US&channelId=...&appId=...&version=1.0.0".
 */
package com.telrelix.PaymentSdkV2.server;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.Cha;
import com.telrelix.PaymentSdkV2.util.PropertyUtil;

import java.util.Locale;

public class RequestParams {

	public static final String REQUEST_COUNT_URL = "http://ad.sdkhost.example/wall/data";

	public static final String REQUEST_GIFTS_URL = "http://play-data.sdkhost.example/Apps_Gifts/localGiftDetail";

	public static final String REQUEST_DIAMOND_URL = "http://ad.sdkhost.example/wall/diamond";

	public final static String REQUEST_CDKEY_URL = "http://market-data.sdkhost.example/BundleGift/verfilyCode";

	private static String getGameId(Context context) {
		return Cha.getInstance(context).getGameId();
	}

	private static String getChannelId(Context context) {
		return Cha.getInstance(context).getChannelId();
	}

	/**
	 * Reads the "version" property from the asset joy_sdk.chg and falls back to "1.0.0".
	 */
	private static String getVersionCode(Context context) {
		return PropertyUtil.getPropertyFromAssets(context,
				"version", "1.0.0",
				"joy_sdk.chg");
	}

	public static String initRequestParams(Context context,String otherParams) {

		StringBuilder sb = new StringBuilder();

		// Both identifiers can be null when unavailable, and string concatenation then sends the
		// text "null".
		String imei = (((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());

		String imsi = (((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		// The android_id value is read through Settings.System here.
		String androidId = Settings.System.getString(context.getContentResolver(),
				"android_id");
		String packageName = context.getPackageName();
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		sb.append("imei=" + imei);
		sb.append("&");
		sb.append("imsi=" + imsi);
		sb.append("&");
		sb.append("androidId=" + androidId);
		sb.append("&");
		sb.append("packageName=" + packageName);
		sb.append("&");

		sb.append("language=" + language);
		sb.append("&");
		sb.append("country=" + country);
		sb.append("&");

		sb.append("channelId=" + getChannelId(context));
		sb.append("&");
		sb.append("appId=" + getGameId(context));
		sb.append("&");
		sb.append("version=" + getVersionCode(context));

		if (Constant.isDebug) {
			Log.e("test", sb.toString());
			// The extra parameters are logged only in debug builds, and only when they are not
			// blank.
			if (otherParams != null && !otherParams.trim().equals("")) {
				Log.e("test", otherParams);
			}
		}

		// No "&" is added before otherParams, so it must start with one: "&type=1" gives
		// "...&version=1.0.0&type=1". A null argument appends the text "null".
		sb.append(otherParams);

		return sb.toString();
	}
	
}
