/*
 * Holds one pay method's type key, conversion rate and asset image path. Two static helpers
 * convert a price at a rate and pick a default pay type from the SIM operator code.
 */
package com.telrelix.PaymentSdkV2.CheckOut.mimo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayEntitry implements Serializable {
	
	public static final double EXCHANGE_TO_IDR = 13555;
	public static final double EXCHANGE_TO_MYR = 4.349;
	
	private String payType;//支付类型
	private double exchangeRate;//汇率
	private String pic;
	
	public PayEntitry(String payType, double exchangeRate, String pic) {
		this.payType = payType;
		this.exchangeRate = exchangeRate;
		this.pic = pic;
	}
	
	/**兑换价格
	 */
	public static double exchange(double price, double rate) {
		// Rounds price * rate half up to two decimals, e.g. 0.99 * 4.349 = 4.30551 gives 4.31.
		BigDecimal money = new BigDecimal(price * rate)
				 .setScale(2, BigDecimal.ROUND_HALF_UP);
		return money.doubleValue();
	}
	
	/**根据SIM卡运营商获取支付方式
	 */
	public static String getLocalPhoneType(Context context) {
		// Stays xl_airtime when the operator is null or matches none of the listed codes.
		String type = "xl_airtime";
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();
        if (null != simOperator) {
			switch (simOperator) {
			case "50212":
				type = "mpoint";break;
			case "50219":
				type = "celcom";break;
			case "51011":
				type = "xl_airtime";break;
			case "51010":
				type = "upoint";break;
			case "50216":
				type = "dpoint";break;
			}
		}
		return type;
	}
	
	public double getExchangeRate() {
		return exchangeRate;
	}
	
	public String getPayType() {
		return payType;
	}
	
	public String getPic() {
		return pic;
	}
	
	/**
	 * The adapter reads these values on every getView, so a change shows on the next bind.
	 */
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	public void setPic(String pic) {
		this.pic = pic;
	}
}
