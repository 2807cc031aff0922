/*
 * Dispatches a charge by the line its charge point names and reports results to the game's
 * PaymentCb. doCharge records the activity and looks the point up in PaymentConfig. It then starts
 * the checkout or exchange screen, runs a free action through a video ad or the free pay line, or
 * calls the Mimopay line. The pay lines report back through the one shared mInnerCb, which
 * normalises the charge point, settles ad-wall diamond charges and forwards the result. Because
 * mActivity is static, results always use the activity of the latest doCharge.
 */
package com.telrelix.PaymentSdkV2.Logic;

import android.app.Activity;
import android.content.Intent;

import com.telrelix.PaymentSdkV2.Adapter.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Adapter.PaymentManager;
import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.activity.AdWallActivity;
import com.telrelix.PaymentSdkV2.activity.CheckOutActivity;
import com.telrelix.PaymentSdkV2.activity.ExchangeActivity;
import com.telrelix.PaymentSdkV2.adwall.AdwallConfig;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telrelix.ltfee.ads.objs.AdManager;
import telrelix.ltfee.ads.utils.Cts;

/**
 * Routes a charge to the pay line of its charge point and turns the lines' results into the
 * game's PaymentCb results.
 */
public class PaymentLogic {
    /**
     * Set by each doCharge; mInnerCb needs it to start the ad wall and to reach the diamond store.
     */
    private static Activity mActivity = null;

    private static PaymentInnerCb mInnerCb = new PaymentInnerCb() {
        @Override
        public void InnerResult(int result, int lineType, ArrayList<String> list) {
            // Mimopay reports its charge point as "chgPt:<id>"
            String chgPt = list.get(0).substring(list.get(0).indexOf(':') + 1);
            // The ad wall's diamonds report {chgPt, free type, price}: a success takes the price
            // off, too few diamonds open the ad wall to earn them.
            if (lineType == Constant.LineType.LINE_FREE_PAYMENT
                    && String.valueOf(Constant.FreeType.TO_TELRELIX_ADWALL).equals(list.get(1))) {
                // On failure the game gets no result here; the ad wall opens for this charge point
                // instead.
                if (result != 1) {
                    Intent intent = new Intent(mActivity, AdWallActivity.class);
                    intent.putExtra(AdWallActivity.EXTRA_OF_PAY_PARAM_CHARGE_POINT, Integer.valueOf(chgPt));
                    mActivity.startActivity(intent);
                    return;
                }
                // This runs before callBack, so the game's handler already sees the lowered
                // balance.
                PreferenceUtil.getInstance(mActivity).minDiamondNum(Integer.valueOf(list.get(2)));
            }
            callBack(result, chgPt);
        }
    };

    private static void callBack(int result, String chgPt) {
        PaymentCb cb = getPaymentCb();
        if (cb != null) {
            // msgs[1] is empty on success and a fixed failure text for any other result.
            cb.PaymentResult(result, new String[]{chgPt, result == 1 ? "" : "Payment Failed!"});
        }
    }

    public static PaymentInnerCb getInnerCb() {
        return mInnerCb;
    }

    public static PaymentCb getPaymentCb() {
        return PaymentJoy.getCallBack();
    }

    public static int getChgPtPrice(int chgPt) {
        PaymentCfgData.ChargePoint point = PaymentConfig.getInstance().getChargePoint(chgPt);
        // An unknown charge point is priced at 0.
        return point == null ? 0 : point.price;
    }

    public static void doCharge(Activity activity, int chgPt) {
        mActivity = activity;
        PaymentCfgData.ChargePoint point = PaymentConfig.getInstance().getChargePoint(chgPt);
        // An unknown charge point fails at once with code 2, echoing the id as given.
        if (point == null) {
            callBack(2, String.valueOf(chgPt));
            return;
        }
        switch (point.line) {
            case Constant.LineType.LINE_CHECK_OUT_PAYMENT: {
                Intent intent = new Intent(activity, CheckOutActivity.class);
                intent.putExtra(CheckOutActivity.EXTRA_OF_PAY_PARAM_CHARGE_POINT, chgPt);
                activity.startActivity(intent);
            }
            break;
            case Constant.LineType.LINE_FREE_PAYMENT:
                // With the video free type, the charge goes to the Unity video ad with the charge
                // point in its params. Otherwise the free line gets the point and its diamond
                // price as a string, and mInnerCb later settles that charge.
                if (AdwallConfig.getInstance().getFreeType() == Constant.FreeType.TO_VIDEO_AD) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("cgPt", chgPt);
                    AdManager.getInstance().getOneAd(Cts.VideoType.UNITY)
                            .doFree(String.valueOf(Constant.ADIds.CURRENT_GAME_VIDEO), activity, params);
                } else {
                    PaymentManager.getInstance().getGivenPay(Constant.LineType.LINE_FREE_PAYMENT)
                            .Pay(activity, chgPt, String.valueOf(point.price));
                }
                break;
            case Constant.LineType.LINE_FREE_CDKEY: {
                Intent intent = new Intent(activity, ExchangeActivity.class);
                intent.putExtra(ExchangeActivity.EXTRA_EXCHANGE_OF_COME_FROM_CHGPT, true);
                intent.putExtra(ExchangeActivity.EXTRA_EXCHANGE_OF_CHARGE_POINT, chgPt);
                intent.putExtra(ExchangeActivity.EXTRA_EXCHANGE_OF_COME_FROM_MARKET, false);
                activity.startActivity(intent);
            }
            break;
            case Constant.LineType.LINE_MIMOPAY_PAYMENT:
                PaymentManager.getInstance().getGivenPay(Constant.LineType.LINE_MIMOPAY_PAYMENT)
                        .Pay(activity, chgPt, point.cash);
                break;
            // Any other line value does nothing, so the game gets no result for it.
            default:
                break;
        }
    }
}
