/*
 * Drives AdManager with a recording callback. init takes one parameter map per ad id, and each ad
 * object reports through the callback. Later tests check doFree results, package-install
 * broadcasts and lifecycle calls, and that a size mismatch between maps and ids is refused.
 */
package telrelix.ltfee.ads.objs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telrelix.PaymentSdkV2.SdkTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telrelix.ltfee.ads.imps.AdInnerCb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The ad objects behind AdManager. */
public class AdManagerTest extends SdkTestSupport {

    private final List<String> results = new ArrayList<String>();
    /**
     * Records each callback as "result:first list item"; a callback with an empty list would throw
     * here.
     */
    private final AdInnerCb cb = new AdInnerCb() {
        public void InnerResult(int result, ArrayList<String> list) {
            results.add(result + ":" + list.get(0));
        }
    };

    /**
     * Reads alternating keys and values. Keys must be Strings, an odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Idling lets the broadcast reach its receivers before results are checked.
     */
    private static void packageAdded(String pkg) {
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle();
    }

    // init hands each id its parameters; lifecycle calls reach every registered object
    @Test
    public void initReachesEachAdObjectAndLifecycleReachesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManager.getInstance();
        // The maps go to ids 6, 7 and 8 in order. The installed package reports 3 for ad 101, and
        // the missing one reports 0 for ad 102, in listed order.
        manager.init(activity, cb, new ArrayList<Map<String, Object>>(Arrays.asList(
                map("lostAppsName", context().getPackageName() + "|com.example.missing", "lostAppsId", "101|102"),
                map("openFacebook", "false"), map("gameId", "game-1"))), 6, 7, 8);
        assertEquals(Arrays.asList("3:101", "0:102"), results);

        results.clear();
        manager.getOneAd(6).doFree("103", activity, map("packageName", "com.example.chess", "stores", ""));
        manager.getOneAd(7).doFree("104", activity, map("shareText", "hi", "shareImgPath", ""));
        manager.getOneAd(8).doFree("105", activity, map("cgPt", 1));
        idle();
        packageAdded("com.example.chess");
        // Callbacks for 6, 7 and 8 may arrive in any order, so the list is sorted first; 6 reports
        // only after the chess package is installed.
        Collections.sort(results);
        assertEquals(Arrays.asList("3:103", "3:104", "3:105"), results);

        // An id not passed to init gives an obj_Empty object rather than null.
        assertTrue(manager.getOneAd(99) instanceof obj_Empty);
        manager.onStart();
        manager.onResume();
        manager.onPause();
        manager.onStop();
        // After onDestroy, the same install no longer produces a callback.
        manager.onDestroy();
        results.clear();
        packageAdded("com.example.chess");
        assertEquals(0, results.size());
    }

    // The parameter list must match the ids one to one
    @Test
    public void parameterListOfAnotherSizeIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // One map for two ids is refused with IllegalArgumentException before any callback is
            // made.
            AdManager.getInstance().init(activity, cb,
                    new ArrayList<Map<String, Object>>(Arrays.asList(map("gameId", "game-1"))), 6, 8);
            fail("no IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            assertEquals(0, results.size());
        }
    }
}
