/*
 * Connects the payment adapter interface to the Mimopay library. initPay builds one Mimopay
 * instance from six positional parameters and a result callback. Pay then opens a MimoPayDialog,
 * and the pay type and converted price chosen there decide which Mimopay execute call runs.
 * initPay must run before Pay, because Pay's listener uses mMimopay. Pay writes chgPt, price and
 * lastPrice, and the Mimopay callback later reads them only to log them, so the log reflects the
 * most recent payment.
 */
package com.telrelix.PaymentSdkV2.CheckOut;

import android.app.Activity;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Adapter.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Adapter.PaymentPayImp;
import com.telrelix.PaymentSdkV2.CheckOut.mimo.MimoPayDialog;
import com.mimopay.Mimopay;
import com.mimopay.MimopayInterface;
import com.mimopay.merchant.Merchant;

import java.util.ArrayList;

public class PaymentMimo extends PaymentPayImp{

	private static final String TAG = PaymentMimo.class.getSimpleName();
	
	/**
	 * Keys compared with the pay type the dialog returns; PayDialogAdapter offers only upoint,
	 * xl_airtime, mpoint, dpoint and celcom.
	 */
	public static final String VIETNAM_TELCO = "Vietnam Telco";
	public static final String SMARTFREN 	 = "smartfren";
	public static final String SEVELIN 		 = "sevelin";
	public static final String CELCOM 		 = "celcom";
	public static final String DPOINT 		 = "dpoint";

	public static final String ATM_BERSAMA  = "atm_bersama";
	public static final String MPOINT 		= "mpoint";
	public static final String UPOINT 		= "upoint";
	public static final String UPOINT_HRN 	= "upoint_hrn";
	public static final String XL_HRN 		= "xl_hrn";
	public static final String XL_AIRTIME 	= "xl_airtime";
	public static final String ATM_BCA 		= "atm_bca";
	
	private Activity mContext;
	private Mimopay  mMimopay;
	
	/**
	 * Never changed in this class; it reaches the Mimopay constructor as an empty string.
	 */
	private String transactionId="";
	
	private String emailOrUserId; // EMAIL_OR_ID
	private String merchantCode;  // MERCHANT_CODE
	private String productName;   // PRODUCT_NAME
	/**
	 * Both keys start null in the constructor and stay null if Merchant.get throws in initPay.
	 */
	private String secretKeyStaging; // SECRET_KEY_STAGING
	private String secretKeyGateway; // SECRET_KEY_GATEWAY
	private String currency; 		 // CURRENCY
	
	/**
	 * price is the amount Pay received; lastPrice is the converted amount the dialog returned,
	 * e.g. "4.31"; both appear in the onReturn log.
	 */
	private String price;
	private String lastPrice;
	private int chgPt;
	private PaymentInnerCb mInnerCb;
	
	public PaymentMimo(){
		transactionId="";

		secretKeyStaging = null;
		secretKeyGateway = null;
	}
	
	@Override
	public void doStart() {

	}

	@Override
	public void doStop() {

	}

	@Override
	public void doDestroy() {

	}

	@Override
	public void Final() {

	}

