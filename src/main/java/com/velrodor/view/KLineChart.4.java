package com.velrodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import com.velrodor.entity.BOLL;
import com.velrodor.entity.CR;
import com.velrodor.entity.DMI;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.MTM;
import com.velrodor.entity.ROC;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * k线技术指标画图
 */
public class KLineChart extends BaseView implements IZoomable {

	private static float FONT_HEIGHT = 0.0F;

	private String tag = "KLineChart";

	/**
	 * 数据起始索引
	 */
	public static int displayFrom = -1;
	/**
	 * 数据结束索引
	 */
	public static int displayEnd = 0;

	protected ArrayList<KLineEntity> beans;
	private int grouptype;
	private int setcode;

	// 最大和最小值
	private float maxYText;
	private float minYText;

	private Context mcontext;
	/**
	 * 当前指标
	 */
	public int CURRINDEX = 0;
	protected float bottomLimit;
	protected float itemWidth;
	/**
	 * 基础画笔
	 */
	protected Paint mPaint;

	private float ytextStartx;

	private List<CR> crlist = null;
	private List<DMI> dmilist = null;
	private List<MTM> mtmlist = null;
	private List<ROC> roclist = null;
	private List<BOLL> bolllist = null;

	public void drawIndicators(Canvas canvas) {
		
		Log.d(tag, "画指标");
		
		// Each indicator routine changes only the color of the shared paint, so the stroke width
		// is reset here before any of them run.
		mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
		// 除 10、11、12 外的市场只支持 0~5 号指标，其余回退到 MACD
		if (setcode != 10 && setcode != 11
				&& setcode != 12 && CURRINDEX < 15 && CURRINDEX > 5) {
			CURRINDEX = 1;
		}
		switch (CURRINDEX) {
		case 0:// 量
			
			// An analytics event is sent on every redraw of indices 0 to 4. The grouptype picks
			// which event is sent, and values outside 0..6 send none. Indices 5 and up send no
			// event.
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
			// Only bars with i >= 21 get a band, computed from the 20 bars before i (bar i itself
			// is excluded). For i = 21, that is bars 1..20.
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
		// The maximum label sits one font height below bottomLimit, at the top of the indicator
		// panel.
		canvas.drawText(DataUtils.rahToStr(max, 2, (short) -1), ytextStartx, bottomLimit + FONT_HEIGHT, mPaint);
		// The x position comes from the list index j, not the bar index i, so the first stored
		// band is always drawn at left.
		for (int j = 0; j < bolllist.size(); j++) {
			boll = bolllist.get(j);
			// Maps max to bottomLimit and min to bottomLimit + bottomHeight. With max 10, min 0
			// and bottomHeight 100, a value of 7.5 lands at bottomLimit + 25.
			bollheight = bottomLimit + (max - boll.getBollval()) / (max - min)
					* bottomHeight;
			upheight = bottomLimit + (max - boll.getUpper()) / (max - min)
					* bottomHeight;
			lowheight = bottomLimit + (max - boll.getLower()) / (max - min)
					* bottomHeight;

			// The first entry only records its position; every later entry draws a segment back to
			// the previous one.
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
		float startx = left;
		float max = Float.MIN_VALUE;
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
		// Starts up to 80 bars before the visible range so the moving average already has history
		// at displayFrom. It is clamped to 0, so a displayFrom of -1 or less than 80 starts at bar
		// 0. For displayFrom = 100, the loop runs from 20.
		for (int i = (displayFrom - cnt >= 0 ? displayFrom - cnt : 0); i < displayEnd; i++) {
			rocval = 0.0f;
			// Needs i >= 13 so that bar i - 12 exists. Earlier bars plot 0 and add nothing to the
			// average list.
			if (i - 12 > 0) {
				rocval = DrawUtil.getROC(beans.get(i).getClose(),
						beans.get(i - 12).getClose());
				rocmalist.add(rocval);
			}
			if (i >= displayFrom) {
				rocma = 0.0f;
				// The average is taken only once more than six values exist, and it covers the
				// last six. Until then the MA line plots 0.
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
		float startx = left;
		float max = Float.MIN_VALUE;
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
			// Same 12-bar lookback and six-value average as the rate-of-change chart above.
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
		// Plots pdi, mdi and two smoothed lines derived from their spread. Results are rebuilt
		// into dmilist on each call.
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
			// Needs i >= 16: the 14 bars before i plus bar i - 15 as the reference close, high and
			// low. Below that, pdi and mdi plot as 0.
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
				if (adxlist.size() > 6) {
					adxma = DrawUtil.getMA(adxlist.subList(adxlist.size()
							- 6, adxlist.size()),
							6);
					// adxr adds the 6-value average to adxlist's entry six back from the end,
					// which is the oldest value in that same window. For a size of 10, entries
					// 4..9 are averaged and entry 4 is added.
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
		// Plots CR with its 10-, 20- and 30-period averages. Results are rebuilt into crlist on
		// each call.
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
			// CR needs bar i - 27 as a reference, so it starts at i = 27 and uses bars i - 26 .. i
			// - 1. Earlier bars in the visible range plot 0. The three average lists only grow
			// once crvals holds at least 10, 20 or 30 values.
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
}
