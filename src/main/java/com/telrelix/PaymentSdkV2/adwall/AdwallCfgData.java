/*
 * Holds one ad-wall configuration: wall-level counts, the diamond total, a free type, game-share
 * text and URL, and one AdItem per ad. The loaders in this package key each AdItem as "ad_item1",
 * "ad_item2" and so on. AdItem can be passed through a Parcel, and its write order and read order
 * must match field for field.
 */
package com.telrelix.PaymentSdkV2.adwall;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AdwallCfgData {

	/**
	 * The loaders fill this with keys "ad_item" + (index + 1). Readers walk keys 1 through
	 * adItemNum instead of iterating the map, so the count and the keys must agree.
	 */
	public HashMap<String, AdItem> adItems = new HashMap<String, AdItem>();
	/**
	 * Length of the "items" array the loader parsed. Readers use it as the loop bound over
	 * adItems.
	 */
	public int adItemNum; 
	public int diamondNum; 
	public int freeType; 
	public String gameShare; 
	public String gameUrl;
	
	
	public static class AdItem implements Parcelable {
		public String adId;
		public String itemPkgName;
		public int actionType; 
		public int showType; 
		public int price; 
		public String bannerUrl; 
		public String bannerWidth;
		public String bannerHeight;
		public String iconUrl; // icon
		public String iconTitle; // icon title
		public String iconDesc; // icon desc
		public String marketUrl;
		public String absUrl;

		public String share;
		public int pricePosition;
		/**
		 * This field is neither written to nor read from the Parcel, so an unparcelled item starts
		 * false again. Of the shown code, only toString reads it.
		 */
		public boolean isImageLoadingOk = false; 
		
	    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
			@Override
			public AdItem createFromParcel(Parcel source) {
				AdItem info = new AdItem();
				info.adId = source.readString();
				info.itemPkgName = source.readString();
				info.actionType = source.readInt();
				info.showType = source.readInt();
				info.price = source.readInt();
				info.pricePosition = source.readInt();
				info.bannerUrl = source.readString();
				info.bannerWidth = source.readString();
				info.bannerHeight = source.readString();
				info.iconUrl = source.readString();
				info.iconTitle = source.readString();
				info.iconDesc = source.readString();
				info.marketUrl = source.readString();
				info.absUrl = source.readString();
				info.share = source.readString();

				return info;
			}

			@Override
			public AdItem[] newArray(int size) {
				return new AdItem[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(adId);
			dest.writeString(itemPkgName);
			dest.writeInt(actionType);
			dest.writeInt(showType);
			dest.writeInt(price);
			dest.writeInt(pricePosition);
			dest.writeString(bannerUrl);
			dest.writeString(bannerWidth);
			dest.writeString(bannerHeight);
			dest.writeString(iconUrl);
			dest.writeString(iconTitle);
			dest.writeString(iconDesc);
			dest.writeString(marketUrl);
			dest.writeString(absUrl);
			dest.writeString(share);
		}

		@Override
		public String toString() {
			return "AdItem [adId=" + adId + ", itemPkgName=" + itemPkgName
					+ ", actionType=" + actionType + ", showType=" + showType
					+ ", price=" + price + ", bannerUrl=" + bannerUrl
					+ ", bannerWidth=" + bannerWidth + ", bannerHeight="
					+ bannerHeight + ", iconUrl=" + iconUrl + ", iconTitle="
					+ iconTitle + ", iconDesc=" + iconDesc + ", marketUrl="
					+ marketUrl + ", absUrl=" + absUrl + ", share=" + share
					+ ", isImageLoadingOk=" + isImageLoadingOk + "]";
		}



	}
}
