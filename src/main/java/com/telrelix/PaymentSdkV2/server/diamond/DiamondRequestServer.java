/*
 * Builds and posts a diamond report: the pending increment plus one entry per recorded gain or
 * spend, read through PreferenceUtil from user.properties under .joysdk/data. getRequestData reads
 * the tag lists and values under a lock on the PreferenceUtil instance and keeps the tag lists in
 * fields. applyReply, called with the server's total after the post, removes those same tags and
 * stores the total under that lock, so it depends on getRequestData having run for the request it
 * answers.
 */
package com.telrelix.PaymentSdkV2.server.diamond;

import android.content.Context;

import com.telrelix.PaymentSdkV2.server.BaseRequestServer;
import com.telrelix.PaymentSdkV2.server.RequestParams;
import com.telrelix.PaymentSdkV2.util.FileUtil;
import com.telrelix.PaymentSdkV2.util.HttpUtil;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;

import java.util.ArrayList;

public class DiamondRequestServer extends BaseRequestServer {
    private Context mContext;
    private static DiamondRequestServer mInstance = null;
    // the records that the last request carried
    private ArrayList<String> addTagLists = new ArrayList<String>();
    private ArrayList<String> minTagLists = new ArrayList<String>();

    public DiamondRequestServer(Context context) {
        this.mContext = context;
    }

    /**
     * 获取DiamondRequestServer实例
     */
    public static DiamondRequestServer getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DiamondRequestServer(context);
        }
        return mInstance;
    }

    @Override
    protected String getRequestUrl() {
        return "http://ad.adwall-host.example/wall/diamond";
    }

    @Override
    protected String getRequestData() {
        synchronized (PreferenceUtil.getInstance(mContext)) { // the records and val read at once
            return RequestParams.initRequestParams(mContext, getRequestDiamondData());
        }
    }

    private String getRequestDiamondData() {
        StringBuilder valueBuilder = new StringBuilder();
        // The fields are replaced, not appended to, so applyReply later removes exactly the tags
        // this request read.
        addTagLists = PreferenceUtil.getInstance(mContext).getAddTagList();
        minTagLists = PreferenceUtil.getInstance(mContext).getMinTagList();
        String propertyPath = FileUtil.getExternalStorageDirectory() + "/.joysdk/data/user.properties";
        // val is sent even when both tag lists are empty.
        valueBuilder.append("&val=" + PreferenceUtil.getInstance(mContext).getDiamondIncrement());
        /**
         * 获取钻石数量+来源, 利用,隔开
         */
        if ((addTagLists != null) && (!addTagLists.isEmpty())) {
            for (int i = 0; i < addTagLists.size(); i++) {
                valueBuilder.append("&diamond_data[]=");
                int diamond_num = PreferenceUtil.getInstance(mContext)
                        .getEncryptPrefValue("ADD_NUM" + addTagLists.get(i), propertyPath);
                String diamond_type = PreferenceUtil.getInstance(mContext)
                        .getStringPrefValue("ADD_TYPE_TIME" + addTagLists.get(i), propertyPath);
                // Each gain becomes its amount and its stored type string, e.g.
                // "&diamond_data[]=10," followed by that string.
                valueBuilder.append(diamond_num + "," + diamond_type);
            }
        }
        if ((minTagLists != null) && (!minTagLists.isEmpty())) {
            for (int i = 0; i < minTagLists.size(); i++) {
                valueBuilder.append("&diamond_data[]=");
                int diamond_num = PreferenceUtil.getInstance(mContext)
                        .getEncryptPrefValue("MIN_NUM" + minTagLists.get(i), propertyPath);
                String diamond_type = PreferenceUtil.getInstance(mContext)
                        .getStringPrefValue("MIN_TYPE_TIME" + minTagLists.get(i), propertyPath);
                // Spends are negated, so a stored MIN_NUM of 5 is sent as -5 and gains and spends
                // share one diamond_data array.
                valueBuilder.append(-1 * diamond_num + "," + diamond_type);
            }
        }
        return valueBuilder.toString();
    }

    /**
     * Applies the reply to the last request: removes the records that it carried and stores the
     * server's total, at once, so that no diamond count sees one without the other.
     */
    public void applyReply(int diamondTotalNum) {
        PreferenceUtil prefs = PreferenceUtil.getInstance(mContext);
        // Locks the object PreferenceUtil.getInstance returns, as getRequestData does, so no
        // request is built between these two calls.
        synchronized (prefs) {
            prefs.removeTagFromProperties(addTagLists, minTagLists);
            prefs.updateDiamondNum(diamondTotalNum);
        }
    }

    @Override
    public String sendGetToServer() {
        // Nothing is sent by GET; this report goes only through sendPostToServer.
        return null;
    }

    @Override
    public String sendPostToServer() {
        byte[] response = HttpUtil.sendPost(getRequestUrl(), getRequestData());
        // A null response stays null; otherwise the bytes are decoded with the platform default
        // charset.
        return response == null ? null : new String(response);
    }

}
