/*
 * A custom Android view that draws a candlestick chart from a list of KLineEntity bars. Besides
 * the candles it draws a price axis, date labels, overlays on the main pane, one selectable
 * indicator in a lower pane, label rows, and a crosshair with an info box. onDraw first calls
 * initData to choose the visible window [displayFrom, displayEnd) and its price and volume range,
 * then draws candles, overlays, axis text and the lower pane, and only then the labels. The draw
 * methods fill per-bar result lists and signal ranges that getIndexStr and getMetalStr later read,
 * so drawing has to come before labelling. onTouchEvent turns gestures into crosshair, panning,
 * pinch zoom and button clicks by changing the static window fields and redrawing; panning near
 * the start can ask a listener for older bars.
 */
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.Rect;
import android.view.MotionEvent;
import com.velrodor.util.UMengUtil;
import com.velrodor.util.ArithUtils;
import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Layout values (left, right, top, bottom, topHeight, bottomHeight, middle, xWidth, mWidth,
 * mHeight), colours, text sizes and touch state (touchPoint, touchMode, SHOW_CROSS, SHOW_LEFT,
 * LANDSCAPE) are not declared here and are inherited. The main price pane runs from top to top +
 * topHeight, and the lower indicator pane ends at mHeight - bottom.
 */
public class KLineChart extends BaseView implements IZoomable {

	/**
	 * Tag for the Log.d calls made while drawing the averages and the indicators.
	 */
	private String tag = "KLineChart";

	/**
	 * These fields are static, so every KLineChart shares one price range. initData resets it each
	 * frame and refills it from the visible bars, and each main-pane overlay maps a value v with
	 * (highprice - v) / (highprice - lowprice). Float.MIN_VALUE is the smallest positive float, so
	 * the maximum search relies on prices above zero.
	 */
	protected static float highprice = Float.MIN_VALUE;
	protected static float lowprice = Float.MAX_VALUE;
	/**
	 * Largest visible volume. initData resets it to Integer.MIN_VALUE and fills it from bar
	 * volumes, then drawVol raises it to the largest volume average so that the bars and the
	 * average lines share one scale.
	 */
	protected static float mVol = Float.MIN_VALUE;
	/**
	 * Full bar series from setBeans. displayFrom, displayEnd, the signal ranges and the
	 * whole-series indicator lists all hold positions in this list.
	 */
	protected ArrayList<KLineEntity> beans;
	/**
	 * View over beans from displayFrom to displayEnd, rebuilt by initData each frame. Screen slot
	 * n is displayList.get(n). As a subList it is backed by beans, so it must be rebuilt after
	 * beans changes size.
	 */
	protected List<KLineEntity> displayList = null;

	public static final short DEFAULT_MIN_DISPLAY_NUMBER = 20;
	/**
	 * Number of bar slots across xWidth. zoomIn lowers it by 8 down to 20 and zoomOut raises it by
	 * 8. Being static, the zoom level carries over to other instances.
	 */
	public static short DEFAULT_K_NUM = 60;
	/**
	 * First visible bar, as an index into beans. The value -1 means the window has not been placed
	 * yet; initData then starts it at 180 - DEFAULT_K_NUM, which is 120 with 60 slots.
	 */
	public static int displayFrom = -1;
	/**
	 * Exclusive end of the visible window. initData sets it to displayFrom + DEFAULT_K_NUM and
	 * caps it at beans.size().
	 */
	public static int displayEnd = 0;

	/**
	 * Set when more history is requested while panning or zooming. While it is true, onDraw draws
	 * nothing and both the long-press action and crosshair drags skip postInvalidate.
	 */
	public static boolean DATA_LOADING = false;
	/**
	 * When true, the chart stops asking onSlipGetDataListerer for older bars.
	 */
	public static boolean DATA_UN_REQ = false;

	/**
	 * CURRINDEX selects the lower-pane indicator, 0 to 14, for drawIndicators and getIndexStr.
	 * drawIndicators resets 6 to 14 to 1 outside set codes 10 to 12, and onDraw turns 0 into 1 for
	 * set codes 9 to 12. REINDEX picks the label of the second button from the rehabilitation
	 * array.
	 */
	public int CURRINDEX = 0;
	public int REINDEX = 0;
	public static int K_TYPE = -1;
	/**
	 * Height of the price text, measured in drawYText. Label rows above the main pane and inside
	 * the lower pane are offset by it, so drawYText must run before those labels are drawn.
	 */
	private static float FONT_HEIGHT = 0.0F;
	/**
	 * Pixel width of one bar slot, xWidth / DEFAULT_K_NUM; with xWidth 600 and 60 slots it is 10.
	 * The touch code turns finger movement into whole bars with it.
	 */
	protected float itemWidth;
	/**
	 * Top y of the lower pane, mHeight - bottom - bottomHeight. Lower-pane values map to
	 * bottomLimit at their maximum and to bottomLimit + bottomHeight at their minimum.
	 */
	protected float bottomLimit;
	/**
	 * Left gap inside each slot, 100 / DEFAULT_K_NUM pixels. With 60 slots it is about 1.67, so
	 * candle bodies span startx + 1.67 to startx + itemWidth.
	 */
	protected float itemoffsetwidth;
	/**
	 * Finger spread for pinch zoom. olddistance is updated after each zoom step, so the next step
	 * is compared with the last one.
	 */
	protected float newdistance;
	protected float olddistance;

	/**
	 * Shared paint, recreated by initPaint every frame. Each draw method sets its own colour,
	 * width and style, and some leave style or typeface changed for whatever draws next.
	 */
	protected Paint mPaint;
	/**
	 * pointCache is the anchor for panning and zoom panning; it moves whenever the window shifts,
	 * so offsets are counted from the last step. pointYCache keeps the ACTION_DOWN point for the
	 * vertical-drift check.
	 */
	protected PointF pointCache;
	protected PointF pointYCache;
	/**
	 * The bar under the crosshair (or the latest bar) and the bar before it. drawTextBox and
	 * drawMsgBox choose them; the date labels and onScrossListener read them.
	 */
	protected KLineEntity currEntity;
	protected KLineEntity perEntity;

	/**
	 * Signal ranges copied by drawMetalIndexLine, each a map whose "start" and "end" keys hold bar
	 * indexes into beans. getMetalStr checks whether the shown bar starts or ends one of them.
	 * Both lists stay null until a signal overlay has been drawn once.
	 */
	List<HashMap<String, Integer>> greentexts;
	List<HashMap<String, Integer>> redtexts;
	/**
	 * Top and bottom of the current lower-pane scale, written by each indicator draw.
	 * drawHorizontalLine uses them to turn a touch y in the lower pane into a value.
	 */
	private float maxYText;
	private float minYText;
	/**
	 * Slot of the touched bar within displayList. drawTextBox computes it; drawMsgBox, getMaStr
	 * and getMetalStr read it.
	 */
	private int pointNum;
	/**
	 * x position of the axis labels: left in portrait, half a label height in landscape. Set by
	 * drawYText.
	 */
	private float ytextStartx;

	/**
	 * onTouchEvent calls this with 0 for the indicator button and 1 for the second button, on
	 * release.
	 */
	protected IZoomable.OnBtnClickListener onBtnClickListener;
	/**
	 * Receives the previous and current bar while the portrait crosshair moves, and afterScross
	 * when a crosshair gesture ends.
	 */
	private IZoomable.OnScrossListener onScrossListener;
	/**
	 * Asked for 180 more bars when panning or zooming brings displayFrom below 80.
	 */
	protected IZoomable.OnSlipGetDataListerer onSlipGetDataListerer;
	/**
	 * Told true on every touch event, and false once the finger drifts vertically by more than a
	 * quarter of the view height.
	 */
	protected ITouchable.OnViewTouchListener onViewTouchListener;

	/**
	 * These results hold entries for visible bars only, the first one at displayFrom, so
	 * getIndexStr indexes them by screen slot. Each list is replaced when its draw method runs and
	 * is null before that.
	 */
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

	/**
	 * These overlay and indicator results cover every bar in beans from index 0, so getIndexStr
	 * and getMainIndexStr add displayFrom to the slot before reading them.
	 */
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

	/**
	 * Bounds of the indicator switch button, as returned by DrawUtil.drawKBtn. onTouchEvent tests
	 * ACTION_DOWN points against it.
	 */
	private RectF rectf = null;
	/**
	 * Bounds of the second button, which is drawn only for group type 6. Until it is first drawn
	 * this is null, and taps cannot hit it.
	 */
	private RectF rectRepair = null;
	/**
	 * Width of the crosshair info box, a seventh of the view width, set in initData. When the box
	 * sits on the left, the labels shift right by this width.
	 */
	private float MSG_BOX_WIDTH = 0f;
	/**
	 * SHOWMIDDLE controls the lower-pane label row and SHOWMIDDLEBTN the indicator button. While
	 * the button is shown, single-finger panning does not request more data.
	 */
	public boolean SHOWMIDDLE = true;
	public boolean SHOWMIDDLEBTN = true;
	// MA
	private boolean showma1 = false;
	/**
	 * drawMa sets these once it has enough closes for the 5-, 10-, 20- and 60-bar averages.
	 * getMaStr shows "--" for any average whose flag is false.
	 */
	private boolean showma2 = false;
	private boolean showma3 = false;
	private boolean showma4 = false;
	// volume MA
	private boolean showvolma1 = false;
	/**
	 * drawVol sets these once 5 and 10 volumes are available; until then getIndexStr shows "--".
	 */
	private boolean showvolma2 = false;

	/**
	 * Supplies the price format flag through getTpflag (2 when no quote is set) and the getLtg
	 * divisor for the last info-box row.
	 */
	private Quote quote;

	/**
	 * Long-press action posted 500 ms after ACTION_DOWN. If the gesture is still a plain press, it
	 * switches to crosshair mode 3 and redraws. Idle (0), panning (4), mode 5 and zooming (8)
	 * leave the crosshair hidden.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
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

	/**
	 * Context kept for the UMengUtil analytics calls.
	 */
	private Context mcontext;

	/**
	 * Set code of the shown instrument. Codes 9 to 12 hide volume and amount in the info box and
	 * replace the volume pane with MACD. Only codes 10 to 12 allow main overlay 1 and lower
	 * indicators 6 to 14.
	 */
	private int setcode;
	/**
	 * Buy and sell records, matched to bars by date in getCurrentBS. They are used only while
	 * StockActivity.currentTab is 1.
	 */
	private ArrayList<BsEntity> bsbeans;
	/**
	 * Selects the info-box titles, the volume number formats, whether change is measured from
	 * getZjs, and the analytics event ids; value 6 also shows the second button.
	 */
	private int grouptype;
	private int risecolor;
	private int fallcolor;
	private int normalcolor;
	private int bluecolor;
	/**
	 * Marker bitmaps, decoded once here and drawn by drawView where the getF5 state of the records
	 * changes.
	 */
	private Bitmap bMap;
	private Bitmap sMap;

	/**
	 * Only the (Context, AttributeSet) constructor exists, so the view is created from a layout.
	 * Colours and marker bitmaps are loaded here once rather than on every frame.
	 */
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

	/**
	 * onDraw draws nothing until a non-null list arrives here.
	 */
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

