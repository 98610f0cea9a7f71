package com.velrodor.view;

import android.graphics.Canvas;
import com.velrodor.entity.KLineEntity;
import com.velrodor.util.ArithUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chart view over the bar list in beans. Each drawXX method below builds four per-bar flag lists
 * (kds, pds, kks, pks) with exactly one entry per bar, so index i in every list matches
 * beans.get(i). It pairs them through ArithUtils.TFILTER into reds (kds with pds) and greens (kks
 * with pks) before calling drawMetalIndexLine.
 */
public class KLineChart extends BaseView implements IZoomable {
    protected ArrayList<KLineEntity> beans;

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
            // Weighted price for the bar, with the close counted three times. Example: close 10,
            // high 12, low 8 gives (30 + 12 + 8) / 5 = 10.
            float jyj = (3 * bean.getClose() + bean.getHigh() + bean.getLow()) / 5F;
            jyjs.add(jyj);

            float wmah6 = ArithUtils.WMA(jyjs, i, 24);
            float wmah12 = ArithUtils.WMA(jyjs, i, 48);
            float wmad1 = ArithUtils.WMA(jyjs, i, 88);

            // Bar 0 seeds the EMA state from the WMA values, so the first EMA has a starting point
            // instead of 0.
            if (i == 0) {
                emah6 = wmah6;
                emah12 = wmah12;
                emad1 = wmad1;
            }

            // The EMA update starts only at i == 2. At i == 1 the seeded values stay unchanged and
            // h6, h12 and d1 are still 0, so every comparison at i == 1 is 0 against 0 and yields
            // false.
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

                // Edge trigger: kd is true only on the bar where kd1 switches from false to true,
                // not on every bar it holds. kk, pd and pk follow the same rule against their own
                // last flags.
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

            // Added on every bar, including bar 0 where all flags are false, to keep the lists
            // aligned with beans.
            kds.add(kd);
            pds.add(pd);
            kks.add(kk);
            pks.add(pk);

            // These must be stored after the flag tests, because those tests compare this bar
            // against the previous one.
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
        // Same signal set as drawAL.
        drawAL(canvas);
    }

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
            // The bar's high and low are appended before HHV and LLV run, so the lists already
            // hold index i when looked up.
            float top1d = ArithUtils.HHV(hs, i, 30);
            float bot1d = ArithUtils.LLV(ls, i, 30);

            top1ds.add(top1d);
            bot1ds.add(bot1d);
            // top1ds and bot1ds are appended before this REF lookup for the same reason.
            float h30 = ArithUtils.REF(top1ds, i, 1);
            float l30 = ArithUtils.REF(bot1ds, i, 1);

            // Example: h30 101 and l30 99 give mid 100, and (101 - 100) / 100 = 0.01 is below n1
            // (0.015). So kd is set when h exceeds 101. With mid equal to 0 the float division
            // yields an infinity or NaN and does not throw.
            float mid = (h30 + l30) / 2;

            boolean kd;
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
            // llvs already holds this bar's value, appended just above, when REF reads it.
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

            // Unlike drawAL, the EMA update also runs on bar 0, straight after seeding. The t
            // values start from 0 and are smoothed from the first bar.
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
            // REF(..., i, 2) and the lastt values both need earlier bars, so signals start at i ==
            // 2. Bars 0 and 1 keep all four flags false.
            if (i > 1) {
                boolean t4up, t8up, t16up, t60up;
                // The line is rising on this bar, and lastt4 was not above the REF value at offset
                // 2. The t8, t16 and t60 tests follow the same pattern.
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

                // The up and down lists are appended only from i == 2 onward, so their index is i
                // - 2. The EXIST calls therefore pass i - 2, not i.
                t4ups.add(t4up);
                t8ups.add(t8up);
                t16ups.add(t16up);
                t60ups.add(t60up);

                boolean kd1;
                // kd needs a recent up-turn in all four lines (EXIST over 8 entries of each list)
                // and all four lines rising on this bar.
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

                // pd uses the same test as t16down, and pk below the same test as t16up. Only the
                // t16 line drives the pd and pk flags.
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

            // These lists get an entry on every bar. At i == 0 the comparison is against the
            // initial 0, not a previous bar.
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

            // Signals start at i == 1 because the tests need lastt values from a previous bar.
            if (i >= 1) {
                //kd
                if (t12 > lastt12 && t24 > lastt24 && t48 > lastt48) {
                    kd1 = true;
                } else {
                    kd1 = false;
                }

                if (kd1 && !lastkd1) {
                    kd2 = true;
                } else {
                    kd2 = false;
                }

                // At least 30 of the last 37 entries in reft48small must be true, meaning t48 was
                // mostly falling before the long signal. kk3 applies the same count to reft48big.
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

            // Stored on every bar, including i == 0 where both flags are false, so the edge test
            // at i == 1 has a defined previous value.
            lastkd1 = kd1;
            lastkk1 = kk1;
        }

        List<HashMap<String, Integer>> reds = ArithUtils.TFILTER(kds, pds);
        List<HashMap<String, Integer>> greens = ArithUtils.TFILTER(kks, pks);

        drawMetalIndexLine(reds, greens, canvas);
    }

    private void drawPT(Canvas canvas) {
        // Same signal set as drawPD.
        drawPD(canvas);
    }
}
