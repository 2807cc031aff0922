// Stand-in for the Mimopay SDK. Billing stand-in: nothing is ever charged. Every execute* call
// answers on the main looper after it returns with onReturn("ERROR", [payType, amount, "unpaid"]).
// Test-only: setPaidForTest(true) makes them answer onReturn("SUCCESS", [payType, "ok", amount]).
package com.mimopay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class Mimopay {

    private static boolean paidForTest;

    private final MimopayInterface callback;
    private String currency;

    public Mimopay(Context context, String emailOrUserId, String merchantCode, String productName,
            String transactionId, String secretKeyStaging, String secretKeyGateway, String currency,
            MimopayInterface callback) {
        this.currency = currency;
        this.callback = callback;
    }

    /** Test only: when true, every execute* call reports a successful payment. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void enableLog(boolean enable) {
    }

    public void enableGateway(boolean enable) {
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void executeVnTelco() {
        answer("vn_telco", "");
    }

    public void executeTopup(String channel) {
        answer(channel + "_topup", "");
    }

    public void executeCelcomAirtime(String amount) {
        answer("celcom_airtime", amount);
    }

    public void executeDPointAirtime(String amount) {
        answer("dponit_airtime_charge", amount);
    }

    public void executeATMs(String bank, String amount) {
        answer(bank, amount);
    }

    public void executeMPointAirtime(String amount) {
        answer("mpoint_airtime", amount);
    }

    public void executeUPointHrn() {
        answer("upoint_hrn", "");
    }

    public void executeXLHrn() {
        answer("xl_hrn", "");
    }

    public void executeUPointAirtime(String amount) {
        answer("upoint_airtime", amount);
    }

    public void executeXLAirtime(String amount) {
        answer("xl_airtime", amount);
    }

    private void answer(final String payType, String amount) {
        final String value = amount == null ? "" : amount;
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                ArrayList<String> params = new ArrayList<String>();
                params.add(payType);
                if (paid) {
                    params.add("ok");
                    params.add(value);
                    callback.onReturn("SUCCESS", params);
                } else {
                    params.add(value);
                    params.add("unpaid");
                    callback.onReturn("ERROR", params);
                }
            }
        });
    }
}
