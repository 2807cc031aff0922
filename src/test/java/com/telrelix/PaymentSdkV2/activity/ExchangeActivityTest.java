/*
 * Covers CD-key exchange in ExchangeActivity, which opens either with a key handed in by the gift
 * market or through charge point 2. Its gift list is fetched from the backend on the SDK's
 * threads. The class runs in landscape unless a test overrides it. The running tasks set with
 * setRunningTasks decide whether a success goes straight to the game or is stored for its next
 * start. Outcomes are read from the newest dialog's title, toasts, the game's answers and what the
 * SDK writes to preferences and JsonUtil.
 */
package com.telrelix.PaymentSdkV2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.SdkTestSupport;
import com.telrelix.PaymentSdkV2.gifts.GiftJson;
import com.telrelix.PaymentSdkV2.util.JsonUtil;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** CD-key exchange. */
@Config(qualifiers = "land")
public class ExchangeActivityTest extends SdkTestSupport {

    /**
     * A null key leaves the extra out entirely, which the empty-key case depends on.
     */
    private static ExchangeActivity fromMarket(String key) {
        Intent intent = new Intent(context(), ExchangeActivity.class);
        if (key != null) {
            intent.putExtra(ExchangeActivity.EXTRA_EXCHANGE_OF_CDKEY_FROM_MARKET, key);
        }
        return Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
    }

    private static ActivityController<? extends Activity> startCharge2(TestGame game) throws Exception {
        PaymentJoy.doCharge(game, 2);
        return startNext(game);
    }

    private static void redeem(ExchangeActivity exchange, String key) {
        ((EditText) exchange.findViewById(128)).setText(key);
        exchange.findViewById(129).performClick();
    }

    /**
     * Returns null when no dialog has been shown since the last ShadowDialog.reset, which is how
     * tests show that nothing appeared.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(117)).getText().toString();
    }

    private static RecyclerView gifts(ExchangeActivity exchange) {
        return (RecyclerView) exchange.findViewById(4097);
    }

    /**
     * Gives 2 columns in landscape and 1 in portrait, as the layout checks expect.
     */
    private static int columns(ExchangeActivity exchange) {
        return ((StaggeredGridLayoutManager) gifts(exchange).getLayoutManager()).getSpanCount();
    }

