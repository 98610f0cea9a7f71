package com.velrodor.view;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.LHTX;
import com.velrodor.entity.MA;
import com.velrodor.entity.QNBY;
import com.velrodor.entity.XLZS;
import com.velrodor.util.ArithUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图，实现缩放接口
 */
public class KLineChart extends BaseView implements IZoomable {

	// K线图的最高价
	protected static float highprice = Float.MIN_VALUE;;
	// K线图的最低价
	protected static float lowprice = Float.MAX_VALUE;;

	protected Paint mPaint;

	protected float itemWidth;// 每个蜡烛的宽度

	protected ArrayList<KLineEntity> beans;

	/**
	 * These are static, so every chart instance shares one visible window and bar count.
	 */
	public static short DEFAULT_K_NUM = 60;// 每屏幕展现的k线数
	public static int displayFrom = -1;// 从哪个数开始
	public static int displayEnd = 0;// 从哪个数结束

	protected ITouchable.OnViewTouchListener onViewTouchListener;
	protected IZoomable.OnBtnClickListener onBtnClickListener;
	protected IZoomable.OnSlipGetDataListerer onSlipGetDataListerer;
	private IZoomable.OnScrossListener onScrossListener;


	private List<XLZS> xlzslist=null;
	private List<QNBY> qnbylist=null;
	private List<LHTX> lhtxlist=null;


	/**
	 * 画XLZS指标
	 */
	private void drawXLZS(Canvas canvas){
		List<Double> mids=new ArrayList<Double>();
		List<Double> counts=new ArrayList<Double>();
		List<Boolean> comps=new ArrayList<Boolean>();
		xlzslist=new ArrayList<XLZS>();
		double lastmid=0;
		double count=0;
		for(int i=0;i<beans.size();i++){
			KLineEntity bean=beans.get(i);
			// Weighted price with close counted three times; e.g. close 10, low 9, high 11 gives
			// (30+9+11)/5 = 10.
			double mid=(bean.getClose()*3+bean.getLow()+bean.getHigh())/5f;
			mids.add(mid);
			if(i>0){
				if(mid>lastmid){
					comps.add(true);
				}else{
					comps.add(false);
				}
				// comps holds one entry per bar from bar 1, so index i-1 is the comparison for bar
				// i. The result is scaled to a percentage of 12; e.g. 6 gives 50. Bar 0 keeps
				// count 0 because it has no previous mid.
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
		// Shifts every point left by the bars before displayFrom so the first visible bar lands at
		// left; e.g. itemWidth 10 and displayFrom 80 give 800 px.
		float xValue=itemWidth*displayFrom;
		float midH=(float) (mHeight-bottom-bottomHeight*1d/2f);
		float sxH=(float) (midH-bottomHeight*0.3);
		float xxH=(float) (midH+bottomHeight*0.3);
		float ssH=mHeight-bottom-bottomHeight;
		float xsH=mHeight-bottom;
		for(int i=0;i<counts.size();i++){
			double v=counts.get(i);
			// Maps the 0..100 value into the bottom band, with 100 at ssH and 0 at xsH; e.g.
			// bottomHeight 100 and v 75 give h 25, so y = ssH + 25.
			double h=(100-v)/100f*bottomHeight;
			double y=h+(ssH);
			if(zxjpf!=null&&i>12){
				mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
				mPaint.setColor(Color.parseColor("#ffff00"));
				canvas.drawLine(zxjpf.x-xValue,zxjpf.y,startx-xValue,(float) y,mPaint);
			}
			if(middlepf!=null){
				// Color 0 is fully transparent, so odd bars leave a gap and even bars draw white,
				// giving a dashed 50 line.
				mPaint.setColor(0);
				mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
				if(i%2==0){
					mPaint.setColor(Color.WHITE);
				}
				canvas.drawLine(middlepf.x-xValue+itemWidth/8f,midH,startx-xValue-itemWidth/4f*3,midH,mPaint);
			}
			if(sxpf!=null){
				// Same transparent-on-odd-bars pattern, so the 80 line is dashed yellow.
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
			// Points are stored after drawing, so each segment joins the previous bar to the
			// current one.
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
			// Weighted price; e.g. low 9, close 10, open 10, high 11 gives (9+30+10+11)/6 = 10.
			float a=(bean.getLow()+c*3+bean.getOpen()+bean.getHigh())/6f;
			as.add(a);
			float x=ArithUtils.WMA(as,i,20);
			// cb carries the previous EMA value across iterations and starts at 0.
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
		// Small lead-in offset that shrinks as more bars are shown; with 60 bars it is about 1.67
		// px.
		float itemoffsetwidth = (100) / (DEFAULT_K_NUM * 1f);
		float startx=left+itemoffsetwidth+itemWidth / 2f;
		float xValue=itemWidth*displayFrom;
		for(int i=0;i<k1s.size();i++){
			float k1v=k1s.get(i);
			float k2v=k2s.get(i);
			float ddv=dds.get(i);
			float cbv=cbs.get(i);
			float mv=ms.get(i);
			// Price to y inside the top area: highprice maps to 0 and lowprice to topHeight; e.g.
			// high 20, low 10, topHeight 200 and value 15 give 100.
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
			// The cb line is held back for the first 46 bars while its EMA still reflects the 0
			// start.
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
			// The previous bar's high and low are appended before lasth and lastl are updated, so
			// the 6-bar extremes never include the current bar. Index 0 holds 0 rather than a
			// price.
			lasths.add(lasth);
			lastls.add(lastl);
			float tpmz=ArithUtils.HHV(lasths,i,6);
			float tpmd=ArithUtils.LLV(lastls,i,6);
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
			// Segments start after bar 6, once the leading 0 entry has left the 6-bar window.
			if(tpmzpf!=null&&tpmdpf.y<=top+topHeight&&tpmzpf.y>=top&&i>6){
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



	@Override
	public void zoomIn() {
		// Never fewer than 20 bars. displayFrom moves forward only when the count was not clamped:
		// 4 bars in landscape, 8 otherwise.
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

	@Override
	public void zoomOut() {
		DEFAULT_K_NUM += 8;
		if (LANDSCAPE) {
			displayFrom -= 4;
		} else {
			displayFrom -= 8;
		}
		// displayFrom is never allowed below 80.
		if (displayFrom < 80) {
			displayFrom = 80;
		}
		if (displayEnd > beans.size()) {
			// When the window runs past the data, the count becomes the bars left after
			// displayFrom, narrowed to short.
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
