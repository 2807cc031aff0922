/*
 * Wraps the Facebook AdView as a banner source. init reads the app id and test-device properties,
 * checks that an SDK class can be loaded, and only then registers this adapter with BannerUtil.
 * create marks the banner as wanted and returns the loaded view, or starts a load through preload.
 * preload builds a new 320x50 view, requests it and arms a 4-second timer. The SDK callbacks and
 * the timer share loadBeginTime, isLoaded, isShow and loadTimes to decide whether to report
 * success, retry or report failure, and the listener hears of a result only while isShow is set.
 */
package com.raldalin.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.raldalin.common.StringTable;
import com.raldalin.util.BannerUtil;
import com.raldalin.util.PropertyUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * FaceBook banner adapter
 *
 */
public class BannerFacebook extends BannerAdapter {
	
	private static final String TAG = "J_BannerFaceBook";
	
	private Context mAppContext;
	private String mFBAppId;
	private String mFBTestDevice;
	
	private AdView adViewBanner = null;
	
	/**
	 * isLoaded answers preloadResult and lets create reuse the view; isShow gates every listener
	 * report, so a load started without create stays silent.
	 */
	boolean isLoaded = false;
	boolean isShow = false;
	
	/**
	 * Consecutive failed loads; reset to 0 on success and after the third failure.
	 */
	int loadTimes = 0;
	/**
	 * Nonzero only while a load is pending; both callbacks zero it, which tells the time-out that
	 * the load already finished.
	 */
	long loadBeginTime = 0;
	
	Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	@Override
	public void destroy() {
		mAppContext = null;
		mFBAppId =null;
		mFBTestDevice = null;
		isLoaded = false;
		isShow = false;
		
		Log.i(TAG, StringTable.getString(1048601));//$NON-NLS-1$
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void init(Context appContext) {
		
		// The application context is kept rather than the passed one, so the adapter holds no
		// Activity.
		mAppContext = appContext.getApplicationContext();
		
		Log.e(TAG,"facebook init");
		
		mFBAppId = PropertyUtil.getPropertyDefault(mAppContext, StringTable.getString(262160), "");
		if("".equals(mFBAppId)){
			Log.e(TAG, "app_id is not exit");
			return;
		}
		Log.i(TAG, StringTable.getString(262160)+":"+mFBAppId);//$NON-NLS-1$

		mFBTestDevice = PropertyUtil.getPropertyDefault(mAppContext, StringTable.getString(262161), "");
		
		// If this class cannot be loaded, init returns before registering, so BannerUtil never
		// offers this adapter.
		try {
			Class.forName(StringTable.getString(262162));
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Exception:"+e.getMessage());
			return;
		}
		
		Log.e("test_key", "fb:"+StringTable.getString(262163));
		BannerUtil.getInstance(mAppContext).addSupportBanner(StringTable.getString(262163), this);

		Log.i(TAG, StringTable.getString(1048600));//$NON-NLS-1$
	}
	
	@Override
	public View create(Activity act) {
		// Set before any load starts, so that callbacks from this load are reported.
		isShow = true;
		
		if(isLoaded && null != adViewBanner){
			return adViewBanner;
		}
		
		return preload(act);
	}

	@Override
	public void closeAd(){
		isLoaded = false;
		isShow = false;
	}
	
	@Override
	public boolean preloadResult() {
		return isLoaded;
	}

	@Override
	public View preload(final Activity act){
		
		loadBeginTime = System.currentTimeMillis();
		
		// Each call replaces the previous view; create and the caller get whichever was built
		// last.
		adViewBanner = new AdView(act,
				mFBAppId, AdSize.BANNER_320_50);

		adViewBanner.setAdListener(new AdListener() {
					
			@Override
			public void onError(Ad ad, AdError error) {
				
				Log.e(TAG,StringTable.getString(1048583)+","+error.getErrorMessage()+","+error.getErrorCode());
				
				loadBeginTime = 0;
				mTimer.cancel();
				isLoaded = false;
				
				// Example: the first and second errors call preload again; the third error resets
				// the count to 0 and reports onAdFailed if isShow is set, so one round makes at
				// most three attempts.
				loadTimes++;
				if(loadTimes >= 3){
					loadTimes = 0;
					if(null != getAdListener() && isShow){
						getAdListener().onAdFailed();
					}
				}else{
					preload(act);
				}
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				
				Log.e(TAG,"fb b loaded");
				
				loadBeginTime = 0;
				mTimer.cancel();
				isLoaded = true;
				
				loadTimes = 0;
				if(null != getAdListener() && isShow){
					getAdListener().onAdLoaded();
				}
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				
			}
		});

		// Request an ad
		adViewBanner.loadAd();
		
		//overtime monitoring
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// checked and reported on the UI thread, where the load callbacks run
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The time-out reports only when neither callback has arrived within 4000
						// ms; clearing isShow keeps later callbacks of this load from reporting as
						// well.
						if(loadBeginTime > 0){
							if(null != getAdListener() && isShow){
								Log.e(TAG,"facebook banner load time out！");
						
								getAdListener().onAdFailed();
								isShow = false;
							}
						}
					}
				});
			}
		};
		// One-shot delay in milliseconds.
		mTimer.schedule(mTimerTask, 4000);
		
		return adViewBanner;
	}
}
