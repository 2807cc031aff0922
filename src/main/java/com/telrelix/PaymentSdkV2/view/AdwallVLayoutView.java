/*
 * Builds the ad wall panel used for vertical screens. A full-height vertical LinearLayout with an
 * asset background holds the shared top bar and, under it, a frame that layers the toast layout
 * above the ad RecyclerView. getInstance lazily makes one reusable instance, and each
 * getLayoutView call returns a new tree.
 */
package com.telrelix.PaymentSdkV2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrelix.PaymentSdkV2.util.ImageUtil;

public class AdwallVLayoutView extends BaseView{

	private static AdwallVLayoutView mInstance = null;
	public static AdwallVLayoutView getInstance(){
		if(mInstance == null){
			mInstance = new AdwallVLayoutView();
		}
		return mInstance;
	}
	@Override
	public View getLayoutView(Context context, int screenHeight, int screenWidth) {
		
		// The longer side drives every size below; at 1920x1080 it is 1920.
		int screenMaxSize = screenWidth > screenHeight? screenWidth:screenHeight; 
		
		LinearLayout viewGroup = new LinearLayout(context);
		// Unlike the horizontal panel, this one fills its parent's height instead of wrapping its
		// content.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(screenMaxSize / 80, 0, screenMaxSize / 80, screenMaxSize / 80);
		viewGroup.setLayoutParams(layoutParams);
		viewGroup.setOrientation(LinearLayout.VERTICAL);
		
		Drawable drawable = ImageUtil.getDrawableFromAssetsFile(context,"imgs/ui/adwall_bottom_layout_back.png");
		viewGroup.setBackgroundDrawable(drawable);
		
		FrameLayout topView = getTopLayout(context,screenHeight,screenWidth);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// Zero height plus weight 1 gives the list frame all the height the top bar leaves.
		listParams.weight = 1.0f;
		
		FrameLayout listViewFrameLayout = new FrameLayout(context);
		listViewFrameLayout.setLayoutParams(listParams);
		
		FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		// Insets the list by 1/100 of the longer side on every edge; at 1920 this is 19 px,
		// because integer division drops the fraction of 19.2.
		recyclerParams.setMargins(screenMaxSize / 100, screenMaxSize / 100, screenMaxSize / 100, screenMaxSize / 100);
		
		RecyclerView recyclerView = new RecyclerView(context);
		// The fixed id lets the list be found by findViewById in the returned tree.
		recyclerView.setId(4096);
		recyclerView.setLayoutParams(recyclerParams);
		
		LinearLayout tipFrameLayout = getToastLayout(context,screenHeight,screenWidth);
		
		listViewFrameLayout.addView(recyclerView);
		// Added last, so the toast layout covers the list while it is visible.
		listViewFrameLayout.addView(tipFrameLayout);
		
		viewGroup.addView(topView);
		viewGroup.addView(listViewFrameLayout);
		
		return viewGroup;
	}

}
