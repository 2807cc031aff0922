/*
 * Shows a full-screen ad wall where the user can spend diamonds on a charge point or earn more by
 * downloading or sharing listed games. onCreate reads the charge point from the intent and the
 * diamond count and ad lists from AdwallLogic. It then picks a landscape or portrait layout and
 * binds the views by numeric id. Item clicks pass the item to AdwallLogic.doFree, and results
 * arrive later through FreeResult, which refreshes the diamond count and drops the finished item.
 * Click and view counts go through PreferenceUtil, and closing without a purchase sends a result
 * to the payment callback in onDestroy.
 */
package com.telrelix.PaymentSdkV2.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.Logic.PaymentLogic;
import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.adwall.AdResultCb;
import com.telrelix.PaymentSdkV2.adwall.AdwallCfgData;
import com.telrelix.PaymentSdkV2.adwall.AdwallLogic;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.FileUtil;
import com.telrelix.PaymentSdkV2.util.ImageUtil;
import com.telrelix.PaymentSdkV2.util.JoyMarket;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;
import com.telrelix.PaymentSdkV2.view.AdwallHLayoutView;
import com.telrelix.PaymentSdkV2.view.AdwallVLayoutView;
import com.telrelix.PaymentSdkV2.view.adpater.RecyclerViewAdapter;
import com.telrelix.PaymentSdkV2.view.interfaces.MyItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;
import net.frederico.showtipsview.ShowTipsViewInterface;

public class AdWallActivity extends Activity implements View.OnClickListener, AdResultCb {
    private static final String TAG = AdWallActivity.class.getSimpleName();
    /**
     * Overwritten in onCreate by getScreenOrientation, which returns only landscape or portrait,
     * so the default branch of onCreate's layout switch is never reached.
     */
    private static int CURRENT_SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    /**
     * Posted to mHandler with a 1000 ms delay, either from onResume or from the last step of the
     * tip tour.
     */
    private static final int MSG_OF_SHOW_TOAST = 0x0010;

    /**
     * Intent extra holding the charge point id; initArgs reads it with -1 as the fallback.
     */
    public static final String EXTRA_OF_PAY_PARAM_CHARGE_POINT = "extra_of_pay_param_charge_point";

    private int chgPt;
    /**
     * Price of chgPt from PaymentLogic, compared with diamondNum when the buy button is pressed.
     */
    private int ptPirce;
    /**
     * Indexed directly by the layout position passed to the item click listener, and shrunk by
     * doRemoveAdItem when a free action succeeds.
     */
    private ArrayList<AdwallCfgData.AdItem> adItemList;
    private ArrayList<AdwallCfgData.AdItem> nativeItemList;
    private int diamondNum;
    private int screenWidth, screenHeight;
    /**
     * Set only when the buy button starts a charge, so that onDestroy skips its not-paid callback.
     */
    private boolean hasDoCallBack = false;
    /**
     * Loaded in onResume from the persisted flag; false means the tip tour has not run yet.
     */
    private boolean isShowTip = true;
    private ShowTipsView mShowTipsView = null;

    //View Variable
    private TextView mDiamondView;
    private ImageView mCloseView;
    private Button mBuyButton;
    private RecyclerView mRecyclerView;
    private ImageView mAddView;

    private SharedPreferences mPreferences;

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerViewAdapter mRecyclerLinearAdapter;
    /**
     * Static, so it is shared by every instance of the activity and reassigned by each initArgs
     * call.
     */
    private static ImageLoader mImageLoader;
    private static DisplayImageOptions mDisplayImageOptions;

    private LinearLayout mToastLayout;
    private TextView mToastTipView;
    private TextView mToastCloseView;

    /**
     * Set to true on every onResume, so the toast check in mHandler effectively depends on
     * isShowToast alone.
     */
    private boolean isHasGift = false;
    /**
     * Ensures the toast animation runs at most once per activity instance, even if several delayed
     * messages arrive.
     */
    private boolean isShowToast = false;

