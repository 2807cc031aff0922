/*
 * Loads the game's charge points from the payment config asset into a lazily created singleton,
 * and looks them up by id or by product id. loadConfig fills a fresh PaymentCfgData and swaps it
 * in only at the end. Lookups made before the first load, or after a load that threw, therefore
 * see the previous data.
 */
package com.telrelix.PaymentSdkV2.Logic;

import android.content.Context;

import com.telrelix.PaymentSdkV2.common.Constant;

import java.util.Properties;

import telrelix.ltfee.ads.utils.helper;

/**
 * Reads the charge points from the asset joy_line.chg, one line each:
 * chgpt.&lt;id&gt;=&lt;line&gt;,&lt;product id&gt;,&lt;limited&gt;,&lt;price in diamonds&gt;,&lt;cash&gt;
 */
public class PaymentConfig {
    private static final String CHARGE_POINT_PRE = "chgpt.";
    private static PaymentConfig mInstance = null;
    private PaymentCfgData mCfgData = new PaymentCfgData();

    public static PaymentConfig getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentConfig();
        }
        return mInstance;
    }

    public void loadConfig(Context context) {
        Properties properties = helper.readAssetsProPerty(Constant.PAYMENT_CFG_FILE, context);
        PaymentCfgData data = new PaymentCfgData();
        for (String name : properties.stringPropertyNames()) {
            if (!name.startsWith(CHARGE_POINT_PRE)) {
                continue;
            }
            String[] values = properties.getProperty(name).split(",");
            PaymentCfgData.ChargePoint point = new PaymentCfgData.ChargePoint();
            point.cgPtId = Integer.valueOf(name.substring(CHARGE_POINT_PRE.length()).trim());
            point.line = Integer.valueOf(values[0].trim());
            point.productId = values[1].trim();
            point.limited = values[2].trim();
            point.price = Integer.valueOf(values[3].trim());
            point.cash = values[4].trim();
            data.chargePoints.put(point.cgPtId, point);
        }
        mCfgData = data;
    }

    public PaymentCfgData.ChargePoint getChargePoint(int cgPtId) {
        return mCfgData.chargePoints.get(cgPtId);
    }

    /**
     * Linear scan; if two points share a product id, the one returned depends on the map's
     * iteration order.
     */
    public PaymentCfgData.ChargePoint getChargePoint(String productId) {
        for (PaymentCfgData.ChargePoint point : mCfgData.chargePoints.values()) {
            if (point.productId.equals(productId)) {
                return point;
            }
        }
        return null;
    }
}
