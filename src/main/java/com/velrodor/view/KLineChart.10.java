package com.velrodor.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import com.velrodor.entity.CDCJ;
import com.velrodor.entity.GSCD;
import com.velrodor.entity.JDFJ;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.SJTD;
import com.velrodor.util.ArithUtils;

import java.util.ArrayList;
import java.util.List;

// Draws the CDCJ, GSCD, JDFJ and SJTD indicator lines and markers on the chart,
// and builds their per-bar value lists.
public class KLineChart extends BaseView implements IZoomable{
    public static short DEFAULT_K_NUM = 60;
    /**
     * Static, so the visible range is shared by every chart instance. Bars from displayFrom up to,
     * but not including, displayEnd are visible.
     */
    public static int displayFrom = -1;
    public static int displayEnd = 0;
    protected Paint mPaint;
    protected ArrayList<KLineEntity> beans;
    private List<CDCJ> cdcjlist=null;
    private List<GSCD> gscdlist=null;
    private List<JDFJ> jdfjlist=null;
    private List<SJTD> sjtdlist=null;
    protected float itemWidth;
    protected float itemoffsetwidth;
    /**
     * CDCJ指标
     */
    private void drawCDCJ(Canvas canvas) {
        // Every list is rebuilt from all beans on each call, and cdcjlist is replaced, so it
        // always holds one entry per bar.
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
            // Seeding from bar 0 keeps the average from starting at 0.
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
                // Both averages start at the first close, so diff is 0 on bar 0.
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
            // Flags bars where the MACD difference is below -0.1 but above its signal line.
            if (diff < -0.1 && diff > dea) {
                jc = true;
            }
            jcs.add(jc);
            float yjx = ArithUtils.IFF(jc, 50 * 2, 50);
            float cjx = ArithUtils
                    .IFF((ArithUtils.CROSS(a1s, a4s, i) && a5 - a4 > 40 && jc),
                            50 * 2, 50);

            // With both flags at either 50 or 100: yj is 100 when jc holds alone, and cj is 100
            // when the full cross condition also holds. Otherwise each is 0.
            float yj = ArithUtils.IFF(yjx == 50 * 2 && cjx == 50, 50 * 2, 0);
            float cj = ArithUtils.IFF(yjx == 50 * 2 && cjx == 50 * 2, 50 * 2, 0);
            yjs.add(yj);
            cjs.add(cj);
            cdcjlist.add(new CDCJ(a,b,yj,cj));
        }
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
        // 4% headroom above the highest value, e.g. 12.00 becomes 12.48, so the 1.04 marker boxes
        // still fit.
        maxa = (float) ( maxa * 1.04);

        float rate =  bottomHeight / (maxa - mina);
        PointF apf = null, bpf = null;

        float startx =  left ;
        // Shifts every bar left so bar displayFrom lands at the left edge. With itemWidth 10 and
        // displayFrom 40, x is pulled back by 400. Earlier bars are still drawn, off the left
        // side.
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
            // Skips the first 20 bars, which is the MA window behind b.
            if (bpf != null&&i>20) {
                mPaint.setColor(Color.YELLOW);
                canvas.drawLine(bpf.x + itemoffsetwidth + (itemWidth / 2) - xValue, bpf.y, itemoffsetwidth + startx + itemWidth/2 - xValue,by, mPaint);
            }

            apf = new PointF( startx, ay);
            bpf = new PointF(startx, by);
            // Same condition as cjx above, recomputed from the stored lists. It marks the bar with
            // a red box from a up to 1.04 × a.
            if (ArithUtils.CROSS(a1s, a4s, i)
                    && a5s.get(i) - a4s.get(i) > 40
                    && jcs.get(i)) {
                mPaint.setColor(Color.RED);


                canvas.drawRect(new RectF(itemoffsetwidth + startx + itemWidth / 6 - xValue, apf.y, itemWidth / 6 * 5 + startx - xValue,(float) (hig - (av * 1.04 - mina) * rate)), mPaint);
            }
            // Yellow box from a up to 1.02 × a. It is drawn after the red one, so it covers its
            // lower part.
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
        // Each call recomputes over all bars and replaces gscdlist.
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
            // When the 18-bar high equals the low, the ratio would divide by zero. The previous q2
            // is reused instead.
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
            // Equals zq on a zq/dq cross whose previous dq is above 80. Otherwise it is 100, which
            // draws at the band's top.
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
            // When the condition holds, the value is the smaller of dq and zq.
            float cd = ArithUtils
                    .IFF(ArithUtils.REF_2(dzcros, i, 1)
                            && (dq > zq * 1.3), dq < zq ? dq : zq, 0);
            cds.add(cd);
            // Always 0.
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
        // Shadows the field. With DEFAULT_K_NUM 60 this is about 1.67 px.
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

