/*
 * The game calls this entry point for the ad wall. It starts download and share offers through the
 * ad library's AdManager and forwards start, resume and stop to the download ad source. It reads
 * lists, items and the diamond count from AdwallConfig and AdwallNativeConfig. Offers return
 * nothing here: their results come back to AdwallConfig.InnerResult, which credits diamonds and
 * calls the AdResultCb set here.
 */
package com.telrelix.PaymentSdkV2.adwall;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.adwall.AdwallCfgData.AdItem;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telrelix.ltfee.ads.objs.AdManager;
import telrelix.ltfee.ads.utils.Cts;

public class AdwallLogic {

	private static String TAG = AdwallLogic.class.getSimpleName();
	private static Activity mActivity;
	private static AdResultCb mResultCb;
	private static AdwallLogic mInstance = null;

	/**
	 * 单例
	 * 
	 * @param activity
	 * @param cb
	 * @return
	 */
	public static AdwallLogic getInstance(Activity activity, AdResultCb cb) {
		// Each call replaces the stored Activity, even when the instance already exists, so later
		// offers and toasts use the most recent one. A null cb keeps the earlier callback.
		mActivity = activity;
		if (mInstance == null) {
			mInstance = new AdwallLogic();
		}
		if (cb != null) {
			setCallBack(cb);
		}

		return mInstance;
	}

	/**
	 * 设置回调
	 * 
	 * @param cb
	 */
	private static void setCallBack(AdResultCb cb) {
		mResultCb = cb;
		// AdwallConfig is the code that calls this callback when a wall ad's result arrives.
		AdwallConfig.getInstance().setCallBack(cb);
	}

	/**
	 * Share ads go to share() with an empty string as the image path. A download ad already in the
	 * download set only shows a toast. Other action types do nothing.
	 */
	public void doFree(AdItem adItem){
		switch (adItem.actionType) {
		case Constant.AdActionType.AD_ACTION_TYPE_SHARE:
			doFree(adItem,"");
			break;
		case Constant.AdActionType.AD_ACTION_TYPE_EARN:
			if (!PreferenceUtil.getInstance(mActivity).getDownloadSetIds().contains(adItem.adId)) {
				// The package is marked pending before the store opens, so
				// AdwallConfig.logicCallback can later credit it or drop it after the timeout.
				PreferenceUtil.getInstance(mActivity).updateLoadingAds(adItem.adId,adItem.itemPkgName);
				Map <String, Object> mParams= new HashMap<String, Object>();
				mParams.put("packageName", adItem.itemPkgName);
				mParams.put("stores", "com.android.vending");
				try{
					AdManager.getInstance().getOneAd(Cts.TELRELIX_DL).doFree(adItem.adId, mActivity, mParams);
				}catch(Exception e){
					// the store was not opened: the package is no longer pending
					PreferenceUtil.getInstance(mActivity).removeLoadingAds(adItem.adId, adItem.itemPkgName);
				}
			}else {
				Toast.makeText(mActivity, "Game is download!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The second argument reaches share() as shareImgPath.
	 */
	public void doFree(AdItem adItem,String userid) {
		share(mActivity, adItem.share, userid, adItem.adId);
	}

	public void doShare(Activity activity, String shareText, String adId) {
		share(activity, shareText, "", adId);
	}

	/**
	 * Shares through the ad source with id 7; its result comes back through AdwallConfig.
	 */
	private void share(Activity activity, String shareText, String shareImgPath, String adId) {
		Map <String, Object> mParams= new HashMap<String, Object>();
		mParams.put("shareText", shareText);
		mParams.put("shareImgPath", shareImgPath);
		// Failures from the ad library are swallowed, so the caller gets no sign that the share
		// did not start.
		try{
			AdManager.getInstance().getOneAd(Cts.SHARE).doFree(adId, activity, mParams);
		}catch(Exception e){
		}
	}

	public AdItem getAdItem(String adId) {
		return AdwallConfig.getInstance().getAdItemByAdId(adId);
	}

	/**
	 * 获取广告单个item
	 * 
	 * @param id
	 * @return AdItem
	 */
	public AdItem getAdItemById(String id) {
		return AdwallConfig.getInstance().getAdItemByAdId(id);
	}

	/**
	 * 获取广告列表item
	 * 
	 * @return ArrayList<AdItem>
	 */
	public ArrayList<AdItem> getAdItemList(Context context) {
		return AdwallConfig.getInstance().getAdwallItems(context);
	}
	
	public ArrayList<AdItem> getNativeAdItemList(){
		return AdwallNativeConfig.getInstance().getNativeAdwallItems();
	}

	/**
	 * Lifecycle calls go only to the download source. Exceptions are ignored, so a missing source
	 * does not break the host's lifecycle.
	 */
	public void doStart() {
		try{
			AdManager.getInstance().getOneAd(Cts.TELRELIX_DL).doStart();
		}catch(Exception e){
			
		}
	}
	
	public void doResume() {
		try {
			AdManager.getInstance().getOneAd(Cts.TELRELIX_DL).doResume();
		} catch (Exception e) {}
	}

	public void doStop() {
		try{
			AdManager.getInstance().getOneAd(Cts.TELRELIX_DL).doStop();
		}catch(Exception e){
		}
		
	}

	/**
	 * 返回用户免费获取的钻石数
	 * 
	 * @param context
	 * @return
	 */
	public int getDiamondNum(Context context) {
		// Reads the total kept by PreferenceUtil, which each successful configuration fetch
		// overwrites with the server's diamond_num.
		return AdwallConfig.getInstance().getDiamondNum(context);
	}
}
