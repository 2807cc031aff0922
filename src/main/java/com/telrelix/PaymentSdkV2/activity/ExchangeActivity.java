/*
 * Runs a redeem screen for gift keys: it loads the gift list, checks a key locally against each
 * gift's key list, records the outcome and reports it to the game. The key arrives from a market
 * intent or from user input. Both paths pass through mHandler: a gift-data result
 * (GIFTS_SUCCESS/FAILED) may chain into a key result (CDKEY_SUCCESS/FAILED), which shows a dialog
 * and calls doCallBack. Used keys and used gift ids are kept in SharedPreferences as pipe-joined
 * strings, and the lists are rebuilt from them on every read. The flags isAutoRedeem and
 * isUserDoRedeem decide whether arriving gift data should continue into a redeem.
 */
package com.telrelix.PaymentSdkV2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.gifts.GiftsData.GiftItem;
import com.telrelix.PaymentSdkV2.gifts.GiftsDataConfig;
import com.telrelix.PaymentSdkV2.server.RequestServerInterface;
import com.telrelix.PaymentSdkV2.util.ImageUtil;
import com.telrelix.PaymentSdkV2.util.JoyMarket;
import com.telrelix.PaymentSdkV2.util.JsonUtil;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;
import com.telrelix.PaymentSdkV2.view.BaseView;
import com.telrelix.PaymentSdkV2.view.ExchangeHLayoutView;
import com.telrelix.PaymentSdkV2.view.ExchangeVLayoutView;
import com.telrelix.PaymentSdkV2.view.adpater.RecyclerGiftAdapter;
import com.telrelix.PaymentSdkV2.view.interfaces.MyItemClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * cdkey兑换界面
 * 本地校验cdkey：已使用过的和空的cdkey不进行兑换；
 * cdkey匹配到礼品包后记录兑换结果，游戏运行时直接回调，否则写入SP
 */
public class ExchangeActivity extends Activity {
	
	private static final String TAG = ExchangeActivity.class.getSimpleName();
	
	/**
	 * Bundle keys the verification thread uses to attach status, charge point and reason to its
	 * result message.
	 */
	private static final String MSG_EXTRA_OF_CDKEY_VERIFY_STATUS = "msg_extra_of_cdkey_verify_status";
	
	private static final String MSG_EXTRA_OF_CDKEY_VERIFY_CHGPT = "msg_extra_of_cdkey_verify_chgpt";
	
	private static final String MSG_EXTRA_OF_CDKEY_VERIFY_REASON = "msg_extra_of_cdkey_verify_reason";
	
	/**
	 * Message codes handled by mHandler; a gifts result can re-post one of the two cdkey codes, so
	 * the order of cases matters only through these re-posts.
	 */
	private static final int REQUEST_CDKEY_SERVER_SUCCESS = 16;
	
	private static final int REQUEST_CDKEY_SERVER_FAILED = 17;
	
	private static final int REQUEST_GIFTS_SERVER_SUCCESS = 18;
	
	private static final int REQUEST_GIFTS_SERVER_FAILED = 19;
	
	/**
	 * Intent extras read in doCountJumpToHere and onResume; the market flag defaults to true when
	 * absent, the charge point to -1.
	 */
	public static final String EXTRA_EXCHANGE_OF_COME_FROM_MARKET = "extra_exchange_of_come_from_market";
	
	public static final String EXTRA_EXCHANGE_OF_CDKEY_FROM_MARKET = "extra_exchange_of_cdkey_from_market";
	
	public static final String EXTRA_EXCHANGE_OF_COME_FROM_CHGPT = "extra_exchange_of_come_from_chgpt";
	
	public static final String EXTRA_EXCHANGE_OF_CHARGE_POINT = "extra_exchange_of_charge_point";
	
	public static final String EXTRA_FROM_MORE_GIFT = "extra_from_more_gift";
	
	/** 当前横竖屏状态  0为横屏  1为竖屏*/
	private static int CURRENT_SCREEN_ORIENTATION=Constant.ScreenOrientation.LANDSCAPE;
	
	/** 当前的chargPoint*/
	private int mChgPt=-1;
	
	/** 获取gamename */
	private String mGameActName;
	
	/**
	 * Shared store for used keys, used gift ids, the game activity name and exchange results
	 * written when the game is not running.
	 */
	private SharedPreferences mPreferences;
	
	/** 礼品包数据 */
	private ArrayList<GiftItem> mGiftItems = null;
	
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
	
	private RecyclerGiftAdapter mGiftAdapter = null;
	
	private RecyclerView mRecyclerView;

	private TextView mDiamondView;
	
	private EditText mCdkeyView;
	
	private Button mRedeemButton;
	
	private Button mMoreGiftButton;
	
	private ImageView mCloseView;
	
