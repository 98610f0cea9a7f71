package com.velrodor.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import com.velrodor.entity.BDTJ;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.QSLY;
import com.velrodor.entity.YJGZ;
import com.velrodor.util.ArithUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws three indicator panels in the bottom area of the chart from beans. Each draw method first
 * recomputes its whole series from all beans, then paints it.
 */
public class KLineChart extends BaseView implements IZoomable {
    protected ArrayList<KLineEntity> beans;

    protected float itemoffsetwidth;
    protected float itemWidth;
    /**
     * Static, so every instance of this chart shares one visible range. The QSLY drawing reads
     * from displayFrom up to, but not including, displayEnd, so it needs 0 <= displayFrom and
     * displayEnd <= beans.size().
     */
    public static int displayFrom = -1;
    public static int displayEnd = 0;

    private List<YJGZ> yjgzlist = null;
    private List<QSLY> qslylist = null;
    private List<BDTJ> bdtjlist = null;

    protected Paint mPaint;

    /**
     * Builds the three YJGZ series for every bar into yjgzlist, then draws all bars shifted so
     * that bar displayFrom sits at the left edge.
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
            // On the first bar the running SMA state is seeded with the first input. Otherwise the
            // smoothing would start from 0 and drag the early values toward it.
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
            // var7 is passed to IFF as a flag and multiplies var8 below.
            float var7 = ArithUtils.IFF(ArithUtils.MA(cs, i, 58), 1, 0);
            if (i==0) {
                var8temp = ArithUtils.IFF(l <= var5, (2 * var6 + var4) / 2, 0);
            }
            var8temp = ArithUtils.EMA(ArithUtils.IFF(l <= var5, (2 * var6 + var4) / 2, 0), var8temp, 3);
            float var8 = var8temp / 618 * var7;
            // Caps the bar value at 100, so the bar never rises above the top of the panel.
            float nl = ArithUtils.IFF(var8 > 100.0f, 100.0f, var8);
            nls.add(nl);
            //市价
            float hhv55 = ArithUtils.HHV(hs, i, 55);
            float llv55 = ArithUtils.LLV(ls, i, 55);
            float sj;
            // Reads 100 at the 55-bar low and 0 at the 55-bar high. With high 20, low 10 and close
            // 12, this gives 80. When the range is zero, the previous value is reused instead of
            // dividing by zero.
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
            // Reads 0 at the 34-bar low and 100 at the high. With close 15 and range 10..20, this
            // gives 50.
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
            // j can leave the 0..100 range, because it is 3k - 2d. The curve drawn from it can
            // therefore go past the panel edges.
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
        // Subtracted from every x so that bar displayFrom lands at left. With itemWidth 10 and
        // displayFrom 50, that is 500 pixels.
        float xValue = itemWidth * ( displayFrom);
        //市价的起始位置
        float ssH = mHeight - bottom - bottomHeight;
        float xsH = mHeight - bottom;
        for (int i = 0; i < sjs.size(); i++) {
            float sjv = sjs.get(i);
            // Maps 100 to the top of the panel (ssH) and 0 to its bottom. With a value of 25 and
            // bottomHeight 200, the point sits 150 below the top.
            float sjh = (100 - sjv) / 100 * bottomHeight;
            float sjy = ssH + sjh;
            // Each segment joins the previous bar's point to this one. Segments up to bar 35 are
            // skipped.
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
            Shader mShader = new LinearGradient(itemoffsetwidth + startx - xValue, drawy,
                    itemWidth + startx - xValue, stopY,
                    0xfffffF00, 0xffff0000, Shader.TileMode.MIRROR);
            // The shader is cleared right after the fill so that the following lines are drawn in
            // their solid colors.
            mPaint.setShader(mShader);
            canvas.drawRect(new RectF(itemoffsetwidth + startx - xValue, drawy,
                    itemWidth + startx - xValue, stopY), mPaint);
            mPaint.setShader(null);
            if (xsxpf != null) {
                mPaint.setStrokeWidth(SMALL_STORKEWIDTH);
                mPaint.setColor(Color.parseColor("#ff0000"));
                canvas.drawLine(xsxpf.x - xValue, xsH, startx - xValue, xsH, mPaint);
            }
            // These are stored only after drawing, so the next iteration connects to this bar.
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
     * Builds the QSLY series for every bar into qslylist, then draws only the visible range.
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
            // The difference is multiplied by 100 so that small price gaps still give visible bar
            // heights.
            diffup = (ema12 - ema26) * 100;
            if (i==0) {
                deaup = diffup;
            }
            deaup = ArithUtils.EMA(diffup, deaup, 7);
            diffups.add(diffup);
            deaups.add(deaup);
            // 1 only when diffup crosses up through deaup at or below zero.
            float greenbuy = ArithUtils.IFF(ArithUtils.REF(diffups, i, 1) < ArithUtils.REF(deaups, i, 1)
                            && diffup >= deaup && diffup <= 0f, 1, 0);
            // 1 only when diffup crosses down through deaup above zero.
            float yellowsale = ArithUtils.IFF(ArithUtils.REF(diffups, i, 1) > ArithUtils.REF(deaups, i, 1)
                            && diffup <= deaup && diffup > 0f, 1, 0);
            float blue = deaup;
            float green = ArithUtils.IFF(diffup <= 0f && diffup <= deaup, diffup, 0);
            float yellow = ArithUtils.IFF(diffup > 0f && diffup >= deaup, diffup, 0);
            qslylist.add(new QSLY(greenbuy, yellowsale, blue, yellow, green));
        }
        // Min and max start at 0, so the scale always contains the zero line even when every value
        // has the same sign.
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

        // Scale example: min -2, max 6 and bottomHeight 160 give a rate of 20.
        float rate = bottomHeight / (max - min);

        PointF midpf = null;
        float startx = left - 0;
        // min is never positive, so the zero line sits -min*rate above the panel bottom. In the
        // example above, that is 40 pixels.
        float zero = (mHeight - bottom) + min * rate;
        // startx begins at left without a shift, because this loop itself starts at displayFrom.
        for (int i = displayFrom; i < displayEnd; i++) {
            mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
            mPaint.setColor(Color.parseColor("#00ffff"));
            if (midpf != null) {
                canvas.drawLine(midpf.x, midpf.y, startx, zero, mPaint);
            }

            float diff = diffups.get(i).floatValue();
            float diffy = diff * rate;
            // Negative values extend downward from the zero line, because zero - diffy is then
            // greater than zero.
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

            // The dea bar covers the same x span and is painted after, so it overlaps the diff
            // bar.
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
         * Builds the BDTJ series for every bar into bdtjlist, then draws them.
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
                // dqt stays 0 until 18 bars exist to fill the 18-bar window.
                if (i > 17) {
                    var1 = ArithUtils.LLV(ls, i, 18);
                    float var2 = ArithUtils.HHV(hs, i, 18);
                    // At bar 18 the EMA state is seeded with the first raw value. A flat window
                    // has no range, so it feeds 0 instead of dividing by zero.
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
                // On bar 0 only the state is seeded, and djt stays 0. From bar 1 onward, djt
                // blends 0.618 of the previous dqt with 0.382 of the current one.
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
            // midH is value 50. ssH and xsH sit 30% of the panel height above and below it, which
            // are the levels 80 and 20.
            float midH = (float) (mHeight - bottom - bottomHeight * 1.0 / 2);
            float ssH = (float) (midH - bottomHeight * 0.3);
            float xsH = (float) (midH + bottomHeight * 0.3);
            float hig= mHeight - bottom - bottomHeight;
            for (int i = 0; i < dqts.size(); i++) {
                // Maps 100 to the panel top (hig) and 0 to its bottom.
                float redh = (1 - dqts.get(i) / 100) * bottomHeight;
                float redy = hig+redh;
                // Lines up to bar 19 are skipped, because those values come from the 0 filler and
                // the seeding.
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
                // The midline is transparent except on even bars and the last bar, which gives it
                // a dashed look.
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

}
