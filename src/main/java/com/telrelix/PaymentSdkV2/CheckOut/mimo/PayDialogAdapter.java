/*
 * Supplies the five pay-method rows for MimoPayDialog. Each row shows an asset image, the price
 * converted at the entry's rate with an IDR or MYR suffix, and a radio button. The constructor
 * fixes the order and moves the entry for the device's SIM operator to index 0, where the dialog's
 * default selection lands. Rows are built in code once and reused through a ViewHolder tag.
 */
package com.telrelix.PaymentSdkV2.CheckOut.mimo;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PayDialogAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<PayEntitry> mPayEntitrys;
	private double mPrice;
	
	public PayDialogAdapter(Context context, double price) {
		mContext = context;
		mPrice = price;
		
		mPayEntitrys = new ArrayList<PayEntitry>();
		mPayEntitrys.add(new PayEntitry("upoint", PayEntitry.EXCHANGE_TO_IDR, "pay_mimopay/upoint.png"));
		mPayEntitrys.add(new PayEntitry("xl_airtime", PayEntitry.EXCHANGE_TO_IDR, "pay_mimopay/xlpulsa.png"));
		mPayEntitrys.add(new PayEntitry("mpoint", PayEntitry.EXCHANGE_TO_MYR, "pay_mimopay/maxis.png"));
		mPayEntitrys.add(new PayEntitry("dpoint", PayEntitry.EXCHANGE_TO_MYR, "pay_mimopay/digi.png"));
		mPayEntitrys.add(new PayEntitry("celcom", PayEntitry.EXCHANGE_TO_MYR, "pay_mimopay/celcom.png"));
		
		// move the pay type matching the SIM operator to the top
		String localPhoneType = PayEntitry.getLocalPhoneType(mContext);
		// e.g. "mpoint" at index 2: inserting it at 0 shifts the old copy to index 3, which
		// remove(i + 1) deletes, leaving mpoint, upoint, xl_airtime, dpoint, celcom; break stops
		// the loop on the changed list.
		for (int i = 0; i < mPayEntitrys.size(); i++) {
			if (mPayEntitrys.get(i).getPayType().equals(localPhoneType)) {
				mPayEntitrys.add(0, mPayEntitrys.get(i));
				mPayEntitrys.remove(i + 1);
				break;
			}
		}
	}
	
	@Override
	public int getCount() {
		return mPayEntitrys.size();
	}

	@Override
	public Object getItem(int position) {
		return mPayEntitrys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows are built; a recycled convertView already carries its ViewHolder as its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(mContext, 48)));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			ImageView payTypeIM = new ImageView(mContext);
			payTypeIM.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(mContext, 120), LinearLayout.LayoutParams.MATCH_PARENT));
			payTypeIM.setPadding(4, 4, 4, 4);
			payTypeIM.setScaleType(ImageView.ScaleType.FIT_CENTER);
			layout.addView(payTypeIM);
			
			TextView numTV = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			numTV.setLayoutParams(lp);
			numTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			numTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			layout.addView(numTV);
			
			RadioButton rb = new RadioButton(mContext);
			// Every row's radio button gets the id resolved from "rb", which the dialog's click
			// handler uses to find it in each row.
			rb.setId(Utils.getIdId(mContext, "rb"));
			rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Not clickable, so taps go to the ListView's item click instead of toggling the
			// button.
			rb.setClickable(false);
			rb.setPadding(0, 0, 8, 0);
			layout.addView(rb);
			
			holder.payTypeIM = payTypeIM;
			holder.numTV = numTV;
			holder.rb = rb;
			convertView = layout;
			convertView.setTag(holder);
			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PayEntitry payEntitry = (PayEntitry) getItem(position);
		
		holder.payTypeIM.setImageBitmap(Utils.getImage4Asserts(mContext, payEntitry.getPic()));
		// Any rate other than EXCHANGE_TO_IDR is labelled MYR; e.g. mPrice 1.0 at the IDR rate
		// shows "13555.0 IDR".
		holder.numTV.setText(new StringBuilder().append(PayEntitry.exchange(mPrice, payEntitry.getExchangeRate()))
				.append(" ").append(payEntitry.getExchangeRate() == PayEntitry.EXCHANGE_TO_IDR?"IDR":"MYR").toString());
		// Reset on every bind from the checked position, so a reused row never keeps another row's
		// check.
		if (((AbsListView) parent).isItemChecked(position)) {
			holder.rb.setChecked(true);
		} else {
			holder.rb.setChecked(false);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView payTypeIM;
		TextView  numTV;
		RadioButton rb;
	}
}
