package com.velrodor.view;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import com.velrodor.entity.CPFKX;
import com.velrodor.entity.GFGS;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.YSZF;
import com.velrodor.metal.R;
import com.velrodor.util.ArithUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Draws indicator overlays. Price scaling uses the static lowprice and highprice, and the visible
 * range uses the static displayFrom and displayEnd, so every instance shares them.
 */
public class KLineChart extends BaseView implements IZoomable {

    protected Paint mPaint;
    public static short DEFAULT_K_NUM = 60; // 屏幕可以显示多少个k线数据

    List<HashMap<String, Integer>> redtexts;
    List<HashMap<String, Integer>> greentexts;
    private List<YSZF> yszflist = null;
    private List<CPFKX> cpfkxlist = null;
    private List<GFGS> gfgslist = null;

    // 股票所有数据
    protected ArrayList<KLineEntity> beans;
    // 每个k线的宽度，如果要放大或缩小，直接修改这个值,此值跟屏幕显示有多少个k线有关系
    protected float itemWidth;
    protected float itemoffsetwidth;
    // 当前K线的最小值是多少,用于计算坐标
    protected static float lowprice = Float.MAX_VALUE;
    // 当前K线的最大值是多少,用于计算坐标
    protected static float highprice = Float.MIN_VALUE;
    // 开始显示的index
    public static int displayFrom = -1;
    // 最后一屏显示的index
    public static int displayEnd = 0;

