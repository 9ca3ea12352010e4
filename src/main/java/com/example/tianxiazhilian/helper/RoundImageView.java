/*
 * An ImageView that draws its bitmap as a centered circle, with up to two ring borders around it.
 * Border width and the two colors are read once from the roundedimageview styleable in the
 * constructors that take attributes. onDraw copies the drawable's bitmap, derives a radius from
 * the smaller view side minus room for the rings, strokes the rings, and draws the circular crop
 * made by toCircleBitmap. A ring whose color equals white counts as absent. With the one-argument
 * constructor, both colors stay 0, which differs from white, so the two-ring branch runs with a
 * width of 0.
 */
package com.example.tianxiazhilian.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cq.ssjhs.timeplan.R;

public class RoundImageView extends ImageView {
	private int viewWidth;
	private int viewHeight;
	private Context context;
	private int borderWidth = 0;
	private int defaultColor = Color.WHITE;
	private int outerBorderColor = 0;
	private int innerBorderColor = 0;

	public RoundImageView(Context context) {
		super(context);
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.context = context;
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.context = context;
		setCustomAttributes(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.context = context;
		setCustomAttributes(attrs);
	}

	/**
	 * 设置自定义属性
	 * 外边框颜色、边框颜色、边框宽度
	 */
	private void setCustomAttributes(AttributeSet attrs) {
		// Reads by index: 0 is the border width in pixels, 1 the inner color, and 2 the outer
		// color; unset colors fall back to white. The TypedArray must not be touched after
		// recycle.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		this.borderWidth = array.getDimensionPixelSize(0, 0);
		this.outerBorderColor = array.getColor(2, this.defaultColor);
		this.innerBorderColor = array.getColor(1, this.defaultColor);
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		} else if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		this.measure(0, 0);
		// NinePatchDrawable and any other drawable that is not a BitmapDrawable are skipped.
		if (drawable.getClass() == NinePatchDrawable.class || !(drawable instanceof BitmapDrawable)) {
			return;
		}
		Bitmap b = ((BitmapDrawable) drawable).getBitmap();

		// Works on a mutable ARGB_8888 copy because toCircleBitmap recycles the bitmap it
		// receives. Passing the drawable's own bitmap would recycle it.
		Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap bitmapScaledRect;
		
		
		// Refreshed whenever the view size changes.
		if(this.viewWidth!=getWidth()){
			this.viewWidth = getWidth();
		}
		
		if(this.viewHeight!=getHeight()){
			this.viewHeight = getHeight();
		}
		
		// Leaves room for the rings. In a 200×300 view with width 10 and both rings, size is 100 −
		// 20 = 80. The inner ring is stroked at radius 85 (80 to 90) and the outer at 95 (90 to
		// 100).
		int size;
		if (this.innerBorderColor != this.defaultColor &&
				this.outerBorderColor != this.defaultColor) {
			size = (viewWidth<viewHeight?viewWidth:viewHeight) / 2 - 2 * this.borderWidth;
			drawBorderCircle(canvas, size + this.borderWidth / 2, this.innerBorderColor);
			drawBorderCircle(canvas, size + this.borderWidth + this.borderWidth / 2, this.outerBorderColor);
		} else if (this.innerBorderColor != this.defaultColor &&
				this.outerBorderColor == this.defaultColor) {
			size = (viewWidth<viewHeight?viewWidth:viewHeight) / 2 - this.borderWidth;
			drawBorderCircle(canvas, size + this.borderWidth / 2, this.innerBorderColor);
		} else if (this.innerBorderColor == this.defaultColor &&
				this.outerBorderColor != this.defaultColor) {
			size = (viewWidth<viewHeight?viewWidth:viewHeight) / 2 - this.borderWidth;
			drawBorderCircle(canvas, size + this.borderWidth / 2, this.outerBorderColor);
		}else{
			size = (viewWidth<viewHeight?viewWidth:viewHeight) / 2;
		}
		bitmapScaledRect = toCircleBitmap(bitmap, size);
		// Centers the square of side 2 × size. With the numbers above, it is drawn at (100 − 80,
		// 150 − 80) = (20, 70).
		canvas.drawBitmap(bitmapScaledRect, viewWidth / 2 - size, viewHeight / 2 - size, null);
	}

	/**
	 * Crops the bitmap to a centered square, scales it to a side of twice the radius, and masks it
	 * with a filled circle. It recycles the input, so callers must pass a bitmap they own. A
	 * radius of 0 or less makes createScaledBitmap throw.
	 */
	public Bitmap toCircleBitmap(Bitmap bitmap, int radius) {
		Bitmap sbmp;
		radius *= 2;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 400×600 source, the 400×400 square is taken starting at y = 100.
		if (height > width) {
			sbmp = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
		} else if (height < width) {
			sbmp = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
		} else {
			sbmp = bitmap;
		}

		Bitmap scaled;
		// When no crop or scale is needed, sbmp and scaled are the same object as bitmap. Calling
		// recycle on an already recycled bitmap does nothing.
		if (sbmp.getWidth() == radius && sbmp.getHeight() == radius) {
			scaled = sbmp;
		} else {
			scaled = Bitmap.createScaledBitmap(sbmp, radius, radius, true);
		}
		Bitmap output = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(scaled.getWidth() / 2, scaled.getHeight() / 2,
				scaled.getWidth() / 2, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn; everything else stays
		// transparent from drawARGB.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, rect, rect, paint);
		bitmap.recycle();
		sbmp.recycle();
		scaled.recycle();
		return output;
	}

	/**
	 * Strokes a circle centered in the view. The stroke straddles the radius, half the border
	 * width on each side.
	 */
	private void drawBorderCircle(Canvas canvas, int radius, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.borderWidth);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
	}
}
