package com.telrelix.PaymentSdkV2;

/**
 * The game's callback for every charge: code 1 is success, 2 failure; msgs[0] is the charge
 * point and msgs[1] a message.
 */
public interface PaymentCb {
    /**
     * msgs always has two entries in what PaymentLogic and PaymentJoy send.
     */
    void PaymentResult(int code, String[] msgs);
}
