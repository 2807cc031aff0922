/*
 * Download channel that sends users to a market page and reports installs. initFree keeps the
 * context and callback, registers a package-added receiver and at once reports, for each
 * configured package, whether it is already installed. doFree picks the first installed store,
 * remembers which id asked for which package and opens the market page; when that package is later
 * installed the receiver reports success once. doDestroy unregisters the receiver, so it needs
 * initFree to have run.
 */
package telrelix.ltfee.ads.objs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import telrelix.ltfee.ads.imps.AdFreeImp;
import telrelix.ltfee.ads.imps.AdInnerCb;
import telrelix.ltfee.ads.utils.helper;

public class obj_TelrelixDL extends AdFreeImp{

	private static obj_TelrelixDL ad = null;
	
	public static String version = "1.00";
	


	Context ctx = null;
	
	AdInnerCb yCb = null;
	
	private String storePackage = "";
	private String targetPackage = "";

	
	
	/**
	 * Maps a package name awaiting install to the id of the doFree call that requested it; it is
	 * created in initFree, so doFree and the receiver rely on that call.
	 */
	private Map<String, String> nameAndIdMap =  null;
	
	private obj_TelrelixDL() {
		
	}

	/**
	 * Splits on '|' and returns the first installed package; for example "a|b" with only b
	 * installed gives "b", and no match gives an empty string.
	 */
	private String getExistStore(Context context, String stores) {
		String[] storeArray = stores.split("\\|");
		if (storeArray != null) {
			for (int i = 0; i < storeArray.length; i++) {
				if (helper.hasPackage(context, storeArray[i]))
					return storeArray[i];
			}
		}
		return "";
	}

	protected static obj_TelrelixDL getIns() {
		if (ad == null) {
			ad = new obj_TelrelixDL();
			helper.logE("create a ad obj! name = " + ad.getClass().getSimpleName());
		}
		return ad;
	}


	@Override
	public boolean initFree(Context ctx, Map<String, Object> params, AdInnerCb cb) {
		
		
		helper.logI("telrelixDL:initFree , params:" + params);
		
		//设置main的上下文
		this.ctx = ctx;
		//保存回调函数
		yCb = cb;
		
		nameAndIdMap = new HashMap<String, String>();
		
		//注册action广播
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);             
	    intentFilter.addDataScheme("package"); 
	    ctx.registerReceiver(myReceiver, intentFilter); 

	    
	    //使用参数
	    helper.logE("接收的参数："+ params.toString());
	    
	    //处理参数为数组
	    String[] appNames = params.get("lostAppsName").toString().split("\\|");
	    String[] appIds = params.get("lostAppsId").toString().split("\\|");
	    // Names and ids pair by index, so "a|b" with "1" fails here before any result is reported.
	    if (appNames.length != appIds.length) {
	      throw new IllegalArgumentException("appname与appid的参数不匹配！");
	    }
	    
	    //循环判断
	    for (int i = 0; i < appNames.length; i++)
	    {	    	
	    	
	    	boolean installed = helper.hasPackage(ctx, appNames[i]);
	    	
	      // Codes follow the other channels: 3 for installed and 0 for missing, with the matching
	      // id first in the list.
	      if (installed) {
	        cb.InnerResult(3, helper.getList(appIds[i], "package:" + appNames[i] + " --> success"));
	      } else {
	        cb.InnerResult(0, helper.getList(appIds[i], "package:" + appNames[i] + " --> failed"));
	      }
	     
	    }
	    
		return false;
	}

	@Override
	public void doFree(String adid, Activity activity, Map<String, Object> params) {
		
		if(ctx==null || yCb==null){
			throw new IllegalArgumentException("请先初始化，再来调用do方法！！！");
		}
		
		storePackage = getExistStore(ctx,helper.all2Str(params.get("stores")));
		
		targetPackage = helper.all2Str(params.get("packageName"));
		
		helper.logI("jomengDL:doFree-" +adid);
		
		this.adid = adid;
		// A second doFree for the same package overwrites the earlier id, so only the latest id is
		// reported on install.
		nameAndIdMap.put(targetPackage, adid);
		// The market URI is opened with the chosen store package, which is empty when none of the
		// listed stores is installed.
		helper.startIntent(activity, Uri.parse("market://details?id=" + targetPackage), storePackage);
		
	}

	
	
	@Override
	public void doDestroy() {
		helper.logI("jomengDL:doDestory-"+adid);
		//注销广播接收器
		ctx.unregisterReceiver(myReceiver);
	}



	//注册广播接收器的实现
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "myReceiver receive :" + intent.getDataString(), Toast.LENGTH_SHORT).show();
			
			helper.logE("install-receive :"+ intent.getDataString());
			
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
				
				// 去掉 "package:" 前缀
				String data = intent.getDataString().substring(8);
				
				// For example, data "package:x.y" becomes "x.y" and is looked up among pending
				// installs; installs of packages nobody requested are ignored.
				if(nameAndIdMap.containsKey(helper.all2Str(data))){					
					
					// reported once: an update of the package later is no new download
					yCb.InnerResult(3, helper.getList(String.valueOf(nameAndIdMap.remove(data)),"package:" + data + " --> success"));
					
				}
				
			}

		}
	};

	

	
}
