/*
 * A custom view that draws a two-pane chart grid inside margins read from XML. The upper pane gets
 * two thirds of the usable height, the lower pane one third, and a gap of middle pixels separates
 * them. Each onDraw recomputes these sizes from the current view size, then draws dashed vertical
 * lines and solid horizontal lines. When SHOW_CROSS is set and a touch is recorded, it also draws
 * a vertical line at touchPoint.x. The geometry fields are public, so other code can read or
 * change them between draws.
 */
package com.velrodor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velrodor.data.Const;
import com.velrodor.metal.R;

/**
 * DEFAULT_COLOR and DEFAULT_DASH_EFFECT used below come from the implemented interfaces.
 */
public class BaseView extends View implements ITouchable, CommonParams, Const {
    // 布局--上边距，本控件自动处理
    public int top;
    // 布局--下边距，本控件自动处理
    public int bottom;
    // 布局--左边距，本控件自动处理
    public int left;
    // 布局--右边距，本控件自动处理
    public int right;
    // 控件总宽
    public int mWidth;
    // 控件总高
    public int mHeight;
    // X轴文本是否靠左
    public boolean SHOW_LEFT = true;
    // 是否显示十字线
    public boolean SHOW_CROSS = false;
    // 是否改变为横屏
    public boolean LANDSCAPE = false;
    // 中间间隙
    public int middle;
    // 交互模式，0为无触控
    public int touchMode = 0;// 默认无触控
    // 经纬线颜色
    public int LATITUDE_COLOR = getResources().getColor(R.color.stock_baseview_port),
            LONGITUDE_COLOR = getResources().getColor(R.color.stock_baseview_land);
    // 绘图区宽度
    public int xWidth;
    // Y轴上半段高度
    public int topHeight;
    // Y轴下半段高度
    public int bottomHeight;
    public String[][] timearray;
    // 触控点
    public PointF touchPoint;

    // 网格尺寸设定，生成View后可根据需要更改这些属性值
    public float X_TEXT_SIZE = getResources().getDimension(
            R.dimen.x_text_size);// X轴字体大小
    public float Y_TEXT_SIZE = getResources().getDimension(
            R.dimen.y_text_size);// Y轴字体大小
    public float MIDDLE_TEXT_SIZE = getResources().getDimension(
            R.dimen.middle_text_size);// 中间分界线字体大小
    public float DEFALUT_STORKEWIDTH = getResources().getDimension(
            R.dimen.default_storke_width);// 默认线条
    public float SMALL_STORKEWIDTH = getResources().getDimension(
            R.dimen.small_storke_width);// 小线条
    public float BIG_STORKEWIDTH = getResources().getDimension(
            R.dimen.big_storke_width);// 大线条
    // 十字线颜色
    public int SCROSS_COLOR = getResources().getColor(R.color.scross_color);
    private Paint mPaint;

