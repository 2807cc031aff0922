/*
 * Holds the SDK's shared constants: file names, preference key strings, integer type codes,
 * counter view names and cache folder paths, grouped into nested classes, plus a few mutable
 * static settings. Every field except those settings is a static final constant with a constant
 * initializer, so Java inlines its value into each class that reads it, and changing a value needs
 * every user recompiled. Within each group the values shown are distinct; keep them so when adding
 * entries.
 */
package com.telrelix.PaymentSdkV2.common;

public class Constant {

    /**
     * Bare file names with no directory part; the .chg names share one extension, and the rest are
     * .properties or data files.
     */
    public static final String HTTP_TEST_FILE = "adwall_json.chg";

    public static final String PAYMENT_CFG_FILE = "joy_line.chg";
    public static final String AD_CFG_PROPERTIES = "ad.properties";
    public static final String SAVE_DATA_FILE_NAME = "user.properties";
    public static final String SAVE_JSON_FILE_NAME = "json.data";
    public static final String SAVE_SHARE_IMAGE_NAME= "share_game.png";
    public static final String AD_WALL_NATIVE_CFG_FILE = "adwall_native.chg";
    /**
     * Unlike the constants, these flags and GRID_VIEW_NUM_COLUMN are not final: they start as
     * false and 1, any code may change them at runtime, and they are not inlined, so a read always
     * sees the current value.
     */
    public static boolean isDebug = false;
    public static boolean isCheckOut = false;
    public static boolean isFacebookUseOurs = false;

    /* adwall grid default column count */
    public static int GRID_VIEW_NUM_COLUMN = 1;

    /**
     * Although these nested classes are inner rather than static, their members are compile-time
     * constants, so they are read through the class name and never need a Constant instance; here
     * the payment line codes run from 0 to 3.
     */
    public class LineType {
        public static final int LINE_CHECK_OUT_PAYMENT = 0;
        public static final int LINE_FREE_PAYMENT = 1;
        public static final int LINE_FREE_CDKEY = 2;
        public static final int LINE_MIMOPAY_PAYMENT = 3;
    }

    /**
     * Each key must stay unique, since two entries with the same string would address the same
     * stored value; the entries named with _PRE have short upper-case values, unlike the full
     * lower-case keys.
     */
    public class PrefKey {
        public static final String PREF_KEY_OF_ENCRYPT_DIAMOND_NUM = "pref_key_of_encrypt_dimaond_num";
        public static final String PREF_KEY_OF_ENCRYPT_DIAMOND_ADD = "pref_key_of_encrypt_diamond_add";
        public static final String PREF_KEY_OF_ENCRYPT_DIAMOND_DECREASE = "pref_key_of_encrypt_diamond_decrease";
        public static final String PREF_KEY_VIEW_SHOW_PRE = "SHOW";
        public static final String PREF_KEY_VIEW_CLICK_PRE = "CLICK";
        public static final String PREF_KEY_VIEW_COUNT = "pref_key_view_count";
        public static final String PREF_KEY_SUCCESS_ADD_NUM_PRE = "ADD_NUM";
        public static final String PREF_KEY_SUCCESS_ADD_TYPE_TIME_PRE = "ADD_TYPE_TIME";
        public static final String PREF_KEY_SUCCESS_MIN_NUM_PRE = "MIN_NUM";
        public static final String PREF_KEY_SUCCESS_MIN_TYPE_TIME_PRE = "MIN_TYPE_TIME";
        public static final String PREF_KEY_ADWALL_SUCCESS_ADD_DIAMOND = "pref_key_adwall_success_add_diamond";
        public static final String PREF_KEY_ADWALL_SUCCESS_MIN_DIAMOND = "pref_key_adwall_success_min_diamond";
        public static final String PREF_KEY_DOWNLOAD_AD_IDS = "pref_key_download_ad_ids";
        public static final String PREF_KEY_SHARE_AD_IDS = "pref_key_share_ad_ids";
        public static final String PREF_KEY_LOADING_AD_IDS = "pref_key_loading_ad_ids";
        public static final String PREF_KEY_LOADING_AD_PACKAGES = "pref_key_loading_ad_packages";
        public static final String PREF_KEY_LOADING_AD_TIMES = "pref_key_loading_ad_times";
        public static final String PREF_KEY_OF_DOWN_MARKET_PACKAGE = "pref_key_of_down_market_package";
    }

