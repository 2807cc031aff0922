package com.raldalin.interstitial;

import android.app.Activity;
import android.content.Context;

import com.raldalin.banner.BannerAdListener;
import com.raldalin.common.StringTable;
import com.raldalin.util.PropertyUtil;
import com.telrelix.PaymentSdkV2.SdkTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J15: the Facebook interstitial adapter. */
public class InterstitialFacebookTest extends SdkTestSupport {

    // J15: show before the load arrives displays the ad when it arrives; a later refill only caches
    @Test
    public void showBeforeLoadDisplaysOnArrival() {
        context().getSharedPreferences(PropertyUtil.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                .putString(StringTable.getString(458776), "1234_5678").commit();
        final List<String> heard = new ArrayList<String>();
        InterstitialFacebook ad = new InterstitialFacebook();
        ad.init(context());
        ad.setAdListener(new BannerAdListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailed() { heard.add("failed"); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ad.show(activity);
        idle();
        assertEquals(Arrays.asList("loaded"), heard);
        assertTrue(ad.preloadResult());
        assertFalse(ad.mInterstitialAd.isAdLoaded()); // shown

        ad.preload(activity);
        idle();
        assertTrue(ad.mInterstitialAd.isAdLoaded()); // cached, not shown
    }
}
