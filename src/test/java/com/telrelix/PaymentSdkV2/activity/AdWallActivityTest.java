/*
 * Exercises the ad wall that charge point 1 opens when the balance shown is 0. It covers the
 * wall's rows, the first-visit tips and the later gifts toast, closing and buying, a row adapter
 * whose image fails, and the landscape layout. Timed UI steps are driven by moving the main looper
 * clock forward. Diamonds earned on SDK threads are awaited with waitUntil.
 */
package com.telrelix.PaymentSdkV2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.SdkTestSupport;
import com.telrelix.PaymentSdkV2.adwall.AdwallCfgData;
import com.telrelix.PaymentSdkV2.adwall.AdwallConfig;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;
import com.telrelix.PaymentSdkV2.view.adpater.RecyclerViewAdapter;

import net.frederico.showtipsview.ShowTipsView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad wall screen. */
public class AdWallActivityTest extends SdkTestSupport {

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match, or null if the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> openWall(TestGame game) throws Exception {
        PaymentJoy.doCharge(game, 1);
        ActivityController<? extends Activity> wall = startNext(game);
        idle();
        return wall;
    }

    /**
     * Moves the main looper clock forward and runs every task that falls due within that time.
     */
    private static void waitMs(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    // Too few diamonds open the wall with its rows and, the first time only, three chained tips; closing fails the charge.
    @Test
    public void wallShowsDiamondsRowsAndFirstVisitTipsAndCloseFailsCharge() throws Exception {
        TestGame game = startGame();
        ActivityController<? extends Activity> wall = openWall(game);
        Activity activity = wall.get();
        assertEquals(AdWallActivity.class, activity.getClass());
        assertEquals("0", ((TextView) activity.findViewById(6)).getText().toString());
        RecyclerView rows = (RecyclerView) activity.findViewById(4096);
        assertEquals(4, rows.getChildCount()); // the fourth one's banner, banner4.v2_640x100.png, has a dot before its size
        assertNotNull(rows.getChildAt(0).findViewById(80));
        assertEquals("Turbo Racer", ((TextView) rows.getChildAt(1).findViewById(100)).getText().toString());
        assertEquals("15", ((TextView) rows.getChildAt(2).findViewById(98)).getText().toString());

        View decor = activity.getWindow().getDecorView();
        // Each tip is awaited 300 ms after the last. Clicking its first Button moves the chain on,
        // and no tip remains after the third.
        for (String title : Arrays.asList("Your Owned Diamonds", "Get Free Diamonds", "Buy Button")) {
            waitMs(300);
            ShowTipsView tip = find(decor, ShowTipsView.class);
            assertEquals(title, find(tip, TextView.class).getText().toString());
            find(tip, Button.class).performClick();
        }
        waitMs(300);
        assertNull(find(decor, ShowTipsView.class));
        // This stored flag is what keeps tips off later visits, as the second half of the test
        // checks.
        assertTrue(SharePrefUtil.getInstance(activity).getPreferences().getBoolean("share_pref_key_has_show_tip", false));

        activity.findViewById(7).performClick();
        assertTrue(activity.isFinishing());
        // The answer is checked only after the wall has been run down through destroy. Its message
        // is "-1", not the charge point.
        wall.pause().stop().destroy();
        assertEquals(Collections.singletonList("2:-1"), game.results);

        // a later visit: no tips, the free gifts toast slides in after the delay
        Activity again = openWall(game).get();
        // Timing example: at 500 ms the toast is still invisible, and after 1500 ms in total it is
        // visible.
        waitMs(500);
        assertNull(find(again.getWindow().getDecorView(), ShowTipsView.class));
        assertEquals(View.INVISIBLE, again.findViewById(133).getVisibility());
        waitMs(1000);
        assertEquals(View.VISIBLE, again.findViewById(133).getVisibility());
        assertEquals("Go To Get Free Gifts", ((TextView) again.findViewById(134)).getText().toString());
    }

    // Buy refuses with too few diamonds, and buys once the wall has earned enough.
    @Test
    public void buyNeedsEnoughDiamondsEarnedOnTheWall() throws Exception {
        TestGame game = startGame();
        ActivityController<? extends Activity> wall = openWall(game);
        Activity activity = wall.get();
        // With a balance of 0 the buy control only shows a toast, and the wall stays open.
        activity.findViewById(16).performClick();
        assertEquals("Your Diamonds Is Not Enough! Go To Earn Some!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // earn 30 with the racer download (row 2), the price of charge point 1
        ((RecyclerView) activity.findViewById(4096)).getChildAt(1).performClick();
        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.example.racer";
        racer.applicationInfo = new ApplicationInfo();
        racer.applicationInfo.packageName = racer.packageName;
        shadowOf(context().getPackageManager()).installPackage(racer);
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.racer")));
        PreferenceUtil prefs = PreferenceUtil.getInstance(context());
        waitUntil(() -> prefs.getAddTagList().isEmpty() && prefs.getDiamondNum() == 30);

        // Buying at exactly the price leaves 30 - 30 = 0 and gives the game a paid answer for
        // charge point 1.
        activity.findViewById(16).performClick();
        assertTrue(activity.isFinishing());
        wall.pause().stop().destroy();
        assertEquals(Collections.singletonList("1:1"), game.results);
        assertEquals(0, prefs.getDiamondNum());
    }

    // Fault: a row collapsed by an image that failed gets its height back when bound again to
    // an ad whose image loads
    @Test
    public void rowOfAFailedImageGetsItsHeightBack() throws Exception {
        Activity activity = openWall(startGame()).get();
        // The adapter is built directly over two items. The first has the first configured ad's
        // base URL plus a banner name that no item uses; the second is that real item.
        AdwallCfgData.AdItem good = AdwallConfig.getInstance().getAdwallItems(activity).get(0);
        AdwallCfgData.AdItem broken = new AdwallCfgData.AdItem();
        broken.showType = 1;
        broken.absUrl = good.absUrl;
        broken.bannerUrl = good.absUrl + "missing_640x100.png";
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity,
                new ArrayList<AdwallCfgData.AdItem>(Arrays.asList(broken, good)), null, 800, 480);
        // One holder of view type 1, matching broken.showType, is bound twice, so the second bind
        // has to undo what the first did.
        RecyclerView.ViewHolder row = adapter.createViewHolder((RecyclerView) activity.findViewById(4096), 1);
        int height = row.itemView.getLayoutParams().height;

        adapter.bindViewHolder(row, 0);
        // Image loading ends off the main thread, so both the collapse to height 0 and the later
        // return to VISIBLE are polled rather than checked at once.
        waitUntil(() -> row.itemView.getLayoutParams().height == 0);
        adapter.bindViewHolder(row, 1);
        waitUntil(() -> row.itemView.getVisibility() == View.VISIBLE);
        assertEquals(height, row.itemView.getLayoutParams().height);
    }

    // In landscape the wall is built by its horizontal layout, with the same controls and rows.
    @Test
    @Config(qualifiers = "land")
    public void landscapeWallHasItsControlsAndRows() throws Exception {
        Activity activity = openWall(startGame()).get();
        // The control ids that the portrait tests use must also exist in the landscape layout.
        for (int id : new int[]{6, 7, 8, 16, 133}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(4, ((RecyclerView) activity.findViewById(4096)).getChildCount());
    }
}
