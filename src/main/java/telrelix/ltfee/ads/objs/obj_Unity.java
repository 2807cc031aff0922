/*
 * Rewarded video channel backed by Unity Ads, acting as its own ads listener. initFree starts the
 * SDK for the given game id, turns on test and debug modes when the debug switch is set, and
 * stores the callback. doFree records the id and reward point, then shows a video if one is ready
 * or reports failure at once. onVideoCompleted reports the outcome using the values from the
 * latest doFree.
 */
package telrelix.ltfee.ads.objs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import telrelix.ltfee.ads.imps.AdFreeImp;
import telrelix.ltfee.ads.imps.AdInnerCb;
import telrelix.ltfee.ads.utils.Cts;
import telrelix.ltfee.ads.utils.helper;

public class obj_Unity extends AdFreeImp implements IUnityAdsListener {

	private static obj_Unity mUnityAd = null;

	Context mContext = null;
	
	String gameId = "";
	
	int cgPt = -1;

	
	AdInnerCb yCb = null;
	
	private ProgressDialog progressDialog = null;
	
	private final ExecutorService service = Executors.newSingleThreadExecutor();

	protected static obj_Unity getIns() {
		if (mUnityAd == null) {
			mUnityAd = new obj_Unity();
		}
		return mUnityAd;
	}

	@Override
	public boolean initFree(Context ctx, Map<String, Object> params, AdInnerCb cb) {

		// 显示日志
		helper.logI("unity-," +"params:"+ params);
		// 把activity传入
		mContext = ctx;
		// 初始化gameid
		gameId = params.get("gameId").toString();

		// The context must be an Activity, otherwise this cast throws ClassCastException.
		UnityAds.init((Activity) mContext, gameId, this);
		
        // Set debug mode on or off
        // This mode should only be used for debugging ads, not for production builds.
        // Be sure to disable debug mode before deploying the app.
        if (Cts.adDebug) {
            UnityAds.setTestMode(true);
            UnityAds.setDebugMode(true);
        }
		
        // 赋值回调函数
        yCb = cb;
        
		// unity返回true
		return true;
	}

	@Override
	public void doFree(String adid, Activity ctx, Map<String, Object> para) {
		
		//未初始化时直接抛出异常
		if(ctx==null || yCb ==null){
			throw new IllegalArgumentException("请先初始化，再来调用do方法！！！");
		}
		
		helper.logI("unity:doFree-" + adid);

		this.adid = adid;
		
		// cgPt must be an Integer; a missing value throws on unboxing.
		this.cgPt = (Integer) para.get("cgPt");
		
		
		if(UnityAds.canShow()){
			
			
			//显示unity广告
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityAds.show();
				}
			});
			
			
			
		
		}else{
			yCb.InnerResult(0, helper.getList(this.adid,String.valueOf(cgPt),"没有加载到广告！"));   
			
		}

	}

	

	@Override
	public void onHide() {
		helper.logE("onHide");

	}

	@Override
	public void onShow() {
		helper.logE("onShow");

	}

	@Override
	public void onVideoStarted() {
		helper.logE("onVideoStarted");

	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		helper.logE("onVideoCompleted");
		// Skipped plays report 0 and full plays report 3, each with the id and the cgPt string.
		if (skipped) {
			yCb.InnerResult(0, helper.getList(adid, String.valueOf(cgPt), "跳过播放， 不给予奖励"));   
			
		} else {
			yCb.InnerResult(3, helper.getList(adid, String.valueOf(cgPt), "播放结束, 可以给予奖励"));   
			
		}

	}

	@Override
	public void onFetchCompleted() {
		helper.logE("onFetchCompleted");

	}

	@Override
	public void onFetchFailed() {
		helper.logE("onFetchFailed");

	}

	@Override
	public void doResume() {
		
		helper.logI("Unity:doResume()-"+adid);

		
		// Points the SDK back at the activity stored in initFree when the app resumes; this
		// replaces the base method's logging.
		UnityAds.changeActivity((Activity) mContext);
	}

	
}
