package com.velrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.velrodor.activity.StockActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.entity.BsEntity;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.MA;
import com.velrodor.entity.Quote;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * K线
 * 
 */
public class KLineChart extends BaseView implements IZoomable {
	/**
	 * Static, so every KLineChart shares the same price range. Float.MIN_VALUE is the smallest
	 * positive float, not the most negative one.
	 */
	protected static float highprice = Float.MIN_VALUE;
	protected static float lowprice = Float.MAX_VALUE;
	public static short DEFAULT_K_NUM = 60; /* 显示默认的k线的根数 */
	/**
	 * The display window is static and shared across instances.
	 */
	public static int displayFrom = -1;
	public static int displayEnd = 0; /* 显示到结束位置 */
	public static boolean DATA_LOADING = false, DATA_UN_REQ = false;
	protected ArrayList<KLineEntity> beans;
	protected KLineEntity currEntity, perEntity;
	protected List<MA> malist = null;
	protected List<KLineEntity> displayList = null;
	protected float itemWidth;
	protected Paint mPaint;
	protected PointF pointCache;
	protected PointF pointYCache;

	protected IZoomable.OnSlipGetDataListerer onSlipGetDataListerer;/* 滑动到边界，获取更多数据 */
	protected ITouchable.OnViewTouchListener onViewTouchListener;/* 控件触摸事件 */
	public int CURRINDEX = 0, REINDEX = 0;
	private float ytextStartx;
	private int pointNum;
	private RectF rectf = null;
	private RectF rectRepair = null;
	public boolean SHOWMIDDLE = true;
	public boolean SHOWMIDDLEBTN = true;
	private boolean showma1 = false, showma2 = false, showma3 = false,
			showma4 = false;
	private Quote quote;
	private int setcode;
	private int normalcolor;
	private int bluecolor;
	private ArrayList<BsEntity> bsbeans;
	private int grouptype;
	List<HashMap<String, Integer>> greentexts;
	List<HashMap<String, Integer>> redtexts;
	private Bitmap bMap;
	private Bitmap sMap;
	protected IZoomable.OnBtnClickListener onBtnClickListener;
	protected float olddistance;
	protected float newdistance;
	private IZoomable.OnScrossListener onScrossListener;
	private Context mcontext;
	private static float FONT_HEIGHT=0;
	private void getMaStr(Canvas canvas, float startx) {
		if (malist == null || malist.isEmpty()) {
			return;
		}
		String ma1str, ma2str, ma3str, ma4str;
		ma1str = ma2str = ma3str = ma4str = "--";
		// Clamps pointNum to the last MA entry so the get calls below stay in range.
		if (pointNum >= malist.size()) {
			pointNum = malist.size() - 1;
		}
		if (showma1)
			ma1str = DataUtils.rahToStr(malist.get(pointNum).getMa1(), 2,
					(short) -1);
		if (showma2)
			ma2str = DataUtils.rahToStr(malist.get(pointNum).getMa2(), 2,
					(short) -1);
		if (showma3)
			ma3str = DataUtils.rahToStr(malist.get(pointNum).getMa3(), 2,
					(short) -1);
		if (showma4)
			ma4str = DataUtils.rahToStr(malist.get(pointNum).getMa4(), 2,
					(short) -1);
		if (touchPoint != null) {
			String datestr = DataUtils.formatDate(StockHelper.K_TYPE,
					currEntity.getKdate(), currEntity.getMinute());
			DrawUtil.drawStyleTextLine(mPaint, getContext(),
					R.string.kma_text_hastime, canvas, startx, top / 2
							- FONT_HEIGHT, xWidth, 5, 10, 20, 60, ma1str,
					ma2str, ma3str, ma4str, COLOR1, COLOR2, COLOR3, COLOR4,
					datestr, DEFAULT_COLOR);
		} else {
			DrawUtil.drawStyleTextLine(mPaint, getContext(),
					R.string.kma_text_notime, canvas, startx, top / 2
							- FONT_HEIGHT, xWidth, 5, 10, 20, 60, ma1str,
					ma2str, ma3str, ma4str, COLOR1, COLOR2, COLOR3, COLOR4);
		}
	}

