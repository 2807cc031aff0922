package com.raldalin.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Base of the banner adapters; the caller hands in the listener that hears the load results.
 */
public abstract class BannerAdapter {

    /**
     * Null until setAdListener; subclasses read it through getAdListener and must allow for null.
     */
    private BannerAdListener mAdListener = null;

    public void setAdListener(BannerAdListener listener) {
        mAdListener = listener;
    }

    public BannerAdListener getAdListener() {
        return mAdListener;
    }

    public abstract void init(Context appContext);

    public abstract View create(Activity act);

    public abstract View preload(Activity act);

    public abstract boolean preloadResult();

    public abstract void closeAd();

    public abstract void destroy();

    public abstract String getTag();
}
