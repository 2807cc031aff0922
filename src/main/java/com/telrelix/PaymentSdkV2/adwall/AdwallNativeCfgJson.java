/*
 * Loads the native ad-wall configuration from the bundled asset adwall_native.chg instead of the
 * network, using the same item fields as the online loader. Unlike the online loader, it writes
 * nothing to preferences and fills only the item map and its count. Any read or parse error yields
 * null.
 */
package com.telrelix.PaymentSdkV2.adwall;

import android.content.Context;
import android.util.Log;

import com.telrelix.PaymentSdkV2.adwall.AdwallCfgData.AdItem;
import com.telrelix.PaymentSdkV2.common.Constant;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdwallNativeCfgJson extends AdwallCfgImpl {
	private static final String TAG = AdwallNativeCfgJson.class.getSimpleName();

	public AdwallNativeCfgJson() {
		super();
	}

	@Override
	public AdwallCfgData requestCfgData(Context context) {
		AdwallCfgData adCfgData = new AdwallCfgData();
		try {
			InputStream ins = context.getAssets().open("adwall_native.chg");
			// The buffer size comes from available() and a single read call fills it. The text is
			// decoded with the platform default charset.
			byte [] content = new byte[ins.available()];
			ins.read(content);
			ins.close();
			String result = new String(content);
			JSONObject mJsonObject = new JSONObject(result.trim());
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
				 // There is no abs_url prefix and no size parsing from the file name. Banner and
				 // icon URLs and banner sizes are used exactly as the file gives them, so all of
				 // these fields must be present.
				 adItem.bannerUrl = item.getString("banner_url");
				 adItem.bannerWidth = item.getString("banner_width");
				 adItem.bannerHeight = item.getString("banner_height");
				 adItem.iconUrl = item.getString("icon_url");
				 adItem.iconTitle = item.getString("icon_title");
				 adItem.iconDesc = item.getString("icon_desc");
				 adItem.marketUrl = item.getString("market_url");
				 adItem.absUrl = item.getString("abs_url");
				 adItem.share = item.getString("share");
				 adItem.pricePosition = Integer.valueOf(item.getString("price_position"));
				 adCfgData.adItems.put("ad_item"+(i+1), adItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			if( Constant.isDebug )
				Log.e(TAG, " requestNativeCfgData failed !");
			
			return null; 
		}
		
		return adCfgData;
	}

}
