package com.velrodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * iOS风格的开关按钮：选中时滑块在右、底色为绿色，未选中时滑块在左、底色为灰色；
 * 不可用时半透明。点击切换选中状态（继承自CheckBox）。
 */
public class UISwitchButton extends CheckBox {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (52 * density);
		int h = (int) (32 * density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		int alpha = isEnabled() ? 255 : 100;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		paint.setAlpha(alpha);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);

		float margin = 2 * density;
		float thumbRadius = radius - margin;
		float cx = isChecked() ? w - radius : radius;
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		canvas.drawCircle(cx, h / 2f, thumbRadius, paint);
	}
}
