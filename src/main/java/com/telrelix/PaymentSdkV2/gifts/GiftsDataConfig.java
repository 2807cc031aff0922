/*
 * Lazily created holder that requests gift data through GifsDataJson and serves its game name,
 * icon URL and gift list. Until requestGiftsData has run and produced non-null data, the getters
 * return empty strings, or null for the list.
 */
package com.telrelix.PaymentSdkV2.gifts;

import android.content.Context;
import android.util.Log;

import com.telrelix.PaymentSdkV2.common.Constant;

import java.util.ArrayList;

public class GiftsDataConfig {
	private static GiftsDataConfig mInstance = null;
	private GiftsData mGiftsData;
	private GiftsDataImpl mGifsImpl;

	/**
	 * Static, so every instance shares it. It is set true before the request, so it stays true
	 * even when the request yields null.
	 */
	private static boolean hasRequestServer = false;

	public GiftsDataConfig() {
		mGifsImpl = new GifsDataJson();
	}

	public static GiftsDataConfig getInstance() {
		if (mInstance == null) {
			mInstance = new GiftsDataConfig();
		}
		return mInstance;
	}

	private boolean requestResult() {
		if (Constant.isDebug) {
			Log.e("test",
					" has request server for gift data: " + hasRequestServer);
		}
		return hasRequestServer && (mGiftsData != null);
	}

	public String getGameName() {
		return requestResult() ? mGiftsData.gameName : "";
	}

	public ArrayList<GiftsData.GiftItem> getGiftList() {
		return requestResult() ? mGiftsData.giftList : null;
	}

	public String getIconUrl() {
		return requestResult() ? mGiftsData.iconUrl : "";
	}

	public boolean hasRequestServer() {
		return hasRequestServer;
	}

	/**
	 * Each call asks the server again and replaces the stored data. It returns true only when the
	 * new result is non-null.
	 */
	public boolean requestGiftsData(Context context) {
		if (Constant.isDebug) {
			Log.e("test", "start request for gift data");
		}
		hasRequestServer = true;
		mGiftsData = mGifsImpl.requestDatas(context);
		return requestResult();
	}

}
