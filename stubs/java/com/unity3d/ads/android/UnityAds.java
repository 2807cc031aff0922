// Stand-in for the Unity Ads (legacy android) SDK: init() with a non-empty game id makes
// canShow() true; show() "plays" a video by calling onShow, onVideoStarted,
// onVideoCompleted(key, skipped) and onHide on the main looper after show() returns.
// Test-only: setSkipNextVideo(true) makes the next video report skipped.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    private static final String REWARD_ITEM_KEY = "default";

    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean skipNextVideo;

    private UnityAds() {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        // Here canShow() turns true at once and onFetchCompleted never fires, unlike the Unity Ads
        // SDK, which waits for a fetch.
        initialized = gameId != null && gameId.length() > 0;
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean canShow() {
        return initialized;
    }

    public static boolean show() {
        if (!initialized) {
            return false;
        }
        final IUnityAdsListener target = listener;
        final boolean skipped = skipNextVideo;
        skipNextVideo = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                target.onShow();
                target.onVideoStarted();
                target.onVideoCompleted(REWARD_ITEM_KEY, skipped);
                target.onHide();
            }
        });
        return true;
    }

    public static void changeActivity(Activity activity) {
    }

    /** Test only: whether the next show() reports the video as skipped (default: finished). */
    public static void setSkipNextVideo(boolean skip) {
        skipNextVideo = skip;
    }
}
