/*
 * Builds the SDK's ad wall, gift exchange and redeem dialog screens in code and returns view trees
 * whose children carry fixed numeric ids. Every size is screenMaxSize, the longer screen side,
 * divided by a constant, so a device gets the same pixel sizes in portrait and landscape. Private
 * helpers make text views, buttons and square images with an id and a pixel text size. getAdRow
 * and getRedeemRow hold layout shared by two public builders each. Text views mostly start empty,
 * and overlays start hidden, so nothing shows there until set or shown by id.
 */
package com.telrelix.PaymentSdkV2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.util.ImageUtil;

/**
 * Builds every SDK screen in code. Sizes are fractions of the longer screen side (screenMaxSize),
 * so a layout looks the same in both orientations. The numeric ids set here are looked up by the
 * activities and adapters, so they must not change.
 */
public abstract class BaseView {

	// Buttons use solid colors that differ from the dark screen backgrounds; each is paired with
	// a text color that stays readable on it.
	private static final int COLOR_GREEN = Color.rgb(46, 125, 50);
	private static final int COLOR_BLUE = Color.rgb(21, 101, 192);
	private static final int COLOR_AMBER = Color.rgb(255, 179, 0);
	private static final int COLOR_DARK_TEXT = Color.rgb(33, 33, 33);
	private static final int COLOR_LIGHT_TEXT = Color.rgb(207, 216, 220);
	/**
	 * Dialog background; its description text uses COLOR_LIGHT_TEXT for contrast.
	 */
	private static final int COLOR_DIALOG_BACK = Color.rgb(38, 50, 56);
	/**
	 * Black at alpha 170 of 255, about two-thirds opaque, dimming the screen behind the key
	 * verification spinner.
	 */
	private static final int COLOR_OVERLAY = Color.argb(170, 0, 0, 0);

	/**
	 * Each subclass returns its whole screen, sized from the given height and width.
	 */
	public abstract View getLayoutView(Context context, int screenHeight, int screenWidth);

	/**
	 * For 720x1280 in either orientation this returns 1280; equal sides return screenHeight, the
	 * same value.
	 */
	private static int maxSize(int screenHeight, int screenWidth) {
		return screenWidth > screenHeight ? screenWidth : screenHeight;
	}

	/**
	 * Sizes are raw pixels (COMPLEX_UNIT_PX), not sp, so text follows the screen size and not the
	 * user's font scale.
	 */
	private static TextView newText(Context context, int id, String text, int color, float sizePx) {
		TextView textView = new TextView(context);
		textView.setId(id);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		return textView;
	}