    /**
     * Codes 1 to 3, one for each free-item destination.
     */
    public class FreeType {
        public static final int TO_TELRELIX_ADWALL = 1;
        public static final int TO_TAPJOY_ADWALL = 2;
        public static final int TO_VIDEO_AD = 3;
    }

    /**
     * Only two display codes exist, 1 and 2.
     */
    public class AdShowType {
        public static final int AD_SHOW_TYPE_BANNER = 1;
        public static final int AD_SHOW_TYPE_ICON = 2;
    }

    /**
     * Action codes start at 2; only 2 and 3 are defined in this class.
     */
    public class AdActionType {
        public static final int AD_ACTION_TYPE_SHARE = 2;
        public static final int AD_ACTION_TYPE_EARN = 3;
    }

    /**
     * These ids are negative, so they can never equal an id that is zero or positive.
     */
    public class ADIds {
        public static final int CURRENT_GAME_SHARE = -110;
        public static final int CURRENT_GAME_PURCHARS = -111;
        public static final int CURRENT_GAME_VIDEO = -112;
    }

    /**
     * Keys that sit apart from PrefKey; the exchange result is kept as two entries, a code and a
     * message, under separate keys.
     */
    public class SharePrefKey {

        public static final String SHARE_PREF_KEY_OF_DEFINED_CGPTS = "defined";
        public static final String SHARE_PREF_KEY_HAS_SHOW_TIP = "share_pref_key_has_show_tip";
        public static final String SHARE_PREF_KEY_OF_CAN_REMOVE_AD = "can_remove_ad";

        public static final String SHARE_PREF_KEY_GAME_ACTIVITY = "share_pref_key_game_activity";
        public static final String SHARE_PREF_KEY_GAME_HAS_GIFT = "share_pref_key_game_has_gift";
        public static final String SHARE_PREF_KEY_EXCHANGE_CHARGE_POINT = "share_pref_key_exchange_charge_point";
        public static final String SHARE_PREF_KEY_USED_CDKEY = "share_pref_key_used_cdkey";
        public static final String SHARE_PREF_KEY_USED_GIFT_ID = "share_pref_key_used_gift_id";

        // 游戏回调
        public static final String SHARE_PREF_KEY_DO_UNITY_GAME_CALLBACK = "share_pref_key_do_unity_game_callback";
        public static final String SHARE_PREF_KEY_DO_OTHER_GAME_CALLBACK = "share_pref_key_do_other_game_callback";
        public static final String SHARE_PREF_KEY_IS_UNITY_GAME = "share_pref_key_is_unity_game";

        // 兑换结果
        public static final String SHARE_PREF_KEY_EXCHANGE_RESULT_CODE = "share_pref_key_exchange_result_code";
        public static final String SHARE_PREF_KEY_EXCHANGE_RESULT_MESSAGE = "share_pref_key_exchange_result_message";
    }

    /**
     * Mixes three key strings for jump and gift data with three download-market type codes
     * numbered 1 to 3.
     */
    public class JoyMarket {
        public static final String PREF_KEY_OF_DOWN_MARKET_TYPE = "dowm_market_type";
        public static final String PREF_KEY_OF_CHGPT_FOR_JUMP = "chgpt_for_jump";
        public static final String PREF_KEY_OF_GIFT_ID_FOR_JUMP = "gift_id_for_jump";
        public static final String PREF_KEY_OF_GIFT_COUNT = "gift_count";
        public static final int DOWN_MARKET_BY_DEFAULT_TYPE = 1;
        public static final int DOWN_MARKET_BY_CHGPT_TYPE = 2;
        public static final int DOWN_MARKET_BY_GIFT_ID_TYPE = 3;
    }

    /**
     * Orientation codes, with landscape as 0 and portrait as 1.
     */
    public class ScreenOrientation {
        public static final int LANDSCAPE = 0;
        public static final int PORTRAIT = 1;
    }

