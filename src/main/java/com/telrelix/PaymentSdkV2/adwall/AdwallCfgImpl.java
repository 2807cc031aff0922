package com.telrelix.PaymentSdkV2.adwall;

import android.content.Context;

/**
 * Reader of an ad wall configuration; null when it cannot be read.
 */
public abstract class AdwallCfgImpl {
    /**
     * Callers must check for null before using the data.
     */
    public abstract AdwallCfgData requestCfgData(Context context);
}
