/*
 * Builds the gift exchange screen for horizontal screens. The outer FrameLayout first holds a
 * vertical column on an asset background, made of the top bar, a weighted gift list and a bottom
 * bar. It then holds the CDKEY progress layout, which draws over the whole column. Inside the gift
 * list frame, a progress view is layered over the gift RecyclerView. getInstance lazily creates
 * one reused instance, and getLayoutView builds a new tree on each call.
 */
package com.telrelix.PaymentSdkV2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrelix.PaymentSdkV2.util.ImageUtil;

public class ExchangeHLayoutView extends BaseView{
	

	private static ExchangeHLayoutView mInstance = null;
	public static ExchangeHLayoutView getInstance(){
		if(mInstance == null){
			mInstance = new ExchangeHLayoutView();
		}
		return mInstance;
	}

	@Override
	public View getLayoutView(Context context, int screenHeight, int screenWidth) {
		
		// The longer side drives every size below; at 1920x1080 it is 1920.
		int screenMaxSize = screenWidth > screenHeight? screenWidth:screenHeight;
		
    	LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	FrameLayout contentLayoutView = new FrameLayout(context);
    	contentLayoutView.setLayoutParams(contentParams);
    	
    	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	LinearLayout backVLayout = new LinearLayout(context);
    	backVLayout.setOrientation(LinearLayout.VERTICAL);
    	backVLayout.setLayoutParams(layoutParams);
    	Drawable drawable = ImageUtil.getDrawableFromAssetsFile(context,"imgs/ui/exchange_content_view_back.png");
    	backVLayout.setBackgroundDrawable(drawable);
    	
    	//顶部View TopView
    	FrameLayout exchangeTopView = getExchangeTopLayout(context, screenHeight, screenWidth);
    	
    	// Zero height and weight 1 make the gift list fill the space left between the top bar and
    	// the bottom bar.
    	LinearLayout.LayoutParams giftListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	giftListParams.weight = 1.0f;
    	// Margins are 1/50 of the longer side horizontally and 1/100 vertically, which is 38 px
    	// and 19 px at 1920.
    	giftListParams.setMargins(screenMaxSize / 50, screenMaxSize / 100, screenMaxSize / 50, screenMaxSize / 100);
    	FrameLayout giftListLayout = new FrameLayout(context);
    	giftListLayout.setLayoutParams(giftListParams);
    	// A padding of 1/150, 12 px at 1920, leaves a band where the solid background colour set
    	// below shows around the list.
    	giftListLayout.setPadding(screenMaxSize / 150, screenMaxSize / 150, screenMaxSize / 150, screenMaxSize / 150);
    	giftListLayout.setBackgroundColor(Color.rgb(81, 117, 160));
    	
    	FrameLayout.LayoutParams giftRecyclerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	RecyclerView giftRecyclerView = new RecyclerView(context);
    	giftRecyclerView.setLayoutParams(giftRecyclerParams);
    	// The fixed id lets the gift list be found by findViewById in the returned tree.
    	giftRecyclerView.setId(4097);
    	
    	View giftProgressView = getGiftProgressLayout(context, screenHeight, screenWidth);

    	giftListLayout.addView(giftRecyclerView);
    	// Added second, so the progress view sits above the list.
    	giftListLayout.addView(giftProgressView);
    	
    	
    	//bottom Layout
    	LinearLayout bottomLayout = getExchangeHBottomLayout(context, screenHeight, screenWidth);
    	
       	// The order of these adds is the top-to-bottom order on screen.
       	backVLayout.addView(exchangeTopView);
    	backVLayout.addView(giftListLayout);
    	backVLayout.addView(bottomLayout);
    	
       	contentLayoutView.addView(backVLayout);
    		
    	View giftCDKEYProgressLayout = getCDKEYProgressLayout(context, screenHeight, screenWidth);
       	// Added after the column, so this layout draws over everything in it.
       	contentLayoutView.addView(giftCDKEYProgressLayout);
		
		return contentLayoutView;
	}
	
}
