package com.velrodor.view;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import com.velrodor.activity.StockHelper;
import com.velrodor.entity.KDJ;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.MACD;
import com.velrodor.entity.RSI;
import com.velrodor.util.ArithUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chart that draws bars from beans plus RSI, KDJ and MACD panes, and metal signal points, in a
 * bottom pane that starts at bottomLimit.
 */
public class KLineChart extends BaseView implements
		IZoomable {

	protected float itemWidth;

	/**
	 * Both are static, so every KLineChart instance shares one visible range. That range is
	 * [displayFrom, displayEnd) of beans.
	 */
	public static int displayFrom = -1;
	protected ArrayList<KLineEntity> beans;

	public static int displayEnd = 0;

	protected float bottomLimit;
	private static float FONT_HEIGHT=0;
	// 底部Y轴文字起始x坐标
	private float ytextStartx;
	// 底部Y轴显示的最大值
	private float maxYText;
	// 底部Y轴显示的最小值
	private float minYText;
	// 存放macd数据实体
	protected List<MACD> macdEntitys = null;
	// 存放KDJ数据实体
	protected List<KDJ> kdjEntitys = null;
	// 存放RSI数据实体
	protected List<RSI> rsiList = null;

	protected Paint mPaint;
	
	/**
	 * Draws the three RSI lines over 6, 12 and 24 bars. Bars from up to 80 before displayFrom feed
	 * the loop, but only shown bars are stored and scaled.
	 */
	private void drawRSI(Canvas canvas) {
		float startx = left;
		float maxrsi = Float.MIN_VALUE, minrsi = Float.MAX_VALUE;
		rsiList = new ArrayList<RSI>();
		// 向前多取80个周期用于计算
		for (
				int i = displayFrom-80 < 0 ? 0 : displayFrom-80; i < displayEnd; i++) {
			// subList's end is exclusive, so each window holds the bars before i and not bar i
			// itself. At i = 0 every window is empty.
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
			// Only shown bars set the min and max, so the scale fits what is on screen.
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

			// The max maps to bottomLimit and the min to bottomLimit + bottomHeight. For example,
			// max 80, min 20, value 50 and bottomHeight 100 put the point 50 px below bottomLimit.
			float rsi1starty = bottomLimit + (maxrsi - rsi1val)
					/ (maxrsi - minrsi) * bottomHeight;
			float rsi2starty = bottomLimit + (maxrsi - rsi2val)
					/ (maxrsi - minrsi) * bottomHeight;
			float rsi3starty = bottomLimit + (maxrsi - rsi3val)
					/ (maxrsi - minrsi) * bottomHeight;

			// A smaller y is higher on screen, so this keeps the points from rising above the
			// pane's top edge.
			rsi1starty = rsi1starty > bottomLimit ? rsi1starty : bottomLimit;
			rsi2starty = rsi2starty > bottomLimit ? rsi2starty : bottomLimit;
			rsi3starty = rsi3starty > bottomLimit ? rsi3starty : bottomLimit;

			// The first point only stores a position. Each later point draws a segment back to the
			// previous one.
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
			// The test is strict, so only bars after displayFrom update K and D. The earlier loop
			// passes change nothing, and K and D start from 50 at the first stored bar.
			if (i > displayFrom) {
				List<KLineEntity> subentitys = beans
						.subList(i - 9 < 0 ? 0 : i - 9, i);
				for (KLineEntity item : subentitys) {
					float low = item.getLow();
					float high = item.getHigh();
					ln = low < ln ? low : ln;
					hn = high > hn ? high : hn;
				}
				rsv = ((close - ln) / (hn - ln)) * 100;
				// With a previous K of 50 and RSV 80, K = (100 + 80) / 3 = 60. D from 50 is then
				// (100 + 60) / 3 ≈ 53.33, and J = 180 − 106.67 ≈ 73.33.
				kValue = (2f * kValue + rsv) / 3f;
				dValue = (2f * dValue + kValue) / 3f;
				float jValue = 3f * kValue - 2f * dValue;
				ln = Float.MAX_VALUE;
				hn = Float.MIN_VALUE;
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
			// x moves before the first point is placed, so KDJ starts at left + itemWidth rather
			// than at left like RSI.
			startx += itemWidth;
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
		}
	}

	/**
	 * Draws MACD bars and the DIF and DEA lines around a zero line in the middle of the bottom
	 * pane.
	 */
	private void drawMACD(Canvas canvas) {
		float startx = left;
		float dif = 0f, dea9 = 0f, macd = 0f, ema12 = 0f, ema26 = 0f, difmax = Float.MIN_VALUE, difmin = Float.MAX_VALUE;
		macdEntitys = new ArrayList<MACD>();
		for (int i = displayFrom-80 < 0 ? 0 : displayFrom-80; i < displayEnd; i++) {
			KLineEntity entity = beans.get(i);
			float close = entity.getClose();
			// When at least 80 bars precede displayFrom, the first pass seeds both EMAs with that
			// close.
			if (i == displayFrom-80) {
				ema12 = ema26 = close;
			} else if (i == 0||i == displayFrom) {
				macdEntitys.add(new MACD(0f, 0f, 0f));
				ema12 = ema26 = close;
			}
			else {
				// This is an EMA with weight 2/13 (and 2/27 below). For example, a previous value
				// of 10 and a close of 13 give (110 + 26) / 13 ≈ 10.46.
				ema12 = (11f * ema12 + 2f * close) / 13f;
				ema26 = (25f * ema26 + 2f * close) / 27f;
				dif = ema12 - ema26;
				dea9 = ((8 * dea9 + 2 * dif) / 10f);
				macd = 2 * (dif - dea9);
				if (i > displayFrom) {
					macdEntitys.add(new MACD(macd, dif, dea9));
					difmax = DrawUtil.getMaxVal(difmax, dif, dea9, macd);
					difmin = DrawUtil.getMinVal(difmin, dif, dea9, macd);
				}
			}
		}
		// The larger magnitude becomes the scale for both signs, so positive and negative values
		// share one height per unit.
		float maxdif = Math.abs(difmax) > Math.abs(difmin) ? Math.abs(difmax)
				: Math.abs(difmin);
		double buttomitemHeight = (bottomHeight * 1.0 / 2.0);
		float maxdiftext = maxdif;
		maxYText = maxdif;
		minYText = difmin;
		mPaint.setColor(Y_TEXT_DEFALUT_COLOR);
		canvas.drawText(DataUtils.rahToStr(maxdiftext, 2, (short) -1),
				ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);

		// This is the zero line, halfway down the bottom pane.
		float macdStarty = (float) (mHeight - bottom - bottomHeight * 1.0 / 2.0);

		PointF difPoint = null,deaPoint = null;
		int count = 0;
		for (int i = displayFrom; i < displayEnd; i++) {
			MACD entity = macdEntitys.get(i-displayFrom);
			float m = entity.getMacd();
			float dif2 = entity.getDif();
			float dea2 = entity.getDea();
			mPaint.setColor(m > 0 ? K_RISE_COLOR : K_FALL_COLOR);

			// This reduces to |m| / maxdif × half the pane. With maxdif 0.5, m = −0.25 and a
			// half-height of 50, the bar runs 25 px below the zero line.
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
			List<Boolean> kds=new ArrayList<Boolean>();
			List<Boolean> pds=new ArrayList<Boolean>();
			List<Boolean> kks=new ArrayList<Boolean>();
			List<Boolean> pks=new ArrayList<Boolean>();
			
			// Only the emah* values are seeded on bar 0. h6, h12, d1 and the last* values start
			// from 0, so the first bar compares against zero.
			float emah6=0,emah12=0,emad1=0,h6=0,h12=0,d1=0,lasth6=0,lasth12=0,lastd1=0;
			boolean lastkd1=false,lastkk1=false,lastpd1=false,lastpk1=false;
			for(int i=0;i<beans.size();i++){
				KLineEntity bean=beans.get(i);
				
				// Weighted price: close 10, high 12 and low 8 give (30 + 12 + 8) / 5 = 10.
				Float jyj=(3f*bean.getClose()+bean.getHigh()+bean.getLow())/5f;
				jyjs.add(jyj);
				Float wmah6=ArithUtils.WMA(jyjs, i, 6);
				Float wmah12=ArithUtils.WMA(jyjs, i, 12);
				Float wmad1=ArithUtils.WMA(jyjs, i, 24);
				
				// Seeding with the first WMA keeps the EMA from starting at 0.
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
				// The signal fires only on the bar where the condition turns true, not on the bars
				// that follow.
				boolean kd= kd1&&!lastkd1?true:false;
				boolean kk1=h6<h12&&h12<d1&&h6<lasth6&&h12<lasth12&&d1<lastd1?true:false;
				boolean kk= kk1&&!lastkk1?true:false;
				boolean pd1=h6<lasth6&&h12<lasth12?true:false;
				boolean pd=pd1&&!lastpd1?true:false;
				boolean pk1=h6>lasth6&&h12>lasth12?true:false;
				boolean pk=pk1&&!lastpk1?true:false;
				
				// Each list gains exactly one entry per bar, keeping the four lists index-aligned
				// with beans for TFILTER.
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
			List<HashMap<String, Integer>> greens=ArithUtils.TFILTER(kks, pks);
			
			//绘制
			drawMetalIndexLine(reds, greens, canvas);
		}

		// 绘制AG指标点
		private void drawAG(Canvas canvas) {
			// With no bars there is nothing to compute or draw.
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
				// This is the percent position of the weighted price within the 88-bar range. With
				// a low of 10, a high of 20 and a price of 11 it is 10, which is below 11 and
				// flags a bottom.
				float wzx = (((jyj - bot1d) / (top1d - bot1d))) * 100f;
				// 位置线小于11拦截底部反弹点，位置线大于89拦截顶部下跌点
				wzxls.add(wzx < 11f ? true : false);
				wzxgs.add(wzx > 89f ? true : false);

				// 小时线拐点
				boolean buy_ag = false;
				boolean sel_ag = false;

				// A turn needs two earlier hourly values, so the first two bars never signal.
				if (i >= 2) {
					float hn = hourn;
					float h1 = ArithUtils.REF(hourns, i, 1);
					float h2 = ArithUtils.REF(hourns, i, 2);

					buy_ag = hn > h1 && h1 <= h2 ? true : false;
					sel_ag = hn < h1 && h1 >= h2 ? true : false;
				}
				// These must be appended before the COUNT calls below, which read up to index i.
				// COUNT == 1 then means this bar is the only turn in the last 8.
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
			List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks, pks);
			
			drawMetalIndexLine(reds, greens, canvas);
		}
		
		// 绘制AGV指标点，仅在METAL_15_INDEX为1时绘制
		private void drawAGV(Canvas canvas) {
			// Draws only when METAL_15_INDEX is 1. The body repeats drawAG step for step, so a
			// change to one needs the same change in the other.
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
}
