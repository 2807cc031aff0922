/*
 * Test screen built entirely in code, with a centred vertical layout holding a label and a button.
 * Pressing the button sends an implicit intent with a custom action and this app's package name as
 * an extra, for another app to handle.
 */
package com.telrelix.PaymentSdkV2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FreeKeyActivity extends Activity {
    private static final String JOY_MARKET_INTENT_ACTION_FREE_KEY = "joy.market.intent.action.free.key";
    private static final String JOY_FOR_FREE_KEY_GAME_PACKAGE_NAME = "joy_for_free_key_game_package_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout mRootLayout = new LinearLayout(this);
        mRootLayout.setLayoutParams(mParams);
        mRootLayout.setGravity(Gravity.CENTER);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams mTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTextView = new TextView(this);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setLayoutParams(mTVParams);
        mTextView.setText("JUST FOR TEST\nIn this page you can get free key to exchange gifts!");

        LinearLayout.LayoutParams mBTParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button mButton = new Button(this);
        mButton.setLayoutParams(mBTParams);
        mButton.setText("ToGetFreeKey");
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFreeKeyApp();
            }
        });

        mRootLayout.addView(mTextView);
        mRootLayout.addView(mButton);

        this.setContentView(mRootLayout);
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the action; the catch
     * logs it, and the screen stays open.
     */
    private void launchFreeKeyApp() {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(JOY_MARKET_INTENT_ACTION_FREE_KEY);
            // Tells the receiving app which game package made the request.
            mIntent.putExtra(JOY_FOR_FREE_KEY_GAME_PACKAGE_NAME, this.getPackageName());
            startActivity(mIntent);
        } catch (Exception e) {
            Log.e("test", " Do not found joy app market for free key!");
            e.printStackTrace();
        }
    }
}
