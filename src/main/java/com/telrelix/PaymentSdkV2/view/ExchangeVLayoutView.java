/*
 * Builds the gift exchange screen for vertical screens. The outer FrameLayout holds a vertical
 * column on an asset background and, drawn above it, the CDKEY progress layout. The column runs
 * top bar, redeem view, weighted gift list, then a more-gift button; the horizontal screen uses a
 * bottom bar in place of the button. The gift list frame layers a progress view over the gift
 * RecyclerView. getInstance lazily keeps one instance, and each getLayoutView call returns a fresh
 * tree.
 */
package com.telrelix.PaymentSdkV2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrelix.PaymentSdkV2.util.ImageUtil;

public class ExchangeVLayoutView extends BaseView{
	

	private static ExchangeVLayoutView mInstance = null;
	public static ExchangeVLayoutView getInstance(){
		if(mInstance == null){
			mInstance = new ExchangeVLayoutView();
		}
		return mInstance;
	}

	@Override
	public View getLayoutView(Context context, int screenHeight, int screenWidth) {
		
		// The longer screen side drives every size below; at 1920x1080 it is 1920.
		int screenMaxSize = screenWidth > screenHeight? screenWidth:screenHeight;
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	FrameLayout contentLayoutView = new FrameLayout(context);
    	contentLayoutView.setLayoutParams(contentParams);
    	
    	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
    	LinearLayout backVLayout = new LinearLayout(context);
    	backVLayout.setOrientation(LinearLayout.VERTICAL);
    	backVLayout.setLayoutParams(layoutParams);
    	Drawable drawable = ImageUtil.getDrawableFromAssetsFile(context,"imgs/ui/exchange_content_view_back.png");
    	backVLayout.setBackgroundDrawable(drawable);
    	
    	FrameLayout exchangeTopView = getExchangeTopLayout(context, screenHeight, screenWidth);
    	LinearLayout exchangeRedeemViewLayout = getExchangeVRedeemView(context, screenHeight, screenWidth);
    	
    	// Zero height with weight 1 makes the gift list take the height the redeem view and the
    	// button leave.
    	LinearLayout.LayoutParams giftListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	giftListParams.weight = 1.0f;
    	// Horizontal margins are 1/50 of the longer side and vertical margins 1/100, which is 38
    	// px and 19 px at 1920.
    	giftListParams.setMargins(screenMaxSize / 50, screenMaxSize / 100, screenMaxSize / 50, screenMaxSize / 100);
    	FrameLayout giftListLayout = new FrameLayout(context);
    	giftListLayout.setLayoutParams(giftListParams);
    	// A padding of 1/150, 12 px at 1920, lets the background colour below show as a band
    	// around the list.
    	giftListLayout.setPadding(screenMaxSize / 150, screenMaxSize / 150, screenMaxSize / 150, screenMaxSize / 150);
    	giftListLayout.setBackgroundColor(Color.rgb(81, 117, 160));
    	
    	//ourGifts view
    	
    	FrameLayout.LayoutParams giftRecyclerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	RecyclerView giftRecyclerView = new RecyclerView(context);
    	giftRecyclerView.setLayoutParams(giftRecyclerParams);
    	// The fixed id lets the gift list be looked up with findViewById in the returned tree.
    	giftRecyclerView.setId(4097);
    	
    	View giftProgressView = getGiftProgressLayout(context, screenHeight, screenWidth);

    	giftListLayout.addView(giftRecyclerView);
    	// Added after the RecyclerView, so the progress view covers the list.
    	giftListLayout.addView(giftProgressView);
    	
    	///more Gift
    	Button moreGiftButton =getExchangeMoreGiftButton(context, screenHeight, screenWidth);

    	// These adds set the top-to-bottom order of the column.
    	backVLayout.addView(exchangeTopView);
    	backVLayout.addView(exchangeRedeemViewLayout);
    	backVLayout.addView(giftListLayout);
    	backVLayout.addView(moreGiftButton);
    	
       	contentLayoutView.addView(backVLayout);
       	
       	View giftCDKEYProgressLayout = getCDKEYProgressLayout(context, screenHeight, screenWidth);
       	// Added after the column, so this layout draws on top of it.
       	contentLayoutView.addView(giftCDKEYProgressLayout);
		
		return contentLayoutView;
	}
}
