/*
 * Gives diamond-data implementations empty clear and update record methods to override.
 */
package com.telrelix.PaymentSdkV2.data;

public abstract class BaseDiamondData implements JoyDiamondDataInterface {

	@Override
	public void clearDiamondRecord() {
	}

	@Override
	public void updateDiamondRecord() {
	}

}
