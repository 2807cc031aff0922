/*
 * Reads the game and channel ids from the joy_sdk.chg asset, giving an empty string when a key is
 * missing.
 */
package com.telrelix.PaymentSdkV2.util;

import android.content.Context;

/**
 * The game's and its channel's ids, from the SDK settings.
 */
public class Cha {
    private static final String SDK_CFG_FILE = "joy_sdk.chg";
    private Context mContext;

    private Cha(Context context) {
        mContext = context;
    }

    /**
     * Returns a new instance on each call; it only wraps the context.
     */
    public static Cha getInstance(Context context) {
        return new Cha(context);
    }

    public String getGameId() {
        return PropertyUtil.getPropertyFromAssets(mContext, "game_id", "", SDK_CFG_FILE);
    }

    public String getChannelId() {
        return PropertyUtil.getPropertyFromAssets(mContext, "channel_id", "", SDK_CFG_FILE);
    }
}
