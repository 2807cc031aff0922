/*
 * Opens a separate gift app, the package in JOY_MARKET_PACKAGE_NAME, either at its gift list or at
 * a gift detail chosen by a charge point or a gift id. Private builders make implicit intents
 * keyed by action; the Jump methods start them directly and the Get methods wrap them in
 * PendingIntents. The Activity-taking Jump methods catch a failed start, and if the gift app is
 * not installed they open its store page and save which kind of jump was wanted, plus the charge
 * point or gift id. Each successful start is tallied through PreferenceUtil under a key naming the
 * screen.
 */
package com.telrelix.PaymentSdkV2.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.common.Constant;

public class JoyMarket
{
	private static final String JOY_MARKET_PACKAGE_NAME = "com.joy.promotion";
	private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
	
	public static final String JOY_FOR_GAME_DETAILS_EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";

	private static String JOY_MARKET_INTENT_ACTION_GIFT_DETAIL = "com.joy.gift.promotion.ui.activity.ACTION_GIFT_DETAIL";

	private static String JOY_FOR_FREE_KEY_GAME_PACKAGE_NAME = "EXTRA_GAME_PACKAGE_NAME";
	private static String JOY_FOR_FREE_KEY_GAME_CHARGE_POINT = "extra_exchange_of_charge_point";
	private static String JOY_FOR_FREE_KEY_GAME_GIFT_ID = "EXTRA_GIFT_ID";

	private static String ACTION_GAME_GIFTS = "com.joy.promotion.ui.activity.GameGiftList";
	
