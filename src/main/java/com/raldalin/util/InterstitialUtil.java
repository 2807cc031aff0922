/*
 * Keeps one process-wide registry, created on first use, that maps a network key to its
 * interstitial adapter. Adding again with the same key replaces the earlier adapter.
 */
package com.raldalin.util;

import android.content.Context;

import com.raldalin.interstitial.InterstitialAdapter;

import java.util.HashMap;

/**
 * Registry of the interstitial adapters that could be set up, by network key.
 */
public class InterstitialUtil {
    private static InterstitialUtil mInstance = null;
    private HashMap<String, InterstitialAdapter> mSupportInterstitials = new HashMap<String, InterstitialAdapter>();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static InterstitialUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new InterstitialUtil();
        }
        return mInstance;
    }

    public void addSupportInterstitial(String key, InterstitialAdapter adapter) {
        mSupportInterstitials.put(key, adapter);
    }
}
