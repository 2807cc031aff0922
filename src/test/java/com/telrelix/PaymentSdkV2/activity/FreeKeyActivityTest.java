package com.telrelix.PaymentSdkV2.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.telrelix.PaymentSdkV2.SdkTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The free-key page. */
public class FreeKeyActivityTest extends SdkTestSupport {

    private static FreeKeyActivity pressButton() {
        FreeKeyActivity page = Robolectric.buildActivity(FreeKeyActivity.class).setup().get();
        // The button is the second child of the page's root view; if the layout order changes,
        // this clicks a different view.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        return page;
    }

    // The page is declared and its button asks the market for a free key for this game.
    @Test
    public void buttonAsksMarketForFreeKey() throws Exception {
        // getActivityInfo throws NameNotFoundException when the manifest does not declare the
        // page, so this line is the declaration check.
        context().getPackageManager().getActivityInfo(new ComponentName(context(), FreeKeyActivity.class), 0);
        Intent sent = shadowOf(pressButton()).getNextStartedActivity();
        assertEquals("joy.market.intent.action.free.key", sent.getAction());
        assertEquals(context().getPackageName(), sent.getStringExtra("joy_for_free_key_game_package_name"));
    }

    // Error path: without the market the button neither crashes nor starts anything.
    @Test
    public void withoutMarketNothingStarts() {
        // With activity checking on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, so a null here means the page caught that itself.
        shadowOf((Application) context()).checkActivities(true);
        assertNull(shadowOf(pressButton()).getNextStartedActivity());
    }
}
