package com.raldalin.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.facebook.ads.AdView;

import com.raldalin.common.StringTable;
import com.raldalin.util.PropertyUtil;
import com.telrelix.PaymentSdkV2.SdkTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** The Facebook banner adapter. */
public class BannerFacebookTest extends SdkTestSupport {

    /**
     * Ad callbacks may land on other threads while the test reads, so the list must tolerate
     * concurrent access.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    /**
     * Each callback is tagged with the thread it ran on. The assertions then also check that every
     * report arrived on the main looper.
     */
    public static String onUiThread(String what) {
        return Looper.myLooper() == Looper.getMainLooper() ? what : what + " off the UI thread";
    }

    private BannerFacebook banner(String appId) {
        // commit writes the app id before init reads the settings.
        context().getSharedPreferences(PropertyUtil.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                .putString(StringTable.getString(262160), appId).commit();
        BannerFacebook banner = new BannerFacebook();
        banner.init(context());
        banner.setAdListener(new BannerAdListener() {
            public void onAdLoaded() { heard.add(onUiThread("loaded")); }
            public void onAdFailed() { heard.add(onUiThread("failed")); }
        });
        return banner;
    }

    // The app id from the settings loads the banner and reports it once
    @Test
    public void createLoadsWithTheAppIdFromTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerFacebook banner = banner("1234_5678");
        banner.create(activity);
        idle();
        assertEquals(Arrays.asList("loaded"), heard);
        // A successful load also marks the banner as preloaded.
        assertEquals(true, banner.preloadResult());
    }

    // An empty app id fails three times before one failure. A load that never answers times
    // out once; an answer queued before the time-out is checked wins it; both on the UI thread.
    @Test
    public void failuresAreRetriedAndTimeOutReportsOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner("").create(activity);
        idle();
        // The empty id's failed attempts are retried internally, and only one failure reaches the
        // listener.
        assertEquals(Arrays.asList("failed"), heard);

        heard.clear();
        ((AdView) banner("1234_5678").create(activity)).setAdListener(null); // no answer ever comes
        // This polls for up to 120 × 50ms = 6s, running the looper each time so that a posted
        // time-out can be delivered.
        for (int i = 0; i < 120 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Arrays.asList("failed"), heard);

        heard.clear();
        banner("1234_5678").create(activity);
        Thread.sleep(4500); // the main looper is not run, so the answer stays queued past the time-out
        assertEquals(Arrays.asList(), heard);
        idle();
        // The queued answer is delivered, and no late time-out failure follows it.
        assertEquals(Arrays.asList("loaded"), heard);
    }
}
