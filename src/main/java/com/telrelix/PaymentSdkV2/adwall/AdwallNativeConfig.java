/*
 * Keeps the native ad-wall configuration read through AdwallNativeCfgJson and answers lookups over
 * its ad items. requestConfigData must run first: it stores the activity in a static field and
 * fills mConfigData, and until then both getters return null. Items are always read from the map
 * under the 1-based keys "ad_item1" to "ad_item" plus adItemNum, in that order.
 */
package com.telrelix.PaymentSdkV2.adwall;

import android.app.Activity;

import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AdwallNativeConfig {

    private static final String TAG = AdwallNativeConfig.class.getSimpleName();
    private static AdwallNativeConfig mInstance = null;

    private AdwallCfgImpl mConfigRdImp;
    private AdwallCfgData mConfigData;
    /**
     * Static, so it is shared by every caller; requestConfigData sets it and getNativeAdwallItems
     * passes it to PreferenceUtil.
     */
    private static Activity mActivity = null;

    private AdwallNativeConfig() {
        mConfigRdImp = new AdwallNativeCfgJson();
    }

    public static AdwallNativeConfig getInstance() {
        if (mInstance == null) {
            mInstance = new AdwallNativeConfig();
        }
        return mInstance;
    }

    /**
     * Linear scan that returns the first item whose adId equals the argument; a null adId matches
     * nothing and yields null.
     */
    public AdwallCfgData.AdItem getNativeAdItemByAdId(String adId) {
        if (mConfigData == null) {
            return null;
        }

        HashMap<String, AdwallCfgData.AdItem> adItems = mConfigData.adItems;
        if (adItems == null || adItems.isEmpty()) {
            return null;
        }

        AdwallCfgData.AdItem item = null;
        // Bounded by adItemNum rather than the map size, so every key up to that count must map to
        // a non-null item, since item.adId is read; with adItemNum 3 the keys tried are ad_item1,
        // ad_item2 and ad_item3.
        for (int i = 0; i < mConfigData.adItemNum; i++) {
            item = adItems.get("ad_item" + (i + 1));
            if (item.adId.equals(adId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null before any config is loaded, and an empty list when the map is null or empty.
     */
    public ArrayList<AdwallCfgData.AdItem> getNativeAdwallItems() {
        if (mConfigData == null) {
            return null;
        }

        ArrayList<AdwallCfgData.AdItem> datas = new ArrayList<AdwallCfgData.AdItem>();

        HashMap<String, AdwallCfgData.AdItem> adItems = mConfigData.adItems;
        if (adItems == null || adItems.isEmpty()) {
            return datas;
        }

        // Both id sets are read once per call, through the activity stored by the last
        // requestConfigData.
        Set<String> downloads = PreferenceUtil.getInstance(mActivity).getDownloadSetIds();
        Set<String> shares = PreferenceUtil.getInstance(mActivity).getShareSetIds();
        for (int i = 0; i < mConfigData.adItemNum; i++) {
            AdwallCfgData.AdItem item = adItems.get("ad_item" + (i + 1));
            // skip only items that were both downloaded and shared
            if (!downloads.contains(item.adId) || !shares.contains(item.adId)) {
                datas.add(item);
            }
        }
        return datas;
    }

    public boolean requestConfigData(Activity activity) {
        AdwallNativeConfig.mActivity = activity;
        mConfigData = mConfigRdImp.requestCfgData(activity);
        // True when the implementation produced data, false when it returned null.
        return (mConfigData == null ? false : true);
    }
}
