/*
 * Binds ad wall items to banner or icon rows, chosen by each item's showType. A row is filled
 * first from a parallel list of local items read from assets, then its remote image is loaded
 * through Universal Image Loader. If that load fails, the row is hidden and collapsed to zero
 * height. A later successful load restores the height recorded for its view type when rows were
 * created. As rows attach to the window, the adapter collects a set of shown image names, and it
 * exposes the first bound row's price-type view through getTipView. Clicks reach the listener with
 * the row position.
 */
package com.telrelix.PaymentSdkV2.view.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.adwall.AdwallCfgData;
import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.util.ImageUtil;
import com.telrelix.PaymentSdkV2.view.BaseView;
import com.telrelix.PaymentSdkV2.view.interfaces.MyItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private MyItemClickListener mItemClickListener;

	private Context mContext = null;
	private ArrayList<AdwallCfgData.AdItem> adItemList = null;
	private ArrayList<AdwallCfgData.AdItem> nativeItemList = null;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mDisplayImageOptions  = null;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The names of images whose rows have been attached; being a set, a row shown many times is
	 * recorded once.
	 */
	private Set<String> countSet = new HashSet<String>();
	/**
	 * Set on the first bind and never replaced afterwards.
	 */
	private View mTipView = null;
	// view type -> height of its rows as built, given back to a row that was collapsed
	private SparseIntArray rowHeights = new SparseIntArray();

	public RecyclerViewAdapter(Context context,
			ArrayList<AdwallCfgData.AdItem> listItem,
			ArrayList<AdwallCfgData.AdItem> nativeListItem,
			int screenHeight, int screenWidth) {
		this.mContext = context;
		this.adItemList = listItem;
		this.nativeItemList = nativeListItem;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		
		mImageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disk, follows EXIF orientation, and decodes as RGB_565,
		// which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * parent is the row's itemView, which is hidden or restored according to the load result;
	 * position only feeds the debug log.
	 */
	private void displayImage(final View parent,ImageView imageView,final int position,String imageUrl){
		if(imageView != null){
			mImageLoader.displayImage(imageUrl, imageView, mDisplayImageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					if (Constant.isDebug) {
						Log.e("test", "Adapter loading failed position : "+ position);
					}
					parent.setVisibility(View.INVISIBLE);
					// A zero height removes the row's space, so a failed ad leaves no gap in the
					// list.
					parent.getLayoutParams().height = 0;
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

					// A row recycled from a failed load becomes visible again, at its own height.
					parent.setVisibility(View.VISIBLE);
					// The tag holds the row's holder, set in onCreateViewHolder, and its view type
					// picks the saved height; for example, a banner row created with height 300
					// gets 300 back.
					parent.getLayoutParams().height = rowHeights.get(((RecyclerView.ViewHolder) parent.getTag()).getItemViewType());
					parent.requestLayout();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	/**
	 * nativeItemList is indexed in step with adItemList. The method returns null when that list is
	 * null or shorter than position, and such rows skip the local fill.
	 */
	private AdwallCfgData.AdItem getNativeAdItem(int position){
		if(nativeItemList != null && position < nativeItemList.size()){
			return nativeItemList.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are shown.
		return (adItemList == null)? 0 : adItemList.size();
	}

	/**
	 * Finds the banner row's child views once, by fixed ids, so binding does not search for them
	 * again.
	 */
	public class ViewBannerHolder extends RecyclerView.ViewHolder {
		ImageView actionTypeView = null;
		TextView diamondTextView = null;
		ImageView freeView = null;
		ImageView priceTypeView = null;
		ImageView bannerView = null;

		public ViewBannerHolder(final View itemView) {
			super(itemView);
			actionTypeView = (ImageView) itemView
					.findViewById(97);
			diamondTextView = (TextView) itemView
					.findViewById(98);
			freeView = (ImageView) itemView
					.findViewById(99);
			priceTypeView = (ImageView) itemView
					.findViewById(97);
			bannerView = (ImageView) itemView
					.findViewById(80);
		}
	}

	/**
	 * Finds the icon row's child views once, by the fixed ids in the BaseView icon row layout.
	 */
	public class ViewIconHolder extends RecyclerView.ViewHolder {

		ImageView actionTypeView = null;// 动作类型
		TextView diamondTextView = null;// 数量
		ImageView freeView = null;// 是否免费
		ImageView priceTypeView = null;
		ImageView iconView = null;// 广告图标
		TextView iconTitleView = null;// 标题
		TextView iconDescView = null;// 广告描述

		public ViewIconHolder(final View itemView) {
			super(itemView);
			actionTypeView = (ImageView) itemView
					.findViewById(97);
			diamondTextView = (TextView) itemView
					.findViewById(98);
			freeView = (ImageView) itemView
					.findViewById(99);
			priceTypeView = (ImageView) itemView
					.findViewById(97);
			iconView = (ImageView) itemView
					.findViewById(81);
			iconTitleView = (TextView) itemView
					.findViewById(100);
			iconDescView = (TextView) itemView
					.findViewById(101);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Each item's showType serves as its view type, so RecyclerView keeps banner and icon
		// holders in separate pools. It must be a banner or icon type for onCreateViewHolder to
		// build a holder.
		return adItemList.get(position).showType;
	}
	
	/**
	 * Returns the live set, not a copy, so later attaches keep adding to what the caller holds.
	 */
	public Set<String> getShowCountImageName(){
		return countSet;
	}
	
	public View getTipView(){
		return mTipView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

		AdwallCfgData.AdItem item = adItemList.get(i);
		AdwallCfgData.AdItem nativeItem_temp = getNativeAdItem(i);

		// The string stays empty for action types other than share and earn, and then the action
		// icon and price are left untouched below.
		String actionTypeUrl = "";

		// action type 2: share, 3: earn
		switch (item.actionType) {
		case Constant.AdActionType.AD_ACTION_TYPE_SHARE:
			actionTypeUrl = "imgs/ui/adwall_action_share_img.png";
			break;
		case Constant.AdActionType.AD_ACTION_TYPE_EARN:
			actionTypeUrl = "imgs/ui/adwall_action_earn_img.png";
			break;
		default:
			break;
		}

		// view type 1: banner, 2: icon
		switch (getItemViewType(i)) {
		case Constant.AdShowType.AD_SHOW_TYPE_BANNER: {
			ViewBannerHolder holder = (ViewBannerHolder) viewHolder;
			if(nativeItem_temp != null){
				// The local asset banner is set first; displayImage below then loads
				// item.bannerUrl into the same view.
				Bitmap tempImage = ImageUtil.getImageFromAssetsFile(mContext, nativeItem_temp.bannerUrl, screenWidth);
				holder.bannerView.setImageBitmap(tempImage);
			}
			// Only the first row ever bound sets this, whichever type it is.
			if(mTipView == null){
				mTipView = holder.priceTypeView;
			}
			
			switch (item.actionType) {
			case Constant.AdActionType.AD_ACTION_TYPE_SHARE:{
				// The free badge is hidden for share, shown for earn, and left as it was for any
				// other type.
				holder.freeView.setVisibility(View.INVISIBLE);
			}
				break;
			case Constant.AdActionType.AD_ACTION_TYPE_EARN:{
				holder.freeView.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
			}
			
			displayImage(viewHolder.itemView, holder.bannerView, i, item.bannerUrl);
			
			// True only when one of the two action images was chosen above.
			if (!actionTypeUrl.trim().equals("")) {
				Drawable tempDrawable = ImageUtil.getDrawableFromAssetsFile(mContext, actionTypeUrl);
				holder.actionTypeView.setImageDrawable(tempDrawable);
				holder.diamondTextView.setText(String.valueOf(item.price));
			}
		}
			break;
		case Constant.AdShowType.AD_SHOW_TYPE_ICON: {
			ViewIconHolder holder = (ViewIconHolder) viewHolder;
			if (nativeItem_temp != null){
				// The local icon is shown first; displayImage below then loads item.iconUrl into
				// the same view.
				Bitmap tempImage = ImageUtil.getImageFromAssetsFile(mContext,nativeItem_temp.iconUrl, screenWidth);
				holder.iconView.setImageBitmap(tempImage);
				holder.iconDescView.setText(nativeItem_temp.iconDesc);
				holder.iconTitleView.setText(nativeItem_temp.iconTitle);
			}
			
			if(mTipView == null){
				mTipView = holder.priceTypeView;
			}
			
			switch (item.actionType) {
			case Constant.AdActionType.AD_ACTION_TYPE_SHARE:{
				holder.freeView.setVisibility(View.INVISIBLE);
			}
				break;
			case Constant.AdActionType.AD_ACTION_TYPE_EARN:{
				holder.freeView.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
			}
			
			displayImage(viewHolder.itemView, holder.iconView, i, item.iconUrl);

			// These calls run after the native text set above, so the item's own title and
			// description are what show.
			holder.iconTitleView.setText(item.iconTitle);
			holder.iconDescView.setText(item.iconDesc);
			
			if (!actionTypeUrl.trim().equals("")) {
				Drawable tempDrawable = ImageUtil.getDrawableFromAssetsFile(mContext, actionTypeUrl);
				holder.actionTypeView.setImageDrawable(tempDrawable);
				holder.diamondTextView.setText(String.valueOf(item.price));
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		RecyclerView.ViewHolder hodler = null;
		// Builds the row layout for the view type; the holder wraps it and finds its child views.
		switch (viewType) {
		case Constant.AdShowType.AD_SHOW_TYPE_BANNER: {
			FrameLayout frame = BaseView.getBaseBannerAdapterLayout(mContext, screenHeight, screenWidth);
			hodler = new ViewBannerHolder(frame);
		}
			break;
		case Constant.AdShowType.AD_SHOW_TYPE_ICON: {
			FrameLayout frame = BaseView.getBaseIconAdapterLayout(mContext, screenHeight, screenWidth);
			hodler = new ViewIconHolder(frame);
		}
			break;
		default:
			break;
		}

		hodler.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
				// Drops clicks when the position is -1 or past the end of the list.
				if(mItemClickListener != null && holder.getPosition() >= 0 && holder.getPosition() < RecyclerViewAdapter.this.getItemCount()){
					mItemClickListener.onItemClickListener(v, holder.getPosition());
				}
			}
		});

		hodler.itemView.setTag(hodler);
		// Records the height each row type is built with, for onLoadingComplete to restore; each
		// later creation of the same type writes it again.
		rowHeights.put(viewType, hodler.itemView.getLayoutParams().height);
		
		return hodler;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		// Skips holders whose position is beyond the current list.
		if(holder.getPosition() < getItemCount()){
			AdwallCfgData.AdItem adItem = adItemList.get(holder.getPosition());
			// This records the part of the shown image's url (icon for show type 2, as clicks count
			// it) after the first absUrl.length() characters. It assumes that url is at least that long.
			countSet.add((adItem.showType == Constant.AdShowType.AD_SHOW_TYPE_ICON ? adItem.iconUrl : adItem.bannerUrl).substring(adItem.absUrl.length()));
		}
	}

	/**
	 * The listener receives the row's position in adItemList when a row is clicked.
	 */
	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}
}
