/*
 * Builds and posts a report of per-view show and click counts stored in properties files under
 * .joysdk/data on external storage. getCountProperties picks the files, getRequestCountData turns
 * their counters into a query string, getRequestData wraps it with RequestParams, and
 * sendPostToServer posts it.
 */
package com.telrelix.PaymentSdkV2.server.count;

import android.content.Context;

import com.telrelix.PaymentSdkV2.server.BaseRequestServer;
import com.telrelix.PaymentSdkV2.server.RequestParams;
import com.telrelix.PaymentSdkV2.util.FileUtil;
import com.telrelix.PaymentSdkV2.util.HttpUtil;
import com.telrelix.PaymentSdkV2.util.JoyMarket;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.PropertyUtil;

import java.util.ArrayList;

public class CountRequestServer extends BaseRequestServer {
    private Context mContext;
    private static CountRequestServer mInstance = null;

    public CountRequestServer(Context context) {
        this.mContext = context;
    }

    /**
     * 获取CountRequestServer实例
     */
    public static CountRequestServer getInstance(Context context) {
        // Created only on the first call; later calls return the same object and ignore their
        // context argument.
        if (mInstance == null) {
            mInstance = new CountRequestServer(context);
        }
        return mInstance;
    }

    /**
     * 获取请求数据
     */
    private String getRequestCountData() {
        StringBuilder valueBuilder = new StringBuilder();
        StringBuilder dataPackagesBuilder = new StringBuilder();
        valueBuilder.append("&gift_version=" + JoyMarket.getJoyMarketVersion(mContext));
        ArrayList<String> countProperties = getCountProperties();
        // With no count files the data holds only the gift_version pair and no data_packages key.
        if ((countProperties == null) || (countProperties.isEmpty())) {
            return valueBuilder.toString();
        }
        dataPackagesBuilder.append("&data_packages=");
        for (int i = 0; i < countProperties.size(); i++) {
            String propertyName = countProperties.get(i);
            String propertyPath = FileUtil.getExternalStorageDirectory() + "/.joysdk/data/" + propertyName;
            // The package name is the file name up to its last dot, e.g. "a.properties" gives "a";
            // a name with no dot makes substring throw.
            String itemName = propertyName.substring(0, propertyName.lastIndexOf("."));
            dataPackagesBuilder.append(itemName + ",");
            ArrayList<String> listCountViews = PreferenceUtil.getInstance(mContext).getListCountViews(propertyPath);
            // A file with no views still has its name in data_packages, so the index i sent below
            // stays in line with that list.
            if ((listCountViews == null) || (listCountViews.isEmpty())) {
                continue;
            }
            for (int j = 0; j < listCountViews.size(); j++) {
                String viewName = listCountViews.get(j);
                int value_show = PreferenceUtil.getInstance(mContext).getIntPrefValue("SHOW" + viewName, propertyPath);
                int value_click = PreferenceUtil.getInstance(mContext).getIntPrefValue("CLICK" + viewName, propertyPath);
                // Each entry is view, shows, clicks and its file's index in data_packages, e.g.
                // "&values[]=banner,3,1,0" for a view in the first file.
                valueBuilder.append("&values[]=" + viewName + "," + value_show + "," + value_click + "," + i);
            }
        }
        // The trailing comma is cut, so packages a and b give "&data_packages=a,b" before the
        // other pairs; the loop ran at least once, so a comma exists.
        return dataPackagesBuilder.substring(0, dataPackagesBuilder.lastIndexOf(",")).toString() +
                valueBuilder.toString();
    }

    /**
     * 获取需要上传统计相关数据的包贴
     */
    private ArrayList<String> getCountProperties() {
        ArrayList<String> values = new ArrayList<String>();
        String[] files = FileUtil.getDirectoryFiles("/.joysdk/data");
        if ((files == null) || (files.length <= 0)) {
            return values;
        }
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            String filePath = FileUtil.getExternalStorageDirectory() + "/.joysdk/data/" + fileName;
            // user.properties is read by the diamond request instead, and files PropertyUtil
            // reports empty are not sent.
            if (fileName.equals("user.properties") || PropertyUtil.isEmptyProperty(filePath)) {
                continue;
            }
            values.add(fileName);
        }
        return values;
    }

    @Override
    protected String getRequestUrl() {
        return "http://ad.adwall-host.example/wall/data";
    }

    @Override
    protected String getRequestData() {
        return RequestParams.initRequestParams(mContext, getRequestCountData());
    }

    @Override
    public String sendGetToServer() {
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