    /**
     * Draws one line per index pair, with an arrow at each end. Red pairs rise from a low to a
     * high, and green pairs fall from a high to a low.
     */
    private void drawMetalIndexLine(List<HashMap<String, Integer>> redlist, List<HashMap<String, Integer>> greenlist, Canvas canvas) {
        // Rebuilt on every call. Every start/end pair from the input is recorded, including pairs
        // skipped below as off-screen.
        redtexts = new ArrayList<HashMap<String, Integer>>();
        greentexts = new ArrayList<HashMap<String, Integer>>();
        float x1 = getResources().getDimension(R.dimen.index_row_x1);
        float x2 = getResources().getDimension(R.dimen.index_row_x2);
        float y1 = getResources().getDimension(R.dimen.index_row_y1);
        float y2 = getResources().getDimension(R.dimen.index_row_y2);
        // This local shadows the field itemoffsetwidth, which drawGFGS uses. With DEFAULT_K_NUM at
        // 60 it is 100 / 60.0, about 1.67 px.
        final float itemoffsetwidth = 100 / (KLineChart.DEFAULT_K_NUM * 1.0f);
        float startx = left;// 初始x左边
        float num = highprice - lowprice;// 最大值和最小值的差值
        int tYheight = topHeight;// k线区域实际高度

        mPaint.setStrokeWidth(BIG_STORKEWIDTH);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        if (redlist != null && redlist.size() > 0) {
            for (int i = 0; i < redlist.size(); i++) {
                // Each map must hold both "start" and "end". A missing key unboxes null and throws
                // NullPointerException.
                int start = redlist.get(i).get("start");
                int end = redlist.get(i).get("end");
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("start", start);
                map.put("end", end);
                redtexts.add(map);
                if (start < KLineChart.displayFrom || start >= KLineChart.displayEnd) {
                    continue;
                }
                // Only pairs with displayFrom <= start < end < displayEnd are drawn. A pair whose
                // end is not after its start is never drawn.
                if (end <= start || end >= KLineChart.displayEnd) {
                    continue;
                }
                // Red pairs run from the start bar's low to the end bar's high. For example, with
                // lowprice 10, highprice 20, topHeight 200 and a low of 15, starty is top + 200 -
                // 0.5 * 200 = top + 100.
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
     * Computes the 6-, 12- and 48-bar weighted averages for every bar, keeps them in yszflist,
     * then joins consecutive points.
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
            // Weighted price. For example, with close 10, low 9 and high 11, it gives (30 + 9 +
            // 11) / 5 = 10. It is added before the WMA calls, so each average includes bar i.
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
            // The constructor takes qs before jy.
            yszflist.add(new YSZF(dp, qs, jy, red, green));
        }
        float startx = left;// 初始x左边
        PointF pfdp = null;
        PointF qsdp = null;
        PointF ygdp = null;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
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
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(DEFALUT_STORKEWIDTH);
                // X positions run from left across the whole series and are then shifted back by
                // itemWidth * displayFrom. For example, with itemWidth 10 and displayFrom 30, bar
                // 30 lands at left and earlier bars get x values left of it.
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
                // jy cannot both rise and fall, so at most one flag is set. With neither set, the
                // segment keeps #eeee00.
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
     * Computes the 20-bar WMA and the breakout signals for every bar, keeps them in cpfkxlist,
     * then draws the long line and the prior high and low lines.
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

            // The current high is compared with the previous bar's 20-bar high. A window that
            // includes bar i is always >= its own high, so the breakout test could never pass.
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

            // A buy signal of 1 takes precedence. The value is -1 only when the low breaks the
            // prior 10-bar low without a buy, and 0 otherwise.
            float singal = ArithUtils.IFF(buyin, 1, ArithUtils.IFF((bean.getLow() < lpb), -1, 0));
            singals.add(singal);
            float currsign = ArithUtils.REF(singals, i, ArithUtils.BARSLAST(singals, i));
            //买入
            boolean uptrend = false;
            //卖出
            boolean dwtrend = false;
            // currsign cannot be both 1 and -1, so uptrend and dwtrend never hold together.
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
                // Segments ending at bars 0 through 20 are not drawn, and neither are qsx and ema
                // segments up to bar 34 at 521 and 531.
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

            if (hpbpf != null && hpbpf.y <= top + topHeight && hpbpf.y >= top) {
                // Transparent by default. The prior-high line shows only in a downtrend, and the
                // prior-low line at 380 only in an uptrend.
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
     * Draws ema, qsx and x5 in the lower area, scaled so the largest visible value fills
     * bottomHeight.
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
            // A zero range means the 34-bar high equals the 34-bar low. The previous ema is kept
            // to avoid dividing by zero.
            if (v34 > 0) {
                // Position of the close within the range, from 0 to 100. For example, with LLV 8,
                // HHV 12 and a close of 11, it gives 3 / 4 * 100 = 75.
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
            // On the first bar each smoothing is seeded with its own input rather than 0. The same
            // applies at 470 and 479.
            if (i == 0) {
                sma1 = sma1c;
                sma2 = sma2c;
            }
            sma1 = ArithUtils.SMA(sma1c, sma1, 13, 1);
            sma2 = ArithUtils.SMA(sma2c, sma2, 10, 1);
            sma2s.add(sma2);
            float x2;
            // When sma2 is 0, the previous bar's sma2 is used instead. If that is also 0, the
            // float division gives infinity or NaN.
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
        // Starts at 0, so negative values never lower the scale. If every visible x5, qsx and ema
        // is 0 or less, max stays 0 and bottomHeight / max becomes infinity.
        float max = 0;

        // Requires 0 <= displayFrom and displayEnd <= beans.size(); the default displayFrom of -1
        // makes x5s.get throw IndexOutOfBoundsException.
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

        // Pixels per indicator unit. For example, with bottomHeight 100 and max 125, rate is 0.8,
        // so the 80 line sits 64 px above the zero baseline at mHeight - bottom.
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
                // Odd bars use a transparent paint, so the 80 line appears dashed.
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
                if (x5v > lastx5v) {
                    mPaint.setColor(Color.RED);
                }
                if (x5v < lastx5v) {
                    mPaint.setColor(Color.GREEN);
                }
                // When x5 equals the previous bar's value neither branch runs, so the bar keeps
                // the red set at 553 just before. The bar spans from startx + itemWidth/6 to
                // startx + 5/6 itemWidth, shifted by the field itemoffsetwidth, and runs from the
                // zero baseline to x5y.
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
}
