package com.velrodor.util;

import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.LineEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArithUtils {

	/**
	 * 计算均线值
	 * 
	 * @param beans
	 * @param n
	 * @return
	 */
	public static List<Float> EMA(ArrayList<LineEntity> beans, int n) {
		List<Float> fList = new ArrayList<Float>();
		float ema = beans.get(0).getNow();
		int size = beans.size();
		for (int i = 0; i < size; i++) {
			ema = (beans.get(i).getNow() * 2f + (n - 1) * ema) / (n + 1);
			fList.add(ema);
		}
		return fList;
	}

	/**
	 * EMA 指数移动平均算法
	 * 
	 * @param v
	 *            指针数据
	 * @param ema
	 *            上一指针的EMA数据
	 * @param n
	 *            移动天数
	 * @return
	 */
	public static float EMA(float v, float ema, int n) {
		return (2f * v + (n - 1) * ema) / (n + 1);
	}

	/**
	 * 与EMA(X,N)相似，N为0时返回ema
	 * 
	 * @param v
	 * @param ema
	 * @param n
	 * @param m
	 * @return
	 */
	public static float SMA(float v, float ema, int n, int m) {
		if (n == 0) {
			return ema;
		} else {
			return (m * v + (n - m) * ema) / n;
		}
	}

	/**
	 * 求最大值
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static float Max(float x, float y) {
		return (x + y + Math.abs(x - y)) * 0.5f;
	}

	/**
	 * RSV 参照指标公式 VAR1:=MIN(LOW,5); VAR2:=MAX(HIGH,5);
	 * RSVL5:=(CLOSE-VAR1)/(VAR2-VAR1)*100; 转换公式 VAR1:=LLV(LOW,5); VAR2:=HHV(HIGH,5);
	 * RSV:=(CLOSE-VAR1)/(VAR2-VAR1)*100;
	 * 
	 * @param beans
	 * @param n
	 * @return
	 */
	public static List<Float> shockLine(ArrayList<LineEntity> beans, int n) {
		List<Float> mList = new ArrayList<Float>();
		for (int i = 0; i < beans.size(); i++) {
			LineEntity bean = beans.get(i);
			float close = bean.getNow(), llv = -1f, hhv = -1f;
			int g = (i - n + 1) < 0 ? 0 : i - n + 1;
			for (int j = g; j <= i; j++) {
				LineEntity _bean = beans.get(j);
				float c = _bean.getNow();
				if (j == g) {
					llv = c;
					hhv = c;
				}
				if (c < llv) {
					llv = c;
				}
				if (c > hhv) {
					hhv = c;
				}
			}
			float value = (hhv == llv) ? 0f : ((close - llv) / (hhv - llv)) * 100f;
			mList.add(value);
		}
		return mList;
	}

	/**
	 * 加权移动平均
	 * 
	 * @param arr
	 * @param idx
	 * @param n
	 * @return
	 */
	public static float WMA(List<Float> arr, int idx, int n) {
		float v1 = 0f, v2 = 0f;
		int g = (idx - n + 1) < 0 ? 0 : idx - n + 1;
		for (int i = idx; i >= g; i--) {
			v1 += arr.get(i) * (n - (idx - i));
			v2 += (n - (idx - i));
		}
		return v1 / v2;
	}

	/**
	 * JYJ线值 公式:(3*收盘价+最高价+最低价)/5
	 * 
	 * @param list
	 * @return
	 */
	public static List<Float> JYJ(List<KLineEntity> list) {
		List<Float> mList = new ArrayList<Float>();
		for (int i = 0; i < list.size(); i++) {
			KLineEntity bean = list.get(i);
			float jyPrice = (3 * bean.getClose() + bean.getHigh() + bean
					.getLow()) / 5;
			mList.add(jyPrice);
		}
		return mList;
	}

	/**
	 * TFILTER:用于过滤连续出现的信号数组 过滤数组arr1中条件满足的起始位置，然后过滤满足arr2的起始位置 false-group[true-组]-N
	 * 
	 * @param arr1
	 * @param arr2
	 * @return
	 */
	public static List<HashMap<String, Integer>> TFILTER(List<Boolean> arr1,
			List<Boolean> arr2) {
		if (arr1.size() > 0 && arr1.size() == arr2.size()) {
			List<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
			for (int i = 0; i < arr1.size(); i++) {
				boolean v1 = arr1.get(i);
				if (v1) {
					int p1 = i;
					o: while (true) {
						if (i <  (arr2.size()-1)) {
							++i;
						} else {
							break o;
						}
						boolean v2 = arr2.get(i);
						if (v2) {
							int p2 = i;
							HashMap<String, Integer> map = new HashMap<String, Integer>();
							map.put("start", p1);
							map.put("end", p2);
							list.add(map);
							break o;
						}
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * HHV:用于求最大值 N周期内arr最大值 规则：(idx-n+1<0)?0:idx-n+1,最大值
	 * 
	 * @param arr
	 * @param idx
	 * @param n
	 * @return
	 */
	public static float HHV(List<Float> arr, int idx, int n) {
		float hhv = -1f;
		int g = (idx - n + 1) < 0 ? 0 : idx - n + 1;
		for (int i = g; i <= idx; i++) {
			float v = arr.get(i);
			if (i == g) {
				hhv = v;
			}
			if (v > hhv) {
				hhv = v;
			}
		}
		return hhv;
	}

	/**
	 * LLV:用于求最小值 N周期内arr最小值 规则：(idx-n+1<0)?0:idx-n+1,最小值
	 * 
	 * @param arr
	 * @param idx
	 * @param n
	 * @return
	 */
	public static float LLV(List<Float> arr, int idx, int n) {
		float llv = -1f;
		int g = (idx - n + 1) < 0 ? 0 : idx - n + 1;
		for (int i = g; i <= idx; i++) {
			float v = arr.get(i);
			if (i == g) {
				llv = v;
			}
			if (v < llv) {
				llv = v;
			}
		}
		return llv;
	}

	/**
	 * REF:前N个周期arr的值
	 * 
	 * @param arr
	 * @param i
	 * @param n
	 * @return
	 */
	public static float REF(List<Float> arr, int i, int n) {
		if (arr.size() != 0) {
			int idx = i - n;
			return (idx >= 0) ? arr.get(idx) : 0f;
		}
		return 0f;
	}

	/**
	 * REF:前N个周期arr的值
	 * 
	 * @param arr
	 * @param i
	 * @param n
	 * @return
	 */
	public static boolean REF_2(List<Boolean> arr, int i, int n) {
		if (arr.size() != 0) {
			int idx = i - n;
			return (idx >= 0) ? arr.get(idx) : false;
		}
		return false;
	}

	public static float IFF(boolean bool, float a, float b) {
		return bool ? a : b;
	}

	/**
	 * CROSS:arr1在i位置上穿arr2时返回true,否则返回false
	 * 
	 * @param arr1
	 * @param arr2
	 * @param i
	 * @return
	 */
	public static boolean CROSS(List<Float> arr1, List<Float> arr2, int i) {
		if (i >= 1) {
			if (arr1.size() >= 2 && arr2.size() >= 2) {
				if (arr1.size() >= (i - 1) && arr2.size() >= (i - 1)) {
					float f, l;
					f = arr1.get(i - 1);
					l = arr2.get(i - 1);
					if (f < l) {
						f = arr1.get(i);
						l = arr2.get(i);
						if (f >= l) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static float IFF(float f, float a, float b) {
		return (f != 0) ? a : b;
	}

	/**
	 * EXIST:判断在N周期内是否存在arr为true的情况
	 * 
	 * @param arr
	 * @param n
	 * @return
	 */
	public static boolean EXIST(List<Boolean> arr, int i, int n) {
		if (arr.size() != 0) {
			int g = (i - n + 1) < 0 ? 0 : i - n + 1;
			for (; g <= i; g++) {
				boolean bool = arr.get(g);
				if (bool) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * COUNT:N日内arr满足条件集合长度
	 * 
	 * @param arr
	 * @param n
	 * @param i
	 * @return
	 */
	public static int COUNT(List<Boolean> arr, int i, int n) {
		if (arr.size() == 0) {
			return 0;
		}
		int count = 0, g = (i - n + 1) < 0 ? 0 : i - n + 1;
		for (; g <= i; g++) {
			boolean bool = arr.get(g);
			if (bool) {
				count++;
			}
		}
		return count;
	}

	/**
	 * MA:N日arr的平均值
	 * 
	 * @param arr
	 * @param n
	 * @param i
	 * @return
	 */
	public static float MA(List<Float> arr, int i, int n) {
		float v = 0f;
		int g = (i - n + 1) < 0 ? 0 : i - n + 1;
		for (int j = g; j <= i; j++) {
			v += arr.get(j);
		}
		return v / (i - g + 1);
	}

	/**
	 * BARSLAST:统计arr条件距离当前的周期数
	 * 
	 * @param arr
	 * @return
	 */
	public static int BARSLAST(List<Float> arr, int i) {
		if (arr.size() <= 1) {
			return 0;
		}
		int r = 1;
		q: for (int j = (arr.size() - 2); j >= 0; j--) {
			float f = arr.get(j);
			if (f == 0f) {
				r++;
				continue q;
			}
			break q;
		}
		return r;
	}
}
