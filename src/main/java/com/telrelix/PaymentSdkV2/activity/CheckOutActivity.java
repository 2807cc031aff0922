/*
 * Headless activity that starts a checkout payment for a charge point, or completes an in-app
 * purchase callback, and then closes. The intent picks the path: with the IAP flag set, it looks
 * up the charge point by product id and calls doIapCallback; otherwise it looks up the numeric
 * charge point and calls Pay on the checkout payment line. The purchase flow's result comes back
 * through onActivityResult, which offers it to the PaymentCheckOut IAB helper and then finishes.
 */
package com.telrelix.PaymentSdkV2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.Adapter.PaymentManager;
import com.telrelix.PaymentSdkV2.CheckOut.PaymentCheckOut;
import com.telrelix.PaymentSdkV2.Logic.PaymentCfgData;
import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.PropertyUtil;

public class CheckOutActivity extends Activity {
    private static final String TAG = CheckOutActivity.class.getSimpleName();

    /**
     * Passed to Pay as the request code; onActivityResult hands it back to the IAB helper to match
     * the purchase.
     */
    public static final int ACTIVITY_REQUEST_CODE = 16;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public static final String EXTRA_OF_PAY_PARAM_CHARGE_POINT = "extra_of_pay_param_charge_point";
    public static final String EXTRA_OF_IS_IAP = "extra_of_is_iap";
    public static final String EXTRA_OF_IAP_UNITY_ID = "extra_of_iap_unity_id";
    public static final String EXTRA_OF_IAP_SKU_PRODUCT_ID = "extra_of_iap_sku_product_id";

    private static final String LAUNCHER_INTENT_ACTION = "joy.sdk.intent.action.checkout";

    private String mCheckOutKey;
    private int mChgPt;

    private boolean isIap = false;
    private String iapUnitId = "";
    private String iapProductId = "";

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    //重写onNewIntent接收数据
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        super.onNewIntent(intent);
        initArgs(intent);
    }

    private void initArgs(Intent mIntent) {
        mCheckOutKey = PropertyUtil.getPropertyFromAssets(this, "checkout_key", "", "joy_sdk.chg");
        isIap = mIntent.getBooleanExtra(EXTRA_OF_IS_IAP, false);
        // IAP requests carry a product id instead of a numeric charge point; an unknown product id
        // just finishes the activity.
        if (isIap) {
            iapUnitId = mIntent.getStringExtra(EXTRA_OF_IAP_UNITY_ID);
            iapProductId = mIntent.getStringExtra(EXTRA_OF_IAP_SKU_PRODUCT_ID);
            Log.e(TAG, "unit id :" + iapUnitId + ";  product id:" + iapProductId);
            PaymentCfgData.ChargePoint pt = PaymentConfig.getInstance().getChargePoint(iapProductId);
            if (pt != null) {
                Log.e(TAG, "chargePt is not null");
                ((PaymentCheckOut) PaymentManager.getInstance().getGivenPay(Constant.LineType.LINE_CHECK_OUT_PAYMENT)).doIapCallback(this, pt.cgPtId, iapProductId);
            } else {
                Log.e(TAG, "chargePt is null");
                finish();
            }
        } else {
            // A missing extra gives -1, and the null check on the looked-up charge point decides
            // whether to pay or finish.
            mChgPt = mIntent.getIntExtra(EXTRA_OF_PAY_PARAM_CHARGE_POINT, -1);
            PaymentCfgData.ChargePoint chgPt = PaymentConfig.getInstance().getChargePoint(mChgPt);
            if (chgPt != null) {
                PaymentManager.getInstance().getGivenPay(Constant.LineType.LINE_CHECK_OUT_PAYMENT).Pay(this, mChgPt, chgPt.productId, chgPt.limited, ACTIVITY_REQUEST_CODE);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        // An empty TextView serves as the content, so only the payment flow is visible to the
        // user.
        TextView view = new TextView(this);
        view.setLayoutParams(params);
        setContentView(view);
        initArgs(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult : " + requestCode + "," + resultCode + "," + data);
        // The result goes to super only when the helper exists and reports that it did not handle
        // the result.
        if (PaymentCheckOut.getIabHelper() != null && !PaymentCheckOut.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e(TAG, "onActivityResult handled by IABUtil.");
        }
        // Finishes after every result, whether or not the helper consumed it.
        finish();
    }

}
