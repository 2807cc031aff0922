/*
 * A single shared instance holds the last loaded online ad configuration and receives the ad
 * library's results for the wall. requestConfigData must run first. Until it succeeds, the getters
 * fall back to null, empty lists, empty strings or free type 1. The wall list leaves out ads
 * already credited and download ads whose package is installed. When InnerResult reports on a wall
 * ad, logicCallback credits diamonds, records the ad as done and starts a background diamond sync,
 * and then the app's AdResultCb is told.
 */
package com.telrelix.PaymentSdkV2.adwall;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Adapter.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.adwall.AdwallCfgData.AdItem;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.server.diamond.DiamondRequestServer;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import telrelix.ltfee.ads.imps.AdInnerCb;

import org.json.JSONObject;

public class AdwallConfig implements AdInnerCb{
	private AdwallCfgData mConfigData;
	private AdwallCfgImpl mConfigRdImp;

	private static AdwallConfig mInstance = null;
	/**
	 * This field is static and set only by requestConfigData. logicCallback reads preferences
	 * through it, so requestConfigData must have run before results arrive.
	 */
	private static Activity mActivity = null;
	private PaymentInnerCb mInnerCb = null;
	private AdResultCb mResultCb = null;

	private AdwallConfig() {
		mResultCb = null;
		mInnerCb = null;
		mConfigRdImp = new AdwallCfgJson();
	}

	public static AdwallConfig getInstance() {
		if (mInstance == null) {
			mInstance = new AdwallConfig();
		}
		return mInstance;
	}

	public boolean requestConfigData(Activity context) {
		mActivity = context;
		// Runs the network request on the calling thread and replaces any earlier configuration,
		// with null if the fetch fails.
		mConfigData = mConfigRdImp.requestCfgData(mActivity);
		return requestResult();
	}

	public boolean requestResult() {
		return mConfigData != null ? true : false;
	}

	public ArrayList<AdItem> getAdwallItems(Context context) {
		if (mConfigData == null) {
			return null;
		}

		ArrayList<AdItem> list = new ArrayList<AdItem>();
		HashMap<String, AdItem> adItems = mConfigData.adItems;
		if (adItems == null || adItems.isEmpty()) {
			return list;
		}

		Set<String> downloadSets = PreferenceUtil.getInstance(context).getDownloadSetIds();
		Set<String> shareSets = PreferenceUtil.getInstance(context).getShareSetIds();
		// Walks keys ad_item1 through ad_itemN, so the order follows the server's items array. An
		// id found in the stored download or share set was already credited by logicCallback and
		// is dropped.
		for (int i = 0; i < mConfigData.adItemNum; i++) {
			AdItem adItem = adItems.get("ad_item" + (i + 1));
			if( downloadSets.contains(adItem.adId) || shareSets.contains(adItem.adId)){
				continue;
			}
			// download ads whose package is already installed are skipped
			if((adItem.actionType == Constant.AdActionType.AD_ACTION_TYPE_EARN)&&(CheckPackageInstalled(context, adItem.itemPkgName))){
				continue;
			}
			list.add(adItem);
		}
		return list;
	}
	
