/*
 * Keeps one shared registry that maps numeric channel ids to singleton channel objects and fans
 * Activity lifecycle calls out to them. init(Context) must run first: it creates the map and loads
 * debug switches from assets, and every other method throws IllegalArgumentException while the map
 * is null. The varargs init pairs each id with the parameter map at the same index and initializes
 * that channel with the shared callback.
 */
package telrelix.ltfee.ads.objs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import telrelix.ltfee.ads.imps.AdFreeImp;
import telrelix.ltfee.ads.imps.AdInnerCb;
import telrelix.ltfee.ads.utils.Cts;
import telrelix.ltfee.ads.utils.helper;

public class AdManager {

	private static AdManager mInstance = null;


	/**
	 * Null until init runs and filled only by getOneAd, so lifecycle calls reach just the channels
	 * looked up so far.
	 */
	private HashMap<Integer, AdFreeImp> mAds;

	@SuppressLint("UseSparseArrays")
	private AdManager() {
		
	}

	public static AdManager getInstance() {
		if (mInstance == null) {
			mInstance = new AdManager();
		}
		return mInstance;
	}

	public Map<Integer, AdFreeImp> getAds() {
		return mAds;
	}

	/**
	 * Picks the singleton for the id and records it under that id; repeated calls for one id put
	 * the same object back under the same key.
	 */
	public AdFreeImp getOneAd(final int adid) {
		
		if(mAds==null){
			throw new IllegalArgumentException("请先调用manager.init()");
		}
		
		AdFreeImp afi;

		// 6: 下载, 7: 分享, 8: unity
		switch (adid) {
		case Cts.TELRELIX_DL:
			afi = obj_TelrelixDL.getIns();
			break;
		case Cts.SHARE:
			afi = obj_Share.getIns();
			break;
		case Cts.VideoType.UNITY:
			afi = obj_Unity.getIns();
			break;
		default:
			
			// Any unrecognized id, for example 99, gets the shared no-op object, so several
			// unknown ids can map to one instance.
			afi = obj_Empty.getIns();
			break;
		}
		if(afi!=null){
			mAds.put(adid, afi);	
		}
		
		
		return afi;
	}


	public void init(Context ctx) {
		if (mAds == null) {
			mAds = new HashMap<Integer, AdFreeImp>();
		}
		
		Properties adSwitches =helper.readAssetsProPerty("joymengadswitch", ctx);
		
		// parseBoolean yields true only for "true" in any letter case, so a missing or misspelled
		// value leaves the flag off.
		Cts.outlog = Boolean.parseBoolean(adSwitches.getProperty("outlog", "false"));
		Cts.adDebug = Boolean.parseBoolean(adSwitches.getProperty("adDebug", "false"));
		Cts.JomengAdsVesion = adSwitches.getProperty("version", "-1.00");
		
		Log.e("", "begin outLog = " + Cts.outlog + ",adDebug=" + Cts.adDebug + ",version = " + Cts.JomengAdsVesion);
	}

	public void init(Context ctx,AdInnerCb cb, ArrayList<Map<String, Object>> obj, int... ads) {
	
		init(ctx);
		helper.logI("manage init(): params:" + obj + "ads:" + ads.length);
	
		
		// Two ids with only one parameter map, for example, fail here before any channel is set
		// up.
		if(obj==null||obj.size()!=ads.length){
			throw new IllegalArgumentException("不匹配的参数类型，参数和广告需要一一对应。");
		}
		
		for (int i = 0; i < ads.length; i++) {
			// The boolean that initFree returns is ignored here.
			getOneAd(ads[i]).initFree(ctx, obj.get(i), cb);
		}
	}


	public void onDestroy() {
		helper.logE("manager.onDestory()");
		
		if(mAds==null){
			throw new IllegalArgumentException("请先调用manager.init()");
		}
		
		// Each key is visited, so an object stored under two keys, such as the no-op one, receives
		// the call twice; the other lifecycle loops below behave the same way.
		for (Object key : mAds.keySet()) {
			AdFreeImp ad = mAds.get(key);
			if (ad != null) {
				ad.doDestroy();
			}
		}

	}

	public void onPause() {
		helper.logE("manager.onPause()");

		if(mAds==null){
			throw new IllegalArgumentException("请先调用manager.init()");
		}
		
		for (Object key : mAds.keySet()) {
			AdFreeImp ad = mAds.get(key);
			if (ad != null) {
				ad.doPause();
			}
		}

	}

	public void onResume() {
		helper.logE("manager.onResume()");

		if(mAds==null){
			throw new IllegalArgumentException("请先调用manager.init()");
		}
		
		for (Object key : mAds.keySet()) {
			AdFreeImp ad = mAds.get(key);
			if (ad != null) {
				ad.doResume();
			}
		}

	}

	public void onStart() {
		helper.logE("manager.onStart()");

		if(mAds==null){
			throw new IllegalArgumentException("请先调用manager.init()");
		}
		
		for (Object key : mAds.keySet()) {
			AdFreeImp ad = mAds.get(key);
			if (ad != null) {
				ad.doStart();
			}
		}

	}

	public void onStop() {
		helper.logE("manager.onStop()");

		if(mAds==null){
			throw new IllegalArgumentException("请先调用manager.init()");
		}
		
		for (Object key : mAds.keySet()) {
			AdFreeImp ad = mAds.get(key);
			if (ad != null) {
				ad.doStop();
			}
		}

	}

}
