package com.telrelix.PaymentSdkV2;

import android.content.Intent;

import com.telrelix.PaymentSdkV2.activity.AdWallActivity;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.unity3d.ads.android.UnityAds;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charge point 1 paid with diamonds or a rewarded video; unknown charge points. */
public class FreeChargeTest extends SdkTestSupport {

    // Exactly the price in diamonds pays and is taken off; too few open the ad wall for the charge point
    @Test
    public void diamondsPayOrOpenAdWall() throws Exception {
        TestGame game = startGame();
        PreferenceUtil diamonds = PreferenceUtil.getInstance(game);
        // 30 is exactly the price of charge point 1, so the balance ends at 0.
        diamonds.updateDiamondNum(30);
        PaymentJoy.doCharge(game, 1);
        assertEquals(Arrays.asList("1:1"), game.results);
        assertEquals(0, diamonds.getDiamondNum());

        // With 0 diamonds the charge neither pays nor fails; it only starts the ad wall, so
        // results keep one entry.
        PaymentJoy.doCharge(game, 1);
        Intent wall = shadowOf(game).getNextStartedActivity();
        assertEquals(AdWallActivity.class.getName(), wall.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(1, wall.getIntExtra(AdWallActivity.EXTRA_OF_PAY_PARAM_CHARGE_POINT, -1));
        assertEquals(Arrays.asList("1:1"), game.results);
        assertEquals(0, diamonds.getDiamondNum());
    }

    // With free type 3 a finished video pays, a skipped one fails without the ad wall or diamonds
    @Test
    public void videoPaysOnlyWhenFinished() throws Exception {
        backend.setFreeType(3);
        TestGame game = startGame();
        PaymentJoy.doCharge(game, 1);
        idle();
        assertEquals(Arrays.asList("1:1"), game.results);

        // startBackend does not touch this flag; it makes the next video count as skipped.
        UnityAds.setSkipNextVideo(true);
        PaymentJoy.doCharge(game, 1);
        idle();
        assertEquals(Arrays.asList("1:1", "2:1"), game.results);
        // A skipped video fails directly: no ad wall is started and no diamonds are credited.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(0, PreferenceUtil.getInstance(game).getDiamondNum());
    }

    // an unknown charge point fails back to the game
    @Test
    public void unknownChargePointFails() throws Exception {
        TestGame game = startGame();
        // 99 is not a configured charge point; the failure carries it back as the message.
        PaymentJoy.doCharge(game, 99);
        idle();
        assertEquals(Arrays.asList("2:99"), game.results);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
