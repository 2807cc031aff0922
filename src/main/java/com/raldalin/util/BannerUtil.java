package com.raldalin.util;

import android.content.Context;

import com.raldalin.banner.BannerAdapter;

import java.util.HashMap;

/**
 * Registry of the banner adapters that could be set up, by network key.
 */
public class BannerUtil {
    private static BannerUtil mInstance = null;
    private HashMap<String, BannerAdapter> mSupportBanners = new HashMap<String, BannerAdapter>();

    /**
     * The context is ignored; every caller shares one registry for the process.
     */
    public static BannerUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BannerUtil();
        }
        return mInstance;
    }

    public void addSupportBanner(String key, BannerAdapter adapter) {
        // A second adapter under the same key replaces the first.
        mSupportBanners.put(key, adapter);
    }
}
