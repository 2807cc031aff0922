package com.telrelix.PaymentSdkV2.adwall;

import java.util.ArrayList;

/**
 * Tells the ad wall screen the result of a free action (3 success, 0 failure, -1 cancelled);
 * the list starts with the ad id.
 */
public interface AdResultCb {
    /**
     * Cancelled (-1) is neither success nor failure, so receivers have to handle all three modes.
     */
    void FreeResult(int mode, ArrayList<String> list);
}
