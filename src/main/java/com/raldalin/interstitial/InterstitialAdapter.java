package com.raldalin.interstitial;

import android.app.Activity;
import android.content.Context;

import com.raldalin.banner.BannerAdListener;

/**
 * Base of the interstitial adapters; the load results go to the same kind of listener as the
 * banners'.
 */
public abstract class InterstitialAdapter {

    /**
     * Protected so subclasses report to it directly; null until setAdListener is called.
     */
    protected BannerAdListener mAdListener = null;

    public void setAdListener(BannerAdListener listener) {
        mAdListener = listener;
    }

    public abstract void init(Context appContext);

    public abstract void preload(Activity act);

    public abstract boolean preloadResult();

    public abstract void show(Activity act);

    public abstract void resume(Activity act);

    public abstract void setAdClosed(boolean closed);

    public abstract void destroy();

    public abstract String getTag();
}