	/**
	 * A null or empty name counts as not installed, and so does any failure of the lookup,
	 * including other exceptions and Errors.
	 */
	private static boolean CheckPackageInstalled(Context context,String pkgName){
        if (pkgName == null || pkgName.isEmpty()) {    
            return false;    
        }    
        PackageInfo packageInfo = null;    
        try {    
        	packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);    
        } catch (PackageManager.NameNotFoundException e) {    
            packageInfo = null;    
        } catch (Exception e) {    
            packageInfo = null;    
        } catch (Error e) {  
            packageInfo = null;    
        }  
        if (packageInfo == null) {    
            return false;    
        }else {  
            return true;    
        }                
	}

	public AdItem getAdItemByAdId(String adId) {
		if (mConfigData == null) {
			return null;
		}

		HashMap<String, AdItem> adItems = mConfigData.adItems;
		if (adItems == null || adItems.isEmpty()) {
			return null;
		}

		// Scans in configuration order and returns the first item whose adId matches, so a
		// duplicate id hides the later items.
		for (int i = 0; i < mConfigData.adItemNum; i++) {
			AdItem adItem = adItems.get("ad_item" + (i + 1));
			if (adItem.adId.equals(adId)) {
				return adItem;
			}
		}
		return null;
	}

	public int getFreeType() {
		// Returns free type 1 when no configuration is loaded.
		return requestResult() ? mConfigData.freeType : 1;
	}

	public String getGameShareUrl() {
		return requestResult() ? "http://res.gameshare.example" + mConfigData.gameUrl : "";
	}

	public String getGameShareContent() {
		return requestResult() ? mConfigData.gameShare : "";
	}

	/**
	 * Builds on the filtered wall list, so images of credited or installed ads are left out. An
	 * item whose showType is neither banner nor icon adds nothing.
	 */
	public ArrayList<String> getAdwallImageUrls(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<AdItem> adItems = getAdwallItems(context);
		if (adItems == null || adItems.isEmpty()) {
			return list;
		}

		for (AdItem adItem : adItems) {
			switch (adItem.showType) {
			case Constant.AdShowType.AD_SHOW_TYPE_BANNER:
				if (!adItem.bannerUrl.trim().equals("")) {
					list.add(adItem.bannerUrl);
				}
				break;

			case Constant.AdShowType.AD_SHOW_TYPE_ICON:
				if (!adItem.iconUrl.trim().equals("")) {
					list.add(adItem.iconUrl);
				}
				break;
			}
		}

		return list;
	}

	public int getDiamondNum(Context context) {
		return PreferenceUtil.getInstance(context).getDiamondNum();
	}

	public void setInnerCb(PaymentInnerCb cb) {
		mInnerCb = cb;
	}

	public void setCallBack(AdResultCb cb) {
		mResultCb = cb;
	}

	@Override
	public void InnerResult(int result, ArrayList<String> arrayList) {
		if (arrayList == null || arrayList.isEmpty()) {
			return;
		}

		String adId = arrayList.get(0);
		if (adId.trim().equals("") || adId.equals(String.valueOf(Constant.ADIds.CURRENT_GAME_SHARE))) {
			// nothing to handle
		} else if (adId.equals(String.valueOf(Constant.ADIds.CURRENT_GAME_VIDEO))) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(arrayList.get(1));
			list.add(String.valueOf(3));

			if (result == 3) {
				mInnerCb.InnerResult(1, 1, list);
			} else {
				mInnerCb.InnerResult(2, 1, list);
			}
		} else {
			// An ad id that is no longer in the current configuration, such as a pending download
			// whose ad left the wall, has nothing to credit.
			AdItem adItem = getAdItemByAdId(adId);
			if (adItem == null) {
				return;
			}
			// Crediting and bookkeeping run before the app callback, so when FreeResult fires the
			// app already sees the updated preferences.
			logicCallback(result, adItem);

			if (mResultCb != null) {
				mResultCb.FreeResult(result, arrayList);
			}
		}
	}

	/**
	 * Only result 3 credits: adItem.price diamonds are added and the id goes into the share or
	 * download set, which then hides it from getAdwallItems. The server sync runs on its own
	 * thread and does not block this call.
	 */
	private void logicCallback(int result, AdItem adItem) {
		switch (adItem.actionType) {
		case Constant.AdActionType.AD_ACTION_TYPE_SHARE:
			if (result == 3) {
				PreferenceUtil.getInstance(mActivity).addDiamondNum(adItem.price, adItem.adId, adItem.actionType);
				PreferenceUtil.getInstance(mActivity).updateShareIds(adItem.adId);

				doRequestServer(mActivity, DiamondRequestServer.getInstance(mActivity));
			}
			break;
		case Constant.AdActionType.AD_ACTION_TYPE_EARN:
			if (result == 3) {
				PreferenceUtil.getInstance(mActivity).addDiamondNum(adItem.price, adItem.adId, adItem.actionType);

				doRequestServer(mActivity, DiamondRequestServer.getInstance(mActivity));

				// A recorded download id also makes AdwallLogic.doFree refuse the ad. The
				// pending-download entry is then removed.
				PreferenceUtil.getInstance(mActivity).updateDownloadIds(adItem.adId);
				PreferenceUtil.getInstance(mActivity).removeLoadingAds(adItem.adId,adItem.itemPkgName);
			} else {
				// drop the pending download once it is more than three days old
				String time = PreferenceUtil.getInstance(mActivity).getLoadingTime(adItem.itemPkgName);
				try {
					if(isLoadingTimeOut(time)){
						PreferenceUtil.getInstance(mActivity).removeLoadingAds(adItem.adId, adItem.itemPkgName);
					}
				} catch (ParseException e) {
					// A stored time that does not parse as yyyy-MM-dd lands here, and the pending
					// entry stays.
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts days by stepping the parsed date forward one day while it is at or before now. For
	 * example, with stored day D and now at noon on D+3, midnight of D, D+1, D+2 and D+3 all
	 * qualify, giving a count of 4, which is timed out. At noon on D+2 the count is 3, which is
	 * not.
	 */
	private boolean isLoadingTimeOut(String loadingTime) throws ParseException{
		Calendar calendarCurrent = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = calendarCurrent.getTime();
		int dayCount = 0;
		calendarCurrent.setTime(format.parse(loadingTime));
		Date compareTime = calendarCurrent.getTime();
		long timebase = currentTime.getTime();
		while(compareTime.before(currentTime)||compareTime.getTime()==timebase){
			dayCount++;
			calendarCurrent.add(Calendar.DAY_OF_YEAR, 1);
			compareTime = calendarCurrent.getTime();
		}
		return dayCount <=3?false:true;
	}

	/**
	 * Posts on a new background thread, one diamond sync at a time, and then stores the server's
	 * diamond total; no reply, or one that does not parse, leaves the local count and its records as
	 * they were.
	 */
	private void doRequestServer(final Context context, final DiamondRequestServer imp) {
		new Thread() {
			public void run() {
				super.run();
				// The lock is the DiamondRequestServer class object, so any other code locking
				// that object waits for these posts.
				synchronized (DiamondRequestServer.class) {
					String result = imp.sendPostToServer();
					try {
						JSONObject obj = new JSONObject(result);
						// diamond_status is only logged; only diamond_num is applied.
						int diamondStatus = Integer.valueOf(obj.getString("diamond_status"));
						int diamondTotalNum = Integer.valueOf(obj.getString("diamond_num"));

						if (Constant.isDebug) {
							Log.e("test", "diamond request result :  status > " + diamondStatus + " , totalNum > " + diamondTotalNum);
						}
						imp.applyReply(diamondTotalNum);
					} catch (Exception e) { // no reply, or one that does not parse
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
