/*
 * Runs in-app purchases through the Google Play billing helper IabHelper and reports each outcome
 * to a PaymentInnerCb as a code (1 on success paths, 2 on failure paths) plus a list holding the
 * charge point and product id. initPay builds one static helper and starts its asynchronous setup.
 * Pay then queries the inventory and either consumes an item the inventory already knows or
 * launches the purchase flow, and the purchase and consume listeners finish the flow. The helper
 * and setup flag are static; mParamList, isLimited and the Activity are set by the latest Pay or
 * doIapCallback and read only when the asynchronous callbacks fire.
 */
package com.telrelix.PaymentSdkV2.CheckOut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.telrelix.PaymentSdkV2.Adapter.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Adapter.PaymentPayImp;
import com.telrelix.PaymentSdkV2.common.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentCheckOut extends PaymentPayImp {
    private static final String TAG = PaymentCheckOut.class.getSimpleName();
    private PaymentInnerCb mInnerCb;
    /**
     * Static, so every instance and getIabHelper share the helper created by the most recent
     * initPay; doDestroy disposes it and sets it to null.
     */
    private static IabHelper mHelper;
    /**
     * Set to true only in the successful branch of setup; Pay reads it to choose between launching
     * the purchase flow and reporting failure.
     */
    private static boolean billingIsOk = false;
    /**
     * While true, alert still builds a dialog but does not show it; only the OK button of the
     * shown dialog clears it.
     */
    private static boolean isShowDialog = false;

    /**
     * Holds chargePt and productId as strings from the latest Pay or doIapCallback; every callback
     * reports this list and skips reporting while it is null or empty.
     */
    private ArrayList<String> mParamList = null;
    private Activity mCheckOutActivity = null;


    /**
     * Returns the shared helper, or null before initPay or after doDestroy.
     */
    public static IabHelper getIabHelper() {
        if (mHelper != null) {
            return mHelper;
        }
        return null;
    }

    @Override
    public void Final() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentCheckOut Final ");
        }
    }

    /**
     * Set from the third Pay argument; when true, an item the inventory already knows is refused,
     * and a finished purchase is reported at once instead of consumed.
     */
    private boolean isLimited = false;

    @Override
    public boolean initPay(final Activity actv, PaymentInnerCb mInnerCb, Object... objs) {
        this.mInnerCb = mInnerCb;
        boolean ret = false;

        // Exactly one argument, the app key, is required; any other count returns false without
        // creating a helper.
        if (objs != null && objs.length == 1) {
            final String appKey = (String) String.valueOf(objs[0]);
            if (Constant.isDebug) {
                Log.e(TAG, " PaymentCheckOut initPay  " + ">>> appKey : " + appKey);
            }
            mHelper = new IabHelper(actv, appKey);
            mHelper.enableDebugLogging(Constant.isDebug);
            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    // On failure complain gets a null Activity and shows nothing, so the failure
                    // is only logged and billingIsOk is not set; initPay has already returned true
                    // by then.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain(null, "Problem setting up in-app billing: " + result);
                        return;
                    } else {
                        billingIsOk = true;
                    }
                    Log.d(TAG, "Setup successful. Querying inventory.");
                }
            });
            // True means setup was started, not that it succeeded.
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * @param mCheckOutActivity 支付窗所在的Activity
     * @param objs     支付需参数
     *                 pos1:chargePt 支付点
     *                 pos2:productId 商品ID
     *                 pos3:limited 是否限制商品
     *                 pos4:requestCode 支付码
     */
    @Override
    public void Pay(Activity mCheckOutActivity, Object... objs) {
        this.mCheckOutActivity = mCheckOutActivity;
        // Fewer than four arguments make Pay do nothing; objs[0] and objs[3] must be Integers and
        // objs[1] a String, or the casts throw.
        if (objs != null && objs.length >= 4) {
            int chargePt = (Integer) objs[0];
            final String productId = (String) objs[1];
            try {
                // Boolean.valueOf yields true only for "true" in any case; if the cast fails, the
                // exception is logged and isLimited keeps its value from an earlier call.
                isLimited = Boolean.valueOf((String) objs[2]);
            } catch (Exception e) {
                Log.e(TAG, "param limited is wrong!");
                e.printStackTrace();
            }
            int requestCode = (Integer) objs[3];

            // A new list per call; listeners still pending from an earlier Pay read the field when
            // they fire and so report this call's values.
            mParamList = new ArrayList<String>();
            mParamList.add(String.valueOf(chargePt));
            mParamList.add(productId);
            if (Constant.isDebug) {
                Log.e(TAG, " PaymentCheckOut Pay "
                        + ">>>  chargePt : " + chargePt + " , limited : " + isLimited + " , productId : " + productId + " , requestCode : "
                        + requestCode);
            }
            // Needs mHelper from initPay; the listener takes one of three paths: alert on a failed
            // query, handle an item the inventory already has details for, or start a new
            // purchase.
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Log.d(TAG, "Query inventory finished.");
                    if (result.isFailure()) {
                        complain(PaymentCheckOut.this.mCheckOutActivity, "Failed to query inventory: " + result);
                        return;
                    }
                    Log.d(TAG, "Query inventory was successful.");
                    // A limited item found here is refused with an alert and no result code; any
                    // other is consumed, and the consume listener reports the result.
                    if (inventory != null && inventory.hasDetails(productId)) {
                        Purchase purchase = inventory.getPurchase(productId);
                        if (isLimited) {
                            complain(PaymentCheckOut.this.mCheckOutActivity, "Item has aleady owned!");
                            return;
                        }
                        // an owned consumable is handed over by consuming it, with no second purchase
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        return;
                    }
                    // Without a successful setup the caller gets code 2 and the user an alert
                    // whose OK button closes the Activity.
                    if (billingIsOk) {
                        mHelper.launchPurchaseFlow(PaymentCheckOut.this.mCheckOutActivity, productId, requestCode,
                                mIabPurchaseFinishedListener);
                    } else {
                        if (mParamList != null && !mParamList.isEmpty()) {
                            mInnerCb.InnerResult(2, 0, mParamList);
                        }
                        complain(PaymentCheckOut.this.mCheckOutActivity, "Failed to initiate the Google Play, please help to double check if your area support Google Play or please try to restart the game.");
                    }
                }
            });
        }
    }

    @Override
    public void doDestroy() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentCheckOut doDestroy ");
        }

        // Nulling the static helper affects every instance; Pay and getOwnedProducts dereference
        // mHelper, so initPay must run again before either is used.
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }


    /**
     * 不需要初始化相关联的在此添*
     */
    @Override
    public void doStart() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentCheckOut doStart ");
        }
    }

    @Override
    public void doStop() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentCheckOut doStop ");
        }
    }

    /**
     * On failure, reports code 2 and alerts; a non-limited purchase is consumed and reported by
     * the consume listener; a limited one reports code 1 and closes the Activity at once.
     */
    private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (Constant.isDebug) {
                Log.e(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            }
            if (result.isFailure()) {
                // The code and the alert both depend on mParamList, so a failure with no recorded
                // parameters is only logged.
                if (mParamList != null && !mParamList.isEmpty()) {
                    mInnerCb.InnerResult(2, 0, mParamList);
                    complain(mCheckOutActivity, "Error purchasing: " + result);
                }
                return;
            }
            if (!isLimited) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else {
                if (mParamList != null && !mParamList.isEmpty()) {
                    mInnerCb.InnerResult(1, 0, mParamList);
                    if (Constant.isDebug) {
                        Log.e(TAG, "成功购买受限商品!");
                    }
                    if (mCheckOutActivity != null) {
                        mCheckOutActivity.finish();
                    }
                }

            }

        }
    };

    // Called when consumption is complete
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (Constant.isDebug) {
                Log.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            }

            // Success reports code 1 and closes the Activity without a dialog; failure reports
            // code 2 and shows an alert whose OK button closes it.
            if (result.isSuccess()) {
                if (mParamList != null && !mParamList.isEmpty()) {
                    mInnerCb.InnerResult(1, 0, mParamList);
                    if (Constant.isDebug) {
                        Log.e(TAG, "够买非受限产品成功");
                    }
                    if (mCheckOutActivity != null) {
                        mCheckOutActivity.finish();
                    }
                }
            } else {
                if (mParamList != null && !mParamList.isEmpty()) {
                    mInnerCb.InnerResult(2, 0, mParamList);
                    complain(mCheckOutActivity, "Error while consuming: " + result);
                }
            }
        }
    };

    /**
     * Builds and shows the dialog through runOnUiThread, so it may be called from any thread;
     * pressing OK dismisses it, clears isShowDialog and finishes the Activity.
     */
    void alert(final Activity activity, final String message) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isShowDialog = false;
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
                // A dialog already on screen suppresses this one, so of several quick errors only
                // the first message is shown.
                if (!isShowDialog) {
                    bld.create().show();
                    isShowDialog = true;
                }
            }
        });

    }

    /**
     * Prefixes the message with "Error: " and shows nothing for a null Activity, as happens for
     * the setup failure in initPay.
     */
    void complain(Activity activity, String message) {
        if (activity != null) {
            alert(activity, "Error: " + message);
        }
    }

    // Retrieve a collection of purchased items
    public List<String> getOwnedProducts(Context context) throws RemoteException {
        // Calls the billing service directly for in-app items with API version 3; it needs a
        // set-up helper, and a RemoteException from the service propagates to the caller.
        Bundle ownedItems = mHelper.getService().getPurchases(3, context.getPackageName(), "inapp",
                null);
        int response = ownedItems.getInt("RESPONSE_CODE");
        Log.i("Iap-Ad", "Response code of purchased item query");
        // Response code 0 is the billing OK code; any other code yields an empty, immutable list.
        if (response == 0) {
            ArrayList<String> ownedItemIds = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            return ownedItemIds;
        }

        return Collections.emptyList();
    }

    /**
     * Reports code 1 for the given charge point and product without any billing call, then closes
     * the Activity; it needs exactly two arguments, an Integer and a String, or does nothing.
     */
    public void doIapCallback(Activity actv, Object... objs) {
        this.mCheckOutActivity = actv;
        if (objs != null && objs.length == 2) {
            int chargePt = (Integer) objs[0];
            String productId = (String) objs[1];
            mParamList = new ArrayList<String>();
            mParamList.add(String.valueOf(chargePt));
            mParamList.add(productId);
            if (Constant.isDebug) {
                Log.e(TAG, " PaymentCheckOut do Iap callback "
                        + ">>>  chargePt : " + chargePt + " , productId : " + productId);
            }

            if (mParamList != null && !mParamList.isEmpty()) {
                mInnerCb.InnerResult(1, 0, mParamList);
                if (Constant.isDebug) {
                    Log.e(TAG, "Iap 回调成功!");
                }
                if (mCheckOutActivity != null) {
                    mCheckOutActivity.finish();
                }
            }
        }
    }
}
