/*
 * Checks the Mimopay carrier-billing dialog that charge point 5 opens. It covers which pay types
 * the dialog lists, their order for the SIM operator set on the shadow TelephonyManager, the price
 * text in each row, and the answer its OK button sends the game. The shared setup clears Mimopay's
 * paid switch, so the first OK reports unpaid.
 */
package com.telrelix.PaymentSdkV2;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimopay.Mimopay;
import com.telrelix.PaymentSdkV2.CheckOut.mimo.PayEntitry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mimopay carrier billing through MimoPayDialog. */
public class MimopayChargeTest extends SdkTestSupport {

    /**
     * Returns the newest AlertDialog, which must be showing once posted work has run.
     */
    private AlertDialog charge(TestGame game) {
        PaymentJoy.doCharge(game, 5);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // The dialog lists the pay types, SIM operator's first, at converted prices; OK reports unpaid or paid
    @Test
    public void mimopayDialogListsConvertedPricesAndReportsTheAnswer() throws Exception {
        TestGame game = startGame();
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("50212");
        AlertDialog dialog = charge(game);

        // The price list is the second child of the dialog's root LinearLayout. Each row is
        // rebuilt through the adapter with no recycled view, and the row's second child holds the
        // price text.
        ListView list = (ListView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LinearLayout row = (LinearLayout) list.getAdapter().getView(i, null, list);
            rows.add(((PayEntitry) list.getAdapter().getItem(i)).getPayType() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        assertEquals(Arrays.asList("mpoint 4.31 MYR", "upoint 13419.45 IDR", "xl_airtime 13419.45 IDR",
                "dpoint 4.31 MYR", "celcom 4.31 MYR"), rows);

        pressOk(dialog);
        assertEquals(Arrays.asList("2:5"), game.results);

        // Now OK pays. Each charge opens a fresh dialog, so pressOk acts on the one that charge
        // just returned.
        Mimopay.setPaidForTest(true);
        pressOk(charge(game));
        assertEquals(Arrays.asList("2:5", "1:5"), game.results);

        // a Digi SIM puts Digi's type first
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("50216");
        list = (ListView) ((LinearLayout) shadowOf(charge(game)).getView()).getChildAt(1);
        assertEquals("dpoint", ((PayEntitry) list.getAdapter().getItem(0)).getPayType());
    }
}
