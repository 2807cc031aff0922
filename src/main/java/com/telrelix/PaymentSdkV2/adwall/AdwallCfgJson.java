/*
 * Fetches the online ad-wall configuration by posting through CountRequestServer and parses the
 * JSON reply into an AdwallCfgData. While parsing, it writes several values to shared preferences
 * and Constant, in reply order: the optional "defined" string, the diamond total, counted views
 * cleared in property files, the gift flag, and isFacebookUseOurs. The item list is parsed last. A
 * missing field or bad number makes the whole call return null, but side effects already made stay
 * in place.
 */
package com.telrelix.PaymentSdkV2.adwall;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.telrelix.PaymentSdkV2.adwall.AdwallCfgData.AdItem;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.server.RequestServerInterface;
import com.telrelix.PaymentSdkV2.server.count.CountRequestServer;
import com.telrelix.PaymentSdkV2.util.FileUtil;
import com.telrelix.PaymentSdkV2.util.PreferenceUtil;
import com.telrelix.PaymentSdkV2.util.PropertyUtil;
import com.telrelix.PaymentSdkV2.util.SharePrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdwallCfgJson extends AdwallCfgImpl {
	
	private static final String TAG = AdwallCfgJson.class.getSimpleName();
	
	public AdwallCfgJson() {
		
	}
	
	private String doRequestServer(RequestServerInterface imp) {
		return imp.sendPostToServer();
	}
	
	/**
	 * Lists the files under /.joysdk/data on external storage and skips user.properties. For every
	 * other file that PropertyUtil reports non-empty, it asks PreferenceUtil to clear counted
	 * views. A null or empty listing returns at once.
	 */
	private static ArrayList<String> clearCountProperties(Context context) {
		 ArrayList<String> list = new ArrayList<String>();
		 String [] filenames = FileUtil.getDirectoryFiles("/.joysdk/data");
		 if (filenames==null||filenames.length<=0){
			 return list;
		 }

		 for(int i=0;i<filenames.length;i++){
			 String filename = filenames[i];
			 String path = FileUtil.getExternalStorageDirectory()+"/.joysdk/data/"+filename;
			 if (filename.equals("user.properties")){
			 }
			 else {
				 if (!PropertyUtil.isEmptyProperty(path)){
					 PreferenceUtil.getInstance(context).clearCountViews(path);
				 }
			 }
		 }
		 return list;
	 }
	
	@Override
	public AdwallCfgData requestCfgData(Context context) {
		String DEFINED = "defined";
		AdwallCfgData adCfgData = new AdwallCfgData();
		try {
			String content = doRequestServer(CountRequestServer.getInstance(context));
			if(Constant.isDebug){
				Log.e("test",content);
			}
			JSONObject mJsonObject = new JSONObject(content);
			String dataValue = null;
			// The inner try makes "defined" optional. If it is absent, the stored key keeps its
			// old value and parsing carries on.
			try{
				dataValue = mJsonObject.getString(DEFINED);
				Log.e("testtest",dataValue);
				Editor editor = SharePrefUtil.getInstance(context).getPreferences().edit();
				editor.putString(DEFINED, dataValue).commit();
				
			}catch(Exception ex){
			}

			// diamond_num arrives as a string, and Integer.valueOf throws on non-numeric text,
			// which returns null through the outer catch. The value is stored before the items are
			// parsed, so the preference keeps it even if a later field fails.
			adCfgData.diamondNum = Integer.valueOf(mJsonObject.getString("diamond_num"));
			PreferenceUtil.getInstance(context).updateDiamondNum(adCfgData.diamondNum);
			
			clearCountProperties(context);
			
			adCfgData.freeType = Integer.valueOf(mJsonObject.getString("free_type"));
			adCfgData.gameShare = mJsonObject.getString("game_share");
			adCfgData.gameUrl = mJsonObject.getString("game_url");
			// gift and facebook are read with getInt, which accepts a JSON number or a numeric
			// string. Any value other than 1 counts as off.
			int gift = mJsonObject.getInt("gift");
			if(gift == 1){
				SharePrefUtil.getInstance(context).getPreferences().edit().putBoolean("share_pref_key_game_has_gift", true).commit();
				if(Constant.isDebug){
					Log.e("test","this game is has gift ->true");
				}
			}else {
				SharePrefUtil.getInstance(context).getPreferences().edit().putBoolean("share_pref_key_game_has_gift", false).commit();
				if(Constant.isDebug){
					Log.e("test","this game is has gift ->false , gift:"+gift);
				}
			}
			
			int facebook = mJsonObject.getInt("facebook");
			if(facebook == 1){
				Constant.isFacebookUseOurs = true;
				if(Constant.isDebug){
					Log.e("test","facebook use ours share content ->true");
				}
			}else {
				Constant.isFacebookUseOurs = false;
				if(Constant.isDebug){
					Log.e("test","facebook use ours share content ->false facebook:"+facebook);
				}
			}
			
			// items is read as a string and parsed again, so the reply may carry either a JSON
			// array or the array in string form.
			JSONArray array = new JSONArray(mJsonObject.getString("items"));
			adCfgData.adItemNum = array.length();
			for (int i = 0; i < adCfgData.adItemNum; i++) {
				AdItem adItem = new AdItem();
				 JSONObject item = array.getJSONObject(i);
				 adItem.adId = item.getString("ad_id");
				 adItem.itemPkgName = item.getString("package_name");
				 adItem.actionType = Integer.valueOf(item.getString("action_type"));
				 adItem.showType = Integer.valueOf(item.getString("show_type"));
				 adItem.price = Integer.valueOf(item.getString("price"));
				 adItem.absUrl = item.getString("abs_url");
				 // bannerUrl and iconUrl are abs_url joined with the relative path, but the size
				 // parser below sees only the relative banner_url.
				 adItem.bannerUrl = item.getString("abs_url") + item.getString("banner_url");
				 
				 // A size in the file name wins. For example, "img_320x50.png" sets 320 and 50.
				 // banner_width and banner_height are read, and so required, only when the name
				 // carries no size.
				 String [] whs = getBannerWidtHeight(item.getString("banner_url"));
				 if(whs != null){
					 adItem.bannerWidth = whs[0];
					 adItem.bannerHeight = whs[1];
				 }else {
					 adItem.bannerWidth = item.getString("banner_width");
					 adItem.bannerHeight = item.getString("banner_height");
				 }
				 adItem.iconUrl = item.getString("abs_url") + item.getString("icon_url");
				 adItem.iconTitle = item.getString("icon_title");
				 adItem.iconDesc = item.getString("icon_desc");
				 adItem.marketUrl = item.getString("market_url");
				 adItem.absUrl = item.getString("abs_url");
				 adItem.share = item.getString("share");
				 adItem.pricePosition = Integer.valueOf(item.getString("price_position"));
				 // Keys start at ad_item1 so they line up with the adItemNum-bounded loops in
				 // AdwallConfig.
				 adCfgData.adItems.put("ad_item"+(i+1), adItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			if( Constant.isDebug )
				Log.e(TAG, " requestCfgData failed !");
			
			// null is what makes AdwallConfig.requestResult report that no configuration is
			// loaded.
			return null; 
		}
		
		return adCfgData;
	}
	
	/**
	 * Pulls "W" and "H" from the text between the first "_" and the first "." after it, split on
	 * "x" or "X"; e.g. "img_320x50.png" gives {"320","50"}. Returns null if either mark is missing
	 * or the split does not give exactly two parts.
	 */
	private static String [] getBannerWidtHeight(String bannerUrl){
		if(bannerUrl.trim().equals("")){
			return null;
		}
		int pos = bannerUrl.indexOf("_");
		int posDot = bannerUrl.indexOf(".", pos);
		if(pos == -1 || posDot == -1){
			return null;
		}
		String str = bannerUrl.substring(pos+1, posDot);
		// split drops trailing empty parts, so "320x" gives one part, fails both checks and
		// returns null.
		String [] whn = str.split("x");
		if(whn.length == 2){
			return str.split("x");
		}
		
		whn = str.split("X");
		if(whn.length == 2){
			return str.split("X");
		}
		
		return null;
	}
}