	private LinearLayout mCDKeyProgressLayout;
	
	private TextView mCDKeyTipView;
	
	private LinearLayout mGiftProgressLayout;
	
	private TextView mGiftTipView;
	
	private int mDiamondNum;
	
	private int screenHeight;
	
	private int screenWidth;
	
	/**
	 * Key taken from the market intent in onResume; the gifts cases re-check it with verifyCdkey
	 * before chaining into a redeem.
	 */
	private String mCdkey = "";
	
	/** 是不是从市场进来的*/
	private boolean isComingFromMarket = true;
	
	/** 是不是从GIFT更多礼品进来的 */
	private boolean isComingFromMoreGift = false;
	
	/** 是不是通过计费点进来的 */
	private boolean isComingFromChgpt = false;
	
	/** 是不是成功兑换了 */
	private boolean isExcangeSuccess = false;
	
	/** 是不是用户手动兑换*/
	private boolean isUserDoRedeem = false;
	
	/** 是不是需要自动兑换*/
	private boolean isAutoRedeem = true;
	
	/** a request that ends after onDestroy shows nothing on the closed screen */
	private boolean isScreenDestroyed = false;
	
	/**
	 * The Handler is built during construction on the main thread, so messages posted from the
	 * worker threads are handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// After onDestroy, late results from worker threads are dropped so no dialog opens on
			// a finished activity.
			if(isScreenDestroyed){
				return;
			}
			
			switch (msg.what) {
			case REQUEST_CDKEY_SERVER_SUCCESS:
				if(Constant.isDebug){ Log.e("test", "Request CDKEY success!"); }
				setCDKeyProgressShow(false, "");
				// The key is read from the text field, not from mCdkey; onResume copies the market
				// key into that field, so both paths end up here.
				String cdkey = mCdkeyView.getText().toString();
				GiftItem item = null;
				if(getIntent().getIntExtra(EXTRA_EXCHANGE_OF_CHARGE_POINT, -1)!=-1){ // else each key finds its own gift
					item = getGiftItemByChgPt(mChgPt);
				}else{
					item = getGiftItemByCdkey(cdkey);
					if(item!=null){
						// A key-matched gift supplies the charge point later passed to doCallBack,
						// e.g. chargPt "3" gives mChgPt 3.
						mChgPt = Integer.valueOf(item.chargPt).intValue();
					}
				}
				if(item!=null ){
					ArrayList<String> keys = item.keyList;
					if(keys!=null && !keys.isEmpty()){
						// Only a key listed in the chosen gift's keyList counts as a success; with
						// a charge-point gift, a key belonging to another gift fails here.
						if(keys.contains(cdkey)){
							// Set before doCallBack so the result is stored when the game is not
							// running, and so onDestroy does not also report a failure.
							isExcangeSuccess = true;
							if(isUserDoRedeem){
								doCountViews(ExchangeActivity.this, "exchange_user_redeem_success", false);
							}else{
								doCountViews(ExchangeActivity.this, "exchange_auto_redeem_success", false);
							}
							// The key and gift id are persisted before doUpdateSelectItem, which
							// reads the stored key list to decide whether the gift is fully
							// exchanged.
							saveCdkey(cdkey);
							
							JsonUtil.getInstance(ExchangeActivity.this).addItemIntoJson(item, cdkey);
							saveGiftId(item.giftId);
							showRedeemSuccessDialog(ExchangeActivity.this, item.giftName, item.giftDesc);
							if(Constant.isDebug){  Log.e("test", "item:"+item.toString()+", chgpt:"+mChgPt+", cdkey:"+cdkey); }
							doUpdateSelectItem(item.giftId, cdkey);
							doCallBack(1, mChgPt, "");
							break;
						}else{
							if(isUserDoRedeem){
								doCountViews(ExchangeActivity.this, "exchange_user_redeem_fail", false);
							}else{
								doCountViews(ExchangeActivity.this, "exchange_auto_redeem_fail", false);
							}
							showRedeemFailDialog(ExchangeActivity.this, "The key is invalid, please try a new one!");
							break;
						}
					}else{
						if(isUserDoRedeem){
							doCountViews(ExchangeActivity.this, "exchange_user_redeem_fail", false);
						}else{
							doCountViews(ExchangeActivity.this, "exchange_auto_redeem_fail", false);
						}
						showRedeemFailDialog(ExchangeActivity.this, "The key is invalid, please try a new one!");
						break;
					}
				}else{
					if(isUserDoRedeem){
						doCountViews(ExchangeActivity.this, "exchange_user_redeem_fail", false);
					}else{
						doCountViews(ExchangeActivity.this, "exchange_auto_redeem_fail", false);
					}
					showRedeemFailDialog(ExchangeActivity.this, "The key is invalid, please try a new one!");
					break;
				}
			// Every branch of the success case ends in break, so control never falls through into
			// this failure case.
			case REQUEST_CDKEY_SERVER_FAILED:
				if(Constant.isDebug){ Log.e("test", "Request CDKEY failed!"); }
				setCDKeyProgressShow(false, "");
				doCountViews(ExchangeActivity.this, "exchange_request_fail", false);
				showRedeemFailDialog(ExchangeActivity.this, "Server verification failed! Please check your network and try again!");
				break;
			case REQUEST_GIFTS_SERVER_SUCCESS:
				if(Constant.isDebug){ Log.e("test", "Request GIFTS success!  do auto redeem!");}
				setGiftProgressShow(false, "");
				// Reloads from GiftsDataConfig, which the worker thread has just filled.
				mGiftItems = getGiftItems();
				if(mGiftItems!=null){ initRecyclerView(); }
				// Chains into the key check for a user tap, or for a pending market key once
				// auto-redeem has been consumed. Example: onResume queues GIFTS_SUCCESS and then
				// clears isAutoRedeem before this message runs, so a fresh, unused market key
				// passes the test.
				if((!isAutoRedeem && verifyCdkey(mCdkey)) || isUserDoRedeem){
					if(isUserDoRedeem){
						doCountViews(ExchangeActivity.this, "exchange_user_redeem_button", false);
					}else{
						doCountViews(ExchangeActivity.this, "exchange_auto_redeem_button", false);
					}
					mHandler.sendEmptyMessage(REQUEST_CDKEY_SERVER_SUCCESS);
				}
				break;
			case REQUEST_GIFTS_SERVER_FAILED:
				if(Constant.isDebug){ Log.e("test", "Request GIFTS failed!");}
				setGiftProgressShow(false, "");
				// Reports a key failure only when a redeem was actually waiting on this gift
				// request.
				if((!isAutoRedeem && verifyCdkey(mCdkey)) || isUserDoRedeem){
					mHandler.sendEmptyMessage(REQUEST_CDKEY_SERVER_FAILED);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Marks only the tapped item as selected, clears the others, and opens the market page for
	 * that gift when its id is not blank.
	 */
	private MyItemClickListener mGiftItemClickListener = new MyItemClickListener() {
		@Override
		public void onItemClickListener(View v, int position) {
			for (int i = 0; i < mGiftItems.size(); i++) {
				if(i==position){
					mGiftItems.get(i).selected=true;
					/** 跳转到JoyMarket */
					String gid = mGiftItems.get(position).giftId;
					if(gid!=null && !gid.trim().equals("")){
						JoyMarket.JumpToJoyMarkeyByGiftId(ExchangeActivity.this, Long.valueOf(gid));
					}
				}else{
					mGiftItems.get(i).selected=false;
				}
			}
			mGiftAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * initArgs must run before getScreenOrientation, whose fallback compares the screen sizes it
	 * sets; the views must exist before findViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initArgs();
		CURRENT_SCREEN_ORIENTATION = getScreenOrientation();
		switch (CURRENT_SCREEN_ORIENTATION) {
		case Constant.ScreenOrientation.LANDSCAPE:
			setContentView(ExchangeHLayoutView.getInstance().getLayoutView(this, screenHeight, screenWidth));
			break;
		case Constant.ScreenOrientation.PORTRAIT:
			setContentView(ExchangeVLayoutView.getInstance().getLayoutView(this, screenHeight, screenWidth));
			break;
		default:
			break;
		}
		findViews();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Set first so that messages still queued are ignored once teardown starts.
		isScreenDestroyed = true;
		if(!isExcangeSuccess){
			// Any exit without a success reports code 2 with charge point -1.
			doCallBack(2, -1, "Redeem Failed!");
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume and the handler read the new extras.
		setIntent(intent);
		if(Constant.isDebug){ Log.e("test", "App market intent extras:"+intent.getExtras().toString());}
		isUserDoRedeem = false;
		// Re-enables auto-redeem so that the onResume that follows redeems the newly delivered
		// key.
		isAutoRedeem = true;
		doCountViews(this, "open_exchange_from_new_intent", false);
		doCountJumpToHere();
	}
	
	/**
	 * Runs on every return to the screen; the auto-redeem inside runs once per intent because
	 * isAutoRedeem is cleared right after.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(Constant.isDebug){  Log.e("test", "fromMarket:"+isComingFromMarket+", fromGift:"+isComingFromMoreGift); }
		mGiftItems = getGiftItems();
		/** 从市场进来时读取cdkey并自动兑换*/
		if(isComingFromMarket && !isComingFromMoreGift){
			mCdkey = getIntent().getStringExtra(EXTRA_EXCHANGE_OF_CDKEY_FROM_MARKET);
			if(mCdkey!=null && !mCdkey.trim().equals("")){
				mCdkeyView.setText(mCdkey);
			}else{
				mCdkeyView.setText("");
			}
			if(isAutoRedeem){
				// If gift data is already loaded this queues GIFTS_SUCCESS; otherwise nothing is
				// requested here, and the request below completes the redeem through the handler's
				// gifts case.
				doRedeemTheCDkey(mCdkey);
				isAutoRedeem = false;
			}
		}
		/**没有礼品包数据则请求服务器*/
		if(mGiftItems==null){
			// Also serves a pending auto-redeem, which doRedeemTheCDkey does not request on its
			// own.
			requestForGiftItems();
		}
		// Rebuilds the adapter on each resume so selection and exchanged marks reflect the stored
		// keys.
		initRecyclerView();
		if(Constant.isDebug){ Log.e("test", " is coming from market:"+isComingFromMarket+", chgPt:"+mChgPt); }
	}
	
	/** 初始化数据*/
	private void initArgs(){
		// Screen sizes must be known before getScreenOrientation and the layout builders use them.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mDiamondNum = PreferenceUtil.getInstance(this).getDiamondNum();
		mPreferences = SharePrefUtil.getInstance(this).getPreferences();
		// Empty when never stored, which makes isGameRunning rely only on the running-count test.
		mGameActName = mPreferences.getString("share_pref_key_game_activity", "");
		doCountViews(this, "open_exchange_from_on_create", false);
		doCountJumpToHere();
	}
	
	/** 获取从哪儿跳转过来的，并计数 */
	private void doCountJumpToHere(){
		// Each read is wrapped separately so that one failing extra does not stop the others from
		// being read.
		try{
			isComingFromMoreGift = getIntent().getBooleanExtra(EXTRA_FROM_MORE_GIFT, false);
			if(isComingFromMoreGift){
				doCountViews(this, "more_gift_flow", false);
			}
		}catch(Exception e){}
		try{
			isComingFromChgpt = getIntent().getBooleanExtra(EXTRA_EXCHANGE_OF_COME_FROM_CHGPT, false);
			if(isComingFromChgpt){
				doCountViews(this, "to_exchange_by_chgpt", false);
			}
		}catch(Exception e){}
		try{
			isComingFromMarket = getIntent().getBooleanExtra(EXTRA_EXCHANGE_OF_COME_FROM_MARKET, true);
			// Market arrivals are counted only when they are not also more-gift arrivals, matching
			// the auto-redeem condition in onResume.
			if(isComingFromMarket && !isComingFromMoreGift){
				doCountViews(this, "to_exchange_from_market", false);
			}
		}catch(Exception e){}
		try{
			mChgPt = getIntent().getIntExtra(EXTRA_EXCHANGE_OF_CHARGE_POINT, -1);
		}catch(Exception e){}
	}

	/** 初始化控件*/
	private void findViews(){
		// Views are found by the numeric ids assigned by the layout set in onCreate; changing an
		// id there requires the same change here.
		mDiamondView = (TextView) findViewById(4);
		mCloseView = (ImageView) findViewById(1);
		mCdkeyView = (EditText) findViewById(128);
		mRedeemButton = (Button) findViewById(129);
		mMoreGiftButton = (Button) findViewById(130);
		mCDKeyProgressLayout = (LinearLayout) findViewById(131);
		mCDKeyTipView = (TextView) findViewById(132);
		mGiftProgressLayout = (LinearLayout) findViewById(387);
		mGiftTipView = (TextView) findViewById(132);
		mRecyclerView = (RecyclerView) findViewById(4097);
	}
	
	/** 初始化资源*/
	private void initViews(){
		
		mDiamondView.setText("x" + mDiamondNum);
		
		mCloseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRedeemButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the next redeem as user-driven, which lets doRedeemTheCDkey request gift
				// data and selects the user counters in the handler.
				isUserDoRedeem = true;
				if(JoyMarket.IsJoyMarketInstalled(ExchangeActivity.this)){
					doRedeemTheCDkey(mCdkeyView.getText().toString());
				}else{
					JoyMarket.JumpToGooglePlayDownMarket(ExchangeActivity.this, Constant.JoyMarket.DOWN_MARKET_BY_DEFAULT_TYPE);
				}
			}
		});
		
		mMoreGiftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In debug builds the text field is parsed as a charge point and a success
				// callback is sent without any key check.
				if(Constant.isDebug){
					int chgpt = Integer.valueOf( mCdkeyView.getText().toString() );
					Log.e("test", "这是一个模拟回调成功！ chgpt:"+chgpt);
					isExcangeSuccess = true;
					doCallBack(1, chgpt, "");
				}else{
					JoyMarket.JumpToJoyMarket(ExchangeActivity.this);
					doCountViews(ExchangeActivity.this, "more_gift_button", false);
				}
			}
		});
	}
	
	/** 执行回调函数
	 * 游戏运行中就调用，否则写入SP*/
	private void doCallBack(int code, int chgPt, String msg){
		// Routes the result to the registered callback when the game appears to be running;
		// otherwise only a success is stored for later pickup, and a failure is not recorded.
		if(Constant.isDebug){ Log.e("test", "doCallBack >>>> resultCode:"+code+", mChgPt:"+chgPt+", message"+msg); 
		Log.e("test", "getCallBack is null : "+(PaymentJoy.getCallBack()==null)); }
		if(isGameRunning(mGameActName) && PaymentJoy.getCallBack()!=null){
			if(Constant.isDebug){ Log.e("test", "ExchangeActivity: Game is Running!"); }
			// The array carries the charge point as text and the message, followed by two null
			// slots.
			PaymentJoy.getCallBack().PaymentResult(code, new String[]{
					String.valueOf(chgPt),
					msg,
					null,
					null});
		}else{
			if(Constant.isDebug){ Log.e("test", "ExchangeActivity: Game is not Running!"); }
			/** 如果游戏不开着，执行成功则写入SP*/
			if(isExcangeSuccess){
				// Each value is committed in its own edit; the two false flags are written with
				// the result.
				mPreferences.edit().putInt("share_pref_key_exchange_result_code", code).commit();
				mPreferences.edit().putString("share_pref_key_exchange_charge_point", String.valueOf(chgPt)).commit();
				mPreferences.edit().putString("share_pref_key_exchange_result_message", msg).commit();
				mPreferences.edit().putBoolean("share_pref_key_do_other_game_callback", false).commit();
				mPreferences.edit().putBoolean("share_pref_key_do_unity_game_callback", false).commit();
			}
		}
	}
	
	/** 计数 */
	private static void doCountViews(Context context, String event, boolean showTip){
		// Forwards to PreferenceUtil; showTip is passed through unchanged.
		PreferenceUtil.getInstance(context).updateCountViews(event, showTip);
	}
	
	/**
	 * Blank keys send the user to the market, used keys fail at once, and other keys go through
	 * the handler's gifts case into the key check.
	 */
	private void doRedeemTheCDkey(String cdkey){
		
		if(cdkey==null || cdkey.trim().equals("")){
			// With exactly one gift on record, the jump goes straight to that gift's page (id
			// defaults to -1 when absent).
			if(SharePrefUtil.getInstance(this).getPreferences().getInt("gift_count", 0)==1){
				JoyMarket.JumpToJoyMarkeyByGiftId(this, SharePrefUtil.getInstance(this).getPreferences().getLong("gift_id_for_jump", -1));
			}else{
				JoyMarket.JumpToJoyMarket(this);
			}
			Toast.makeText(this, "Enter the page of gift info to get redemption codes!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ArrayList<String> cdkeys = getCdkeys();
		
		// Local duplicate check: a key already in the used list is never sent on to verification.
		if(!cdkeys.contains(cdkey)){
			setCDKeyProgressShow(true, "Server is verifying!");
			if(mGiftItems!=null){
				mHandler.sendEmptyMessage(REQUEST_GIFTS_SERVER_SUCCESS);
			}else{
				// Only a user tap starts a gift request here; an automatic redeem waits for the
				// request made in onResume.
				if(isUserDoRedeem){
					requestForGiftItems();
				}
			}
		}else{
			doCountViews(this, "exchange_key_repeat_count", false);
			showRedeemFailDialog(this, "The key has been used, please try a new one!");
		}
	}
	
	/**检测Cdkey是否可以进行兑换*/
	private boolean verifyCdkey(String cdkey){
		
		/** 自定义cdkey不为空*/
		if(cdkey!=null && !cdkey.trim().equals("")){
			/** cdkey没有被使用过*/
			if(!getCdkeys().contains(cdkey)){
				// True only for a non-blank key that is not yet in the used list.
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	/**获取已使用过的cdkey*/
	private ArrayList<String> getCdkeys(){
		// Keys are stored as one pipe-joined string, e.g. "A||B" yields [A, B] because empty
		// segments are skipped.
		String cdkeys = mPreferences.getString("share_pref_key_used_cdkey", "");
		ArrayList<String> result = new ArrayList<String>();
		/** if keys record is not empty, then add them to result list*/
		if(!cdkeys.trim().equals("")){
			// The pipe is escaped because split takes a regular expression.
			String[] ids = cdkeys.split("\\|");
			for (int i = 0; i < ids.length; i++) {
				if(!ids[i].equals("")){
					result.add(ids[i]);
				}
			}
			return result;
		}else{
			return result;
		}
	}
	
	/**获取已使用过的gift*/
	private ArrayList<String> getGiftIds(){
		// Same pipe-joined format as the key store, under its own preference key.
		String ids = mPreferences.getString("share_pref_key_used_gift_id", "");
		ArrayList<String> result = new ArrayList<String>();
		/** if ids record is not empty, then add them to result list*/
		if(!ids.trim().equals("")){
			String[] giftIds = ids.split("\\|");
			for (int i = 0; i < giftIds.length; i++) {
				if(!giftIds[i].equals("")){
					result.add(giftIds[i]);
				}
			}
			return result;
		}else{
			return result;
		}
	}

	/** 保存已兑换的cdkey*/
	private void saveCdkey(String cdkey){
		// Duplicates are not re-added, so the list is never empty when joined and removing the
		// last character only strips the trailing pipe.
		ArrayList<String> doneKeys = getCdkeys();
		if(!doneKeys.contains(cdkey)){
			doneKeys.add(cdkey);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < doneKeys.size(); i++) {
			sb.append(doneKeys.get(i)).append("|");
		}
		// Example: stored "A" plus key "B" builds "A|B|", which is saved as "A|B".
		String newDoneItemId = sb.substring(0, sb.length()-1);
		mPreferences.edit().putString("share_pref_key_used_cdkey", newDoneItemId).commit();
	}
	
	/** 保存已兑换的Giftid号*/
	private void saveGiftId(String giftId){
		// Same join as saveCdkey, applied to gift ids.
		ArrayList<String> doneItems = getGiftIds();
		if(!doneItems.contains(giftId)){
			doneItems.add(giftId);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < doneItems.size(); i++) {
			sb.append(doneItems.get(i)).append("|");
		}
		String newDoneItemId = sb.substring(0, sb.length()-1);
		mPreferences.edit().putString("share_pref_key_used_gift_id", newDoneItemId).commit();
	}
	
	/** 设置是否显示CDKey progress*/
	private void setCDKeyProgressShow(boolean isShow, String showText){
		// Hiding uses GONE so the layout collapses; the text is left as it was.
		if(isShow){
			mCDKeyProgressLayout.setVisibility(View.VISIBLE);
			mCDKeyTipView.setText(showText);
		}else{
			mCDKeyProgressLayout.setVisibility(View.GONE);
		}
	}
	
	/** 设置是否显示Gift progress*/
	private void setGiftProgressShow(boolean isShow, String showText){
		if(isShow){
			mGiftProgressLayout.setVisibility(View.VISIBLE);
			mGiftTipView.setText(showText);
		}else{
			mGiftProgressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取礼包平排数据
	 * */
	private ArrayList<GiftItem> getGiftItems(){
		// Returns whatever GiftsDataConfig currently holds; null means no data has been loaded
		// yet.
		return GiftsDataConfig.getInstance().getGiftList();
	}
	
	/**
	 * 初始化礼品包列表
	 * */
	private void initRecyclerView(){
		
		// Two columns in landscape, one in portrait; any other value leaves the previous manager
		// in place.
		switch (CURRENT_SCREEN_ORIENTATION) {
		case Constant.ScreenOrientation.LANDSCAPE:
			mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
			break;
		case Constant.ScreenOrientation.PORTRAIT:
			mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL);
			break;
		default:
			break;
		}
		
		mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
		
		// A new adapter is created each time, so it always wraps the current mGiftItems list.
		mGiftAdapter = new RecyclerGiftAdapter(this, mGiftItems, screenHeight, screenWidth);
		
		mGiftAdapter.setOnItemClickListener(mGiftItemClickListener);
		
		mRecyclerView.setAdapter(mGiftAdapter);
		
		// Reapplies selection by charge point and the exchanged marks from stored gift ids.
		doUpdateSelectItem(mChgPt, getGiftIds());
	}
	
	/**
	 * 更新已选择按钮和激活按钮
	 * */
	private void doUpdateSelectItem(int giftchargPt, ArrayList<String> ids){
		// With -1 the selection is left untouched; the exchanged mark is recomputed only for gifts
		// whose id is in ids.
		if(mGiftItems!=null){
			for (int i = 0; i < mGiftItems.size(); i++) {
				GiftItem item = mGiftItems.get(i);
				/** 设置gift选择UI*/
				if(giftchargPt!=-1){
					if(item.chargPt.equals(String.valueOf(giftchargPt))){
						item.selected = true;
					}else{
						item.selected = false;
					}
				}
				/** 设置gift已使用UI*/
				if(ids!=null && !ids.isEmpty()){
					if(ids.contains(item.giftId)){
						if(item!=null && item.keyList!=null && !item.keyList.isEmpty()){
							ArrayList<String> cdkeys = getCdkeys();
							// A gift counts as exchanged only when all its keys are used, e.g.
							// keyList [K1, K2] with used [K1] gives false.
							item.exchanged = true;
							for (int j = 0; j < item.keyList.size(); j++) {
								if(!cdkeys.contains(item.keyList.get(j))){
									item.exchanged = false;
									break;
								}
							}
						}
					}else{
						// Gifts not in the used-id list keep their current exchanged value.
						continue;
					}
				}
				
			}
			mGiftAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新已选择按钮和激活按钮
	 * */
	private void doUpdateSelectItem(String giftId, String cdkey){
		// Recomputes the exchanged mark for one gift only and leaves selection as it is.
		if(mGiftItems!=null){
			for (int i = 0; i < mGiftItems.size(); i++) {
				GiftItem item = mGiftItems.get(i);
				if(item.giftId.equals(giftId)){
					if(item!=null && item.keyList!=null && !item.keyList.isEmpty()){
						ArrayList<String> cdkeys = getCdkeys();
						// The given key is counted as used along with the stored ones, even if it
						// was not saved yet.
						cdkeys.add(cdkey);
						item.exchanged = true;
						for (int j = 0; j < item.keyList.size(); j++) {
							if(!cdkeys.contains(item.keyList.get(j))){
								item.exchanged = false;
								break;
							}
						}
					}
				}else{
					continue;
				}
			}
			mGiftAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the first gift whose chargPt text equals the number, or null for -1 or when no data
	 * is loaded.
	 */
	private GiftItem getGiftItemByChgPt(int chg){
		if(chg!=-1 && mGiftItems!=null){
			for (int i = 0; i < mGiftItems.size(); i++) {
				GiftItem item = mGiftItems.get(i);
				if(item.chargPt.equals(String.valueOf(chg))){
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first gift whose keyList contains the key, or null for a blank key or an empty
	 * list.
	 */
	private GiftItem getGiftItemByCdkey(String key){
		if(key!=null && !key.trim().equals("") && mGiftItems!=null && !mGiftItems.isEmpty()){
			for (int i = 0; i < mGiftItems.size(); i++) {
				GiftItem item = mGiftItems.get(i);
				if(item.keyList.contains(key)){
					return item;
				}
			}
		}
		return null;
	}
	
	/** 当前屏幕的展示状态 
	 * 0代表为横屏，1代表为竖屏
	 * */
	private int getScreenOrientation(){
		// An explicitly requested orientation wins; otherwise the screen sizes decide.
		int currentOr = Constant.ScreenOrientation.LANDSCAPE;
		int or = getRequestedOrientation();
		if(or == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			currentOr = Constant.ScreenOrientation.LANDSCAPE;
		}else if(or == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			currentOr = Constant.ScreenOrientation.PORTRAIT;
		}else{
			// Equal width and height fall to portrait.
			if(screenWidth>screenHeight){
				currentOr = Constant.ScreenOrientation.LANDSCAPE;
			}else{
				currentOr = Constant.ScreenOrientation.PORTRAIT;
			}
		}
		return currentOr; 
	}

	/** 判断游戏是否在运行：运行中的任务数不少于2，或任务栈中有游戏的Activity*/
	private boolean isGameRunning(String gameActName){
		// Checks the top task first, then scans running tasks for the stored game activity name.
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if(am!=null){
			ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
			int numRunning = info.numRunning;
			int numActivities = info.numActivities;
			String topName = info.topActivity.getClassName();
			String baseName = info.baseActivity.getClassName();
			if(Constant.isDebug){ Log.e(TAG, "nums:"+numRunning+" + acts:"+numActivities+"---- t:"+topName+"------ b:"+baseName); }
			// Two or more running activities in the top task count as running, whatever their
			// names.
			if(numRunning>=2){
				isRunning = true;
			}else if(gameActName!=null && !gameActName.trim().equals("")){
				// Scans at most 100 tasks; single-running tasks are matched on the base activity
				// only, others on the base or top activity.
				for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
					if(Constant.isDebug){ Log.e(TAG, "nums:"+task.numRunning+",  t:"+task.topActivity.getClassName()+", b:"+task.baseActivity.getClassName()); }
					if(task.numRunning==1){
						// Matching is a substring test on the component's text form, so any
						// component whose text contains the name counts.
						if(task.baseActivity.toString().contains(gameActName)){
							return true;
						}
					}else{
						if(task.baseActivity.toString().contains(gameActName)){
							return true;
						}
						if(task.topActivity.toString().contains(gameActName)){
							return true;
						}
					}
				}
				return isRunning;
			}
		}
		return isRunning;
	}

	/** 成功兑换后的弹窗*/
	private void showRedeemSuccessDialog(Context context, String giftName, String giftDesc){
		// Uses the shared result layout and fills in the gift name and description.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View contentView = BaseView.getExchangeResultDialogLayout(context, screenHeight, screenWidth);
		builder.setView(contentView);
		final Dialog dialog = builder.create();
		
		// View 113 only dismisses, view 114 dismisses and closes the screen, and view 115
		// dismisses and relaunches the app.
		contentView.findViewById(113).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		((TextView)contentView.findViewById(117)).setText("You've got "+giftName+" successfully");
		((TextView)contentView.findViewById(116)).setText(giftDesc);
		
		contentView.findViewById(114).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goToMarketApp();
			}
		});
		contentView.findViewById(115).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goToGame();
			}
		});
		
		dialog.show();
	}
	
	/** 兑换失败后的弹窗*/
	private void showRedeemFailDialog(Context context, String errMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Same layout as the success dialog, with the icon replaced and the description view
		// hidden.
		View contentView = BaseView.getExchangeResultDialogLayout(context, screenHeight, screenWidth);
		builder.setView(contentView);
		final Dialog dialog = builder.create();
		
		contentView.findViewById(113).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((ImageView)contentView.findViewById(112)).setImageDrawable(
				ImageUtil.getDrawableFromAssetsFile(context, "imgs/ui/redeem_fail_icon.png"));
		((TextView)contentView.findViewById(117)).setText(errMsg);
		contentView.findViewById(116).setVisibility(View.GONE);
		contentView.findViewById(114).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goToMarketApp();
			}
		});
		contentView.findViewById(115).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goToGame();
			}
		});
		
		dialog.show();
	}
	
	/** 启动游戏并关闭兑换界面*/
	private void goToGame(){
		try {
			if(Constant.isDebug){Log.e("test", "Go to game"); }
			// Starts this package's launch intent and then finishes; if anything throws, the
			// exception is printed and the screen stays open.
			startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 关闭兑换界面*/
	private void goToMarketApp(){
		// Only finishes this screen.
		finish();
	}
	
	/** 请求Gift礼品数据，然后判断是否需要自动兑换*/
	private void requestForGiftItems(){
		// A new request is sent when none has been made yet, or when an earlier one left the list
		// null.
		if(GiftsDataConfig.getInstance().hasRequestServer()){
			if(mGiftItems==null){
				/**
				 * mGiftItems==null，说明，请求为空。
				 */
				if(Constant.isDebug){  Log.e(TAG, " gift item is null, try to request again! ");  }
				setGiftProgressShow(true, "Loading");
				doRequestServerForGifts(this);
			}else{
				/**
				 * mGiftItems!=null，说明，请求不为空，不做处理
				 */
			}
		}else{
			if(Constant.isDebug){ Log.e(TAG, " have not request for gift data, try do it now!"); }
			setGiftProgressShow(true, "Loading");
			doRequestServerForGifts(this);
		}
	}
	
	private void doRequestServerForGifts(final Context context){
		new Thread(){
			public void run() {
				// Runs the blocking request off the UI thread and posts the outcome to mHandler.
				boolean isSuccess = GiftsDataConfig.getInstance().requestGiftsData(context);
				
				if(isSuccess){
					mHandler.sendEmptyMessage(REQUEST_GIFTS_SERVER_SUCCESS);
				}else{
					mHandler.sendEmptyMessage(REQUEST_GIFTS_SERVER_FAILED);
				}
			}
		}.start();
	}
	
	/**
	 * 异步向服务器发请求，注意，要获取当前的chgPt
	 */
	private void doRequestServerForVerifyCDKey(final RequestServerInterface requestServer) {
		// Posts the parsed status, charge point and reason to mHandler as a CDKEY_SUCCESS message.
		new Thread(){
			public void run() {
				super.run();
				try {
					String jsonData = requestServer.sendPostToServer();
					if(Constant.isDebug){  Log.e("test", "CDkey ---> jsonData: " + jsonData); }
					JSONObject json = new JSONObject(jsonData);
					boolean status = 	json.getBoolean("status");
					int chgpt = 		json.getInt("chgpt");
					// The reason field is read only for a false status; otherwise it is empty.
					String reason = 	status?"":json.getString("reason");
					
					Message message = 	mHandler.obtainMessage();
					message.what = REQUEST_CDKEY_SERVER_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putBoolean(MSG_EXTRA_OF_CDKEY_VERIFY_STATUS, status);
					bundle.putInt(MSG_EXTRA_OF_CDKEY_VERIFY_CHGPT, chgpt);
					bundle.putString(MSG_EXTRA_OF_CDKEY_VERIFY_REASON, reason);
					message.setData(bundle);
					mHandler.sendMessage(message);
				} catch (Exception e) {
					// Any exception, including bad or missing JSON fields, is reported as
					// CDKEY_FAILED.
					mHandler.sendEmptyMessage(REQUEST_CDKEY_SERVER_FAILED);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
