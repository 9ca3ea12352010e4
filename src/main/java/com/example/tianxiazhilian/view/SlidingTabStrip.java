/*
 * Tab-row container that draws a coloured indicator under the selected child and a border line
 * along the bottom. The caller passes the page index and the fraction scrolled to
 * onPagePositionChanged. onDraw then slides the indicator's edges and blends its colour between
 * the selected tab and the next one. Colours come from a custom TabColorizer when one is set.
 * Otherwise they come from the built-in colorizer, which cycles through an array that starts as a
 * single blue.
 */
package com.example.tianxiazhilian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

	//透明度
	private static final byte ALPHA_38 = 38;
	//三个像素
	private static final int INDICATOR_THICKNESS =3;
	//蓝色
	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
	private static final int DEFAULT_TAB_INDEX = 0;

	
	/**
	 * Theme foreground colour with its alpha set to 38 of 255.
	 */
	private final int defaultBottomBorderColor;
	
	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;

	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final SimpleTabColorizer defaultTabColorizer;
	private SlidingTabLayout.TabColorizer customTabColorizer;
	
	private int selectedPosition;
	private float selectionOffset;


	
	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this call, a LinearLayout skips onDraw and the indicator would never appear.
		setWillNotDraw(false);
		 
		final float density = getResources().getDisplayMetrics().density;
		
		
		//取主题前景色
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;
		//分割线颜色
		defaultBottomBorderColor = setColorAlpha(themeForegroundColor,ALPHA_38);
		//默认指示条颜色
		defaultTabColorizer = new SimpleTabColorizer();
		defaultTabColorizer.setIndicatorColors(DEFAULT_INDICATOR_COLOR);

		//底部分割线高度
		bottomBorderThickness = (int) (0 * density);
		//底部分割线的画笔
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(defaultBottomBorderColor);

		//项下面选择三个像素
		selectedIndicatorThickness = (int) (INDICATOR_THICKNESS * density);
		selectedIndicatorPaint = new Paint();
	}
	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer){
		this.customTabColorizer = customTabColorizer;
		invalidate();
	}
	

	/**
	 * Drops the custom colorizer so that these colours take effect.
	 */
	void setSelectedIndicatorColors(int... colors) {
		// Make sure that the custom colorizer is removed
		customTabColorizer = null;
		defaultTabColorizer.setIndicatorColors(colors);
		invalidate();
	}
	
	void onPagePositionChanged(int pos,float posOffset){
		selectedPosition = pos;
		selectionOffset = posOffset;
		invalidate();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Holds the strip's height, which is the y of the bottom edge both rectangles end at.
		final int childWidth = getHeight();
		final int childCount = getChildCount();
		
		final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
				? customTabColorizer
				: defaultTabColorizer;
		
		if (childCount > 0) {
			// selectedPosition must be below the child count, or there is no child to measure.
			final View selectedTitleView = getChildAt(selectedPosition);

			int left = selectedTitleView.getLeft();
			int right = selectedTitleView.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);
			
			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				final int nextColor = tabColorizer
						.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// The next tab's colour is weighted by the offset, so 0.25 is 25% next and 75%
					// current.
					color = blendColors(nextColor, color, selectionOffset);
				}
				final View nextTitle = getChildAt(selectedPosition + 1);
				// Linear slide between the two tabs. For example, offset 0.25 with the current tab
				// at 0–100 and the next at 100–200 gives left 25 and right 125.
				left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset)* left);
				
				right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset)* right);
			}

			selectedIndicatorPaint.setColor(color);

			canvas.drawRect(left, childWidth - selectedIndicatorThickness,
					right, childWidth, selectedIndicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, childWidth - bottomBorderThickness, getWidth(),
				childWidth, bottomBorderPaint);
		
	}
	
	
	/**
	 * Set the alpha value of the {@code color} to be the given {@code alpha}
	 * value.
	 */
	private static int setColorAlpha(int color, byte alpha) {
		// Keeps the RGB values and replaces only the alpha.
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * Mixes each channel linearly and truncates, and the result is fully opaque. For example,
	 * ratio 0.5 of red 255 and red 0 gives 127.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}
	
	
	private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {

		private int[] indicatorColors;

		@Override
		public final int getIndicatorColor(int position) {
			// Colours repeat by index modulo the array length; for example, 2 colours and position
			// 3 give colors[1]. At least one colour is required.
			return indicatorColors[position % indicatorColors.length];
		}

		void setIndicatorColors(int... indicatorColors) {
			this.indicatorColors = indicatorColors;
		}
	}

	
}
