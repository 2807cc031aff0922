/*
 * Drives Google Play checkouts from end to end. A charge asks the SDK for a charge point, builds
 * the activity the game was sent to, and then reads the game's recorded "code:message" answers and
 * the latest dialog. The Play helper's test switches are process-wide statics. The shared setup
 * clears the paid and owned switches but not the setup-failure switch, so the test that sets that
 * switch clears it itself. In-app purchase callbacks are driven by starting CheckOutActivity
 * directly with its IAP extras.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.telrelix.PaymentSdkV2.activity.CheckOutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Play checkout through CheckOutActivity and in-app purchase callbacks. */
public class CheckOutChargeTest extends SdkTestSupport {

    /**
     * Returns the checkout activity after posted main-looper work has run, so dialogs and finish
     * calls made from callbacks are visible. The game must have asked for an activity, or
     * startNext fails.
     */
    private Activity charge(TestGame game, int chgPt) throws Exception {
        PaymentJoy.doCharge(game, chgPt);
        Activity checkOut = startNext(game).get();
        idle();
        return checkOut;
    }

    /**
     * Fails the test unless an AlertDialog was created and is still showing.
     */
    private static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    // Unpaid, paid and an owned limited item from the game's doCharge
    @Test
    public void playChargeReportsUnpaidPaidAndRefusesOwnedLimitedItem() throws Exception {
        TestGame game = startGame();
        Activity checkOut = charge(game, 4);
        assertEquals(Arrays.asList("2:4"), game.results);
        AlertDialog error = latestDialog();
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Error: Error purchasing"));
        // Dismissing the error with its neutral button is what finishes the checkout; the idle
        // lets the posted click work run first.
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(checkOut.isFinishing());

        // With paid set, the next charge finishes during setup with no dialog. The results list is
        // never cleared, so it now holds two entries.
        IabHelper.setPaidForTest(true);
        assertTrue(charge(game, 4).isFinishing());
        assertEquals(Arrays.asList("2:4", "1:4"), game.results);

        // Here charge point 3 is the noads item, so owning it brings a refusal dialog and no paid
        // answer.
        IabHelper.setOwnedForTest("com.example.game.noads");
        charge(game, 3);
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("aleady owned"));
        assertFalse(game.results.contains("1:3"));
    }

    // An owned consumable is handed over once, with no second purchase
    @Test
    public void ownedConsumableAnswersOnce() throws Exception {
        TestGame game = startGame();
        IabHelper.setOwnedForTest("com.example.game.gems");
        charge(game, 4);
        assertEquals(Arrays.asList("1:4"), game.results);
    }

    // Without Play billing the charge fails to the game with its dialog
    @Test
    public void billingUnavailableFailsCharge() throws Exception {
        IabHelper.setSetupFailsForTest(true);
        try {
            TestGame game = startGame();
            charge(game, 4);
            assertEquals(Arrays.asList("2:4"), game.results);
            assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("Failed to initiate the Google Play"));
        } finally {
            IabHelper.setSetupFailsForTest(false);
        }
    }

    // An in-app purchase callback for a known product pays its charge point, an unknown one is dropped
    @Test
    public void iapCallbackPaysKnownProductOnly() throws Exception {
        TestGame game = startGame();
        // The known gems item pays charge point 4 and finishes within setup, so no idle is needed
        // before the checks.
        Activity known = Robolectric.buildActivity(CheckOutActivity.class, iap("com.example.game.gems")).setup().get();
        assertTrue(known.isFinishing());
        assertEquals(Arrays.asList("1:4"), game.results);

        // The unknown item also finishes but adds nothing, so the single earlier entry stays
        // alone.
        Activity unknown = Robolectric.buildActivity(CheckOutActivity.class, iap("com.example.other")).setup().get();
        idle();
        assertTrue(unknown.isFinishing());
        assertEquals(Arrays.asList("1:4"), game.results);
    }

    private static Intent iap(String sku) {
        return new Intent(context(), CheckOutActivity.class).putExtra(CheckOutActivity.EXTRA_OF_IS_IAP, true)
                .putExtra(CheckOutActivity.EXTRA_OF_IAP_SKU_PRODUCT_ID, sku);
    }
}
