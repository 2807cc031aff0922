package com.raldalin.util;

/**
 * HTTP for the adapters, through the SDK's own HttpUtil.
 */
public class HttpUtil {

    /**
     * The response body, or null when the request failed.
     */
    public static String sendPost(String url, String body) {
        byte[] response = com.telrelix.PaymentSdkV2.util.HttpUtil.sendPost(url, body);
        // new String(byte[]) uses the platform default charset, UTF-8 on Android.
        return response == null ? null : new String(response);
    }
}
