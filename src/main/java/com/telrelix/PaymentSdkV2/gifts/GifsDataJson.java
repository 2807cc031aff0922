/*
 * Fetches gift data with a GET request and parses the JSON reply into a GiftsData. It also stores
 * the gift count in shared preferences and, for a one-gift list, that gift's id. requestDatas
 * returns null when any step of fetching or parsing throws, so callers must check for null before
 * using the result.
 */
package com.telrelix.PaymentSdkV2.gifts;

import android.content.Context;
import android.util.Log;

import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.server.RequestServerInterface;
import com.telrelix.PaymentSdkV2.server.gifts.GiftsRequestServer;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifsDataJson extends GiftsDataImpl {
	private final static String TAG = GifsDataJson.class.getSimpleName();

	/**
	 * Returns the raw body of the server's GET reply, which the parser below reads as JSON object
	 * text.
	 */
	private static String doRequestServer(RequestServerInterface server) {
		return server.sendGetToServer();
	}

	@Override
	public GiftsData requestDatas(Context context) {
		GiftsData mgiftsData = new GiftsData();

		RequestServerInterface server = GiftsRequestServer.getInstance(context);

		String result = doRequestServer(server);

		if (Constant.isDebug) {
			Log.e("test", "Json:" + result);
		}
		try {
			JSONObject jsonObj = new JSONObject(result);

			// The payload is nested: "data" holds a JSON object as text, which is parsed again to
			// reach app_icon, app_name and gifts.
			String dataStr = jsonObj.getString("data");
			jsonObj = new JSONObject(dataStr);

			mgiftsData.iconUrl = jsonObj.getString("app_icon");
			mgiftsData.gameName = jsonObj.getString("app_name");

			String listStr = jsonObj.getString("gifts");
			JSONArray jsonArr = new JSONArray(listStr);

			int length = jsonArr.length();

			for (int i = 0; i < length; i++) {
				GiftsData.GiftItem item = new GiftsData.GiftItem();
				// jsonObj is reused for each gift and then for each code in the inner loop, so
				// every field of the gift must be read before the codes loop overwrites it.
				jsonObj = jsonArr.getJSONObject(i);
				item.giftName = jsonObj.getString("giftName");
				item.giftId = jsonObj.getString("giftId");
				item.chargPt = jsonObj.getString("chargePoint");
				item.giftDate = jsonObj.getString("updateTime");
				item.giftDesc = jsonObj.getString("giftDesc");

				// getJSONArray throws when "codes" is missing, and that ends the whole parse with
				// null rather than skipping one gift.
				JSONArray jArray = jsonObj.getJSONArray("codes");
				if (jArray != null && jArray.length() > 0) {
					for (int j = 0; j < jArray.length(); j++) {
						jsonObj = jArray.getJSONObject(j);
						item.keyList.add(jsonObj.getString("code"));
					}
				}
				// Long.valueOf throws for a non-numeric giftId, which also ends the parse with
				// null.
				if (length == 1) {
					// a single gift is remembered so the market can open it directly
					SharePrefUtil
							.getInstance(context)
							.getPreferences()
							.edit()
							.putLong("gift_id_for_jump",
									Long.valueOf(item.giftId)).commit();
				}
				mgiftsData.giftList.add(item);
			}

			// saved once the whole list is read, so the count never goes with another list's gift id
			SharePrefUtil.getInstance(context).getPreferences().edit()
					.putInt("gift_count", length)
					.commit();

		} catch (Exception e) {
			e.printStackTrace();
			if (Constant.isDebug) {
				Log.e(TAG, " requestGiftData failed !");
			}
			// Partly built data is dropped here, and gift_count keeps its earlier value because
			// its write is never reached.
			return null;
		}

		return mgiftsData;
	}

}
