/*
 * Robolectric tests of InterstitialFacebook. Each test stores an app id in the settings
 * preferences under a key taken from StringTable, then builds and initialises the ad with a
 * listener that records loaded and failed events, calling idle() between steps. One test shows the
 * ad before any load has arrived and expects it displayed on arrival, then expects a preload to
 * only cache. The other silences the ad's listener and waits for one time-out failure. Events
 * heard off the main looper get a suffix, so the expected lists also check the thread.
 */
package com.raldalin.interstitial;

import android.app.Activity;
import android.content.Context;

import com.raldalin.banner.BannerAdListener;
import com.raldalin.common.StringTable;
import com.raldalin.util.PropertyUtil;
import com.telrelix.PaymentSdkV2.SdkTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.raldalin.banner.BannerFacebookTest.onUiThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Facebook interstitial adapter. */
public class InterstitialFacebookTest extends SdkTestSupport {

    /**
     * A thread-safe list, since the listener may be called from other threads while the test reads
     * it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    private InterstitialFacebook interstitial() {
        // commit() writes synchronously, so the app id is stored before init runs.
        context().getSharedPreferences(PropertyUtil.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                .putString(StringTable.getString(458776), "1234_5678").commit();
        InterstitialFacebook ad = new InterstitialFacebook();
        ad.init(context());
        ad.setAdListener(new BannerAdListener() {
            public void onAdLoaded() { heard.add(onUiThread("loaded")); }
            public void onAdFailed() { heard.add(onUiThread("failed")); }
        });
        return ad;
    }

    // show before the load arrives displays the ad when it arrives; a later refill only caches
    @Test
    public void showBeforeLoadDisplaysOnArrival() {
        InterstitialFacebook ad = interstitial();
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

    // A show whose load never answers times out once, on the UI thread
    @Test
    public void silentLoadTimesOutOnceOnTheUiThread() throws Exception {
        InterstitialFacebook ad = interstitial();
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        ad.mInterstitialAd.setAdListener(null); // no answer ever comes
        // Up to 120 rounds of 50ms, about six seconds, ending at the first event; the assertion
        // then needs exactly one failure heard on the main thread.
        for (int i = 0; i < 120 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Arrays.asList("failed"), heard);
    }
}