	/**
	 * Returns true only when the package manager yields a non-null PackageInfo; a missing package,
	 * or any Exception or Error thrown by the lookup, gives false.
	 */
	private static boolean CheckPackageInstalled(Context context, String packagename)
	{
		boolean mIsInstalled = false;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null)
				mIsInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Error e) {
		} catch (Exception e1) {
		}
		return mIsInstalled;
	}
	
	/**
	 * A charge point above zero opens the detail for that point, while zero or negative falls back
	 * to the gift list. Request code 0 is shared by all three PendingIntent builders, so with
	 * FLAG_UPDATE_CURRENT a later intent with the same action and category replaces the extras of
	 * one already handed out.
	 */
	public static PendingIntent GetChgptPendingIntent(Context mContext, int mChgpt)
	{
		Intent mIntent = new Intent();
		if(mChgpt > 0){
			mIntent = getChgptIntent(mContext, mChgpt);
		}else{
			mIntent = getDefaultIntent(mContext);
		}
		return PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static PendingIntent GetDefaultPendingIntent(Context mContext)
	{
		return PendingIntent.getActivity(mContext, 0, getDefaultIntent(mContext), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static PendingIntent GetGiftIdPendingIntent(Context mContext, long mGiftId)
	{
		Intent mIntent = new Intent();
		if(Constant.isDebug){
        	Log.e("test", " Jump to market app-> gift id:"+mGiftId);
        }
		// Unlike the charge point check, zero counts as a valid gift id here; only -1 and below
		// fall back to the gift list.
		if(mGiftId > -1){
			mIntent = getGiftIdIntent(mContext, mGiftId);
		}else{
			mIntent = getDefaultIntent(mContext);
		}
		return PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	

	public static boolean IsJoyMarketInstalled(Context context)
	{
		return CheckPackageInstalled(context, JOY_MARKET_PACKAGE_NAME);
	}
	
	
	/**
	 * mWhere is one of the Constant.JoyMarket DOWN_MARKET types and is saved under
	 * dowm_market_type once the store opens.
	 */
	public static void JumpToGooglePlayDownMarket(final Activity mContext, int mWhere){
		if(Constant.isDebug){
        	Log.e("test", "Go to download joy app market!");
        }
		try {
			Intent mGooglePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.joy.promotion"));
			mGooglePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mGooglePlayIntent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
			
			// The toast is posted before the start, so it still shows when startActivity fails.
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "Just need one step to get gifts! Go to download the Game Gifts APP on Google Play!", Toast.LENGTH_LONG).show();
				}
			});
			mContext.startActivity(mGooglePlayIntent);
			doCountViews(mContext, "download_market_app", false);
			if(Constant.isDebug){
	        	Log.e("test", "save down package:"+PreferenceUtil.UserDataAbsPath);
	        }
			// The caller's package name goes to the file-backed preference at
			// PreferenceUtil.UserDataAbsPath, while the jump type goes to the SharedPreferences
			// from SharePrefUtil; commit writes synchronously.
			PreferenceUtil.getInstance(mContext).putStringPrefVale("pref_key_of_down_market_package", mContext.getPackageName(), PreferenceUtil.UserDataAbsPath);
			SharePrefUtil.getInstance(mContext).getPreferences().edit().putInt("dowm_market_type", mWhere).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void JumpToJoyMarket(final Activity mContext)
	{
		try {
			JumpToJoyMarketByContext(mContext);
		} catch (Exception e) {
			// The store is opened only when the start failed and the gift app is missing; if it is
			// installed but the start still failed, only the stack trace is printed.
			boolean install = CheckPackageInstalled(mContext, JOY_MARKET_PACKAGE_NAME);
			if(!install){
				JumpToGooglePlayDownMarket(mContext, Constant.JoyMarket.DOWN_MARKET_BY_DEFAULT_TYPE);
			}
			e.printStackTrace();
		}
	}


	public static void JumpToJoyMarketByChgPt(final Activity mContext, int mChgpt)
	{
		try {
			JumpToJoyMarketByContextAndChpt(mContext, mChgpt);
		} catch (Exception e) {
			boolean install = CheckPackageInstalled(mContext, JOY_MARKET_PACKAGE_NAME);
			if(!install){
				// The charge point is saved before leaving for the store, next to the CHGPT jump
				// type written by JumpToGooglePlayDownMarket.
				SharePrefUtil.getInstance(mContext).getPreferences().edit().putInt("chgpt_for_jump", mChgpt).commit();
				JumpToGooglePlayDownMarket(mContext, Constant.JoyMarket.DOWN_MARKET_BY_CHGPT_TYPE);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Throws if no activity handles the action, which JumpToJoyMarket catches; the tally runs only
	 * after a successful start.
	 */
	public static void JumpToJoyMarketByContext(Context mContext)
	{
		mContext.startActivity(getDefaultIntent(mContext));
		doCountViews(mContext, "app_game_gifts", false);
	}


	/**
	 * Same threshold as GetChgptPendingIntent: a charge point of 0 opens the gift list and is
	 * counted as app_game_gifts.
	 */
	public static void JumpToJoyMarketByContextAndChpt(Context mContext, int mChgpt)
	{
		if(Constant.isDebug){
        	Log.e("test", " Jump to market app-> chgPt:"+mChgpt);
        }
		if(mChgpt > 0){
			mContext.startActivity(getChgptIntent(mContext, mChgpt));
			doCountViews(mContext, "gift_details_by_chgpt", false);
		}else{
			mContext.startActivity(getDefaultIntent(mContext));
			doCountViews(mContext, "app_game_gifts", false);
		}
	}
	
	public static void JumpToJoyMarkeyByContextAndGiftId(Context mContext, long mGiftId)
	{
		if(Constant.isDebug){
        	Log.e("test", " Jump to market app-> gift id:"+mGiftId);
        }
		if(mGiftId > -1){
			mContext.startActivity(getGiftIdIntent(mContext, mGiftId));
			doCountViews(mContext, "gift_details_by_id", false);
		}else{
			mContext.startActivity(getDefaultIntent(mContext));
			doCountViews(mContext, "app_game_gifts", false);
		}
	}

	public static void JumpToJoyMarkeyByGiftId(final Activity mContext, long mGiftId)
	{
		try {
			JumpToJoyMarkeyByContextAndGiftId(mContext, mGiftId);
		} catch (Exception e) {
			boolean install = CheckPackageInstalled(mContext, JOY_MARKET_PACKAGE_NAME);
			if(!install){
				// Stored as a long, the same type getGiftIdIntent puts in its extra.
				SharePrefUtil.getInstance(mContext).getPreferences().edit().putLong("gift_id_for_jump", mGiftId).commit();
				JumpToGooglePlayDownMarket(mContext, Constant.JoyMarket.DOWN_MARKET_BY_GIFT_ID_TYPE);
			}
			e.printStackTrace();
		}
	}

	private static void doCountViews(Context context, String key, boolean isShow)
	{

		// Every jump is tallied under its key with isShow set to false.
		PreferenceUtil.getInstance(context).updateCountViews(key, isShow);
	}

	/**
	 * Shares its action and category with getGiftIdIntent; the two differ only in extras, here an
	 * int charge point.
	 */
	private static Intent getChgptIntent(Context mContext, int mChgpt) 
	{
		Intent mIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the Context-taking Jump methods start this from a
		// non-Activity context.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setAction(JOY_MARKET_INTENT_ACTION_GIFT_DETAIL);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.putExtra(JOY_FOR_FREE_KEY_GAME_PACKAGE_NAME, mContext.getPackageName());
		mIntent.putExtra(JOY_FOR_FREE_KEY_GAME_CHARGE_POINT, mChgpt);
		return mIntent;
	}

	private static Intent getDefaultIntent(Context mContext) 
	{
		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setAction(ACTION_GAME_GIFTS);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The list screen gets the caller's package under EXTRA_PACKAGE_NAME, a different key from
		// the EXTRA_GAME_PACKAGE_NAME used by both detail intents.
		mIntent.putExtra(JOY_FOR_GAME_DETAILS_EXTRA_PACKAGE_NAME, mContext.getPackageName());
		return mIntent;
	}

	private static Intent getGiftIdIntent(Context mContext, long mGiftId) 
	{
		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setAction(JOY_MARKET_INTENT_ACTION_GIFT_DETAIL);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.putExtra(JOY_FOR_FREE_KEY_GAME_PACKAGE_NAME, mContext.getPackageName());
		mIntent.putExtra(JOY_FOR_FREE_KEY_GAME_GIFT_ID, mGiftId);
		return mIntent;
	}

	
	/**
	 * Gives "Unknown" when the gift app is not installed or the lookup throws, otherwise the
	 * versionName the package reports.
	 */
	public static String getJoyMarketVersion(Context mContext)
	{
		PackageManager mPackageManager = mContext.getPackageManager();
		PackageInfo mPackageInfo;
		String mVersion = "Unknown";
		try {
			mPackageInfo = mPackageManager.getPackageInfo(JOY_MARKET_PACKAGE_NAME, 0);
			mVersion = mPackageInfo.versionName;
		} catch (Exception e) {
		}
		return mVersion;
	}
}
