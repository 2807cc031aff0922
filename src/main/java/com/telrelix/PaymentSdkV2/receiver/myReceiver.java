/*
 * Reacts to package-install broadcasts. When a gift is pending and the installed package's data
 * string contains the market package name, it counts a successful market download. If this app is
 * the one that started that download, it also posts a notification and opens the market. The
 * market page chosen depends on a stored download type: by gift id, by charge point, or the
 * default. The default uses the stored gift id only when exactly one gift was parsed.
 */
package com.telrelix.PaymentSdkV2.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.JoyMarket;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;

public class myReceiver extends BroadcastReceiver {

	private static final int NOTIFICATION_ID = 1;

	private static final String JOY_MARKET_PACKAGE_NAME = "com.joy.promotion";

	private static void doCountViews(Context context, String dataName,
			boolean isClick) {
		PreferenceUtil.getInstance(context).updateCountViews(dataName, isClick);
	}

	private void doJumpToGift(Context context) {
		// The -1 defaults are used when preferences hold no value.
		long giftId = -1;
		int chargPt = -1;
		switch (SharePrefUtil.getInstance(context)
				.getPreferences()
				.getInt("dowm_market_type", Constant.JoyMarket.DOWN_MARKET_BY_DEFAULT_TYPE)) {
		case Constant.JoyMarket.DOWN_MARKET_BY_DEFAULT_TYPE:
			// GifsDataJson writes gift_count and gift_id_for_jump. A count of 1 means the stored
			// id belongs to the only gift. A list of three gifts stores 3, so the plain market
			// page opens instead.
			if (SharePrefUtil.getInstance(context)
					.getPreferences()
					.getInt("gift_count", 0) == 1) {
				giftId = SharePrefUtil
						.getInstance(context)
						.getPreferences()
						.getLong("gift_id_for_jump", -1L);
				sendNotification(context,
						JoyMarket.GetGiftIdPendingIntent(context, giftId));
				JoyMarket.JumpToJoyMarkeyByContextAndGiftId(context, giftId);
			} else {
				sendNotification(context,
						JoyMarket.GetDefaultPendingIntent(context));
				JoyMarket.JumpToJoyMarketByContext(context);
			}
			break;
		case Constant.JoyMarket.DOWN_MARKET_BY_CHGPT_TYPE:
			chargPt = SharePrefUtil
					.getInstance(context)
					.getPreferences()
					.getInt("chgpt_for_jump", -1);
			sendNotification(context,
					JoyMarket.GetChgptPendingIntent(context, chargPt));
			JoyMarket.JumpToJoyMarketByContextAndChpt(context, chargPt);
			break;
		case Constant.JoyMarket.DOWN_MARKET_BY_GIFT_ID_TYPE:
			giftId = SharePrefUtil
					.getInstance(context)
					.getPreferences()
					.getLong("gift_id_for_jump", -1L);
			sendNotification(context,
					JoyMarket.GetGiftIdPendingIntent(context, giftId));
			JoyMarket.JumpToJoyMarkeyByContextAndGiftId(context, giftId);
			break;
		// An unknown type does nothing: no notification and no jump.
		default:
			break;
		}
	}

	private void sendNotification(Context context, PendingIntent pendingIntent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					context.getPackageName(), 0);
			// The small icon is the host app's own icon resource.
			Notification notification = new NotificationCompat.Builder(context)
					.setSmallIcon(applicationInfo.icon)
					.setTicker("You have downloaded Game Gifts!")
					.setContentIntent(pendingIntent)
					.setContentTitle("Game Gifts")
					.setContentText("Tap to get gifts NOW!")
					.build();

			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// The fixed id means a later notification replaces an earlier one instead of stacking.
			nm.notify(NOTIFICATION_ID, notification);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean hasGameToGet = SharePrefUtil
				.getInstance(context)
				.getPreferences()
				.getBoolean("share_pref_key_game_has_gift", false);
		// Both conditions must hold: any other broadcast, or an install while no gift is pending,
		// is ignored.
		boolean canReceive = intent.getAction().equals(
				Intent.ACTION_PACKAGE_ADDED)
				&& hasGameToGet;

		if (canReceive) {
			String installedPackage = intent.getDataString();
			if (Constant.isDebug) {
				Log.e("test",
						" myReceiver install packageName :" + installedPackage);
			}
			// The data string is a "package:" URI rather than a bare name, which is why contains
			// is used instead of equals.
			if (installedPackage.trim().contains(JOY_MARKET_PACKAGE_NAME)) {
				doCountViews(context, "download_market_success",
						false);
				String downMarketPackage = "";
				downMarketPackage = PreferenceUtil.getInstance(context)
						.getStringPrefValue(
								"pref_key_of_down_market_package",
								PreferenceUtil.UserDataAbsPath);
				if (Constant.isDebug) {
					Log.e("test",
							" myReceiver down market packageName :"
									+ downMarketPackage);
				}
				// The download is counted in every case, but only the app whose package name was
				// stored as the download's starter goes on to notify and jump.
				if (downMarketPackage.equals(context.getPackageName())) {
					doJumpToGift(context);
				}
			} else {
				if (Constant.isDebug) {
					Log.e("test", "install a app is not joy gift");
				}
			}
		}
	}

}
