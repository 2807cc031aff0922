/*
 * Unit conversion and resource lookups for the Mimopay screens.
 */
package com.telrelix.PaymentSdkV2.CheckOut.mimo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.telrelix.PaymentSdkV2.util.ImageUtil;

public class Utils {

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 plus 0.5, truncated to 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * getIdentifier returns 0 when the app has no resource of that name and type.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static Bitmap getImage4Asserts(Context context, String fileName) {
        // Passes the screen width so that wide asset images are sampled down while decoding.
        return ImageUtil.getImageFromAssetsFile(context, fileName, context.getResources().getDisplayMetrics().widthPixels);
    }
}
