/*
 * Builds a pay-method picker in code: a title and a single-choice ListView backed by
 * PayDialogAdapter, which show wraps in an AlertDialog. The OK button reads the list's checked
 * position, not the radio buttons, to find the selected PayEntitry. It converts the stored price
 * at that entry's rate and passes the type and rounded amount to the listener.
 */
package com.telrelix.PaymentSdkV2.CheckOut.mimo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

public class MimoPayDialog {
	
	private LinearLayout rootView;
	private Activity mContext;
	private ListView lv;
	private double price;
	private OnPostitiveClickListener listener;
	
	public MimoPayDialog(final Activity context, double price) {
		mContext = context;
		this.price = price;
		
		rootView = new LinearLayout(context);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rootView.setOrientation(LinearLayout.VERTICAL);
		
		TextView titleTV = new TextView(context);
		titleTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 48)));
		titleTV.setGravity(Gravity.CENTER_VERTICAL);
		titleTV.setPadding(24, 0, 0, 0);
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The title text is a string resource looked up by the name "pay".
		titleTV.setText(context.getString(Utils.getStringId(context, "pay")));
		rootView.addView(titleTV);
		
		lv = new ListView(context);
		lv.setId(Utils.generateViewId());
		lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Single choice mode makes the ListView track one checked position, which OK reads through
		// getCheckedItemPosition.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		rootView.addView(lv);
		
		lv.setAdapter(new PayDialogAdapter(context, price));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows attached as children are cleared here; recycled rows take their radio
				// state from isItemChecked in the adapter's getView.
				for (int i = 0; i < parent.getChildCount(); i++) {
				   ((RadioButton)parent.getChildAt(i).findViewById(Utils.getIdId(context, "rb"))).setChecked(false);
				}
				((RadioButton)view.findViewById(Utils.getIdId(context, "rb"))).setChecked(true);
			}
		});
		// Pre-selects row 0, the entry moved to the top for the SIM operator, so OK has a position
		// even without a click.
		lv.setItemChecked(0, true);
	}
	
	public MimoPayDialog setOnPostitiveClickListener(OnPostitiveClickListener listener) {
    	// A null listener is ignored and the earlier one kept.
    	if (listener != null) {
    		this.listener = listener;
		}
    	return this;
    }
	
	public void show() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	builder.setView(rootView);
		builder.setNegativeButton(android.R.string.cancel, null);
    	builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PayEntitry payEntitry = (PayEntitry) lv.getAdapter().getItem(lv.getCheckedItemPosition());
				// e.g. price 0.99 at the MYR rate 4.349 gives 4.30551, rounded to 4.31 and sent as
				// "4.31".
				listener.onClick(payEntitry.getPayType(), new StringBuilder().append(PayEntitry.exchange(price, payEntitry.getExchangeRate())).toString());
			}
		});
    	builder.create().show();
	}
	
	public interface OnPostitiveClickListener {
	    void onClick(String payType, String price);
	}
}
