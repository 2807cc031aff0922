/*
 * Base for each ad channel: initFree stores setup, doFree runs the channel for one id, and the
 * lifecycle hooks only log unless a subclass overrides them.
 */
package telrelix.ltfee.ads.imps;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import telrelix.ltfee.ads.utils.helper;

public abstract class AdFreeImp {

	/**
	 * The share, download and video channels overwrite this in doFree so their later callbacks
	 * report that id; it stays "-1" until then.
	 */
	protected String adid = "-1";								
	
	
	public abstract boolean initFree(Context ctx,Map<String, Object> params ,AdInnerCb cb);			
	public abstract void doFree(String adid,Activity ctx,Map<String, Object> para);
	public void doStart(){
		helper.logI("super.doStart()");
	};									
	public void doResume(){
		helper.logI("super.doresume()");
	};								
	public void doPause(){
		helper.logI("super.dopause()");
	};									
	public void doStop(){
		helper.logI("super.doStop()");
	};									
	public void doDestroy(){
		helper.logI("super.doDestory()");
	};								
}
