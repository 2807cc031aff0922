/*
 * Lets a diamond store clear or refresh its record of diamonds.
 */
package com.telrelix.PaymentSdkV2.data;

public interface JoyDiamondDataInterface {
    void clearDiamondRecord();

    void updateDiamondRecord();
}
