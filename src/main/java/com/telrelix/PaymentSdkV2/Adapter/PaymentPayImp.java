/*
 * Common contract of the pay lines: PaymentManager calls initPay with the result callback and
 * settings, and PaymentLogic calls Pay with a charge point and its price.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;

/**
 * Base of the pay lines (checkout, free, mimopay).
 */
public abstract class PaymentPayImp {

    public abstract void Final();

    public abstract boolean initPay(Activity activity, PaymentInnerCb cb, Object... objs);

    public abstract void Pay(Activity activity, Object... objs);

    public abstract void doDestroy();

    public abstract void doStart();

    public abstract void doStop();
}
