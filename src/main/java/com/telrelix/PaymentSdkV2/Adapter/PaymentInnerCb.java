package com.telrelix.PaymentSdkV2.Adapter;

import java.util.ArrayList;

/**
 * Result of a pay line: result 1 success, 2 failure; lineType is a Constant.LineType value and
 * the list starts with the charge point.
 */
public interface PaymentInnerCb {
    /**
     * Mimopay may send list.get(0) as "chgPt:<id>", so receivers strip everything up to the colon.
     */
    void InnerResult(int result, int lineType, ArrayList<String> list);
}
