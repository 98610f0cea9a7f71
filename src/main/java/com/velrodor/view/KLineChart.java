package com.velrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.activity.StockActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.entity.BDTJ;
import com.velrodor.entity.BIAS;
import com.velrodor.entity.BOLL;
import com.velrodor.entity.BsEntity;
import com.velrodor.entity.CDCJ;
import com.velrodor.entity.CPFKX;
import com.velrodor.entity.CR;
import com.velrodor.entity.DMI;
import com.velrodor.entity.GFGS;
import com.velrodor.entity.GSCD;
import com.velrodor.entity.JDFJ;
import com.velrodor.entity.KDJ;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.LHTX;
import com.velrodor.entity.MA;
import com.velrodor.entity.MACD;
import com.velrodor.entity.MTM;
import com.velrodor.entity.OBV;
import com.velrodor.entity.PSY;
import com.velrodor.entity.QNBY;
import com.velrodor.entity.QSLY;
import com.velrodor.entity.Quote;
import com.velrodor.entity.ROC;
import com.velrodor.entity.RSI;
import com.velrodor.entity.SJTD;
import com.velrodor.entity.VOL;
import com.velrodor.entity.VR;
import com.velrodor.entity.WR;
import com.velrodor.entity.XLZS;
import com.velrodor.entity.YJGZ;
import com.velrodor.entity.YSZF;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KLineChart extends BaseView implements IZoomable {

	private String tag = "KLineChart";

	protected static float highprice = Float.MIN_VALUE;
	protected static float lowprice = Float.MAX_VALUE;
	protected static float mVol = Float.MIN_VALUE;
	protected ArrayList<KLineEntity> beans;
	protected List<KLineEntity> displayList = null;

	public static final short DEFAULT_MIN_DISPLAY_NUMBER = 20;
	public static short DEFAULT_K_NUM = 60;
	public static int displayFrom = -1;
	public static int displayEnd = 0;

	public static boolean DATA_LOADING = false;
	public static boolean DATA_UN_REQ = false;

	public int CURRINDEX = 0;
	public int REINDEX = 0;
	public static int K_TYPE = -1;
	private static float FONT_HEIGHT = 0.0F;
	protected float itemWidth;
	protected float bottomLimit;
	protected float itemoffsetwidth;
	protected float newdistance;
	protected float olddistance;

	protected Paint mPaint;
	protected PointF pointCache;
	protected PointF pointYCache;
	protected KLineEntity currEntity;
	protected KLineEntity perEntity;

	List<HashMap<String, Integer>> greentexts;
	List<HashMap<String, Integer>> redtexts;
	private float maxYText;
	private float minYText;
	private int pointNum;
	private float ytextStartx;

	protected IZoomable.OnBtnClickListener onBtnClickListener;
	private IZoomable.OnScrossListener onScrossListener;
	protected IZoomable.OnSlipGetDataListerer onSlipGetDataListerer;
	protected ITouchable.OnViewTouchListener onViewTouchListener;

	protected List<MACD> macdEntitys = null;
	protected List<KDJ> kdjEntitys = null;
	protected List<RSI> rsiList = null;
	protected List<PSY> psylist = null;
	protected List<Float> ccilist = null;
	protected List<MA> malist = null;
	protected List<VOL> vollist = null;
	protected List<WR> wrlist = null;
	protected List<BIAS> biaslist = null;
	protected List<VR> vrlist = null;

	private List<OBV> obvlist = null;
	private List<CR> crlist = null;
	private List<DMI> dmilist = null;
	private List<MTM> mtmlist = null;
	private List<ROC> roclist = null;
	private List<BOLL> bolllist = null;

	private List<GFGS> gfgslist = null;
	private List<YJGZ> yjgzlist = null;
	private List<QSLY> qslylist = null;
	private List<BDTJ> bdtjlist = null;
	private List<CDCJ> cdcjlist = null;
	private List<GSCD> gscdlist = null;
	private List<JDFJ> jdfjlist = null;
	private List<SJTD> sjtdlist = null;
	private List<XLZS> xlzslist = null;
	private List<CPFKX> cpfkxlist = null;
	private List<QNBY> qnbylist = null;
	private List<LHTX> lhtxlist = null;
	private List<YSZF> yszflist = null;

	private RectF rectf = null;
	private RectF rectRepair = null;
	private float MSG_BOX_WIDTH = 0f;
	public boolean SHOWMIDDLE = true;
	public boolean SHOWMIDDLEBTN = true;
	// MA
	private boolean showma1 = false;
	private boolean showma2 = false;
	private boolean showma3 = false;
	private boolean showma4 = false;
	// volume MA
	private boolean showvolma1 = false;
	private boolean showvolma2 = false;

	private Quote quote;

	Runnable mRunnable = new Runnable() {
		public void run() {
			// A held press switches to crosshair mode 3 unless touchMode is 0, 4, 5 or 8. No
			// redraw is posted while data is loading.
			if (touchMode != 4 && touchMode != 0 && touchMode != 5 && touchMode != 8) {
				// display cross
				touchMode = 3;
				SHOW_CROSS = true;
				if (!DATA_LOADING) {
					postInvalidate();
				}
			} else {
				SHOW_CROSS = false;
			}

		}
	};

	private Context mcontext;

	private int setcode;
	private ArrayList<BsEntity> bsbeans;
	private int grouptype;
	private int risecolor;
	private int fallcolor;
	private int normalcolor;
	private int bluecolor;
	private Bitmap bMap;
	private Bitmap sMap;

	public KLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		risecolor = context.getResources().getColor(R.color.stock_bg_rise);
		fallcolor = context.getResources().getColor(R.color.stock_bg_fall);
		normalcolor = context.getResources().getColor(R.color.stock_bg_nomal);
		bluecolor = context.getResources().getColor(R.color.common_color_blue);
		bMap = BitmapFactory.decodeResource(getResources(), R.drawable.bs_buy);
		sMap = BitmapFactory.decodeResource(getResources(), R.drawable.bs_sell);
	}

	public void setQuote(Quote quote) {
		this.quote = quote;
	}

	public ArrayList<BsEntity> getBsbeans() {
		return bsbeans;
	}

	public void setBsbeans(ArrayList<BsEntity> bsbeans) {
		this.bsbeans = bsbeans;
	}

	public void setBeans(ArrayList<KLineEntity> beans) {
		this.beans = beans;
	}

	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}

	public void setSetcode(int setcode) {
		this.setcode = setcode;
	}

	public ArrayList<KLineEntity> getBeans() {
		return beans;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (!DATA_LOADING && beans != null) {
				initData();
				initPaint();
				// draw x scale
				drawXText(canvas);

				// A failure in the chart body or an overlay is logged here, so the axis,
				// indicators and crosshair are still drawn.
				try {
					// draw linechart
					drawView(canvas);

					drawMetalIndex(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// draw ma
				if (StockHelper.METAL_15_INDEX < 0 && StockHelper.METAL_MAIN_K_INDEX < 1) {
					drawMa(canvas);
				}
				drawYText(canvas);

				// For set codes 9 to 12 the lower panel never uses index 0, the volume view, so it
				// moves to index 1 before the indicators are drawn.
				if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {
					if (CURRINDEX == 0) {
						CURRINDEX = 1;
					}

				}
				// 画指标
				drawIndicators(canvas);

				// 画tab文字
				drawTextBox(canvas);

				if (touchPoint != null && SHOW_CROSS) {
					// draw line
					drawHorizontalLine(canvas);

					if (LANDSCAPE) {
						drawMsgBox(canvas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawMetalIndex(Canvas canvas) {
		// Only set codes 10 to 12 keep a chosen main overlay. All others are forced back to 0,
		// which takes the default MA branch.
		if (!(setcode == 10 || setcode == 11 || setcode == 12)) {
			StockHelper.METAL_MAIN_K_INDEX = 0;
		}
		// main chart overlay
		switch (StockHelper.METAL_MAIN_K_INDEX) {
		default:
			drawMa(canvas);
			break;
		case 1:
			if (setcode == 10 || setcode == 11 || setcode == 12) {
				drawJFZDZ(canvas);
			}
			break;
		case 2:
			drawCPFKX(canvas);
			break;
		case 3:
			drawQNBY(canvas);
			break;
		case 4:
			drawLHTX(canvas);
			break;
		case 5:
			drawYSZF(canvas);
			break;
		}

		switch (StockHelper.METAL_15_INDEX) {
		case 0:
			drawAG(canvas);
			break;
		case 1:
			drawAGV(canvas);
			break;
		case 2:
			drawAL(canvas);
			break;
		case 3:
			drawCU(canvas);
			break;
		case 4:
			drawNI(canvas);
			break;
		case 5:
			drawOIL(canvas);
			break;
		case 6:
			drawPD(canvas);
			break;
		case 7:
			drawPT(canvas);
			break;
		}
	}

	public void drawMsgBox(Canvas canvas) {
		mPaint.setColor(getResources().getColor(R.color.stock_x_font_color));
		mPaint.setTextSize(MIDDLE_TEXT_SIZE);
		float startx = left;
		float starty = 0;
		int boxHeight = getHeight();
		int tpflag = 2;
		if (quote != null) {
			tpflag = quote.getTpflag();
		}
		if (touchPoint != null && SHOW_CROSS) {
			// When the touch is within the leftmost box width, the box moves to the right edge so
			// it does not cover the touched bar.
			if (touchPoint.x < MSG_BOX_WIDTH) {
				SHOW_LEFT = false;
				startx = mWidth - right - MSG_BOX_WIDTH;
			} else {
				SHOW_LEFT = true;
			}

			if (pointNum >= 0 && displayList != null && pointNum < displayList.size()) {
				if (touchMode != 0) {
					currEntity = displayList.get(pointNum);
					if (pointNum > 1) {
						perEntity = displayList.get(pointNum - 1);
					}
					String[] titles = getResources().getStringArray(R.array.msgboxtitle_default);

					if (grouptype == 1) {
						titles = getResources().getStringArray(R.array.msgboxtitle_bohai);
					} else if (grouptype == 2 || grouptype == 4) {
						titles = getResources().getStringArray(R.array.msgboxtitle_metal);
					} else if (grouptype == 6) {
						titles = getResources().getStringArray(R.array.msgboxtitle);
					}

					LinearLayout layout = new LinearLayout(getContext());
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_boder));
					layout.setGravity(Gravity.CENTER);
					layout.setWeightSum(titles.length);

					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					float perclose = 0.0f;

					if (perEntity != null) {
						perclose = perEntity.getClose();
					}

					// Percent change against the previous close, for example (105 - 100) / 100 *
					// 100 = 5%. A zero previous close gives a non-finite result, which is replaced
					// with "--" below.
					float range = (currEntity.getClose() - perclose) / perclose * 100;

					// Slots 0 to 7 are open, high, low, close, volume, amount, change and
					// turnover. The title arrays must have no more than 8 entries, because the
					// loop below indexes valarray by title.
					String[] valarray = new String[] { DataUtils.rahToStr(currEntity.getOpen(), tpflag, (short) setcode),
							DataUtils.rahToStr(currEntity.getHigh(), tpflag, (short) setcode),
							DataUtils.rahToStr(currEntity.getLow(), tpflag, (short) setcode),
							DataUtils.rahToStr(currEntity.getClose(), tpflag, (short) setcode),
							DataUtils.formatVolStr((int) currEntity.getVolume(), 2), DataUtils.amount2Str(currEntity.getAmount(), 2),
							DataUtils.rahToStr(range, 2, (short) -1) + "%",
							DataUtils.rahToStr(currEntity.getVolume() * 1.0f / quote.getLtg() * 100.0f, 2, (short) -1) + "%" };

					if (perclose == 0) { // 无前收盘价
						valarray[6] = "--";
					}

					// For these groups, set codes 9 to 12 show no volume or amount. Other codes
					// show both through amount2Str.
					if (grouptype == 1 || grouptype == 4 || grouptype == 2 || grouptype == 5 || grouptype == 0) {
						if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {
							valarray[4] = "--";
							valarray[5] = "--";
						} else {
							valarray[4] = DataUtils.amount2Str(currEntity.getVolume(), 2);
							valarray[5] = DataUtils.amount2Str(currEntity.getAmount(), 2);
						}
					}

					// For K_TYPE 0 to 3 or 7, groups other than 0, 3, 5 and 6 take the change from
					// the previous bar's getZjs() value instead of its close.
					if (perEntity != null && perEntity.getZjs() != 0 && (K_TYPE >= 0 && K_TYPE <= 3 || K_TYPE == 7)) {
						if (!(grouptype == 5 || grouptype == 0 || grouptype == 6 || grouptype == 3)) {
							range = (currEntity.getClose() - perEntity.getZjs()) / perEntity.getZjs() * 100;
							valarray[6] = DataUtils.rahToStr(range, 2, (short) -1) + "%";
						}
					}

					for (int i = 0; i < titles.length; i++) {
						LinearLayout view = (LinearLayout) inflater.inflate(R.layout.kline_msgbox_item, null);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) MSG_BOX_WIDTH, mHeight / titles.length);
						view.setLayoutParams(params);
						TextView nametext = (TextView) view.findViewById(R.id.kline_msgbox_name);
						nametext.setText(titles[i]);
						TextView valtext = (TextView) view.findViewById(R.id.kline_msgbox_value);
						// Only the change row is coloured by sign: rise, fall or neutral.
						if (i == 6) {
							if (range > 0) {
								valtext.setTextColor(risecolor);
							} else if (range < 0) {
								valtext.setTextColor(fallcolor);
							} else {
								valtext.setTextColor(normalcolor);
							}
						} else {
							valtext.setTextColor(getResources().getColor(R.color.linechart_msgbox_color));
						}
						valtext.setText(valarray[i]);
						layout.addView(view);
					}
					layout.measure((int) (MSG_BOX_WIDTH + startx), boxHeight);
					if (!SHOW_LEFT) {
						canvas.translate(startx, starty);
					}
					layout.layout((int) startx, 0, (int) (MSG_BOX_WIDTH + startx), boxHeight);
					layout.draw(canvas);
				}
			}
		}
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setColor(DEFAULT_COLOR);
		mPaint.setAntiAlias(true);
	}

	public void drawMa(Canvas canvas) {
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		float _x = left;
		float _y1 = 0f;
		float _y2 = 0f;
		float _y3 = 0f;
		float _y4 = 0f;

		PointF _y1Point = null;
		PointF _y2Point = null;
		PointF _y3Point = null;
		PointF _y4Point = null;

		List<Float> closeAll = new ArrayList<Float>();
		// Up to 80 closes before the window are included, so MA5 to MA60 already have history at
		// the first visible bar. With displayFrom 120 that reads bars 40 to 119.
		int _start = displayFrom - 80 < 0 ? 0 : displayFrom - 80;
		List<KLineEntity> entitys = beans.subList(_start, displayFrom);
		for (KLineEntity entity : entitys) {
			closeAll.add(entity.getClose());
		}

		malist = new ArrayList<MA>();

		for (int i = displayFrom; i < displayEnd; i++) {
			KLineEntity entity = beans.get(i);
			float close = entity.getClose();
			closeAll.add(close);

			// An average stays 0 until enough closes exist. Zero values are skipped when lines are
			// drawn.
			if (closeAll.size() >= 5) {
				showma1 = true;
				_y1 = DrawUtil.getMA(closeAll.subList(closeAll.size() - 5, closeAll.size()), 5);
			}
			if (closeAll.size() >= 10) {
				showma2 = true;
				_y2 = DrawUtil.getMA(closeAll.subList(closeAll.size() - 10, closeAll.size()), 10);
			}
			if (closeAll.size() >= 20) {
				showma3 = true;
				_y3 = DrawUtil.getMA(closeAll.subList(closeAll.size() - 20, closeAll.size()), 20);
			}
			if (closeAll.size() >= 60) {
				showma4 = true;
				_y4 = DrawUtil.getMA(closeAll.subList(closeAll.size() - 60, closeAll.size()), 60);
			}

			// The price range is widened to include the averages, and the price axis and crosshair
			// read it afterwards.
			highprice = DrawUtil.getMaxVal(highprice, _y1, _y2, _y3, _y4);
			lowprice = DrawUtil.getMinVal(lowprice, _y1, _y2, _y3, _y4);

			MA ma = new MA(_y1, _y2, _y3, _y4);
			malist.add(ma);
		}

		// With buy/sell points shown the averages are still computed, because they change the
		// price range, but no lines are drawn.
		if (StockActivity.currentTab == 1 && StockHelper.BSTYPE == 1) {// 如果有买卖点，不画ma线
		} else {
			Log.d(tag, "画MA线");
			for (int i = 0; i < malist.size(); i++) {
				MA ma = malist.get(i);

				// Price to pixel: y = top + topHeight * (high - value) / (high - low). With high
				// 110, low 90, value 100 and topHeight 200, the point sits 100 px below top.
				float _ma1 = topHeight * ((highprice - ma.getMa1()) / (highprice - lowprice));
				float _ma2 = topHeight * ((highprice - ma.getMa2()) / (highprice - lowprice));
				float _ma3 = topHeight * ((highprice - ma.getMa3()) / (highprice - lowprice));
				float _ma4 = topHeight * ((highprice - ma.getMa4()) / (highprice - lowprice));

				// A segment is drawn only from the second bar on, and only when the previous point
				// lies inside the main price area.
				if (i > 0 && _y1Point != null && showma1 && ma.getMa1() != 0 && _y1Point.y < top + topHeight) {
					mPaint.setColor(K_MA1_COLOR);
					canvas.drawLine(_y1Point.x, _y1Point.y, _x, _ma1 + top, mPaint);
				}
				if (i > 0 && _y2Point != null && showma2 && ma.getMa2() != 0 && _y2Point.y < top + topHeight) {
					mPaint.setColor(K_MA2_COLOR);
					canvas.drawLine(_y2Point.x, _y2Point.y, _x, _ma2 + top, mPaint);
				}
				if (i > 0 && _y3Point != null && showma3 && ma.getMa3() != 0 && _y3Point.y < top + topHeight) {
					mPaint.setColor(K_MA3_COLOR);
					canvas.drawLine(_y3Point.x, _y3Point.y, _x, _ma3 + top, mPaint);
				}
				if (i > 0 && _y4Point != null && showma4 && ma.getMa4() != 0 && _y4Point.y < top + topHeight) {
					mPaint.setColor(K_MA4_COLOR);
					canvas.drawLine(_y4Point.x, _y4Point.y, _x, _ma4 + top, mPaint);
				}

				_y1Point = new PointF(_x, _ma1 + top);
				_y2Point = new PointF(_x, _ma2 + top);
				_y3Point = new PointF(_x, _ma3 + top);
				_y4Point = new PointF(_x, _ma4 + top);
				_x += itemWidth;
			}
		}
	}

	private void initData() {
		if (displayFrom == -1) {
			// With no scroll position yet, the window ends at bar 180. With DEFAULT_K_NUM 60 that
			// shows bars 120 to 179, and the range is clamped below to the data size.
			displayFrom = 180 - DEFAULT_K_NUM;
		}

		displayEnd = displayFrom + DEFAULT_K_NUM;

		// This keeps a full window of DEFAULT_K_NUM bars when possible. With 100 bars and 60 per
		// screen, the range becomes 40 to 100; with fewer than 60 bars it starts at 0.
		if (displayEnd > beans.size()) {
			displayEnd = beans.size();
			displayFrom = displayEnd - DEFAULT_K_NUM < 0 ? 0 : displayEnd - DEFAULT_K_NUM;
		}

		// Each bar gets an equal slice of the plot width, for example 600 px / 60 bars = 10 px per
		// bar.
		itemWidth = (xWidth * 1.0f / DEFAULT_K_NUM) * 1.0f;
		itemoffsetwidth = 100 / (DEFAULT_K_NUM * 1.0f);
		bottomLimit = mHeight - bottom - bottomHeight;

		// These ranges are static and shared by every chart instance, so they are reset on every
		// draw before this window is scanned.
		highprice = Float.MIN_VALUE;
		lowprice = Float.MAX_VALUE;
		mVol = Integer.MIN_VALUE;
		float high = Float.MIN_VALUE;
		float low = Float.MAX_VALUE;
		float vol = Float.MIN_VALUE;

		displayFrom = displayFrom < 0 ? 0 : displayFrom;
		displayEnd = displayEnd > beans.size() ? beans.size() - 1 : displayEnd;
		displayList = beans.subList(displayFrom, displayEnd);

		List<KLineEntity> entitys = beans.subList(displayFrom < 0 ? displayFrom : displayFrom, displayEnd);
		for (KLineEntity entity : entitys) {
			high = entity.getHigh();
			low = entity.getLow();
			vol = entity.getVolume();
			if (highprice < high)
				highprice = high;
			if (lowprice > low)
				lowprice = low;
			if (mVol < vol)
				mVol = vol;
		}

		// The message box takes one seventh of the view width.
		MSG_BOX_WIDTH = mWidth / 7;

	}

	private void drawHorizontalLine(Canvas canvas) {

		if (touchPoint != null && touchMode != 0) {
			float uplimit = topHeight + top;
			float downlimit = (mHeight - bottom - bottomHeight);

			int tpflag = 2;
			if (quote != null) {
				tpflag = quote.getTpflag();
			}
			// In the main area the touch must lie within the plot horizontally. In the lower panel
			// only the vertical band is checked.
			if (((touchPoint.x > left && touchPoint.x < mWidth - right) && (touchPoint.y > top && touchPoint.y < uplimit))
					|| ((touchPoint.y > downlimit && touchPoint.y < mHeight - bottom))) {
				mPaint.setColor(SCROSS_COLOR);
				mPaint.setAntiAlias(true);// 抗锯齿
				mPaint.setStrokeWidth(1);// 线宽
				canvas.drawLine(left, touchPoint.y, mWidth - right, touchPoint.y, mPaint);
				String textstr = "";
				if (touchPoint.y > downlimit && touchPoint.y < mHeight - bottom) {
					if (CURRINDEX == 0) { // 成交量
						// Volume panel value: mVol minus the touch's fraction of bottomHeight,
						// measured below uplimit + middle, times mVol. Groups 1, 2 and 4 show it
						// as is; others divide by 100.
						float val = mVol - ((touchPoint.y - uplimit - middle) * 1.0f / (bottomHeight)) * mVol;

						if (grouptype == 1 || grouptype == 4 || grouptype == 2) {
							textstr = DataUtils.amount2Str(val, 2);
						} else {
							textstr = DataUtils.amount2Str(val / 100, 2);
						}
					} else if (maxYText != Float.MIN_VALUE && maxYText != Float.MAX_VALUE) {
						float val = maxYText - ((touchPoint.y - uplimit - middle) * 1.0f / (bottomHeight)) * (maxYText - minYText);
						if (val > maxYText) {
							val = maxYText;
						}
						if (val < minYText) {
							val = minYText;
						}
						textstr = DataUtils.rahToStr(val, tpflag, (short) setcode);
					}
				} else {
					// This is the inverse of the price-to-pixel mapping. With top 10, topHeight
					// 200, high 110 and low 90, y = 110 gives 100. Results are clamped to the
					// visible range.
					float price = highprice - ((touchPoint.y - top) * 1.0f / topHeight) * (highprice - lowprice);
					if (price > highprice) {
						price = highprice;
					}
					if (price < lowprice) {
						price = lowprice;
					}
					textstr = DataUtils.rahToStr(price, tpflag, (short) setcode);
				}

				if (LANDSCAPE) {

					// In landscape the value label goes on the side opposite the message box.
					if (SHOW_LEFT) {
						DrawUtil.drawTextBox(textstr, Y_TEXT_SIZE, canvas, mWidth - right, touchPoint.y, true, true);
					} else {
						DrawUtil.drawTextBox(textstr, Y_TEXT_SIZE, canvas, left, touchPoint.y, true, true);
					}

				} else {
					DrawUtil.drawTextBox(textstr, Y_TEXT_SIZE, canvas, left, touchPoint.y, true, false);

					if (onScrossListener != null) {
						if (currEntity != null) {
							// The listener receives 0 as the previous close when there is no
							// earlier bar.
							float yclose = 0;
							if (perEntity != null) {
								yclose = perEntity.getClose();
							}
							onScrossListener.onScross(perEntity, currEntity, yclose);
						}
					}
				}
			}
		}
	}
}
