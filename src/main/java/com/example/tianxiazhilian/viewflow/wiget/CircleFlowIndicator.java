package com.example.tianxiazhilian.viewflow.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每个真实条目一个空心点，当前页一个实心点，翻页时实心点跟着滑。
 * 点数取 ViewFlow 的 getViewsCount()，当前点是 位置 % 点数。
 */
public class CircleFlowIndicator extends View {

	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float spacing;
	private ViewFlow viewFlow;
	/** Adapter position of the page shown, with the fraction dragged towards the next. */
	private float position;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = 3.5f * density;
		spacing = 6f * density;
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setStrokeWidth(density);
		inactivePaint.setColor(0xCCFFFFFF);
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(0xFFFFFFFF);
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	void onSwitched(int position) {
		this.position = position;
		// The number of dots may have changed with the flow's side buffer.
		requestLayout();
		invalidate();
	}

	void onScrolled(float position) {
		this.position = position;
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * spacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count <= 0) {
			return;
		}
		float step = 2 * radius + spacing;
		float rowWidth = count * 2 * radius + (count - 1) * spacing;
		// Centred in the space the layout gives.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * step, centerY, radius, inactivePaint);
		}
		float active = position % count;
		if (active < 0) {
			active += count;
		}
		// Past the last dot the active one slides back to the first, as the pages wrap.
		if (active > count - 1) {
			active = (count - 1) * (count - active);
		}
		canvas.drawCircle(left + radius + active * step, centerY, radius, activePaint);
	}
}
