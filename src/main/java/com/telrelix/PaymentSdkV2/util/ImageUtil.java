package com.telrelix.PaymentSdkV2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    private static Bitmap decode(Context context, String fileName, BitmapFactory.Options options) {
        try {
            InputStream in = context.getAssets().open(fileName);
            // In the bounds-only pass this returns null but still fills outWidth and outHeight.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An asset image, sampled down by powers of two until it is no wider than the screen.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName, int screenWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the full image is never loaded just to be
        // measured.
        options.inJustDecodeBounds = true;
        decode(context, fileName, options);
        options.inSampleSize = 1;
        // A screenWidth of 0 or less skips sampling. For example, a 2000 px image on a 720 px
        // screen: 2000/2 = 1000 is too wide, 2000/4 = 500 fits, so inSampleSize is 4.
        while (screenWidth > 0 && options.outWidth / options.inSampleSize > screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, fileName, options);
    }

    public static Drawable getDrawableFromAssetsFile(Context context, String fileName) {
        // No options means the image is decoded at full size.
        Bitmap bitmap = decode(context, fileName, null);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Assets are not compiled by aapt, so a .9.png there holds no nine-patch chunk and is drawn
     * as a plain bitmap.
     */
    public static Drawable getNinePatchDrawable(Context context, String fileName) {
        return getDrawableFromAssetsFile(context, fileName);
    }

    /**
     * Writes the bitmap as PNG and returns the file's path, or "" when there is nothing to save.
     */
    public static String saveBitmapToSd(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            // Empty string, never null, when there is nothing to save or writing fails.
            return "";
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
