/*
 * Fetches the gift list with a GET to the gifts URL, sending the SDK's common request parameters
 * as its data. POST is not offered and returns null.
 */
package com.telrelix.PaymentSdkV2.server.gifts;

import android.content.Context;

import com.telrelix.PaymentSdkV2.server.BaseRequestServer;
import com.telrelix.PaymentSdkV2.server.RequestParams;
import com.telrelix.PaymentSdkV2.util.HttpUtil;

public class GiftsRequestServer extends BaseRequestServer {
    private Context mContext;
    private static GiftsRequestServer mInstance = null;

    public GiftsRequestServer(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the first context passed; later calls get that same instance whatever context they
     * pass.
     */
    public static GiftsRequestServer getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GiftsRequestServer(context);
        }
        return mInstance;
    }

    @Override
    protected String getRequestUrl() {
        return RequestParams.REQUEST_GIFTS_URL;
    }

    @Override
    protected String getRequestData() {
        return RequestParams.initRequestParams(mContext, "");
    }

    @Override
    public String sendGetToServer() {
        return HttpUtil.sendGet(getRequestUrl(), getRequestData());
    }

    @Override
    public String sendPostToServer() {
        return null;
    }
}