	/**
	 * Draws one frame in a fixed order because later steps read what earlier ones write. initData
	 * sets the window and price range; candles and overlays fill malist and the signal ranges;
	 * drawYText sets FONT_HEIGHT and ytextStartx; the indicator fills its list and maxYText;
	 * drawTextBox then picks currEntity and labels from those lists. The crosshair is drawn last.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// While a request for older bars is pending (DATA_LOADING), or before setBeans, the
			// frame skips all chart drawing.
			if (!DATA_LOADING && beans != null) {
				initData();
				// The paint must exist before drawXText, which reads the bars at displayFrom and
				// displayEnd - 1. An empty series throws there, and the outer catch leaves the
				// frame without chart content.
				initPaint();
				// draw x scale
				drawXText(canvas);

				// Candles and overlays share one try block, so a failing overlay is logged while
				// axis text, indicators and labels still draw.
				try {
					// draw linechart
					drawView(canvas);

					drawMetalIndex(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// draw ma
				if (StockHelper.METAL_15_INDEX < 0 && StockHelper.METAL_MAIN_K_INDEX < 1) {
					// drawMetalIndex already draws the averages in its default case. This second
					// call runs only when no signal overlay (index below 0) and no main overlay
					// above 0 is selected; it rebuilds malist from the same window for getMaStr.
					drawMa(canvas);
				}
				// Runs after the overlays so the price labels sit on top of them, and before the
				// indicators because it sets the FONT_HEIGHT and ytextStartx their max labels use.
				drawYText(canvas);

				// These set codes have no volume pane, so a volume choice is moved to MACD before
				// the indicator is drawn; getIndexStr makes the same swap for its label.
				if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {
					if (CURRINDEX == 0) {
						CURRINDEX = 1;
					}

				}
				// 画指标
				drawIndicators(canvas);

				// 画tab文字
				drawTextBox(canvas);

				// The crosshair line appears only after the long-press runnable has set
				// SHOW_CROSS, and the info box beside it only in landscape.
				if (touchPoint != null && SHOW_CROSS) {
					// draw line
					drawHorizontalLine(canvas);

					// The info box is drawn last, after the crosshair line and labels.
					if (LANDSCAPE) {
						drawMsgBox(canvas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the main overlay from StockHelper.METAL_MAIN_K_INDEX and the signal overlay from
	 * StockHelper.METAL_15_INDEX. For set codes other than 10 to 12 the main index is written back
	 * to StockHelper as 0 here, so those instruments get the averages.
	 */
	private void drawMetalIndex(Canvas canvas) {
		if (!(setcode == 10 || setcode == 11 || setcode == 12)) {
			StockHelper.METAL_MAIN_K_INDEX = 0;
		}
		// main chart overlay
		switch (StockHelper.METAL_MAIN_K_INDEX) {
		// Index 0, and any value outside 1 to 5, falls to default and draws the averages.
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

		// Signal overlays 0 to 7 each end in drawMetalIndexLine, which draws the ranges and
		// refreshes redtexts and greentexts for getMetalStr; other values draw no signals. Index 3
		// reuses the drawAL rules through drawCU, and index 7 the drawPD rules through drawPT.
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

	/**
	 * Builds a vertical LinearLayout with one name/value row per title and paints it directly onto
	 * the canvas. The box is inflated again on every crosshair frame; it never becomes part of the
	 * view tree.
	 */
	public void drawMsgBox(Canvas canvas) {
		mPaint.setColor(getResources().getColor(R.color.stock_x_font_color));
		mPaint.setTextSize(MIDDLE_TEXT_SIZE);
		// The box starts at left and moves to the right edge when the finger is inside its width,
		// so it does not cover the touched bar.
		float startx = left;
		float starty = 0;
		int boxHeight = getHeight();
		int tpflag = 2;
		if (quote != null) {
			tpflag = quote.getTpflag();
		}
		if (touchPoint != null && SHOW_CROSS) {
			// SHOW_LEFT records the side chosen here. getIndexStr shifts labels right by
			// MSG_BOX_WIDTH when the box is on the left, and drawHorizontalLine puts its price tag
			// on the opposite side.
			if (touchPoint.x < MSG_BOX_WIDTH) {
				SHOW_LEFT = false;
				startx = mWidth - right - MSG_BOX_WIDTH;
			} else {
				SHOW_LEFT = true;
			}

			if (pointNum >= 0 && displayList != null && pointNum < displayList.size()) {
				if (touchMode != 0) {
					currEntity = displayList.get(pointNum);
					// For slots 0 and 1 the previous bar picked by drawTextBox stays in perEntity;
					// from slot 2 on, it is the bar before in displayList.
					if (pointNum > 1) {
						perEntity = displayList.get(pointNum - 1);
					}
					// Titles default to msgboxtitle_default and are replaced for group types 1, 2,
					// 4 and 6. valarray below has eight entries, so a title array longer than
					// eight would overrun it in the row loop.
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

					// Percent change from the previous close: close 105 after 100 gives 5.0. With
					// no previous bar, perclose stays 0 and the division gives an infinite or NaN
					// value, whose text is replaced by "--" below.
					float range = (currEntity.getClose() - perclose) / perclose * 100;

					// Order must match the title arrays: open, high, low, close, volume, amount,
					// change percent, and volume as a percent of quote.getLtg().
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

					// For these group types, volume and amount are reformatted with amount2Str.
					// For set codes 9 to 12 both show "--".
					if (grouptype == 1 || grouptype == 4 || grouptype == 2 || grouptype == 5 || grouptype == 0) {
						if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {
							valarray[4] = "--";
							valarray[5] = "--";
						} else {
							valarray[4] = DataUtils.amount2Str(currEntity.getVolume(), 2);
							valarray[5] = DataUtils.amount2Str(currEntity.getAmount(), 2);
						}
					}

					// For StockHelper.K_TYPE 0 to 3 or 7 and group types other than 0, 3, 5 and 6,
					// change is measured from the previous bar's getZjs when that is non-zero.
					// getZjs 100 with close 98 gives -2.00%.
					if (perEntity != null && perEntity.getZjs() != 0 && (StockHelper.K_TYPE >= 0 && StockHelper.K_TYPE <= 3 || StockHelper.K_TYPE == 7)) {
						if (!(grouptype == 5 || grouptype == 0 || grouptype == 6 || grouptype == 3)) {
							range = (currEntity.getClose() - perEntity.getZjs()) / perEntity.getZjs() * 100;
							valarray[6] = DataUtils.rahToStr(range, 2, (short) -1) + "%";
						}
					}

					// One inflated row per title, each MSG_BOX_WIDTH wide and mHeight /
					// titles.length tall (integer division).
					for (int i = 0; i < titles.length; i++) {
						LinearLayout view = (LinearLayout) inflater.inflate(R.layout.kline_msgbox_item, null);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) MSG_BOX_WIDTH, mHeight / titles.length);
						view.setLayoutParams(params);
						TextView nametext = (TextView) view.findViewById(R.id.kline_msgbox_name);
						nametext.setText(titles[i]);
						TextView valtext = (TextView) view.findViewById(R.id.kline_msgbox_value);
						// Only the change row is coloured by direction, using range, which may
						// have been recomputed from getZjs above.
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
					// View.draw paints at the canvas origin whatever the layout position, so a box
					// on the right needs the canvas translate. The translate is not undone; that
					// holds only while nothing is drawn after the box in onDraw.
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

	/**
	 * A fresh Paint each frame clears the typeface, style, shader and stroke left by the previous
	 * frame's draw methods.
	 */
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setColor(DEFAULT_COLOR);
		mPaint.setAntiAlias(true);
	}

	/**
	 * Draws the price averages over the main pane and fills malist with one entry per visible bar.
	 * Up to 80 closes before the window seed closeAll. With displayFrom 3 only 3 seed closes
	 * exist, so the 5-bar value first appears on the second visible bar.
	 */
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
		// At displayFrom 0 the seed list is empty and every average starts from the window's own
		// closes.
		int _start = displayFrom - 80 < 0 ? 0 : displayFrom - 80;
		List<KLineEntity> entitys = beans.subList(_start, displayFrom);
		for (KLineEntity entity : entitys) {
			closeAll.add(entity.getClose());
		}

		malist = new ArrayList<MA>();

		// _y1 to _y4 keep their last value between bars and stay 0 until enough closes exist. A
		// zero value is what the drawing loop uses to skip unready lines.
		for (int i = displayFrom; i < displayEnd; i++) {
			KLineEntity entity = beans.get(i);
			float close = entity.getClose();
			closeAll.add(close);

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

			// The averages share the candles' price range, which the price axis and crosshair
			// read afterwards.

			MA ma = new MA(_y1, _y2, _y3, _y4);
			malist.add(ma);
		}

		// With buy/sell points shown the averages are still computed, for the labels, but no
		// lines are drawn.
		if (StockActivity.currentTab == 1 && StockHelper.BSTYPE == 1) {// 如果有买卖点，不画ma线
		} else {
			Log.d(tag, "画MA线");
			// Points are one slot apart from left, one per entry in malist, which matches the
			// visible window bar for bar.
			for (int i = 0; i < malist.size(); i++) {
				MA ma = malist.get(i);

				// Maps each value into the main pane as top + topHeight * (highprice - v) /
				// (highprice - lowprice). With a 110..90 range, topHeight 200 and v 100, the point
				// is 100 px below top; values outside the range land above or below the pane.
				float _ma1 = topHeight * ((highprice - ma.getMa1()) / (highprice - lowprice));
				float _ma2 = topHeight * ((highprice - ma.getMa2()) / (highprice - lowprice));
				float _ma3 = topHeight * ((highprice - ma.getMa3()) / (highprice - lowprice));
				float _ma4 = topHeight * ((highprice - ma.getMa4()) / (highprice - lowprice));

				// A segment needs a previous point, a non-zero value, and a previous point above
				// the pane bottom. A zero value maps far below the pane, so the first ready point
				// is not joined to it.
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

	/**
	 * Places the visible window and scans it for the price range and peak volume. With
	 * DEFAULT_K_NUM 60, displayFrom -1 becomes 120 and displayEnd 180. With only 150 bars the end
	 * is capped at 150 and the start pulled back to 90; with 40 bars the window is 0 to 40.
	 */
	private void initData() {
		if (displayFrom == -1) {
			displayFrom = 180 - DEFAULT_K_NUM;
		}

		displayEnd = displayFrom + DEFAULT_K_NUM;

		if (displayEnd > beans.size()) {
			displayEnd = beans.size();
			displayFrom = displayEnd - DEFAULT_K_NUM < 0 ? 0 : displayEnd - DEFAULT_K_NUM;
		}

		// Slot width and gap depend on DEFAULT_K_NUM, so they are recomputed every frame to follow
		// zooming.
		itemWidth = (xWidth * 1.0f / DEFAULT_K_NUM) * 1.0f;
		itemoffsetwidth = 100 / (DEFAULT_K_NUM * 1.0f);
		bottomLimit = mHeight - bottom - bottomHeight;

		// Reset every frame so the range follows the window instead of growing across frames.
		highprice = Float.MIN_VALUE;
		lowprice = Float.MAX_VALUE;
		mVol = Integer.MIN_VALUE;
		float high = Float.MIN_VALUE;
		float low = Float.MAX_VALUE;
		float vol = Float.MIN_VALUE;

		// A negative start is clamped to 0. displayEnd is already no larger than beans.size()
		// here.
		displayFrom = displayFrom < 0 ? 0 : displayFrom;
		displayEnd = displayEnd > beans.size() ? beans.size() - 1 : displayEnd;
		displayList = beans.subList(displayFrom, displayEnd);

		// The price range comes from visible highs and lows only. Overlays computed over the whole
		// series can fall outside it, and several overlay methods skip segments whose previous
		// point lies outside the pane.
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

		MSG_BOX_WIDTH = mWidth / 7;

	}

	/**
	 * Draws the horizontal crosshair line with a value tag at the touch y. In the main pane the y
	 * becomes a price; in the lower pane it becomes a volume (CURRINDEX 0) or a value on the
	 * current indicator's maxYText..minYText scale.
	 */
	private void drawHorizontalLine(Canvas canvas) {

		if (touchPoint != null && touchMode != 0) {
			float uplimit = topHeight + top;
			float downlimit = (mHeight - bottom - bottomHeight);

			int tpflag = 2;
			if (quote != null) {
				tpflag = quote.getTpflag();
			}
			// The x limits apply only to the main pane; a touch anywhere across the width inside
			// the lower pane also draws the line.
			if (((touchPoint.x > left && touchPoint.x < mWidth - right) && (touchPoint.y > top && touchPoint.y < uplimit))
					|| ((touchPoint.y > downlimit && touchPoint.y < mHeight - bottom))) {
				mPaint.setColor(SCROSS_COLOR);
				mPaint.setAntiAlias(true);// 抗锯齿
				mPaint.setStrokeWidth(1);// 线宽
				canvas.drawLine(left, touchPoint.y, mWidth - right, touchPoint.y, mPaint);
				String textstr = "";
				if (touchPoint.y > downlimit && touchPoint.y < mHeight - bottom) {
					if (CURRINDEX == 0) { // 成交量
						// Volume under the finger, with uplimit + middle used as the pane top: y
						// at that top gives mVol, one bottomHeight lower gives 0, so with mVol
						// 1000 halfway down gives 500. Group types 1, 2 and 4 show the value as
						// is; others divide it by 100.
						float val = mVol - ((touchPoint.y - uplimit - middle) * 1.0f / (bottomHeight)) * mVol;

						if (grouptype == 1 || grouptype == 4 || grouptype == 2) {
							textstr = DataUtils.amount2Str(val, 2);
						} else {
							textstr = DataUtils.amount2Str(val / 100, 2);
						}
					} else if (maxYText != Float.MIN_VALUE && maxYText != Float.MAX_VALUE) {
						// Same linear mapping over the indicator scale, clamped into
						// minYText..maxYText. The check above skips it while maxYText still equals
						// a float sentinel.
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
					// Price under the finger. With top 20, topHeight 200 and a 110..90 range, y 70
					// gives 110 - 0.25 * 20 = 105. Values past the pane edges are clamped to the
					// range.
					float price = highprice - ((touchPoint.y - top) * 1.0f / topHeight) * (highprice - lowprice);
					if (price > highprice) {
						price = highprice;
					}
					if (price < lowprice) {
						price = lowprice;
					}
					textstr = DataUtils.rahToStr(price, tpflag, (short) setcode);
				}

				// In landscape the tag goes to the side away from the info box. In portrait it
				// sits at left, and onScrossListener receives the previous and current bar, with a
				// previous close of 0 when there is no previous bar.
				if (LANDSCAPE) {

					if (SHOW_LEFT) {
						DrawUtil.drawTextBox(textstr, Y_TEXT_SIZE, canvas, mWidth - right, touchPoint.y, true, true);
					} else {
						DrawUtil.drawTextBox(textstr, Y_TEXT_SIZE, canvas, left, touchPoint.y, true, true);
					}

				} else {
					DrawUtil.drawTextBox(textstr, Y_TEXT_SIZE, canvas, left, touchPoint.y, true, false);

					if (onScrossListener != null) {
						if (currEntity != null) {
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



/*
 * Draws the text labels for the indicator rows and the main-chart rows,
 * using the values at the touched or latest point.
 */


	private void getIndexStr(int index, int pointIndex, Canvas canvas) {
		// Index -1 falls to default and labels the main pane. Cases 0 to 5 read lists that start
		// at displayFrom and use pointIndex as given; cases 6 to 14 read whole-series lists and
		// add displayFrom first. In each case an index past the end is clamped to the last entry.
		int type = 2;
		// these data sets have no volume row, so show MACD instead
		if (setcode == 9 || setcode == 10
				|| setcode == 11
				|| setcode == 12) {
			if (index == 0) {
				index = 1;
			}
		}
		// Labels start at left, or past the info box when the landscape crosshair shows it on the
		// left.
		float startx = left;
		if (touchPoint != null && SHOW_CROSS && LANDSCAPE && SHOW_LEFT) {
			startx = MSG_BOX_WIDTH;
		}
		// Lower-pane labels sit half a text height below the main pane bottom and are drawn bold
		// until the switch ends.
		float y = top + topHeight + FONT_HEIGHT / 2;
		mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		switch (index) {
		case 0:
			if (vollist == null || vollist.isEmpty()) {
				return;
			}
			// A slot past the list end, such as the DEFAULT_K_NUM - 1 slot used when nothing is
			// touched and fewer bars are shown, falls back to the last entry.
			if (vollist.size() <= pointIndex) {
				pointIndex = vollist.size() - 1;
			}
			String volma1 = "--";
			String volma2 = "--";
			// Group types 1, 2 and 4 format the averages with formatVolStr2; others divide by 100
			// and use amount2Str, matching the max label drawn in drawVol.
			if (grouptype == 1
					|| grouptype == 4
					|| grouptype == 2) {
				if (showvolma1) {
					volma1 = DataUtils.formatVolStr2((int) vollist.get(pointIndex)
							.getMa1(),type);
				}
				if (showvolma2) {
					volma2 = DataUtils.formatVolStr2((int) vollist.get(pointIndex)
							.getMa2(),type);
				}
			} else {
				if (showvolma1) {
					volma1 = DataUtils.amount2Str(vollist.get(pointIndex).getMa1() / 100,
							type);
				}
				if (showvolma2) {
					volma2 = DataUtils.amount2Str(vollist.get(pointIndex).getMa2() / 100,
							type);
				}
			}

			DrawUtil.drawStyleTextLine(mPaint, getContext(),
					R.string.vol_text, canvas, startx, y, xWidth, 5, 10,
					DataUtils.formatVolStr((int) vollist.get(pointIndex).getVol(),type),
					volma1, volma2, COLOR1, COLOR2);
			break;
		case 1:
			if (macdEntitys == null || macdEntitys.isEmpty()) {
				return;
			}
			if (macdEntitys.size() <= pointIndex) {
				pointIndex = macdEntitys.size() - 1;
			}
			MACD entity = macdEntitys.get(pointIndex);
			// 12, 26 and 9 only fill the label text. drawMACD smooths with the matching weights
			// 2/13, 2/27 and 2/10.
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.macd_text,
					canvas, startx, y, xWidth, 12, 26, 9, entity.getDif(),
					entity.getDea(), entity.getMacd(), COLOR1, COLOR2, COLOR3);

			break;
		case 2:
			if (kdjEntitys == null || kdjEntitys.isEmpty()) {
				return;
			}
			if (kdjEntitys.size() <= pointIndex) {
				pointIndex = kdjEntitys.size() - 1;
			}
			KDJ kdj = kdjEntitys.get(pointIndex);
			// Label parameters 9, 3 and 3 match drawKDJ's 9-bar window and one-third smoothing
			// steps.
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.kdj_text,
					canvas, startx, y, xWidth, 9, 3, 3, kdj.getKvalue(),
					kdj.getDvalue(), kdj.getJvalue(), COLOR1, COLOR2, COLOR3);
			break;
		case 3:
			if (rsiList == null || rsiList.isEmpty()) {
				return;
			}
			if (rsiList.size() <= pointIndex) {
				pointIndex = rsiList.size() - 1;
			}
			RSI rsi = rsiList.get(pointIndex);
			// 6, 12 and 24 are the window lengths drawRSI uses for the three values.
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.rsi_text,
					canvas, startx, y, xWidth, 6, 12, 24, rsi.getRsi1(),
					rsi.getRsi2(), rsi.getRsi3(), COLOR1, COLOR2, COLOR3, 6,
					12, 24);
			break;
		case 4:
			if (biaslist.isEmpty()) {
				return;
			}
			if (biaslist.size() <= pointIndex) {
				pointIndex = biaslist.size() - 1;
			}
			BIAS bias = biaslist.get(pointIndex);
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.bias_text,
					canvas, startx, y, xWidth, 6, 12, 24, bias.getBias1(),
					bias.getBias2(), bias.getBias3(), COLOR1, COLOR2, COLOR3);
			break;
		case 5:
			// Period 14 as in drawCCI. An entry of 0 stands for a bar whose 14-value window was
			// not yet full.
			if (ccilist.isEmpty()) {
				return;
			}
			if (ccilist.size() <= pointIndex) {
				pointIndex = ccilist.size() - 1;
			}
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.cci_text,
					canvas, startx, y, xWidth, 14, ccilist.get(pointIndex),
					COLOR1);
			break;
		case 6:
			if (gfgslist.isEmpty()) {
				return;
			}
			// Whole-series list: slot 5 with displayFrom 120 reads entry 125.
			pointIndex = displayFrom + pointIndex;
			if (gfgslist.size() <= pointIndex) {
				pointIndex = gfgslist.size() - 1;
			}
			GFGS gfgs = gfgslist.get(pointIndex);
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.gfgs_text,
					canvas, startx, y, xWidth,
					DataUtils.rahToStr2(gfgs.getPjcc(), type),
					DataUtils.rahToStr2(gfgs.getQsx(), type),
					Color.parseColor("#ff00ff"),
					Color.parseColor("#ffff00"),
					Color.parseColor("#eedd82"));
			break;
		case 7:
			if (yjgzlist.isEmpty()) {
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (yjgzlist.size() <= pointIndex) {
				pointIndex = yjgzlist.size() - 1;
			}
			YJGZ yjgz = yjgzlist.get(pointIndex);
			float nl = yjgz.getNl();
			
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.yjgz_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(yjgz.getSj(), type),
					DataUtils.rahToStr2(yjgz.getYj(), type),
					Color.parseColor("#00ffff"),
					Color.parseColor("#ff00ff"),
					DataUtils.rahToStr2(nl, type),
					Color.RED
					);
			break;
		case 8:
			if (qslylist.isEmpty()) {
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (qslylist.size() <= pointIndex) {
				pointIndex = qslylist.size() - 1;
			}
			QSLY qsly = qslylist.get(pointIndex);
			float buy = qsly.getGreenbuy();
			float sell = qsly.getYellowsale();
			float blue = qsly.getBlue();
			float green = qsly.getGreen();
			float yellow = qsly.getYellow();
			
			// The green and yellow parts are left out when they are below 0.005 (green by
			// magnitude), which covers the zero default drawQSLY stores when a condition is false.
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.qsly_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(buy, type),
					DataUtils.rahToStr2(sell, type),
					DataUtils.rahToStr2(blue, type),
					(Math.abs(green) < 0.005) ? "" : "绿色：" + DataUtils.rahToStr2(green, type),
					(yellow < 0.005) ? "" : "黄色：" + DataUtils.rahToStr2(yellow, type),
					Color.RED,
					Color.GREEN,
					Color.parseColor("#00ffff"),
					Color.GREEN,
					Color.YELLOW
					);
			break;
		case 9:
			if (bdtjlist.isEmpty()) {
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (bdtjlist.size() <= pointIndex) {
				pointIndex = bdtjlist.size() - 1;
			}
			BDTJ bdtj = bdtjlist.get(pointIndex);
			float dqts = bdtj.getDqts();
			float djts = bdtj.getDjts();
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.bdtj_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(dqts, type),
					DataUtils.rahToStr2(djts, type),
					Color.parseColor("#00ff00"),
					Color.parseColor("#ffffff"),
					Color.parseColor("#ff0000"),
					Color.parseColor("#ff0000"),
					Color.parseColor("#ffff00")
					);
			break;
		case 10:
			if (cdcjlist.isEmpty()) {
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (cdcjlist.size() <= pointIndex) {
				pointIndex = cdcjlist.size() - 1;
			}
			CDCJ cdcj = cdcjlist.get(pointIndex);
			float first = cdcj.getA();
			float b = cdcj.getB();
			float yj = cdcj.getYj();
			float cj = cdcj.getCj();
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.cdcj_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(first, type),
					DataUtils.rahToStr2(b, type),
					DataUtils.rahToStr2(yj, type),
					DataUtils.rahToStr2(cj, type),
					Color.WHITE,
					Color.parseColor("#eedd82"),
					Color.YELLOW,
					Color.RED
					);
			break;
		case 11:
			if (gscdlist.isEmpty()) {
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (gscdlist.size() <= pointIndex) {
				pointIndex = gscdlist.size() - 1;
			}
			GSCD gscd = gscdlist.get(pointIndex);
			float  dq = gscd.getDq();
			float  zq = gscd.getZq();
			float  fgpf = gscd.getFgpf();
			float  fdgz = gscd.getFdgz();
			float  cd = gscd.getCd();
			float  td = gscd.getTd();
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.gscd_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(dq, type),
					DataUtils.rahToStr2(zq, type),
					DataUtils.rahToStr2(fgpf, type),
					DataUtils.rahToStr2(fdgz, type),
					DataUtils.rahToStr2(cd, type),
					Color.WHITE,
					Color.RED,
					Color.GREEN,
					Color.YELLOW,
					Color.parseColor("#ff00ff"),
					DataUtils.rahToStr2(td, type),
					Color.parseColor("#00ffff")
					);
			break;
		case 12:
			if (jdfjlist.isEmpty()) {
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (jdfjlist.size() <= pointIndex) {
				pointIndex = jdfjlist.size() - 1;
			}
			JDFJ jdfj = jdfjlist.get(pointIndex);
			float rsi1 = jdfj.getRsi1();
			float rsi2 = jdfj.getRsi2();
			float rsi3 = jdfj.getRsi3();
			boolean kd = jdfj.isKd();
			boolean kk = jdfj.isKk();
			// The two flags print as "1.00" or "0.00". "10.00" and "90.00" are the thresholds
			// drawJDFJ uses for its crossing flags.
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.jdfj_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(rsi1, type),
					DataUtils.rahToStr2(rsi2, type),
					DataUtils.rahToStr2(rsi3, type),
					kd ? "1.00" : "0.00",
					kk ? "1.00" : "0.00",
					"10.00",
					"90.00",
					Color.WHITE,
					Color.YELLOW,
					Color.parseColor("#ff00ff"),
					Color.parseColor("#eedd82"),
					Color.parseColor("#ff00ff"),
					Color.RED,
					Color.parseColor("#00ffff")
					);
			break;
		case 13:
			if (sjtdlist.isEmpty()) {
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (sjtdlist.size() <= pointIndex) {
				pointIndex = sjtdlist.size() - 1;
			}
			SJTD sjtd = sjtdlist.get(pointIndex);
			float  k = sjtd.getK();
			float  d = sjtd.getD();
			float  j = sjtd.getJ();
			float  fx = sjtd.getFx();
			float jh = sjtd.getJh();
			float ph = sjtd.getPh();
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.sjtd_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(k, type),
					DataUtils.rahToStr2(d, type),
					DataUtils.rahToStr2(j, type),
					DataUtils.rahToStr2(fx, type),
					DataUtils.rahToStr2(jh, type),
					DataUtils.rahToStr2(ph, type),
					Color.WHITE,
					Color.YELLOW,
					Color.parseColor("#ff00ff"),
					Color.GREEN,
					Color.YELLOW,
					Color.WHITE
					);
			break;
		case 14:
			if(xlzslist.isEmpty()){
				return ;
			}
			pointIndex = displayFrom + pointIndex;
			if (xlzslist.size() <= pointIndex) {
				pointIndex = xlzslist.size() - 1;
			}
			XLZS xlzs =  xlzslist.get(pointIndex);
			// XLZS stores doubles; they are narrowed to float for the shared formatter.
			float  zxj = (float) xlzs.getZxj();
			float  rate = (float) xlzs.getRate();
			DrawUtil.drawStyleText(
					mPaint,
					getContext(),
					R.string.xlzs_text,
					canvas,
					startx,
					y,
					xWidth,
					DataUtils.rahToStr2(zxj, type),
					DataUtils.rahToStr2(rate, type),
					Color.RED,
					Color.YELLOW
					);
			break;
		default:
			// Index -1, and any value past 14, reaches here and labels the main pane instead.
			getMainIndexStr(index, pointIndex, startx, canvas);
		}
		mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	/**
	 * Labels the main pane at half the top margin minus a text height. Main overlay 1 shows signal
	 * flags, 2 to 5 their own values, and other values the averages unless a signal overlay is
	 * active. A signal overlay 0 to 7 adds the flag row through getMetalStr after the switch.
	 */
	private void getMainIndexStr(int index, int pointIndex, float startx,Canvas canvas) {
		 int type = 2;
		 float y = top/2 - FONT_HEIGHT;
		switch (StockHelper.METAL_MAIN_K_INDEX) {
		case 1:
			getMetalStr(canvas, startx);
			break;
		case 2:
			if(cpfkxlist.isEmpty()){
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (cpfkxlist.size() <= pointIndex) {
				pointIndex = cpfkxlist.size() - 1;
			}
			CPFKX cpfkx =cpfkxlist.get(pointIndex);
			
			int color;
			String tdStr;
			String zywStr;
			String cpgjStr = DataUtils.rahToStr2(cpfkx.getCpgj(), type);
			boolean isupgj = false;
			// Direction comes from the next bar's isUp when there is one, and from this bar's on
			// the last bar: at entry 100 of 200, entry 101 decides.
			if(pointIndex + 1 <= cpfkxlist.size() - 1)
			 isupgj =  cpfkxlist.get(pointIndex + 1).isUp();
			 if(pointIndex == cpfkxlist.size() - 1)
			 isupgj = cpfkxlist.get(pointIndex).isUp();
			 
			 if(isupgj){
				 zywStr = "多头止盈位" + DataUtils.rahToStr2(cpfkx.getGreen(), type); 
				 tdStr = "多头通道" + cpgjStr;
				 color = Color.RED;
			 } else{
				 zywStr = "空头止盈位" + DataUtils.rahToStr2(cpfkx.getRed(), type);
				 tdStr = "空头通道" + cpgjStr;
				 color = Color.GREEN;
			 }
			 // While touching, the label also carries the date of currEntity, the bar drawTextBox
			 // picked.
			 if(touchPoint != null){
				 String date = DataUtils.formatDate(StockHelper.K_TYPE, currEntity
						 .getKdate(), currEntity.getMinute());
				 DrawUtil.drawStyleText(mPaint, getContext(),
						 R.string.cpfkx_text_hastime, canvas, startx, y, xWidth,
						 cpgjStr,
						 tdStr,
						 zywStr,
						 Color.WHITE,
						 color,
						 color,
						 date,
						 Color.WHITE
						 
						 );
			 }else{
				 DrawUtil.drawStyleText(mPaint, getContext(),
						 R.string.cpfkx_text, canvas, startx, y, xWidth,
						 cpgjStr,
						 tdStr,
						 zywStr,
						 Color.WHITE,
						 color,
						 color
						 );
			 }
			
			break;
		case 3:
			if(qnbylist.isEmpty()){
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (qnbylist.size() <= pointIndex) {
				pointIndex = qnbylist.size() - 1;
			}
			QNBY qnby =qnbylist.get(pointIndex);
			String cb = DataUtils.rahToStr2(qnby.getCb(), type);
			String dd = DataUtils.rahToStr2(qnby.getDd(), type);
			String k1 = DataUtils.rahToStr2(qnby.getK1(), type);
			String k2 = DataUtils.rahToStr2(qnby.getK2(), type);
			String m = DataUtils.rahToStr2(qnby.getM(), type);
			
			if(touchPoint != null){
				String date = DataUtils.formatDate(StockHelper.K_TYPE,
						currEntity.getKdate(), currEntity.getMinute());
				DrawUtil.drawStyleText(
						mPaint,
						getContext(),
						R.string.qnby_text_hastime,
						canvas,
						startx,
						y,
						xWidth,
						cb,
						dd,
						k1,
						k2,
						m,
						Color.parseColor("#ff00ff"),
						Color.parseColor("#00ffff"),
						Color.YELLOW,
						Color.WHITE,
						Color.parseColor("#00ff00"),
						date,
						Color.WHITE
						);
			}else{
				DrawUtil.drawStyleText(
						mPaint,
						getContext(),
						R.string.qnby_text,
						canvas,
						startx,
						y,
						xWidth,
						cb,
						dd,
						k1,
						k2,
						m,
						Color.parseColor("#ff00ff"),
						Color.parseColor("#00ffff"),
						Color.YELLOW,
						Color.WHITE,
						Color.parseColor("#00ff00")
						);
			}
			break;
		case 4:
			if(lhtxlist.isEmpty()){
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (lhtxlist.size() <= pointIndex) {
				pointIndex = lhtxlist.size() - 1;
			}
			LHTX lhtx =lhtxlist.get(pointIndex);
			
			String tpmz =  DataUtils.rahToStr2(lhtx.getTpmz(), type);
			String tpmd =  DataUtils.rahToStr2(lhtx.getTpmd(), type);
			String m1 = DataUtils.rahToStr2(lhtx.getM1(), type);
			String m2 = DataUtils.rahToStr2(lhtx.getM2(), type);
			if(touchPoint != null){
				String date = DataUtils.formatDate(StockHelper.K_TYPE,
						currEntity.getKdate(), currEntity.getMinute());
				DrawUtil.drawStyleText(
						mPaint,
						getContext(),
						R.string.lhtx_text_hastime,
						canvas,
						startx,
						y,
						xWidth,
						tpmz,
						tpmd,
						m1,
						m2,
						Color.RED,
						Color.GREEN,
						Color.WHITE,
						Color.YELLOW,
						date,
						Color.WHITE
						);
			}else{
				DrawUtil.drawStyleText(
						mPaint,
						getContext(),
						R.string.lhtx_text,
						canvas,
						startx,
						y,
						xWidth,
						tpmz,
						tpmd,
						m1,
						m2,
						Color.RED,
						Color.GREEN,
						Color.WHITE,
						Color.YELLOW
						);
			}
			
			break;
		case 5:
			if(yszflist.isEmpty()){
				return;
			}
			pointIndex = displayFrom + pointIndex;
			if (yszflist.size() <= pointIndex) {
				pointIndex = yszflist.size() - 1;
			}
			YSZF yszf = yszflist.get(pointIndex); 
			
			String dpStr = DataUtils.rahToStr2(yszf.getDp(), type);
			String qsStr = DataUtils.rahToStr2(yszf.getQs(), type);
			String ygStr = DataUtils.rahToStr2(yszf.getYg(), type);
			if(touchPoint != null){
				String date = DataUtils.formatDate(StockHelper.K_TYPE, currEntity
						 .getKdate(), currEntity.getMinute());
						// red and green cannot both hold, because drawYSZF sets red only when both
						// lines rise and green only when both fall. With neither, the extra text
						// is empty.
						boolean isred = yszf.isRed();
						boolean isgreen = yszf.isGreen();
						String cysStr = "";
						int cysColor = 0;
						if(isred){
							cysStr = "吃鱼身买涨" + ygStr;
							cysColor = Color.RED;
						}
						if(isgreen){
							cysStr = "吃鱼身买跌" + ygStr;
							cysColor = Color.GREEN;
						}
						DrawUtil.drawStyleText(
								mPaint,
								getContext(),
								R.string.yszf_text_hastime,
								canvas,
								startx,
								y,
								xWidth,
								dpStr,
								qsStr,
								ygStr,
								Color.WHITE,
								Color.parseColor("#00ffff"),
								Color.YELLOW,
								date,
								Color.WHITE,
								cysStr,
								cysColor
								);
			}else{
				DrawUtil.drawStyleText(
						mPaint,
						getContext(),
						R.string.yszf_text,
						canvas,
						startx,
						y,
						xWidth,
						dpStr,
						qsStr,
						ygStr,
						Color.WHITE,
						Color.parseColor("#00ffff"),
						Color.YELLOW
						);
			}
			
			break;
		default:
			// With a signal overlay active, the averages label is skipped, because the flag row
			// drawn after this switch takes the same place.
			if(StockHelper.METAL_15_INDEX >= 0){
				break;
			}
			getMaStr( canvas,startx);
			break;
		}
		switch (StockHelper.METAL_15_INDEX) {
		case 0: case 1:case 2:case 3:case 4:case 5:case 6:case 7:
			getMetalStr(canvas, startx);
			break;
		default:
			break;
		}
	}


/**
 * K线
 * 
 */

	private void getMaStr(Canvas canvas, float startx) {
		// Formats the four averages of the shown bar; any average whose show flag is false stays
		// "--". With a touch, the label also carries the bar date.
		if (malist == null || malist.isEmpty()) {
			return;
		}
		String ma1str, ma2str, ma3str, ma4str;
		ma1str = ma2str = ma3str = ma4str = "--";
		// Without a touch the latest bar is shown. Otherwise pointNum is clamped to the last MA
		// entry so the get calls below stay in range.
		if (touchPoint == null || pointNum >= malist.size()) {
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
		// Each flag is "1.00" when the shown bar starts or ends a signal range, and "0.00"
		// otherwise. A red range's start sets buyK and its end saleP; a green range's start sets
		// saleK and its end buyP.
		String buyK = "0.00";
		String saleP = "0.00";
		String saleK = "0.00";
		String buyP = "0.00";
		int start = 0;
		int end = 0;
		// Without a touch the latest bar is shown. Otherwise the on-screen slot is converted into an
		// index into beans.
		int agIndex = touchPoint == null ? displayEnd - 1 : displayFrom + pointNum;
		// A flag is set when any range in redtexts starts or ends at this bar. The same holds for
		// greentexts below.
		for (int i = 0; i < redtexts.size(); i++) {
			// With a red range from 120 to 135 and agIndex 135, only saleP becomes "1.00". Both
			// lists must already exist, which the overlay drawing earlier in the frame provides.
			start = redtexts.get(i).get("start");
			end = redtexts.get(i).get("end");
			if (agIndex == start) {
				buyK = "1.00";
			}
			if (agIndex == end) {
				saleP = "1.00";
			}
		}
		for (int j = 0; j < greentexts.size(); j++) {
			start = greentexts.get(j).get("start");
			end = greentexts.get(j).get("end");
			if (agIndex == start) {
				saleK = "1.00";
			}
			if (agIndex == end) {
				buyP = "1.00";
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

	/**
	 * Finds the bar under the finger, sets currEntity and perEntity, and draws the main-pane and
	 * lower-pane label rows for it. It then draws the indicator button and, for group type 6, the
	 * second button.
	 */
	private void drawTextBox(Canvas canvas) {
		mPaint.setColor(getResources().getColor(R.color.stock_x_font_color));
		mPaint.setTextSize(MIDDLE_TEXT_SIZE);
		if (touchPoint != null) {
			float touchX = touchPoint.x - left;
			// Slot under the finger: touchX 245 across xWidth 600 with 60 slots gives 24.5,
			// truncated to 24. The branch for a short displayList computes touchX / itemWidth, the
			// same value up to rounding.
			pointNum = (int) (touchX / xWidth * DEFAULT_K_NUM);
			if (displayList != null && displayList.size() < DEFAULT_K_NUM) {
				pointNum = (int) (touchX / (itemWidth * displayList.size()) * displayList
						.size());
			}
			// A touched bar is labelled in any mode except idle; otherwise the labels fall back to
			// the last slot.
			if (pointNum >= 0 && displayList != null
					&& pointNum < displayList.size() && touchMode != 0) {
				currEntity = displayList.get(pointNum);
				// The previous bar comes from the full series, so at slot 0 it is the bar before
				// the window.
				if (displayFrom + pointNum > 0) {
					perEntity = beans.get(displayFrom + pointNum - 1);
				} else {
					perEntity = null;
				}
				// Main-pane row first (index -1), then the lower-pane row for CURRINDEX when
				// SHOWMIDDLE is set.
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
				// DEFAULT_K_NUM - 1 asks for the last slot; getIndexStr clamps it when the lists
				// are shorter.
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
		// The returned rectangle is kept for the ACTION_DOWN hit test.
		if (SHOWMIDDLEBTN) {
			String strval = getResources().getStringArray(R.array.indicators)[CURRINDEX];
			rectf = DrawUtil.drawKBtn(
					strval + getResources().getString(R.string.tab_minutes_moretag),
					MIDDLE_TEXT_SIZE, canvas, mWidth - right, top + topHeight
							+ middle / 2);
		}
		// The button label comes from the rehabilitation array at REINDEX, and its rectangle is
		// kept for the hit test.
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
		// Draws one candle per visible bar: colour first, then body, wicks and any buy/sell
		// marker. itemWidth and the slot gap are recomputed with the same formulas as in initData.
		itemWidth = (float) xWidth / (float) DEFAULT_K_NUM * 1.0f;
		float itemoffsetwidth=(float)100/((float)DEFAULT_K_NUM*1.0f);
		float startx = left;
		int tYheight = topHeight;
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		mPaint.setStyle(Paint.Style.FILL);
		// perBS carries the getF5 value of the last bar that had a record. Bars without a record
		// keep that state's colour, and markers appear only where the state changes.
		String perBS = "";
		for (int i = displayFrom; i < displayEnd; i++) {
			KLineEntity entity = beans.get(i);
			BsEntity bs = null;
			// Record lookup runs only on tab 1 with records present, and each lookup scans every
			// record.
			if (StockActivity.currentTab == 1 && bsbeans != null
					&& !bsbeans.isEmpty()) {
				bs = getCurrentBS(entity.getKdate());
			}
			float open = entity.getOpen();
			float close = entity.getClose();
			float high = entity.getHigh();
			float low = entity.getLow();
			// Plain rules give the rise colour when close is above open, the fall colour when
			// below, and normalcolor when equal. On tab 1 with BSTYPE 1 and records, a bar with a
			// record takes its state colour ("2" rise, "3" bluecolor, anything else rise). A bar
			// without one takes the last state seen, or the plain rules before any state.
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
			// Distances from the pane top as a share of the price range. With a 110..90 range,
			// topHeight 200, open 100 and close 104, the body spans 60 to 100 px below top; a high
			// of 108 starts the upper wick 20 px below top.
			float topStartY = tYheight * ((highprice - high) / num);
			float lowEndY = tYheight * ((highprice - low) / num);
			float priceStartY = tYheight * ((op > cp ? cp : op) / num);
			float priceEndY = tYheight * ((op > cp ? op : cp) / num);

			// A bar whose open equals its close is drawn as a horizontal line at that price so it
			// stays visible.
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
				// Wicks run through (itemWidth + itemoffsetwidth) / 2, the centre of the body
				// spanning startx + itemoffsetwidth to startx + itemWidth; with 10 and 1.67 that
				// is 5.83 px into the slot.
				canvas.drawLine((startx + (itemWidth+itemoffsetwidth) / 2.0f), top + topStartY,
						(startx + (itemWidth+itemoffsetwidth) / 2.0f), top + priceStartY,
						mPaint);
			}
			// 画最低价部分
			if (low < close) /* 最低价小于收盘价 */
			{
				// The lower wick runs from the lower body edge down to the low.
				canvas.drawLine((startx + (itemWidth+itemoffsetwidth) / 2.0f), top + priceEndY,
						(startx + (itemWidth+itemoffsetwidth) / 2.0f), top + lowEndY, mPaint);
			}
			// Markers need tab 1, BSTYPE 1 and a record for this bar.
			if (StockActivity.currentTab == 1 && StockHelper.BSTYPE == 1
					&& bs != null) {
				String f5str = bs.getF5();
				// A marker is drawn only where the state differs from the previous record's, and
				// never at the first record, because perBS is still empty there. State "2" puts
				// the buy bitmap just under the low; state "3" puts the sell bitmap above the
				// high.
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
			if (bs != null)
				perBS = bs.getF5();
			startx += itemWidth;

		}
	}

	/**
	 * Returns the first record whose getYmd, turned into a String, equals the bar's getKdate text
	 * exactly, or null. Both must use the same date format for anything to match.
	 */
	private BsEntity getCurrentBS(String kdate) {
		BsEntity entity = null;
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
		// Draws three price labels in the main pane: highprice at the top, the midpoint, and
		// lowprice at the bottom. For 110 and 90, range is 5 and the middle label reads 110 - 2 *
		// 5 = 100.
		mPaint.setColor(COLOR_RISE);
		mPaint.setTextSize(Y_TEXT_SIZE);
		float topitemHeight = (float) topHeight / 4.0f * 1.0f;
		float startY = (float) top;
		float range = (highprice - lowprice) / 4.0f;
		float mheightp = highprice;
		Rect rect = new Rect();
		//字体高度
		mPaint.getTextBounds(DataUtils.rahToStr(highprice, 2, (short) -1), 0,
				DataUtils.rahToStr(highprice, 2, (short) -1).length(), rect);
		// FONT_HEIGHT is measured from the high-price text at Y_TEXT_SIZE and reused by the other
		// label code, so all label spacing follows this font size.
		FONT_HEIGHT=rect.height();
		
		ytextStartx = left;
		// In landscape the labels move to the view's left edge, half a text height in.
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
		// Labels the first and last visible bars under the chart. The start date uses
		// StockHelper.K_TYPE, while the end date is formatted with type 1.
		String datestart = DataUtils.formatDate(StockHelper.K_TYPE, beans
				.get(displayFrom).getKdate(), beans.get(displayFrom)
				.getMinute());
		String dateend = DataUtils.formatDate(1, beans.get(displayEnd - 1)
				.getKdate(), beans.get(displayEnd - 1).getMinute());
		// x坐标的字体颜色
		mPaint.setColor(getResources().getColor(R.color.stock_x_font_color));
		mPaint.setTextSize(X_TEXT_SIZE);
		mPaint.setAntiAlias(true);
		Rect rectstart = new Rect();
		mPaint.getTextBounds(datestart, 0, datestart.length(), rectstart);
		// Both labels sit one text height plus 3 px below mHeight - bottom. The end label is
		// placed using the start label's measured width.
		canvas.drawText(datestart, left, mHeight - bottom
				+ rectstart.height() + 3.0f, mPaint);
		canvas.drawText(dateend, mWidth - right - rectstart.width(), mHeight
				- bottom + rectstart.height() + 3.0f, mPaint);
	}


	/**
	 * Touch state machine over touchMode: 0 idle, 1 pressed, 2 second finger down far enough
	 * apart, 3 crosshair, 4 panning, 6 indicator button pressed, 7 second button pressed, 8
	 * zooming. With data present it returns true for every event, so the whole gesture comes here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops parent views from taking the gesture. The vertical-drift check later reports false
		// to onViewTouchListener so the owner can react.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (onViewTouchListener != null) {
			onViewTouchListener.onViewTouch(true);
		}
		boolean isColseBtn = true;

		// With no bars nothing can move; returning false lets the rest of this gesture skip the
		// view.
		if (beans == null || beans.isEmpty()) {
			// 没有数据操作无效
			return false;
		}
		// Two slot widths. Fingers must be farther apart than this to start zooming, and the
		// spread must change by more than this for a step to count; with itemWidth 10 that is 20
		// px.
		float MIN_LENGTH = this.itemWidth * 2f;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A new press cancels any pending long press and hides the crosshair.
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
				// A press inside a button records mode 6 or 7, which fires on ACTION_UP. Any other
				// single-finger press starts the 500 ms long-press timer.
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
			// Ending a crosshair gesture redraws the chart without it and tells the listener.
			if (event.getPointerCount() == 1 && touchMode == 3) {
				postInvalidate();
				if (onScrossListener != null) {
					onScrossListener.afterScross();
				}
			}
			// Button clicks fire on release. A drag that first switched the mode to 4 cancels
			// them.
			if (touchMode == 6) {
				onBtnClickListener.onClickBtn(0);
			} else if (touchMode == 7) {
				onBtnClickListener.onClickBtn(1);
			}
			// Every release returns to idle, so the next press starts fresh.
			touchMode = 0;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom mode starts only if the second finger lands more than two slot widths from the
			// first.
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
				// Each zoom step needs the spread to change by more than two slot widths since the
				// last step, and logs one analytics event for the group type.
				touchMode = 8;
				SHOW_CROSS = false;
				this.newdistance = calcDistance(event);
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

				// Spreading zooms in. Pinching zooms out unless there are fewer bars than slots.
				if (newdistance > olddistance) {
					zoomIn();
				} else {
					if (beans.size() < DEFAULT_K_NUM) {
						break;
					}
					zoomOut();
				}
				this.olddistance = newdistance;
				// After a zoom step, the window also moves left by the whole slots the first
				// finger travelled since pointCache, whichever direction it went.
				float moveX = event.getX() - pointCache.x;
				int offset = (int) (Math.abs(moveX) / itemWidth);
				if (offset >= 1) {
					displayFrom -= offset;/* 从左边向一边滑 */
					displayFrom = displayFrom >= 0 ? displayFrom : 0;
					// In portrait, with more than 180 bars, the start is held at 80 or later.
					if (beans.size() > 180 && (!LANDSCAPE)) {
						displayFrom = displayFrom < 80 ? 80 : displayFrom;
					}
					// 判断滑动是否到头，或者触发更多数据读取
					if (displayFrom < 80 && beans.size() < 360
							&& !DATA_UN_REQ) {
						// Near the start of a series shorter than 360 bars, more bars are
						// requested. DATA_LOADING blocks drawing, 180 bars are asked for, the
						// anchor moves to the finger, and this step's redraw is skipped.
						DATA_LOADING = true;
						onSlipGetDataListerer.reqData(beans, (short) 180);
						pointCache = new PointF(event.getX(), event.getY());
						break;
					}
				}
				postInvalidate();

			} else if (touchMode == 3 && SHOW_CROSS) {
				// Crosshair drag: the point follows the finger only after it moves more than one
				// slot width in x or y, so small jitters do not move it. The redraw is skipped
				// while data is loading.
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
						// Single-finger pan, which needs at least as many bars as slots. With
						// itemWidth 10, a 35 px drag to the right gives offset 3 and shows three
						// older bars. A drag to the left shows newer bars but stops when the
						// window ends at the last bar.
						if (beans.size() < DEFAULT_K_NUM) {
							break;
						}
						float moveX = event.getX() - pointCache.x;
						int offset = (int) (Math.abs(moveX) / itemWidth);
						// Only drags that began inside the chart area pan the window.
						if (offset >= 1 && touchPoint != null
								&& touchPoint.y > top
								&& touchPoint.y < mHeight - bottom
								&& touchPoint.x > left
								&& touchPoint.x < mWidth - right) {
							touchMode = 4;
							if (moveX > 0) {
								displayFrom -= offset;/* 从左边向一边滑 */
								displayFrom = displayFrom >= 0 ? displayFrom
										: 0;
								// 判断滑动是否到头，或者触发更多数据读取
								if (displayFrom < 80
										&& !DATA_UN_REQ
										&& !SHOWMIDDLEBTN) {
									// Going below index 80 while dragging right requests 180 older
									// bars, but only while the indicator button is hidden and
									// requests are allowed.
									DATA_LOADING = true;
									onSlipGetDataListerer.reqData(beans,
											(short) 180);
									pointCache = new PointF(event.getX(),
											event.getY());
									break;
								}

							} else {
								displayFrom += offset;
								if (displayFrom + DEFAULT_K_NUM > beans.size()) {
									displayFrom = beans.size()
											- DEFAULT_K_NUM;
								}
							}
							// The anchor moves after each step so the next offset counts from
							// here.
							invalidate();
							pointCache = new PointF(event.getX(), event.getY());
						}
					}
					// A vertical drift of more than a quarter of the view height from the press
					// point returns to idle and reports false to onViewTouchListener.
					if (pointYCache != null) {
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


/**
 * k线技术指标画图
 */


	public void drawIndicators(Canvas canvas) {
		
		// Draws the lower pane for CURRINDEX, logging an analytics event per group type for
		// indicators 0 to 4. Values outside 0 to 14 draw nothing.
		Log.d(tag, "画指标");
		
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		// 除 10、11、12 外的市场只支持 0~5 号指标，其余回退到 MACD
		if (setcode != 10 && setcode != 11
				&& setcode != 12 && CURRINDEX < 15 && CURRINDEX > 5) {
			CURRINDEX = 1;
		}
		switch (CURRINDEX) {
		case 0:// 量
			
			switch (grouptype) {
			case 0:
				UMengUtil.onEvent(mcontext,"110615");
				break;
			case 1:
				UMengUtil.onEvent(mcontext,"110215");
				break;
			case 2:
				UMengUtil.onEvent(mcontext,"110315");
				break;
			case 3:
				UMengUtil.onEvent(mcontext,"110715");
				break;
			case 4:
				UMengUtil.onEvent(mcontext,"110415");
				break;
			case 5:
				UMengUtil.onEvent(mcontext,"110515");
				break;
			case 6:
				UMengUtil.onEvent(mcontext,"110115");
				break;
			default:
				break;
			}
			
			drawVol(canvas);
			break;
		case 1:// 指数平滑异同平均线
			
			switch (grouptype) {
			case 0:
				UMengUtil.onEvent(mcontext,"110616");
				break;
			case 1:
				UMengUtil.onEvent(mcontext,"110216");
				break;
			case 2:
				UMengUtil.onEvent(mcontext,"110316");
				break;
			case 3:
				UMengUtil.onEvent(mcontext,"110716");
				break;
			case 4:
				UMengUtil.onEvent(mcontext,"110416");
				break;
			case 5:
				UMengUtil.onEvent(mcontext,"110516");
				break;
			case 6:
				UMengUtil.onEvent(mcontext,"110116");
				break;
			default:
				break;
			}
			
			drawMACD(canvas);
			break;
		case 2:// 随机指标
			
			switch (grouptype) {
			case 0:
				UMengUtil.onEvent(mcontext,"110617");
				break;
			case 1:
				UMengUtil.onEvent(mcontext,"110217");
				break;
			case 2:
				UMengUtil.onEvent(mcontext,"110317");
				break;
			case 3:
				UMengUtil.onEvent(mcontext,"110717");
				break;
			case 4:
				UMengUtil.onEvent(mcontext,"110417");
				break;
			case 5:
				UMengUtil.onEvent(mcontext,"110517");
				break;
			case 6:
				UMengUtil.onEvent(mcontext,"110117");
				break;
			default:
				break;
			}
			
			drawKDJ(canvas);
			break;
		case 3:// 相对强弱指数
			
			switch (grouptype) {
			case 0:
				UMengUtil.onEvent(mcontext,"110618");
				break;
			case 1:
				UMengUtil.onEvent(mcontext,"110218");
				break;
			case 2:
				UMengUtil.onEvent(mcontext,"110318");
				break;
			case 3:
				UMengUtil.onEvent(mcontext,"110718");
				break;
			case 4:
				UMengUtil.onEvent(mcontext,"110418");
				break;
			case 5:
				UMengUtil.onEvent(mcontext,"110518");
				break;
			case 6:
				UMengUtil.onEvent(mcontext,"110118");
				break;
			default:
				break;
			}
			
			drawRSI(canvas);
			break;
			
		case 4:// 乖离率
			
			switch (grouptype) {
			case 0:
				UMengUtil.onEvent(mcontext,"110619");
				break;
			case 1:
				UMengUtil.onEvent(mcontext,"110219");
				break;
			case 2:
				UMengUtil.onEvent(mcontext,"110319");
				break;
			case 3:
				UMengUtil.onEvent(mcontext,"110719");
				break;
			case 4:
				UMengUtil.onEvent(mcontext,"110419");
				break;
			case 5:
				UMengUtil.onEvent(mcontext,"110519");
				break;
			case 6:
				UMengUtil.onEvent(mcontext,"110119");
				break;
			default:
				break;
			}
			
			drawBIAS(canvas);
			break;
		case 5:// 顺势指标
			// CCI and the whole-series indicators 6 to 14 log no analytics event.
			drawCCI(canvas);
			break;
		case 6:
			drawGFGS(canvas);
			break;
		case 7:
			drawYJGZ(canvas);
			break;
		case 8:
			drawQSLY(canvas);
			break;
		case 9:
			drawBDTJ(canvas);
			break;

		case 10:
			drawCDCJ(canvas);
			break;
		case 11:
			drawGSCD(canvas);
			break;
		case 12:
			drawJDFJ(canvas);
			break;
		case 13:
			drawSJTD(canvas);
			break;
		case 14:
			drawXLZS(canvas);
			break;
		default:
			break;
		}
	}

	// 布林线
	private void drawBOLL(Canvas canvas) {
		// Each bar past index 20 gets a three-value result from DrawUtil.getBOLL over the 20 bars
		// before it, and the three lines share one max..min scale. Bars at index 20 or below get
		// no entry, and points are laid out from left in list order.
		float startx = left;
		float max = Float.MIN_VALUE;
		float min = Float.MAX_VALUE;
		bolllist = new ArrayList<BOLL>();
		float bollheight;
		float upheight;
		float lowheight;
		PointF bollPoint = null;
		PointF upPoint = null;
		PointF lowPoint = null;
		BOLL boll;
		for (int i = displayFrom; i < displayEnd; i++) {
			if (i - 20 > 0) {
				boll = DrawUtil.getBOLL(beans.subList(i - 20, i),
						20);
				max = DrawUtil.getMaxVal(max, boll.getBollval(),
						boll.getUpper(), boll.getLower());
				min = DrawUtil.getMinVal(min, boll.getBollval(),
						boll.getUpper(), boll.getLower());
				bolllist.add(boll);
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);// 最大值和最小值标题颜色
		this.maxYText = max;
		this.minYText = min;
		canvas.drawText(DataUtils.rahToStr(max, 2, (short) -1), ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int j = 0; j < bolllist.size(); j++) {
			boll = bolllist.get(j);
			// Lower-pane mapping used by most indicators here: y = bottomLimit + (max - v) / (max
			// - min) * bottomHeight. With max 80, min 20, bottomHeight 100 and v 50, y is
			// bottomLimit + 50.
			bollheight = bottomLimit + (max - boll.getBollval()) / (max - min)
					* bottomHeight;
			upheight = bottomLimit + (max - boll.getUpper()) / (max - min)
					* bottomHeight;
			lowheight = bottomLimit + (max - boll.getLower()) / (max - min)
					* bottomHeight;

			if (j > 0) {
				if (bollPoint != null && upPoint != null && lowPoint != null) {
					mPaint.setColor(K_BOLL_COLOR);
					canvas.drawLine(bollPoint.x, bollPoint.y, startx,
							bollheight, mPaint);

					mPaint.setColor(K_BOLL_UPPER_COLOR);
					canvas.drawLine(upPoint.x, upPoint.y, startx, upheight,
							mPaint);

					mPaint.setColor(K_BOLL_LOWER_COLOR);
					canvas.drawLine(lowPoint.x, lowPoint.y, startx, lowheight,
							mPaint);
				}
			}
			bollPoint = new PointF(startx, bollheight);
			upPoint = new PointF(startx, upheight);
			lowPoint = new PointF(startx, lowheight);
			startx = startx + itemWidth;
		}
	}

	// 变动率指标
	private void drawROC(Canvas canvas) {
		// max starts at -Float.MAX_VALUE so negative rates can set it. Up to 80 bars before the
		// window feed the 6-value average, but only visible bars are stored and plotted.
		float startx = left;
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;
		roclist = new ArrayList<ROC>();
		float rocheight;
		float maheight;
		PointF rocPoint = null;
		PointF maPoint = null;
		float rocval;
		float rocma;
		List<Float> rocmalist = new ArrayList<Float>();
		int cnt = 80;
		for (int i = (displayFrom - cnt >= 0 ? displayFrom - cnt : 0); i < displayEnd; i++) {
			rocval = 0.0f;
			// The rate needs the close 12 bars back, so it is 0 until bar 13. The average uses the
			// last six rates once more than six exist.
			if (i - 12 > 0) {
				rocval = DrawUtil.getROC(beans.get(i).getClose(),
						beans.get(i - 12).getClose());
				rocmalist.add(rocval);
			}
			if (i >= displayFrom) {
				rocma = 0.0f;
				if (rocmalist.size() > 6) {
					rocma = DrawUtil.getMA(rocmalist.subList(
							rocmalist.size() - 6,
							rocmalist.size()), 6);
				}
				roclist.add(new ROC(rocval, rocma));
				max = DrawUtil.getMaxVal(max, rocval, rocma);
				min = DrawUtil.getMinVal(min, rocval, rocma);
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = max;
		this.minYText = min;
		canvas.drawText(DataUtils.rahToStr(max, 2, (short) -1), ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int j = 0; j < roclist.size(); j++) {
			ROC roc = roclist.get(j);
			rocheight = bottomLimit + (max - roc.getRocval()) / (max - min)
					* bottomHeight;
			maheight = bottomLimit + (max - roc.getRocma()) / (max - min)
					* bottomHeight;
			if (j > 0) {
				if (rocPoint != null && maPoint != null) {
					mPaint.setColor(K_ROC_COLOR);
					canvas.drawLine(rocPoint.x, rocPoint.y, startx, rocheight,
							mPaint);

					mPaint.setColor(K_ROC_MA_COLOR);
					canvas.drawLine(maPoint.x, maPoint.y, startx, maheight,
							mPaint);
				}
			}
			rocPoint = new PointF(startx, rocheight);
			maPoint = new PointF(startx, maheight);
			startx = startx + itemWidth;
		}
	}

	// 动量线
	private void drawMTM(Canvas canvas) {
		// Same structure as drawROC, with DrawUtil.getMTM in place of getROC.
		float startx = left;
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;
		mtmlist = new ArrayList<MTM>();
		float mtmheight;
		float maheight;
		PointF mtmPoint = null;
		PointF maPoint = null;
		float mtmval;
		float mtmma;
		List<Float> mtmmalist = new ArrayList<Float>();
		int cnt = 80;
		for (int i = (displayFrom - cnt >= 0 ? displayFrom - cnt : 0); i < displayEnd; i++) {
			mtmval = 0.0f;
			if (i - 12 > 0) {
				mtmval = DrawUtil.getMTM(beans.get(i).getClose(),
						beans.get(i - 12).getClose());
				mtmmalist.add(mtmval);
			}
			if (i >= displayFrom) {
				mtmma = 0.0f;
				if (mtmmalist.size() > 6) {
					mtmma = DrawUtil.getMA(mtmmalist.subList(
							mtmmalist.size() - 6,
							mtmmalist.size()), 6);
				}
				max = DrawUtil.getMaxVal(max, mtmval, mtmma);
				min = DrawUtil.getMinVal(min, mtmval, mtmma);
				mtmlist.add(new MTM(mtmval, mtmma));
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = max;
		this.minYText = min;
		canvas.drawText(DataUtils.rahToStr(max, 2, (short) -1), ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int j = 0; j < mtmlist.size(); j++) {
			MTM mtm = mtmlist.get(j);
			mtmheight = bottomLimit + (max - mtm.getMtmval()) / (max - min)
					* bottomHeight;
			maheight = bottomLimit + (max - mtm.getMtmma()) / (max - min)
					* bottomHeight;
			if (j > 0) {
				if (mtmPoint != null && maPoint != null) {
					mPaint.setColor(K_MTM_COLOR);
					canvas.drawLine(mtmPoint.x, mtmPoint.y, startx, mtmheight,
							mPaint);

					mPaint.setColor(K_MTM_MA_COLOR);
					canvas.drawLine(maPoint.x, maPoint.y, startx, maheight,
							mPaint);
				}
			}
			mtmPoint = new PointF(startx, mtmheight);
			maPoint = new PointF(startx, maheight);
			startx = startx + itemWidth;
		}
	}

	// 趋向指标
	private void drawDMI(Canvas canvas) {
		// For each bar, DrawUtil.getDMI gets the 14 bars before it plus the close, high and low of
		// the bar just before those, and returns two values. Their spread as a percent of their
		// sum feeds adxlist: 30 and 10 give 20 / 40 * 100 = 50.
		float startx = left;
		float max = Float.MIN_VALUE;
		float min = Float.MAX_VALUE;
		dmilist = new ArrayList<DMI>();
		float pdiheight;
		float mdiheight;
		float adxheight;
		float adxrheight;
		PointF pdiPoint = null;
		PointF mdiPoint = null;
		PointF adxPoint = null;
		PointF adxrPoint = null;
		float pdi;
		float mdi;
		float adxma;
		float adxr;
		List<Float> adxlist = new ArrayList<Float>();
		int cnt = 80;
		for (int i = (displayFrom - cnt >= 0 ? displayFrom - cnt : 0); i < displayEnd; i++) {
			pdi = 0.0f;
			mdi = 0.0f;
			if (i - 14 - 1 > 0) {
				float[] pdimdi = DrawUtil.getDMI(
						beans.subList(i - 14, i), beans.get(
								i - 14 - 1).getClose(), beans.get(
								i - 14 - 1).getHigh(), beans.get(
								i - 14 - 1).getLow());
				pdi = pdimdi[0];
				mdi = pdimdi[1];
				adxlist.add(Math.abs(mdi - pdi) / (mdi + pdi) * 100);
			}
			if (i >= displayFrom) {
				adxma = 0.0f;
				adxr = 0.0f;
				// adxma averages the last six spread values, and adxr adds the oldest of those six
				// to it: an average of 40 and an oldest value of 35 give 75.
				if (adxlist.size() > 6) {
					adxma = DrawUtil.getMA(adxlist.subList(adxlist.size()
							- 6, adxlist.size()),
							6);
					adxr = adxma
							+ adxlist
									.get(adxlist.size() - 6);
				}
				max = DrawUtil.getMaxVal(max, pdi, mdi, adxma, adxr);
				min = DrawUtil.getMinVal(min, pdi, mdi, adxma, adxr);
				dmilist.add(new DMI(pdi, mdi, adxma, adxr));
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = max;
		this.minYText = min;
		canvas.drawText(DataUtils.rahToStr(max, 2, (short) -1), ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int j = 0; j < dmilist.size(); j++) {
			DMI dmi = dmilist.get(j);
			pdiheight = bottomLimit + (max - dmi.getPdi()) / (max - min)
					* bottomHeight;
			mdiheight = bottomLimit + (max - dmi.getMdi()) / (max - min)
					* bottomHeight;
			adxheight = bottomLimit + (max - dmi.getAdx()) / (max - min)
					* bottomHeight;
			adxrheight = bottomLimit + (max - dmi.getAdxr()) / (max - min)
					* bottomHeight;
			if (j > 0) {
				if (pdiPoint != null && mdiPoint != null && adxPoint != null
						&& adxrPoint != null) {
					mPaint.setColor(K_DMI_PDI_COLOR);
					canvas.drawLine(pdiPoint.x, pdiPoint.y, startx, pdiheight,
							mPaint);

					mPaint.setColor(K_DMI_MDI_COLOR);
					canvas.drawLine(mdiPoint.x, mdiPoint.y, startx, mdiheight,
							mPaint);

					mPaint.setColor(K_DMI_ADX_COLOR);
					canvas.drawLine(adxPoint.x, adxPoint.y, startx, adxheight,
							mPaint);

					mPaint.setColor(K_DMI_ADXR_COLOR);
					canvas.drawLine(adxrPoint.x, adxrPoint.y, startx,
							adxrheight, mPaint);
				}
			}
			pdiPoint = new PointF(startx, pdiheight);
			mdiPoint = new PointF(startx, mdiheight);
			adxPoint = new PointF(startx, adxheight);
			adxrPoint = new PointF(startx, adxrheight);
			startx = startx + itemWidth;
		}
	}

	// 中间意愿指标
	private void drawCR(Canvas canvas) {
		// Plots DrawUtil.getCR over 26-bar windows plus three lines from its 10-, 20- and 30-value
		// averages, which getCRMA turns into the plotted values.
		float startx = left;
		float max = Float.MIN_VALUE;
		float min = Float.MAX_VALUE;
		crlist = new ArrayList<CR>();
		float crheight;
		float ma1height;
		float ma2height;
		float ma3height;
		PointF crPoint = null;
		PointF ma1Point = null;
		PointF ma2Point = null;
		PointF ma3Point = null;
		float crval;
		float crma1, crma2, crma3;
		List<Float> crvals = new ArrayList<Float>();
		List<Float> ma1list = new ArrayList<Float>();
		List<Float> ma2list = new ArrayList<Float>();
		List<Float> ma3list = new ArrayList<Float>();
		int cnt = 80;
		// 预先累积可见区之前的 CR 值，供均线计算
		if (displayFrom - cnt > 2) {
			// When the window starts more than 82 bars in, values from bar 2 up to the warm-up
			// start are computed first. Their windows grow from bar 1 and use bar 0 as the
			// reference, which fills the average lists before the main loop.
			for (int n = 2; n < displayFrom - cnt; n++) {
				crval = DrawUtil.getCR(beans.subList(1, n),
						beans.get(0).getHigh(),
						beans.get(0).getLow());
				crvals.add(crval);
				if (crvals.size() >= 10) {
					ma1list.add(DrawUtil.getMA(crvals.subList(crvals.size()
							- 10, crvals.size()), 10));
				}
				if (crvals.size() >= 20) {
					ma2list.add(DrawUtil.getMA(crvals.subList(crvals.size()
							- 20, crvals.size()), 20));
				}
				if (crvals.size() >= 30) {
					ma3list.add(DrawUtil.getMA(crvals.subList(crvals.size()
							- 30, crvals.size()), 30));
				}
			}
		}
		for (int i = (displayFrom - cnt >= 0 ? displayFrom - cnt : 0); i < displayEnd; i++) {
			crval = 0.0f;
			// From bar 27 on, each value uses the 26 bars before it plus the high and low of the
			// bar just before that window.
			if (i > 26) {
				crval = DrawUtil.getCR(beans.subList(i - 26, i),
						beans.get(i - 26 - 1).getHigh(),
						beans.get(i - 26 - 1).getLow());
				crvals.add(crval);
				if (crvals.size() >= 10) {
					ma1list.add(DrawUtil.getMA(crvals.subList(crvals.size()
							- 10, crvals.size()), 10));
				}
				if (crvals.size() >= 20) {
					ma2list.add(DrawUtil.getMA(crvals.subList(crvals.size()
							- 20, crvals.size()), 20));
				}
				if (crvals.size() >= 30) {
					ma3list.add(DrawUtil.getMA(crvals.subList(crvals.size()
							- 30, crvals.size()), 30));
				}
			}
			if (i >= displayFrom) {
				crma1 = DrawUtil.getCRMA(ma1list, 10);
				crma2 = DrawUtil.getCRMA(ma2list, 20);
				crma3 = DrawUtil.getCRMA(ma3list, 30);
				crlist.add(new CR(crval, crma1, crma2, crma3));
				max = DrawUtil.getMaxVal(max, crval, crma1, crma2, crma3);
				min = DrawUtil.getMinVal(min, crval, crma1, crma2, crma3);
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = max;
		this.minYText = min;
		canvas.drawText(DataUtils.rahToStr(max, 2, (short) -1), ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int j = 0; j < crlist.size(); j++) {
			CR cr = crlist.get(j);
			crheight = bottomLimit + (max - cr.getCrval()) / (max - min)
					* bottomHeight;
			ma1height = bottomLimit + (max - cr.getCrma1()) / (max - min)
					* bottomHeight;
			ma2height = bottomLimit + (max - cr.getCrma2()) / (max - min)
					* bottomHeight;
			ma3height = bottomLimit + (max - cr.getCrma3()) / (max - min)
					* bottomHeight;
			if (j > 0) {
				if (crPoint != null && ma1Point != null && ma2Point != null
						&& ma3Point != null) {
					mPaint.setColor(K_CR_COLOR);
					canvas.drawLine(crPoint.x, crPoint.y, startx, crheight,
							mPaint);

					mPaint.setColor(K_CR_M1_COLOR);
					canvas.drawLine(ma1Point.x, ma1Point.y, startx, ma1height,
							mPaint);

					mPaint.setColor(K_CR_M2_COLOR);
					canvas.drawLine(ma2Point.x, ma2Point.y, startx, ma2height,
							mPaint);

					mPaint.setColor(K_CR_M3_COLOR);
					canvas.drawLine(ma3Point.x, ma3Point.y, startx, ma3height,
							mPaint);
				}
			}
			crPoint = new PointF(startx, crheight);
			ma1Point = new PointF(startx, ma1height);
			ma2Point = new PointF(startx, ma2height);
			ma3Point = new PointF(startx, ma3height);
			startx = startx + itemWidth;
		}
	}




	/**
	 * start is fixed for the whole loop, so each value covers the bars from the warm-up start up
	 * to bar i. When start is 1 or 0 there is no reference close and the value stays 0.
	 */
	private void drawOBV(Canvas canvas) {
		float startx = left;
		float obvmax = -Float.MAX_VALUE;
		float obvmin = Float.MAX_VALUE;
		obvlist = new ArrayList<OBV>();
		List<Float> obvmalist = new ArrayList<Float>();
		PointF obvPoint = null;
		PointF maPoint = null;
		int from = displayFrom - 80 < 0 ? 0 : displayFrom - 80;
		for (int i = from; i < displayEnd; i++) {
			float obvval = 0.0F;
			float obvma = 0.0F;
			int start = displayFrom - 80 < 0 ? 0 : displayFrom - 80;
			if (start - 1 > 0) {
				obvval = DrawUtil.getOBV(beans.subList(start, i), beans
						.get(start - 1).getClose());
			}
			// Warm-up values also go into the average list, so the 30-value average is ready at
			// the first visible bar when 80 warm-up bars exist.
			obvmalist.add(obvval);
			if (i < displayFrom)
				continue;
			if (obvmalist.size() >= 30) {
				obvma = DrawUtil
						.getMA(
								obvmalist.subList(obvmalist.size() - 30,
										obvmalist.size()), 30);
			}

			obvmax = DrawUtil.getMaxVal(obvmax, obvval, obvma);
			obvmin = DrawUtil.getMinVal(obvmin, obvval, obvma);

			obvlist.add(new OBV(obvval, obvma));
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = obvmax;
		this.minYText = obvmin;
		canvas.drawText(DataUtils.rahToStr(obvmax, 2, (short) -1), ytextStartx, bottomLimit
				+ FONT_HEIGHT, mPaint);
		for (int i = 0; i < obvlist.size(); i++) {
			OBV obv = obvlist.get(i);
			float obvheight = bottomLimit + (obvmax - obv.getObvval()) / (obvmax - obvmin) * bottomHeight;
			float maheight = bottomLimit + (obvmax - obv.getObvma()) / (obvmax - obvmin) * bottomHeight;
			if (i > 0) {
				if (obvPoint != null && maPoint != null) {
					mPaint.setColor(K_OBV_N_COLOR);
					canvas.drawLine(obvPoint.x, obvPoint.y, startx, obvheight,
							mPaint);
					mPaint.setColor(K_OBV_MA_COLOR);
					canvas.drawLine(maPoint.x, maPoint.y, startx, maheight,
							mPaint);
				}
			}
			obvPoint = new PointF(startx, obvheight);
			maPoint = new PointF(startx, maheight);
			startx += itemWidth;
		}
	}

	/**
	 * Each value takes the 26 bars ending at bar i and the close of the bar before them, so values
	 * start at bar 26. The second line averages the last six values.
	 */
	private void drawVR(Canvas canvas) {
		float startx = left;
		float vrmax = Float.MIN_VALUE;
		float vrmin = Float.MAX_VALUE;
		vrlist = new ArrayList<VR>();
		PointF vrPoint = null;
		PointF vrmaPoint = null;
		List<Float> vrmalist = new ArrayList<Float>();
		int from = displayFrom - 80 < 0 ? 0 : displayFrom - 80;
		for (int i = from; i < displayEnd; i++) {
			float vrval = 0.0F;
			float vrma = 0.0F;
			if (i - 26 >= 0) {
				vrval = DrawUtil.getVR(beans.subList(i - 26 + 1, i + 1), beans
						.get(i - 26).getClose(), 26);
				vrmalist.add(vrval);
			}
			if (i < displayFrom)
				continue;
			if (vrmalist.size() >= 6) {
				vrma = DrawUtil
						.getMA(
								vrmalist.subList(vrmalist.size() - 6,
										vrmalist.size()), 6);
			}
			vrmax = DrawUtil.getMaxVal(vrmax, vrval, vrma);
			vrmin = DrawUtil.getMinVal(vrmin, vrval, vrma);
			vrlist.add(new VR(vrval, vrma));
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = vrmax;
		this.minYText = vrmin;
		canvas.drawText(String.valueOf(DataUtils.roundAndHalf(vrmax)),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int i = 0; i < vrlist.size(); i++) {
			VR vr = vrlist.get(i);
			float vrheight = bottomLimit + (vrmax - vr.getVrval())
					/ (vrmax - vrmin) * bottomHeight;
			float maheight = bottomLimit + (vrmax - vr.getVrma())
					/ (vrmax - vrmin) * bottomHeight;

			if (i > 0) {
				if (vrPoint != null && vrmaPoint != null) {
					mPaint.setColor(K_VR_N_COLOR);
					canvas.drawLine(vrPoint.x, vrPoint.y, startx, vrheight,
							mPaint);

					mPaint.setColor(K_VR_MA_COLOR);
					canvas.drawLine(vrmaPoint.x, vrmaPoint.y, startx, maheight,
							mPaint);

				}
			}
			vrPoint = new PointF(startx, vrheight);
			vrmaPoint = new PointF(startx, maheight);
			startx += itemWidth;
		}
	}

	/**
	 * Returns the lowest of minval and the boxed arguments; a null argument would throw when
	 * unboxed. drawBIAS passes plain floats, which autobox.
	 */
	private float getMinVal(float minval, Float... args) {
		for (Float item : args) {
			if (item < minval) {
				minval = item;
			}
		}
		return minval;
	}

	/**
	 * No warm-up here. Each of the three values uses the 6, 12 or 24 bars ending at bar i and
	 * stays 0 until that many bars exist; zero values draw no segment.
	 */
	private void drawBIAS(Canvas canvas) {
		float startx = left;
		KLineEntity entity = null;
		float biasmax = -Float.MAX_VALUE;
		float biasmin = Float.MAX_VALUE;
		biaslist = new ArrayList<BIAS>();
		PointF bias1Point = null;
		PointF bias2Point = null;
		PointF bias3Point = null;
		float close = 0.0F;
		float bias1 = 0.0F;
		float bias2 = 0.0F;
		float bias3 = 0.0F;
		for (int i = displayFrom; i < displayEnd; i++) {
			entity = beans.get(i);
			close = entity.getClose();
			// For group types 1, 2 and 4 outside set codes 9 to 12, the value is measured from
			// getZjs instead of the close.
			if ((grouptype == 1
					|| grouptype == 4 || grouptype == 2)
					&& (setcode != 9
							&& setcode != 10
							&& setcode != 11 && setcode != 12)) {
				close = entity.getZjs();
			}
			if (i >= 6) {
				bias1 = DrawUtil.getBIAS(beans.subList(i - 6 + 1, i + 1),
						close, 6);
			}
			if (i >= 12) {
				bias2 = DrawUtil.getBIAS(beans.subList(i - 12 + 1, i + 1),
						close, 12);
			}
			if (i >= 24) {
				bias3 = DrawUtil.getBIAS(beans.subList(i - 24 + 1, i + 1),
						close, 24);
			}
			biaslist.add(new BIAS(bias1, bias2, bias3));

			biasmax = DrawUtil.getMaxVal(biasmax, bias1, bias2, bias3);
			biasmin = getMinVal(biasmin, bias1, bias2, bias3);

		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = biasmax;
		this.minYText = biasmin;
		System.out.println("biasmin="+biasmin);
		canvas.drawText(String.valueOf(DataUtils.roundAndHalf(biasmax)),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);

		for (int i = 0; i < biaslist.size(); i++) {
			BIAS bias = biaslist.get(i);
			float bias1height = bottomLimit + (biasmax - bias.getBias1())
					/ (biasmax - biasmin) * bottomHeight;
			float bias2height = bottomLimit + (biasmax - bias.getBias2())
					/ (biasmax - biasmin) * bottomHeight;
			float bias3height = bottomLimit + (biasmax - bias.getBias3())
					/ (biasmax - biasmin) * bottomHeight;
			// The negated test also catches NaN, which appears when max equals min. Such points,
			// and any above the pane top, are pinned to bottomLimit.
			if (!(bias1height > bottomLimit)) {
				bias1height = bottomLimit;
			}
			if (!(bias2height > bottomLimit)) {
				bias2height = bottomLimit;
			}
			if (!(bias3height > bottomLimit)) {
				bias3height = bottomLimit;
			}

			if (i > 0) {
				if (bias1Point != null && bias2Point != null
						&& bias3Point != null) {
					mPaint.setColor(K_BIAS_N1_COLOR);
					if (0.0F != bias.getBias1()) {
						canvas.drawLine(bias1Point.x, bias1Point.y, startx,
								bias1height, mPaint);
					}
					mPaint.setColor(K_BIAS_N2_COLOR);
					if (0.0F != bias.getBias2()) {
						canvas.drawLine(bias2Point.x, bias2Point.y, startx,
								bias2height, mPaint);
					}
					mPaint.setColor(K_BIAS_N3_COLOR);
					if (0.0F != bias.getBias3()) {
						canvas.drawLine(bias3Point.x, bias3Point.y, startx,
								bias3height, mPaint);
					}
				}
			}
			bias1Point = new PointF(startx, bias1height);
			bias2Point = new PointF(startx, bias2height);
			bias3Point = new PointF(startx, bias3height);
			startx += itemWidth;
		}
	}

	/**
	 * Only bars where both values are non-zero are kept, so nothing is stored before bar 10 and
	 * the list can be shorter than the window. Points are laid out from left in list order.
	 */
	private void drawWR(Canvas canvas) {
		float startx = left;
		KLineEntity entity = null;
		this.wrlist = new ArrayList<WR>();
		float wrmax = Float.MIN_VALUE;
		float wrmin = Float.MAX_VALUE;
		PointF wr1Point = null;
		PointF wr2Point = null;
		for (int i = displayFrom; i < displayEnd; i++) {
			entity = beans.get(i);
			float close = entity.getClose();
			float wr1 = 0.0F;
			float wr2 = 0.0F;
			if (i >= 10) {
				wr1 = DrawUtil.getWR(beans.subList(i - 10 + 1, i + 1), close,
						10);
			}

			if (i >= 6) {
				wr2 = DrawUtil.getWR(beans.subList(i - 6 + 1, i + 1), close, 6);
			}
			if (wr1 != 0 && wr2 != 0) {
				wrmax = DrawUtil.getMaxVal(wrmax, wr1, wr2);
				wrmin = DrawUtil.getMinVal(wrmin, wr1, wr2);
				wrlist.add(new WR(wr1, wr2));
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = wrmax;
		this.minYText = wrmin;
		canvas.drawText(String.valueOf(DataUtils.roundAndHalf(wrmax)),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int i = 0; i < wrlist.size(); i++) {
			WR wr = wrlist.get(i);
			float wr1height = bottomLimit + (wrmax - wr.getWr1())
					/ (wrmax - wrmin) * bottomHeight;
			float wr2height = bottomLimit + (wrmax - wr.getWr2())
					/ (wrmax - wrmin) * bottomHeight;
			if (i > 0) {
				if (wr1Point != null && wr2Point != null) {
					mPaint.setColor(K_WR_N1_COLOR);
					canvas.drawLine(wr1Point.x, wr1Point.y, startx, wr1height,
							mPaint);
					mPaint.setColor(K_WR_N2_COLOR);
					canvas.drawLine(wr2Point.x, wr2Point.y, startx, wr2height,
							mPaint);

				}
			}
			wr1Point = new PointF(startx, wr1height);
			wr2Point = new PointF(startx, wr2height);
			startx += itemWidth;
		}
	}

	/**
	 * Draws volume bars and two volume averages. The max label is drawn first, from the bar
	 * maximum found by initData, before mVol is raised to the largest average.
	 */
	private void drawVol(Canvas canvas) {
		float startx = left;
		float stopY = mHeight - bottom;
		int bYHeight = bottomHeight;
		float bottomstartY;

		bottomstartY = mHeight - bottom - (bottomHeight);
		KLineEntity entity = null;
		PointF ma1VolPoint = null;
		PointF ma2VolPoint = null;
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		if (grouptype == 1
				|| grouptype == 4 || grouptype == 2)
		{
			canvas.drawText(DataUtils.formatVolStr2((int)mVol, 2), ytextStartx, bottomstartY + FONT_HEIGHT, mPaint);

		} else {
			canvas.drawText(
					DataUtils.amount2Str(mVol / 100, 2),
					ytextStartx, bottomstartY + FONT_HEIGHT, mPaint);
		}
		vollist = new ArrayList<VOL>();
		List<Float> volAll = new ArrayList<Float>();
		// Up to 80 volumes before the window seed the averages.
		List<KLineEntity> entitys = (displayFrom - 80 < 0) ? beans.subList(0,
				displayFrom) : beans.subList(displayFrom - 80, displayFrom);
		for (KLineEntity ent : entitys) {
			volAll.add(ent.getVolume());
		}
		for (int j = displayFrom; j < displayEnd; j++) {
			entity = beans.get(j);
			float volume = entity.getVolume();
			float volma1;
			float volma2;
			volAll.add(volume);
			volma1 = 0;
			volma2 = 0;
			if (volAll.size() >= 5) {
				showvolma1 = true;
				volma1 = DrawUtil.getMA(
						volAll.subList(volAll.size() - 5, volAll.size()), 5);
			}
			if (volAll.size() >= 10) {
				showvolma2 = true;
				volma2 = DrawUtil.getMA(
						volAll.subList(volAll.size() - 10, volAll.size()), 10);
			}
			// Raises mVol so the average lines stay inside the pane; the cast to long drops the
			// fraction.
			mVol = (long) DrawUtil.getMaxVal(mVol, volma1, volma2);

			vollist.add(new VOL(volma1, volma2, volume));

		}

		mPaint.setStyle(Paint.Style.FILL);

		for (int i = displayFrom; i < displayEnd; i++) {
			entity = beans.get(i);

			float open = entity.getOpen();
			float close = entity.getClose();
			// A zero close falls back to the previous item's close
			if (close == 0.0F && i - 1 >= 0) {
				try {
					 KLineEntity pentity = beans.get(i - 1);
					 close = pentity.getClose();
				} catch (Exception ex) {
				}
			}
			float volume = entity.getVolume();
			// Bars are coloured by close against open, and a flat bar uses the rise colour.
			if (open > close) {
				mPaint.setColor(K_FALL_COLOR);
			} else if (open < close) {
				mPaint.setColor(K_RISE_COLOR);
			} else if (open == close) {
				mPaint.setColor(K_RISE_COLOR);
			}

			// The bar top is bottomLimit + bottomHeight * (1 - volume / mVol). With mVol 1000,
			// volume 250 and bottomHeight 100, the top is 75 px down and the bar is 25 px tall,
			// reaching mHeight - bottom.
			float ratevol = (float) (1f - 1f * volume / (mVol * 1f));
			float volstartY = (float) (bYHeight * ratevol);

			canvas.drawRect(new RectF(itemoffsetwidth + startx, bottomLimit + volstartY, startx
					+ itemWidth, stopY), mPaint);

			startx += itemWidth;

		}

		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		startx = left;
		for (int i = 0; i < vollist.size(); i++) {
			VOL vol = vollist.get(i);
			float ma1height = bottomHeight * (1 - vol.getMa1() * 1f
					/ (mVol * 1f));
			float ma2height = bottomHeight * (1 - vol.getMa2() * 1f
					/ (mVol * 1f));

			if (i > 0) {
				// Segments are skipped for zero averages and when the previous point sat on the
				// pane bottom, which is where a zero average lands.
				if (ma1VolPoint != null && showvolma1 && vol.getMa1() != 0.0F
						&& ma1VolPoint.y != bottomLimit + bottomHeight) {
					mPaint.setColor(K_MA1_COLOR);
					canvas.drawLine(ma1VolPoint.x, ma1VolPoint.y, startx,
							ma1height + bottomLimit, mPaint);
				}
				if (ma2VolPoint != null && showvolma2 && vol.getMa2() != 0.0F
						&& ma2VolPoint.y != bottomLimit + bottomHeight) {
					mPaint.setColor(K_MA2_COLOR);
					canvas.drawLine(ma2VolPoint.x, ma2VolPoint.y, startx,
							ma2height + bottomLimit, mPaint);
				}
			}
			ma1VolPoint = new PointF(startx, bottomLimit + ma1height);
			ma2VolPoint = new PointF(startx, bottomLimit + ma2height);
			startx += itemWidth;
		}

	}

	private void drawCCI(Canvas canvas) {

		// ptValueList keeps the last 14 values from DrawUtil.calcPtValue, dropping the oldest when
		// a 15th arrives. Visible bars store the CCI once the window is full, and 0 before that.
		float startx = left;
		float ccimax = -Float.MAX_VALUE;
		float ccimin = Float.MAX_VALUE;
		ccilist = new ArrayList<Float>();
		KLineEntity entity = null;
		List<Float> ptValueList = new ArrayList<Float>(14);
		int from = (displayFrom - 80 < 0) ? 0 : displayFrom - 80;
		for (int i = from; i < displayEnd; i++) {
			entity = beans.get(i);
			float close = entity.getClose();
			float high = entity.getHigh();
			float low = entity.getLow();

			float ptValue = DrawUtil.calcPtValue(high, low, close);
			ptValueList.add(ptValue);

			int num = ptValueList.size();

			if (num > 14)
				ptValueList.remove(0);
			if (i < displayFrom)
				continue;
			if (ptValueList.size() == 14) {
				double ptAvgValue = DrawUtil.calcPtSMAValue(ptValueList);
				double ptMAEValue = DrawUtil.calcPtMAEValue(ptValueList,
						ptAvgValue);
				double cciValue = DrawUtil.calcCCIValue(ptValue, ptMAEValue,
						ptAvgValue);
				ccimax = DrawUtil.getMaxVal(ccimax, (float) cciValue);
				ccimin = DrawUtil.getMinVal(ccimin, (float) cciValue);

				ccilist.add((float) cciValue);
			} else {
				ccilist.add(0.0F);
			}

		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = ccimax;
		this.minYText = ccimin;
		canvas.drawText(String.valueOf(DataUtils.roundAndHalf(ccimax)),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		PointF cciPoint = null;
		for (int i = 0; i < ccilist.size(); i++) {
			float cci = ccilist.get(i);
			float stopy = 0.0F;
			// A zero value leaves a gap in x but keeps the previous point, so the next segment
			// joins across the gap from the last non-zero bar.
			if (cci == 0.0F) {
				startx += itemWidth;
				continue;
			} else {
				stopy = bottomLimit + (ccimax - cci) / (ccimax - ccimin)
						* bottomHeight;
			}
			// Pinning as in drawBIAS: NaN from an equal max and min, or a point above the pane,
			// goes to bottomLimit.
			if (!(stopy > bottomLimit)) {
				stopy = bottomLimit;
			}
			if (i > 0) {
				if (cciPoint != null) {
					mPaint.setColor(K_CCI_NCOLOR);
					canvas.drawLine(cciPoint.x, cciPoint.y, startx, stopy,
							mPaint);
				}
			}
			cciPoint = new PointF(startx, stopy);
			startx += itemWidth;
		}

	}

	/**
	 * psycount counts bars processed since the warm-up start, so the value appears once 13 have
	 * passed; it uses the 12 bars ending at bar i and the close of bar i - 12. psy carries its
	 * last value forward, and the average needs more than six values.
	 */
	private void drawPSY(Canvas canvas) {
		float startx = left;
		int psycount = 0;
		float psy = 0.0F;
		float psyma = 0.0F;
		float psymax = Float.MIN_VALUE;
		float psymin = Float.MAX_VALUE;

		PointF psyPoint = null;
		PointF maPoint = null;
		List<Float> plist = new ArrayList<Float>();

		psylist = new ArrayList<PSY>();
		int from = (displayFrom - 80 < 0) ? 0 : displayFrom - 80;
		for (int i = from; i < displayEnd; i++) {
			if (psycount > 12) {
				psy = DrawUtil.getPSY(
						beans.subList(i - 12 + 1, i + 1),
						beans.get(i - 12).getClose(), 12);
				plist.add(psy);
			}
			psycount++;
			if (i < displayFrom)
				continue;
			if (plist.size() > 6) {
				psyma = DrawUtil.getMA(
						plist.subList(plist.size() - 6, plist.size()), 6);
			}
			psymax = DrawUtil.getMaxVal(psymax, psy, psyma);
			psymin = DrawUtil.getMinVal(psymin, psy, psyma);
			psylist.add(new PSY(psy, psyma));

		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		this.maxYText = psymax;
		this.minYText = psymin;
		canvas.drawText(String.valueOf(DataUtils.roundAndHalf(psymax)),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int i = 0; i < psylist.size(); i++) {
			PSY item = psylist.get(i);
			float psyval = item.getPsy();
			float psymaval = item.getPsyma();
			float psyheight = bottomLimit + (psymax - psyval)
					/ (psymax - psymin) * bottomHeight;
			float maheight = bottomLimit + (psymax - psymaval)
					/ (psymax - psymin) * bottomHeight;
			if (i > 0) {
				if (psyPoint != null && maPoint != null) {
					mPaint.setColor(K_PSY_NCOLOR);
					canvas.drawLine(psyPoint.x, psyPoint.y, startx, psyheight,
							mPaint);
					mPaint.setColor(K_PSY_MCOLOR);
					canvas.drawLine(maPoint.x, maPoint.y, startx, maheight,
							mPaint);
				}
			}
			psyPoint = new PointF(startx, psyheight);
			maPoint = new PointF(startx, maheight);
			startx += itemWidth;
		}
	}



	
	private void drawRSI(Canvas canvas) {
		// Three values per bar from DrawUtil.getRSI over windows of 6, 12 and 24 bars before bar
		// i, with the window start clamped to 0 near the series start. Up to 80 warm-up bars are
		// computed, but only visible bars are stored.
		float startx = left;
		float maxrsi = Float.MIN_VALUE, minrsi = Float.MAX_VALUE;
		rsiList = new ArrayList<RSI>();
		// 向前多取80个周期用于计算
		for (
				int i = displayFrom-80 < 0 ? 0 : displayFrom-80; i < displayEnd; i++) {
			float rsi1 = DrawUtil.getRSI(
					beans.subList(i - 6 < 0 ? 0 : i - 6, i),
					beans.get(i - 6 < 0 ? 0 : i - 6).getClose(),
					i - 6 < 0 ? 0 : i - 6);
			float rsi2 = DrawUtil.getRSI(
					beans.subList(i - 12 < 0 ? 0 : i - 12, i),
					beans.get(i - 12 < 0 ? 0 : i - 12).getClose(),
					i - 12 < 0 ? 0 : i - 12);
			float rsi3 = DrawUtil.getRSI(
					beans.subList(i - 24 < 0 ? 0 : i - 24, i),
					beans.get(i - 24 < 0 ? 0 : i - 24).getClose(),
					i - 24 < 0 ? 0 : i - 24);
			if(i>=displayFrom){
				RSI rsivo = new RSI(rsi1, rsi2, rsi3);
				rsiList.add(rsivo);
				maxrsi = DrawUtil.getMaxVal(maxrsi, rsi1, rsi2, rsi3);
				minrsi = DrawUtil.getMinVal(minrsi, rsi1, rsi2, rsi3);
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		maxYText = maxrsi;
		minYText = minrsi;
		canvas.drawText(String.valueOf(DataUtils.roundAndHalf(maxrsi)),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		PointF rsi1Point = null, rsi2Point = null, rsi3Point = null;
		for (int j = 0; j < rsiList.size(); j++) {
			RSI item = rsiList.get(j);
			float rsi1val = item.getRsi1();
			float rsi2val = item.getRsi2();
			float rsi3val = item.getRsi3();

			float rsi1starty = bottomLimit + (maxrsi - rsi1val)
					/ (maxrsi - minrsi) * bottomHeight;
			float rsi2starty = bottomLimit + (maxrsi - rsi2val)
					/ (maxrsi - minrsi) * bottomHeight;
			float rsi3starty = bottomLimit + (maxrsi - rsi3val)
					/ (maxrsi - minrsi) * bottomHeight;

			// A point above the pane, or NaN from an equal max and min, is pinned to bottomLimit.
			rsi1starty = rsi1starty > bottomLimit ? rsi1starty : bottomLimit;
			rsi2starty = rsi2starty > bottomLimit ? rsi2starty : bottomLimit;
			rsi3starty = rsi3starty > bottomLimit ? rsi3starty : bottomLimit;

			if (j > 0 && rsi1Point != null && rsi2Point != null
					&& rsi3Point != null) {
				mPaint.setColor(K_RSI_1COLOR);
				canvas.drawLine(rsi1Point.x, rsi1Point.y, startx, rsi1starty,
						mPaint);

				mPaint.setColor(K_RSI_2COLOR);
				canvas.drawLine(rsi2Point.x, rsi2Point.y, startx, rsi2starty,
						mPaint);

				mPaint.setColor(K_RSI_3COLOR);
				canvas.drawLine(rsi3Point.x, rsi3Point.y, startx, rsi3starty,
						mPaint);
			}
			rsi1Point = new PointF(startx, rsi1starty);
			rsi2Point = new PointF(startx, rsi2starty);
			rsi3Point = new PointF(startx, rsi3starty);

			startx += itemWidth;
		}
	}

	/**
	 * 画kdj指标,N=9，M1=3，M2=3
	 * RSV=(当日收盘价－最近N日内的最低价)÷(最近N日内的最高价－最近N日内的最低价)×100；
	 * K=(2/3)×前一日K值+(1/3)×当日RSV值；
	 * D=(2/3)×前一日D值+(1/3)×当日K值；
	 * J=3×当日K值－2×当日D值。
	 */
	private void drawKDJ(Canvas canvas) {
		// kValue and dValue start at 50 and are updated on every bar from the warm-up start. The
		// window is the 9 bars before bar i, not including it. Close 105 in a 100..110 window
		// gives RSV 50, and from K 50 the next K is (2 * 50 + 50) / 3 = 50.
		float startx = left;
		float kValue = 50, dValue = 50, rsv = 0.0f, ln = Float.MAX_VALUE, hn = Float.MIN_VALUE;
		kdjEntitys = new ArrayList<KDJ>();
		KDJ kdj;
		PointF kPoint = null, dPoint = null, jPoint = null;
		float maxval = Float.MIN_VALUE, minval = Float.MAX_VALUE;
		for (
				int i = displayFrom-80 < 0 ? 0 : displayFrom-80; i < displayEnd; i++) {
			KLineEntity entity = beans.get(i);
			float close = entity.getClose();
			// Every bar after the first updates K and D, so the earlier loop passes warm them up.
			// Only bars from displayFrom on are stored.
			if (i > 0) {
				List<KLineEntity> subentitys = beans
						.subList(i - 9 < 0 ? 0 : i - 9, i);
				for (KLineEntity item : subentitys) {
					float low = item.getLow();
					float high = item.getHigh();
					ln = low < ln ? low : ln;
					hn = high > hn ? high : hn;
				}
				rsv = ((close - ln) / (hn - ln)) * 100;
				kValue = (2f * kValue + rsv) / 3f;
				dValue = (2f * dValue + kValue) / 3f;
				// ln and hn are reset after each bar so the next window is scanned fresh.
				ln = Float.MAX_VALUE;
				hn = Float.MIN_VALUE;
			}
			if (i >= displayFrom) {
				float jValue = 3f * kValue - 2f * dValue;
				maxval = DrawUtil.getMaxVal(maxval, kValue, dValue, jValue);
				minval = DrawUtil.getMinVal(minval, kValue, dValue, jValue);
				kdj = new KDJ(kValue, dValue, jValue);
				kdjEntitys.add(kdj);
			}
		}
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		maxYText = maxval;
		minYText = minval;

		canvas.drawText(String.valueOf(DataUtils.roundAndHalf(maxval)),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		for (int j = 0; j < kdjEntitys.size(); j++) {
			kdj = kdjEntitys.get(j);
			float dkval = kdj.getKvalue();
			float ddval = kdj.getDvalue();
			float djval = kdj.getJvalue();

			float kHeight = bottomLimit + (maxval - dkval) / (maxval - minval)
					* bottomHeight;
			float dHeight = bottomLimit + (maxval - ddval) / (maxval - minval)
					* bottomHeight;
			float jHeight = bottomLimit + (maxval - djval) / (maxval - minval)
					* bottomHeight;

			if (j > 0 && kPoint != null && dPoint != null && jPoint != null) {
				mPaint.setColor(K_KDJ_KCOLOR);
				canvas.drawLine(kPoint.x, kPoint.y, startx, kHeight, mPaint);

				mPaint.setColor(K_KDJ_DCOLOR);
				canvas.drawLine(dPoint.x, dPoint.y, startx, dHeight, mPaint);

				mPaint.setColor(K_KDJ_JCOLOR);
				canvas.drawLine(jPoint.x, jPoint.y, startx, jHeight, mPaint);
			}
			kPoint = new PointF(startx, kHeight);
			dPoint = new PointF(startx, dHeight);
			jPoint = new PointF(startx, jHeight);
			// x starts at left, like RSI, and moves after each point.
			startx += itemWidth;
		}
	}

	/**
	 * Smoothing weights are 2/13 and 2/27 for the two averages and 2/10 for the signal line. Only
	 * visible bars are stored, so macdEntitys index 0 is bar displayFrom.
	 */
	private void drawMACD(Canvas canvas) {
		float startx = left;
		float dif = 0f, dea9 = 0f, macd = 0f, ema12 = 0f, ema26 = 0f, difmax = Float.MIN_VALUE, difmin = Float.MAX_VALUE;
		macdEntitys = new ArrayList<MACD>();
		for (int i = displayFrom-80 < 0 ? 0 : displayFrom-80; i < displayEnd; i++) {
			KLineEntity entity = beans.get(i);
			float close = entity.getClose();
			// The first pass seeds both EMAs with that close; a first pass at displayFrom also
			// stores a zero entry.
			if (i == displayFrom-80 || i == 0) {
				if (i == displayFrom) {
					macdEntitys.add(new MACD(0f, 0f, 0f));
				}
				ema12 = ema26 = close;
			}
			else {
				ema12 = (11f * ema12 + 2f * close) / 13f;
				ema26 = (25f * ema26 + 2f * close) / 27f;
				dif = ema12 - ema26;
				dea9 = ((8 * dea9 + 2 * dif) / 10f);
				macd = 2 * (dif - dea9);
				if (i >= displayFrom) {
					macdEntitys.add(new MACD(macd, dif, dea9));
					difmax = DrawUtil.getMaxVal(difmax, dif, dea9, macd);
					difmin = DrawUtil.getMinVal(difmin, dif, dea9, macd);
				}
			}
		}
		// The pane is scaled symmetrically about its middle by the largest magnitude among the
		// stored values. A value v sits |v| / maxdif of half the pane from the centre line: maxdif
		// 2, v 0.5 and a half pane of 50 give 12.5 px.
		float maxdif = Math.abs(difmax) > Math.abs(difmin) ? Math.abs(difmax)
				: Math.abs(difmin);
		double buttomitemHeight = (bottomHeight * 1.0 / 2.0);
		float maxdiftext = maxdif;
		maxYText = maxdif;
		minYText = difmin;
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		canvas.drawText(DataUtils.rahToStr(maxdiftext, 2, (short) -1),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);

		float macdStarty = (float) (mHeight - bottom - bottomHeight * 1.0 / 2.0);

		PointF difPoint = null,deaPoint = null;
		int count = 0;
		for (int i = displayFrom; i < displayEnd; i++) {
			// Positive histogram values go up from the centre in the rise colour; others go down
			// in the fall colour.
			MACD entity = macdEntitys.get(i-displayFrom);
			float m = entity.getMacd();
			float dif2 = entity.getDif();
			float dea2 = entity.getDea();
			mPaint.setColor(m > 0 ? K_RISE_COLOR : K_FALL_COLOR);

			float macdheight = (float) ((1f - (maxdif - Math.abs(m)) / maxdif) * buttomitemHeight);
			canvas.drawLine(startx, macdStarty, startx,
					(m > 0 ? macdStarty - macdheight : macdStarty + macdheight),
					mPaint);

			float difheight = (float) ((1f - (maxdif - Math.abs(dif2)) / maxdif) * buttomitemHeight);
			difheight = (dif2 > 0 ? macdStarty - difheight : macdStarty
					+ difheight);

			/** 绘制dif快线 **/
			if (count > 0) {
				mPaint.setColor(K_MACD_DIF_COLOR);
				canvas.drawLine(difPoint.x, difPoint.y, startx, difheight, mPaint);
			}

			float deaheight = (float) ((1f - (maxdif - Math.abs(dea2)) / maxdif) * buttomitemHeight);
			deaheight = (dea2 > 0 ? macdStarty - deaheight
					: macdStarty + deaheight);

			if (count > 0 && difPoint != null && deaPoint != null) {
				mPaint.setColor(K_MACD_DEA_COLOR);
				canvas.drawLine(deaPoint.x, deaPoint.y, startx, deaheight,
						mPaint);
			}
			difPoint = new PointF(startx, difheight);
			deaPoint = new PointF(startx, deaheight);
			startx += itemWidth;
			count++;
		}
	}
	
	// 绘制积分发展点
		private void drawJFZDZ(Canvas canvas){
			//数据计算，一次循环完成所有指标计算
			List<Float> jyjs = new ArrayList<Float>();
			// Runs over the whole series. The weighted price (3 * close + high + low) / 5 feeds
			// ArithUtils.WMA over 6, 12 and 24 bars, each then smoothed twice with ArithUtils.EMA.
			// The second smoothing starts from 0, so h6, h12 and d1 climb from zero over the first
			// bars.
			List<Boolean> kds=new ArrayList<Boolean>();
			List<Boolean> pds=new ArrayList<Boolean>();
			List<Boolean> kks=new ArrayList<Boolean>();
			List<Boolean> pks=new ArrayList<Boolean>();
			
			float emah6=0,emah12=0,emad1=0,h6=0,h12=0,d1=0,lasth6=0,lasth12=0,lastd1=0;
			boolean lastkd1=false,lastkk1=false,lastpd1=false,lastpk1=false;
			for(int i=0;i<beans.size();i++){
				KLineEntity bean=beans.get(i);
				
				Float jyj=(3f*bean.getClose()+bean.getHigh()+bean.getLow())/5f;
				jyjs.add(jyj);
				Float wmah6=ArithUtils.WMA(jyjs, i, 6);
				Float wmah12=ArithUtils.WMA(jyjs, i, 12);
				Float wmad1=ArithUtils.WMA(jyjs, i, 24);
				
				if(i==0){
					emah6=wmah6;
					emah12=wmah12;
					emad1=wmad1;
				}
				emah6=ArithUtils.EMA(wmah6, emah6, 2);
				emah12=ArithUtils.EMA(wmah12, emah12, 2);
				emad1=ArithUtils.EMA(wmad1, emad1, 2);
				
				h6=ArithUtils.EMA(emah6, h6, 2);
				h12=ArithUtils.EMA(emah12, h12, 2);
				d1=ArithUtils.EMA(emad1, d1, 2);
				//判断非过滤条件
				boolean kd1=h6>h12&&h12>d1&&h6>lasth6&&h12>lasth12&&d1>lastd1?true:false;
				// kd1 holds while h6 > h12 > d1 and all three are rising; kd marks only the first
				// bar of such a run. kk mirrors this for falling lines, and pd and pk mark the
				// first bar where h6 and h12 both fall or both rise.
				boolean kd= kd1&&!lastkd1?true:false;
				boolean kk1=h6<h12&&h12<d1&&h6<lasth6&&h12<lasth12&&d1<lastd1?true:false;
				boolean kk= kk1&&!lastkk1?true:false;
				boolean pd1=h6<lasth6&&h12<lasth12?true:false;
				boolean pd=pd1&&!lastpd1?true:false;
				boolean pk1=h6>lasth6&&h12>lasth12?true:false;
				boolean pk=pk1&&!lastpk1?true:false;
				
				kds.add(kd);
				pds.add(pd);
				kks.add(kk);
				pks.add(pk);
				
				lasth6=h6;
				lasth12=h12;
				lastd1=d1;
				lastkd1=kd1;
				lastkk1=kk1;
				lastpd1=pd1;
				lastpk1=pk1;
			}
			
			//滤波
			List<HashMap<String, Integer>> reds=ArithUtils.TFILTER(kds, pds);
			// ArithUtils.TFILTER pairs the opening flags with the closing flags into start/end
			// ranges, which drawMetalIndexLine draws and stores.
			List<HashMap<String, Integer>> greens=ArithUtils.TFILTER(kks, pks);
			
			//绘制
			drawMetalIndexLine(reds, greens, canvas);
		}

		// 绘制AG指标点
		private void drawAG(Canvas canvas) {
			// hourn is an EMA of the 12-bar WMA of the weighted price. The position line wzx
			// places that price inside the 88-bar low..high range as a percent: 95 within 90..110
			// gives 25.
			if (beans == null || beans.size() <= 0) {
				return;
			}
			List<Float> jyjs = new ArrayList<Float>();// 金算值
			List<Float> hourns = new ArrayList<Float>();// 小时线值

			List<Float> hs = new ArrayList<Float>();// 最高值
			List<Float> ls = new ArrayList<Float>();// 最低值

			List<Boolean> wzxls = new ArrayList<Boolean>();// 位置线拦截，位置线小于11
			List<Boolean> wzxgs = new ArrayList<Boolean>();// 位置线拦截，位置线大于89
			List<Boolean> buy_ags = new ArrayList<Boolean>();// 买点
			List<Boolean> sell_ags = new ArrayList<Boolean>();// 卖点

			List<Boolean> kds = new ArrayList<Boolean>();// 原开多
			List<Boolean> pds = new ArrayList<Boolean>();// 原平多
			List<Boolean> kks = new ArrayList<Boolean>();// 原开空
			List<Boolean> pks = new ArrayList<Boolean>();// 原平空

			float wma = 0, ema = 0;

			// 数据计算，一次循环完成所有指标计算
			for (int i = 0; i < beans.size(); i++) {
				KLineEntity bean = beans.get(i);

				// 金算
				float jyj = (3f * bean.getClose() + bean.getHigh() + bean
						.getLow()) / 5f;
				jyjs.add(jyj);

				// 金算的12周期加权平均
				wma = ArithUtils.WMA(jyjs, i, 12);
				if (i == 0) {
					ema = wma;
				}
				ema = ArithUtils.EMA(wma, ema, 2);
				float hourn = ema;// 小时线
				hourns.add(hourn);

				float h = bean.getHigh();// 当日最高价
				hs.add(h);

				float l = bean.getLow();// 当日最低价
				ls.add(l);

				// 位置线
				float top1d = ArithUtils.HHV(hs, i, 88);// 88个周期内的最高价
				float bot1d = ArithUtils.LLV(ls, i, 88);// 88个周期内的最低价
				float wzx = (((jyj - bot1d) / (top1d - bot1d))) * 100f;
				// 位置线小于11拦截底部反弹点，位置线大于89拦截顶部下跌点
				wzxls.add(wzx < 11f ? true : false);
				wzxgs.add(wzx > 89f ? true : false);

				// 小时线拐点
				boolean buy_ag = false;
				boolean sel_ag = false;

				// A buy turn is hourn rising after a bar that did not rise (hn > h1 and h1 <= h2);
				// a sell turn is the mirror.
				if (i >= 2) {
					float hn = hourn;
					float h1 = ArithUtils.REF(hourns, i, 1);
					float h2 = ArithUtils.REF(hourns, i, 2);

					buy_ag = hn > h1 && h1 <= h2 ? true : false;
					sel_ag = hn < h1 && h1 >= h2 ? true : false;
				}
				buy_ags.add(buy_ag);
				sell_ags.add(sel_ag);

				// 买
				boolean kd = buy_ag && ArithUtils.EXIST(wzxls, i, 8)
						&& ArithUtils.COUNT(buy_ags, i, 8) == 1 ? true : false;
				// 平买=卖
				boolean pd = sel_ag ? true : false;
				// 卖
				boolean kk = sel_ag && ArithUtils.EXIST(wzxgs, i, 8)
						&& ArithUtils.COUNT(sell_ags, i, 8) == 1 ? true : false;
				// 平卖=买
				boolean pk = buy_ag ? true : false;

				// kd needs a buy turn, a position under 11 within the last 8 bars, and no other
				// buy turn in those 8; kk mirrors this with a position over 89. Any sell turn
				// closes a red range, and any buy turn closes a green one.
				kds.add(kd);
				pds.add(pd);
				kks.add(kk);
				pks.add(pk);
			}

			// 滤波
			List<HashMap<String, Integer>> reds = ArithUtils.TFILTER(kds,
					pds);
			List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks, pks);
			
			drawMetalIndexLine(reds, greens, canvas);
		}
		
		// 绘制AGV指标点，仅在METAL_15_INDEX为1时绘制
		private void drawAGV(Canvas canvas) {
			// Same computation as drawAG. The guard matches the case label that calls it in
			// drawMetalIndex.
			if(StockHelper.METAL_15_INDEX != 1){
				return;
			}
			
			if (beans == null || beans.size() <= 0) {
				return;
			}
			// 数据计算，一次循环完成所有指标计算
			List<Float> jyjs = new ArrayList<Float>();// 金算值
			List<Float> hourns = new ArrayList<Float>();// 小时线值

			List<Float> hs = new ArrayList<Float>();// 最高值
			List<Float> ls = new ArrayList<Float>();// 最低值

			List<Boolean> wzxls = new ArrayList<Boolean>();// 位置线拦截，位置线小于11
			List<Boolean> wzxgs = new ArrayList<Boolean>();// 位置线拦截，位置线大于89
			List<Boolean> buy_ags = new ArrayList<Boolean>();// 买点
			List<Boolean> sell_ags = new ArrayList<Boolean>();// 卖点

			List<Boolean> kds = new ArrayList<Boolean>();// 原开多
			List<Boolean> pds = new ArrayList<Boolean>();// 原平多
			List<Boolean> kks = new ArrayList<Boolean>();// 原开空
			List<Boolean> pks = new ArrayList<Boolean>();// 原平空

			float wma = 0, ema = 0;

			for (int i = 0; i < beans.size(); i++) {
				KLineEntity bean = beans.get(i);

				// 金算
				float jyj = (3f * bean.getClose() + bean.getHigh() + bean
						.getLow()) / 5f;
				jyjs.add(jyj);

				// 金算的12周期加权平均
				wma = ArithUtils.WMA(jyjs, i, 12);
				if (i == 0) {
					ema = wma;
				}
				ema = ArithUtils.EMA(wma, ema, 2);
				float hourn = ema;// 小时线
				hourns.add(hourn);

				float h = bean.getHigh();// 当日最高价
				hs.add(h);

				float l = bean.getLow();// 当日最低价
				ls.add(l);

				// 位置线
				float top1d = ArithUtils.HHV(hs, i, 88);// 88个周期内的最高价
				float bot1d = ArithUtils.LLV(ls, i, 88);// 88个周期内的最低价
				float wzx = (((jyj - bot1d) / (top1d - bot1d))) * 100f;
				// 位置线小于11拦截底部反弹点，位置线大于89拦截顶部下跌点
				wzxls.add(wzx < 11f ? true : false);
				wzxgs.add(wzx > 89f ? true : false);

				// 小时线拐点
				boolean buy_ag = false;
				boolean sel_ag = false;

				if (i >= 2) {
					float hn = hourn;
					float h1 = ArithUtils.REF(hourns, i, 1);
					float h2 = ArithUtils.REF(hourns, i, 2);

					buy_ag = hn > h1 && h1 <= h2 ? true : false;
					sel_ag = hn < h1 && h1 >= h2 ? true : false;
				}
				buy_ags.add(buy_ag);
				sell_ags.add(sel_ag);

				// 买
				boolean kd = buy_ag && ArithUtils.EXIST(wzxls, i, 8)
						&& ArithUtils.COUNT(buy_ags, i, 8) == 1 ? true : false;
				// 平买=卖
				boolean pd = sel_ag ? true : false;
				// 卖
				boolean kk = sel_ag && ArithUtils.EXIST(wzxgs, i, 8)
						&& ArithUtils.COUNT(sell_ags, i, 8) == 1 ? true : false;
				// 平卖=买
				boolean pk = buy_ag ? true : false;

				kds.add(kd);
				pds.add(pd);
				kks.add(kk);
				pks.add(pk);
			}

			// 滤波
			List<HashMap<String, Integer>> reds = ArithUtils.TFILTER(kds,
					pds);
			List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks,
					pks);

			drawMetalIndexLine(reds, greens, canvas);
		}




    /**
     * WMAs over 24, 48 and 88 bars, each smoothed twice. Smoothing starts at bar 2, so h6, h12 and
     * d1 stay 0 for bars 0 and 1, and flags start at bar 1. The open and close rules match
     * drawJFZDZ.
     */
    private void drawAL(Canvas canvas) {
        if (beans == null || beans.size() <= 0) {
            return;
        }
        List<Float> jyjs = new ArrayList<>();

        List<Boolean> kds = new ArrayList<Boolean>();
        List<Boolean> pds = new ArrayList<Boolean>();
        List<Boolean> kks = new ArrayList<Boolean>();
        List<Boolean> pks = new ArrayList<Boolean>();

        float emah6 = 0;
        float emah12 = 0;
        float emad1 = 0;

        float h6 = 0;
        float h12 = 0;
        float d1 = 0;

        float lasth6 = 0;
        float lasth12 = 0;
        float lastd1 = 0;

        boolean lastkd1 = false;
        boolean lastkk1 = false;
        boolean lastpd1 = false;
        boolean lastpk1 = false;

        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float jyj = (3 * bean.getClose() + bean.getHigh() + bean.getLow()) / 5F;
            jyjs.add(jyj);

            float wmah6 = ArithUtils.WMA(jyjs, i, 24);
            float wmah12 = ArithUtils.WMA(jyjs, i, 48);
            float wmad1 = ArithUtils.WMA(jyjs, i, 88);

            if (i == 0) {
                emah6 = wmah6;
                emah12 = wmah12;
                emad1 = wmad1;
            }

            if (i > 1) {
                emah6 = ArithUtils.EMA(wmah6, emah6, 2);
                emah12 = ArithUtils.EMA(wmah12, emah12, 2);
                emad1 = ArithUtils.EMA(wmad1, emad1, 2);

                h6 = ArithUtils.EMA(emah6, h6, 2);
                h12 = ArithUtils.EMA(emah12, h12, 2);
                d1 = ArithUtils.EMA(emad1, d1, 2);
            }

            boolean kd1 = false;
            boolean kd = false;
            boolean kk1 = false;
            boolean kk = false;
            boolean pd1 = false;
            boolean pd = false;
            boolean pk1 = false;
            boolean pk = false;

            if (i > 0) {
                if (h6 > h12 && h12 > d1 && h6 > lasth6 && h12 > lasth12 && d1 > lastd1) {
                    kd1 = true;
                } else {
                    kd1 = false;
                }

                if (kd1 && !lastkd1) {
                    kd = true;
                } else {
                    kd = false;
                }

                if (h6 < h12 && h12 < d1 && h6 < lasth6 && h12 < lasth12 && d1 < lastd1) {
                    kk1 = true;
                } else {
                    kk1 = false;
                }

                if (kk1 && !lastkk1) {
                    kk = true;
                } else {
                    kk = false;
                }

                if (h6 < lasth6 && h12 < lasth12) {
                    pd1 = true;
                } else {
                    pd1 = false;
                }

                if (pd1 && !lastpd1) {
                    pd = true;
                } else {
                    pd = false;
                }

                if (h6 > lasth6 && h12 > lasth12) {
                    pk1 = true;
                } else {
                    pk1 = false;
                }

                if (pk1 && !lastpk1) {
                    pk = true;
                } else {
                    pk = false;
                }
            }

            kds.add(kd);
            pds.add(pd);
            kks.add(kk);
            pks.add(pk);

            lasth6 = h6;
            lasth12 = h12;
            lastd1 = d1;
            lastkd1 = kd1;
            lastkk1 = kk1;
            lastpd1 = pd1;
            lastpk1 = pk1;
        }

        List<HashMap<String, Integer>> reds = ArithUtils.TFILTER(kds, pds);
        List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks, pks);

        drawMetalIndexLine(reds, greens, canvas);
    }

    private void drawCU(Canvas canvas) {
        // Uses the drawAL signals unchanged.
        drawAL(canvas);
    }

    /**
     * Breakout rules on highs and lows. h30 and l30 are the previous bar's 30-bar high and low,
     * and mid is their midpoint.
     */
    private void drawNI(Canvas canvas) {
        List<Float> hs = new ArrayList<>();
        List<Float> ls = new ArrayList<>();
        List<Float> top1ds = new ArrayList<>();
        List<Float> bot1ds = new ArrayList<>();
        List<Float> llvs = new ArrayList<>();
        List<Float> hhvs = new ArrayList<>();

        List<Boolean> kds = new ArrayList<Boolean>();
        List<Boolean> pds = new ArrayList<Boolean>();
        List<Boolean> kks = new ArrayList<Boolean>();
        List<Boolean> pks = new ArrayList<Boolean>();

        float n1 = 0.015F;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float h = bean.getHigh();
            float l = bean.getLow();

            hs.add(h);
            ls.add(l);
            float top1d = ArithUtils.HHV(hs, i, 30);
            float bot1d = ArithUtils.LLV(ls, i, 30);

            top1ds.add(top1d);
            bot1ds.add(bot1d);
            float h30 = ArithUtils.REF(top1ds, i, 1);
            float l30 = ArithUtils.REF(bot1ds, i, 1);

            float mid = (h30 + l30) / 2;

            boolean kd;
            // kd when the high breaks h30 while (h30 - mid) / mid is under 0.015: 101 and 99 give
            // mid 100 and 0.01. kk is the same test for the low breaking l30, using (mid - l30) /
            // mid.
            if (h > h30 && (h30 - mid) / mid < n1) {
                kd = true;
            } else {
                kd = false;
            }

            boolean kk;
            if (l < l30 && (mid - l30) / mid < n1) {
                kk = true;
            } else {
                kk = false;
            }

            float llv = ArithUtils.LLV(ls, i, 10);
            llvs.add(llv);
            boolean pd;
            // pd when the low breaks the previous bar's 10-bar low; pk when the high breaks the
            // previous 10-bar high.
            if (l < ArithUtils.REF(llvs, i, 1)) {
                pd = true;
            } else {
                pd = false;
            }

            float hhv = ArithUtils.HHV(hs, i, 10);
            hhvs.add(hhv);
            boolean pk;
            if (h > ArithUtils.REF(hhvs, i, 1)) {
                pk = true;
            } else {
                pk = false;
            }

            kds.add(kd);
            pds.add(pd);
            kks.add(kk);
            pks.add(pk);
        }

        List<HashMap<String, Integer>> reds = ArithUtils.TFILTER(kds, pds);
        List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks, pks);

        drawMetalIndexLine(reds, greens, canvas);
    }

    /**
     * Four doubly smoothed WMAs over 4, 8, 16 and 60 bars. Turn flags are collected from bar 2 on,
     * so their index i - 2 is the current bar. kd needs an up turn in each line within the last 8
     * bars and all four rising now; pd is any downward turn of the 16-bar line; kk and pk mirror
     * them.
     */
    private void drawOIL(Canvas canvas) {
        List<Float> jyjs = new ArrayList<>();

        List<Boolean> kds = new ArrayList<Boolean>();
        List<Boolean> pds = new ArrayList<Boolean>();
        List<Boolean> kks = new ArrayList<Boolean>();
        List<Boolean> pks = new ArrayList<Boolean>();

        List<Float> t4s = new ArrayList<>();
        List<Float> t8s = new ArrayList<>();
        List<Float> t16s = new ArrayList<>();
        List<Float> t60s = new ArrayList<>();

        List<Boolean> t4ups = new ArrayList<>();
        List<Boolean> t8ups = new ArrayList<>();
        List<Boolean> t16ups = new ArrayList<>();
        List<Boolean> t60ups = new ArrayList<>();

        List<Boolean> t4downs = new ArrayList<>();
        List<Boolean> t8downs = new ArrayList<>();
        List<Boolean> t16downs = new ArrayList<>();
        List<Boolean> t60downs = new ArrayList<>();

        float emat4 = 0;
        float emat8 = 0;
        float emat16 = 0;
        float emat60 = 0;

        float t4 = 0;
        float t8 = 0;
        float t16 = 0;
        float t60 = 0;

        float lastt4 = 0;
        float lastt8 = 0;
        float lastt16 = 0;
        float lastt60 = 0;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float jyj = (3 * bean.getClose() + bean.getHigh() + bean.getLow()) / 5F;
            jyjs.add(jyj);

            float wmat4 = ArithUtils.WMA(jyjs, i, 4);
            float wmat8 = ArithUtils.WMA(jyjs, i, 8);
            float wmat16 = ArithUtils.WMA(jyjs, i, 16);
            float wmat60 = ArithUtils.WMA(jyjs, i, 60);

            if (i == 0) {
                emat4 = wmat4;
                emat8 = wmat8;
                emat16 = wmat16;
                emat60 = wmat60;
            }
            emat4 = ArithUtils.EMA(wmat4, emat4, 2);
            emat8 = ArithUtils.EMA(wmat8, emat8, 2);
            emat16 = ArithUtils.EMA(wmat16, emat16, 2);
            emat60 = ArithUtils.EMA(wmat60, emat60, 2);

            t4 = ArithUtils.EMA(emat4, t4, 2);
            t8 = ArithUtils.EMA(emat8, t8, 2);
            t16 = ArithUtils.EMA(emat16, t16, 2);
            t60 = ArithUtils.EMA(emat60, t60, 2);

            t4s.add(t4);
            t8s.add(t8);
            t16s.add(t16);
            t60s.add(t60);

            boolean kd = false;
            boolean pd = false;
            boolean kk = false;
            boolean pk = false;
            if (i > 1) {
                boolean t4up, t8up, t16up, t60up;
                if (t4 > lastt4 && lastt4 <= ArithUtils.REF(t4s, i, 2)) {
                    t4up = true;
                } else {
                    t4up = false;
                }
                if (t8 > lastt8 && lastt8 <= ArithUtils.REF(t8s, i, 2)) {
                    t8up = true;
                } else {
                    t8up = false;
                }
                if (t16 > lastt16 && lastt16 <= ArithUtils.REF(t16s, i, 2)) {
                    t16up = true;
                } else {
                    t16up = false;
                }
                if (t60 > lastt60 && lastt60 <= ArithUtils.REF(t60s, i, 2)) {
                    t60up = true;
                } else {
                    t60up = false;
                }

                t4ups.add(t4up);
                t8ups.add(t8up);
                t16ups.add(t16up);
                t60ups.add(t60up);

                boolean kd1;
                if (ArithUtils.EXIST(t4ups, i - 2, 8) && ArithUtils.EXIST(t8ups, i - 2, 8) && ArithUtils.EXIST(t16ups, i - 2, 8) && ArithUtils.EXIST(t60ups, i - 2, 8)) {
                    kd1 = true;
                } else {
                    kd1 = false;
                }

                boolean kd2;
                if (t4 > lastt4 && t8 > lastt8 && t16 > lastt16 && t60 > lastt60) {
                    kd2 = true;
                } else {
                    kd2 = false;
                }

                if (kd1 && kd2) {
                    kd = true;
                } else {
                    kd = false;
                }

                if (t16 < lastt16 && lastt16 >= ArithUtils.REF(t16s, i, 2)) {
                    pd = true;
                } else {
                    pd = false;
                }

                boolean t4down, t8down, t16down, t60down;
                if (t4 < lastt4 && lastt4 >= ArithUtils.REF(t4s, i, 2)) {
                    t4down = true;
                } else {
                    t4down = false;
                }
                if (t8 < lastt8 && lastt8 >= ArithUtils.REF(t8s, i, 2)) {
                    t8down = true;
                } else {
                    t8down = false;
                }
                if (t16 < lastt16 && lastt16 >= ArithUtils.REF(t16s, i, 2)) {
                    t16down = true;
                } else {
                    t16down = false;
                }
                if (t60 < lastt60 && lastt60 >= ArithUtils.REF(t60s, i, 2)) {
                    t60down = true;
                } else {
                    t60down = false;
                }

                t4downs.add(t4down);
                t8downs.add(t8down);
                t16downs.add(t16down);
                t60downs.add(t60down);

                boolean kk1;
                if (ArithUtils.EXIST(t4downs, i - 2, 8) && ArithUtils.EXIST(t8downs, i - 2, 8) && ArithUtils.EXIST(t16downs, i - 2, 8) && ArithUtils.EXIST(t60downs, i - 2, 8)) {
                    kk1 = true;
                } else {
                    kk1 = false;
                }

                boolean kk2;
                if (t4 < lastt4 && t8 < lastt8 && t16 < lastt16 && t60 < lastt60) {
                    kk2 = true;
                } else {
                    kk2 = false;
                }

                if (kk1 && kk2) {
                    kk = true;
                } else {
                    kk = false;
                }

                if (t16 > lastt16 && lastt16 <= ArithUtils.REF(t16s, i, 2)) {
                    pk = true;
                } else {
                    pk = false;
                }
            }

            kds.add(kd);
            pds.add(pd);
            kks.add(kk);
            pks.add(pk);

            lastt4 = t4;
            lastt8 = t8;
            lastt16 = t16;
            lastt60 = t60;
        }

        List<HashMap<String, Integer>> reds = ArithUtils.TFILTER(kds, pds);
        List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks, pks);

        drawMetalIndexLine(reds, greens, canvas);
    }

    /**
     * Three doubly smoothed WMAs over 12, 24 and 48 bars. reft48small and reft48big record whether
     * the 48-bar line fell or rose on each bar.
     */
    private void drawPD(Canvas canvas) {
        if (beans == null || beans.size() <= 0) {
            return;
        }
        List<Float> jyjs = new ArrayList<>();

        List<Boolean> kds = new ArrayList<Boolean>();
        List<Boolean> pds = new ArrayList<Boolean>();
        List<Boolean> kks = new ArrayList<Boolean>();
        List<Boolean> pks = new ArrayList<Boolean>();

        List<Boolean> reft48big = new ArrayList<Boolean>();
        List<Boolean> reft48small = new ArrayList<Boolean>();

        float emat12 = 0;
        float emat24 = 0;
        float emat48 = 0;

        float t12 = 0;
        float t24 = 0;
        float t48 = 0;

        float lastt12 = 0;
        float lastt24 = 0;
        float lastt48 = 0;

        boolean lastkd1 = false;
        boolean lastkk1 = false;

        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float jyj = (3 * bean.getClose() + bean.getHigh() + bean.getLow()) / 5F;
            jyjs.add(jyj);

            float wmat12 = ArithUtils.WMA(jyjs, i, 12);
            float wmat24 = ArithUtils.WMA(jyjs, i, 24);
            float wmat48 = ArithUtils.WMA(jyjs, i, 48);
            if (i == 0) {
                emat12 = wmat12;
                emat24 = wmat24;
                emat48 = wmat48;
            }
            emat12 = ArithUtils.EMA(wmat12, emat12, 2);
            emat24 = ArithUtils.EMA(wmat24, emat24, 2);
            emat48 = ArithUtils.EMA(wmat48, emat48, 2);

            t12 = ArithUtils.EMA(emat12, t12, 2);
            t24 = ArithUtils.EMA(emat24, t24, 2);
            t48 = ArithUtils.EMA(emat48, t48, 2);

            if (t48 < lastt48) {
                reft48small.add(true);
            } else {
                reft48small.add(false);
            }

            if (t48 > lastt48) {
                reft48big.add(true);
            } else {
                reft48big.add(false);
            }


            boolean kd1 = false;
            boolean kd2 = false;
            boolean kd3 = false;
            boolean kd4 = false;
            boolean kd = false;

            boolean kk1 = false;
            boolean kk2 = false;
            boolean kk3 = false;
            boolean kk4 = false;
            boolean kk = false;

            boolean pd = false;
            boolean pk = false;

            if (i >= 1) {
                //kd
                if (t12 > lastt12 && t24 > lastt24 && t48 > lastt48) {
                    // kd marks the first bar where all three rise, after the 48-bar line fell on
                    // at least 30 of the last 37 bars. pd holds while the 12- and 24-bar lines
                    // both fall. kk and pk mirror these.
                    kd1 = true;
                } else {
                    kd1 = false;
                }

                if (kd1 && !lastkd1) {
                    kd2 = true;
                } else {
                    kd2 = false;
                }

                if (ArithUtils.COUNT(reft48small, i, 37) >= 30) {
                    kd3 = true;
                } else {
                    kd3 = false;
                }

                if (kd2 && kd3) {
                    kd4 = true;
                } else {
                    kd4 = false;
                }

                kd = kd4;

                //pd
                if (t12 < lastt12 && t24 < lastt24) {
                    pd = true;
                } else {
                    pd = false;
                }

                //kk
                if (t12 < lastt12 && t24 < lastt24 && t48 < lastt48) {
                    kk1 = true;
                } else {
                    kk1 = false;
                }

                if (kk1 && !lastkk1) {
                    kk2 = true;
                } else {
                    kk2 = false;
                }

                if (ArithUtils.COUNT(reft48big, i, 37) >= 30) {
                    kk3 = true;
                } else {
                    kk3 = false;
                }

                if (kk2 && kk3) {
                    kk4 = true;
                } else {
                    kk4 = false;
                }

                kk = kk4;

                //pk
                if (t12 > lastt12 && t24 > lastt24) {
                    pk = true;
                } else {
                    pk = false;
                }

            }

            kds.add(kd);
            pds.add(pd);
            kks.add(kk);
            pks.add(pk);

            lastt12 = t12;
            lastt24 = t24;
            lastt48 = t48;

            lastkd1 = kd1;
            lastkk1 = kk1;
        }

        List<HashMap<String, Integer>> reds = ArithUtils.TFILTER(kds, pds);
        List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks, pks);

        drawMetalIndexLine(reds, greens, canvas);
    }

    private void drawPT(Canvas canvas) {
        // Uses the drawPD signals unchanged.
        drawPD(canvas);
    }




    /**
     * Copies every range into redtexts and greentexts, including ranges off screen, so getMetalStr
     * can flag any bar. It draws only ranges whose start is visible and whose end comes after the
     * start and before displayEnd.
     */
    private void drawMetalIndexLine(List<HashMap<String, Integer>> redlist, List<HashMap<String, Integer>> greenlist, Canvas canvas) {
        redtexts = new ArrayList<HashMap<String, Integer>>();
        greentexts = new ArrayList<HashMap<String, Integer>>();
        float x1 = getResources().getDimension(R.dimen.index_row_x1);
        float x2 = getResources().getDimension(R.dimen.index_row_x2);
        float y1 = getResources().getDimension(R.dimen.index_row_y1);
        float y2 = getResources().getDimension(R.dimen.index_row_y2);
        // Same slot gap as initData, recomputed from the static slot count.
        final float itemoffsetwidth = 100 / (KLineChart.DEFAULT_K_NUM * 1.0f);
        float startx = left;// 初始x左边
        float num = highprice - lowprice;// 最大值和最小值的差值
        int tYheight = topHeight;// k线区域实际高度

        mPaint.setStrokeWidth(BIG_STORKEWIDTH);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        if (redlist != null && redlist.size() > 0) {
            for (int i = 0; i < redlist.size(); i++) {
                int start = redlist.get(i).get("start");
                int end = redlist.get(i).get("end");
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("start", start);
                map.put("end", end);
                redtexts.add(map);
                if (start < KLineChart.displayFrom || start >= KLineChart.displayEnd) {
                    continue;
                }
                if (end <= start || end >= KLineChart.displayEnd) {
                    continue;
                }
                // Prices map with top + topHeight - (v - lowprice) / num * topHeight, the same as
                // the candles. A red range runs from the start bar's low to the end bar's high.
                KLineEntity b = beans.get(start);
                KLineEntity b2 = beans.get(end);
                // 所有数值，需要先除以最大值和最小值的差，然后乘以k线区域的实际高度
                float starty = top
                        + tYheight
                        - ((b.getLow() - lowprice) / num)
                        * tYheight;
                float endy = top
                        + tYheight
                        - ((b2.getHigh() - lowprice) / num)
                        * tYheight;
                canvas.drawLine(
                        startx
                                + itemWidth
                                * (start - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2,
                        starty,
                        startx
                                + itemWidth
                                * (end - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2, endy, mPaint);

                // Arrow marks use the thin stroke, and the end arrow is drawn in outline style.
                // Width and fill style are then restored for the next range.
                mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                DrawUtil.drawRowUp(
                        startx + itemWidth
                                * (start - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2,
                        starty + 10, x1, y1, x2, y2, canvas, mPaint
                );
                mPaint.setStyle(Paint.Style.STROKE);
                DrawUtil.drawRowDown(startx + itemWidth
                                * (end - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2,
                        endy - 10, x1, y1, x2, y2, canvas, mPaint);

                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(BIG_STORKEWIDTH);

            }
        }
        mPaint.setColor(Color.GREEN);
        if (greenlist != null && greenlist.size() > 0) {
            for (int i = 0; i < greenlist.size(); i++) {
                int start = greenlist.get(i).get("start");
                int end = greenlist.get(i).get("end");
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("start", start);
                map.put("end", end);
                greentexts.add(map);
                if (start < KLineChart.displayFrom || start >= KLineChart.displayEnd) {
                    continue;
                }
                if (end <= start || end >= KLineChart.displayEnd) {
                    continue;
                }
                KLineEntity b = beans.get(start);
                KLineEntity b2 = beans.get(end);
                // 所有数值，需要先除以最大值和最小值的差，然后乘以k线区域的实际高度
                float starty = top
                        + tYheight
                        - ((b.getHigh() - lowprice) / num)
                        * tYheight;
                float endy = top
                        + tYheight
                        - ((b2.getLow() - lowprice) / num)
                        * tYheight;
                canvas.drawLine(
                        startx
                                + itemWidth
                                * (start - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2,
                        starty,
                        startx
                                + itemWidth
                                * (end - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2, endy, mPaint);

                // A green range runs from the start bar's high to the end bar's low, with a down
                // mark at its start and an up mark at its end, the reverse of red.
                mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                DrawUtil.drawRowDown(startx + itemWidth
                                * (start - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2,
                        starty - 10, x1, y1, x2, y2, canvas, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                DrawUtil.drawRowUp(startx + itemWidth
                                * (end - KLineChart.displayFrom)
                                + (itemWidth + itemoffsetwidth) / 2,
                        endy + 10, x1, y1, x2, y2, canvas, mPaint);

                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(BIG_STORKEWIDTH);

            }
        }
    }

    /**
     * Computes WMAs over 6, 12 and 48 bars of the weighted price for every bar in beans. red marks
     * bars where the 12- and 48-bar values both rose and green bars where both fell; these pick
     * the colour of the 12-bar line.
     */
    private void drawYSZF(Canvas canvas) {
        // 均线原始数据
        List<Float> irawdatas = new ArrayList<Float>();
        List<Float> dps = new ArrayList<Float>();// 短期均线
        List<Float> jys = new ArrayList<Float>();// 几羽均线
        List<Float> qss = new ArrayList<Float>();// 趋势均线
        List<Boolean> reds = new ArrayList<Boolean>();// 拐点
        List<Boolean> greens = new ArrayList<Boolean>();// 拐点
        yszflist = new ArrayList<YSZF>();
        float lastjy = 0.00f;
        float lastqs = 0.00f;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float irawdata = (3 * bean.getClose() + bean.getLow() + bean
                    .getHigh()) / 5;
            irawdatas.add(irawdata);
            float dp = ArithUtils.WMA(irawdatas, i, 6);// 短期均线
            float jy = ArithUtils.WMA(irawdatas, i, 12);// 几羽均线
            float qs = ArithUtils.WMA(irawdatas, i, 48);// 趋势均线
            boolean red = false;
            boolean green = false;
            // jy与qs同时上涨为红，同时下跌为绿
            if (i > 0) {
                if (jy > lastjy && qs > lastqs) {
                    red = true;
                } else {
                    red = false;
                }
                if (jy < lastjy && qs < lastqs) {
                    green = true;
                } else {
                    green = false;
                }
            }

            dps.add(dp);
            jys.add(jy);
            qss.add(qs);
            reds.add(red);
            greens.add(green);
            lastjy = jy;
            lastqs = qs;
            yszflist.add(new YSZF(dp, qs, jy, red, green));
        }
        float startx = left;// 初始x左边
        PointF pfdp = null;
        PointF qsdp = null;
        PointF ygdp = null;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Points are computed for every bar and shifted left by itemWidth * displayFrom, so
        // visible bars land on their slots and the rest fall outside the drawing area.
        for (int j = 0; j < dps.size(); j++) {
            float dpV = dps.get(j);
            float qsV = qss.get(j);
            float ygV = jys.get(j);
            // 最大值减去这个值，获取相比最大值的占比，就可以算出绘出的时候的高度
            float dpheight = (((highprice - dpV) / (highprice - lowprice)) * topHeight);
            float qsheight = (((highprice - qsV) / (highprice - lowprice)) * topHeight);
            float ygheight = (((highprice - ygV) / (highprice - lowprice)) * topHeight);

            // 画短期均线
            if (pfdp != null && pfdp.y < top + topHeight) {
                // A segment is drawn only while the previous point is above the main pane bottom.
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                canvas.drawLine(pfdp.x - itemWidth * KLineChart.displayFrom, pfdp.y,
                        startx - itemWidth * KLineChart.displayFrom, dpheight + top, mPaint);
            }
            // 画趋势均线
            if (qsdp != null && qsdp.y < top + topHeight) {
                mPaint.setColor(Color.parseColor("#00ffff"));
                mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                canvas.drawLine(qsdp.x - itemWidth * KLineChart.displayFrom, qsdp.y,
                        startx - itemWidth * KLineChart.displayFrom, qsheight + top, mPaint);
            }
            // 画几羽均线
            if (ygdp != null && ygdp.y < top + topHeight) {
                boolean red = reds.get(j);//拐点位置
                boolean green = greens.get(j);//拐点位置
                mPaint.setColor(Color.parseColor("#eeee00"));
                if (red && !green) {
                    mPaint.setColor(Color.parseColor("#ff0000"));
                } else if (!red && green) {
                    mPaint.setColor(Color.parseColor("#00ff00"));
                }
                mPaint.setStrokeWidth(BIG_STORKEWIDTH);
                canvas.drawLine(ygdp.x - itemWidth * KLineChart.displayFrom, ygdp.y,
                        startx - itemWidth * KLineChart.displayFrom, ygheight + top, mPaint);
            }

            pfdp = new PointF(startx, top + dpheight);
            qsdp = new PointF(startx, top + qsheight);
            ygdp = new PointF(startx, top + ygheight);
            startx += itemWidth;
        }
    }

    /**
     * For each bar: a 20-bar WMA of the weighted price, the 20-bar average close m1, and hpb and
     * lpb, the previous bar's 20-bar high and 10-bar low.
     */
    private void drawCPFKX(Canvas canvas) {
        // 均线原始数据
        List<Float> irawdatas = new ArrayList<Float>();
        List<Float> wmas = new ArrayList<Float>();
        List<Float> cs = new ArrayList<Float>();
        List<Float> hs = new ArrayList<Float>();
        List<Float> ls = new ArrayList<Float>();
        List<Float> hhvs = new ArrayList<Float>();
        List<Float> llvs = new ArrayList<Float>();
        List<Float> hpbs = new ArrayList<Float>();
        List<Float> lpbs = new ArrayList<Float>();

        List<Float> singals = new ArrayList<Float>();
        List<Boolean> uptrends = new ArrayList<Boolean>();// 上涨趋势
        List<Boolean> dwtrends = new ArrayList<Boolean>();// 下跌趋势
        cpfkxlist = new ArrayList<CPFKX>();

        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float irawdata = (3 * bean.getClose() + bean.getHigh() + bean
                    .getLow()) / 5;
            irawdatas.add(irawdata);
            float wma = ArithUtils.WMA(irawdatas, i, 20);
            wmas.add(wma);

            cs.add(bean.getClose()); //收盘价
            float m1 = ArithUtils.MA(cs, i, 20);

            hs.add(bean.getHigh()); //H   最高价
            ls.add(bean.getLow()); //L   最低价
            float hhv = ArithUtils.HHV(hs, i, 20);// 周期内的最高价
            float llv = ArithUtils.LLV(ls, i, 10);// 周期内的最低价

            hhvs.add(hhv); //20周期内的最高价
            llvs.add(llv); //10周期内的最低价

            float hpb = ArithUtils.REF(hhvs, i, 1);// 前一周期的周期内最高价
            float lpb = ArithUtils.REF(llvs, i, 1);// 前一周期的周期内最低价

            hpbs.add(hpb);
            lpbs.add(lpb);

            boolean buyin = false; //买入
            if (bean.getHigh() > hpb && bean.getClose() > m1) {
                buyin = true;
            } else {
                buyin = false;
            }

            // The signal is 1 when the high breaks hpb with the close above m1, -1 when the low
            // breaks lpb, and 0 otherwise. currsign looks back ArithUtils.BARSLAST(singals, i)
            // bars, and the trend flags follow its value.
            float singal = ArithUtils.IFF(buyin, 1, ArithUtils.IFF((bean.getLow() < lpb), -1, 0));
            singals.add(singal);
            float currsign = ArithUtils.REF(singals, i, ArithUtils.BARSLAST(singals, i));
            //买入
            boolean uptrend = false;
            //卖出
            boolean dwtrend = false;
            if (currsign == 1) {
                uptrend = true;
            }
            if (currsign == -1) {
                dwtrend = true;
            }
            uptrends.add(uptrend);
            dwtrends.add(dwtrend);

            cpfkxlist.add(new CPFKX(wma, hpb, lpb, uptrend));
        }
        PointF cppf = null;
        PointF hpbpf = null;
        PointF lpbpf = null;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        float startx = left;// 初始x左边
        float xValue = itemWidth * KLineChart.displayFrom;
        for (int i = 0; i < wmas.size(); i++) {
            boolean up = uptrends.get(i);//上涨
            boolean dw = dwtrends.get(i);//下跌
            float cpgj = wmas.get(i);//长线(内部)
            float hp = hpbs.get(i);
            float lp = lpbs.get(i);

            // 最大值减去这个值，获取相比最大值的占比，就可以算出绘出的时候的高度
            float cpheight = (((highprice - cpgj) / (highprice - lowprice)) * topHeight);
            float hpheight = (((highprice - hp) / (highprice - lowprice)) * topHeight);
            float lpheight = (((highprice - lp) / (highprice - lowprice)) * topHeight);

            // 画长期(内部)均线
            if (cppf != null && cppf.y <= top + topHeight && cppf.y >= top) {
                // Lines are drawn only while the previous point lies inside the main pane. The
                // long line starts after bar 20 and is red in an up trend and green in a down
                // trend.
                if (i > 20) {
                    mPaint.setColor(Color.WHITE);
                    mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                    if (up) {
                        mPaint.setColor(Color.RED);
                    }
                    if (dw) {
                        mPaint.setColor(Color.GREEN);
                    }
                    canvas.drawLine(cppf.x - xValue, cppf.y,
                            startx - xValue, cpheight + top, mPaint);
                }
            }

            // The upper band is transparent except in a down trend, and the lower band except in
            // an up trend, so only one of them shows.
            if (hpbpf != null && hpbpf.y <= top + topHeight && hpbpf.y >= top) {
                mPaint.setColor(Color.TRANSPARENT);
                mPaint.setStrokeWidth(BIG_STORKEWIDTH);
                if (dw) {
                    mPaint.setColor(Color.GREEN);
                }
                canvas.drawLine(hpbpf.x - xValue,
                        hpbpf.y,
                        startx - xValue,
                        hpheight + top,
                        mPaint);
            }

            if (lpbpf != null && lpbpf.y <= top + topHeight && lpbpf.y >= top) {
                mPaint.setColor(Color.TRANSPARENT);
                mPaint.setStrokeWidth(BIG_STORKEWIDTH);
                if (up) {
                    mPaint.setColor(Color.RED);
                }
                canvas.drawLine(lpbpf.x - xValue,
                        lpbpf.y,
                        startx - xValue,
                        lpheight + top,
                        mPaint);
            }

            cppf = new PointF(startx, top + cpheight);
            hpbpf = new PointF(startx, top + hpheight);
            lpbpf = new PointF(startx, top + lpheight);
            startx += itemWidth;
        }
    }

    /**
     * Builds three whole-series values per bar. ema is ArithUtils.EMA(…, 3) of the close's place
     * in the 34-bar range. qsx comes from SMA smoothing of the place in the 27-bar range. x5 is a
     * smoothed ratio kept only where the low touches its 33-bar low. A flat range repeats the
     * previous value.
     */
    private void drawGFGS(Canvas canvas) {
        // 均线原始数据
        List<Float> hs = new ArrayList<Float>();
        List<Float> ls = new ArrayList<Float>();
        List<Float> emas = new ArrayList<Float>();
        List<Float> qsxs = new ArrayList<Float>();

        List<Float> jias = new ArrayList<Float>();
        List<Float> sma2s = new ArrayList<Float>();
        List<Float> x5s = new ArrayList<Float>();

        gfgslist = new ArrayList<GFGS>();

        // 辅助数据start
        float ema = 0.00f;
        float qsx = 0.f;
        float sma1 = 0.f;
        float sma2 = 0.f;
        float x3 = 0.f;
        float x5 = 0.f;
        // 辅助数据end
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float c = bean.getClose();
            float l = bean.getLow();
            float h = bean.getHigh();

            hs.add(h);
            ls.add(l);
            // x1
            float v34 = ArithUtils.HHV(hs, i, 34)
                    - ArithUtils.LLV(ls, i, 34);
            if (v34 > 0) {
                float v = ((c - ArithUtils.LLV(ls, i, 34)) / v34) * 100f;
                ema = ArithUtils.EMA(v, ema, 3);
            } else {
                ema = ArithUtils.REF(emas, i, 1);// 1前
            }
            emas.add(ema);

            // x2
            float v27 = ArithUtils.HHV(hs, i, 27)
                    - ArithUtils.LLV(ls, i, 27);
            if (v27 > 0) {
                float v = (((c - ArithUtils.LLV(ls, i, 27)) / v27) * 100f);
                qsx = 3 * ArithUtils.SMA(v, qsx, 5, 1) - 2 * ArithUtils.SMA(ArithUtils.SMA(
                        v, qsx, 5, 1), qsx, 3, 1);
            } else {
                qsx = ArithUtils.REF(qsxs, i, 1);// 1前
            }
            qsxs.add(qsx);

            // x3
            float jia = (bean.getOpen() + l + c + h) / 4;
            jias.add(jia);
            float x1 = ArithUtils.REF(jias, i, 1);// 1前
            float sma1c = Math.abs(l - x1);
            float sma2c = ArithUtils.Max(l - x1, 0);
            if (i == 0) {
                sma1 = sma1c;
                sma2 = sma2c;
            }
            sma1 = ArithUtils.SMA(sma1c, sma1, 13, 1);
            sma2 = ArithUtils.SMA(sma2c, sma2, 10, 1);
            sma2s.add(sma2);
            float x2;
            if (sma2 != 0) {
                x2 = sma1 / sma2;
            } else {
                x2 = sma1 / ArithUtils.REF(sma2s, i, 1);// 1前
            }
            if (i == 0) {
                x3 = x2;
            }
            x3 = ArithUtils.EMA(x2, x3, 10);
            //X4:IF(L<=LLV(L,33),X3,0),
            float x4 = ArithUtils.LLV(ls, i, 33);
            float iff = ArithUtils.IFF(l <= x4, x3, 0);

            // x5
            if (i == 0) {
                x5 = iff;
            }
            x5 = ArithUtils.EMA(iff, x5, 3);
            x5s.add(x5);

            gfgslist.add(new GFGS(ema, qsx));
        }
        float max = 0;

        for (int i = KLineChart.displayFrom; i < KLineChart.displayEnd; i++) {
            float xv = x5s.get(i);
            float qv = qsxs.get(i);
            float pv = emas.get(i);
            if (xv > max) {
                max = xv;
            }
            if (qv > max) {
                max = qv;
            }
            if (pv > max) {
                max = pv;
            }
        }

        PointF pjccpf = null;
        PointF qsxpf = null;
        PointF sxxpf = null;
        PointF xsxpf = null;

        float startx = left;// 初始x左边
        float xValue = itemWidth * KLineChart.displayFrom;

        float rate = bottomHeight / max;
        float xsH = mHeight - bottom;
        float sxH = xsH - (80 * rate);

        for (int i = 0; i < emas.size(); i++) {
            // 获取ema 乖离值
            float pjccv = emas.get(i);
            float pjccy = xsH - (pjccv * rate);
            if (pjccpf != null) {
                if (i > 34) {
                    mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                    mPaint.setColor(Color.parseColor("#ff00ff"));
                    canvas.drawLine(pjccpf.x - xValue, pjccpf.y, startx - xValue, pjccy, mPaint);
                }
            }
            // 获取qsx 趋势
            float qsxv = qsxs.get(i);
            float qsxy = xsH - (qsxv * rate);
            if (qsxpf != null) {
                if (i > 34) {
                    mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                    mPaint.setColor(Color.parseColor("#eedd82"));
                    canvas.drawLine(qsxpf.x - xValue, qsxpf.y, startx - xValue, qsxy, mPaint);
                }
            }
            // 画80坐标轴
            if (sxxpf != null) {
                mPaint.setColor(Color.TRANSPARENT);
                mPaint.setStrokeWidth(BIG_STORKEWIDTH);
                // Every other segment of the 80 line is transparent, which makes the line dashed.
                if (i % 2 == 0) {
                    mPaint.setColor(Color.YELLOW);
                }
                canvas.drawLine(sxxpf.x - xValue + itemWidth / 8,
                        sxH,
                        startx - xValue - itemWidth / 2,
                        sxH,
                        mPaint);
            }
            // 画0坐标轴
            if (xsxpf != null) {
                mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                mPaint.setColor(Color.RED);
                canvas.drawLine(xsxpf.x - xValue, xsH, startx - xValue, xsH, mPaint);
            }

            // 画x5 乖离柱形图
            if (i > 0) {
                float x5v = x5s.get(i);
                float lastx5v = x5s.get(i - 1);
                float x5y = xsH - (x5v * rate);
                // x5 bars are red when rising and green when falling; an unchanged value keeps the
                // colour left by the previous drawing.
                if (x5v > lastx5v) {
                    mPaint.setColor(Color.RED);
                }
                if (x5v < lastx5v) {
                    mPaint.setColor(Color.GREEN);
                }
                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 6 - xValue, xsH,
                        itemWidth / 6 * 5 + startx - xValue, x5y), mPaint);
            }

            pjccpf = new PointF(startx, pjccy);
            qsxpf = new PointF(startx, qsxy);
            sxxpf = new PointF(startx, sxH);
            xsxpf = new PointF(startx, xsH);
            startx += itemWidth;
        }
    }




    /**
     * Whole-series values per bar. nl is a capped strength value; sj = 100 * (55-bar high - close)
     * / range, which is 0 at the high and 100 at the low; yj is ArithUtils.EMA(…, 6) of a J line
     * built from the 34-bar range. A flat range repeats the previous value.
     */
    private void drawYJGZ(Canvas canvas) {
        List<Float> ls = new ArrayList<>();
        List<Float> hs = new ArrayList<>();
        List<Float> cs = new ArrayList<>();
        List<Float> var4s = new ArrayList<>();
        List<Float> nls = new ArrayList<>();
        List<Float> sjs = new ArrayList<>();
        List<Float> rsvs = new ArrayList<>();
        List<Float> yjs = new ArrayList<>();
        yjgzlist = new ArrayList<>();
        float sma2part1 = 0, sma2part2 = 0, sma3 = 0, sma4 = 0, var8temp = 0, yjtemp = 0, nltemp = 0;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float l = bean.getLow();
            float h = bean.getHigh();
            float c = bean.getClose();
            ls.add(l);
            hs.add(h);
            cs.add(c);
            //量能
            float var1 = ArithUtils.REF(ls, i, 1);
            if (i == 0) {
                sma2part1 = Math.abs(l - var1);
                sma2part2 = ArithUtils.Max(l - var1, 0);
            }
            sma2part1 = ArithUtils.SMA(Math.abs(l - var1), sma2part1, 3, 1);
            sma2part2 = ArithUtils.SMA(ArithUtils.Max(l - var1, 0), sma2part2, 3, 1);
            float var2 = sma2part1 / sma2part2 * 100;
            if (i==0) {
                nltemp = ArithUtils.IFF(1.3f * c, 10 * var2, var2 / 10);
            }
            nltemp = ArithUtils.EMA(ArithUtils.IFF(1.3f * c, 10 * var2, var2 / 10), nltemp, 3);
            float var4 =nltemp;
            var4s.add(var4);
            float var5 = ArithUtils.LLV(ls, i, 30);
            float var6 = ArithUtils.HHV(var4s, i, 30);
            float var7 = ArithUtils.IFF(ArithUtils.MA(cs, i, 58), 1, 0);
            if (i==0) {
                var8temp = ArithUtils.IFF(l <= var5, (2 * var6 + var4) / 2, 0);
            }
            var8temp = ArithUtils.EMA(ArithUtils.IFF(l <= var5, (2 * var6 + var4) / 2, 0), var8temp, 3);
            float var8 = var8temp / 618 * var7;
            float nl = ArithUtils.IFF(var8 > 100.0f, 100.0f, var8);
            nls.add(nl);
            //市价
            float hhv55 = ArithUtils.HHV(hs, i, 55);
            float llv55 = ArithUtils.LLV(ls, i, 55);
            float sj;
            if (hhv55 != llv55) {
                sj = 100 * (hhv55 - c) / (hhv55 - llv55);
            } else {
                sj = ArithUtils.REF(sjs, i, 1);
            }
            sjs.add(sj);
            //隐机构
            float hhv34 = ArithUtils.HHV(hs, i, 34);
            float llv34 = ArithUtils.LLV(ls, i, 34);
            float rsv;
            if (hhv34 != llv34) {
                rsv = (c - llv34) / (hhv34 - llv34) * 100;
            } else {
                rsv = ArithUtils.REF(rsvs, i, 1);
            }
            rsvs.add(rsv);
            if (i==0) {
                sma3 = rsv;
            }
            sma3 = ArithUtils.SMA(rsv, sma3, 3, 1);
            float k = sma3;
            if (i==0) {
                sma4 = k;
            }
            sma4 = ArithUtils.SMA(k, sma4, 3, 1);
            float d = sma4;
            float j = 3 * k - 2 * d;
            if (i==0) {
                yjtemp = j;
            }
            yjtemp = ArithUtils.EMA(j, yjtemp, 6);
            float yj = yjtemp;
            yjs.add(yj);

            if (nl > 100) {
                nl = 100.f;
            }
            yjgzlist.add(new YJGZ(yj, sj, nl));

        }
        PointF sjpf = null, yjpf = null, xsxpf = null;
        float sjplh;
        float yjplh;
        float xsxplh;
        float startx = left - 0;
        float xValue = itemWidth * ( displayFrom);
        //市价的起始位置
        float ssH = mHeight - bottom - bottomHeight;
        float xsH = mHeight - bottom;
        // Lines use a 0..100 scale over the lower pane, where value 75 sits a quarter of
        // bottomHeight below the top. They start after bar 34.
        for (int i = 0; i < sjs.size(); i++) {
            float sjv = sjs.get(i);
            float sjh = (100 - sjv) / 100 * bottomHeight;
            float sjy = ssH + sjh;
            if (sjpf != null && i > 34) {
                mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                mPaint.setColor(Color.parseColor("#00ffff"));
                canvas.drawLine(sjpf.x - xValue, sjpf.y, startx - xValue, sjy, mPaint);
            }
            float yjv = yjs.get(i);
            float yjh = (100 - yjv) / 100 * bottomHeight;
            float yjy = ssH + yjh;
            if (yjpf != null && i > 34) {
                mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                mPaint.setColor(Color.parseColor("#ff00ff"));
                canvas.drawLine(yjpf.x - xValue, yjpf.y, startx - xValue, yjy, mPaint);
            }
            float nlv = nls.get(i);
            float stopY = mHeight - bottom;
            float ratenlv = nlv / 100;
            float nlh = ratenlv * bottomHeight;
            float drawy = stopY - nlh;
            // nl is drawn as a gradient bar nl / 100 of the pane tall. The shader is cleared after
            // each bar so later lines are not painted with it.
            Shader mShader = new LinearGradient(itemoffsetwidth + startx - xValue, drawy,
                    itemWidth + startx - xValue, stopY,
                    0xfffffF00, 0xffff0000, Shader.TileMode.MIRROR);
            mPaint.setShader(mShader);
            canvas.drawRect(new RectF(itemoffsetwidth + startx - xValue, drawy,
                    itemWidth + startx - xValue, stopY), mPaint);
            mPaint.setShader(null);
            if (xsxpf != null) {
                mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                mPaint.setColor(Color.parseColor("#ff0000"));
                canvas.drawLine(xsxpf.x - xValue, xsH, startx - xValue, xsH, mPaint);
            }
            sjplh = sjy;
            yjplh = yjy;
            xsxplh = xsH;
            sjpf = new PointF(startx, sjplh);
            yjpf = new PointF(startx, yjplh);
            xsxpf = new PointF(startx, xsxplh);
            startx += itemWidth;
        }
    }

    /**
     * diffup is 100 times the gap between ArithUtils.EMA of the close with 10 and with 20, and
     * deaup is ArithUtils.EMA(…, 7) of it. greenbuy is 1 when diffup crosses up through deaup at
     * or below zero; yellowsale is 1 when it crosses down above zero.
     */
    private void drawQSLY(Canvas canvas) {
        List<Float> diffups = new ArrayList<>();
        List<Float> deaups = new ArrayList<>();
        qslylist = new ArrayList<>();
        float ema12 = 0, ema26 = 0, diffup = 0, deaup = 0;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float c = bean.getClose();
            if (i==0) {
                ema12 = c;
                ema26 = c;
            }
            ema12 = ArithUtils.EMA(c, ema12, 10);
            ema26 = ArithUtils.EMA(c, ema26, 20);
            diffup = (ema12 - ema26) * 100;
            if (i==0) {
                deaup = diffup;
            }
            deaup = ArithUtils.EMA(diffup, deaup, 7);
            diffups.add(diffup);
            deaups.add(deaup);
            float greenbuy = ArithUtils.IFF(ArithUtils.REF(diffups, i, 1) < ArithUtils.REF(deaups, i, 1)
                            && diffup >= deaup && diffup <= 0f, 1, 0);
            float yellowsale = ArithUtils.IFF(ArithUtils.REF(diffups, i, 1) > ArithUtils.REF(deaups, i, 1)
                            && diffup <= deaup && diffup > 0f, 1, 0);
            float blue = deaup;
            float green = ArithUtils.IFF(diffup <= 0f && diffup <= deaup, diffup, 0);
            float yellow = ArithUtils.IFF(diffup > 0f && diffup >= deaup, diffup, 0);
            qslylist.add(new QSLY(greenbuy, yellowsale, blue, yellow, green));
        }
        // min and max start at 0, so the scale includes zero, which sits at (mHeight - bottom) +
        // min * rate. With min -2, max 6 and bottomHeight 80, rate is 10 and zero lies 20 px above
        // the pane bottom.
        float mindiffup = 0, maxdiffup = 0, mindeaup = 0, maxdeaup = 0;
        for (int i = displayFrom; i < displayEnd; i++) {
            float diff = diffups.get(i).floatValue();
            float dea = deaups.get(i).floatValue();
            if (diff > maxdiffup) {
                maxdiffup = diff;
            }

            if (diff < mindiffup) {
                mindiffup = diff;
            }

            if (dea > maxdeaup) {
                maxdeaup = dea;
            }

            if (dea < mindeaup) {
                mindeaup = dea;
            }
        }
        float min = mindiffup, max = maxdiffup;

        if (mindiffup > mindeaup) {
            min = mindeaup;
        }

        if (maxdiffup < maxdeaup) {
            max = maxdeaup;
        }

        float rate = bottomHeight / (max - min);

        PointF midpf = null;
        float startx = left - 0;
        float zero = (mHeight - bottom) + min * rate;
        // Only visible bars are drawn here, with no shift. Each slot gets a diffup bar and a deaup
        // bar from the zero line at the same x, the second drawn over the first.
        for (int i = displayFrom; i < displayEnd; i++) {
            mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
            mPaint.setColor(Color.parseColor("#00ffff"));
            if (midpf != null) {
                canvas.drawLine(midpf.x, midpf.y, startx, zero, mPaint);
            }

            float diff = diffups.get(i).floatValue();
            float diffy = diff * rate;
            if (diff < 0) {
                Shader mShader = new LinearGradient(itemoffsetwidth + startx + itemWidth / 4, zero,
                        startx+ itemWidth / 4 * 3, zero - diffy,
                        Color.parseColor("#00ffff"), Color.parseColor("#00ff00"), Shader.TileMode.MIRROR);
                mPaint.setShader(mShader);
                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 4, zero,
                        itemWidth / 4 * 3 + startx, zero - diffy), mPaint);
                mPaint.setShader(null);
            } else {
                Shader mShader = new LinearGradient(itemoffsetwidth + startx + itemWidth / 4, zero - diffy,
                        startx + itemWidth / 4 * 3, zero,
                        Color.parseColor("#ffff00"), Color.parseColor("#ff0000"), Shader.TileMode.MIRROR);
                mPaint.setShader(mShader);
                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 4, zero - diffy,
                        itemWidth / 4 * 3 + startx, zero), mPaint);
                mPaint.setShader(null);
            }

            float dea = deaups.get(i).floatValue();
            float deay = dea * rate;
            if (dea < 0) {
                Shader mShader = new LinearGradient(itemoffsetwidth + startx + itemWidth / 4, zero,
                        startx + itemWidth / 4 * 3, zero - deay,
                        Color.parseColor("#00ffff"), Color.parseColor("#0000ff"), Shader.TileMode.MIRROR);
                mPaint.setShader(mShader);
                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 4, zero,
                        itemWidth / 4 * 3 + startx, zero - deay), mPaint);
                mPaint.setShader(null);
            } else {
                Shader mShader = new LinearGradient(itemoffsetwidth + startx + itemWidth / 4, zero - deay,
                        startx + itemWidth / 4 * 3, zero,
                        Color.parseColor("#0000ff"), Color.parseColor("#00ffff"), Shader.TileMode.MIRROR);
                mPaint.setShader(mShader);
                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 4, zero - deay,
                        itemWidth / 4 * 3 + startx, zero), mPaint);
                mPaint.setShader(null);
            }
            midpf = new PointF(startx, zero);
            startx += itemWidth;
        }
    }

        /**
         * dqt is ArithUtils.EMA(…, 13) of the close's place in the 18-bar range, starting at bar
         * 18; a flat range feeds 0. djt is ArithUtils.EMA(…, 3) of 0.618 times the previous dqt
         * plus 0.382 times the current one.
         */
        private void drawBDTJ(Canvas canvas) {
            List<Float> ls = new ArrayList<>();
            List<Float> hs = new ArrayList<>();
            List<Float> dqts = new ArrayList<>();
            List<Float> djts = new ArrayList<>();
            bdtjlist = new ArrayList<>();
            float var1, djt = 0, dqt = 0, maxdqt = 0, maxdjt = 0;
            float dqtempt = 0,djtempt=0;
            for (int i = 0; i < beans.size(); i++) {
                KLineEntity bean = beans.get(i);
                float l = bean.getLow();
                float h = bean.getHigh();
                float c = bean.getClose();
                ls.add(l);
                hs.add(h);
                if (i > 17) {
                    var1 = ArithUtils.LLV(ls, i, 18);
                    float var2 = ArithUtils.HHV(hs, i, 18);
                    if(i==18){
                        dqtempt= (c - var1) / (var2 - var1) * 100;
                    }
                    if (var1 != var2) {
                        dqtempt = ArithUtils.EMA((c - var1) / (var2 - var1) * 100, dqtempt, 13);
                        dqt = dqtempt;
                    } else {
                        dqtempt = ArithUtils.EMA(0.00f, dqtempt, 13);
                        dqt = dqtempt;
                    }
                }
                dqts.add(dqt);
                if (dqt > maxdqt) {
                    maxdqt = dqt;
                }
                if(i==0){
                    djtempt=(float) (0.618*ArithUtils.REF(dqts,i,1)+0.382*dqt);
                }
                if(i>0){
                    djtempt= ArithUtils.EMA(0.618f * ArithUtils.REF(dqts, i, 1) + 0.382f * dqt,djtempt,3);
                    djt=djtempt;
                }
                djts.add(djt);
                if (dqt > maxdjt) {
                    maxdjt = dqt;
                }
                bdtjlist.add(new BDTJ(dqt, djt));
            }
            PointF redpf = null, greenpf = null, middlepf = null, ssxpf = null, xsxpf = null;
            float redplh;
            float greenplh;
            float middleplh;
            float ssxplh;
            float xsxplh;
            float startx = left - 0;
            float xValue = itemWidth * ( displayFrom);
            float midH = (float) (mHeight - bottom - bottomHeight * 1.0 / 2);
            float ssH = (float) (midH - bottomHeight * 0.3);
            float xsH = (float) (midH + bottomHeight * 0.3);
            float hig= mHeight - bottom - bottomHeight;
            for (int i = 0; i < dqts.size(); i++) {
                float redh = (1 - dqts.get(i) / 100) * bottomHeight;
                float redy = hig+redh;
                if (redpf != null && i > 18) {
                    mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                    mPaint.setColor(Color.parseColor("#ff0000"));
                    canvas.drawLine(redpf.x - xValue, redpf.y, startx - xValue, redy, mPaint);
                }
                float greenh = (1 - djts.get(i) / 100) * bottomHeight;
                float greeny = hig + greenh;
                if (greenpf != null && i > 18) {
                    mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                    mPaint.setColor(Color.parseColor("#ffff00"));
                    canvas.drawLine(greenpf.x - xValue, greenpf.y, startx - xValue, greeny, mPaint);
                }
                if (middlepf != null) {
                    mPaint.setColor(Color.TRANSPARENT);
                    mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                    if(i==dqts.size()-1||i%2==0){
                        mPaint.setColor(Color.WHITE);
                    }
                    canvas.drawLine(middlepf.x - xValue+itemWidth/8, midH, startx - xValue-itemWidth/4*3, midH, mPaint);
                }
                if (ssxpf != null) {
                    mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                    mPaint.setColor(Color.parseColor("#ff0000"));
                    canvas.drawLine(ssxpf.x - xValue, ssH, startx - xValue, ssH, mPaint);
                }
                if (xsxpf != null) {
                    mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                    mPaint.setColor(Color.parseColor("#00ff00"));
                    canvas.drawLine(xsxpf.x - xValue, xsH, startx - xValue, xsH, mPaint);
                }
                redplh = redy;
                greenplh = greeny;
                middleplh = midH;
                ssxplh = ssH;
                xsxplh = xsH;
                redpf = new PointF(startx, redplh);
                greenpf = new PointF(startx, greenplh);
                middlepf = new PointF(startx, middleplh);
                ssxpf = new PointF(startx, ssxplh);
                xsxpf = new PointF(startx, xsxplh);
                startx += itemWidth;
            }
        }


// Draws the CDCJ, GSCD, JDFJ and SJTD indicator lines and markers on the chart,
// and builds their per-bar value lists.

    /**
     * CDCJ指标
     */
    private void drawCDCJ(Canvas canvas) {
        // Plots the 30-bar low a and the 20-bar average close b, and marks bars with rectangles.
        // jc holds when the 12/26 difference is below -0.1 and above its signal line.
        List<Float> ls = new ArrayList<Float>();
        List<Float> hs = new ArrayList<Float>();
        List<Float> cs = new ArrayList<Float>();
        List<Float> as = new ArrayList<Float>();
        List<Float> bs = new ArrayList<Float>();
        List<Float> a1s = new ArrayList<Float>();
        List<Float> a4s = new ArrayList<Float>();
        List<Float> a5s = new ArrayList<Float>();
        List<Boolean> jcs = new ArrayList<Boolean>();
        List<Float> yjs = new ArrayList<Float>();
        List<Float> cjs = new ArrayList<Float>();
        cdcjlist=new ArrayList<CDCJ>();
        float a1 = 0, a4 = 0, ema12 = 0, ema26 = 0, dea = 0;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float h = bean.getHigh();
            float l = bean.getLow();
            float c = bean.getClose();
            hs.add(h);
            ls.add(l);
            cs.add(c);

            float v1 = ((c - ArithUtils.LLV(ls, i, 30)) / (ArithUtils
                    .HHV(hs, i, 30) - ArithUtils.LLV(ls, i, 30))) * 100;
            if (i == 0) {
                a1 = v1;
            }
            a1 = ArithUtils.EMA(v1, a1, 5);
            a1s.add(a1);
            float a = ArithUtils.LLV(ls, i, 30);
            as.add(a);

            if (i == 0) {
                a4 = a1;
            }
            a4 = ArithUtils.EMA(a1, a4, 5);
            a4s.add(a4);

            float a5 = ((ArithUtils.HHV(hs, i, 34) - c) / (ArithUtils.HHV(hs, i, 34) - ArithUtils
                    .LLV(ls, i, 34))) * 100;
            a5s.add(a5);
            float b = ArithUtils.MA(cs, i, 20);
            bs.add(b);

            // MACD
            if (i == 0) {
                ema12 = c;
                ema26 = c;
            }
            ema12 = ArithUtils.EMA(c, ema12, 12);
            ema26 = ArithUtils.EMA(c, ema26, 26);
            float diff = ema12 - ema26;
            if (i == 0) {
                dea = diff;
            }
            dea = ArithUtils.EMA(diff, dea, 9);
            boolean jc = false;
            if (diff < -0.1 && diff > dea) {
                jc = true;
            }
            jcs.add(jc);
            float yjx = ArithUtils.IFF(jc, 50 * 2, 50);
            float cjx = ArithUtils
                    .IFF((ArithUtils.CROSS(a1s, a4s, i) && a5 - a4 > 40 && jc),
                            50 * 2, 50);

            // yj is 100 for jc without the crossing condition, cj is 100 when both hold, and both
            // are 0 otherwise.
            float yj = ArithUtils.IFF(yjx == 50 * 2 && cjx == 50, 50 * 2, 0);
            float cj = ArithUtils.IFF(yjx == 50 * 2 && cjx == 50 * 2, 50 * 2, 0);
            yjs.add(yj);
            cjs.add(cj);
            cdcjlist.add(new CDCJ(a,b,yj,cj));
        }
        // The scale spans the lowest a to the largest a or b over visible bars, with the top
        // raised 4%: a maximum of 100 becomes 104.
        float maxa = 0, mina = 0;
        //找出绘制上下限值
        for (int i = displayFrom; i < displayEnd; i++) {
            float v = as.get(i);
            float bv  = bs.get(i);

            if (i == displayFrom) {
                mina =v;
            }
            if ( v< mina) {
                mina = v;
            }
            if (v > maxa) {
                maxa = v;
            }
            if (bv > maxa) {
                maxa = bv;
            }
        }
        maxa = (float) ( maxa * 1.04);

        float rate =  bottomHeight / (maxa - mina);
        PointF apf = null, bpf = null;

        float startx =  left ;
        float xValue = itemWidth * (displayFrom);
        float hig = mHeight - bottom;
        mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
        for (int i = 0; i < as.size(); i++) {
            float av = as.get(i);
            float ay = hig - (av - mina) * rate;
            if (apf != null) {
                mPaint.setColor(Color.WHITE);
                canvas.drawLine(apf.x + itemoffsetwidth + (itemWidth / 2) - xValue, apf.y, itemoffsetwidth + startx + itemWidth / 2 - xValue, ay, mPaint);
            }

            float bv  = bs.get(i);
            float by = hig - (bv - mina) * rate;
            if (bpf != null&&i>20) {
                mPaint.setColor(Color.YELLOW);
                canvas.drawLine(bpf.x + itemoffsetwidth + (itemWidth / 2) - xValue, bpf.y, itemoffsetwidth + startx + itemWidth/2 - xValue,by, mPaint);
            }

            apf = new PointF( startx, ay);
            bpf = new PointF(startx, by);
            // A red bar from a to a * 1.04 marks jc together with a1 crossing a4 and a5 - a4 above
            // 40. A yellow bar to a * 1.02 marks jc alone and is drawn over the lower part of any
            // red one.
            if (ArithUtils.CROSS(a1s, a4s, i)
                    && a5s.get(i) - a4s.get(i) > 40
                    && jcs.get(i)) {
                mPaint.setColor(Color.RED);


                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 6 - xValue, apf.y, itemWidth / 6 * 5 + startx - xValue,(float) (hig - (av * 1.04 - mina) * rate)), mPaint);
            }
            if (jcs.get(i)) {
                mPaint.setColor(Color.YELLOW);
                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 6 - xValue, apf.y, itemWidth / 6 * 5 + startx - xValue,(float) (hig - (av * 1.02 - mina) * rate)), mPaint);
            }
            startx = startx + itemWidth;
        }
    }
    /**
     * GSCD指标
     */
    private void drawGSCD(Canvas canvas) {
        // q2 is the close's place in the 18-bar range, repeated when the range is flat. q3 and q4
        // smooth it with ArithUtils.SMA; dq = 3 * q3 - 2 * q4, and zq is ArithUtils.EMA(…, 3) of
        // q3. fgpf is zq where zq crosses dq after dq was above 80, and 100 otherwise; td is 0.
        List<Float> ls = new ArrayList<Float>();
        List<Float> hs = new ArrayList<Float>();
        List<Float> zqs = new ArrayList<Float>();
        List<Float> dqs = new ArrayList<Float>();
        List<Float> cds = new ArrayList<Float>();
        List<Float> fgpfs = new ArrayList<Float>();
        List<Float> fdgzs = new ArrayList<Float>();
        List<Float> q2s = new ArrayList<Float>();
        List<Boolean> zdcros = new ArrayList<Boolean>();
        List<Boolean> dzcros = new ArrayList<Boolean>();
        gscdlist=new ArrayList<GSCD>();
        float q3 = 0, q4 = 0, zq = 0;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float l = bean.getLow();
            ls.add(l);
            float h = bean.getHigh();
            hs.add(h);
            float q2 = 0;
            if (ArithUtils.HHV(hs, i, 18) != ArithUtils.LLV(ls, i, 18)) {
                //满足条件计算得到q2
                q2 = ((bean.getClose() - ArithUtils.LLV(ls,
                        i, 18)) / (ArithUtils.HHV(hs, i,
                        18) - ArithUtils.LLV(ls, i, 18)) * 100);

            } else {
                q2 = ArithUtils.REF(q2s, i, 1);
            }
            q2s.add(q2);
            if (i == 0) {
                q3 = q2;
                zq = q3;
            }
            q3 = ArithUtils.SMA(q2, q3, 9, 1);
            if (i == 0) {
                q4 = q3;
            }
            q4 = ArithUtils.SMA(q3, q4, 3, 1);
            float dq = 3 * q3 - 2 * q4;
            if (i == 0) {
                zq = q3;
            }
            zq = ArithUtils.EMA(q3, zq, 3);
            dqs.add(dq);
            zqs.add(zq);
            float fgpf = ArithUtils.IFF((ArithUtils.CROSS(zqs, dqs, i)
                    && ArithUtils.REF(dqs, i, 1) > 80), zq, 100);
            //添加画线数据
            fgpfs.add(fgpf);
            boolean zdcro = ArithUtils.CROSS(zqs, dqs, i);
            zdcros.add(zdcro);
            float fdgz = ArithUtils
                    .IFF(ArithUtils.REF_2(zdcros, i, 82)&& (zq > dq * 1.3), dq, 0);
            fdgzs.add(fdgz);
            boolean dzcro = ArithUtils.CROSS(dqs, zqs, i);
            dzcros.add(dzcro);
            float cd = ArithUtils
                    .IFF(ArithUtils.REF_2(dzcros, i, 1)
                            && (dq > zq * 1.3), dq < zq ? dq : zq, 0);
            cds.add(cd);
            float td = 0 ;
            gscdlist.add(new GSCD(dq,zq,fgpf,fdgz,cd,td));
        }
        PointF   dqpf = null;
        PointF   zqpf = null;
        PointF  fgpfpf = null;
        PointF  fdgzpf = null;
        PointF   cdpf = null;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(BIG_STORKEWIDTH);
        float itemoffsetwidth = 100 / (1f * DEFAULT_K_NUM);
        float startx = (left + itemoffsetwidth + itemWidth/2);
        float xValue = itemWidth * (displayFrom);
        float boty = mHeight - bottom;
        for (int i = 0; i < dqs.size(); i++) {
            float dqv  = dqs.get(i);
            float zqv = zqs.get(i);
            float fgpfv  = fgpfs.get(i);
            float fdgzv = fdgzs.get(i);
            float cdv = cds.get(i);

            // Values plot as a share of 100 above the pane bottom: 40 with bottomHeight 100 sits
            // 40 px up.
            float dqy =  bottomHeight * dqv/100 ;
            float zqy =  bottomHeight * zqv/100 ;
            float fgpfy =  bottomHeight * fgpfv/100 ;
            float fdgzy =  bottomHeight * fdgzv/100 ;
            float cdy =  bottomHeight * cdv/100 ;

            if (dqpf != null ) {
                mPaint.setColor(Color.WHITE);
                canvas.drawLine(dqpf.x - xValue, dqpf.y, startx - xValue,boty-dqy,mPaint);
            }
            if (zqpf != null ) {
                mPaint.setColor(Color.RED);
                canvas.drawLine(zqpf.x - xValue, zqpf.y, startx - xValue, boty-zqy, mPaint);
            }
            if (fgpfpf != null ) {
                mPaint.setColor(Color.GREEN);
                canvas.drawLine(fgpfpf.x  - xValue, fgpfpf.y, startx - xValue,boty-fgpfy,mPaint);
            }
            if (fdgzpf != null ) {
                mPaint.setColor(Color.YELLOW);
                canvas.drawLine(fdgzpf.x - xValue, fdgzpf.y, startx - xValue,boty-fdgzy, mPaint);
            }
            if (cdpf != null) {
                mPaint.setColor(Color.parseColor("#ff00ff"));
                canvas.drawLine(cdpf.x - xValue ,cdpf.y , startx - xValue, boty-cdy, mPaint);
            }
            dqpf = new PointF(startx, boty-dqy);
            zqpf = new PointF( startx, boty-zqy);
            fgpfpf = new PointF( startx, boty-fgpfy);
            fdgzpf = new PointF( startx, boty -fdgzy);
            cdpf = new PointF(startx, boty-cdy);
            startx = startx + itemWidth;
        }
    }

    /**
     * JDFJ指标
     */
    private void drawJDFJ(Canvas canvas) {
        // Three values, each 100 times the SMA of the positive change over the SMA of the absolute
        // change, for 6, 12 and 24. kd marks the 6 value rising through 10 (8 then 12); z marks it
        // falling through 90.
        List<Float> cs = new ArrayList<Float>();
        List<Float> rsi1s = new ArrayList<Float>();
        List<Float> rsi2s = new ArrayList<Float>();
        List<Float> rsi3s = new ArrayList<Float>();
        jdfjlist=new ArrayList<JDFJ>();
        int n1 = 6;
        int n2 = 12;
        int n3 = 24;
        float smam1 = 0, smaa1 = 0, smam2 = 0, smaa2 = 0, smam3 = 0, smaa3 = 0;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float c = bean.getClose();
            cs.add(c);
            float lc = ArithUtils.REF(cs, i, 1);
            float max = ArithUtils.Max(c - lc, 0);
            float abs = Math.abs(c - lc);
            if (i == 0) {
                smam3 = max;
                smam2 = max;
                smam1 = max;
                smaa3 = abs;
                smaa2 = abs;
                smaa1 = abs;
            }
            smam1 = ArithUtils.SMA(max, smam1, n1, 1);
            smaa1 = ArithUtils.SMA(abs, smaa1, n1, 1);
            float rsi1 = (smam1 / smaa1 * 100);
            smam2 = ArithUtils.SMA(max, smam2, n2, 1);
            smaa2 = ArithUtils.SMA(abs, smaa2, n2, 1);
            float rsi2 = (smam2 / smaa2 * 100);
            smam3 = ArithUtils.SMA(max, smam3, n3, 1);
            smaa3 = ArithUtils.SMA(abs, smaa3, n3, 1);
            float rsi3 = (smam3 / smaa3 * 100);
            rsi1s.add(rsi1);
            rsi2s.add(rsi2);
            rsi3s.add(rsi3);
            boolean kd = false;
            boolean z = false;
            if (ArithUtils.REF(rsi1s, i, 1)<10&&rsi1>10) {
                kd = true;
            }
            if (ArithUtils.REF(rsi1s, i, 1)>90&&rsi1<90) {
                z = true;
            }
            jdfjlist.add(new JDFJ(rsi1,rsi2,rsi3,z,kd));
        }
        PointF rsi1pf = null, rsi2pf = null, rsi3pf = null, sxxpf = null, xxxpf = null;
        float startx = left + (itemWidth / 2.0f);
        float xValue = itemWidth * (displayFrom);
        float midH = (float) (mHeight - bottom
                - bottomHeight * (100 / 2.0 / 100));
        float sxH = (float) ( midH - bottomHeight * 0.4);
        float xxH = (float) (midH + bottomHeight * 0.4);
        float hig = mHeight - bottom -  bottomHeight   ;
        mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
        for (int i = 0; i < rsi1s.size(); i++) {
            float rsi1h = (1 - rsi1s.get(i) / 100)  * bottomHeight;
            float rsi1y = rsi1h + hig;
            if (rsi1pf != null&&i>6) {
                mPaint.setColor(Color.parseColor("#ffffff"));
                canvas.drawLine(rsi1pf.x - xValue, rsi1pf.y, startx - xValue, rsi1y, mPaint);
            }

            float rsi2h = (1 - rsi2s.get(i) / 100)  * bottomHeight;
            float rsi2y = rsi2h+ hig;
            if (rsi2pf != null&&i>12) {
                mPaint.setColor(Color.parseColor("#ffff00"));
                canvas.drawLine(rsi2pf.x - xValue, rsi2pf.y, startx - xValue, rsi2y, mPaint);
            }

            float rsi3h = (1 - rsi3s.get(i) / 100) * bottomHeight;
            float rsi3y = rsi3h + hig;
            if (rsi3pf != null&&i>24) {
                mPaint.setColor(Color.parseColor("#ff00ff"));
                canvas.drawLine(rsi3pf.x - xValue, rsi3pf.y, startx - xValue, rsi3y, mPaint);
            }

            if (sxxpf != null ) {//超买
                mPaint.setColor(Color.TRANSPARENT);
                if (i % 2 == 0) {
                    mPaint.setColor(Color.parseColor("#00ffff"));
                }

                canvas.drawLine(sxxpf.x - xValue + itemWidth / 8, sxH, startx - xValue - (itemWidth / 4) * 3, sxH, mPaint);



            }
            if (xxxpf != null ) {//超卖
                mPaint.setColor(Color.TRANSPARENT);
                if (i % 2 == 0) {
                    mPaint.setColor(Color.parseColor("#ff0000"));
                }

                canvas.drawLine(xxxpf.x - xValue + itemWidth / 8, xxH, startx - xValue - (itemWidth / 4) * 3, xxH, mPaint);

            }
            rsi1pf = new PointF(startx,rsi1y);
            rsi2pf = new PointF(startx,rsi2y);
            rsi3pf = new PointF(startx,rsi3y);
            sxxpf = new PointF(startx,sxH);
            xxxpf = new PointF(startx, xxH);

            startx = startx + itemWidth;
        }


    }

    /**
     * SJTD指标
     */
    private void drawSJTD(Canvas canvas) {
        // Builds a 9-bar K, D and J with SMA smoothing, keeping the previous rsv when the range is
        // flat. j1 and j2 are the 20-bar extremes of J, fx and jh their 60-bar averages, and ph
        // the midpoint between those.
        List<Float> ls = new ArrayList<Float>();
        List<Float> hs = new ArrayList<Float>();
        List<Float> ks = new ArrayList<Float>();
        List<Float> rsvs = new ArrayList<Float>();
        List<Float> ds = new ArrayList<Float>();
        List<Float> js = new ArrayList<Float>();
        List<Float> j1s = new ArrayList<Float>();
        List<Float> j2s = new ArrayList<Float>();
        List<Float> fxs = new ArrayList<Float>();
        List<Float> jhs = new ArrayList<Float>();
        List<Float> phs = new ArrayList<Float>();
        sjtdlist=new ArrayList<SJTD>();
        int n = 9, m1 = 3, m2 = 3;
        float rsv = 0, k = 0, d = 0, maxj = 0, minj = 0;
        for (int i = 0; i < beans.size(); i++) {
            KLineEntity bean = beans.get(i);
            float l = bean.getLow();
            float h = bean.getHigh();
            ls.add(l);
            hs.add(h);
            if (ArithUtils.HHV(hs, i, n) != ArithUtils.LLV(ls, i, n)) {
                rsv = ((bean.getClose() - ArithUtils.LLV(ls,
                        i, n)) / (ArithUtils.HHV(hs, i, n)-ArithUtils.LLV(ls, i, n)) * 100);
                rsvs.add(rsv);

            }
            if (i == 0) {
                k = rsv;
            }
            k = ArithUtils.SMA(rsv, k, m1, 1);
            d = ArithUtils.SMA(k, d, m2, 1);
            float j = 3 * k - 2 * d;
            ks.add(k);
            ds.add(d);
            js.add(j);
            if (maxj < j) {
                maxj = j;
            }
            if (i == 0) {
                minj = j;
            }
            if (minj > j) {
                minj = j;
            }
            float j1 = ArithUtils.HHV(js, i, 20);
            float j2 = ArithUtils.LLV(js, i, 20);
            j1s.add(j1);
            j2s.add(j2);
            float fx = ArithUtils.MA(j1s, i, 60);
            float jh = ArithUtils.MA(j2s, i, 60);
            float  ph =  (fx - jh)/2 + jh;
            fxs.add(fx);
            jhs.add(jh);
            phs.add(ph);
            sjtdlist.add(new SJTD(k, d, j, fx, jh, ph));
        }
        PointF  kpf = null,dpf = null,jpf = null,phpf = null,fxpf=null,jhpf=null;
        float startx = left + itemoffsetwidth + itemWidth/2;
        float xValue = itemWidth * (displayFrom);
        // The scale uses the largest and smallest J over the whole series, with the max starting
        // at 0. zeroy is where value 0 lands: J from -20 to 120 with bottomHeight 140 gives rate 1
        // and zeroy 20 px above the pane bottom.
        float rate =  bottomHeight / (maxj - minj);
        float zeroy = mHeight - bottom + minj * rate ;
        for (int i = 0; i < ks.size(); i++) {
            float kv  = ks.get(i);
            float kh =  kv * rate;
            float ky = zeroy - kh  ;
            mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
            if (kpf != null&&i>9) {
                mPaint.setColor(Color.WHITE);
                canvas.drawLine(kpf.x - xValue, kpf.y, startx - xValue, ky, mPaint);
            }

            float dv  = ds.get(i);
            float dh = dv * rate;
            float dy =  zeroy -  dh;
            if (dpf != null&&i>3) {
                mPaint.setColor(Color.YELLOW);
                canvas.drawLine(dpf.x - xValue,dpf.y, startx - xValue, dy, mPaint);
            }

            float jv  = js.get(i);
            float jh =  jv * rate;
            float jy = zeroy -  jh;
            if (jpf != null&&i>3) {
                mPaint.setColor(Color.parseColor("#ff00ff"));
                canvas.drawLine(jpf.x - xValue , jpf.y, startx - xValue, jy, mPaint);
            }

            float phv  = phs.get(i);
            float phh =  phv * rate;
            float phy =  zeroy -  phh;
            if (phpf != null&&i>60) {
                mPaint.setColor(Color.TRANSPARENT);
                if (i % 2 == 0) {
                    mPaint.setColor(Color.WHITE);
                }

                canvas.drawLine(phpf.x - xValue + (itemWidth / 8), phpf.y , startx - xValue - (itemWidth / 4) * 3 , phy, mPaint);
            }

            float fxv  = fxs.get(i);
            float fxh =  fxv * rate;
            float fxy = zeroy -  fxh;
            mPaint.setStrokeWidth(BIG_STORKEWIDTH);
            if (fxpf != null&&i>60) {
                mPaint.setColor(Color.GREEN);
                canvas.drawLine(fxpf.x - xValue , fxpf.y , startx - xValue, fxy, mPaint);
            }

            float jhv  = jhs.get(i);
            float jhh =  jhv * rate;
            float jhy = zeroy -  jhh;
            if (jhpf != null&&i>60) {
                mPaint.setColor(Color.YELLOW);
                canvas.drawLine(jhpf.x - xValue, jhpf.y, startx - xValue, jhy, mPaint);
            }

            kpf = new PointF(startx,ky);
            dpf = new PointF(startx,dy);
            jpf = new PointF(startx,jy);
            phpf = new PointF(startx, phy);
            fxpf = new PointF(startx, fxy);
            jhpf = new PointF(startx, jhy);

            startx = startx + itemWidth;
        }
    }


/**
 * K线图，实现缩放接口
 */
;


	/**
	 * 画XLZS指标
	 */
	private void drawXLZS(Canvas canvas){
		// mid is the weighted price, and comps records from bar 1 on whether it rose, so comps
		// index i - 1 is the current bar. count is the share of rises among the last 12 as a
		// percent: 9 of 12 gives 75.
		List<Double> mids=new ArrayList<Double>();
		List<Double> counts=new ArrayList<Double>();
		List<Boolean> comps=new ArrayList<Boolean>();
		xlzslist=new ArrayList<XLZS>();
		double lastmid=0;
		double count=0;
		for(int i=0;i<beans.size();i++){
			KLineEntity bean=beans.get(i);
			double mid=(bean.getClose()*3+bean.getLow()+bean.getHigh())/5f;
			mids.add(mid);
			if(i>0){
				if(mid>lastmid){
					comps.add(true);
				}else{
					comps.add(false);
				}
				count=ArithUtils.COUNT(comps,i-1,12)/12f*100f;
			}
			counts.add(count);
			xlzslist.add(new XLZS(mid,count));
			Log.e("zhi","i-"+i+" mid-"+mid+" count-"+count);
			lastmid=mid;
		}


		PointF zxjpf=null;//指标
		PointF middlepf=null;//50
		PointF sxpf=null;//80
		PointF xxbpf=null;//20
		PointF ssxpf=null;//100
		PointF xsxpf=null;//0
		float startx=left;
		float xValue=itemWidth*displayFrom;
		float midH=(float) (mHeight-bottom-bottomHeight*1d/2f);
		float sxH=(float) (midH-bottomHeight*0.3);
		float xxH=(float) (midH+bottomHeight*0.3);
		float ssH=mHeight-bottom-bottomHeight;
		float xsH=mHeight-bottom;
		// 0..100 scale over the pane, with the line starting after bar 12. Dashed lines mark 50,
		// 80 and 20, and solid lines mark the top and bottom.
		for(int i=0;i<counts.size();i++){
			double v=counts.get(i);
			double h=(100-v)/100f*bottomHeight;
			double y=h+(ssH);
			if(zxjpf!=null&&i>12){
				mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
				mPaint.setColor(Color.parseColor("#ffff00"));
				canvas.drawLine(zxjpf.x-xValue,zxjpf.y,startx-xValue,(float) y,mPaint);
			}
			if(middlepf!=null){
				mPaint.setColor(0);
				mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
				if(i%2==0){
					mPaint.setColor(Color.WHITE);
				}
				canvas.drawLine(middlepf.x-xValue+itemWidth/8f,midH,startx-xValue-itemWidth/4f*3,midH,mPaint);
			}
			if(sxpf!=null){
				mPaint.setColor(0);
				mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
				if(i%2==0){
					mPaint.setColor(Color.parseColor("#ffff00"));
				}
				canvas.drawLine(sxpf.x-xValue,sxH,startx-xValue-itemWidth/4f*2,sxH,mPaint);
			}
			if(middlepf!=null){
				mPaint.setColor(0);
				mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
				if(i%2==0){
					mPaint.setColor(Color.parseColor("#ffff00"));
				}
				canvas.drawLine(xxbpf.x-xValue,xxH,startx-xValue-itemWidth/4f*2,xxH,mPaint);
			}
			if(ssxpf!=null){
				mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
				mPaint.setColor(Color.parseColor("#ffff00"));
				canvas.drawLine(xxbpf.x-xValue,ssH,startx-xValue,ssH,mPaint);
			}
			if(xsxpf!=null){
				mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
				mPaint.setColor(Color.parseColor("#ffff00"));
				canvas.drawLine(xxbpf.x-xValue,xsH,startx-xValue,xsH,mPaint);
			}
			zxjpf=new PointF(startx,(float) y);
			middlepf=new PointF(startx,midH);
			sxpf=new PointF(startx,sxH);
			xxbpf=new PointF(startx,xxH);
			ssxpf=new PointF(startx,ssH);
			xsxpf=new PointF(startx,xsH);
			startx+=itemWidth;
		}

	}





	/**
	 * 所需指标QNBY
	 */
	private void drawQNBY(Canvas canvas){
		// a weights the close three times, plus open, high and low, over 6. cb is
		// ArithUtils.EMA(…, 13) of its 20-bar WMA, starting from 0, so it is drawn only after bar
		// 46. dd is the lowest high over 30 bars; k1, k2 and m are the 3-, 9- and 23-bar average
		// closes.
		List<Float> as=new ArrayList<Float>();
		List<Float> cs=new ArrayList<Float>();
		List<Float> hs=new ArrayList<Float>();

		//动态数据
		List<Float> cbs=new ArrayList<Float>();
		List<Float> dds=new ArrayList<Float>();
		List<Float> k1s=new ArrayList<Float>();
		List<Float> k2s=new ArrayList<Float>();
		List<Float> ms=new ArrayList<Float>();
		qnbylist=new ArrayList<QNBY>();
		float cb=0;
		for(int i=0;i<beans.size();i++){
			KLineEntity bean=beans.get(i);
			float c=bean.getClose();
			float h=bean.getHigh();
			cs.add(c);
			hs.add(h);
			float a=(bean.getLow()+c*3+bean.getOpen()+bean.getHigh())/6f;
			as.add(a);
			float x=ArithUtils.WMA(as,i,20);
			cb=ArithUtils.EMA(x,cb,13);
			float dd=ArithUtils.LLV(hs,i,30);
			float k1=ArithUtils.IFF(ArithUtils.MA(cs,i,3),ArithUtils.MA(cs,i,3),0f);
			float k2=ArithUtils.IFF(ArithUtils.MA(cs,i,9),ArithUtils.MA(cs,i,9),0f);
			float m=ArithUtils.IFF(ArithUtils.MA(cs,i,23),ArithUtils.MA(cs,i,23),0f);
			cbs.add(cb);
			dds.add(dd);
			k1s.add(k1);
			k2s.add(k2);
			ms.add(m);
			qnbylist.add(new QNBY(cb,dd,k1,k2,m));
		}
		PointF k1pf=null;
		PointF k2pf=null;
		PointF ddpf=null;
		PointF cbpf=null;
		PointF mpf=null;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);//去锯齿
		float itemoffsetwidth = (100) / (DEFAULT_K_NUM * 1f);
		// Points sit at slot centres shifted left by itemWidth * displayFrom. They are joined only
		// while the previous point is above the main pane bottom.
		float startx=left+itemoffsetwidth+itemWidth / 2f;
		float xValue=itemWidth*displayFrom;
		for(int i=0;i<k1s.size();i++){
			float k1v=k1s.get(i);
			float k2v=k2s.get(i);
			float ddv=dds.get(i);
			float cbv=cbs.get(i);
			float mv=ms.get(i);
			float k1height=(float) ((highprice-k1v)/(highprice-lowprice)*topHeight);
			float k2height=(float) ((highprice-k2v)/(highprice-lowprice)*topHeight);
			float ddheight=(float) ((highprice-ddv)/(highprice-lowprice)*topHeight);
			float cbheight=(float) ((highprice-cbv)/(highprice-lowprice)*topHeight);
			float mheight=(float) ((highprice-mv)/(highprice-lowprice)*topHeight);
			if(k1pf!=null&&k1pf.y<top+topHeight){
				mPaint.setStrokeWidth(BIG_STORKEWIDTH);
				mPaint.setColor(Color.parseColor("#ffff00"));
				canvas.drawLine(k1pf.x-xValue,k1pf.y,startx-xValue,k1height+top,mPaint);
			}
			if(k2pf!=null&&k2pf.y<top+topHeight){
				mPaint.setColor(Color.WHITE);
				mPaint.setStrokeWidth(BIG_STORKEWIDTH);
				canvas.drawLine(k2pf.x-xValue,k2pf.y,startx-xValue,k2height+top,mPaint);
			}
			if(ddpf!=null&&ddpf.y<top+topHeight){
				mPaint.setColor(Color.parseColor("#00ffff"));
				mPaint.setStrokeWidth(BIG_STORKEWIDTH);
				canvas.drawLine(ddpf.x-xValue,ddpf.y,startx-xValue,ddheight+top,mPaint);
			}
			if(cbpf!=null&&cbpf.y<top+topHeight&&i>46){
				mPaint.setColor(Color.parseColor("#ff00ff"));
				mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
				canvas.drawLine(cbpf.x-xValue,cbpf.y,startx-xValue,cbheight+top,mPaint);
			}
			if(mpf!=null&&mpf.y<top+topHeight){
				mPaint.setColor(Color.parseColor("#00ff00"));
				mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
				canvas.drawLine(mpf.x-xValue,mpf.y,startx-xValue,mheight+top,mPaint);
			}
			k1pf=new PointF(startx, top+k1height);
			k2pf=new PointF(startx, top+k2height);
			ddpf=new PointF(startx,top+ddheight);
			cbpf=new PointF(startx,top+cbheight);
			mpf=new PointF(startx,top+mheight);
			startx+=itemWidth;
		}



	}


	private void drawHJXT(Canvas canvas){
		
	}


	/**
	 * 画LHTX指标
	 */
	private void drawLHTX(Canvas canvas){
		// lasths and lastls hold the previous bar's high and low, with 0 for the first bar, so
		// tpmz and tpmd are the 6-bar extremes before the current bar. That leading 0 holds tpmd
		// at 0 for the first bars, which is why the lines wait until bar 7.
		List<Float> hs=new ArrayList<Float>();
		List<Float> ls=new ArrayList<Float>();
		List<Float> cs=new ArrayList<Float>();

		//动态数据
		List<Float> lasths=new ArrayList<Float>();
		List<Float> lastls=new ArrayList<Float>();
		List<Float> tpmzs=new ArrayList<Float>();
		List<Float> tpmds=new ArrayList<Float>();
		List<Float> m1s=new ArrayList<Float>();
		List<Float> m2s=new ArrayList<Float>();
		lhtxlist=new ArrayList<LHTX>();
		float lasth=0f;
		float lastl=0f;
		for(int i=0;i<beans.size();i++){
			KLineEntity bean=beans.get(i);
			float h=bean.getHigh();
			float l=bean.getLow();
			float c=bean.getClose();
			hs.add(h);
			cs.add(c);
			ls.add(l);
			lasths.add(lasth);
			lastls.add(lastl);
			float tpmz=ArithUtils.HHV(lasths,i,6);
			float tpmd=ArithUtils.LLV(lastls,i,6);
			// m1 and m2 are the 5- and 10-bar average closes.
			float m1=ArithUtils.MA(cs,i,5);
			float m2=ArithUtils.MA(cs,i,10);
			tpmzs.add(tpmz);
			tpmds.add(tpmd);
			m1s.add(m1);
			m2s.add(m2);
			lasth=h;
			lastl=l;
			lhtxlist.add(new LHTX(tpmz,tpmd,m1,m2));
		}
		PointF tpmzpf=null;
		PointF tpmdpf=null;
		PointF m1pf=null;
		PointF m2pf=null;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);//去锯齿
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		float itemoffsetwidth = (100) / (DEFAULT_K_NUM * 1f);
		float startx=left+itemoffsetwidth+itemWidth / 2f;
		float xValue=itemWidth*displayFrom;
		for(int i=0;i<m1s.size();i++){
			float tpmzv=tpmzs.get(i);
			float tpmdv=tpmds.get(i);
			float m1v=m1s.get(i);
			float m2v=m2s.get(i);
			float tpmzheight=(float) ((highprice-tpmzv)/(highprice-lowprice)*topHeight);
			float tpmdheight=(float) ((highprice-tpmdv)/(highprice-lowprice)*topHeight);
			float m1height=(float) ((highprice-m1v)/(highprice-lowprice)*topHeight);
			float m2height=(float) ((highprice-m2v)/(highprice-lowprice)*topHeight);
			if(tpmzpf!=null&&tpmzpf.y<=top+topHeight&&tpmzpf.y>=top&&i>6){
				mPaint.setColor(Color.RED);
				canvas.drawLine(tpmzpf.x-xValue,tpmzpf.y,startx-xValue,tpmzheight+top,mPaint);
			}
			if(tpmdpf!=null&&tpmdpf.y<=top+topHeight&&tpmdpf.y>=top&&i>6){
				mPaint.setColor(Color.GREEN);
				canvas.drawLine(tpmdpf.x-xValue,tpmdpf.y,startx-xValue,tpmdheight+top,mPaint);
			}
			if(m1pf!=null&&m1pf.y<top+topHeight&&m1pf.y>=top&&i>5){
				mPaint.setColor(Color.WHITE);
				canvas.drawLine(m1pf.x-xValue,m1pf.y,startx-xValue,m1height+top,mPaint);
			}
			if(m2pf!=null&&m2pf.y<top+topHeight&&m2pf.y>=top&&i>6){
				mPaint.setColor(Color.YELLOW);
				canvas.drawLine(m2pf.x-xValue,m2pf.y,startx-xValue,m2height+top,mPaint);
			}
			tpmzpf=new PointF(startx, top+tpmzheight);
			tpmdpf=new PointF(startx, top+tpmdheight);
			m1pf=new PointF(startx, top+m1height);
			m2pf=new PointF(startx,top+m2height);
			startx+=itemWidth;
		}
	}



	/**
	 * Each step shows 8 fewer bars, down to a minimum of 20. In portrait displayFrom moves 8 to
	 * the right, so the right edge stays put; in landscape it moves 4, so both edges move in. With
	 * 60 slots from 120 to 180, portrait becomes 52 slots from 128 to 180; at the minimum the
	 * window does not move.
	 */
	@Override
	public void zoomIn() {
		DEFAULT_K_NUM -= 8;
		if (DEFAULT_K_NUM < 20) {
			DEFAULT_K_NUM = 20;
		} else {
			if (LANDSCAPE) {
				displayFrom += 4;
			} else {
				displayFrom += 8;
			}
		}
	}

	/**
	 * Each step shows 8 more bars and moves the start left by 8 in portrait or 4 in landscape,
	 * never below 80. If the last computed displayEnd is past the series, the slot count becomes
	 * the number of bars from displayFrom to the end.
	 */
	@Override
	public void zoomOut() {
		DEFAULT_K_NUM += 8;
		if (LANDSCAPE) {
			displayFrom -= 4;
		} else {
			displayFrom -= 8;
		}
		if (displayFrom < 80) {
			displayFrom = 80;
		}
		if (displayEnd > beans.size()) {
			DEFAULT_K_NUM = (short) (beans.size() - displayFrom);
		}
	}

	@Override
	public void setOnSlipGetDataListener(
			IZoomable.OnSlipGetDataListerer listener) {
		this.onSlipGetDataListerer = listener;

	}

	@Override
	public void setOnBtnClickListener(IZoomable.OnBtnClickListener listener) {
		this.onBtnClickListener = listener;
	}

	@Override
	public void setOnViewTouchListener(
			ITouchable.OnViewTouchListener listener) {
		this.onViewTouchListener = listener;
	}

	@Override
	public void setOnScrossListener(IZoomable.OnScrossListener listener) {
		this.onScrossListener = listener;
	}
}
