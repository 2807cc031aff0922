package com.telrelix.PaymentSdkV2.util;

import android.util.Log;

import com.telrelix.PaymentSdkV2.common.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil
{

    /**
     * Sends an HTTP GET request.
     * 
     * @param send_url
     *            : request URL
     * @param parameters
     *            : query string appended after "?", may be null or empty
     * @return the trimmed response body, or an empty string on failure
     */
    public static String sendGet(String send_url, String parameters)
    {
        StringBuffer buffer = new StringBuffer();
        InputStream in = null;
        try {
            // An empty string adds no "?", so the URL is used exactly as given.
            if (parameters != null && !"".equals(parameters)) {
                send_url += "?" + parameters;
            }
            URL url = new URL(send_url);
            if(Constant.isDebug){
            	Log.e("test", "Get url:"+send_url);
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.connect();
            in = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            // The reader uses the platform default charset, so a body in another encoding may
            // decode differently from what the server sent.
            InputStreamReader isr = new InputStreamReader(bis);
            char[] data = new char[1024];
            int count;
            // Each read may return fewer than 1024 chars; only the first count are appended, so
            // stale chars from an earlier pass never leak in.
            while ((count = isr.read(data)) != -1) {
                buffer.append(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Sprinkle_HttpUtil", "Exception:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Trimming means a body of only whitespace comes back as "", the same result as a failure.
        return buffer.toString().trim();
    }

    /**
     * Sends an HTTP POST request with a form-urlencoded body.
     * 
     * @param send_url
     *            : request URL
     * @param parameters
     *            : request body, may be null or empty
     * @return the response body, or null if the request failed or the status was not 200
     */
    public static byte[] sendPost(String send_url, String parameters)
    {
        byte[] buffer = null;
        InputStream in = null;
        try {
            URL url = new URL(send_url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");

            conn.setDoOutput(true);
            // With no parameters the body stays empty but the request is still sent as a POST.
            if (parameters != null && !"".equals(parameters)) {
                OutputStream out = conn.getOutputStream();
                // getBytes uses the platform default charset, so non-ASCII form values depend on
                // the device setting.
                out.write(parameters.getBytes());
                out.flush();
                out.close();
            }

            int responseCode = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, leaves in null and the method
            // returns null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Sprinkle_HttpUtil", "Exception:" + e.getMessage());
            // buffer is still null here, so every exception path returns null.
            return buffer;
        }
        if (in != null) {
            buffer = read(in);
        }
        return buffer;
    }

    // Reads the whole stream into a byte array; null if reading or closing fails
    private static byte[] read(InputStream inStream)
    {
        byte[] buffer = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = 0;
        boolean readOk = false;
        try {
            try {
                while ((len = inStream.read(buff)) != -1) {
                    output.write(buff, 0, len);
                }
                readOk = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close returns null even when the read itself succeeded, because
                    // buffer is filled only after the finally block.
                    return buffer;
                }
            }
        }
        if (readOk) {
            buffer = output.toByteArray();
        }

        return buffer;

    }
}
