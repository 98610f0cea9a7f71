package com.velrodor.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import com.velrodor.activity.StockHelper;
import com.velrodor.entity.BDTJ;
import com.velrodor.entity.BIAS;
import com.velrodor.entity.CDCJ;
import com.velrodor.entity.CPFKX;
import com.velrodor.entity.GFGS;
import com.velrodor.entity.GSCD;
import com.velrodor.entity.JDFJ;
import com.velrodor.entity.KDJ;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.LHTX;
import com.velrodor.entity.MACD;
import com.velrodor.entity.QNBY;
import com.velrodor.entity.QSLY;
import com.velrodor.entity.RSI;
import com.velrodor.entity.SJTD;
import com.velrodor.entity.VOL;
import com.velrodor.entity.XLZS;
import com.velrodor.entity.YJGZ;
import com.velrodor.entity.YSZF;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;
import java.util.List;

/*
 * Draws the text labels for the indicator rows and the main-chart rows,
 * using the values at the touched or latest point.
 */
public class KLineChart extends BaseView implements IZoomable {
	/**
	 * Shared by every instance because it is static. Cases 6 to 14 and the main-chart labels add
	 * it to the touched index, so with its starting value of -1 they read one element earlier.
	 */
	private int grouptype;
	protected Paint mPaint;
	/**
	 * Static, so every chart uses one font height for placing its label rows.
	 */
	private static float FONT_HEIGHT = 0;
	public static int displayFrom = -1;
	protected KLineEntity currEntity; // 当前触摸点的实体
	private int setcode;
	protected List<MACD> macdEntitys = null;
	protected List<KDJ> kdjEntitys = null;
	protected List<RSI> rsiList = null;
	protected List<Float> ccilist = null;
	protected List<VOL> vollist = null;
	protected List<BIAS> biaslist = null;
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
	private float MSG_BOX_WIDTH = 0;
	private boolean showvolma1 = false;
	private boolean showvolma2 = false;

	/**
	 * Draws the label line of indicator row index at pointIndex. Indices 0 to 14 pick an indicator
	 * here; any other value falls through to the main-chart labels. Each case clamps an index past
	 * the end to the last element; a list that is empty returns with nothing drawn.
	 */
	private void getIndexStr(int index, int pointIndex, Canvas canvas) {
		int type = 2;
		// these data sets have no volume row, so show MACD instead
		if (setcode == 9 || setcode == 10
				|| setcode == 11
				|| setcode == 12) {
			if (index == 0) {
				index = 1;
			}
		}
		// With the crosshair shown in landscape and the message box on the left, the text starts
		// at the box width, so the box does not cover it.
		float startx = left;
		if (touchPoint != null && SHOW_CROSS && LANDSCAPE && SHOW_LEFT) {
			startx = MSG_BOX_WIDTH;
		}
		// Places the label just below the main chart area, at the top of the indicator row.
		float y = top + topHeight + FONT_HEIGHT / 2;
		// Only the break paths reach the NORMAL reset at the end; every early return leaves the
		// paint bold.
		mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		switch (index) {
		case 0:
			if (vollist == null || vollist.isEmpty()) {
				return;
			}
			// Only an index past the end is clamped, so a touch beyond the last bar shows the last
			// values.
			if (vollist.size() <= pointIndex) {
				pointIndex = vollist.size() - 1;
			}
			// A moving average stays "--" unless its show flag is set.
			String volma1 = "--";
			String volma2 = "--";
			// Groups 1, 2 and 4 show the averages as whole volumes. Other groups show the average
			// divided by 100, formatted as an amount.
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
			DrawUtil.drawStyleText(mPaint, getContext(), R.string.rsi_text,
					canvas, startx, y, xWidth, 6, 12, 24, rsi.getRsi1(),
					rsi.getRsi2(), rsi.getRsi3(), COLOR1, COLOR2, COLOR3, 6,
					12, 24);
			break;
		case 4:
			// Unlike cases 0 to 3, there is no null check from here on, so these lists must be
			// non-null before this is called.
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
			// These lists are read from the start of the full series, so the visible-window index
			// is shifted by displayFrom. With displayFrom 20 and a touch at 3, element 23 is read.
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
			float  zxj = xlzs.getZxj();
			float  rate = xlzs.getRate();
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
			getMainIndexStr(index, pointIndex, startx, canvas);
		}
		mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	/**
	 * Draws the main-chart label line above the chart, chosen by StockHelper.METAL_MAIN_K_INDEX.
	 * The METAL_15_INDEX labels after the switch are drawn on every path except the early returns
	 * for empty lists.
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
			// Direction comes from the next point when there is one, otherwise from the point
			// itself. With size 5, index 3 reads element 4, and index 4 reads element 4.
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
			 // A touch adds the bar's date, so currEntity must be set whenever touchPoint is.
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
						boolean isred = yszf.isRed();
						boolean isgreen = yszf.isGreen();
						String cysStr = "";
						// If both flags are set, green wins because it is checked second. If
						// neither is set, the text is empty and the color is 0.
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
			// The MA line is drawn only when no METAL_15_INDEX label is selected, since those
			// labels are drawn below.
			if(StockHelper.METAL_15_INDEX >= 0){
				break;
			}
			getMaStr( canvas,startx);
			break;
		}
		// Values 0 to 7 draw the metal labels. When METAL_MAIN_K_INDEX is 1, getMetalStr runs
		// twice.
		switch (StockHelper.METAL_15_INDEX) {
		case 0: case 1:case 2:case 3:case 4:case 5:case 6:case 7:
			getMetalStr(canvas, startx);
			break;
		default:
			break;
		}
	}

	

	
}
