/*
 * Exercises the ad wall's share rows and the game's own share under Robolectric. Each test checks
 * the ACTION_SEND intent the activity starts, the diamond balance and add tags in PreferenceUtil,
 * and the sync count kept by the test backend. The wall tests open the wall the same way: start
 * the game, call doCharge with 1, start the activity it queued, then let the main looper idle.
 */
package com.telrelix.PaymentSdkV2.adwall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.SdkTestSupport;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earning diamonds by sharing the games on the ad wall. */
public class AdwallShareTest extends SdkTestSupport {

    /**
     * Scans AdwallConfig's items and returns true on the first id match; an empty item list gives
     * false.
     */
    private static boolean listed(Activity activity, String adId) {
        for (AdwallCfgData.AdItem item : AdwallConfig.getInstance().getAdwallItems(activity)) {
            if (item.adId.equals(adId)) {
                return true;
            }
        }
        return false;
    }

    // A cancelled share pays nothing; a share row sends its text and pays once, then leaves the wall.
    @Test
    public void shareRowSendsItsTextAndCreditsOnceUnlessCancelled() throws Exception {
        TestGame game = startGame();
        PaymentJoy.doCharge(game, 1);
        Activity wall = startNext(game).get();
        idle();
        RecyclerView rows = (RecyclerView) wall.findViewById(4096);
        PreferenceUtil prefs = PreferenceUtil.getInstance(wall);

        // Arms the share stub to cancel the next share. The checks that follow show no intent
        // started, no diamond credited and ad 103 still offered.
        OnekeyShare.setCancelNext(true);
        rows.getChildAt(2).performClick();
        idle();
        assertNull(shadowOf(wall).getNextStartedActivity());
        assertEquals(0, prefs.getDiamondNum());
        assertTrue(listed(wall, "103"));

        // Row 2 is the share row for ad 103; this second click goes through and carries the ad's
        // text and an image stream.
        rows.getChildAt(2).performClick();
        Intent sent = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Play chess with me in Chess Club!", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.hasExtra(Intent.EXTRA_STREAM));
        idle();
        // Once paid, ad 103 leaves AdwallConfig's items. The wait ends when the add tags are empty
        // and the balance reads 15.
        assertFalse(listed(wall, "103"));
        assertEquals(3, rows.getAdapter().getItemCount());
        waitUntil(() -> prefs.getAddTagList().isEmpty() && prefs.getDiamondNum() == 15);
        assertEquals(1, backend.getDiamondSyncCount());
    }

    // Fault: a credit whose sync cannot reach the server is kept for the next sync; the sync
    // thread ends without a crash
    @Test
    public void creditIsKeptWhenItsSyncFails() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any thread without its own handler reports here, so a crash on the sync thread shows up
        // in crashes; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            TestGame game = startGame();
            PaymentJoy.doCharge(game, 1);
            Activity wall = startNext(game).get();
            idle();
            // Replaces the backend's proxy port for this test, so the share's sync cannot connect.
            System.setProperty("http.proxyPort", "1"); // nothing listens there
            ((RecyclerView) wall.findViewById(4096)).getChildAt(2).performClick();
            idle();
            joinThreadsOf(AdwallConfig.class);
            assertEquals(Arrays.asList(), crashes);
            // The 15 diamonds stay on the device, and one add tag stays queued for the next sync.
            assertEquals(15, PreferenceUtil.getInstance(wall).getDiamondNum());
            assertEquals(1, PreferenceUtil.getInstance(wall).getAddTagList().size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // The game's own share goes through ad object 7 with its own text, and pays nothing.
    @Test
    public void gameShareSendsItsTextAndPaysNothing() throws Exception {
        TestGame game = startGame();
        // Calls the share directly with ad id -110 instead of using a wall row; no image stream is
        // sent, and nothing is credited or synced.
        AdwallLogic.getInstance(game, null).doShare(game, "Come and play my game!", "-110");
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Come and play my game!", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        idle();
        assertEquals(0, PreferenceUtil.getInstance(game).getDiamondNum());
        assertEquals(0, backend.getDiamondSyncCount());
    }
}