    /**
     * Registers the gift market package; chargePointRedeemRules deletes it again to reach the Play
     * path.
     */
    private static void installGiftMarket() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.joy.promotion";
        shadowOf(context().getPackageManager()).installPackage(market);
    }

    // A key from the gift market is redeemed at once and handed to the running game.
    @Test
    public void keyFromMarketIsRedeemedForRunningGame() throws Exception {
        TestGame game = startGame();
        // The game's task with two activities counts as running, so the success is answered at
        // once rather than stored.
        setRunningTasks(TestGame.class, 2);
        ExchangeActivity exchange = fromMarket("GIFT-AAAA-0001");
        waitUntil(() -> gifts(exchange).getAdapter().getItemCount() == 2);

        assertEquals("You've got Starter Pack successfully", dialogTitle());
        assertEquals(Arrays.asList("1:1"), game.results);
        SharedPreferences prefs = SharePrefUtil.getInstance(context()).getPreferences();
        // Used keys and gift ids go to shared preferences. The JsonUtil record maps gift id 1001
        // to the redeemed key under this app's package.
        assertEquals("GIFT-AAAA-0001", prefs.getString("share_pref_key_used_cdkey", ""));
        assertEquals("1001", prefs.getString("share_pref_key_used_gift_id", ""));
        List<GiftJson> record = JsonUtil.getInstance(context()).getJsonList();
        assertEquals(1, record.size());
        assertEquals(context().getPackageName(), record.get(0).packageName);
        assertEquals(Collections.singletonMap("1001", Arrays.asList("GIFT-AAAA-0001")), record.get(0).keyMap);
        // landscape screen: key field and more-gifts button in one bottom row, gifts in two columns
        assertSame(exchange.findViewById(128).getParent(), exchange.findViewById(130).getParent());
        assertEquals(2, columns(exchange));
    }

    // Used, unknown and empty keys are refused and nothing is recorded.
    @Test
    public void usedUnknownAndEmptyKeysAreRefused() throws Exception {
        // Used keys are stored joined by "|". AAAA-0001 is the second entry and is still refused.
        SharePrefUtil.getInstance(context()).getPreferences().edit()
                .putString("share_pref_key_used_cdkey", "GIFT-BBBB-0001|GIFT-AAAA-0001").commit();
        // A used key is refused before the gift list is awaited, so the dialog is checked straight
        // after setup.
        fromMarket("GIFT-AAAA-0001");
        assertEquals("The key has been used, please try a new one!", dialogTitle());

        ExchangeActivity unknown = fromMarket("GIFT-ZZZZ-9999");
        waitUntil(() -> gifts(unknown).getAdapter().getItemCount() == 2);
        assertEquals("The key is invalid, please try a new one!", dialogTitle());

        // Cleared so the null check below shows that the empty case opened no dialog.
        ShadowDialog.reset();
        ExchangeActivity empty = fromMarket(null);
        assertEquals("Enter the page of gift info to get redemption codes!", ShadowToast.getTextOfLatestToast());
        assertEquals("com.joy.promotion.ui.activity.GameGiftList", shadowOf(empty).getNextStartedActivity().getAction());
        assertNull(dialogTitle());
        assertEquals("GIFT-BBBB-0001|GIFT-AAAA-0001", SharePrefUtil.getInstance(context()).getPreferences()
                .getString("share_pref_key_used_cdkey", ""));
        assertEquals(0, JsonUtil.getInstance(context()).getJsonList().size());
    }

    // A CD-key charge point opens the exchange; the typed key of its gift is redeemed.
    @Test
    public void chargePointKeyTypedAndRedeemed() throws Exception {
        installGiftMarket();
        TestGame game = startGame();
        setRunningTasks(TestGame.class, 2);
        ExchangeActivity exchange = (ExchangeActivity) startCharge2(game).get();
        waitUntil(() -> gifts(exchange).getAdapter().getItemCount() == 2);

        // The typed key belongs to Premium Pack, charge point 2's gift, so the game is paid for
        // point 2.
        redeem(exchange, "GIFT-BBBB-0002");
        idle();

        assertEquals("You've got Premium Pack successfully", dialogTitle());
        assertEquals(Arrays.asList("1:2"), game.results);
    }

    // Charge point rules: a key of another gift is refused, closing reports a failure, and without the
    // market the player is sent to Play with this game recorded for when the market is installed.
    @Test
    public void chargePointRedeemRules() throws Exception {
        installGiftMarket();
        TestGame game = startGame();
        setRunningTasks(TestGame.class, 2);
        ActivityController<? extends Activity> controller = startCharge2(game);
        ExchangeActivity exchange = (ExchangeActivity) controller.get();
        waitUntil(() -> gifts(exchange).getAdapter().getItemCount() == 2);

        // AAAA-0002 is refused here even though it redeems for charge point 1 when it comes from
        // the market in successWhileGameClosedIsStoredForNextStart. A typed key must belong to
        // this charge point's gift.
        redeem(exchange, "GIFT-AAAA-0002");
        idle();
        assertEquals("The key is invalid, please try a new one!", dialogTitle());

        shadowOf(context().getPackageManager()).deletePackage("com.joy.promotion");
        // The key field still holds the rejected key. With the market removed, the same button now
        // sends the player to Play.
        exchange.findViewById(129).performClick();
        Intent play = shadowOf(exchange).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        assertEquals("market://details?id=com.joy.promotion", play.getDataString());
        assertEquals(context().getPackageName(), PreferenceUtil.getInstance(context())
                .getStringPrefValue("pref_key_of_down_market_package", PreferenceUtil.UserDataAbsPath));

        // Tearing the screen down reports the failure, with message "-1".
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("2:-1"), game.results);
    }

    // With the game closed the success is stored and handed to the game at its next start.
    @Test
    public void successWhileGameClosedIsStoredForNextStart() throws Exception {
        TestGame game = startGame();
        // Only the SDK's own single-activity task is listed, so the game counts as closed and the
        // answer is stored instead.
        setRunningTasks(ExchangeActivity.class, 1);
        ExchangeActivity exchange = fromMarket("GIFT-AAAA-0002");
        waitUntil(() -> gifts(exchange).getAdapter().getItemCount() == 2);

        assertEquals(0, game.results.size());
        SharedPreferences prefs = SharePrefUtil.getInstance(context()).getPreferences();
        assertEquals(1, prefs.getInt("share_pref_key_exchange_result_code", 0));
        assertEquals("1", prefs.getString("share_pref_key_exchange_charge_point", ""));
        // A new game start reads the stored code 1 and charge point "1" and so receives "1:1".
        assertEquals(Arrays.asList("1:1"), Robolectric.buildActivity(TestGame.class).setup().get().results);
    }

    // Faults: with the gift list out of reach a key is not called invalid; a list that arrives
    // after the screen closed shows nothing and answers the game nothing more
    @Test
    public void giftListOutOfReachOrLateAfterClose() throws Exception {
        TestGame game = startGame();
        setRunningTasks(TestGame.class, 2);
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        fromMarket("GIFT-AAAA-0001");
        waitUntil(() -> dialogTitle() != null);
        assertEquals("Server verification failed! Please check your network and try again!", dialogTitle());

        ShadowDialog.reset();
        backend.useAsProxy();
        // Replies are held until the screen is destroyed and then released. joinThreadsOf waits
        // for the activity's threads and idle runs what they posted, so a late dialog or answer
        // would be caught here.
        backend.holdReplies();
        Intent intent = new Intent(context(), ExchangeActivity.class)
                .putExtra(ExchangeActivity.EXTRA_EXCHANGE_OF_CDKEY_FROM_MARKET, "GIFT-AAAA-0001");
        Robolectric.buildActivity(ExchangeActivity.class, intent).setup().pause().stop().destroy();
        backend.releaseReplies();
        joinThreadsOf(ExchangeActivity.class);
        idle();
        assertNull(dialogTitle());
        assertEquals(Arrays.asList("2:-1"), game.results);
    }

    // Portrait opens the portrait screen: key row under the header, gifts in one column.
    @Test
    @Config(qualifiers = "port")
    public void portraitOpensPortraitScreen() {
        ExchangeActivity exchange = fromMarket(null);
        // In portrait the key field shares a parent with the redeem button but not with the
        // more-gifts button, unlike landscape.
        assertSame(exchange.findViewById(128).getParent(), exchange.findViewById(129).getParent());
        assertNotSame(exchange.findViewById(128).getParent(), exchange.findViewById(130).getParent());
        assertEquals(1, columns(exchange));
    }
}
