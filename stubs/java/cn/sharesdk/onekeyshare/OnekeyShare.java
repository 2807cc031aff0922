// Stand-in for ShareSDK's OnekeyShare: show() sends an Intent.ACTION_SEND with the text (and the
// image file as EXTRA_STREAM when set) through context.startActivity, then reports onComplete on
// the main looper after show() returns, or onError if startActivity threw.
// Test-only: setCancelNext(true) makes the next show() report onCancel instead (nothing is sent).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    public static final int ACTION_SHARE = 9;

    public static boolean openFacebook;

    private static boolean cancelNext;

    private String text;
    private String imagePath;
    private PlatformActionListener callback;

    public void setNotification(int icon, String title) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSilent(boolean silent) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener cb = callback;
        final Platform platform = new Platform(ShareSDK.SYSTEM_SHARE);
        final HashMap<String, Object> result = new HashMap<String, Object>();
        Throwable failure = null;
        final boolean cancelled = cancelNext;
        cancelNext = false;

        if (!cancelled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (imagePath != null && imagePath.length() > 0) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                result.put("imagePath", imagePath);
            } else {
                intent.setType("text/plain");
            }
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
                result.put("text", text);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                failure = e;
            }
        }

        final Throwable error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (cancelled) {
                    cb.onCancel(platform, ACTION_SHARE);
                } else if (error != null) {
                    cb.onError(platform, ACTION_SHARE, error);
                } else {
                    cb.onComplete(platform, ACTION_SHARE, result);
                }
            }
        });
    }

    /** Test only: make the next show() report onCancel instead of sharing. */
    public static void setCancelNext(boolean cancel) {
        cancelNext = cancel;
    }
}
