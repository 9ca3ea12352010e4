/*
 * Each character becomes one row of equal height. onTouchEvent maps the finger's y to a row index,
 * stores it in chosen and reports it only when it changes. onDraw reads chosen and pressed to
 * highlight that row and darken the strip, and lifting or cancelling the touch resets both.
 */
package com.example.tianxiazhilian.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：从上到下画 AppConstants.ALPHABET_INDEX_CHARS 的各个字符，
 * 手指按下或滑过哪个字符就把它交给 OnLetterTouchListener；按住时条带变暗。
 */
public class MyLetterListView extends View {

	public interface OnLetterTouchListener {
		void onLetterTouched(String s);
	}

	private final String[] letters;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLetterTouchListener listener;
	/**
	 * -1 means no row is chosen.
	 */
	private int chosen = -1;
	private boolean pressed;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		letters = new String[AppConstants.ALPHABET_INDEX_CHARS.length()];
		for (int i = 0; i < letters.length; i++) {
			letters[i] = String.valueOf(AppConstants.ALPHABET_INDEX_CHARS.charAt(i));
		}
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(0x40000000);
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example a 300 px strip with 30 characters gives 10 px rows.
		float rowHeight = height / (float) letters.length;
		float density = getResources().getDisplayMetrics().density;
		// Text fills 80% of a row but is capped at 13 dp, so a 10 px row gets 8 px text while tall
		// strips stop growing.
		paint.setTextSize(Math.min(rowHeight * 0.8f, 13 * density));
		float x = getWidth() / 2f;
		for (int i = 0; i < letters.length; i++) {
			boolean isChosen = i == chosen;
			paint.setColor(isChosen ? 0xFF2A9BE8 : 0xFF666666);
			paint.setTypeface(isChosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// Baseline placed so the letter sits in the middle of its row.
			float y = getPaddingTop() + rowHeight * i + rowHeight / 2f
					- (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: y 125, top padding 5, height 300 and 30 characters give (120 / 300) * 30 = 12.
		// The cast truncates toward zero, so a touch just above the top, such as -0.5, still maps
		// to row 0.
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * letters.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				pressed = true;
				// A finger above or below the strip keeps the earlier choice, and the same row is
				// not reported twice in a row.
				if (index != chosen && index >= 0 && index < letters.length) {
					chosen = index;
					if (listener != null) {
						listener.onLetterTouched(letters[index]);
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				chosen = -1;
				invalidate();
				return true;
		}
		// Other actions fall through to View's own handling.
		return super.onTouchEvent(event);
	}
}
