/*
 * Share channel built on ShareSDK's one-key share dialog. initFree reads the openFacebook switch,
 * starts the SDK and keeps the context and callback. doFree must follow it: it stores the id and
 * opens the dialog with the caller's text and image. The listener turns the dialog outcome into a
 * callback code sent with the latest id and the platform name.
 */
package telrelix.ltfee.ads.objs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;
import java.util.Map;

import telrelix.ltfee.ads.imps.AdFreeImp;
import telrelix.ltfee.ads.imps.AdInnerCb;
import telrelix.ltfee.ads.utils.helper;

public class obj_Share extends AdFreeImp{

	private static obj_Share ad = null;
	
	//实例化sdk share需要的类
	final OnekeyShare oks =  new OnekeyShare();
	
	private AdInnerCb yCb =null;
	
	
	private Context ctx = null;
	
	private obj_Share() {
		
	}

	protected static obj_Share getIns() {
		if (ad == null) {
			ad = new obj_Share();
			helper.logE("create a ad obj! name = " + ad.getClass().getSimpleName());
		}
		return ad;
	}

	@Override
	public boolean initFree(Context ctx, Map<String, Object> params, AdInnerCb cb) {
		
		helper.logI("share init, params : " + params);
		
		helper.logE("接收的参数："+ params.toString());
		
		
		boolean openFacebook = false;
		// A missing openFacebook key makes get return null, so toString throws, the catch swallows
		// it and the switch stays false.
		try {
			openFacebook = Boolean.parseBoolean(params.get("openFacebook").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		OnekeyShare.openFacebook = openFacebook;
		
		//保存上下文environment
		ShareSDK.initSDK(ctx);
		
		System.out.println(ShareSDK.getPlatformList().toString());
		
		//赋值回调函数变量
		yCb = cb;
		
		//获取上下文
		this.ctx = ctx;
		
		return false;
	}
	
	@Override
	public void doFree(String adid, Activity ctx, Map<String, Object> para) {
		
		// Only the context stored by initFree is checked here; the activity passed in is the one
		// that shows the dialog.
		if(this.ctx==null || yCb==null){
			throw new IllegalArgumentException("请先初始化，再来调用do方法！！！");
		}
		
		this.adid = adid;
		showShare(oks, ctx,para);
	}
	
	
	
	private void showShare(OnekeyShare oks, Context context, Map<String, Object> para)
	{
		// Both keys must be present, since toString on a missing value throws; an empty string
		// skips the matching setter below.
		String txt = para.get("shareText").toString();
		String img = para.get("shareImgPath").toString();

		ApplicationInfo appInfo = context.getApplicationInfo();
		// An app without an icon resource (id 0) falls back to a stock star drawable for the
		// notification.
		oks.setNotification(appInfo.icon == 0 ? android.R.drawable.btn_star_big_on : appInfo.icon, appInfo.loadLabel(context.getPackageManager()).toString());
		if(!txt.equals(""))
		{
			
			oks.setText(txt);
			
		}
		if(!img.equals("")){
			
			oks.setImagePath(img);
			
		}

		oks.setSilent(false);

		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		
		
		oks.setCallback(cback);

		oks.show(context);
	}

	
	/**
	 * Codes sent to the callback are -1 for cancelled, 3 for completed and 0 for error; adid is
	 * read when the event fires, so it is the id of the most recent doFree.
	 */
	private PlatformActionListener cback = new PlatformActionListener()
	{
		public void onCancel(Platform platform, int action)
		{
			helper.logE("onCancel!platForm:" + platform + ",paramInt:" + action);
			
			yCb.InnerResult(-1, helper.getList(adid, platform.toString()));
		}

		public void onComplete(Platform platform, int action, HashMap<String, Object> res)
		{
			helper.logE("share---onComplete()---platForm:" + platform + ",paramInt:" + action + ",map:" + res);
			
			
			yCb.InnerResult(3, helper.getList(adid, platform.toString()));
			
		}

		public void onError(Platform platform, int action, Throwable throwable)
		{
			helper.logE("onError!platForm:" + platform + ",paramInt:" + action + ",throw:" + throwable.getMessage());
			throwable.printStackTrace();
			
			
			yCb.InnerResult(0, helper.getList(adid, platform.toString()));
			
			
		}
	};

}
