/*
 * Draws an intraday price chart as a custom view: a price line with a shaded fill, an
 * average-price line, volume bars or a MACD panel, optional trend and warning lines, and a touch
 * crosshair with a detail box. Callers set the quote, the time segments, the slot count (maxnum)
 * and the LineEntity list, and onDraw returns early while the list is empty or the quote is null.
 * Each draw first runs initval, which derives a price range symmetric about the reference close
 * and a padded volume peak. The Y labels, lines and crosshair all read that range. Touch events
 * update touchPoint and touchMode; a timer turns a held press into crosshair mode, and checkRedraw
 * maps the touch x to the point whose values the text and boxes show.
 */
package com.velrodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.activity.StockHelper;
import com.velrodor.entity.LineEntity;
import com.velrodor.entity.MACD;
import com.velrodor.entity.Quote;
import com.velrodor.metal.R;
import com.velrodor.util.ArithUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LineChart extends BaseViewForMetal implements IZoomable
{
	
	private static final float DEFALUT_LOWPRICE = Float.MAX_VALUE;
	
	private static float maxnow = Float.MIN_VALUE;
	private static float minnow = Float.MAX_VALUE;
	/**
	 * Tallest per-minute volume plus 10%, recomputed by initval on each draw; being static, it is
	 * one value for every LineChart instance.
	 */
	private static int mVol = Integer.MIN_VALUE;
	private static float avgprice = 0f;
	
	private String code;
	private short setcode;
	private int grouptype;
	private Quote quote;
	private int maxnum;
	/**
	 * Minute points in time order; point i is drawn at x = left + (i+1) slot widths, where a slot
	 * is xWidth/maxnum.
	 */
	private ArrayList<LineEntity> beans;
	/**
	 * The point shown in the header text and crosshair: the touched point while a press is active,
	 * otherwise the last bean.
	 */
	private LineEntity currEntity = null;
	
	/**
	 * Index last picked by checkRedraw; getIndexStr and showSecondText clamp it to the MACD list,
	 * and drawMACD resets it to the last MACD entry.
	 */
	private int pointNum;
	private MyTask timerTask;
	
	private Timer timer;
	
	private int risecolor,fallcolor,normalcolor;
	
	public boolean SHOWMIDDLEBTN = true;//判断是否显示查看更多按钮
	
	/**
	 * Bounds of the "more" button from the last draw; ACTION_DOWN hit-tests against it, and it is
	 * null until the button has been drawn once.
	 */
	private RectF rectf = null;
	
	/**
	 * Reference close for change and percent, and the price range mapped onto topHeight; initval
	 * resets all three on every draw.
	 */
	private float close,maxprice,lowprice;
	private float maxYText,minYText;//Y坐标轴上文字信息
	
	/**
	 * Set in drawMsgBox to a seventh of mWidth, e.g. 700 gives 100; header text starts at this x
	 * when the box sits on the left.
	 */
	private float MSG_BOX_WIDTH = 0;
	
	/**
	 * False when the quote's max and min are both zero, which skips drawView so no lines or bars
	 * are drawn.
	 */
	private boolean DRAWVIEW = true;
	
	protected PointF pointYCache; //按下时的触摸点
	
	protected ITouchable.OnViewTouchListener onViewTouchListener;
	protected IZoomable.OnBtnClickListener onBtnClickListener;
	
	/**
	 * Rebuilt by drawMACD on each draw with one entry per bean, the first all zeros; the text
	 * helpers read the entry at pointNum.
	 */
	protected List<MACD> macdEntitys = null;
	
	/**
	 * Height of a Y label, measured in drawYText; drawMACD uses it to place its top label, so
	 * drawYText must run first, as onDraw does.
	 */
	private float ytextHeight = 0f;
	
	/**
	 * Top edge of the volume/MACD panel, set by initval.
	 */
	protected float bottomLimit;
	
	public LineChart(Context context, AttributeSet attrs) 
	{
		// Rise, fall and neutral colors are resolved once here and reused by the detail box.
		super(context, attrs);
		risecolor = context.getResources().getColor(R.color.common_font_rise);
		fallcolor = context.getResources().getColor(R.color.common_font_fall);
		normalcolor = context.getResources().getColor(R.color.common_font_nomal);
	}
	
	public String getCode() 
	{
		return code;
	}
	public void setCode(String code) 
	{
		this.code = code;
	}
	
	public void setSetcode(short setcode) 
	{
		this.setcode = setcode;
	}
	
	public void setGrouptype(int grouptype) 
	{
		this.grouptype = grouptype;
	}
	
	public int getGrouptype() 
	{
		return grouptype;
	}
	
	public void setQuote(Quote quote) 
	{
		this.quote = quote;
	}
	
	/**
	 * Each row is one trading segment; its minute count (DataUtils.getArrayTimeNum) sets the
	 * segment width, and its time strings are read from character 10 on for axis labels.
	 */
	public void setTimearray(String[][] timearray) 
	{
		this.timearray = timearray;
	}
	/**
	 * Total minute slots across the x axis; every x mapping divides by it, so it must be non-zero
	 * before drawing.
	 */
	public void setMaxnum(int maxnum) 
	{
		this.maxnum = maxnum;
	}
	
	public int getMaxnum() 
	{
		return maxnum;
	}
	
	public void setBeans(ArrayList<LineEntity> beans) 
	{
		this.beans = beans;
	}
	
	public ArrayList<LineEntity> getBeans() 
	{
		return beans;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// Nothing is drawn until there is at least one point and a quote, since every step below
		// reads both.
		if (beans==null || beans.isEmpty()) 
		{
			return;
		}
		if (null==quote) return;
		// initval must run first: the Y labels, lines and crosshair all read the range it sets.
		initval();
		drawXText(canvas);
		drawYText(canvas,mVol);
		// drawView also fills macdEntitys and the trend values on each entity, which drawTextBox
		// reads next, so this order matters.
		if(DRAWVIEW)
			drawView(canvas);
		drawTextBox(canvas);
		// The crosshair line needs currEntity, which drawTextBox has just set; the detail box is
		// only shown in landscape.
		if (null != touchPoint) 
		{//十字线
			drawHorizontalLine(canvas);
			//左右切换
			if (LANDSCAPE) 
			{
				drawMsgBox(canvas);
			}
		}
	}
	
	
	
	/**
	 * Draws vertical grid lines at the left edge and at each segment end, in the price area and in
	 * the lower band ending at mHeight-bottom. Each segment spans its minutes over maxnum times
	 * xWidth, truncated to int: 120 of 240 minutes on a 600 px width gives 300 px.
	 */
	@Override
	public void drawLatitude(Canvas canvas) 
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setColor(LATITUDE_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		
		float topstartY = top+topHeight;
		float buttomstartY = (float)(mHeight-bottom-bottomHeight);
		float topstopY = top;
		float buttomstopY = (float)(mHeight-bottom);
		float startX = left;
		canvas.drawLine(startX, topstartY, startX, topstopY, paint);
		canvas.drawLine(startX, buttomstartY, startX, buttomstopY, paint);
		
		for (int i = 0; i < timearray.length; i++) 
		{
			String[] subarray = timearray[i];
			int subnum = DataUtils.getArrayTimeNum(subarray);
			int itemwidth = (int)(((subnum*1.0f)/maxnum)*xWidth);
			startX += itemwidth;
			canvas.drawLine(startX, topstartY, startX, topstopY, paint);
			canvas.drawLine(startX, buttomstartY, startX, buttomstopY, paint);
		}
	}
	
	
	
	

	/**
	 * 绘制消息弹框
	 * @param canvas
	 */
	public void drawMsgBox(Canvas canvas) 
	{
		
		// Builds a vertical list of title/value rows for the touched point and paints it straight
		// onto the chart canvas; the layout is recreated on every draw and never joins the view
		// hierarchy.
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.stock_x_font_color));
		mPaint.setTextSize(MIDDLE_TEXT_SIZE);
		float startx = left;
		float starty = 0;
		int boxHeight = getHeight();
		
		MSG_BOX_WIDTH = mWidth/7;
		
		if (touchPoint != null && SHOW_CROSS) 
		{
			// A touch within one box width of the left edge moves the box to the right so it does
			// not cover the point; SHOW_LEFT then also steers where the header text and price
			// label go.
			if (touchPoint.x < MSG_BOX_WIDTH) 
			{//从右边显示
				SHOW_LEFT = false;
				startx = mWidth - right - MSG_BOX_WIDTH;
			}
			else
			{//从左边显示
				SHOW_LEFT = true;
			}
			
			// Same mapping as checkRedraw: a touch 150 px right of left, with xWidth 600 and
			// maxnum 240, gives index 60.
			int pointNum = (int)((touchPoint.x - left) / xWidth * maxnum);
			
			// touchMode 0 means the press ended or the drag was cancelled, so no box is shown.
			if ((pointNum >= 0 && beans != null && pointNum < beans.size() && touchMode!=0)) 
			{
				currEntity = beans.get(pointNum);
				
				String titles[] = getResources().getStringArray(R.array.linemsgboxtitle);
				// grouptype 2 uses its own title set; the rows below are filled in the same order
				// either way.
				if (grouptype==2) 
				{
					titles = getResources().getStringArray(R.array.linemsgboxtitle_metal);
				}
				LinearLayout layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_boder));
				layout.setGravity(17);
				layout.setWeightSum((float)titles.length);
				
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				//成交额
				String amount = DataUtils.amount2Str(currEntity.getAmount(), 2);
				//涨幅
				String rangestr = (DataUtils.rahToStr((currEntity.getNow()-close)/close * 100, 2, (short)-1)) + getResources().getString(R.string.percent_text);
				int tpflag = 2;
				if (quote != null) 
				{
					tpflag = quote.getTpflag();
				}
				// Order must match the title rows: time, price, average, change, percent, volume,
				// amount.
				String[] valarray = new String[7];
				valarray[0] = DataUtils.minuteToTime(currEntity.getMinute());
				valarray[1] = DataUtils.rahToStr(currEntity.getNow(), tpflag, setcode);
				valarray[2] = DataUtils.rahToStr(currEntity.getAverage(), tpflag, setcode);
				valarray[3] = DataUtils.rahToStr(currEntity.getNow()-close, tpflag, setcode);
				valarray[4] = rangestr;
				valarray[5] = DataUtils.formatVolStr2(currEntity.getNowVol(), 2);
				valarray[6] = amount;
				// Color follows the sign of the change: above close rises, below falls, equal
				// stays neutral.
				int mcolor = normalcolor;
				//取值颜色
				if (currEntity.getNow()-close>0) 
				{
					mcolor = risecolor;
				}
				else if(currEntity.getNow()-close<0)
				{
					mcolor = fallcolor;
				}
				else if(currEntity.getNow()-close==0)
				{
					mcolor = normalcolor;
				}
				// For grouptype 1, 2 and 4 the amount is hidden; for setcodes 9-12 the volume is
				// hidden too.
				if (grouptype==1||grouptype==4||grouptype==2) 
				{
					if (setcode==9||setcode==10||setcode==11||setcode==12) 
					{
						valarray[5] = "--";
						valarray[6] = "--";
					}else {
						valarray[6] = "--";
					}
				}
				
				for (int i = 0; i < titles.length; i++) 
				{
					LinearLayout view = (LinearLayout)inflater.inflate(R.layout.kline_msgbox_item, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)MSG_BOX_WIDTH, mHeight/titles.length);
					view.setLayoutParams(params);
					TextView nametext = (TextView)view.findViewById(R.id.kline_msgbox_name);
					nametext.setText(titles[i]);
					TextView valtext = (TextView)view.findViewById(R.id.kline_msgbox_value);
					// Only the price, average, change and percent rows take the rise/fall color.
					if (i > 0&&i<5)
					{
						valtext.setTextColor(mcolor);
					} else {
						valtext.setTextColor(getResources().getColor(R.color.linechart_msgbox_color));
					}
					valtext.setText(valarray[i]);
					layout.addView(view);
				}
				// Measured and laid out by hand because the layout has no parent to do it.
				layout.measure((int)(MSG_BOX_WIDTH + startx), boxHeight);
				if (!SHOW_LEFT) 
				{
					canvas.translate(startx, starty);
				}
				layout.layout((int)startx, 0, (int)(MSG_BOX_WIDTH + startx), boxHeight);
				layout.draw(canvas);
			}
		}
	}
	
	/**
	 * Derives the shared price and volume scale. The range is made symmetric about close by
	 * mirroring the farther extreme: close 10, max 10.4, min 9.8 gives low 9.6. Nonzero averages
	 * can then widen it so the average line stays in view.
	 */
	private void initval()
	{
		bottomLimit = mHeight-bottom-bottomHeight -secondHeight -second;
		close = quote.getClose();
		// For grouptype 1, 2 and 4 outside setcodes 9-12, the reference is getYclose rather than
		// getClose.
		if((grouptype==1||grouptype==4||grouptype==2)&&(quote.getSetcode()!=9&&quote.getSetcode()!=10
				&&quote.getSetcode()!=11&&quote.getSetcode()!=12))
		{
			close = quote.getYclose();
		}
		maxprice = quote.getMax();
		lowprice = quote.getMin();
		if(maxprice==0&&lowprice==0)
		{
			DRAWVIEW = false;
		}else 
		{
			DRAWVIEW = true;
		}
		
		// When both distances are equal, the side beyond close is kept and the other mirrored, so
		// the result is unchanged unless max is not above close.
		if(Math.abs(maxprice-close)<Math.abs(lowprice-close))
		{
			maxprice = close + (close-lowprice);
		}else if(Math.abs(maxprice-close)>Math.abs(lowprice-close))
		{
			lowprice = close - (maxprice-close);
		}else if(Math.abs(maxprice-close)==Math.abs(lowprice-close))
		{
			if(maxprice>close)
			{//以最大值往下算
				lowprice = close - (maxprice-close);
			}else 
			{//以最小值往上算
				maxprice = close + (close-lowprice);
			}
		}
		// Reset before the scan so the peak comes only from the current beans.
		mVol = Integer.MIN_VALUE;
		for (LineEntity entity : beans) 
		{
			if (0!=entity.getAverage()&&grouptype!=0) 
			{
				maxprice = DrawUtil.getMaxVal(maxprice, entity.getAverage());
				lowprice = DrawUtil.getMinVal(lowprice,entity.getAverage());
			}
			mVol = DrawUtil.getMaxIntVal(mVol,entity.getNowVol());
		}
		// Padding keeps the tallest bar under the panel top: a peak of 5000 becomes 5500, so that
		// bar fills about 91% of the panel.
		mVol = (int)(mVol+mVol*0.1f);
	}
	
	/**
	 * 绘制横向虚线
	 * @param canvas
	 */
	private void drawHorizontalLine(Canvas canvas) 
	{
		if (null != touchPoint&&touchMode!=0) 
		{
			if (currEntity!=null) {
				// Maps price to y within the price area: max 10.4, low 9.6, now 10.2 and topHeight
				// 400 give 100 px below top.
				float pointY = (maxprice - currEntity.getNow()) / (maxprice-lowprice) * topHeight;
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(SCROSS_COLOR);
				paint.setStrokeWidth(1);
				canvas.drawLine(left, pointY + top, mWidth - right,pointY + top, paint);
				//Y轴方向值
				int tpflag = 2;
				if(quote != null)
					tpflag = quote.getTpflag();
				String nowtext = DataUtils.rahToStr(currEntity.getNow(), tpflag, setcode);
				// In landscape the price label goes on the side away from the detail box; in
				// portrait it is always at the left.
				if (LANDSCAPE) 
				{
					if (SHOW_LEFT) 
					{
						DrawUtil.drawTextBox(nowtext, Y_TEXT_SIZE, canvas,mWidth - right, pointY+top, true, LANDSCAPE);
					}else
					{
						DrawUtil.drawTextBox(nowtext, Y_TEXT_SIZE, canvas,left, pointY+top, true, LANDSCAPE);
					}
				}else 
				{
					//盒子
					DrawUtil.drawTextBox(nowtext, Y_TEXT_SIZE, canvas,left, pointY+top, true,LANDSCAPE);
				}
			}
		}
	}
	
	
	/**
	 * Shows the MACD values of the point at pointNum, clamped to the last entry, in the gap above
	 * the lower panel; it reads macdEntitys, so drawMACD must have run in this draw.
	 */
	private void getIndexStr(Paint paint,Canvas canvas)
	{
		if(macdEntitys != null&&!macdEntitys.isEmpty()){
			if(macdEntitys.size() <= pointNum)
				pointNum = macdEntitys.size()-1;
			MACD entity = macdEntitys.get(pointNum);
			Rect rect = new Rect();
			paint.getTextBounds(getResources().getString(R.string.macd_text), 0, 1,rect);
			float leftEdge = left;
			float startx;
			// Text is pushed right of the detail box only while a landscape crosshair shows the
			// box on the left.
			if((touchPoint == null || !SHOW_CROSS || !LANDSCAPE || !SHOW_LEFT))
			{
				startx = left;
			}else{
				startx = MSG_BOX_WIDTH;
			}
			DrawUtil.drawStyleText(paint, getContext(), R.string.macd_text, canvas, startx, top + topHeight + middle/2 - rect.height(),xWidth, 12,26,9, 
					entity.getDif(), entity.getDea(), entity.getMacd(), COLOR1, COLOR2, COLOR3);
		}
		
	}
	
	/**
	 * Same MACD values and clamping as getIndexStr, labelled with R.string.second_text and placed
	 * in the band below the lower panel.
	 */
	private void showSecondText(Paint paint,Canvas canvas)
	{
		if(macdEntitys != null&&!macdEntitys.isEmpty()){
			if(macdEntitys.size() <= pointNum)
				pointNum = macdEntitys.size()-1;
			MACD entity = macdEntitys.get(pointNum);
			Rect rect = new Rect();
			paint.getTextBounds(getResources().getString(R.string.macd_text), 0, 1,rect);
			float leftEdge = left;
			float startx;
			if((touchPoint == null || !SHOW_CROSS || !LANDSCAPE || !SHOW_LEFT))
			{
				startx = left;
			}else{
				startx = MSG_BOX_WIDTH;
			}
			DrawUtil.drawStyleText(paint, getContext(), R.string.second_text, canvas, startx, top + topHeight + middle+bottomHeight+second/2 - rect.height(),xWidth, 12,26,9, 
					entity.getDif(), entity.getDea(), entity.getMacd(), COLOR1, COLOR2, COLOR3);
		}
		
	}
	
	
	/**
	 * 绘制分时指标文本,当前单位时间成交额全天平均值,涨幅
	 * @param canvas
	 */
	private void drawTextBox(Canvas canvas)
	{
		// Draws the header line with time and prices for currEntity, the volume or MACD label in
		// the middle gap, and the "more" button, whose bounds it stores for touch hit-testing.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.stock_x_font_color));
		paint.setTextSize(MIDDLE_TEXT_SIZE);
		// checkRedraw picks the touched point, falling back to the last one; with no touch the
		// last point is shown.
		if(touchPoint!=null){
			checkRedraw();
		}else
			currEntity = beans.get(beans.size()-1);
		float leftEdge = left;
		float startx;
		if((touchPoint == null || !SHOW_CROSS || !LANDSCAPE || !SHOW_LEFT))
		{
			startx = left;
		}else{
			startx = MSG_BOX_WIDTH;
		}
		
		Rect rect = new Rect();
		paint.getTextBounds(getResources().getString(R.string.line_chart_middle), 0,1, rect);
		float stopy = top + topHeight + middle/2;
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Volume text is skipped for setcodes 9-12, whose lower panel shows MACD instead.
		if((setcode!=9&&setcode!=10
				&&setcode!=11&&setcode!=12)){
			int middleTextRes = R.string.line_chart_middle;
			String volstr = DataUtils.formatVolStr2(currEntity.getNowVol(), 2);
			DrawUtil.drawStyleText(paint,getContext(),middleTextRes,canvas,startx,stopy - rect.height(), xWidth, volstr,getResources().getColor(R.color.stock_linechart_vol_color));
		}
		int tpflag = 2;
		if(quote != null)
		{
			tpflag = quote.getTpflag();
		}
		//涨幅
		String rangestr = DataUtils.rahToStr((currEntity.getNow()-close)/close * 100, 2, (short)-1) + getResources().getString(R.string.percent_text);
		// In this mode the header shows the two trend-line values that drawView stored on each
		// entity, with the time.
		if (StockHelper.METAL_MAININDEX == 1) 
		{//现货乾坤线
			// A positive gap between the two lines selects the first label and red; zero or
			// negative selects the other label and blue.
			float qkv = currEntity.getCpLine() - currEntity.getQkLine();
			String dk = "空线";
			if (qkv > 0) 
			{
				dk = "多线";
			}
			DrawUtil.drawStyleTextLine(paint, 
					getContext(), 
					R.string.line_chart_qk_title, 
					canvas, 
					startx, 
					(top/2 - rect.height())
					,xWidth, 
					DataUtils.rahToStr(currEntity.getQkLine()),
					dk+DataUtils.rahToStr(currEntity.getCpLine()),
					Color.YELLOW,
					qkv > 0f ? Color.RED:Color.BLUE,
					DataUtils.minuteToTime(currEntity.getMinute()),
					Color.WHITE);
		}else
		{
			// Default header: average, price, percent and time; the percent uses the rise color
			// only when price is above close, so an unchanged price uses the fall color.
			DrawUtil.drawStyleTextLine(paint, 
					getContext(), 
					R.string.line_chart_title, 
					canvas, 
					startx,  
					(top/2 - rect.height())
					,xWidth, 
					DataUtils.rahToStr(currEntity.getAverage(), tpflag, setcode),
					DataUtils.rahToStr(currEntity.getNow(), tpflag, setcode),
					rangestr,
					CHART_AVERAGE_TEXT_COLOR,
					CHART_NOW_TEXT_COLOR,
					currEntity.getNow()-close>0?CHART_RISE_TEXT_COLOR:CHART_FALL_TEXT_COLOR,
					DEFAULT_COLOR,
					DataUtils.minuteToTime(currEntity.getMinute()));
		}
		// These values come from drawMACD, which drawView runs only for these setcodes.
		if((setcode==9||setcode==10
				||setcode==11||setcode==12))
		{
			getIndexStr(paint, canvas);
		}
		if(StockHelper.ISMETAL) {
			showSecondText(paint, canvas);
		}
		if (SHOWMIDDLEBTN) 
		{
			String strval = getResources().getString(R.string.share_line);
			if (StockHelper.METAL_MAININDEX == 1) 
			{//现货乾坤线
				strval = getResources().getString(R.string.share_qiankunline);
			}
			// Button is anchored at the right edge, centered in the middle gap.
			rectf = DrawUtil.drawKBtn(strval+getResources().getString(R.string.tab_minutes_moretag), MIDDLE_TEXT_SIZE, canvas,mWidth-right,top+topHeight+middle/2);
		}
	}
	
	/**
	 * Maps the touch x to a bean index and sets currEntity. Returns false and falls back to the
	 * last point when the index is outside the list or touchMode is 0; the int cast truncates
	 * toward zero, so a touch less than one slot left of the axis still maps to 0.
	 */
	private boolean checkRedraw()
	{
		boolean flag = true;
		float touchX = touchPoint.x-left;
		pointNum = (int)((touchX/xWidth)*maxnum);
		if ((pointNum>=0&&pointNum<beans.size())&&touchMode!=0) 
		{
			currEntity = beans.get(pointNum);
		}else 
		{
			flag = false;
			pointNum = beans.size()-1;
			currEntity = beans.get(beans.size()-1);
		}
		return flag;
	}
	
	/**
	 * 绘制横坐标时间文本
	 * @param canvas
	 */
	private void drawXText(Canvas canvas)
	{
		// Writes time labels under the chart at the start, at each segment boundary and at the
		// end, using mWidth-left-right as the axis width.
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.stock_x_font_color));
		paint.setAntiAlias(true);
		paint.setTextSize(X_TEXT_SIZE);
		int xWidth = mWidth-left-right;
		float startY = mHeight-bottom;
		float startX = left;

		float offset = 0f;
		Rect rect = new Rect();
		//第一个最小字符串
		String timestart =  timearray[0][0].substring(10, timearray[0][0].length());
		paint.getTextBounds(timestart,0, timestart.length(), rect);
		float fontwidth = rect.width();
		int itemwidth = 0;
		
		// Runs one extra pass so the closing time of the last segment is drawn at the right end.
		for (int i = 0; i < timearray.length+1; i++) 
		{
			String itemtime = timestart;
			if (i<timearray.length) {
				String[] subarray = timearray[i];
				int subnum = DataUtils.getArrayTimeNum(subarray);
				itemwidth = (int)(((subnum*1.0f)/maxnum)*xWidth);
			}
			// The first label starts at the edge, middle labels are centered on their boundary,
			// and the last is shifted 1.2 widths left to stay inside.
			if (i==0) {
				//最左侧起点不偏移
			}else if (i == timearray.length) {//结束点文本
				itemtime = timearray[timearray.length-1][1].substring(10, timearray[0][0].length());
				offset = fontwidth*1.2f;
			}else {
				itemtime = timearray[i][0].substring(10, timearray[0][0].length());
				offset = fontwidth/2;
			}
			canvas.drawText(itemtime, startX - offset, rect.height() + startY+3, paint);
			startX +=itemwidth;
		}
	}
	
	/**
	 * 绘制Y轴文本
	 * @param canvas
	 * @param volume
	 */
	private void drawYText(Canvas canvas,int volume)
	{
		// Draws three price labels (max at the top, close in the middle, low at the bottom), then
		// the volume peak and the fixed lower-band labels.
		Paint paint = new Paint();
		paint.setColor(COLOR_RISE);
		paint.setAntiAlias(true);
		paint.setTextSize(Y_TEXT_SIZE);
		// The price area is split into quarters, but only the even steps (0, 2, 4) get a label.
		double topitemHeight = topHeight*1.0/4.0*1.0;
		float startY = top;
		float offset = 0f;
		Rect rect = new Rect();
		paint.getTextBounds(DataUtils.rahToStr(maxprice, 2, (short)-1), 0,DataUtils.rahToStr(maxprice, 2,(short)-1).length(), rect);
		ytextHeight = rect.height();
		//最左侧起点
		float startx = left;
		//横屏时修改Y轴文本起点坐标位置
		if(LANDSCAPE){
			startx = rect.height()/2;
		}
		int tpflag = 2;
		if(quote != null)
		{
			tpflag = quote.getTpflag();
		}
		float mprice = maxprice;
		for (int i = 0; i < 5; i++) 
		{
			if (i==2) {
				paint.setColor(COLOR_NOMAL);
			}
			if (i>2) {
				paint.setColor(COLOR_FALL);
			}
			// The offset grows by half a text height per label, so the top label hangs below the
			// top line, the middle one sits half-centered, and the bottom one has its baseline on
			// the bottom line.
			if (i%2 == 0) 
			{//偶数
				if (i!=0) {
					if (i==2) {
						mprice = close;
					}else if (i == 4) {
						mprice = lowprice;
					}
				}
				canvas.drawText(DataUtils.rahToStr(mprice, tpflag, setcode), startx, rect.height()+startY-offset, paint);
				offset += rect.height()/2;//偏移量
			}
			startY += topitemHeight;
		}
		// The padded volume peak is written at the top of the volume panel, except for setcodes
		// 9-12.
		if(setcode!=9 && setcode!=10
				&& setcode!=11 && setcode!=12) 
		{//绘制成交量最大值
			float bottomstartY = mHeight-bottom-bottomHeight -secondHeight -second;
			paint.setColor(COLOR_NOMAL);
			String volstr = DataUtils.formatVolStr2(volume,2);
			canvas.drawText(volstr, startx, rect.height()+bottomstartY, paint);
		}
		// These match drawWarnLine, which scales its peak to the full secondHeight band.
		if(StockHelper.ISMETAL) {
			paint.setColor(COLOR_RISE);
			canvas.drawText("100",  startx, (float) (mHeight - bottom - secondHeight + rect.height()), paint);
			canvas.drawText("50", startx, (float) (mHeight - bottom - secondHeight/2 + rect.height()), paint);
		}
	}
	
	/**
	 * 绘制整个View
	 * @param canvas
	 */
	public void drawView(Canvas canvas)
	{
		//封装画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		// Slot width per point, e.g. 600 px over 240 slots gives 2.5 px.
		float xnumwidth = (float)(xWidth*1.0f/maxnum);
		int bYHeight = bottomHeight;
		int tYheight = topHeight;
		float startx = left+xnumwidth;
		PointF ptFirst = null;
		PointF ptSec = null;
		PointF ptQk = null;
		PointF ptDk = null;
		float perNow = 0;

		Path path = new Path();

		float diffValue = (float)(maxprice-lowprice);
		
		int fShort = 30;
		int fLong  = 60;
		//计算乾坤线
		List<Float> qkLines = ArithUtils.EMA(beans, fLong);
		List<Float> cpLines = ArithUtils.EMA(beans, fShort);

		for (int i = 0; i < beans.size(); i++) 
		{

			LineEntity entity = beans.get(i);
			int vol = entity.getNowVol();
			float nowprice = entity.getNow();
			float average = entity.getAverage();

			/** 底部成交量柱 **/
			if (i == 0) {
				perNow = average;
			}
			if((setcode!=9&&setcode!=10&&setcode!=11&&setcode!=12)) 
			{
				// Bar top as a fraction of the panel: vol 2750 with mVol 5500 gives 0.5, so the
				// bar covers the lower half.
				float byrate = 1 - (vol * 1.0f) / ((float) (mVol * 1.0f));
				float starty = bYHeight * byrate;
				if (nowprice - perNow > 0) {
					paint.setColor(getResources().getColor(R.color.stock_bg_rise));
				} else if (nowprice - perNow < 0) {
					paint.setColor(getResources().getColor(R.color.stock_bg_fall));
				} else if (nowprice - perNow == 0) {
					paint.setColor(getResources().getColor(R.color.stock_bg_nomal));
				}
				canvas.drawLine(startx, (float) (mHeight - bottom - bottomHeight - secondHeight - second + starty ), startx, (float) (mHeight - bottom- secondHeight - second), paint);
			}
			//绘制均价线
			if(StockHelper.METAL_MAININDEX==1)
			{//现货乾坤线时候不需要绘制均价线
				
			}else
			{
				// Zero averages, or grouptype 0, leave ptSec unchanged, so the line bridges
				// straight over skipped points.
				if(0!= average&&grouptype!=0)
				{
					paint.setColor(CHART_AVERAGE_COLOR);
					float rateval = (maxprice-average)/diffValue;
					float heightval = tYheight*rateval;
					float stopy = top + heightval;
					if (i>0&&null!=ptSec) 
					{
						canvas.drawLine(ptSec.x, ptSec.y, startx, stopy, paint);
					}
					ptSec = new PointF(startx,stopy);
				}
			}
			//绘制分时线
			float tYrate = (float)((maxprice-nowprice)/(maxprice-lowprice));
			float offsetheight = (float)(tYheight*tYrate);
			float valueY = top + offsetheight;
			paint.setColor(Color.WHITE);
			// The fill path starts at the bottom of the price area, follows the price, and drops
			// back to the bottom at the last point, so it closes into an area under the curve.
			if (i == 0) 
			{
				path.moveTo(startx, top+topHeight);
				path.lineTo(startx, valueY);
			}else if (i == beans.size()-1) 
			{
				canvas.drawLine(ptFirst.x, ptFirst.y, startx, valueY, paint);
				path.lineTo(startx, valueY);
				path.lineTo(startx, top+topHeight);
			}else 
			{
				canvas.drawLine(ptFirst.x, ptFirst.y, startx, valueY, paint);
				path.lineTo(startx, valueY);
			}
			ptFirst = new PointF(startx,valueY);
			
			//绘制乾坤线
			if(StockHelper.METAL_MAININDEX==1&&i<qkLines.size())
			{
				paint.setStrokeWidth(BIG_STORKEWIDTH);
				float qkline = qkLines.get(i);
				float cpline = cpLines.get(i);
				entity.setQkLine(qkline);
				entity.setCpLine(cpline);
				float qYrate = (float)((maxprice-qkline)/(maxprice-lowprice));
				float h = (float)(tYheight*qYrate);
				float y = top + h;
				paint.setColor(Color.YELLOW);
				if (i>0&&null!=ptQk) 
				{
					canvas.drawLine(ptQk.x, ptQk.y, startx, y, paint);
				}
				ptQk = new PointF(startx,y);
				
				//长短线
				float dkYrate = (float)((maxprice-cpline)/(maxprice-lowprice));
				float dkHeight = (float)(tYheight*dkYrate);
				float dkY = top + dkHeight;
				// The shorter line is red above the longer one and blue otherwise.
				if (cpline > qkline) 
				{
					paint.setColor(Color.RED);
				}else 
				{
					paint.setColor(Color.BLUE);
				}
				if (i>0&&null!=ptDk) 
				{
					canvas.drawLine(ptDk.x, ptDk.y, startx, dkY, paint);
				}
				ptDk = new PointF(startx,dkY);
			}
			paint.setStrokeWidth(DEFALUT_STORKEWIDTH);
			paint.setColor(CHART_NOW_COLOR);
			// Kept for the next bar's color comparison.
			perNow = nowprice;
			startx += xnumwidth;
		}
		// For setcodes 9-12 the lower panel shows MACD instead of volume bars.
		if((setcode==9||setcode==10
				||setcode==11||setcode==12))
		{
			drawMACD(canvas);
		}
		if(StockHelper.ISMETAL && StockHelper.METAL_MAININDEX==1) {
			drawWarnLine(canvas);
		}
		//填充颜色
		paint.setColor(CHART_SHADER_COLOR);

        // Alpha 40 of 255 gives a faint fill under the price line.
        paint.setAlpha(40);

		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * Runs on the Timer thread 500 ms after a press. If the finger is still in plain press mode
	 * (1), it switches to crosshair mode (3) and requests a redraw with postInvalidate, which may
	 * be called off the UI thread; otherwise the cross is hidden.
	 */
	class MyTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (touchMode!=1) 
			{
				SHOW_CROSS = false;
			}else 
			{
				touchMode = 3;
				SHOW_CROSS = true;
				//刷新界面
				postInvalidate();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Keeps the parent from taking the gesture, and tells the listener a touch is in progress
		// on every event.
		getParent().requestDisallowInterceptTouchEvent(true);
		if(onViewTouchListener != null)
			onViewTouchListener.onViewTouch(true);
		
		if (null==beans || beans.isEmpty())
		{
			return false;
		}
		
		switch (event.getAction()&MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// Mode 1 is a fresh press; MyTask upgrades it to 3, a press on the button sets 6, and
			// UP or a long drag resets it to 0.
			touchMode = 1;
			try 
			{
				if (event.getPointerCount()==1)
				{
					//显示十字线
					touchPoint = pointYCache = new PointF(event.getX(),event.getY());
					if(SHOWMIDDLEBTN && null!=rectf)
					{
						if (touchPoint.x > rectf.left && touchPoint.x < rectf.right && touchPoint.y > rectf.top && touchPoint.y < rectf.bottom) 
						{
							// Mode 6 keeps MyTask from starting a crosshair and makes ACTION_UP
							// fire the button callback.
							touchMode = 6;
						}
					}
					
					timer = new Timer();
					if (checkRedraw()) 
					{
						// A new press cancels any pending task so only the latest press can start
						// a crosshair.
						if (timerTask!=null) 
						{
							timerTask.cancel();
						}
						timerTask = new MyTask();
						timer.schedule(timerTask, 500);
					}
				}
			} catch (Exception e) 
			{
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Release always hides the cross; the button callback fires only if the press began on
			// the button.
			SHOW_CROSS = false;//不显示移动的十字线
			if (event.getPointerCount()==1) 
			{
				postInvalidate();
			}
			
			if (touchMode == 6 && onBtnClickListener != null) 
			{
				onBtnClickListener.onClickBtn(0);
			}
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			//移动十字线
			try 
			{
				// Only crosshair mode follows the finger; moves of 2 px or less keep the old point
				// to ignore jitter.
				if (event.getPointerCount()==1 && touchMode == 3)
				{
					//单点滑动
					float moveXdistance = Math.abs(event.getX()-touchPoint.x);
					float moveYdistance = Math.abs( event.getY()-touchPoint.y);

					if (moveXdistance>2||moveYdistance>2) 
					{
						touchPoint = new PointF(event.getX(),event.getY());
					}
					if (checkRedraw()) 
					{
						super.postInvalidate();
					}
				}
				// Dragging more than a quarter of the height, or a third of the width, from the
				// press point ends crosshair mode and reports the touch as ended to the listener.
				if (pointYCache!=null && Math.abs(event.getY()-pointYCache.y)>mHeight/4) 
				{//如果Y坐标超出范围也取消十字线
					touchMode = 0;
					//滑动回调
					if(onViewTouchListener != null)
						onViewTouchListener.onViewTouch(false);
				}
				if (pointYCache!=null && Math.abs(event.getX()-pointYCache.x)>mWidth/3) 
				{
					touchMode = 0;
					if(onViewTouchListener != null)
						onViewTouchListener.onViewTouch(false);
				}
			} catch (Exception e) 
			{
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 绘制MACD
	 * @param canvas
	 */
	private void drawMACD(Canvas canvas)
	{
		// Computes MACD from the price series and draws it in the lower panel. EMAs use weight
		// 2/(N+1): with ema12 at 10 and a price of 10.13, the new ema12 is (110 + 20.26)/13, about
		// 10.02; DEA smooths DIF with weight 2/10, and the bar value is twice DIF minus DEA.
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(Y_TEXT_SIZE);
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		float startx = left;
		float dea9 = 0;
		float ema12 = 0;
		float ema26 = 0;
		float difmax = Float.MIN_VALUE;
		float difmin = Float.MAX_VALUE;
		float itemWidth = (float)(xWidth*1.0f/maxnum);
		macdEntitys = new ArrayList<MACD>();
		
		for (int i = 0;i < beans.size(); i++) 
		{
			LineEntity entity = beans.get(i);
			float close = entity.getNow();
			if (i == 0) 
			{//0
				// The first point seeds both EMAs with its price and gets an all-zero entry.
				macdEntitys.add(new MACD(0, 0, 0));
				ema12 = ema26 = close;
			}else 
			{
				ema12 = (11*ema12+2*close)/13;
				ema26 = (25*ema26+2*close)/27;
				float diff = ema12-ema26;
				dea9 = (8*dea9+2*diff)/10;
				float macd = 2*(diff-dea9);
				macdEntitys.add(new MACD(macd, diff, dea9));
				difmax = DrawUtil.getMaxVal(difmax,diff,dea9,macd);
				difmin = DrawUtil.getMinVal(difmin,diff,dea9,macd);
			}
		}
		float maxdif = 0;
		// The scale uses the larger magnitude so positive and negative values share one zero line
		// in the middle of the panel.
		if (Math.abs(difmax)>Math.abs(difmin)) 
		{
			maxdif = Math.abs(difmax);
		}else 
		{
			maxdif = Math.abs(difmin);
		}
		
		double buttomitemHeight = bottomHeight*1.0/2.0;
		maxYText = maxdif;
		minYText = difmin;
		float maxdiftext = maxdif;
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		canvas.drawText(DataUtils.rahToStr(maxdiftext, 2, (short)-1),left,bottomLimit+ytextHeight, mPaint);
		// The zero line sits half a panel height above the panel's lower edge.
		float middleY = (float)(mHeight-bottom-secondHeight - second -(bottomHeight*1.0/2.0));
		float macdStarty = middleY;
		PointF difPoint = null;
		PointF deaPoint = null;
		
		// Only every fifth point is drawn, but x still advances for each point so positions match
		// the price chart.
		for (int i = 0; i < beans.size()-1; i++) 
		{
			if (i%5!=0) 
			{
				startx += itemWidth;
				continue;
			}
			if(i < macdEntitys.size()){
				MACD entity = macdEntitys.get(i);
				float macd = entity.getMacd();
				float dif = entity.getDif();
				float dea = entity.getDea();
				mPaint.setColor(macd>0?K_RISE_COLOR:K_FALL_COLOR);
				// Height reduces to |value| / maxdif times half the panel: macd 0.05, maxdif 0.2
				// and a 50 px half give 12.5 px.
				float macdheight = (float) ((float)(1-(maxdif - Math.abs(macd))/maxdif)*buttomitemHeight);
				canvas.drawLine(startx, macdStarty, startx, macd>0?macdStarty-macdheight:macdStarty+macdheight, mPaint);

				float difheight = (float) ((float)(1-(maxdif - Math.abs(dif))/maxdif)*buttomitemHeight);
				if (dif>0) 
				{
					difheight = macdStarty-difheight;
				}else 
				{
					difheight = macdStarty+difheight;
				}
				// The first drawn index is 0, so the DIF and DEA lines start from index 5 on.
				if (i > 1) 
				{
					mPaint.setColor(K_MACD_DIF_COLOR);
					canvas.drawLine(difPoint.x, difPoint.y, startx, difheight, mPaint);
				}
				
				float deaheight = (float) ((float)(1-(maxdif - Math.abs(dea))/maxdif)*buttomitemHeight);
				if (dea>0) 
				{
					deaheight = macdStarty-deaheight;
				}else 
				{
					deaheight = macdStarty+deaheight;
				}
				if (i > 1&&difPoint != null && deaPoint != null) 
				{
					mPaint.setColor(K_MACD_DEA_COLOR);
					canvas.drawLine(deaPoint.x, deaPoint.y, startx, deaheight, mPaint);
				}
				difPoint = new PointF(startx,difheight);
				deaPoint = new PointF(startx, deaheight);
				startx += itemWidth;
			}
		}
		// Leaves pointNum on the last MACD entry, so the MACD text shows the latest values unless
		// a touch changes it.
		pointNum = macdEntitys.size()-1;
	}
	
	/**
	 * Plots ArithUtils.shockLine values in the band above mHeight-bottom, scaled so the largest
	 * value reaches the full secondHeight; a value half the maximum with a band of 80 px sits 40
	 * px above the bottom. It expects at least one value per bean.
	 */
	private void drawWarnLine(Canvas canvas)
	{
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		float itemWidth = (float)(xWidth*1.0f/maxnum);
		float startx = left;
		PointF difPoint = null;
		float max = 0;
		List<Float> vh = ArithUtils.shockLine(beans, 300);
		for (int i = 0; i < vh.size(); i++) 
		{
			if (vh.get(i)>max) 
			{
				max = vh.get(i);
			}
		}
		
		for (int i = 0; i < beans.size(); i++) 
		{
			float warnLine = vh.get(i)/max * secondHeight;//绘制预警线
			float warnHeight = (float) (mHeight-bottom-warnLine);//绘制预警线
			if (i>0&&difPoint!=null) 
			{
				canvas.drawLine(difPoint.x, difPoint.y, startx, warnHeight, mPaint);
			}
			difPoint = new PointF(startx,warnHeight);
			startx += itemWidth;
		}
	}

	/**
	 * This chart has no zoom, so both zoom calls do nothing.
	 */
	@Override
	public void zoomIn() {
		
	}

	@Override
	public void zoomOut() {
		
	}

	/**
	 * Scroll listeners are ignored because this chart does not scroll.
	 */
	@Override
	public void setOnScrossListener(IZoomable.OnScrossListener listener) {
		
	}

	@Override
	public void setOnViewTouchListener(ITouchable.OnViewTouchListener listener) 
	{
		onViewTouchListener = listener;
	}

	@Override
	public void setOnBtnClickListener(IZoomable.OnBtnClickListener listener)
	{
		onBtnClickListener = listener;
	}

	/**
	 * Slide-to-load listeners are ignored as well.
	 */
	@Override
	public void setOnSlipGetDataListener(IZoomable.OnSlipGetDataListerer listener) {}
	
	
}
