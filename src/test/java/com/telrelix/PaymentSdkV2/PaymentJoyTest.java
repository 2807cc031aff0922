/*
 * Checks what starting the host game sets up in the SDK. It also checks that a charge result
 * stored in shared preferences before the game starts is delivered at that start and then not
 * again.
 */
package com.telrelix.PaymentSdkV2;

import android.content.SharedPreferences;

import com.telrelix.PaymentSdkV2.Adapter.PaymentManager;
import com.telrelix.PaymentSdkV2.adwall.AdwallConfig;
import com.telrelix.PaymentSdkV2.adwall.AdwallNativeConfig;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import telrelix.ltfee.ads.objs.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SDK's start from the game. */
public class PaymentJoyTest extends SdkTestSupport {

    @Test
    public void startLoadsSettingsLinesAdWallAndAdObjects() throws Exception {
        TestGame game = startGame();

        for (int line : new int[]{0, 1, 3}) {
            assertNotNull(PaymentManager.getInstance().getGivenPay(line));
        }
        assertTrue(AdwallConfig.getInstance().requestResult());
        assertEquals(4, AdwallConfig.getInstance().getAdwallItems(game).size());
        assertEquals(4, AdwallNativeConfig.getInstance().getNativeAdwallItems().size());
        assertEquals(Arrays.asList(6, 7, 8), Arrays.asList(AdManager.getInstance().getAds().keySet().toArray()));
        assertEquals(TestGame.class.getName(), SharePrefUtil.getInstance(game).getPreferences()
                .getString(Constant.SharePrefKey.SHARE_PREF_KEY_GAME_ACTIVITY, ""));
    }

    @Test
    public void exchangeResultStoredWhileClosedIsHandedOnOnce() throws Exception {
        SharedPreferences preferences = SharePrefUtil.getInstance(context()).getPreferences();
        // commit() writes synchronously, so the stored result is in place before the game's init
        // reads it.
        preferences.edit().putInt(Constant.SharePrefKey.SHARE_PREF_KEY_EXCHANGE_RESULT_CODE, 1)
                .putString(Constant.SharePrefKey.SHARE_PREF_KEY_EXCHANGE_CHARGE_POINT, "2")
                .putString(Constant.SharePrefKey.SHARE_PREF_KEY_EXCHANGE_RESULT_MESSAGE, "")
                .putBoolean(Constant.SharePrefKey.SHARE_PREF_KEY_DO_OTHER_GAME_CALLBACK, false).commit();

        TestGame game = startGame();
        assertEquals(Arrays.asList("1:2"), game.results);

        // A second game, built directly without startGame, gets no answer because the first start
        // consumed the stored result.
        TestGame again = Robolectric.buildActivity(TestGame.class).setup().get();
        assertEquals(0, again.results.size());
    }
}