	@Override
	public boolean initPay(Activity context, PaymentInnerCb cb, Object... params) {
		mContext = context;
		mInnerCb = cb;
		
    	// With fewer than six params every config field keeps its earlier value (null on first
    	// use), yet the Mimopay instance below is still created.
    	if(params!=null && params.length>=6){
    		emailOrUserId    = String.valueOf(params[0]);
    		merchantCode  	 = String.valueOf(params[1]);
    		productName   	 = String.valueOf(params[2]);
    		
    		// If a Merchant.get call throws, the stack trace is printed, any key not yet assigned
    		// keeps its earlier value, and currency is still read.
    		try {
				secretKeyStaging  = Merchant.get(true, String.valueOf(params[3]));
	    		secretKeyGateway  = Merchant.get(false, String.valueOf(params[4]));
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		currency 	  	 = String.valueOf(params[5]);
    	}
    	
		// Creates the Mimopay instance that every execute call in Pay goes through.
		mMimopay = new Mimopay(mContext, emailOrUserId, merchantCode,productName,transactionId, secretKeyStaging, secretKeyGateway, currency, new MimopayInterface()
		{
			@Override
			public void onReturn(String status, ArrayList<String> params)
			{
				// Stays 2 unless status is SUCCESS with more than two params, which gives 1
				// whatever the pay type; e.g. SUCCESS with [xl_airtime, ok, x] gives 1, SUCCESS
				// with two params gives 2.
				int resultCode = 2;
		
				ArrayList<String> logList = new ArrayList<String>();
				logList.add("chgPt:"+ String.valueOf(chgPt) );
				logList.add("price:$" + price);
				logList.add("last price:" + lastPrice);
				logList.add("response status:" + status);
				logList.add("response params:" + params.toString());
				Log.i(TAG, logList.toString());

				if ("SUCCESS".equals(status)) {
					if(params.size() > 2) {
						String payType = params.get(0);
						if ("upoint_airtime".equals(payType)) {
							resultCode = 1;
						}else if ("xl_airtime".equals(payType)) {
							resultCode = 1;
						}else if ("mpoint_airtime".equals(payType) && "ok".equals(params.get(1))) {
							resultCode = 1;
						}else if ("dponit_airtime_charge".equals(payType) && "ok".equals(params.get(1))) {
							resultCode = 1;
						}else if ("celcom_airtime".equals(payType) && "ok".equals(params.get(1))) {
							resultCode = 1;
						}else{
							resultCode = 1;
						}
					}
				}
		
				// An ERROR or FATALERROR status always ends as 2.
				if ("ERROR".equals(status) || "FATALERROR".equals(status)) {
					resultCode = 2;
				}
				
				// Passes the code, a fixed 3 and the log lines to the callback stored in initPay.
				mInnerCb.InnerResult(resultCode, 3, logList);
			}
		});
		
		// Logging is on and gateway mode off before any Pay call can use the instance.
		mMimopay.enableLog(true);
		mMimopay.enableGateway(false);
		
		return true;
	}

	@Override
	public void Pay(Activity ctx, Object... params) {
    	
    	// params[0]: chgPt|Integer
    	// params[1]: cash, price = cash
    	if(params!=null && params.length>=2){
    		// params[0] must be an Integer for this cast, and params[1] must print as a number for
    		// Double.valueOf below, or an exception is thrown before the dialog opens.
    		chgPt = (int) params[0];
    		price = String.valueOf(params[1]);
    		
    		Log.i(TAG, "chgPt:"+ chgPt +" ,"+"price:$" + price);
    		  
    		// The dialog converts price per pay type and hands back the type and amount as a
    		// string, e.g. price 1.0 with mpoint gives "4.35".
    		new MimoPayDialog(ctx, Double.valueOf(price)).setOnPostitiveClickListener(new MimoPayDialog.OnPostitiveClickListener() {
				@Override
				public void onClick(String payType, String price) {
					
					Log.i(TAG, "PayType:" + payType +" ,"+ "chgPt:"+ chgPt +" ,"+"last price:" + price);
			        
			        // Saved so the next onReturn log shows the amount actually sent.
			        lastPrice = price;
			        
			        // A String switch matches by equals, so payType must equal a constant exactly;
			        // any other value falls to default and starts no payment.
			        switch (payType) {
			        case VIETNAM_TELCO:{
			        	mMimopay.executeVnTelco();
					}break;
			        
					case SMARTFREN:{
						mMimopay.executeTopup(SMARTFREN);
					}break;
					
					case SEVELIN:{
						mMimopay.executeTopup(SEVELIN);
					}break;
					
					case CELCOM:{
						// Each airtime case sets MYR or IDR just before its call, replacing the
						// initPay currency on the shared instance for later calls as well.
						mMimopay.setCurrency("MYR");
						mMimopay.executeCelcomAirtime(price);
					}break;
					
					case DPOINT:{
						mMimopay.setCurrency("MYR");
						mMimopay.executeDPointAirtime(price);
					}break;
					
					case ATM_BERSAMA:{
						mMimopay.executeATMs(ATM_BERSAMA, price);
					}break;
					
					case MPOINT:{
						mMimopay.setCurrency("MYR");
						mMimopay.executeMPointAirtime(price);
					}break;
					
					case UPOINT_HRN:{
						mMimopay.executeUPointHrn();
					}break;
					
					case XL_HRN:{
						mMimopay.executeXLHrn();
					}break;
					
					case UPOINT:{
						mMimopay.setCurrency("IDR");
						mMimopay.executeUPointAirtime(price);
					}break;
					
					case XL_AIRTIME:{
						mMimopay.setCurrency("IDR");
						mMimopay.executeXLAirtime(price);
					}break;
					
					case ATM_BCA:{
						mMimopay.executeATMs(ATM_BCA, price);
					}break;
					
					default:break;
					}
				}
        	 }).show();
    	}
	}
}
