/*
 * Builds the SDK's pay lines and hands them out by line type. initPays creates the checkout, free
 * and Mimopay lines and gives each one the shared result callback and its settings from the
 * joy_sdk.chg asset. It stores them in a map that PaymentLogic reads through getGivenPay.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;

import com.telrelix.PaymentSdkV2.CheckOut.PaymentCheckOut;
import com.telrelix.PaymentSdkV2.CheckOut.PaymentFree;
import com.telrelix.PaymentSdkV2.CheckOut.PaymentMimo;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.PropertyUtil;

import java.util.HashMap;

/**
 * Holds the pay lines by their Constant.LineType.
 */
public class PaymentManager {
    private static final String SDK_CFG_FILE = "joy_sdk.chg";
    /**
     * The values are read in this order into the Mimopay line's parameters, so the order is part
     * of what that line receives. A missing key becomes an empty string.
     */
    private static final String[] MIMOPAY_KEYS = {"mimopay_email_or_id", "mimopay_merchant_code",
            "mimopay_product_name", "mimopay_secret_key_staging", "mimopay_secret_key_gateway", "mimopay_currency"};
    private static PaymentManager mInstance = null;
    private HashMap<Integer, PaymentPayImp> mPays = new HashMap<Integer, PaymentPayImp>();

    public static PaymentManager getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentManager();
        }
        return mInstance;
    }

    /**
     * Creates the checkout, free and Mimopay lines with their settings from joy_sdk.chg.
     */
    public void initPays(Activity activity, PaymentInnerCb cb) {
        PaymentPayImp checkOut = new PaymentCheckOut();
        checkOut.initPay(activity, cb, PropertyUtil.getPropertyFromAssets(activity, "checkout_key", "", SDK_CFG_FILE));
        // Calling initPays again replaces each line with a new instance.
        mPays.put(Constant.LineType.LINE_CHECK_OUT_PAYMENT, checkOut);

        PaymentPayImp free = new PaymentFree();
        free.initPay(activity, cb);
        mPays.put(Constant.LineType.LINE_FREE_PAYMENT, free);

        Object[] mimoParams = new Object[MIMOPAY_KEYS.length];
        for (int i = 0; i < MIMOPAY_KEYS.length; i++) {
            mimoParams[i] = PropertyUtil.getPropertyFromAssets(activity, MIMOPAY_KEYS[i], "", SDK_CFG_FILE);
        }
        PaymentPayImp mimo = new PaymentMimo();
        mimo.initPay(activity, cb, mimoParams);
        mPays.put(Constant.LineType.LINE_MIMOPAY_PAYMENT, mimo);
    }

    /**
     * Returns null before initPays, and for any line type that has no line here, such as the
     * CD-key one.
     */
    public PaymentPayImp getGivenPay(int lineType) {
        return mPays.get(lineType);
    }
}
