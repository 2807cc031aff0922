/*
 * Fallback channel that AdManager returns for unrecognized ids: a lazily created singleton whose
 * setup and run methods only log, with setup reporting false.
 */
package telrelix.ltfee.ads.objs;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import telrelix.ltfee.ads.imps.AdFreeImp;
import telrelix.ltfee.ads.imps.AdInnerCb;
import telrelix.ltfee.ads.utils.helper;

public class obj_Empty extends AdFreeImp {

	private static obj_Empty ad = null;
	
	
	private obj_Empty() {
		
	}

	protected static obj_Empty getIns() {
		if (ad == null) {
			ad = new obj_Empty();
			helper.logE("create a ad obj! name = " + ad.getClass().getSimpleName());
		}
		return ad;
	}

	@Override
	public boolean initFree(Context ctx, Map<String, Object> params, AdInnerCb cb) {
		helper.logE("obj_Empty init()!");
		// No callback is stored, so this channel never reports a result to the caller.
		return false;
	}

	@Override
	public void doFree(String adid,Activity ctx, Map<String, Object> para) {
		helper.logE("obj_Empty doFree()!");
	}

	

}
