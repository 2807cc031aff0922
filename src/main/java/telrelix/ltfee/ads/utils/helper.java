/*
 * Static utilities for the ad module that keep no state of their own: logging that stays silent
 * unless Cts.outlog is set, launching and probing other apps through Android's activity and
 * package APIs, and small conversions for asset properties, lists and strings.
 */
package telrelix.ltfee.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class helper {
    public static void logI(String msg) {
        if (Cts.outlog) {
            Log.i("lt_ads_z", msg);
        }
    }

    public static void logE(String msg) {
        if (Cts.outlog) {
            Log.e("lt_ads_z", msg);
        }
    }

    public static void startIntent(Context context, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start even when context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty pkg lets Android pick any app that handles the URI, while any other value
        // limits the view to that package; pkg must not be null.
        if (!pkg.equals(""))
            intent.setPackage(pkg);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the package manager finds pkg; any thrown error or exception yields
     * false.
     */
    public static boolean hasPackage(Context context, String pkg) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            if (Cts.outlog) {
                e.printStackTrace();
            }
            return false;
        } catch (Error | Exception ne) {
            return false;
        }
        return info != null;
    }

    public static ArrayList<String> getList(String... arrays) {
        ArrayList<String> list = new ArrayList<>();
        for (String a : arrays) {
            list.add(a);
        }
        return list;
    }

    /**
     * A missing or unreadable asset yields an empty Properties, so callers cannot tell it from an
     * empty file.
     */
    public static Properties readAssetsProPerty(String fn, Context ctx) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = ctx.getAssets().open(fn);
            try {
                properties.load(inputStream);
            } finally {
                // Runs even when load throws, so the asset stream is closed.
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Null becomes the empty string; anything else is turned into a string by concatenation, which
     * calls its toString.
     */
    public static String all2Str(Object o) {
        if (null == o) {
            return "";
        } else {
            return "" + o;
        }
    }
}
