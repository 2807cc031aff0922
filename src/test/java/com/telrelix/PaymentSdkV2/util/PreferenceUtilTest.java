/*
 * Checks the SDK's stored data against the test backend. The first test covers diamond records and
 * their sync, where the server's total replaces the local balance. The second covers per-view show
 * and click counts, which go with an ad wall request once and are then cleared. The third covers
 * removing a pending download that was never stored, and the last covers the gift list fetched
 * from the backend's answer.
 */
package com.telrelix.PaymentSdkV2.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.SdkTestSupport;
import com.telrelix.PaymentSdkV2.adwall.AdwallConfig;
import com.telrelix.PaymentSdkV2.gifts.GiftsData;
import com.telrelix.PaymentSdkV2.gifts.GiftsDataConfig;
import com.telrelix.PaymentSdkV2.server.diamond.DiamondRequestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's own data: diamonds, usage counts and the gift list. */
public class PreferenceUtilTest extends SdkTestSupport {

    // Diamonds: stored encrypted, credited and spent, synced to the backend, then replaced by its total
    @Test
    public void diamondsAreStoredCountedAndSynced() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance(context());
        // updateDiamondNum sets the balance outright and adds no record; only the later add and
        // spend appear in the records below.
        prefs.updateDiamondNum(30);
        assertEquals(30, prefs.getDiamondNum());
        prefs.addDiamondNum(20, "101", 3);
        prefs.minDiamondNum(5);
        assertEquals(45, prefs.getDiamondNum());

        // The post sends the net of the records, 20 - 5 = 15, not the local 45. Each record starts
        // with amount, ad id and type, and a spend uses -1 for the id and the type.
        String answer = DiamondRequestServer.getInstance(context()).sendPostToServer();
        assertTrue(backend.getLastDiamondBody(), backend.getLastDiamondBody().contains("&val=15&"));
        List<String> records = backend.getLastDiamondRecords();
        assertEquals(2, records.size());
        assertTrue(records.get(0), records.get(0).startsWith("20,101,3,"));
        assertTrue(records.get(1), records.get(1).startsWith("-5,-1,-1,"));

        int total = new JSONObject(answer).getInt("diamond_num");
        // applyReply replaces the local 45 with the backend's total, here 15, so the device ends
        // up with the server's figure.
        DiamondRequestServer.getInstance(context()).applyReply(total);
        assertEquals(15, total);
        assertEquals(total, prefs.getDiamondNum());
    }

    // Shows and clicks per game go with the ad wall request, and are cleared after it; a row's
    // shows and clicks count under the image it shows
    @Test
    public void usageCountsGoWithTheAdWallRequestOnce() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance(context());
        // true counts a show and false a click, so two shows and one click give {2, 1} under
        // "package/viewName".
        prefs.updateCountViews("adwall_buy_button", true);
        prefs.updateCountViews("adwall_buy_button", true);
        prefs.updateCountViews("adwall_buy_button", false);
        String key = context().getPackageName() + "/adwall_buy_button";

        // Starting the game already posts these counts with its ad wall request.
        TestGame game = startGame();
        assertArrayEquals(new int[]{2, 1}, backend.getCounts().get(key));
        // The backend sums every post, so {2, 1} after a second request shows the counts were
        // cleared after the first send and not sent again.
        assertTrue(AdwallConfig.getInstance().requestConfigData(game));
        assertArrayEquals(new int[]{2, 1}, backend.getCounts().get(key));

        PaymentJoy.doCharge(game, 1);
        ActivityController<? extends Activity> wall = startNext(game);
        idle();
        ((RecyclerView) wall.get().findViewById(4096)).getChildAt(1).performClick();
        wall.pause().stop().destroy();
        assertTrue(AdwallConfig.getInstance().requestConfigData(game));
        String dataPackage = context().getPackageName() + "/";
        assertArrayEquals(new int[]{1, 1}, backend.getCounts().get(dataPackage + "icon2.png"));
        assertArrayEquals(new int[]{1, 0}, backend.getCounts().get(dataPackage + "banner1_640x100.png"));
        assertNull(backend.getCounts().get(dataPackage + "banner2_640x100.png"));
    }

    // Pending downloads: dropping one that is not stored leaves the others as they are
    @Test
    public void droppingAPendingDownloadNotStoredKeepsTheOthers() {
        PreferenceUtil prefs = PreferenceUtil.getInstance(context());
        prefs.updateLoadingAds("101", "com.example.puzzle");
        // removeLoadingAds returns true even for a pair that was never stored, and the stored pair
        // is left intact.
        assertTrue(prefs.removeLoadingAds("102", "com.example.racer"));
        assertEquals("101", prefs.getLoadingIds());
        assertEquals("com.example.puzzle", prefs.getLoadingPkgs());
    }

    // Gift list: two gifts with their codes and charge points from the backend
    @Test
    public void giftListIsFetched() {
        GiftsDataConfig gifts = GiftsDataConfig.getInstance();
        // No gift request has been made yet. requestGiftsData fetches the list, returns true and
        // keeps the backend's order with each gift's codes.
        assertFalse(gifts.hasRequestServer());
        assertTrue(gifts.requestGiftsData(context()));
        List<GiftsData.GiftItem> list = gifts.getGiftList();
        assertEquals(2, list.size());
        assertEquals("1001", list.get(0).giftId);
        assertEquals("1", list.get(0).chargPt);
        assertEquals(Arrays.asList("GIFT-AAAA-0001", "GIFT-AAAA-0002"), list.get(0).keyList);
        assertEquals("1002", list.get(1).giftId);
        assertEquals("2", list.get(1).chargPt);
        assertEquals(Arrays.asList("GIFT-BBBB-0001", "GIFT-BBBB-0002"), list.get(1).keyList);
    }
}
