// Stand-in for the ShowTipsView library (working replacement): a full-screen translucent overlay
// with a title, a description and a button, shown over the activity's content after a delay.
// The target view gets a white outline and the text panel sits below or above it (centred when
// the target is not laid out). The button removes the overlay, then calls gotItClicked().
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowTipsView extends FrameLayout {

    private static final int OVERLAY_COLOR = 0xCC000000;
    private static final int BUTTON_COLOR = 0xFF1E88E5;

    private View target;
    private String title = "";
    private String description = "";
    private String buttonText = "OK";
    private int delay;
    private ShowTipsViewInterface callback;
    private boolean shown;

    public ShowTipsView(Context context) {
        super(context);
        setBackgroundColor(OVERLAY_COLOR);
        // Swallows touches so the screen below the tip cannot be used while it is up.
        setClickable(true);
    }

    void setTarget(View target) {
        this.target = target;
    }

    void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    void setButtonText(String buttonText) {
        this.buttonText = buttonText == null ? "" : buttonText;
    }

    void setDelay(int delay) {
        this.delay = Math.max(0, delay);
    }

    public void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }

    public void show(final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                attach(activity);
            }
        }, delay);
    }

    private void attach(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            root = (ViewGroup) activity.getWindow().getDecorView();
        }
        shown = true;
        buildContent(root);
        root.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void buildContent(ViewGroup root) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        panel.addView(titleView);

        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(16);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setPadding(0, pad / 2, 0, pad);
        panel.addView(descriptionView);

        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(BUTTON_COLOR);
        button.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        int rootHeight = root.getHeight();
        if (target != null && target.getWidth() > 0 && target.getHeight() > 0 && rootHeight > 0) {
            int[] rootPos = new int[2];
            int[] targetPos = new int[2];
            root.getLocationInWindow(rootPos);
            target.getLocationInWindow(targetPos);
            int left = targetPos[0] - rootPos[0];
            int top = targetPos[1] - rootPos[1];
            int bottom = top + target.getHeight();

            GradientDrawable outline = new GradientDrawable();
            outline.setColor(Color.TRANSPARENT);
            // The ShowTipsView library cuts a circle around the target; this stub only draws a
            // rectangular white outline.
            outline.setStroke((int) Math.max(1, 2 * density), Color.WHITE);
            View highlight = new View(getContext());
            highlight.setBackground(outline);
            FrameLayout.LayoutParams highlightParams = new FrameLayout.LayoutParams(
                    target.getWidth(), target.getHeight(), Gravity.TOP | Gravity.LEFT);
            highlightParams.leftMargin = left;
            highlightParams.topMargin = top;
            addView(highlight, highlightParams);

            if ((top + bottom) / 2 < rootHeight / 2) {
                panelParams.gravity = Gravity.TOP;
                panelParams.topMargin = bottom;
            } else {
                panelParams.gravity = Gravity.BOTTOM;
                panelParams.bottomMargin = rootHeight - top;
            }
        }
        addView(panel, panelParams);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (callback != null) {
            callback.gotItClicked();
        }
    }
}