    /**
     * Names for the counted views and actions; each string here is distinct from the others in
     * this group.
     */
    public class CountView {
        public static final String ADWALL_VIEW_OF_BUY_BUTTON = "adwall_buy_button";
        public static final String ADWALL_VIEW_OF_TOAST_VIEW = "adwall_toast_view";
        public static final String ADWALL_VIEW_OF_TOAST_TIP_VIEW = "adwall_toast_tip_view";
        public static final String ADWALL_VIEW_OF_TOAST_CLOSE_VIEW = "adwall_toast_close_view";
        public static final String EXCHANGE_REDEEM_BUTTON_VIEW = "exchange_redeem_button";
        public static final String EXCHANGE_REDEEM_SUCCESS_VIEW = "exchange_redeem_success";
        public static final String EXCHANGE_REDEEM_FAIL_VIEW = "exchange_redeem_fail";
        public static final String EXCHANGE_AUTO_REDEEM_SUCCESS_VIEW = "exchange_auto_redeem_success";
        public static final String EXCHANGE_AUTO_REDEEM_FAIL_VIEW = "exchange_auto_redeem_fail";
        public static final String EXCHANGE_AUTO_REDEEM_BUTTON_VIEW = "exchange_auto_redeem_button";
        public static final String EXCHANGE_USER_REDEEM_SUCCESS_VIEW = "exchange_user_redeem_success";
        public static final String EXCHANGE_USER_REDEEM_FAIL_VIEW = "exchange_user_redeem_fail";
        public static final String EXCHANGE_USER_REDEEM_BUTTON_VIEW = "exchange_user_redeem_button";
        public static final String EXCHANGE_KEY_REPEAT_COUNT = "exchange_key_repeat_count";
        public static final String DOWNLOAD_MARKET_SUCCESS = "download_market_success";
        public static final String EXCHANGE_REDEEM_REQUEST_SERVER_FAIL = "exchange_request_fail";
        public static final String JUMP_TO_EXCHANGE_PAGE_BY_CHGPT = "to_exchange_by_chgpt";
        public static final String JUMP_TO_EXCHANGE_PAGE_FROM_MARKET = "to_exchange_from_market";
        public static final String JUMP_TO_MARKET_APP_GAME_GIFTS_COUNT = "app_game_gifts";
        public static final String JUMP_TO_MARKET_APP_GIFT_DETAILS_BY_CHGPT = "gift_details_by_chgpt";
        public static final String JUMP_TO_MARKET_APP_GIFT_DETAILS_BY_GIFT_ID = "gift_details_by_id";
        public static final String MORE_GIFT_FLOW_VIEW = "more_gift_flow";
        public static final String MORE_GIFT_BUTTON_VIEW = "more_gift_button";
        public static final String PLAY_GAME_COUNT = "play_game";
        public static final String DOWNLOAD_MARKET_APP_COUNT = "download_market_app";
        public static final String OPEN_EXCHANGE_FROM_NEW_INTENT = "open_exchange_from_new_intent";
        public static final String OPEN_EXCHANGE_FROM_ON_CREATE = "open_exchange_from_on_create";
    }

    /**
     * Inject type codes from 0 to 3, with 0 as the normal case.
     */
    public class InjectType {
        public static final int INJECT_FOR_NORMAL_TYPE = 0;
        public static final int INJECT_FOR_LT_PAYMENT = 1;
        public static final int INJECT_FOR_CHECKOUT_PAYMENT = 2;
        public static final int INJECT_FOR_OTHER_PAYMENT = 3;
    }

    /**
     * Each path starts with a slash and shares the "/.joysdk" prefix, so it can be appended to a
     * base directory without adding a separator.
     */
    public class CachePaths {
        public static final String JOY_SDK_USER_DATA_FOLDER = "/.joysdk/data";
        public static final String JOY_SDK_JSON_DATA_FOLDER = "/.joysdk/json";
        public static final String JOY_SDK_SHARE_IMAGES_FOLDER = "/.joysdk/share";
        public static final String JOY_SDK_DOWNLOAD_IMAGES_FOLDER = "/.joysdk/download/images";
    }

    /**
     * Counted in days and stored as an int; 3 days is 259,200,000 ms, which fits an int, but
     * turning 25 or more days into milliseconds with int arithmetic would overflow, so long
     * arithmetic is needed.
     */
    public static final int LOADING_TIME_OUT_DAYS = 3;
    public static final String JOY_SDK_ENCRYPT_SEED = "joy";
}