	private void getMetalStr(Canvas canvas, float startx) {
		String buyK = "0.00";
		String saleP = "0.00";
		String saleK = "0.00";
		String buyP = "0.00";
		int start = 0;
		int end = 0;
		// Converts the on-screen slot into an index into beans.
		int agIndex = displayFrom + pointNum;
		// Each pass overwrites both flags, so only the last range in redtexts decides buyK and
		// saleP. The same holds for greentexts below.
		for (int i = 0; i < redtexts.size(); i++) {
			// The map values unbox to int, so an entry without a "start" or "end" key throws
			// NullPointerException.
			start = redtexts.get(i).get("start");
			end = redtexts.get(i).get("end");
			if (agIndex == start) {
				buyK = "1.00";
			} else {
				buyK = "0.00";
			}
			if (agIndex == end) {
				saleP = "1.00";
			} else {
				saleP = "0.00";
			}
		}
		for (int j = 0; j < greentexts.size(); j++) {
			start = greentexts.get(j).get("start");
			end = greentexts.get(j).get("end");
			if (agIndex == start) {
				saleK = "1.00";
			} else {
				saleK = "0.00";
			}
			if (agIndex == end) {
				buyP = "1.00";
			} else {
				buyP = "0.00";
			}
		}
		if (touchPoint != null) {
			String datestr = DataUtils.formatDate(StockHelper.K_TYPE,
					currEntity.getKdate(), currEntity.getMinute());
			DrawUtil.drawStyleText(mPaint, getContext(),
					R.string.tequan_text_hastime, canvas, startx, top / 2
							- FONT_HEIGHT, xWidth, buyK, saleP, saleK, buyP,
					Color.parseColor("#ff0000"), Color.parseColor("#ff0000"),
					Color.parseColor("#00ff00"), Color.parseColor("#00ff00"),
					datestr, Color.WHITE);
		} else {
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.tequan_text,
					canvas, startx, top / 2 - FONT_HEIGHT, xWidth, buyK, saleP,
					saleK, buyP, Color.parseColor("#ff0000"),
					Color.parseColor("#ff0000"), Color.parseColor("#00ff00"),
					Color.parseColor("#00ff00"));
		}
	}

	private void drawTextBox(Canvas canvas) {
		mPaint.setColor(getResources().getColor(R.color.stock_x_font_color));
		mPaint.setTextSize(MIDDLE_TEXT_SIZE);
		if (touchPoint != null) {
			float touchX = touchPoint.x - left;
			// Maps the touch x to a candle slot. With xWidth 600, DEFAULT_K_NUM 60 and touchX 125,
			// pointNum is 12.
			pointNum = (int) (touchX / xWidth * DEFAULT_K_NUM);
			// With fewer candles than DEFAULT_K_NUM this reduces to touchX / itemWidth. With
			// itemWidth 10 and touchX 125 it gives 12.
			if (displayList != null && displayList.size() < DEFAULT_K_NUM) {
				pointNum = (int) (touchX / (itemWidth * displayList.size()) * displayList
						.size());
			}
			if (pointNum >= 0 && displayList != null
					&& pointNum < displayList.size() && touchMode != 0) {
				currEntity = displayList.get(pointNum);
				// At slots 0 and 1, perEntity keeps its previous value.
				if (pointNum > 1) {
					perEntity = displayList.get(pointNum - 1);
				}
				getIndexStr(-1, pointNum, canvas);
				if (SHOWMIDDLE) {
					getIndexStr(CURRINDEX, pointNum, canvas);
				}
			} else {
				if (beans != null)
					currEntity = beans.get(displayList.size() - 1);
				if (displayList != null && displayList.size() - 1 > 1) {
					perEntity = displayList.get(displayList.size() - 2);
				}
				getIndexStr(-1, DEFAULT_K_NUM - 1, canvas);
				if (SHOWMIDDLE) {
					getIndexStr(CURRINDEX, DEFAULT_K_NUM - 1, canvas);
				}
			}

		} else {
			currEntity = beans.get(displayList.size() - 1);
			if (displayList.size() - 1 > 1) {
				perEntity = displayList.get(displayList.size() - 2);
			}
			getIndexStr(-1, DEFAULT_K_NUM - 1, canvas);
			if (SHOWMIDDLE) {
				getIndexStr(CURRINDEX, DEFAULT_K_NUM - 1, canvas);
			}
		}
		if (SHOWMIDDLEBTN) {
			// CURRINDEX must be a valid index into R.array.indicators, as REINDEX must be for
			// R.array.rehabilitation.
			String strval = getResources().getStringArray(R.array.indicators)[CURRINDEX];
			rectf = DrawUtil.drawKBtn(
					strval + getResources().getString(R.string.tab_minutes_moretag),
					MIDDLE_TEXT_SIZE, canvas, mWidth - right, top + topHeight
							+ middle / 2);
		}
		if (grouptype == 6) {
			String repair = getResources().getStringArray(R.array.rehabilitation)[REINDEX];
			rectRepair = DrawUtil.drawKBtn(repair, MIDDLE_TEXT_SIZE, canvas,
					mWidth - right, top / 2);
		}
	}

	/**
	 * 绘制内容区域 主要用于绘制K线
	 * 
	 * @param canvas
	 */

	private void drawView(Canvas canvas) {
		// Width of one candle slot. 600 / 60 gives 10.
		itemWidth = (float) xWidth / (float) DEFAULT_K_NUM * 1.0f;
		// Gap on the left of each candle body, shrinking as more candles are shown. 100 / 60 gives
		// about 1.67.
		float itemoffsetwidth=(float)100/((float)DEFAULT_K_NUM*1.0f);
		float startx = left;
		int tYheight = topHeight;
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		mPaint.setStyle(Paint.Style.FILL);
		// Holds the F5 value of the last candle that had a matching BsEntity. It stays empty until
		// the first match, so no marker is drawn on that first match.
		String perBS = "";
		// Draws beans from displayFrom inclusive to displayEnd exclusive. Both must be valid
		// indices into beans.
		for (int i = displayFrom; i < displayEnd; i++) {
			KLineEntity entity = beans.get(i);
			BsEntity bs = null;
			if (StockActivity.currentTab == 1 && bsbeans != null
					&& !bsbeans.isEmpty()) {
				bs = getCurrentBS(entity.getKdate());
			}
			float open = entity.getOpen();
			float close = entity.getClose();
			float high = entity.getHigh();
			float low = entity.getLow();
			if (StockActivity.currentTab == 1) {
				if (StockHelper.BSTYPE == 0) {
					if (open > close) {
						mPaint.setColor(K_FALL_COLOR);
					} else if (open < close) {
						mPaint.setColor(K_RISE_COLOR);
					} else if (open == close) {
						mPaint.setColor(normalcolor);
					}
				} else if (StockHelper.BSTYPE == 1) {
					if (bsbeans == null || bsbeans.isEmpty()) {
						if (open > close) {
							mPaint.setColor(K_FALL_COLOR);
						} else if (open < close) {
							mPaint.setColor(K_RISE_COLOR);
						} else if (open == close) {
							mPaint.setColor(normalcolor);
						}
					} else {
						// When a candle has no BsEntity, a previous "2" or "3" carries its colour
						// forward.
						if (bs == null) {
							if (perBS.equals("2")) {
								mPaint.setColor(K_RISE_COLOR);
							} else if (perBS.equals("3")) {
								mPaint.setColor(bluecolor);
							} else if (open > close) {
								mPaint.setColor(K_FALL_COLOR);
							} else if (open < close) {
								mPaint.setColor(K_RISE_COLOR);
							} else if (open == close) {
								mPaint.setColor(normalcolor);
							}
						} else {
							mPaint.setColor(K_RISE_COLOR);
							if (bs != null) {
								String f5str = bs.getF5();
								if (f5str.equals("2")) {
									mPaint.setColor(K_RISE_COLOR);
								} else if (f5str.equals("3")) {
									mPaint.setColor(bluecolor);
								}
							}
						}
					}
				}
			} else {
				if (open > close) {
					mPaint.setColor(K_FALL_COLOR);
				} else if (open < close) {
					mPaint.setColor(K_RISE_COLOR);
				} else if (open == close) {
					mPaint.setColor(normalcolor);
				}
			}
			// 计算开盘价、收盘价、最高价、最低价的y坐标，用距离顶部的距离来定位
			float num = highprice - lowprice; /* 涵盖的价格范围 */
			float op = highprice - open;
			float cp = highprice - close;
			float topStartY = tYheight * ((highprice - high) / num);
			float lowEndY = tYheight * ((highprice - low) / num);
			// The body top uses the smaller offset, which is the higher of open and close.
			float priceStartY = tYheight * ((op > cp ? cp : op) / num);
			float priceEndY = tYheight * ((op > cp ? op : cp) / num);

			if (open != close) /* 收盘价不等于开盘价，画个矩形 */
			{
				// 画实体部分
				canvas.drawRect(new RectF(startx+itemoffsetwidth, top + priceStartY, startx
						+ itemWidth, top + priceEndY), mPaint);
			} else
			// 开盘价和收盘价一样，就画条横线意思一下！
			{
				canvas.drawLine(startx+itemoffsetwidth, top + priceStartY, startx + itemWidth,
						top + priceStartY, mPaint);
			}
			// 画最高价部分
			if (high > (open > close ? open : close)) /* 当最高价大于开、收者中的较大者 */
			{
				// Wick x is the middle of the body, which spans startx + itemoffsetwidth to startx
				// + itemWidth.
				canvas.drawLine((startx + (itemWidth+itemoffsetwidth) / 2.0f), top + topStartY,
						(startx + (itemWidth+itemoffsetwidth) / 2.0f), top + priceStartY,
						mPaint);
			}
			// 画最低价部分
			if (low < close) /* 最低价小于收盘价 */
			{
				canvas.drawLine((startx + (itemWidth+itemoffsetwidth) / 2.0f), top + priceEndY,
						(startx + (itemWidth+itemoffsetwidth) / 2.0f), top + lowEndY, mPaint);
			}
			if (StockActivity.currentTab == 1 && StockHelper.BSTYPE == 1
					&& bs != null) {
				String f5str = bs.getF5();
				// A marker is drawn only where F5 changes from the previous matched value. The
				// bitmap goes below the low for "2" and above the high for "3".
				if (!"".equals(perBS) && !perBS.equals(f5str)) {
					if (f5str.equals("2")) {
						canvas.drawBitmap(bMap, (startx + (itemWidth+itemoffsetwidth) / 2.0f)
								- 9, top + lowEndY + 2.0f, mPaint);
					} else if (f5str.equals("3")) {
						canvas.drawBitmap(sMap, (startx + (itemWidth+itemoffsetwidth) / 2.0f)
								- 9, top + topStartY - 35, mPaint);
					}
				}
			}
			// perBS advances only on matched candles.
			if (bs != null)
				perBS = bs.getF5();
			startx += itemWidth;

		}
	}

	private BsEntity getCurrentBS(String kdate) {
		BsEntity entity = null;
		// Linear scan; the first BsEntity whose ymd, as a string, equals kdate wins.
		for (BsEntity bean : this.bsbeans) {
			if (String.valueOf(bean.getYmd()).equals(kdate)) {
				entity = bean;
				break;
			}
		}
		return entity;

	}

	/**
	 * 绘制y坐标
	 * 
	 * @param canvas
	 */
	private void drawYText(Canvas canvas) {
		mPaint.setColor(COLOR_RISE);
		mPaint.setTextSize(Y_TEXT_SIZE);
		float topitemHeight = (float) topHeight / 4.0f * 1.0f;
		float startY = (float) top;
		// Labels show high at the top, the midpoint (high - 2 * range) in the middle and low at
		// the bottom. With 110 and 100, range is 2.5 and the middle label is 105.
		float range = (highprice - lowprice) / 4.0f;
		float mheightp = highprice;
		Rect rect = new Rect();
		//字体高度
		mPaint.getTextBounds(DataUtils.rahToStr(highprice, 2, (short) -1), 0,
				DataUtils.rahToStr(highprice, 2, (short) -1).length(), rect);
		// Static and shared by all instances. getMaStr and getMetalStr read it to place their
		// text, and it is 0 until this method first runs.
		FONT_HEIGHT=rect.height();
		
		ytextStartx = left;
		if (LANDSCAPE) {
			ytextStartx = rect.height() / 2;
		}
		int tpflag = 2;
		if (quote != null) {
			tpflag = quote.getTpflag();
		}
		canvas.drawText(DataUtils.rahToStr(highprice, tpflag, (short) setcode),
				ytextStartx, rect.height() + startY, mPaint);
		mPaint.setColor(COLOR_NOMAL);
		mheightp -= 2.0f * range;
		canvas.drawText(DataUtils.rahToStr(mheightp, tpflag, (short) setcode),
				ytextStartx, 2.0f * topitemHeight + startY + rect.height() / 2,
				mPaint);
		mPaint.setColor(COLOR_FALL);
		canvas.drawText(
				DataUtils.rahToStr(lowprice, tpflag, (short) setcode),
				ytextStartx, top + topHeight, mPaint);
		mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

	}

	/**
	 * 绘制x坐标
	 * 
	 * @param canvas
	 */
	private void drawXText(Canvas canvas) {
		String datestart = DataUtils.formatDate(StockHelper.K_TYPE, beans
				.get(displayFrom).getKdate(), beans.get(displayFrom)
				.getMinute());
		// The end date is always formatted with type 1, not K_TYPE.
		String dateend = DataUtils.formatDate(1, beans.get(displayEnd - 1)
				.getKdate(), beans.get(displayEnd - 1).getMinute());
		// x坐标的字体颜色
		mPaint.setColor(getResources().getColor(R.color.stock_x_font_color));
		mPaint.setTextSize(X_TEXT_SIZE);
		mPaint.setAntiAlias(true);
		Rect rectstart = new Rect();
		mPaint.getTextBounds(datestart, 0, datestart.length(), rectstart);
		canvas.drawText(datestart, left, mHeight - bottom
				+ rectstart.height() + 3.0f, mPaint);
		// The end label is right-aligned using the start label's measured width.
		canvas.drawText(dateend, mWidth - right - rectstart.width(), mHeight
				- bottom + rectstart.height() + 3.0f, mPaint);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops parent views from intercepting this gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (onViewTouchListener != null) {
			onViewTouchListener.onViewTouch(true);
		}
		boolean isColseBtn = true;

		// Returning false with no data means this view receives no further events of the gesture.
		if (beans == null || beans.isEmpty()) {
			// 没有数据操作无效
			return false;
		}
		// Two candle widths is the threshold for both starting a pinch and each zoom step.
		float MIN_LENGTH = this.itemWidth * 2f;

		// ACTION_MASK strips the pointer index so ACTION_POINTER_DOWN matches.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mRunnable);
			// 触摸模式为选中
			touchMode = 1;
			SHOW_CROSS = false;
			// 当前单点触控
			if (event.getPointerCount() == 1) {
				PointF cur = new PointF(event.getX(), event.getY());
				pointCache = cur;
				pointYCache = pointCache;
				touchPoint = cur;
				// A down inside the indicator button (touchMode 6) or the rehabilitation button
				// (touchMode 7) is acted on only at ACTION_UP.
				if (SHOWMIDDLEBTN && rectf != null && touchPoint.x > rectf.left
						&& touchPoint.x < rectf.right && touchPoint.y > rectf.top
						&& touchPoint.y < rectf.bottom) {
					// 触发切换中间线事件
					touchMode = 6;
				} else if (rectRepair != null && touchPoint.x > rectRepair.left
						&& touchPoint.x < rectRepair.right
						&& touchPoint.y > rectRepair.top
						&& touchPoint.y < rectRepair.bottom) {
					touchMode = 7;
				} else
					postDelayed(mRunnable, 500);
			}
			break;
		case MotionEvent.ACTION_UP:
			touchPoint = null;
			removeCallbacks(mRunnable);
			SHOW_CROSS = false;
			if (event.getPointerCount() == 1 && touchMode == 3) {
				postInvalidate();
				if (onScrossListener != null) {
					onScrossListener.afterScross();
				}
			}
			if (touchMode == 6) {
				onBtnClickListener.onClickBtn(0);
			} else if (touchMode == 7) {
				onBtnClickListener.onClickBtn(1);
			}
			touchMode = 0;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			this.olddistance = calcDistance(event);
			// 计算两手指的距离
			if (this.olddistance > MIN_LENGTH) {
				// 当两点间距大于最小限值时，为缩放模式
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 同时多点触控，进行图表缩放
			if (touchMode == 2 || touchMode == 8) {
				touchMode = 8;
				SHOW_CROSS = false;
				this.newdistance = calcDistance(event);
				// Distance changes of at most MIN_LENGTH are ignored. olddistance updates only
				// after a step, so each step needs another full MIN_LENGTH change.
				if (newdistance <= MIN_LENGTH
						|| Math.abs(newdistance - olddistance) <= MIN_LENGTH)
					break;
				switch (grouptype) {
				case 0:
					UMengUtil.onEvent(mcontext, "110613");
					break;
				case 1:
					UMengUtil.onEvent(mcontext, "110213");
					break;
				case 2:
					UMengUtil.onEvent(mcontext, "110313");
					break;
				case 3:
					UMengUtil.onEvent(mcontext, "110713");
					break;
				case 4:
					UMengUtil.onEvent(mcontext, "110413");
					break;
				case 5:
					UMengUtil.onEvent(mcontext, "110513");
					break;
				case 6:
					UMengUtil.onEvent(mcontext, "110113");
					break;
				}

				if (newdistance > olddistance) {
					zoomIn();
				} else {
					// Zooming out is blocked while there are fewer beans than one default screen.
					if (beans.size() < DEFAULT_K_NUM) {
						break;
					}
					zoomOut();
				}
				this.olddistance = newdistance;
				float moveX = event.getX() - pointCache.x;
				int offset = (int) (Math.abs(moveX) / itemWidth);
				if (offset >= 1) {
					displayFrom -= offset;/* 从左边向一边滑 */
					displayFrom = displayFrom >= 0 ? displayFrom : 0;
					// In portrait with more than 180 beans, displayFrom is kept at 80 or more.
					if (beans.size() > 180 && (!LANDSCAPE)) {
						displayFrom = displayFrom < 80 ? 80 : displayFrom;
					}
					// 判断滑动是否到头，或者触发更多数据读取
					if (displayFrom < 80 && beans.size() < 360
							&& !DATA_UN_REQ) {
						DATA_LOADING = true;
						onSlipGetDataListerer.reqData(beans, (short) 180);
						pointCache = new PointF(event.getX(), event.getY());
						break;
					}
				}
				postInvalidate();

			} else if (touchMode == 3 && SHOW_CROSS) {
				try {
					if (event.getPointerCount() == 1) {
						float moveXx = Math.abs(event.getX() - touchPoint.x);
						float moveYy = Math.abs(event.getY() - touchPoint.y);
						if (moveXx > this.itemWidth || moveYy > itemWidth) {
							touchPoint = new PointF(event.getX(), event
									.getY());
						}
						if (!DATA_LOADING) {
							postInvalidate();
						}
					}
				} catch (Exception ex) {
				}
				// 其他情况均为单点移动
			} else {
				try {
					// 移动手势识别是否达到数据边界
					if (event.getPointerCount() == 1 && !DATA_LOADING
							&& touchMode != 8 && touchMode != 3 && !SHOW_CROSS) {
						// Dragging is disabled while there are fewer beans than one default
						// screen.
						if (beans.size() < DEFAULT_K_NUM) {
							break;
						}
						float moveX = event.getX() - pointCache.x;
						int offset = (int) (Math.abs(moveX) / itemWidth);
						// The drag counts only when touchPoint lies inside the chart area.
						if (offset >= 1 && touchPoint != null
								&& touchPoint.y > top
								&& touchPoint.y < mHeight - bottom
								&& touchPoint.x > left
								&& touchPoint.x < mWidth - right) {
							touchMode = 4;
							// Moving the finger right moves the window toward the start of beans.
							if (moveX > 0) {
								displayFrom -= offset;/* 从左边向一边滑 */
								displayFrom = displayFrom >= 0 ? displayFrom
										: 0;
								// 判断滑动是否到头，或者触发更多数据读取
								if (displayFrom < 80
										&& !DATA_UN_REQ
										&& !SHOWMIDDLEBTN) {
									DATA_LOADING = true;
									onSlipGetDataListerer.reqData(beans,
											(short) 180);
									pointCache = new PointF(event.getX(),
											event.getY());
									break;
								}

							} else {
								displayFrom += offset;
								// Keeps the window from running past the last bean. The check at
								// the start of this branch keeps the result non-negative.
								if (displayFrom + DEFAULT_K_NUM > beans.size()) {
									displayFrom = beans.size()
											- DEFAULT_K_NUM;
								}
							}
							invalidate();
							pointCache = new PointF(event.getX(), event.getY());
						}
					}
					if (pointYCache != null) {
						// A vertical move of more than a quarter of the height resets touchMode
						// and reports onViewTouch(false).
						if (Math.abs(event.getY() - pointYCache.y) > mHeight / 4) {
							touchMode = 0;
							if (onViewTouchListener != null) {
								onViewTouchListener.onViewTouch(false);
							}
						}
					}
				} catch (Exception ex) {
				}
			}
			break;
		default:
			break;
		}

		return isColseBtn;
	}
}
