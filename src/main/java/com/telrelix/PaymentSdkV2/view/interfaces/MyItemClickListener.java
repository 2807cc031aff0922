/*
 * Callback for a click on a list item, with its view and position.
 */
package com.telrelix.PaymentSdkV2.view.interfaces;

import android.view.View;

public interface MyItemClickListener {
    void onItemClickListener(View v, int position);
}