    /**
     * This constructor skips the hardware layer, initPaint and the XML margins, so all margins and
     * the gap stay 0 rather than taking the 15 px gap default of the XML path.
     */
    public BaseView(Context context) {
        super(context);

    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // The hardware layer is only requested outside the layout editor's edit mode.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        initPaint();

        // 从XML属性读取各边距及中间间隙
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BaseView);
        // Indices 0 to 4 are positions in the BaseView styleable array. top uses
        // getDimensionPixelOffset, which truncates, while the others use getDimensionPixelSize,
        // which rounds and turns any nonzero value into at least 1 px.
        top = typedArray.getDimensionPixelOffset(0, 0);
        bottom = typedArray.getDimensionPixelSize(1, 0);
        left = typedArray.getDimensionPixelSize(2, 0);
        right = typedArray.getDimensionPixelSize(3, 0);
        middle = typedArray.getDimensionPixelSize(4, 15);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1.0F);
        mPaint.setColor(DEFAULT_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 上半段占2/3，下半段占1/3
        mHeight = super.getHeight();
        mWidth = super.getWidth();
        xWidth = mWidth - left - right;
        // Integer division drops remainders. With height 400, top 10, bottom 20 and middle 15, the
        // usable height is 355, topHeight is 236 and bottomHeight is 118. The upper pane ends at y
        // 246 and the lower starts at 262, so the gap is 16 px.
        topHeight = (mHeight - middle - bottom - top) * 2 / 3;
        bottomHeight = (mHeight - middle - bottom - top) * 1 / 3;
        drawXLine(canvas);
        drawYLine(canvas);
        // 绘制纬线
        drawLatitude(canvas);
        // 绘制经线
        drawLongitude(canvas);
        if (SHOW_CROSS) {
            // drawVerticalLine also needs a touch point and a nonzero touchMode, so SHOW_CROSS
            // alone draws nothing.
            drawVerticalLine(canvas);
        }
    }

    /**
     * 设置触控监听，由子类覆写
     */
    @Override
    public void setOnViewTouchListener(ITouchable.OnViewTouchListener viewTouchListener) {
    }

    /**
     * Draws five dashed vertical lines spaced xWidth/4 apart in each pane. For example, left 20
     * and xWidth 400 put them at x = 20, 120, 220, 320 and 420, the last on the right margin.
     */
    public void drawLatitude(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0F);
        paint.setColor(LATITUDE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(DEFAULT_DASH_EFFECT);
        double itemWidth = (xWidth * 1.0d) / 4;
        float startY = this.topHeight + this.top, startX = left, stopX = left, stopY = this.top;
        // The lower pane is measured up from the bottom margin, so any rounding slack from onDraw
        // ends up in the gap between the panes.
        float bottomStartY = mHeight - bottom - bottomHeight, bottomStopY = mHeight
                - bottom;
        for (int j = 0; j < 5; j++) {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(stopX, stopY);
            canvas.drawPath(path, paint);
            path.moveTo(startX, bottomStartY);
            path.lineTo(stopX, bottomStopY);
            canvas.drawPath(path, paint);
            startX += itemWidth;
            stopX = startX;
        }
    }

    private void drawYLine(Canvas canvas) {
    }

    private void drawXLine(Canvas canvas) {
    }

    /**
     * 计算两点触控时两点之间的距离
     *
     * @param event
     * @return float
     */
    protected float calcDistance(MotionEvent event) {
        // The distance stays 0 with fewer than two pointers or if reading them throws. For
        // example, pointers at (100,100) and (130,140) give dx -30 and dy -40, so the distance is
        // 50.
        float distance = 0;
        try {

            if (event.getPointerCount() > 1) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                distance = (float) Math.sqrt(x * x + y * y);
            }
        } catch (Exception e) {
            Log.d("BaseView", "calcDistance \u8ba1\u7b97\u4e24\u70b9\u89e6\u63a7\u65f6\u4e24\u70b9\u4e4b\u95f4\u7684\u8ddd\u79bb \u5f02\u5e38...");
        }
        return distance;
    }

    private void drawVerticalLine(Canvas canvas) {
        if (touchPoint == null || touchMode == 0) {
            return;
        }
        float pointX = touchPoint.x;
        float uplimit;
        float downlimit;

        uplimit = this.topHeight + this.top;
        downlimit = mHeight - bottom - bottomHeight;

        // The bounds are strict, so a touch exactly on either margin edge draws nothing. The line
        // runs through both panes but skips the gap between uplimit and downlimit.
        if (pointX > left && pointX < mWidth - right) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1.0F);
            paint.setColor(SCROSS_COLOR);
            canvas.drawLine(pointX, top, pointX, uplimit, paint);
            canvas.drawLine(pointX, downlimit, pointX, mHeight - bottom,
                    paint);

        }
    }

    // 绘制上下两段的横线
    private void drawLongitude(Canvas canvas) {
        // Draws five solid horizontal lines in the upper pane at topHeight/4 steps and three in
        // the lower pane at bottomHeight/2 steps. The outer lines of each pane are drawn with
        // FILL_AND_STROKE. With the onDraw example, they fall at y = 10, 69, 128, 187, 246 and
        // then at 262, 321, 380.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0F);
        paint.setColor(LONGITUDE_COLOR);
        double topitemHeight = (topHeight * 1.0d) / 4 * 1.0;
        float startX = left, startY = this.top, stopX = mWidth - right,

                stopY = this.top;
        for (int j = 0; j < 5; j++) {
            Path path = new Path();
            if (j == 0 || j == 4) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);

            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            path.moveTo(startX, startY);

            path.lineTo(stopX, stopY);
            canvas.drawPath(path, paint);
            startY += topitemHeight;
            stopY = startY;
        }
        double buttomitemHeight = (bottomHeight * 1.0d) / 2;
        float bottomstartY = mHeight - bottom - bottomHeight, bottomstopY = mHeight
                - bottom - bottomHeight;
        for (int i = 0; i < 3; i++) {
            Path path = new Path();
            if (i == 0 || i == 2) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            // startX and stopX still hold left and the right edge from the first loop, which never
            // changes them.
            path.moveTo(startX, bottomstartY);
            path.lineTo(stopX, bottomstopY);
            canvas.drawPath(path, paint);
            bottomstartY += buttomitemHeight;
            bottomstopY = bottomstartY;
        }

    }

}
