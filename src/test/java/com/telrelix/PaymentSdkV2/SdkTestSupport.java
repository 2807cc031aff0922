/*
 * Shared base for the SDK tests under Robolectric. Before each test it sets the SDK's singleton
 * and flag fields to null or false by reflection, resets the Play and Mimopay test switches and
 * the image loader, and starts a fresh backend that the SDK reaches through the proxy settings.
 * After each test it stops that backend. TestGame is the host activity whose callback answers the
 * tests read. The helpers wait for work on the SDK's own threads, start the activity a charge
 * asked for, and set the running-task list.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;
import com.mimopay.Mimopay;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.SdkBackend;
import telrelix.ltfee.ads.objs.AdManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh backend replacement for each test, reached through the proxy
 * settings, and the SDK's process-wide state cleared (Robolectric keeps the app's statics).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    protected SdkBackend backend;

    /** The host game: starts the SDK and records what reaches its PaymentCb. */
    public static class TestGame extends Activity {
        /**
         * Each answer is stored as code plus first message, so code 2 with message "4" becomes
         * "2:4". A callback with an empty message array would throw here.
         */
        public final List<String> results = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PaymentJoy.init(this, new PaymentCb() {
                @Override
                public void PaymentResult(int code, String[] msgs) {
                    results.add(code + ":" + msgs[0]);
                }
            });
        }
    }

    @Before
    public void startBackend() throws Exception {
        // Robolectric keeps the app's statics between tests, so these fields must be cleared
        // before the next SDK init or earlier instances and flags would carry over.
        reset("com.telrelix.PaymentSdkV2.util.PreferenceUtil", "mInstance");
        reset("com.telrelix.PaymentSdkV2.util.JsonUtil", "mInstance");
        reset("com.telrelix.PaymentSdkV2.adwall.AdwallConfig", "mInstance");
        reset("com.telrelix.PaymentSdkV2.adwall.AdwallNativeConfig", "mInstance");
        reset("com.telrelix.PaymentSdkV2.adwall.AdwallLogic", "mInstance");
        reset("com.telrelix.PaymentSdkV2.gifts.GiftsDataConfig", "mInstance", "hasRequestServer");
        reset("com.telrelix.PaymentSdkV2.server.count.CountRequestServer", "mInstance");
        reset("com.telrelix.PaymentSdkV2.server.diamond.DiamondRequestServer", "mInstance");
        reset("com.telrelix.PaymentSdkV2.server.gifts.GiftsRequestServer", "mInstance");
        reset("com.telrelix.PaymentSdkV2.Logic.PaymentConfig", "mInstance");
        reset("com.telrelix.PaymentSdkV2.Adapter.PaymentManager", "mInstance");
        reset("com.telrelix.PaymentSdkV2.PaymentJoy", "mCallBack");
        reset("com.telrelix.PaymentSdkV2.CheckOut.PaymentCheckOut", "mHelper", "billingIsOk", "isShowDialog");
        reset("telrelix.ltfee.ads.objs.AdManager", "mInstance");
        reset("telrelix.ltfee.ads.objs.obj_TelrelixDL", "ad");
        reset("telrelix.ltfee.ads.objs.obj_Share", "ad");
        reset("telrelix.ltfee.ads.objs.obj_Unity", "mUnityAd");
        IabHelper.setPaidForTest(false);
        IabHelper.clearOwnedForTest();
        Mimopay.setPaidForTest(false);
        // Destroyed when already initialised, so the SDK's next init configures a new loader.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Started only after the statics are cleared. useAsProxy points the proxy settings back at
        // this backend, which also undoes any proxy change a previous test made.
        backend = SdkBackend.start();
        backend.useAsProxy();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void reset(String className, String... fields) throws Exception {
        for (String name : fields) {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            // Booleans become false and every other field null. Each named field must therefore be
            // static and either boolean or a reference type; an int field would make set throw.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for the SDK's own threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds of idle plus a 50 ms sleep, roughly ten seconds, then does one
        // last idle and a final check that fails with "timed out".
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertTrue("timed out", condition.call());
    }

    /** Waits for the threads that the given class has started (its anonymous Thread subclasses). */
    protected static void joinThreadsOf(Class<?> owner) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches nested class names such as Owner$1. Each live match gets up to ten seconds
            // to end.
            if (thread.getClass().getName().startsWith(owner.getName() + "$")) {
                thread.join(10000);
            }
        }
    }

    /** Starts the game, and so the SDK, and waits for the ad wall fetch and the ad objects. */
    protected TestGame startGame() throws Exception {
        TestGame game = Robolectric.buildActivity(TestGame.class).setup().get();
        // The size of 3 matches the ad objects keyed 6, 7 and 8 that PaymentJoyTest expects.
        waitUntil(() -> AdManager.getInstance().getAds() != null && AdManager.getInstance().getAds().size() == 3);
        return game;
    }

    /** Starts the activity that the given one asked for last. */
    protected static ActivityController<? extends Activity> startNext(Activity from) throws Exception {
        // Takes the activity's most recent start request; if there is none, the intent is null and
        // the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The running tasks that ExchangeActivity looks at: the game's task, or only the SDK's. */
    protected static void setRunningTasks(Class<? extends Activity> base, int numRunning) {
        // Builds a single task whose base and top are the given activity, with numRunning as both
        // counts. ExchangeActivityTest passes the game with 2, or ExchangeActivity alone with 1.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(context(), base);
        task.topActivity = task.baseActivity;
        task.numRunning = numRunning;
        task.numActivities = numRunning;
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
    }
}
