/*
 * Draws a filled rounded rectangle with a small triangle on top that points up at the anchor, all
 * with one paint whose color and alpha come from the constructor. The triangle takes the top
 * arrowHeight of the bounds, and getPadding reports that strip so the content starts below it.
 */
package com.velrodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * 下拉弹出框的背景：圆角矩形，顶部带一个指向锚点的小三角。
 * gravity 决定小三角的水平位置：Gravity.CENTER_HORIZONTAL 居中，Gravity.LEFT 靠左，其他靠右。
 */
public class PopupBackground extends Drawable {
	private final Paint paint;
	private final int gravity;
	private final float radius;
	private final float arrowHeight;
	private final float arrowWidth;

	/**
	 * @param alpha    背景透明度 0~255
	 * @param colorRes 背景颜色资源
	 * @param gravity  小三角的位置
	 */
	public PopupBackground(Context context, int alpha, int colorRes, int gravity) {
		// Sizes are in dp, scaled by density: a corner radius of 4, and an arrow 6 high and 12
		// wide.
		float density = context.getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(colorRes));
		// Alpha is set after the color, because setColor also replaces the paint's alpha with the
		// color's own.
		paint.setAlpha(alpha);
		this.gravity = gravity;
		radius = 4 * density;
		arrowHeight = 6 * density;
		arrowWidth = 12 * density;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		RectF body = new RectF(b.left, b.top + arrowHeight, b.right, b.bottom);
		canvas.drawRoundRect(body, radius, radius, paint);

		float center;
		if (gravity == Gravity.CENTER_HORIZONTAL) {
			center = b.exactCenterX();
		} else if (gravity == Gravity.LEFT) {
			// Left gravity keeps the arrow clear of the rounded corner: at density 2, its center
			// sits 8 + 24 = 32 px from the left edge.
			center = b.left + radius + arrowWidth;
		} else {
			center = b.right - radius - arrowWidth;
		}
		Path arrow = new Path();
		arrow.moveTo(center - arrowWidth / 2, body.top);
		arrow.lineTo(center, b.top);
		arrow.lineTo(center + arrowWidth / 2, body.top);
		arrow.close();
		canvas.drawPath(arrow, paint);
	}

	@Override
	public boolean getPadding(Rect padding) {
		padding.set(0, (int) arrowHeight, 0, 0);
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
