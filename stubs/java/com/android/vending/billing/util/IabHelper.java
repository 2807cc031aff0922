// Stand-in for the Google Play in-app billing helper (IabHelper sample code). Billing stand-in:
// no Play service is contacted and nothing is charged. Setup succeeds, nothing is owned, and
// launchPurchaseFlow answers UNPAID (failure result, null purchase). All listeners are called on
// the main looper after the call returns, and not at all once dispose() was called.
// Test-only switches (static, shared by all helpers):
//   setPaidForTest(true)       - launchPurchaseFlow succeeds with a Purchase of the sku, which is
//                                then owned until consumed
//   setOwnedForTest(sku)       - the sku is owned (queryInventory holds it, consume removes it)
//   clearOwnedForTest()        - nothing is owned
//   setSetupFailsForTest(true) - startSetup reports a failure
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> owned = new LinkedHashSet<String>();
    private static boolean paidForTest;
    private static boolean setupFailsForTest;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The part of the billing service the SDK calls: the list of owned skus. */
    public static class BillingService {
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            ArrayList<String> skus = new ArrayList<String>();
            if ("inapp".equals(type)) {
                synchronized (owned) {
                    skus.addAll(owned);
                }
            }
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            return bundle;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BillingService service = new BillingService();
    private boolean disposed;
    private boolean flowPending;
    private int pendingRequestCode;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = setupFailsForTest
                ? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable (stand-in)")
                : new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful (stand-in)");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                Inventory inventory = new Inventory();
                synchronized (owned) {
                    for (String sku : owned) {
                        inventory.addPurchase(new Purchase(sku));
                    }
                }
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful (stand-in)"), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean removed = false;
                if (purchase != null) {
                    synchronized (owned) {
                        removed = owned.remove(purchase.getSku());
                    }
                }
                IabResult result = removed
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming (stand-in)");
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) {
        final boolean paid = paidForTest;
        flowPending = true;
        pendingRequestCode = requestCode;
        post(new Runnable() {
            @Override
            public void run() {
                flowPending = false;
                if (paid) {
                    synchronized (owned) {
                        owned.add(sku);
                    }
                    if (listener != null) {
                        listener.onIabPurchaseFinished(
                                new IabResult(BILLING_RESPONSE_RESULT_OK, "Success (stand-in)"), new Purchase(sku));
                    }
                } else if (listener != null) {
                    listener.onIabPurchaseFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid (billing stand-in)"), null);
                }
            }
        });
    }

    /** True only while a purchase flow started with this request code has not answered yet. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return !disposed && flowPending && requestCode == pendingRequestCode;
    }

    public void dispose() {
        disposed = true;
        flowPending = false;
    }

    public BillingService getService() {
        return service;
    }

    private void post(final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    task.run();
                }
            }
        });
    }

    /** Test only: when true, launchPurchaseFlow succeeds (the sku becomes owned). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Test only: mark a sku as owned. */
    public static void setOwnedForTest(String sku) {
        synchronized (owned) {
            owned.add(sku);
        }
    }

    /** Test only: nothing is owned any more. */
    public static void clearOwnedForTest() {
        synchronized (owned) {
            owned.clear();
        }
    }

    /** Test only: when true, startSetup reports a failure. */
    public static void setSetupFailsForTest(boolean fails) {
        setupFailsForTest = fails;
    }
}
