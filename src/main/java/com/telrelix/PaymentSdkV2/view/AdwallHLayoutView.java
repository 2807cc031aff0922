/*
 * Builds the ad wall panel used for horizontal screens as a view tree in code. A vertical
 * LinearLayout with an asset background holds the shared top bar and, below it, a frame that
 * stacks the toast layout over the ad RecyclerView. getInstance lazily creates one instance and
 * reuses it, while each getLayoutView call builds a new tree for the caller to attach.
 */
package com.telrelix.PaymentSdkV2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrelix.PaymentSdkV2.util.ImageUtil;

public class AdwallHLayoutView extends BaseView{

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static AdwallHLayoutView mInstance = null;
	public static AdwallHLayoutView getInstance(){
		if(mInstance == null){
			mInstance = new AdwallHLayoutView();
		}
		return mInstance;
	}
	@Override
	public View getLayoutView(Context context, int screenHeight, int screenWidth) {
		
		// Sizes scale from the longer screen side, so the same spacing results in either
		// orientation; for 1920x1080 this value is 1920.
		int screenMaxSize = screenWidth > screenHeight? screenWidth:screenHeight;
		
		LinearLayout viewGroup = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sets side and bottom margins of 1/80 of the longer side, which is 24 px at 1920, and no
		// top margin.
		layoutParams.setMargins(screenMaxSize / 80, 0, screenMaxSize / 80, screenMaxSize / 80);
		viewGroup.setLayoutParams(layoutParams);
		viewGroup.setOrientation(LinearLayout.VERTICAL);
		

		Drawable drawable = ImageUtil.getDrawableFromAssetsFile(context,"imgs/ui/adwall_bottom_layout_back.png");
		viewGroup.setBackgroundDrawable(drawable);
		
		FrameLayout topView = getTopLayout(context,screenHeight,screenWidth);
		// Zero height with weight 1 lets the list frame take whatever height is left below the top
		// bar.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		listParams.weight = 1.0f;
		FrameLayout listViewFrameLayout = new FrameLayout(context);
		listViewFrameLayout.setLayoutParams(listParams);
		
		FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		recyclerParams.setMargins(screenMaxSize / 100, screenMaxSize / 100, screenMaxSize / 100, screenMaxSize / 100);
		
		RecyclerView recyclerView = new RecyclerView(context);
		// The fixed id lets the ad list be found with findViewById in the returned tree.
		recyclerView.setId(4096);
		recyclerView.setLayoutParams(recyclerParams);
	
		LinearLayout tipFrameLayout = getToastLayout(context,screenHeight,screenWidth);
		
		listViewFrameLayout.addView(recyclerView);
		// Added after the RecyclerView, so the toast layout draws on top of the list.
		listViewFrameLayout.addView(tipFrameLayout);
	
		viewGroup.addView(topView);
		viewGroup.addView(listViewFrameLayout);
		
		return viewGroup;
	}
}
