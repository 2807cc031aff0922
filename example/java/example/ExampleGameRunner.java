/*
 * Runs the example game under Robolectric and prints each step instead of asserting anything. main
 * starts a local backend, routes the SDK's HTTP through it as a proxy, and has JUnit run play.
 * play opens the game, waits for the SDK's start-up, then buys two charge points and follows the
 * screens the SDK starts. Every step runs on the shared main looper, so each step idles it before
 * reading the state the step before it left.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.adwall.AdwallConfig;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.SdkBackend;
import telrelix.ltfee.ads.objs.AdManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric, against the backend replacement from stubs/, and
 * prints what happens. Not a test: it asserts nothing (JUnit only hosts Robolectric here).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRunner {

    /**
     * The backend becomes the proxy before runClasses so that the requests the SDK sends during
     * init reach it; System.exit ends the process whatever threads are left.
     */
    public static void main(String[] args) throws Exception {
        SdkBackend backend = SdkBackend.start();
        backend.useAsProxy();
        System.out.println("backend replacement on 127.0.0.1:" + backend.getPort());
        JUnitCore.runClasses(ExampleGameRunner.class);
        backend.stop();
        System.exit(0);
    }

    /**
     * Polls done up to 200 times, idling the main looper and sleeping 50 ms between tries, which
     * is about 10 seconds in all. On timeout it returns without error, so callers learn the
     * outcome only from the state they read next.
     */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Idles once more so that tasks posted after the last check also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric records the activities started, but it does not launch them, so this builds the
     * latest one. If from started nothing, intent is null and the call fails.
     */
    private static ActivityController<? extends Activity> startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("sdk: starts " + intent.getComponent().getShortClassName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void play() throws Exception {
        final ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        // Start-up runs on a background thread in PaymentJoy.init. The wait ends once the ad
        // manager lists three ads.
        waitFor("start", () -> AdManager.getInstance().getAds() != null && AdManager.getInstance().getAds().size() == 3);
        System.out.println("sdk: started; ad wall fetched: " + AdwallConfig.getInstance().requestResult()
                + ", free type " + AdwallConfig.getInstance().getFreeType()
                + ", " + AdwallConfig.getInstance().getAdwallItems(game).size() + " ad items"
                + ", diamonds " + PreferenceUtil.getInstance(game).getDiamondNum());

        // A Google Play item: the billing stand-in answers unpaid
        game.buy(4);
        // The charge only records a started screen; building that screen here is what lets its
        // dialog appear.
        startNext(game);
        waitFor("checkout", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("sdk: dialog \"" + shadowOf(dialog).getMessage() + "\"");

        // An item paid with diamonds: too few, so the ad wall opens to earn them
        game.buy(1);
        // The ad wall is kept so its diamond view, id 6, can be read and its lifecycle ended.
        ActivityController<? extends Activity> adWall = startNext(game);
        System.out.println("ad wall: diamonds " + ((TextView) adWall.get().findViewById(6)).getText()
                + ", " + AdwallConfig.getInstance().getAdwallItems(game).size() + " items to earn them");
        System.out.println("player: closes the ad wall");
        // Pausing, stopping and destroying the screen stands for the player closing it; the idle
        // then runs what those callbacks post.
        adWall.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
