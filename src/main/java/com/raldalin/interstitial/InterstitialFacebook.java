/*
 * Wraps the Facebook InterstitialAd as an interstitial source and registers it with
 * InterstitialUtil once init finds an app id and the SDK class. show marks the ad as wanted,
 * displays it at once if one is loaded, and always starts a new preload. If nothing could be
 * displayed yet, onAdLoaded displays the ad when it arrives. preload, the SDK callbacks and a
 * 4-second timer share loadBeginTime, isLoaded, isShow, loadTimes and isAdClosed. destroy cancels
 * a pending time-out and releases the SDK ad.
 */
package com.raldalin.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.raldalin.common.StringTable;
import com.raldalin.util.InterstitialUtil;
import com.raldalin.util.PropertyUtil;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialFacebook extends InterstitialAdapter {
	
	private static final String TAG = "J_InterstitialFaceBook";
	
	private Context mAppContext;
	private String mAppId;
	private String mFBTestDevice;
	
	/**
	 * Starts true, so nothing is displayed until show clears it; setAdClosed lets the caller set
	 * it, and destroy sets it back.
	 */
	boolean isAdClosed = true;
	
	com.facebook.ads.InterstitialAd mInterstitialAd = null;
	
	/**
	 * isLoaded answers preloadResult; isShow marks a pending display and gates listener reports.
	 */
	boolean isLoaded = false;
	boolean isShow = false;
	
	int loadTimes = 0;
	long loadBeginTime = 0;
	
	Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	@Override
	public void destroy() {
		
		isAdClosed = true;
		// a load in progress ends here: its time-out reports nothing
		loadBeginTime = 0;
		if(mTimer != null){
			mTimer.cancel();
		}
		
		if(mInterstitialAd != null)
		{
			// Dropping the reference makes the null checks in show and onAdLoaded skip the
			// released ad.
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
		Log.i(TAG, StringTable.getString(4194384));
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void init(Context appContext) {
		
		mAppContext = appContext.getApplicationContext();
		
		mAppId = PropertyUtil.getPropertyDefault(mAppContext, StringTable.getString(458776), "");
		mFBTestDevice = PropertyUtil.getPropertyDefault(mAppContext, StringTable.getString(458775), "");
		// With no app id, init returns before registering, so this adapter is never offered.
		if(mAppId == null || "".equals(mAppId)){
			Log.e(TAG, StringTable.getString(4194375));
			return;
		}
		
		Log.i(TAG, StringTable.getString(4194376) + mAppId);
		
		try {
			Class.forName(StringTable.getString(458777));
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Exception:"+e.getMessage());
			return;
		}
		
		InterstitialUtil.getInstance(mAppContext).addSupportInterstitial(StringTable.getString(458784), this);

		Log.i(TAG, StringTable.getString(4194377));
	}
	
	@Override
	public boolean preloadResult() {
		return isLoaded;
	}

	@Override
	public void preload(final Activity act){
		loadBeginTime = System.currentTimeMillis();
		// Each preload points mInterstitialAd at a fresh ad object, so show and the callbacks act
		// on the latest request.
		mInterstitialAd = new com.facebook.ads.InterstitialAd(act, mAppId);
		mInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.e(TAG,StringTable.getString(4194385)+error.getErrorCode()+","+error.getErrorMessage());
				
				loadBeginTime = 0;
				mTimer.cancel();
				isLoaded = false;
				
				// Same retry rule as the banner: the third consecutive error resets the count and
				// reports a failure; earlier errors reload.
				loadTimes++;
				if(loadTimes >= 3){
					loadTimes = 0;
					if(null != mAdListener && isShow){
						mAdListener.onAdFailed();
					}
				}else{
					preload(act);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				
				Log.e(TAG,"fb i loaded");
				
				loadBeginTime = 0;
				mTimer.cancel();
				isLoaded = true;
				
				loadTimes = 0;
				if(null != mAdListener && isShow){
					mAdListener.onAdLoaded();
				}
				
				// If show() was requested while this load was still running, the ad is displayed
				// as soon as it arrives, once, as in show().
				if(isShow && !isAdClosed){
					// Rechecked through the SDK because mInterstitialAd may have been replaced by
					// a newer, still-loading request.
					if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
						mInterstitialAd.show();
						isShow = false;
					}
				}
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
				
			}
		});

		// Request an ad
		mInterstitialAd.loadAd();
		
		//overtime monitoring
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// checked and reported on the UI thread, where the load callbacks run
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reports only if no callback has zeroed loadBeginTime within 4000 ms;
						// clearing isShow cancels the pending display and silences later reports.
						if(loadBeginTime > 0){
							if(null != mAdListener && isShow){
								Log.e(TAG,"facebook ad load time out！");
						
								mAdListener.onAdFailed();
								isShow = false;
							}
						}
					}
				});
			}
		};
		mTimer.schedule(mTimerTask, 4000);
	}

	@Override
	public void resume(Activity act) {

	}

	@Override
	public void setAdClosed(boolean closed) {
		isAdClosed = closed;
	}

	@Override
	public void show(final Activity act) {
		// Both flags are set just before the check, so the display below depends only on isLoaded
		// and the SDK state.
		isAdClosed = false;
		isShow = true;
		
		if(isLoaded && isShow && !isAdClosed){
			if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
				mInterstitialAd.show();
				
				isShow = false;
			}
		}
		
		// Runs whether or not an ad was displayed: after a display it fetches the next ad;
		// otherwise onAdLoaded performs the pending display.
		preload(act);
	}
}
