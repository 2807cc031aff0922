// Stand-in for ShareSDK: remembers the application context and lists one platform, the
// system share sheet (Intent.ACTION_SEND).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ShareSDK {

    public static final String SYSTEM_SHARE = "SystemShare";

    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static List<Platform> getPlatformList() {
        List<Platform> list = new ArrayList<Platform>();
        list.add(new Platform(SYSTEM_SHARE));
        return list;
    }
}
