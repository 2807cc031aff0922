package com.telrelix.PaymentSdkV2.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.telrelix.PaymentSdkV2.SdkTestSupport;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift market installed after this game sent the player to download it. */
public class MyReceiverTest extends SdkTestSupport {

    /**
     * These are the two stored values the receiver needs: the gift flag and the package that sent
     * the player to the market.
     */
    private static void marketDownloadedFor(String gamePackage, boolean gameHasGift) {
        // commit() writes synchronously, so the receiver called right after reads the new value.
        SharePrefUtil.getInstance(context()).getPreferences().edit()
                .putBoolean("share_pref_key_game_has_gift", gameHasGift).commit();
        PreferenceUtil.getInstance(context()).putStringPrefVale("pref_key_of_down_market_package",
                gamePackage, PreferenceUtil.UserDataAbsPath);
    }

    /** Delivers the broadcast to the receivers the manifest declares for it (Robolectric's own
     *  delivery drops the receiver's data scheme, so it would match none). */
    private static void installed(String pkg) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Each manifest receiver that matches the intent, including its package data scheme, is
        // built by class name and called on the test thread. This needs a public no-argument
        // constructor.
        for (ResolveInfo receiver : context().getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context(), added);
        }
        idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // the market's install posts a notification and opens the game's gift list.
    @Test
    public void marketInstallOpensGiftList() throws Exception {
        marketDownloadedFor(context().getPackageName(), true);
        installed("com.joy.promotion");

        // The receiver posts the notification under id 1.
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("Game Gifts", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.joy.promotion.ui.activity.GameGiftList", tap.getAction());
        // The gift list also opens at once, not only when the notification is tapped.
        Intent started = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals("com.joy.promotion.ui.activity.GameGiftList", started.getAction());
        assertEquals(context().getPackageName(), started.getStringExtra("EXTRA_PACKAGE_NAME"));
        // the tap intent is immutable, and the next one made does not cancel it
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        installed("com.joy.promotion");
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
    }

    // another package, another game's download, or a game without gifts do nothing.
    @Test
    public void otherInstallsDoNothing() throws Exception {
        // Each case breaks one condition: the wrong package, a download made for another game, and
        // a game with no gifts. One check after all three catches any of them.
        marketDownloadedFor(context().getPackageName(), true);
        installed("com.example.other");
        marketDownloadedFor("com.example.othergame", true);
        installed("com.joy.promotion");
        marketDownloadedFor(context().getPackageName(), false);
        installed("com.joy.promotion");

        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
    }
}
