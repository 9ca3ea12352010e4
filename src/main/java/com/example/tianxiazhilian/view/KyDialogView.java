/*
 * Builds a dialog card in code: a vertical LinearLayout with a title, a message, a horizontal
 * divider and a 48 dp button bar. The bar holds the negative button, a vertical divider and the
 * positive button. The title hides when empty, and each button stays hidden until its setter gives
 * it text and a listener. The stored style fields are applied by refresh(), which each of their
 * setters calls. refresh() redraws the white rounded background, the message padding and divider
 * sizes, which parts show, and each button's text colours and pressed background. onMeasure caps
 * the card at 80% of the screen width.
 */
package com.example.tianxiazhilian.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框的内容：标题、消息、底部一排“取消/确定”按钮，白底圆角。
 * 没有标题时不显示标题行；只设了一个按钮时它占满整排。
 * 圆角和消息内边距以 dp 计，分隔线宽度以像素计，字号以 sp 计。
 */
public class KyDialogView extends LinearLayout {

	private static final int LINE_COLOR = 0xFFDDDDDD;

	private TextView titleView;
	private TextView messageView;
	private View horizontalLine;
	private LinearLayout buttonBar;
	private TextView negativeButton;
	private View verticalLine;
	private TextView positiveButton;

	/**
	 * In dp; the same radius rounds the card and the outer bottom corners of the buttons' pressed
	 * backgrounds.
	 */
	private int cornerRadius = 8;
	/**
	 * In pixels, not dp: used as is for the horizontal line's height and the vertical line's
	 * width.
	 */
	private int separateLineWidth = 1;
	/**
	 * Message paddings are in dp and converted in refresh.
	 */
	private int messagePaddingLeft = 20;
	private int messagePaddingTop = 20;
	private int messagePaddingRight = 20;
	private int messagePaddingBottom = 20;

	/**
	 * Normal and pressed text colours start equal, so by default a press changes only the
	 * background.
	 */
	private int negativeNormalTextColor = 0xFF666666;
	private int negativePressedTextColor = 0xFF666666;
	private int negativePressedBgColor = 0xFFE5E5E5;
	private int positiveNormalTextColor = 0xFF2A9BE8;
	private int positivePressedTextColor = 0xFF2A9BE8;
	private int positivePressedBgColor = 0xFFE5E5E5;

	public KyDialogView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		// No bottom padding; the message's top padding gives the gap below the title.
		titleView.setPadding(dp(20), dp(18), dp(20), 0);
		titleView.setVisibility(GONE);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(0xFF333333);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		horizontalLine = new View(context);
		horizontalLine.setBackgroundColor(LINE_COLOR);
		// Height is separateLineWidth pixels; refresh rewrites it whenever that value changes.
		addView(horizontalLine, new LayoutParams(LayoutParams.MATCH_PARENT, separateLineWidth));

		buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(HORIZONTAL);
		addView(buttonBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

		negativeButton = newButton(context);
		// Both buttons have width 0 and weight 1, so they split the bar evenly, and when one is
		// GONE the other takes the full width.
		buttonBar.addView(negativeButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		verticalLine = new View(context);
		verticalLine.setBackgroundColor(LINE_COLOR);
		buttonBar.addView(verticalLine, new LayoutParams(separateLineWidth, LayoutParams.MATCH_PARENT));
		positiveButton = newButton(context);
		buttonBar.addView(positiveButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		// With both buttons still hidden, the bar and both dividers start hidden too.
		refresh();
	}

	private TextView newButton(Context context) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setClickable(true);
		// Starts hidden; setPositiveButton or setNegativeButton makes it visible.
		button.setVisibility(GONE);
		return button;
	}

	/**
	 * At most 80% of the screen wide, so a long message wraps instead of filling the screen.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On a screen 1080 px wide maxWidth is 864. An UNSPECIFIED spec, or any spec wider than
		// 864, becomes 864 px; EXACTLY stays EXACTLY, while AT_MOST and UNSPECIFIED become AT_MOST
		// so narrower content can still wrap the card.
		int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		if (mode == MeasureSpec.UNSPECIFIED || width > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
					mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Applies the current colours, corners, line widths, paddings and button visibility. */
	private void refresh() {
		// One radius in pixels serves both the card and the button corners.
		float radius = dp(cornerRadius);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(radius);
		setBackgroundDrawable(background);

		messageView.setPadding(dp(messagePaddingLeft), dp(messagePaddingTop),
				dp(messagePaddingRight), dp(messagePaddingBottom));

		// The existing LayoutParams are edited in place; the requestLayout call below makes the
		// new sizes take effect.
		horizontalLine.getLayoutParams().height = separateLineWidth;
		verticalLine.getLayoutParams().width = separateLineWidth;

		// Visibility records which buttons were set: the setters make a button VISIBLE and no code
		// in this class hides it again.
		boolean hasNegative = negativeButton.getVisibility() == VISIBLE;
		boolean hasPositive = positiveButton.getVisibility() == VISIBLE;
		boolean hasButtons = hasNegative || hasPositive;
		buttonBar.setVisibility(hasButtons ? VISIBLE : GONE);
		horizontalLine.setVisibility(hasButtons ? VISIBLE : GONE);
		verticalLine.setVisibility(hasNegative && hasPositive ? VISIBLE : GONE);

		// The pressed background follows the dialog's bottom corners on the side(s) it touches.
		negativeButton.setTextColor(textColors(negativeNormalTextColor, negativePressedTextColor));
		// The negative button sits on the left. It always rounds its bottom-left corner, and its
		// bottom-right only when no positive button is beside it; a lone 取消 fills the bar and
		// rounds both.
		negativeButton.setBackgroundDrawable(buttonBackground(negativePressedBgColor,
				radius, hasPositive ? 0 : radius));
		positiveButton.setTextColor(textColors(positiveNormalTextColor, positivePressedTextColor));
		// Mirror of the negative case: its bottom-left is rounded only when there is no negative
		// button.
		positiveButton.setBackgroundDrawable(buttonBackground(positivePressedBgColor,
				hasNegative ? 0 : radius, radius));
		// requestLayout picks up changed divider sizes and padding; invalidate redraws the new
		// colours and backgrounds.
		requestLayout();
		invalidate();
	}

	private ColorStateList textColors(int normal, int pressed) {
		// ColorStateList uses the first matching state set, so the pressed entry must come before
		// the empty set, which matches every state.
		return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
				new int[]{pressed, normal});
	}