    /**
     * Runs on the main thread, so the toast animation and counter updates can touch views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_OF_SHOW_TOAST:
                    if (!isShowToast && isHasGift) {
                        showToastView();
                        // Counts the toast display with plus set to true, once per instance
                        // because of the guard above.
                        doCountViews("adwall_toast_view", true);
                        isShowToast = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private MyItemClickListener onAdItemClickListener = new MyItemClickListener() {
        @Override
        public void onItemClickListener(View v, int layoutPosition) {
            // Assumes adapter positions line up with adItemList indices, which doRemoveAdItem
            // keeps in step by notifying the adapter.
            AdwallCfgData.AdItem clickAdItem = adItemList.get(layoutPosition);
            switch (clickAdItem.actionType) {
                case Constant.AdActionType.AD_ACTION_TYPE_SHARE:
                    // For share items the banner or icon image is first loaded synchronously and
                    // saved to a file, and the returned name is passed along with the item.
                    AdwallLogic.getInstance(AdWallActivity.this, AdWallActivity.this).doFree(clickAdItem, doSaveShareImage(clickAdItem));
                    break;
                case Constant.AdActionType.AD_ACTION_TYPE_EARN:
                    AdwallLogic.getInstance(AdWallActivity.this, AdWallActivity.this).doFree(clickAdItem);
                    break;
                default:
                    break;
            }
            //Update the Views Count
            doCountViews(clickAdItem);
        }
    };

    /**
     * Removes only the first item whose adId matches and notifies the adapter at that index; the
     * break stops the loop, so any duplicates stay in the list.
     */
    private void doRemoveAdItem(String adId) {
        for (int i = 0; i < adItemList.size(); i++) {
            AdwallCfgData.AdItem tempAd = adItemList.get(i);
            if (tempAd.adId.equals(adId)) {
                adItemList.remove(i);
                mRecyclerLinearAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Returns an empty string for items that are not share actions; otherwise it returns whatever
     * ImageUtil.saveBitmapToSd returns for the loaded image.
     */
    private String doSaveShareImage(AdwallCfgData.AdItem adItem) {
        String imageName = "";
        if (adItem.actionType == Constant.AdActionType.AD_ACTION_TYPE_SHARE) {
            String url = "";
            // Show types other than banner and icon leave url empty.
            switch (adItem.showType) {
                case Constant.AdShowType.AD_SHOW_TYPE_BANNER:
                    url = adItem.bannerUrl;
                    break;
                case Constant.AdShowType.AD_SHOW_TYPE_ICON:
                    url = adItem.iconUrl;
                    break;
                default:
                    break;
            }
            Bitmap mBitmap = null;
            try {
                mBitmap = mImageLoader.loadImageSync(
                        url,
                        mDisplayImageOptions);
            } catch (Exception e) {
                if (Constant.isDebug) {
                    e.printStackTrace();
                }
            }
            // Always writes to the same file path, so each share overwrites the previously saved
            // image.
            imageName = ImageUtil.saveBitmapToSd(mBitmap, FileUtil.createFile("/.joysdk/share/share_game.png"));
        }
        return imageName;
    }

    /**
     * Must run before getScreenOrientation and the layout builders in onCreate, because both read
     * screenWidth and screenHeight.
     */
    private void initArgs() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        //Get Payment Params
        chgPt = getIntent().getIntExtra(EXTRA_OF_PAY_PARAM_CHARGE_POINT, -1);
        ptPirce = PaymentLogic.getChgPtPrice(chgPt);
        diamondNum = AdwallLogic.getInstance(this, this).getDiamondNum(this);
        adItemList = AdwallLogic.getInstance(this, this).getAdItemList(this);
        nativeItemList = AdwallLogic.getInstance(this, this).getNativeAdItemList();

        mPreferences = SharePrefUtil.getInstance(this).getPreferences();

        mImageLoader = ImageLoader.getInstance();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
        // memory at the cost of the alpha channel.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Needs findViews to have run first; otherwise every view field is still null.
     */
    private void initViews() {
        mDiamondView.setText(String.valueOf(diamondNum));
        mCloseView.setOnClickListener(this);
        mAddView.setOnClickListener(this);
        mBuyButton.setOnClickListener(this);

        // The toast stays hidden here; showAnimation makes it visible when the delayed message
        // fires.
        mToastTipView.setText("Go To Get Free Gifts");
        mToastLayout.setOnClickListener(this);
        mToastCloseView.setOnClickListener(this);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerLinearAdapter = new RecyclerViewAdapter(this, adItemList, nativeItemList, screenHeight, screenWidth);
        mRecyclerLinearAdapter.setOnItemClickListener(onAdItemClickListener);
        mRecyclerView.setAdapter(mRecyclerLinearAdapter);
    }

    /**
     * These ids must match the cases in onClick and in the tip callback (6 and 16), and the layout
     * set in onCreate must provide them.
     */
    private void findViews() {
        mDiamondView = (TextView) findViewById(6);
        mCloseView = (ImageView) findViewById(7);
        mAddView = (ImageView) findViewById(8);
        mBuyButton = (Button) findViewById(16);
        mRecyclerView = (RecyclerView) findViewById(4096);
        mToastLayout = (LinearLayout) findViewById(133);
        mToastTipView = (TextView) findViewById(134);
        mToastCloseView = (TextView) findViewById(135);
    }

    @Override
    public void onClick(View v) {
        // Cases follow the ids bound in findViews: close, buy, the toast body and the toast close
        // label.
        switch (v.getId()) {
            case 7:
                finish();
                break;
            case 16:
                // Counted with plus set to false for each tap; onDestroy records the same key with
                // plus set to true.
                doCountViews("adwall_buy_button", false);
                // diamonds earned on the wall since it opened count too
                diamondNum = AdwallLogic.getInstance(this, this).getDiamondNum(this);
                // For example, with a price of 50, a balance of 60 starts the charge and closes
                // the wall, while 40 shows the not-enough toast.
                if (diamondNum >= ptPirce) {
                    PaymentLogic.doCharge(this, chgPt);
                    // Set before finish so that onDestroy does not also report an unpaid result.
                    hasDoCallBack = true;
                    finish();
                } else {
                    Toast.makeText(this, "Your Diamonds Is Not Enough! Go To Earn Some!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 133:
                doCountViews("adwall_toast_tip_view", false);
                JoyMarket.JumpToJoyMarket(this);
                // clearAnimation is needed because the show animation uses fillAfter and would
                // otherwise keep drawing the toast in its final state.
                mToastLayout.clearAnimation();
                mToastLayout.setVisibility(View.GONE);
                finish();
                break;
            case 135:
                doCountViews("adwall_toast_close_view", false);
                closeToastView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initArgs();
        // Runs after initArgs, because the fallback in getScreenOrientation compares the screen
        // sizes that initArgs fills in.
        CURRENT_SCREEN_ORIENTATION = getScreenOrientation();
        switch (CURRENT_SCREEN_ORIENTATION) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setContentView(AdwallHLayoutView.getInstance().getLayoutView(this, screenHeight, screenWidth));
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setContentView(AdwallVLayoutView.getInstance().getLayoutView(this, screenHeight, screenWidth));
                break;
            default:
                break;
        }
        findViews();
        initViews();
    }

    /**
     * An explicitly requested landscape or portrait wins; otherwise the sizes decide, so 1920x1080
     * gives landscape, and a square screen gives portrait because the comparison is strict.
     */
    private int getScreenOrientation() {
        int orientation;
        int requestedOrientation = this.getRequestedOrientation();
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                if (screenWidth > screenHeight) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;
        }
        return orientation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counts each image name the adapter reports as shown with plus set to true; a null or
        // empty set is skipped by that overload.
        doCountViews(mRecyclerLinearAdapter.getShowCountImageName());
        doCountViews("adwall_buy_button", true);

        // Only when no charge was started, the callback, if one is registered, gets result code 2
        // with "-1" and an empty string.
        if (!hasDoCallBack) {
            PaymentCb callback = PaymentLogic.getPaymentCb();
            if (callback != null) {
                Log.e(TAG, "result callback is not null!");
                callback.PaymentResult(2, new String[]{String.valueOf(-1), ""});
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets AdwallLogic react to the user returning, for example from a download or share
        // screen.
        AdwallLogic.getInstance(this, this).doResume();
        // The first resume without the stored flag runs the tip tour and saves the flag with
        // commit, so the tour happens once; later resumes schedule the toast after 1000 ms.
        isShowTip = mPreferences.getBoolean("share_pref_key_has_show_tip", false);
        isHasGift = true;
        if (!isShowTip) {
            addShowTips(mDiamondView, "Your Owned Diamonds", "You can get more diamonds by download or share games, then can buy some items in your game!", "Next");
            mPreferences.edit().putBoolean("share_pref_key_has_show_tip", true).commit();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_OF_SHOW_TOAST, 1000);
        }

    }

    @Override
    protected void onStart() {
        // Notifies AdwallLogic before super.onStart; onStop notifies it after super.onStop.
        AdwallLogic.getInstance(this, this).doStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdwallLogic.getInstance(this, this).doStop();
    }

    @Override
    public void FreeResult(final int mode, final ArrayList<String> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list != null && !list.isEmpty()) {
                    String adId = list.get(0);
                    if (!adId.equals(String.valueOf(Constant.ADIds.CURRENT_GAME_SHARE)) &&
                            !adId.equals(String.valueOf(Constant.ADIds.CURRENT_GAME_VIDEO))) {
                        AdwallCfgData.AdItem currentItem = AdwallLogic.getInstance(AdWallActivity.this, AdWallActivity.this).getAdItem(adId);
                        switch (currentItem.actionType) {
                            case Constant.AdActionType.AD_ACTION_TYPE_EARN:
                                switch (mode) {
                                    case 3:
                                        mDiamondView.setText(String.valueOf(AdwallLogic.getInstance(AdWallActivity.this, AdWallActivity.this).getDiamondNum(AdWallActivity.this)));
                                        doRemoveAdItem(adId);
                                        Toast.makeText(AdWallActivity.this, "Download Success！", Toast.LENGTH_LONG).show();
                                        break;
                                }
                                break;
                            case Constant.AdActionType.AD_ACTION_TYPE_SHARE:
                                switch (mode) {
                                    case 3:
                                        mDiamondView.setText(String.valueOf(AdwallLogic.getInstance(AdWallActivity.this, AdWallActivity.this).getDiamondNum(AdWallActivity.this)));
                                        doRemoveAdItem(adId);
                                        Toast.makeText(AdWallActivity.this, "Share Success!", Toast.LENGTH_LONG).show();
                                        break;
                                    case 0:
                                        Toast.makeText(AdWallActivity.this, "Share Failed!", Toast.LENGTH_LONG).show();
                                        break;
                                    case -1:
                                        Toast.makeText(AdWallActivity.this, "Share Canceled!", Toast.LENGTH_LONG).show();
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the view 8 pixels horizontally over 300 ms; CycleInterpolator(counts) turns this into
     * counts full sine oscillations, so counts 2 gives two left-right shakes.
     */
    private Animation shakeAnimation(int counts, long startOffset) {
        Animation translateAnimation = new TranslateAnimation(0, 8, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(300);
        translateAnimation.setStartOffset(startOffset);
        return translateAnimation;
    }

    /**
     * Slides the view up from one of its own heights below into place; it becomes visible when the
     * animation starts, and fillAfter keeps the final position.
     */
    private Animation showAnimation(final View view, long startOffset) {
        TranslateAnimation showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(startOffset);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return showAnimation;
    }

    /**
     * Slides the view down by its own height and then sets it to INVISIBLE rather than GONE, so it
     * keeps its space in the layout.
     */
    private Animation closeAnimation(final View view, long startOffset) {
        TranslateAnimation closeAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
        );
        closeAnimation.setDuration(300);
        closeAnimation.setStartOffset(startOffset);
        closeAnimation.setFillAfter(true);
        closeAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return closeAnimation;
    }

    private void showToastView() {
        // AnimationSet(false) lets each child keep its own interpolator; the shake starts at 500
        // ms, after the 300 ms slide has finished.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(showAnimation(mToastLayout, 0));
        animationSet.addAnimation(shakeAnimation(2, 500));
        mToastLayout.startAnimation(animationSet);
    }

    private void closeToastView() {
        mToastLayout.startAnimation(closeAnimation(mToastLayout, 0));
    }

    /**
     * Takes the image name by cutting the absUrl prefix off the banner or icon URL, then counts it
     * with plus set to false; other show types are not counted.
     */
    private void doCountViews(AdwallCfgData.AdItem adItem) {
        String imageName = "";
        switch (adItem.showType) {
            case Constant.AdShowType.AD_SHOW_TYPE_BANNER:
                imageName = adItem.bannerUrl.substring(adItem.absUrl.length());
                PreferenceUtil.getInstance(this).updateCountViews(imageName, false);
                break;
            case Constant.AdShowType.AD_SHOW_TYPE_ICON:
                imageName = adItem.iconUrl.substring(adItem.absUrl.length());
                PreferenceUtil.getInstance(this).updateCountViews(imageName, false);
                break;
        }
    }

    private void doCountViews(String key, boolean plus) {
        PreferenceUtil.getInstance(this).updateCountViews(key, plus);
    }

    /**
     * Records each key with plus set to true; a null or empty set changes nothing.
     */
    private void doCountViews(Set<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            PreferenceUtil.getInstance(this).updateCountViews(key, true);
        }
    }

    /**
     * Builds a chained tour: the diamond view tip leads to the adapter's tip view, which leads to
     * the buy button, whose Got It schedules the toast. If the adapter returns no tip view, the
     * chain stops and the toast is never scheduled from here.
     */
    private void addShowTips(final View view, String title, String des, String btn) {
        mShowTipsView = new ShowTipsBuilder(this)
                .setTarget(view)
                .setTitle(title)
                .setDescription(des)
                .setButtonText(btn)
                .setDelay(200)
                .build();

        mShowTipsView.setCallback(new ShowTipsViewInterface() {
            @Override
            public void gotItClicked() {
                if (view != null) {
                    // Dispatches on the id of the view that the tip just highlighted, to choose
                    // the next step.
                    switch (view.getId()) {
                        case 6:
                            View target = mRecyclerLinearAdapter.getTipView();
                            if (target != null) {
                                addShowTips(target, "Get Free Diamonds", "Download or share games to get free diamonds! ", "Next");
                            }
                            break;
                        // id of the adapter's tip view
                        case 97:
                            addShowTips(mBuyButton, "Buy Button", "You can buy the item you like when your diamonds is enough! but if it's not enough you can do the following free items to earn some!", "Got It");
                            break;
                        case 16:
                            mHandler.sendEmptyMessageDelayed(MSG_OF_SHOW_TOAST, 1000);
                            break;
                    }
                }
            }
        });
        mShowTipsView.show(this);
    }
}
