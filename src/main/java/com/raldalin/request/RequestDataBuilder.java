/*
 * Holds the request endpoint and assembles the request body. Each field is written as a name, a
 * separator and a value, fields are joined by a delimiter, and all names and separators come from
 * StringTable. The device id comes from system settings, the locale from the default Locale, the
 * access key and id from DeviceInfoProvider, and the channel from the app's properties with a
 * fallback.
 */
package com.raldalin.request;

import android.content.Context;
import android.provider.Settings;

import com.raldalin.common.DeviceInfoProvider;
import com.raldalin.common.StringTable;
import com.raldalin.util.PropertyUtil;

import java.util.Locale;

public class RequestDataBuilder {

	public static final String endpointUrl = StringTable.getString(655365);//$NON-NLS-1$
	public static final String serviceKey = StringTable.getString(655366);//$NON-NLS-1$

	/**
	 * Builds the request body from device, locale, access and channel fields,
	 * followed by the given extra data when it is not blank.
	 */
	public static String buildRequestData(Context context,String attachData){
		StringBuilder builder = new StringBuilder();
		// A missing setting gives null, which string concatenation writes as the text "null".
		String deviceId = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String packageName = context.getPackageName();
		String language = Locale.getDefault().getLanguage();
		String countryCode = Locale.getDefault().getCountry();
		String accessKey = getAccessKey(context);
		String accessId = getAccessId(context);
		String channelName = getChannelName(context);
		
		// The seven fields are always written in this order, with the delimiter only between them.
		builder.append(StringTable.getString(655369)+ StringTable.getString(655361) + deviceId);
		builder.append(StringTable.getString(655360));
		builder.append(StringTable.getString(655370)+ StringTable.getString(655361) + packageName);
		builder.append(StringTable.getString(655360));
		builder.append(StringTable.getString(655371)+ StringTable.getString(655361) + language);
		builder.append(StringTable.getString(655360));
		builder.append(StringTable.getString(655372)+ StringTable.getString(655361) + countryCode);
		builder.append(StringTable.getString(655360));
		builder.append(StringTable.getString(655373) + StringTable.getString(655361) + accessKey);
		builder.append(StringTable.getString(655360));
		builder.append(StringTable.getString(655374) + StringTable.getString(655361) + accessId);
		builder.append(StringTable.getString(655360));
		builder.append(StringTable.getString(655375) + StringTable.getString(655361) + channelName);
		
		// Null or whitespace-only extra data adds nothing, so the body then ends at the channel
		// field with no trailing delimiter.
		if (attachData != null && !attachData.trim().equals("")) {
			builder.append(StringTable.getString(655360));
			builder.append(attachData);
		}
		
		return builder.toString();
	}

	private static String getAccessKey(Context context) {
		return DeviceInfoProvider.getInstance(context).getAccessKey();
	}

	private static String getAccessId(Context context) {
		return DeviceInfoProvider.getInstance(context).getAccessId();
	}

	private static String getChannelName(Context context){
		// Falls back to a fixed StringTable value when the property is absent.
		return PropertyUtil.getPropertyDefault(context, StringTable.getString(655380), StringTable.getString(655381));
	}
	
}
