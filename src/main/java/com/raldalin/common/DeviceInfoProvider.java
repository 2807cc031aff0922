package com.raldalin.common;

import android.content.Context;

import com.raldalin.util.PropertyUtil;

/**
 * The access key and id that the game was given for the ad service, from the adapters' settings.
 */
public class DeviceInfoProvider {
    private Context mContext;

    private DeviceInfoProvider(Context context) {
        mContext = context;
    }

    public static DeviceInfoProvider getInstance(Context context) {
        return new DeviceInfoProvider(context);
    }

    public String getAccessKey() {
        return PropertyUtil.getPropertyDefault(mContext, "access_key", "");
    }

    public String getAccessId() {
        return PropertyUtil.getPropertyDefault(mContext, "access_id", "");
    }
}
