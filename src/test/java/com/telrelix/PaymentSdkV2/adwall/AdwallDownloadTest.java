package com.telrelix.PaymentSdkV2.adwall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.SdkTestSupport;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.PropertyUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import telrelix.ltfee.ads.objs.AdManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Earning diamonds by installing the games on the ad wall. */
public class AdwallDownloadTest extends SdkTestSupport {

    private PreferenceUtil prefs() {
        return PreferenceUtil.getInstance(context());
    }

    /**
     * Without announce only the package manager knows the package, as if it had been installed
     * while the game was closed.
     */
    private static void install(String pkg, boolean announce) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context().getPackageManager()).installPackage(info);
        if (announce) {
            context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
    }

    /** Waits until the credit is synced: the backend and the device both hold the given balance. */
    private void waitSynced(int diamonds) throws Exception {
        // String.valueOf gives the text "null" when the setting is unset, so the balance lookup
        // never gets a null key.
        String androidId = String.valueOf(Settings.System.getString(context().getContentResolver(), "android_id"));
        // Synced needs all three to hold: the backend total, no credit still waiting on the
        // device, and the device count.
        waitUntil(() -> backend.getBalance(androidId) == diamonds
                && prefs().getAddTagList().isEmpty() && prefs().getDiamondNum() == diamonds);
    }

    /** Sets a pending download, dated the given number of days back. */
    private void pending(String adId, String pkg, int daysBack) {
        prefs().updateLoadingAds(adId, pkg);
        // The stored times put a yyyy-MM-dd date directly before the package name. Swapping
        // today's date for an earlier one back-dates the entry just added. With daysBack 0 nothing
        // changes.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String then = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysBack)));
        PropertyUtil.saveProperty("pref_key_loading_ad_times",
                prefs().getLoadingTimes().replace(today + pkg, then + pkg), PreferenceUtil.UserDataAbsPath);
    }

    private Activity openWall(TestGame game) throws Exception {
        PaymentJoy.doCharge(game, 1);
        Activity wall = startNext(game).get();
        idle();
        return wall;
    }

    // A download row opens the store and stays pending; the install credits it, drops the row and syncs.
    @Test
    public void downloadRowOpensStoreAndInstallCreditsAndSyncs() throws Exception {
        Activity wall = openWall(startGame());
        RecyclerView rows = (RecyclerView) wall.findViewById(4096);
        rows.getChildAt(0).performClick();
        Intent store = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
        // The click alone records the ad id and package as pending, before any install.
        assertEquals("101", prefs().getLoadingIds());
        assertEquals("com.example.puzzle", prefs().getLoadingPkgs());

        install("com.example.puzzle", true);
        idle();
        // Three rows remain because the installed game's row has left the list.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("", prefs().getLoadingIds());
        assertEquals("", prefs().getLoadingPkgs());
        waitSynced(20);
        // Exactly one sync means the credit was sent once.
        assertEquals(1, backend.getDiamondSyncCount());
    }

    // A pending download installed while the game was closed is credited at the next start.
    @Test
    public void pendingDownloadInstalledMeanwhileIsCreditedAtStart() throws Exception {
        pending("101", "com.example.puzzle", 0);
        install("com.example.puzzle", false);
        startGame();
        waitSynced(20);
        assertEquals("", prefs().getLoadingIds());
    }

    // At start a pending download not installed is dropped only when older than three days.
    @Test
    public void pendingDownloadNotInstalledExpiresAfterThreeDays() throws Exception {
        // Two days back is kept and five days back is dropped, and neither pays since neither is
        // installed.
        pending("101", "com.example.puzzle", 2);
        pending("102", "com.example.racer", 5);
        startGame();
        assertEquals("101", prefs().getLoadingIds());
        assertEquals("com.example.puzzle", prefs().getLoadingPkgs());
        assertEquals(0, prefs().getDiamondNum());
    }

    // Fault: an app update announces the installed package again; it must not pay twice.
    @Test
    public void reannouncedPackageIsNotPaidTwice() throws Exception {
        Activity wall = openWall(startGame());
        ((RecyclerView) wall.findViewById(4096)).getChildAt(0).performClick();
        install("com.example.puzzle", true);
        idle();
        // EXTRA_REPLACING marks an update of a package that is already installed, the second
        // announcement of the same package.
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        idle();
        waitSynced(20);
        assertEquals(1, backend.getDiamondSyncCount());
    }

    // Fault: a credit made while an earlier credit's sync is in flight is sent once, and kept on the device.
    @Test
    public void creditDuringSyncIsSentOnceAndKept() throws Exception {
        Activity wall = openWall(startGame());
        RecyclerView rows = (RecyclerView) wall.findViewById(4096);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        // The backend keeps the first sync's reply back, so the second credit is made while that
        // sync is still in flight.
        backend.holdReplies();
        install("com.example.puzzle", true);
        idle();
        // Waiting for the first sync to arrive makes sure the second install does not ride in the
        // same sync.
        waitUntil(() -> backend.getDiamondSyncCount() == 1);
        install("com.example.racer", true);
        idle();
        backend.releaseReplies();
        waitSynced(50);
        // A total of 50 in exactly two syncs means the second credit was neither lost nor sent
        // twice.
        assertEquals(2, backend.getDiamondSyncCount());
    }

    // Fault: a pending download whose ad has left the wall must not stop the SDK's start.
    @Test
    public void pendingAdGoneFromTheWallDoesNotBreakStart() throws Exception {
        pending("999", "com.example.gone", 5);
        startGame();
        // All three ads still load even though pending id 999 is not on the wall.
        assertEquals(3, AdManager.getInstance().getAds().size());
    }
}
