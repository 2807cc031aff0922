/*
 * Starts the SDK for a game and forwards its charges; init must come before doCharge. init stores
 * the game's callback, loads the charge points, builds the pay lines, sets up the image loader and
 * records the game activity's class. It then replays one pending key-exchange result and, on a new
 * thread, fetches the ad wall configs and starts the ad manager. doCharge only hands on to
 * PaymentLogic, which reads the callback back through getCallBack.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrelix.PaymentSdkV2.Adapter.PaymentManager;
import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.Logic.PaymentLogic;
import com.telrelix.PaymentSdkV2.adwall.AdwallConfig;
import com.telrelix.PaymentSdkV2.adwall.AdwallNativeConfig;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.PropertyUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telrelix.ltfee.ads.objs.AdManager;
import telrelix.ltfee.ads.utils.Cts;

/**
 * The game's way in: init once from its Activity, then doCharge for each charge point.
 */
public class PaymentJoy {
    /**
     * Replaced by each init and null before the first one; PaymentLogic drops results while it is
     * null.
     */
    private static PaymentCb mCallBack = null;

    public static PaymentCb getCallBack() {
        return mCallBack;
    }

    public static void init(final Activity activity, PaymentCb cb) {
        mCallBack = cb;
        // The config and pay lines load on the calling thread, so a doCharge right after init can
        // find its charge point; the ad data below arrives later.
        PaymentConfig.getInstance().loadConfig(activity);
        PaymentManager.getInstance().initPays(activity, PaymentLogic.getInnerCb());
        // The check leaves an already configured loader as it is when init runs again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }

        SharedPreferences preferences = SharePrefUtil.getInstance(activity).getPreferences();
        // commit writes synchronously, so the name is stored before the steps that follow.
        preferences.edit().putString(Constant.SharePrefKey.SHARE_PREF_KEY_GAME_ACTIVITY, activity.getClass().getName()).commit();
        // A key redeemed while the game was closed is handed on once
        if (!preferences.getBoolean(Constant.SharePrefKey.SHARE_PREF_KEY_DO_OTHER_GAME_CALLBACK, true)) {
            preferences.edit().putBoolean(Constant.SharePrefKey.SHARE_PREF_KEY_DO_OTHER_GAME_CALLBACK, true).commit();
            cb.PaymentResult(preferences.getInt(Constant.SharePrefKey.SHARE_PREF_KEY_EXCHANGE_RESULT_CODE, 2), new String[]{
                    preferences.getString(Constant.SharePrefKey.SHARE_PREF_KEY_EXCHANGE_CHARGE_POINT, "-1"),
                    preferences.getString(Constant.SharePrefKey.SHARE_PREF_KEY_EXCHANGE_RESULT_MESSAGE, "")});
        }

        // Network work runs off the calling thread. setInnerCb follows the two config requests,
        // and the ad manager starts last with AdwallConfig.
        new Thread() {
            public void run() {
                AdwallConfig.getInstance().requestConfigData(activity);
                AdwallNativeConfig.getInstance().requestConfigData(activity);
                AdwallConfig.getInstance().setInnerCb(PaymentLogic.getInnerCb());

                // One map for each ad kind, listed in the same order as the kinds passed after
                // them: download, share, video.
                ArrayList<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
                Map<String, Object> download = new HashMap<String, Object>();
                download.put("lostAppsName", PreferenceUtil.getInstance(activity).getLoadingPkgs());
                download.put("lostAppsId", PreferenceUtil.getInstance(activity).getLoadingIds());
                params.add(download);
                Map<String, Object> share = new HashMap<String, Object>();
                share.put("openFacebook", Constant.isFacebookUseOurs);
                params.add(share);
                Map<String, Object> video = new HashMap<String, Object>();
                video.put("gameId", PropertyUtil.getPropertyFromAssets(activity, "unity_game_id", "", "joy_sdk.chg"));
                params.add(video);
                AdManager.getInstance().init(activity, AdwallConfig.getInstance(), params,
                        Cts.TELRELIX_DL, Cts.SHARE, Cts.VideoType.UNITY);
            }
        }.start();
    }

    public static void doCharge(Activity activity, int chgPt) {
        PaymentLogic.doCharge(activity, chgPt);
    }
}