	/**
	 * setAllCaps(false) keeps labels as written, and zero padding lets a label fit buttons as
	 * short as screenMaxSize / 20, such as the 64px buy button at 1280.
	 */
	private static Button newButton(Context context, int id, String text, int backColor, int textColor, float sizePx) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setAllCaps(false);
		button.setBackgroundColor(backColor);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		button.setPadding(0, 0, 0, 0);
		return button;
	}

	/**
	 * The square LinearLayout params only suit a LinearLayout parent; FIT_CENTER keeps the
	 * picture's aspect ratio inside the square.
	 */
	private static ImageView newImage(Context context, int id, int sizePx) {
		ImageView imageView = new ImageView(context);
		imageView.setId(id);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(sizePx, sizePx));
		return imageView;
	}

	/** Ad wall header: diamond count and add on the left, buy and close on the right. */
	public static FrameLayout getTopLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		// For example, 1280 gives a 91px header with 64px icons.
		int height = screenMaxSize / 14;
		int iconSize = screenMaxSize / 20;

		// The left and right groups are children of one FrameLayout, placed by gravity at opposite
		// edges rather than measured in one row.
		FrameLayout topLayout = new FrameLayout(context);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		// Side padding of screenMaxSize / 80, 16px at 1280, keeps both groups off the screen
		// edges.
		topLayout.setPadding(screenMaxSize / 80, 0, screenMaxSize / 80, 0);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		// Diamond count (6) shows 0 until set; its text is screenMaxSize / 40, 32px at 1280.
		TextView diamondView = newText(context, 6, "0", Color.WHITE, screenMaxSize / 40f);
		diamondView.setTypeface(Typeface.DEFAULT_BOLD);
		// The add image (8) uses a platform drawable, as does the close image (7) below.
		ImageView addView = newImage(context, 8, iconSize);
		addView.setImageResource(android.R.drawable.ic_input_add);
		leftLayout.addView(diamondView);
		leftLayout.addView(addView);

		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		Button buyButton = newButton(context, 16, "Buy", COLOR_GREEN, Color.WHITE, screenMaxSize / 45f);
		// The buy button (16) is screenMaxSize / 8 wide and as tall as the icons, 160x64 at 1280,
		// with a 16px gap before the close image.
		LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(screenMaxSize / 8, iconSize);
		buyParams.setMargins(0, 0, screenMaxSize / 80, 0);
		buyButton.setLayoutParams(buyParams);
		ImageView closeView = newImage(context, 7, iconSize);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		rightLayout.addView(buyButton);
		rightLayout.addView(closeView);

		// Adding order only decides drawing order here; position comes from each group's gravity.
		topLayout.addView(leftLayout);
		topLayout.addView(rightLayout);
		return topLayout;
	}

	/** Tip bar at the bottom of the ad list. It starts invisible; the activity animates it in. */
	public static LinearLayout getToastLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		// Pinned to the bottom of a FrameLayout parent and screenMaxSize / 16 tall, 80px at 1280.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				screenMaxSize / 16, Gravity.BOTTOM);
		LinearLayout toastLayout = new LinearLayout(context);
		// Ids 133, 134 and 135 name the bar, its tip text and its close mark.
		toastLayout.setId(133);
		toastLayout.setLayoutParams(params);
		toastLayout.setOrientation(LinearLayout.HORIZONTAL);
		toastLayout.setGravity(Gravity.CENTER_VERTICAL);
		toastLayout.setBackgroundColor(COLOR_BLUE);
		toastLayout.setPadding(screenMaxSize / 60, 0, screenMaxSize / 60, 0);
		// INVISIBLE, not GONE, so the bar keeps its measured size while hidden.
		toastLayout.setVisibility(View.INVISIBLE);

		TextView tipView = newText(context, 134, "", Color.WHITE, screenMaxSize / 45f);
		// Zero width with weight 1 gives the tip all the width left after the fixed X cell; one
		// line with an end ellipsis keeps long tips from growing the bar.
		tipView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		tipView.setSingleLine(true);
		tipView.setEllipsize(TextUtils.TruncateAt.END);
		// Wide enough to be an easy touch target.
		TextView closeView = newText(context, 135, "X", Color.WHITE, screenMaxSize / 40f);
		closeView.setGravity(Gravity.CENTER);
		closeView.setTypeface(Typeface.DEFAULT_BOLD);
		// The width equals the bar height, so the X cell is square, 80x80 at 1280.
		closeView.setLayoutParams(new LinearLayout.LayoutParams(screenMaxSize / 16, LinearLayout.LayoutParams.MATCH_PARENT));

		toastLayout.addView(tipView);
		toastLayout.addView(closeView);
		return toastLayout;
	}

	/**
	 * Common part of an ad row: a fixed-height row holding the given content on the left and the
	 * action image (97) over the price (98) on the right, with the free mark (99) in the top-left
	 * corner.
	 */
	private static FrameLayout getAdRow(Context context, int screenMaxSize, int rowHeight, View content) {
		FrameLayout row = new FrameLayout(context);
		// RecyclerView params make the row fit a RecyclerView item; the bottom margin of
		// screenMaxSize / 100, 12px at 1280, spaces the rows.
		RecyclerView.LayoutParams rowParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, rowHeight);
		rowParams.setMargins(0, 0, 0, screenMaxSize / 100);
		row.setLayoutParams(rowParams);
		// A light veil over the dark wall marks each row while keeping white text readable.
		row.setBackgroundColor(Color.argb(40, 255, 255, 255));

		// lineLayout fills the row; the free mark is its sibling over it, not a child of it.
		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		lineLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// screenMaxSize / 150 is 8px at 1280, since integer division drops 8.53 to 8.
		int padding = screenMaxSize / 150;
		lineLayout.setPadding(padding, padding, padding, padding);
		// The caller's content gets its params here, so callers need not set any; zero width with
		// weight 1 gives it all width left of the action column.
		content.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

		LinearLayout actionLayout = new LinearLayout(context);
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		actionLayout.setGravity(Gravity.CENTER);
		// The action column is screenMaxSize / 9 wide, 142px at 1280.
		actionLayout.setLayoutParams(new LinearLayout.LayoutParams(screenMaxSize / 9, LinearLayout.LayoutParams.MATCH_PARENT));
		ImageView actionView = new ImageView(context);
		actionView.setId(97);
		actionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Zero height with weight 1 makes the image take only the height left above the price, so
		// the price text always fits.
		actionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		TextView priceView = newText(context, 98, "", Color.WHITE, screenMaxSize / 50f);
		priceView.setGravity(Gravity.CENTER);
		priceView.setTypeface(Typeface.DEFAULT_BOLD);
		actionLayout.addView(actionView);
		actionLayout.addView(priceView);

		lineLayout.addView(content);
		lineLayout.addView(actionLayout);

		// The star is screenMaxSize / 32 square, 40px at 1280.
		int freeSize = screenMaxSize / 32;
		ImageView freeView = new ImageView(context);
		freeView.setId(99);
		freeView.setImageResource(android.R.drawable.star_big_on);
		freeView.setLayoutParams(new FrameLayout.LayoutParams(freeSize, freeSize, Gravity.LEFT | Gravity.TOP));

		row.addView(lineLayout);
		// Added last so the free mark draws over the banner or icon.
		row.addView(freeView);
		return row;
	}

	/** Banner ad row: the banner (80) fills the row beside the action column. */
	public static FrameLayout getBaseBannerAdapterLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		ImageView bannerView = new ImageView(context);
		bannerView.setId(80);
		// FIT_XY stretches the banner to fill its slot, ignoring its aspect ratio.
		bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
		// For example, 1280 gives 160px rows.
		return getAdRow(context, screenMaxSize, screenMaxSize / 8, bannerView);
	}

	/** Icon ad row: the icon (81) with the title (100) above the description (101). */
	public static FrameLayout getBaseIconAdapterLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		// Icon rows are screenMaxSize / 9 tall, 142px at 1280.
		int rowHeight = screenMaxSize / 9;

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		// At 1280 the icon is 142 - 25 = 117px, leaving room for the row's 8px padding above and
		// below.
		int iconSize = rowHeight - screenMaxSize / 50;
		ImageView iconView = newImage(context, 81, iconSize);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		// The text column takes the width between the icon and the action column, with 16px side
		// margins at 1280.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		textParams.setMargins(screenMaxSize / 80, 0, screenMaxSize / 80, 0);
		textLayout.setLayoutParams(textParams);
		TextView titleView = newText(context, 100, "", Color.WHITE, screenMaxSize / 42f);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		TextView descView = newText(context, 101, "", COLOR_LIGHT_TEXT, screenMaxSize / 55f);
		// The description is capped at two lines, ending in an ellipsis.
		descView.setMaxLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		textLayout.addView(titleView);
		textLayout.addView(descView);

		content.addView(iconView);
		content.addView(textLayout);
		return getAdRow(context, screenMaxSize, rowHeight, content);
	}

	/** Exchange header: diamonds (4) on the left, a title in the middle, close (1) on the right. */
	public static FrameLayout getExchangeTopLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		int iconSize = screenMaxSize / 20;
		FrameLayout topLayout = new FrameLayout(context);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenMaxSize / 14));
		// Left padding screenMaxSize / 50 is wider than the right screenMaxSize / 80: 25px against
		// 16px at 1280.
		topLayout.setPadding(screenMaxSize / 50, 0, screenMaxSize / 80, 0);

		TextView diamondView = newText(context, 4, "", Color.WHITE, screenMaxSize / 40f);
		diamondView.setTypeface(Typeface.DEFAULT_BOLD);
		diamondView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		// View.NO_ID leaves the title without an id; its text is fixed here.
		TextView titleView = newText(context, View.NO_ID, "Redeem Gifts", Color.WHITE, screenMaxSize / 36f);
		titleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ImageView closeView = new ImageView(context);
		closeView.setId(1);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// Built directly so it can take FrameLayout params with right, vertically centered
		// gravity.
		closeView.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

		topLayout.addView(diamondView);
		topLayout.addView(titleView);
		topLayout.addView(closeView);
		return topLayout;
	}

	/** Key field (128) and redeem button (129) in one row, as used by both orientations. */
	private static LinearLayout getRedeemRow(Context context, int screenMaxSize) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// The row is screenMaxSize / 15 tall, 85px at 1280, with 25px side and 12px top and bottom
		// margins.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenMaxSize / 15);
		rowParams.setMargins(screenMaxSize / 50, screenMaxSize / 100, screenMaxSize / 50, screenMaxSize / 100);
		row.setLayoutParams(rowParams);

		EditText keyView = new EditText(context);
		keyView.setId(128);
		keyView.setHint("Enter your key");
		keyView.setSingleLine(true);
		// A plain white background replaces the EditText's default look, and dark text keeps the
		// entry readable on it.
		keyView.setBackgroundColor(Color.WHITE);
		keyView.setTextColor(COLOR_DARK_TEXT);
		keyView.setHintTextColor(Color.GRAY);
		keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMaxSize / 45f);
		keyView.setPadding(screenMaxSize / 100, 0, screenMaxSize / 100, 0);
		// The key field takes all width left after the redeem button.
		keyView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

		Button redeemButton = newButton(context, 129, "Redeem", COLOR_GREEN, Color.WHITE, screenMaxSize / 45f);
		// Redeem is screenMaxSize / 7 wide, 182px at 1280, with a 12px gap before it.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(screenMaxSize / 7, LinearLayout.LayoutParams.MATCH_PARENT);
		buttonParams.setMargins(screenMaxSize / 100, 0, 0, 0);
		redeemButton.setLayoutParams(buttonParams);

		row.addView(keyView);
		row.addView(redeemButton);
		return row;
	}

	/** Landscape bottom row: key field, redeem and more gifts side by side. */
	public static LinearLayout getExchangeHBottomLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		LinearLayout row = getRedeemRow(context, screenMaxSize);
		// The more gifts button is reused, then its full-width params are replaced so it sits
		// after redeem: screenMaxSize / 6 wide, 213px at 1280, with a 12px gap.
		Button moreGiftButton = getExchangeMoreGiftButton(context, screenHeight, screenWidth);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(screenMaxSize / 6, LinearLayout.LayoutParams.MATCH_PARENT);
		buttonParams.setMargins(screenMaxSize / 100, 0, 0, 0);
		moreGiftButton.setLayoutParams(buttonParams);
		row.addView(moreGiftButton);
		return row;
	}

	/** Portrait redeem row under the header: key field and redeem button. */
	public static LinearLayout getExchangeVRedeemView(Context context, int screenHeight, int screenWidth) {
		// The same row as in landscape, without the more gifts button.
		return getRedeemRow(context, maxSize(screenHeight, screenWidth));
	}

	/** Full-width more gifts button (130) at the bottom of the portrait screen. */
	public static Button getExchangeMoreGiftButton(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		// Amber with dark text, set apart from the white-on-green redeem button.
		Button moreGiftButton = newButton(context, 130, "More Gifts", COLOR_AMBER, COLOR_DARK_TEXT, screenMaxSize / 45f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenMaxSize / 15);
		// The bottom margin, screenMaxSize / 50, is twice the top one, screenMaxSize / 100.
		params.setMargins(screenMaxSize / 50, screenMaxSize / 100, screenMaxSize / 50, screenMaxSize / 50);
		moreGiftButton.setLayoutParams(params);
		return moreGiftButton;
	}

	/** Spinner (387) over the gift list while gifts load; starts gone. */
	public static LinearLayout getGiftProgressLayout(Context context, int screenHeight, int screenWidth) {
		LinearLayout progressLayout = new LinearLayout(context);
		progressLayout.setId(387);
		progressLayout.setGravity(Gravity.CENTER);
		// FrameLayout params let it cover a FrameLayout parent and center the spinner over the
		// list.
		progressLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		progressLayout.addView(new ProgressBar(context));
		// GONE takes no space and draws nothing until made visible.
		progressLayout.setVisibility(View.GONE);
		return progressLayout;
	}

	/** Screen-covering spinner (131) with a tip (132) while a key is verified; starts gone. */
	public static LinearLayout getCDKEYProgressLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		LinearLayout progressLayout = new LinearLayout(context);
		progressLayout.setId(131);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		progressLayout.setGravity(Gravity.CENTER);
		progressLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The overlay color dims whatever lies under it.
		progressLayout.setBackgroundColor(COLOR_OVERLAY);
		// Clickable so touches do not reach the buttons underneath while verifying.
		progressLayout.setClickable(true);
		progressLayout.addView(new ProgressBar(context));
		// The tip text (132) sits under the spinner and starts empty.
		progressLayout.addView(newText(context, 132, "", Color.WHITE, screenMaxSize / 45f));
		progressLayout.setVisibility(View.GONE);
		return progressLayout;
	}

	/** Content of the redeem result dialog: close, icon, title, description and two buttons. */
	public static View getExchangeResultDialogLayout(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		// One padding unit, screenMaxSize / 50 (25px at 1280); its half, 12px, is used for the top
		// padding, the title padding and each side of the gap between buttons.
		int padding = screenMaxSize / 50;
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		dialogLayout.setBackgroundColor(COLOR_DIALOG_BACK);
		dialogLayout.setPadding(padding, padding / 2, padding, padding);

		int closeSize = screenMaxSize / 22;
		ImageView closeView = new ImageView(context);
		closeView.setId(113);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(closeSize, closeSize);
		// In this vertical LinearLayout a child's own gravity overrides the parent's
		// center-horizontal gravity, so only the close image moves to the right edge.
		closeParams.gravity = Gravity.RIGHT;
		closeView.setLayoutParams(closeParams);

		ImageView iconView = newImage(context, 112, screenMaxSize / 10);
		// The icon is read from an asset file through ImageUtil.
		iconView.setImageDrawable(ImageUtil.getDrawableFromAssetsFile(context, "imgs/ui/exchange_acquired_icon.png"));

		TextView titleView = newText(context, 117, "", Color.WHITE, screenMaxSize / 38f);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(0, padding / 2, 0, padding / 2);
		TextView descView = newText(context, 116, "", COLOR_LIGHT_TEXT, screenMaxSize / 48f);
		descView.setGravity(Gravity.CENTER);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenMaxSize / 15);
		buttonLayoutParams.setMargins(0, padding, 0, 0);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		Button okButton = newButton(context, 114, "OK", COLOR_GREEN, Color.WHITE, screenMaxSize / 45f);
		// Both buttons have zero width and weight 1, so they split the row evenly; their
		// half-padding margins add up to one full padding between them.
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		okParams.setMargins(0, 0, padding / 2, 0);
		okButton.setLayoutParams(okParams);
		Button gameButton = newButton(context, 115, "Back to Game", COLOR_BLUE, Color.WHITE, screenMaxSize / 45f);
		LinearLayout.LayoutParams gameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		gameParams.setMargins(padding / 2, 0, 0, 0);
		gameButton.setLayoutParams(gameParams);
		buttonLayout.addView(okButton);
		buttonLayout.addView(gameButton);

		dialogLayout.addView(closeView);
		dialogLayout.addView(iconView);
		dialogLayout.addView(titleView);
		dialogLayout.addView(descView);
		dialogLayout.addView(buttonLayout);
		return dialogLayout;
	}

	/**
	 * Gift row: the background (118) gets its light selected or grey drawable from the adapter,
	 * so its texts are dark. Title (121), date (120) and description (119) sit left of the status
	 * image (373).
	 */
	public static FrameLayout getExchangeGiftItemView(Context context, int screenHeight, int screenWidth) {
		int screenMaxSize = maxSize(screenHeight, screenWidth);
		// Rows are screenMaxSize / 8 tall, 160px at 1280, with 8px margins on every side.
		int rowHeight = screenMaxSize / 8;
		int margin = screenMaxSize / 150;

		FrameLayout row = new FrameLayout(context);
		RecyclerView.LayoutParams rowParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, rowHeight);
		rowParams.setMargins(margin, margin, margin, margin);
		row.setLayoutParams(rowParams);

		// Id 118 is on backLayout, not the row, so a background set on it fills the row inside the
		// margins.
		LinearLayout backLayout = new LinearLayout(context);
		backLayout.setId(118);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.setGravity(Gravity.CENTER_VERTICAL);
		backLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		backLayout.setPadding(screenMaxSize / 80, margin, screenMaxSize / 80, margin);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		TextView titleView = newText(context, 121, "", COLOR_DARK_TEXT, screenMaxSize / 45f);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// The date is mid grey and smaller than the title and description.
		TextView dateView = newText(context, 120, "", Color.rgb(97, 97, 97), screenMaxSize / 60f);
		TextView descView = newText(context, 119, "", COLOR_DARK_TEXT, screenMaxSize / 55f);
		descView.setMaxLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		textLayout.addView(titleView);
		textLayout.addView(dateView);
		textLayout.addView(descView);

		// The status image is screenMaxSize / 16 square, 80px at 1280, right of the text column
		// that takes the rest of the width.
		ImageView statusView = newImage(context, 373, screenMaxSize / 16);

		backLayout.addView(textLayout);
		backLayout.addView(statusView);
		row.addView(backLayout);
		return row;
	}
}