            // Values map linearly from 0 at boty to 100 at bottomHeight above it. For example, 80
            // with bottomHeight 200 is 160 px up.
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
        // Each call recomputes over all bars and replaces jdfjlist.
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
            // A ratio of smoothed gains to smoothed absolute moves, in the range 0–100. It divides
            // by zero while closes have not yet changed.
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
            // kd marks rsi1 rising through 10, and z marks it falling through 90.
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
        // 100 / 2.0 / 100 is 0.5, so this is the band's vertical midline.
        float midH = (float) (mHeight - bottom
                - bottomHeight * (100 / 2.0 / 100));
        // sxH sits 0.4 of the band above the midline, which is where an RSI of 90 lands (top + 0.1
        // × bottomHeight); xxH likewise matches an RSI of 10. So the dashed guides line up with
        // the kd and z thresholds.
        float sxH = (float) ( midH - bottomHeight * 0.4);
        float xxH = (float) (midH + bottomHeight * 0.4);
        float hig = mHeight - bottom -  bottomHeight   ;
        mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
        for (int i = 0; i < rsi1s.size(); i++) {
            // Maps 0–100 into the band, with 100 at its top (hig) and 0 at its bottom. For
            // example, rsi 75 with bottomHeight 200 gives 50 px below the top.
            float rsi1h = (1 - rsi1s.get(i) / 100)  * bottomHeight;
            float rsi1y = rsi1h + hig;
            // Each line starts only after its period (6, 12, 24) of bars, to skip the warm-up
            // values.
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
                // Odd bars use a transparent colour, so alternating segments form a dashed line.
                if (i % 2 == 0) {
                    mPaint.setColor(Color.parseColor("#00ffff"));
                }

                // The dash runs from 1/8 of a bar past the previous x to 3/4 of a bar before the
                // current x. With itemWidth 16 it is 2 px long.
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
        // Each call recomputes over all bars and replaces sjtdlist.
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
            // rsv is updated only when the 9-bar range is nonzero. Otherwise it keeps the previous
            // bar's value.
            if (ArithUtils.HHV(hs, i, n) != ArithUtils.LLV(ls, i, n)) {
                rsv = ((bean.getClose() - ArithUtils.LLV(ls,
                        i, n)) / (ArithUtils.HHV(hs, i, n)-ArithUtils.LLV(ls, i, n)) * 100);
                rsvs.add(rsv);

            }
            // k is seeded from the first rsv, while d starts from 0.
            if (i == 0) {
                k = rsv;
            }
            k = ArithUtils.SMA(rsv, k, m1, 1);
            d = ArithUtils.SMA(k, d, m2, 1);
            float j = 3 * k - 2 * d;
            ks.add(k);
            ds.add(d);
            js.add(j);
            // The J extremes are tracked over every bar, for the vertical scale below.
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
            // The 60-bar averages of the 20-bar J high and low.
            float fx = ArithUtils.MA(j1s, i, 60);
            float jh = ArithUtils.MA(j2s, i, 60);
            // The midpoint between fx and jh.
            float  ph =  (fx - jh)/2 + jh;
            fxs.add(fx);
            jhs.add(jh);
            phs.add(ph);
            sjtdlist.add(new SJTD(k, d, j, fx, jh, ph));
        }
        PointF  kpf = null,dpf = null,jpf = null,phpf = null,fxpf=null,jhpf=null;
        float startx = left + itemoffsetwidth + itemWidth/2;
        float xValue = itemWidth * (displayFrom);
        // The scale comes from the J range over all bars, not just the displayed ones. With minj
        // -20 and maxj 120, each unit is bottomHeight/140 px.
        float rate =  bottomHeight / (maxj - minj);
        // Shifts the origin so that minj lands on the band's base and maxj lands bottomHeight
        // above it. Because maxj starts at 0, the scale always includes 0.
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
            // The 60-bar lines start after bar 60, the MA window behind fx and jh.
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
            // The width stays at BIG_STORKEWIDTH until the next bar resets it.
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
}
