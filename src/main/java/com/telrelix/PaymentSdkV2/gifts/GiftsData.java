/*
 * Holds a parsed gift reply: an icon URL, a game name and a list of gift items. Each item can be
 * written to and read back from a Parcel.
 */
package com.telrelix.PaymentSdkV2.gifts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GiftsData {
	
	public String iconUrl;
	public String gameName;
	/**
	 * Created empty by the constructor, so parsers can add items without a null check.
	 */
	public ArrayList<GiftItem> giftList; 

	public GiftsData() {
		super();
		giftList = new ArrayList<GiftItem>();
	}

	@Override
	public String toString() {
		return "GiftsData [iconUrl=" + iconUrl + ", gameName=" + gameName
				+ ", giftList=" + giftList + "]";
	}

	public static class GiftItem implements Parcelable {

		/**
		 * Reads fields in exactly the order writeToParcel writes them: name, id, date,
		 * description, charge point, codes, then the two flags. Changing one order without the
		 * other shifts every field.
		 */
		public static final Creator<GiftsData.GiftItem> CREATOR = new Creator<GiftsData.GiftItem>() {

			@Override
			public GiftItem createFromParcel(Parcel source) {
				GiftItem data = new GiftItem();
				data.giftName = source.readString();
				data.giftId = source.readString();
				data.giftDate = source.readString();
				data.giftDesc = source.readString();
				data.chargPt = source.readString();
				// Fills the list the constructor created rather than replacing it.
				source.readStringList(data.keyList);
				// Each boolean travels as one byte, 1 for true and 0 for false.
				data.selected = source.readByte() != 0;
				data.exchanged = source.readByte() != 0;
				return data;
			}

			@Override
			public GiftItem[] newArray(int size) {
				return new GiftItem[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		public String giftName;
		public String giftId;
		public String chargPt;
		public String giftDate;
		public String giftDesc;

		@Override
		public String toString() {
			return "GiftItem [giftName=" + giftName + ", giftId=" + giftId
					+ ", chargPt=" + chargPt + ", giftDate=" + giftDate
					+ ", giftDesc=" + giftDesc + ", keyList=" + keyList
					+ ", selected=" + selected + ", exchanged=" + exchanged
					+ "]";
		}

		/**
		 * Gift codes, one string for each entry of the reply's "codes" array.
		 */
		public ArrayList<String> keyList;

		public boolean selected;

		public boolean exchanged;

		/**
		 * Both flags start false and keyList starts empty, so a new item is never read with a null
		 * list.
		 */
		public GiftItem() {
			super();
			selected = false;
			exchanged = false;
			keyList = new ArrayList<String>();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(giftName);
			dest.writeString(giftId);
			dest.writeString(giftDate);
			dest.writeString(giftDesc);
			dest.writeString(chargPt);
			dest.writeStringList(keyList);
			dest.writeByte((byte) (selected ? 1 : 0));
			dest.writeByte((byte) (exchanged ? 1 : 0));

		}

	}

}
