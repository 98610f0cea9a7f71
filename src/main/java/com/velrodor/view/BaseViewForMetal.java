/*
 * Draws a chart frame that splits its height into a main panel, a lower panel and, in metal mode
 * with a nonzero main index, a second lower panel, then draws dashed vertical grid lines,
 * horizontal panel lines and an optional vertical crosshair. The two-argument constructor reads
 * the margins and the gap from layout attributes. onDraw recomputes every size field from the
 * current view size and those margins on each frame. The drawing helpers read only those fields,
 * so they give correct results only when called after that layout step. calcDistance gives
 * subclasses the spread between two touch points.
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

import com.velrodor.activity.StockHelper;
import com.velrodor.data.Const;
import com.velrodor.metal.R;

public class BaseViewForMetal extends View implements ITouchable, CommonParams, Const {

	/**
	 * Gap between the lower panel and the second panel, in pixels; equals middle in metal mode and
	 * 0 otherwise.
	 */
	public int second;
	
	public int mHeight; // view 的 高度
	public int bottomHeight;  // view底部 显示高度
	public int topHeight;     // view顶部  显示高度
	public int secondHeight;     // view第二部  显示高度
	public int top; // 距离 顶部 的高度
	public int bottom; // 距离 底部 的高度
	public int left; // 距离 左边 的高度
	public int right; // 距离 右边 的高度
	public int middle;// 距离 顶边 与底边 的距离
	public int mWidth;
	public int xWidth ; // 计算后  控件的宽
	public String[][] timearray; //Y坐标
	
	private Paint mPaint;
	/**
	 * Held only while the constructor reads attributes; it is recycled right after and must not be
	 * used later.
	 */
	private TypedArray array;
	
	public PointF touchPoint; // 当前十字线触摸点
	
	/**
	 * drawVerticalLine draws nothing while this is 0, even when SHOW_CROSS is true.
	 */
	public int touchMode = 0; //判断当前是滑动还是缩放 0代表不操作，1表示滑动，2表示缩放
	
	public boolean SHOW_CROSS = false; // 当前是否显示十字线
	
	public boolean SHOW_LEFT = true; 
	
	/**
	 * Field initializers run after the View super constructor, so getResources() already has a
	 * context here.
	 */
	public float X_TEXT_SIZE = getResources().getDimension(R.dimen.x_text_size);
	public float Y_TEXT_SIZE = getResources().getDimension(R.dimen.y_text_size);
	public float MIDDLE_TEXT_SIZE = getResources().getDimension(R.dimen.middle_text_size);
	public float DEFALUT_STORKEWIDTH = getResources().getDimension(R.dimen.default_storke_width); //刻线默认粗细
	public float BIG_STORKEWIDTH = getResources().getDimension(R.dimen.big_storke_width); //十字线粗细
	public int SCROSS_COLOR = getResources().getColor(R.color.scross_color); // 十字线颜色
	public int LATITUDE_COLOR = getResources().getColor(R.color.stock_baseview_port); // 竖屏下的指标框颜色
	public int LONGITUDE_COLOR = getResources().getColor(R.color.stock_baseview_land); // 横屏下的指标框颜色
	
	public boolean LANDSCAPE = false;  // 是否横屏

	
	/**
	 * This constructor reads no attributes, so the margins and middle stay 0, mPaint stays null
	 * and no hardware layer is set.
	 */
	public BaseViewForMetal(Context context) {
		super(context);
	}
	
	public BaseViewForMetal(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Skips the hardware layer in the layout editor preview.
		if(!isInEditMode()){
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		initPaint();
		
		// 依次读取 top、bottom、left、right、middle 属性
		array = context.obtainStyledAttributes(attrs, R.styleable.BaseView);
		// Indexes 0 to 4 must match the declared order of the BaseView styleable. top uses
		// getDimensionPixelOffset, which truncates, while the others use getDimensionPixelSize,
		// which rounds. The fallback for middle is 15 raw pixels.
		top = array.getDimensionPixelOffset(0, 0);
		bottom = array.getDimensionPixelSize(1, 0);
		left = array.getDimensionPixelSize(2, 0);
		right = array.getDimensionPixelSize(3, 0);
		middle = array.getDimensionPixelSize(4, DEFALUT_MIDDLE_HEIGHT);
		array.recycle();
	}
	
	private void initPaint(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(DEFAULT_COLOR);
	}

	@Override
	public void setOnViewTouchListener(OnViewTouchListener listener) {
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mHeight = super.getHeight();
		mWidth = super.getWidth();
		// Horizontal drawing width; for example, 480 wide with left 40 and right 40 gives 400.
		xWidth = mWidth - left - right;
		
		//金属肯定会出现第二副图，但是没有其他副图
		if (StockHelper.ISMETAL && StockHelper.METAL_MAININDEX != 0) {
			// second takes the value of middle, so both gaps are equal. Example: mHeight
			// 500, top 10, bottom 10, middle 15, second 15 leave 450 px, giving topHeight 225,
			// bottomHeight 112 and secondHeight 112, with 1 px lost to integer division.
			second = middle;
			topHeight = (mHeight - middle - second - bottom  - top) * 1/2;
			bottomHeight = (mHeight   - middle - second - bottom  - top) * 1/4;
			secondHeight = (mHeight   - middle - second - bottom  - top) * 1/4;
		}else{
			// Multiplication runs before division, so the split is floor(x*2/3) and floor(x/3).
			// For example, mHeight 500, top 10, bottom 10 and middle 15 leave 465, giving
			// topHeight 310 and bottomHeight 155.
			topHeight = (mHeight - middle -  bottom  - top) * 2/3;
			bottomHeight = (mHeight   - middle  - bottom  - top) * 1/3;
			secondHeight = 0;
			second = 0;
		}
		
		drawXLine(canvas); // 画X轴坐标
		drawYLine(canvas); // 画Y轴坐标
		
		drawLatitude(canvas); // 画纬线
		drawLongitude(canvas); // 画经线
		
		// Drawn last so the crosshair sits above the grid lines.
		if(SHOW_CROSS){
			drawVerticalLine(canvas); // 画竖线 将点 转换成 坐标点
		}
	}

	/**
	 * 绘制 纬线
	 * @param canvas
	 */
	public void drawLatitude(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setColor(LATITUDE_COLOR); // 外边框颜色
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(DEFAULT_DASH_EFFECT);
		
		// Five lines make four gaps; with xWidth 400 the lines fall at left, left+100 and so on up
		// to left+400, which is mWidth-right.
		int num = LONGITUDE_NUM - 1;
		double itemWidth = xWidth * 1.0 / num;
		
		// Each vertical line covers the main panel from its bottom edge up to top, then the lower
		// panel from bottomStartY down to mHeight-bottom.
		float startY = top+topHeight; // 第一个点 Y轴
		float bottomStartY = mHeight - bottom - bottomHeight;
		float stopY = top;      // 第二个点 Y轴 
		float startX = left;         // 第一个点 X轴
		float stopX = left;          // 第二个点 X轴
		float bottomStopY = mHeight - bottom; // 第二个点 Y轴 
		
		for(int i = 0; i < LONGITUDE_NUM; i++){
			Path path = new Path();
			
			path.moveTo(startX, startY);
			path.lineTo(stopX, stopY);
			canvas.drawPath(path, paint);
			
			path.moveTo(startX, bottomStartY);
			path.lineTo(stopX, bottomStopY);
			canvas.drawPath(path, paint);
			
			startX += itemWidth; // 平移X
			stopX = startX;
		}
	}

	/**
	 * 绘制十字线的竖线
	 * @param canvas
	 */
	private void drawVerticalLine(Canvas canvas) {
		if(touchPoint == null || touchMode == 0){
			return;
		}
		
		float pointX = touchPoint.x;
		// The crosshair has three segments: top to uplimit, downlimit to mHeight-bottom, and
		// seconduplimit to seconddownlimit; when second and secondHeight are 0 the third has zero
		// length.
		float uplimit = topHeight+top;
		float downlimit = mHeight - bottom - bottomHeight;
		float seconduplimit = uplimit+second; 
		float seconddownlimit = seconduplimit+secondHeight; 
		// A touch exactly on a margin edge or outside the drawing width draws nothing.
		if(pointX <= left || pointX >= mWidth - right) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setColor(SCROSS_COLOR);
		
		canvas.drawLine(pointX, top, pointX, uplimit, paint);
		canvas.drawLine(pointX, downlimit, pointX, mHeight - bottom, paint);
		canvas.drawLine(pointX, seconduplimit, pointX, seconddownlimit, paint);
	}
	
	/**
	 * 绘制 经线
	 * @param canvas
	 */
	private void drawLongitude(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setColor(LONGITUDE_COLOR); // 外边框颜色
		
			// The main panel gets 4 gaps and the lower panel 2; topHeight 310 gives 77.5 px
			// spacing, and bottomHeight 155 gives the same.
			int num2 =LONGITUDE_NUM-1;
			int num3 = 3 - 1;
			double topitemHeight = (topHeight * 1.0 / num2);
			double buttomitemHeight = (bottomHeight * 1.0 / num3);
			float startX = left; // 初始点 x
			float stopX = mWidth - right;
			float startY = top;
			float stopY = top;
			// The lower panel's top edge sits above the second panel and its gap; outside metal
			// mode both are 0, so this reduces to mHeight-bottom-bottomHeight.
			float bottomstartY = mHeight - bottom - bottomHeight -  secondHeight - second;
			float bottomstopY = mHeight - bottom - bottomHeight - secondHeight - second;

			for(int i = 0; i < LONGITUDE_NUM; i++){
				Path path = new Path();
				// Only the first and last line of the panel use FILL_AND_STROKE; inner lines use
				// STROKE.
				if(i == 0 || i == num2){
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
				}else{
					paint.setStyle(Paint.Style.STROKE);
				}
				
				path.moveTo(startX, startY);
				path.lineTo(stopX, stopY);
				canvas.drawPath(path, paint);
				
				//主图
				startY += topitemHeight;
				stopY = startY;
			}

			for(int i = 0; i < 3; i++){
				Path path = new Path();
				if(i == 0 || i == 2){
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
				}else{
					paint.setStyle(Paint.Style.STROKE);
				}
				
				path.moveTo(startX, bottomstartY);
				path.lineTo(stopX, bottomstopY);
				canvas.drawPath(path, paint);

				//副图一
				bottomstartY += buttomitemHeight;
				bottomstopY = bottomstartY;
			}
			
			//金属才有的副图二
			if (StockHelper.ISMETAL) {
				double seconditemHeight = (secondHeight * 1.0 / num3);
				float secondstartY = mHeight - bottom - secondHeight;
				float secondstopY = mHeight - bottom - secondHeight;

				for (int i = 0; i < 3; i++) {
					Path path = new Path();
					if (i == 0 || i == 2) {
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
					} else {
						paint.setStyle(Paint.Style.STROKE);
					}

					path.moveTo(startX, secondstartY);
					path.lineTo(stopX, secondstopY);
					canvas.drawPath(path, paint);

					//副图二
					secondstartY += seconditemHeight;
					secondstopY = secondstartY;
				}
			}
	}

	/**
	 * 绘制Y轴坐标
	 * @param canvas
	 */
	private void drawYLine(Canvas canvas) {
		
	}
	/**
	 * 绘制X轴坐标
	 * @param canvas
	 */
	private void drawXLine(Canvas canvas) {
	}
	
	/**
	 * 计算两点触控时两点之间的距离
	 * @return
	 */
	protected float calcDistance(MotionEvent event) {
		
		// Stays 0 for a single pointer; for pointers at (0,0) and (3,4) the result is 5.
		float distance = 0.0f;
		try {
			if(event.getPointerCount() > 1){
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				distance =  (float) Math.sqrt(x * x + y * y);
			}
		}catch(Exception e){
			Log.d("BaseView","calcDistance 计算两点触控时两点之间的距离 异常...");
		}
		
		return distance;
	}
}