	private StateListDrawable buttonBackground(int pressedColor, float bottomLeft, float bottomRight) {
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(pressedColor);
		// Radii come in pairs clockwise from top-left: top-left, top-right, bottom-right,
		// bottom-left, so the top stays square and only the bottom follows the card.
		pressed.setCornerRadii(new float[]{0, 0, 0, 0, bottomRight, bottomRight, bottomLeft, bottomLeft});
		StateListDrawable states = new StateListDrawable();
		// The pressed state is added before the empty catch-all; in the other order the
		// transparent drawable would match every state.
		states.addState(new int[]{android.R.attr.state_pressed}, pressed);
		states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
		return states;
	}

	public void setTitle(String title) {
		titleView.setText(title);
		// Null or empty text hides the title row, so the card starts with the message.
		titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
	}

	public void setMessage(String msg) {
		messageView.setText(msg);
	}

	/**
	 * Text, listener and visibility are set together; refresh then rebuilds the bar, dividers and
	 * corner shapes for the new set of buttons.
	 */
	public void setPositiveButton(String text, OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		positiveButton.setVisibility(VISIBLE);
		refresh();
	}

	public void setNegativeButton(String text, OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
		negativeButton.setVisibility(VISIBLE);
		refresh();
	}

	/**
	 * Changes only the listener; a button not yet shown through setPositiveButton stays hidden.
	 */
	public void setPositiveListener(OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setNegativeListener(OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}

	/**
	 * Text sizes go straight to the TextViews, so these setters need no refresh.
	 */
	public void setTitleTextSize(int sp) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setMessageTextSize(int sp) {
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setButtonTextSize(int sp) {
		negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setTitleTextColor(int titleTextColor) {
		titleView.setTextColor(titleTextColor);
	}

	public void setMessageTextColor(int messageTextColor) {
		messageView.setTextColor(messageTextColor);
	}

	/**
	 * Each colour setter stores its value and calls refresh, which rebuilds both buttons' colour
	 * lists and backgrounds.
	 */
	public void setNegativeNormalTextColor(int negativeNormalTextColor) {
		this.negativeNormalTextColor = negativeNormalTextColor;
		refresh();
	}

	public void setNegativePressedTextColor(int negativePressedTextColor) {
		this.negativePressedTextColor = negativePressedTextColor;
		refresh();
	}

	public void setPositiveNormalTextColor(int positiveNormalTextColor) {
		this.positiveNormalTextColor = positiveNormalTextColor;
		refresh();
	}

	public void setPositivePressedTextColor(int positivePressedTextColor) {
		this.positivePressedTextColor = positivePressedTextColor;
		refresh();
	}

	public void setNegativePressedBgColor(int negativePressedBgColor) {
		this.negativePressedBgColor = negativePressedBgColor;
		refresh();
	}

	public void setPositivePressedBgColor(int positivePressedBgColor) {
		this.positivePressedBgColor = positivePressedBgColor;
		refresh();
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		refresh();
	}

	/**
	 * Value in pixels, applied to both dividers by refresh.
	 */
	public void setSeparateLineWidth(int separateLineWidth) {
		this.separateLineWidth = separateLineWidth;
		refresh();
	}

	/**
	 * Values in dp, like the single-side setters below; one refresh covers all four.
	 */
	public void setMessagePadding(int left, int top, int right, int bottom) {
		messagePaddingLeft = left;
		messagePaddingTop = top;
		messagePaddingRight = right;
		messagePaddingBottom = bottom;
		refresh();
	}

	public int getMessagePaddingLeft() {
		return messagePaddingLeft;
	}

	public void setMessagePaddingLeft(int messagePaddingLeft) {
		this.messagePaddingLeft = messagePaddingLeft;
		refresh();
	}

	public int getMessagePaddingTop() {
		return messagePaddingTop;
	}

	public void setMessagePaddingTop(int messagePaddingTop) {
		this.messagePaddingTop = messagePaddingTop;
		refresh();
	}

	public int getMessagePaddingRight() {
		return messagePaddingRight;
	}

	public void setMessagePaddingRight(int messagePaddingRight) {
		this.messagePaddingRight = messagePaddingRight;
		refresh();
	}

	public int getMessagePaddingBottom() {
		return messagePaddingBottom;
	}

	public void setMessagePaddingBottom(int messagePaddingBottom) {
		this.messagePaddingBottom = messagePaddingBottom;
		refresh();
	}

	/**
	 * Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.
	 */
	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
