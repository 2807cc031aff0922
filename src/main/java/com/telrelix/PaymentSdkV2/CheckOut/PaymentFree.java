/*
 * Settles a purchase against a locally stored diamond count instead of a store. initPay keeps the
 * callback and the Activity. Pay compares the stored count with the price and reports code 1 or 2
 * through the callback. The lifecycle hooks only log when Constant.isDebug is set.
 */
package com.telrelix.PaymentSdkV2.CheckOut;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Adapter.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Adapter.PaymentPayImp;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import java.util.ArrayList;

public class PaymentFree extends PaymentPayImp {
    private static final String TAG = PaymentFree.class.getSimpleName();
    private PaymentInnerCb mInnerCb;
    /**
     * Pay reads the diamond count through this Context, so initPay must run before Pay.
     */
    private Context mContext;


    @Override
    public void Final() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentFree Final ");
        }
    }

    /**
     * @param activity 支付所用的Context
     * @param mInnerCb 提供返回结果
     * @param objs     未使用
     * @return 初始化结果
     */
    @Override
    public boolean initPay(Activity activity, PaymentInnerCb mInnerCb, Object... objs) {
        this.mInnerCb = mInnerCb;
        this.mContext = activity;
        // Always succeeds; the extra arguments are ignored.
        return true;
    }

    /**
     * @param actv     支付窗所在的Activity
     * @param objs     支付需参数
     *                 pos1:chargePt 支付点
     *                 pos2:price 商品价格
     */
    @Override
    public void Pay(Activity actv, Object... objs) {
        // objs[0] must be an Integer and objs[1] a decimal String, or the cast or parse throws;
        // fewer than two arguments do nothing.
        if (objs != null && objs.length >= 2) {
            int chargePt = (Integer) objs[0];
            int price = Integer.valueOf((String) objs[1]);
            if (Constant.isDebug) {
                Log.e(TAG, " PaymentFree Pay "
                        + ">>>  chargePt : " + chargePt + " , price : " + price);
            }
            // 检查钻石数量，数量不够返回购买失败
            int diamondsNumTemp = PreferenceUtil.getInstance(mContext).getDiamondNum();
            // The reported list is chargePt, "1", price, e.g. "5", "1", "30"; the second argument
            // to InnerResult here is 1, where PaymentCheckOut passes 0.
            ArrayList<String> mList = new ArrayList<String>();
            mList.add(String.valueOf(chargePt));
            mList.add(String.valueOf(1));
            mList.add(String.valueOf(price));
            // The stored count is only compared with the price: with 50 diamonds a price of 30
            // reports code 1, a price of 50 also reports 1, and 80 reports 2.
            if (diamondsNumTemp >= price) {
                Log.e("mInnerCb PaymentFree", "-------success-------");
                mInnerCb.InnerResult(1, 1, mList);
            } else {
                Log.e("mInnerCb PaymentFree", "-------failed-------");
                mInnerCb.InnerResult(2, 1, mList);
            }
        }
    }


    @Override
    public void doDestroy() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentFree doDestroy ");
        }
    }


    /**
     * 不需要初始化相关联的在此添*
     */
    @Override
    public void doStart() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentFree doStart ");
        }
    }

    @Override
    public void doStop() {
        if (Constant.isDebug) {
            Log.e(TAG, " PaymentFree doStop ");
        }
    }
}
