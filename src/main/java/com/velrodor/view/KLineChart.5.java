package com.velrodor.view;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import com.velrodor.entity.BIAS;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.OBV;
import com.velrodor.entity.PSY;
import com.velrodor.entity.VOL;
import com.velrodor.entity.VR;
import com.velrodor.entity.WR;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared between the indicator panels. The indicator lists are rebuilt on every draw
 * and hold one entry per visible item, except wrlist, which holds only the items where both WR
 * values are nonzero.
 */
public class KLineChart extends BaseView implements IZoomable {

	protected List<PSY> psylist = null;
	protected List<Float> ccilist = null;
	protected List<VOL> vollist = null;
	protected List<WR> wrlist = null;
	protected List<BIAS> biaslist = null;
	protected List<VR> vrlist = null;
	private List<OBV> obvlist = null;
	/**
	 * Whether the 5-period volume average line has enough data to be drawn
	 */
	private boolean showvolma1 = false;
	/**
	 * Whether the 10-period volume average line has enough data to be drawn
	 */
	private boolean showvolma2 = false;

	/**
	 * This is static, so it is shared by every chart and kept between draws. drawVol feeds it back
	 * into DrawUtil.getMaxVal, so a draw starts from the value the last draw left.
	 */
	protected static float mVol = Float.MIN_VALUE;
	/**
	 * The visible window is the half-open range [displayFrom, displayEnd) of beans. It is static,
	 * so every chart instance reads the same window.
	 */
	public static int displayFrom = -1;
	public static int displayEnd = 0;
	protected float itemoffsetwidth;
	protected float itemWidth;
	protected Paint mPaint;
	protected ArrayList<KLineEntity> beans;
	protected float bottomLimit;
	private int setcode;
	private float ytextStartx;
	private int grouptype;
	private float minYText;
	private float maxYText;
	private static float FONT_HEIGHT = 0.0F;

	/**
	 * OBV is computed from up to 80 items before displayFrom, so the 30-period average has history
	 * at the first visible item. Only visible items are stored and plotted.
	 */
	private void drawOBV(Canvas canvas) {
		float startx = left;
		float obvmax = Float.MIN_VALUE;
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
			// When start is 0 or 1 no OBV is computed and every value stays 0. Otherwise the OBV
			// runs over beans[start, i), anchored at the close just before start.
			if (start - 1 > 0) {
				obvval = DrawUtil.getOBV(beans.subList(start, i), beans
						.get(start - 1).getClose());
			}
			obvmalist.add(obvval);
			// Items before displayFrom only feed the average history and are not plotted.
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
			// Maps a value to y, with max at bottomLimit and min at bottomLimit + bottomHeight.
			// For example, max 100, min 0, value 25 and bottomHeight 200 give y = bottomLimit +
			// 150.
			float obvheight = bottomLimit + (obvmax - obv.getObvval()) / (obvmax - obvmin) * bottomHeight;
			float maheight = bottomLimit + (obvmax - obv.getObvma()) / (obvmax - obvmin) * bottomHeight;
			// Each segment joins the previous point to this one, so the first item only sets the
			// start point.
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
			// VR needs the 26 items ending at i plus the close at i-26, so it starts at index 26.
			// Only computed values enter vrmalist, so the 6-period average never mixes in the zero
			// placeholders.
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
	 * The arguments are unboxed for the comparison, so a null element throws NullPointerException.
	 */
	private float getMinVal(float minval, Float... args) {
		for (Float item : args) {
			if (item < minval) {
				minval = item;
			}
		}
		return minval;
	}

	private void drawBIAS(Canvas canvas) {
		float startx = left;
		KLineEntity entity = null;
		float biasmax = Float.MIN_VALUE;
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
			// For these group types the value from getZjs replaces the close, except when setcode
			// is 9 to 12.
			if ((grouptype == 1
					|| grouptype == 4 || grouptype == 2)
					&& (setcode != 9
							&& setcode != 10
							&& setcode != 11 && setcode != 12)) {
				close = entity.getZjs();
			}
			// Each window is subList(i-n+1, i+1), which is the n items ending at i. The bias
			// variables live outside the loop and stay 0 until i reaches the period.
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
			// This keeps lines from rising above the top of the panel. The negated test also
			// catches NaN, which any comparison treats as false.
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
					// A zero value marks a period with no data yet. Its segment is skipped, but
					// its point is still recorded below.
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
			// Items with a zero WR value are dropped, so later items shift left and the list index
			// does not follow beans.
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
			// The label is drawn before the loop below updates mVol, so it shows the value from
			// before this draw. Other group types pass mVol divided by 100 to amount2Str.
			canvas.drawText(DataUtils.formatVolStr2((int)mVol, 2), ytextStartx, bottomstartY + FONT_HEIGHT, mPaint);

		} else {
			canvas.drawText(
					DataUtils.amount2Str(mVol / 100, 2),
					ytextStartx, bottomstartY + FONT_HEIGHT, mPaint);
		}
		vollist = new ArrayList<VOL>();
		List<Float> volAll = new ArrayList<Float>();
		// The volume history is seeded with up to 80 earlier items, so the 5- and 10-period
		// averages can exist at the first visible bar.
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
				// These flags are only ever set to true here.
				showvolma1 = true;
				volma1 = DrawUtil.getMA(
						volAll.subList(volAll.size() - 5, volAll.size()), 5);
			}
			if (volAll.size() >= 10) {
				showvolma2 = true;
				volma2 = DrawUtil.getMA(
						volAll.subList(volAll.size() - 10, volAll.size()), 10);
			}
			// The cast to long drops the fractional part of the scale.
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
			// A flat item (open == close) uses the rise colour.
			if (open > close) {
				mPaint.setColor(K_FALL_COLOR);
			} else if (open < close) {
				mPaint.setColor(K_RISE_COLOR);
			} else if (open == close) {
				mPaint.setColor(K_RISE_COLOR);
			}

			// This gives the empty fraction above the bar. For example, mVol 1000, volume 250 and
			// bYHeight 120 give ratevol 0.75, so the bar top is 90 below bottomLimit.
			float ratevol = (float) (1f - 1f * volume / (mVol * 1f));
			float volstartY = (float) (bYHeight * ratevol);

			// The left edge is inset by itemoffsetwidth, which leaves a gap between bars.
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
				// A segment is skipped when either end sits at the panel bottom, meaning an
				// average of 0, so the warm-up zeros are not joined.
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

		float startx = left;
		float ccimax = Float.MIN_VALUE;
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

			// Removing the oldest value keeps a sliding window of exactly 14 typical prices.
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
			// A zero CCI advances x without updating cciPoint, so the next line bridges from the
			// last nonzero point.
			if (cci == 0.0F) {
				startx += itemWidth;
				continue;
			} else {
				stopy = bottomLimit + (ccimax - cci) / (ccimax - ccimin)
						* bottomHeight;
			}
			// This clamps to the panel top and also catches NaN.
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
			// psycount counts iterations from `from`, so i-12 is never below `from` and
			// beans.get(i-12) stays in range. psy keeps its last value between iterations.
			if (psycount > 12) {
				psy = DrawUtil.getPSY(
						beans.subList(i - 12 + 1, i + 1),
						beans.get(i - 12).getClose(), 12);
				plist.add(psy);
			}
			psycount++;
			if (i < displayFrom)
				continue;
			// More than 6 values are needed before the 6-period average of the latest PSY values
			// is taken.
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

}
