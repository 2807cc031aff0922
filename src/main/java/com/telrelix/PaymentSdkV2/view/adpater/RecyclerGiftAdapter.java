/*
 * Binds a list of GiftsData.GiftItem to rows built by BaseView.getExchangeGiftItemView. Each row
 * shows the gift's name, date and description, an icon for whether it is exchanged, and a light or
 * grey background chosen by its selected flag. Row clicks are passed, with the row's adapter
 * position, to the listener set through setOnItemClickListener. The list is kept by reference, so
 * changes the owner makes to it appear once the adapter is notified.
 */
package com.telrelix.PaymentSdkV2.view.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.gifts.GiftsData;
import com.telrelix.PaymentSdkV2.util.ImageUtil;
import com.telrelix.PaymentSdkV2.view.BaseView;
import com.telrelix.PaymentSdkV2.view.interfaces.MyItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecyclerGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private ArrayList<GiftsData.GiftItem> giftItems = null;
	private Context mContext = null;
	/**
	 * The format puts the month first and uses a four-digit year.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
	private MyItemClickListener mItemClickListener;
	private int screenHeight;
	private int screenWidth;
	public RecyclerGiftAdapter(Context context,ArrayList<GiftsData.GiftItem> giftItems, int screenHeight, int screenWidth){
		this.mContext = context;
		this.giftItems = giftItems;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
	}
	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView shows no rows instead of failing.
		return (giftItems == null)? 0 : giftItems.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		GiftsData.GiftItem item = giftItems.get(i);
		ViewGiftHodler hodler = (ViewGiftHodler)viewHolder;
		hodler.titleView.setText(item.giftName);
		// giftDate holds seconds, and multiplying by 1000 gives the milliseconds that Date takes.
		hodler.dateView.setText(format.format(new Date(Long.valueOf(item.giftDate) * 1000L)));
		hodler.descView.setText(item.giftDesc);
		
		// Both branches set the icon on every bind, because a recycled holder may still show the
		// previous gift's icon.
		if(item.exchanged){
			hodler.statusView.setImageDrawable(ImageUtil.getDrawableFromAssetsFile(mContext, "imgs/ui/exchange_acquired_icon.png"));
		}
		else{
			hodler.statusView.setImageDrawable(ImageUtil.getDrawableFromAssetsFile(mContext, "imgs/ui/exchange_get_icon.png"));
		}
		
		// The selected flag chooses the light nine-patch and anything else the grey one, again on
		// every bind so recycled rows are reset.
		if(item.selected){
			hodler.backView.setBackgroundDrawable(ImageUtil.getNinePatchDrawable(mContext, "imgs/ui/exchange_gift_light_back.9.png"));
		}
		else{
			hodler.backView.setBackgroundDrawable(ImageUtil.getNinePatchDrawable(mContext, "imgs/ui/exchange_gift_grey_back.9.png"));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		
		// Every row uses the same layout, so viewType is ignored.
		FrameLayout frame = BaseView.getExchangeGiftItemView(mContext, screenHeight, screenWidth);

		RecyclerView.ViewHolder hodler = new ViewGiftHodler(frame);
		hodler.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder comes from the view's tag, which is set below before the holder is
				// returned, so any click finds it.
				RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
				// The position is -1 when the row has no adapter position and can be past the end
				// after the list shrinks; such clicks are dropped.
				if(mItemClickListener != null && holder.getPosition() >= 0 && holder.getPosition() < getItemCount()){
					mItemClickListener.onItemClickListener(v, holder.getPosition());
				}
			}
		});
		hodler.itemView.setTag(hodler);
		
		return hodler;
	}
	
	
	public void setOnItemClickListener(MyItemClickListener clickListener){
		this.mItemClickListener = clickListener;
	}	
	
	
	/**
	 * Finds the row's child views once, by the fixed ids in the BaseView gift row, so binding
	 * never searches for them again.
	 */
	private class ViewGiftHodler extends RecyclerView.ViewHolder{

		private TextView titleView = null;
		private TextView dateView = null;
		private TextView descView = null;
		private ImageView statusView = null;
		private LinearLayout backView = null;
		public ViewGiftHodler(View itemView) {
			super(itemView);
			titleView = (TextView)itemView.findViewById(121);
			dateView = (TextView)itemView.findViewById(120);
			descView = (TextView)itemView.findViewById(119);
			statusView = (ImageView)itemView.findViewById(373);
			backView = (LinearLayout)itemView.findViewById(118);
		}
	}
}
