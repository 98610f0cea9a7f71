/*
 * Holds stateless chart helpers. The indicator functions each take a caller-chosen window of
 * KLineEntity bars or float values, plus the bar before that window where the formula compares
 * with the previous bar, and they return 0 when a divisor is 0. The drawing helpers measure text
 * with a throwaway or caller-supplied Paint. Both style-text drawers share parseStyleText, which
 * splits a format template into colored segments.
 */
package com.velrodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.velrodor.entity.BOLL;
import com.velrodor.entity.KLineEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表公共方法：技术指标的计算（MA、BOLL、DMI、CR、OBV、VR、BIAS、WR、CCI、PSY、RSI、ROC、MTM）
 * 以及十字线数值框、图表按钮、箭头、多色指标文本的绘制。
 *
 * 指标文本(drawStyleText/drawStyleTextLine)的字符串资源是一个格式模板：各段用 '|' 分隔，
 * 每段按 String.format 的位置参数(%1$s、%4$.2f …)取调用时传入的参数；段首写 "#N:" 表示该段
 * 用第N个参数(颜色值)作颜色，不写则用画笔当前颜色。例如
 * "MACD(%1$d,%2$d,%3$d)|#7:DIF:%4$.2f|#8:DEA:%5$.2f|#9:MACD:%6$.2f"。
 */
public class DrawUtil {

	/**
	 * 最近n个值的简单平均（list为最近的n个值）
	 */
	public static float getMA(List<Float> list, int n) {
		if (list == null || list.isEmpty() || n <= 0) {
			return 0f;
		}
		float sum = 0f;
		for (Float val : list) {
			sum += val;
		}
		// The sum is divided by n, not by the list size. For example, {1, 2, 3} with n = 3 gives
		// 2, and a list shorter than n gives a smaller result.
		return sum / n;
	}

	/**
	 * The result is the largest of the first argument and any varargs; with no varargs, val is
	 * returned as is.
	 */
	public static float getMaxVal(float val, float... vals) {
		float max = val;
		for (float v : vals) {
			if (v > max) {
				max = v;
			}
		}
		return max;
	}

	public static float getMinVal(float val, float... vals) {
		float min = val;
		for (float v : vals) {
			if (v < min) {
				min = v;
			}
		}
		return min;
	}

	public static int getMaxIntVal(int val1, int val2) {
		return val1 > val2 ? val1 : val2;
	}

	/**
	 * 布林线：中轨为n日收盘均价，上下轨为中轨加减2倍标准差
	 */
	public static BOLL getBOLL(List<KLineEntity> list, int n) {
		float sum = 0f;
		for (KLineEntity entity : list) {
			sum += entity.getClose();
		}
		// Mean and variance both divide by n (population standard deviation). For example, closes
		// 1, 2, 3 with n = 3 give ma 2, md √(2/3) ≈ 0.816, an upper band of about 3.63 and a lower
		// band of about 0.37.
		float ma = sum / n;
		float var = 0f;
		for (KLineEntity entity : list) {
			float d = entity.getClose() - ma;
			var += d * d;
		}
		float md = (float) Math.sqrt(var / n);
		return new BOLL(ma, ma + 2 * md, ma - 2 * md);
	}

	/**
	 * 变动率：(今收 - n日前收)/n日前收*100
	 */
	public static float getROC(float close, float closeN) {
		// A zero base close returns 0 instead of dividing by zero.
		if (closeN == 0) {
			return 0f;
		}
		return (close - closeN) / closeN * 100;
	}

	/**
	 * 动量：今收 - n日前收
	 */
	public static float getMTM(float close, float closeN) {
		return close - closeN;
	}

	/**
	 * 趋向指标的 +DI、-DI。list为计算周期内的K线，preClose/preHigh/preLow为周期前一根K线的值。
	 * 返回 {pdi, mdi}
	 */
	public static float[] getDMI(List<KLineEntity> list, float preClose, float preHigh, float preLow) {
		float trSum = 0f, pdmSum = 0f, mdmSum = 0f;
		// The previous bar's close, high and low start from the bar before the window and move
		// forward with each entity.
		float close = preClose, high = preHigh, low = preLow;
		for (KLineEntity entity : list) {
			// True range is the largest of the bar's own range and its high and low distances from
			// the previous close, so gaps count.
			float tr = Math.max(Math.max(entity.getHigh() - entity.getLow(), Math.abs(entity.getHigh() - close)),
					Math.abs(entity.getLow() - close));
			float hd = entity.getHigh() - high;
			float ld = low - entity.getLow();
			// A bar adds to +DM only when its up-move is positive and larger than its down-move,
			// and to -DM only in the mirrored case. Equal moves add to neither.
			float pdm = (hd > 0 && hd > ld) ? hd : 0f;
			float mdm = (ld > 0 && ld > hd) ? ld : 0f;
			trSum += tr;
			pdmSum += pdm;
			mdmSum += mdm;
			close = entity.getClose();
			high = entity.getHigh();
			low = entity.getLow();
		}
		// A window with no price movement returns {0, 0}.
		if (trSum == 0) {
			return new float[] { 0f, 0f };
		}
		return new float[] { pdmSum / trSum * 100, mdmSum / trSum * 100 };
	}

	/**
	 * 能量指标CR：Σ(最高价-昨中间价)/Σ(昨中间价-最低价)*100，中间价为(最高+最低)/2，
	 * preHigh/preLow为list前一根K线的最高、最低价
	 */
	public static float getCR(List<KLineEntity> list, float preHigh, float preLow) {
		float up = 0f, down = 0f;
		float mid = (preHigh + preLow) / 2;
		for (KLineEntity entity : list) {
			up += Math.max(0, entity.getHigh() - mid);
			down += Math.max(0, mid - entity.getLow());
			// The midpoint is updated after use, so each bar is measured against the previous
			// bar's midpoint.
			mid = (entity.getHigh() + entity.getLow()) / 2;
		}
		if (down == 0) {
			return 0f;
		}
		return up / down * 100;
	}

	/**
	 * CR的均线：n日均线向前平移 n/2.5+1 日，list为各日的n日均线值
	 */
	public static float getCRMA(List<Float> list, int n) {
		// Example: n = 10 gives a shift of 10 / 2.5 + 1 = 5, so the value taken is list.get(size -
		// 6). A list too short for the shift returns 0.
		int shift = (int) (n / 2.5f + 1);
		int index = list.size() - 1 - shift;
		if (index < 0) {
			return 0f;
		}
		return list.get(index);
	}

	/**
	 * 能量潮OBV：收盘上涨加成交量，下跌减成交量的累计值，preClose为list前一根的收盘价
	 */
	public static float getOBV(List<KLineEntity> list, float preClose) {
		float obv = 0f;
		float close = preClose;
		for (KLineEntity entity : list) {
			// An unchanged close leaves OBV as it is.
			if (entity.getClose() > close) {
				obv += entity.getVolume();
			} else if (entity.getClose() < close) {
				obv -= entity.getVolume();
			}
			close = entity.getClose();
		}
		return obv;
	}

	/**
	 * 成交量变异率VR：(上涨日成交量 + 平盘日成交量/2)/(下跌日成交量 + 平盘日成交量/2)*100
	 */
	public static float getVR(List<KLineEntity> list, float preClose, int n) {
		float uv = 0f, dv = 0f, pv = 0f;
		float close = preClose;
		int count = 0;
		for (KLineEntity entity : list) {
			// Only the first n entries of the list are used, even if it is longer.
			if (count++ >= n) {
				break;
			}
			if (entity.getClose() > close) {
				uv += entity.getVolume();
			} else if (entity.getClose() < close) {
				dv += entity.getVolume();
			} else {
				pv += entity.getVolume();
			}
			close = entity.getClose();
		}
		// Flat-day volume is split half and half between the numerator and the denominator.
		float down = dv + pv / 2;
		if (down == 0) {
			return 0f;
		}
		return (uv + pv / 2) / down * 100;
	}

	/**
	 * 乖离率：(收盘价 - n日均价)/n日均价*100
	 */
	public static float getBIAS(List<KLineEntity> list, float close, int n) {
		float sum = 0f;
		for (KLineEntity entity : list) {
			sum += entity.getClose();
		}
		// Divides by n, as getMA does, whatever the list size.
		float ma = sum / n;
		if (ma == 0) {
			return 0f;
		}
		return (close - ma) / ma * 100;
	}

	/**
	 * 威廉指标：(n日最高 - 收盘)/(n日最高 - n日最低)*100
	 */
	public static float getWR(List<KLineEntity> list, float close, int n) {
		// The extremes start at the float limits so the first bar sets both.
		float high = -Float.MAX_VALUE, low = Float.MAX_VALUE;
		int count = 0;
		for (KLineEntity entity : list) {
			if (count++ >= n) {
				break;
			}
			high = Math.max(high, entity.getHigh());
			low = Math.min(low, entity.getLow());
		}
		// A flat window (high equals low) returns 0 instead of dividing by zero.
		if (high == low) {
			return 0f;
		}
		return (high - close) / (high - low) * 100;
	}

	/**
	 * CCI的典型价格：(最高+最低+收盘)/3
	 */
	public static float calcPtValue(float high, float low, float close) {
		return (high + low + close) / 3;
	}

	/**
	 * 典型价格的平均值
	 */
	public static double calcPtSMAValue(List<Float> list) {
		if (list.isEmpty()) {
			return 0d;
		}
		double sum = 0d;
		for (Float val : list) {
			sum += val;
		}
		return sum / list.size();
	}

	/**
	 * 典型价格的平均绝对偏差
	 */
	public static double calcPtMAEValue(List<Float> list, double avg) {
		if (list.isEmpty()) {
			return 0d;
		}
		double sum = 0d;
		for (Float val : list) {
			sum += Math.abs(val - avg);
		}
		return sum / list.size();
	}

	/**
	 * 顺势指标：(TP - MA)/(0.015*MD)
	 */
	public static double calcCCIValue(double ptValue, double mae, double avg) {
		if (mae == 0) {
			return 0d;
		}
		// 0.015 is the standard CCI scaling constant.
		return (ptValue - avg) / (0.015d * mae);
	}

	/**
	 * 心理线：n日内上涨天数/n*100，preClose为list前一根的收盘价
	 */
	public static float getPSY(List<KLineEntity> list, float preClose, int n) {
		int up = 0;
		float close = preClose;
		for (KLineEntity entity : list) {
			if (entity.getClose() > close) {
				up++;
			}
			close = entity.getClose();
		}
		// A rising close counts as up; a flat or falling close does not. The count is scaled by n,
		// not by the list size.
		return n == 0 ? 0f : up * 100f / n;
	}

	/**
	 * 相对强弱指标：Σ上涨幅度/Σ涨跌幅度绝对值*100。
	 * list为计算周期内的K线，preClose为第一个比较基准的收盘价，start为list第一根在全部K线中的序号
	 * （序号为0时前面没有历史，从list自身开始比较）。
	 */
	public static float getRSI(List<KLineEntity> list, float preClose, int start) {
		if (list == null || list.isEmpty()) {
			return 0f;
		}
		float up = 0f, all = 0f;
		float close = preClose;
		for (int i = 0; i < list.size(); i++) {
			float now = list.get(i).getClose();
			// At the very first bar there is no earlier close, so that bar becomes the base and
			// adds no change.
			if (i == 0 && start == 0) {
				close = now;
				continue;
			}
			float diff = now - close;
			if (diff > 0) {
				up += diff;
			}
			all += Math.abs(diff);
			close = now;
		}
		if (all == 0) {
			return 0f;
		}
		return up / all * 100;
	}

	/**
	 * 十字线对应的数值框：文字外加一个填充矩形。
	 * x为框的一侧：框向右展开，超出画布右边时改为以x为右边向左展开。
	 *
	 * @param centerY 为true时框以y为竖直中心，否则y为框的上沿
	 * @param fill    为true时画实心框(白字)，否则画描边框(文字用框色)
	 */
	public static void drawTextBox(String text, float textSize, Canvas canvas, float x, float y,
			boolean centerY, boolean fill) {
		if (text == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float padding = textSize / 4;
		float w = paint.measureText(text) + padding * 2;
		float h = bounds.height() + padding * 2;
		float left = x;
		// If the box would pass the right edge of the canvas, it flips to the left of x.
		if (left + w > canvas.getWidth()) {
			left = x - w;
		}
		float top = centerY ? y - h / 2 : y;
		RectF rect = new RectF(left, top, left + w, top + h);
		// One blue color is used for the fill, or for the outline and the text.
		int boxColor = Color.rgb(0x34, 0x82, 0xe7);
		paint.setColor(boxColor);
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, paint);
			paint.setColor(Color.WHITE);
		} else {
			// The outlined style first paints a white fill, so chart lines under the box are
			// hidden, then strokes the border.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawRect(rect, paint);
			paint.setColor(boxColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rect, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		// bounds.bottom is the part of the text below the baseline, so subtracting it places the
		// visible text snug inside the top padding.
		canvas.drawText(text, left + padding, top + padding + bounds.height() - bounds.bottom, paint);
	}

	/**
	 * 图表上的小按钮（指标名、复权等）：以right为右边、centerY为竖直中心画圆角框和文字，
	 * 返回按钮区域供点击判断
	 */
	public static RectF drawKBtn(String text, float textSize, Canvas canvas, float right, float centerY) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float padding = textSize / 3;
		float w = paint.measureText(text) + padding * 2;
		float h = bounds.height() + padding * 2;
		// The box is anchored by its right edge and vertical center; the caller keeps the returned
		// rect for hit tests.
		RectF rect = new RectF(right - w, centerY - h / 2, right, centerY + h / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawRoundRect(rect, padding, padding, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0x99, 0x99, 0x99));
		canvas.drawText(text, rect.left + padding, centerY + bounds.height() / 2f - bounds.bottom, paint);
		return rect;
	}

	/**
	 * 向上的箭头，箭尖在(x, y)。x1/y1为箭头半宽、高，x2/y2为箭杆半宽、长
	 */
	public static void drawRowUp(float x, float y, float x1, float y1, float x2, float y2, Canvas canvas, Paint paint) {
		Path path = new Path();
		path.moveTo(x, y);
		// The path runs from the tip down the right side of the head, in to the shaft, down the
		// shaft, across, up the left side, and back out to the left barb.
		path.lineTo(x + x1, y + y1);
		path.lineTo(x + x2, y + y1);
		path.lineTo(x + x2, y + y1 + y2);
		path.lineTo(x - x2, y + y1 + y2);
		path.lineTo(x - x2, y + y1);
		path.lineTo(x - x1, y + y1);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 向下的箭头，箭尖在(x, y)。参数同 drawRowUp
	 */
	public static void drawRowDown(float x, float y, float x1, float y1, float x2, float y2, Canvas canvas, Paint paint) {
		Path path = new Path();
		path.moveTo(x, y);
		// Same outline as drawRowUp, mirrored vertically.
		path.lineTo(x + x1, y - y1);
		path.lineTo(x + x2, y - y1);
		path.lineTo(x + x2, y - y1 - y2);
		path.lineTo(x - x2, y - y1 - y2);
		path.lineTo(x - x2, y - y1);
		path.lineTo(x - x1, y - y1);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 多色指标文本，从(x, y)开始从左往右画各段，超出width时换行。模板格式见类说明。
	 * y为第一行文字的顶部。
	 */
	public static void drawStyleText(Paint paint, Context context, int resId, Canvas canvas, float x, float y,
			float width, Object... args) {
		List<String> texts = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		parseStyleText(paint, context.getResources().getString(resId), args, texts, colors);
		int oldColor = paint.getColor();
		float gap = paint.measureText("  ");
		float lineHeight = paint.getFontSpacing();
		float curX = x;
		// ascent() is negative, so subtracting it moves from the top edge down to the first
		// baseline.
		float curY = y - paint.ascent();
		for (int i = 0; i < texts.size(); i++) {
			String text = texts.get(i);
			if (text.length() == 0) {
				continue;
			}
			float w = paint.measureText(text);
			// A segment wraps only when it is not at the start of a line, so a segment wider than
			// width still draws, overflowing on its own line.
			if (curX > x && curX + w > x + width) {
				curX = x;
				curY += lineHeight;
			}
			// texts and colors are filled in step by parseStyleText, so index i matches in both.
			paint.setColor(colors.get(i));
			canvas.drawText(text, curX, curY, paint);
			// Segments are separated by the width of two spaces.
			curX += w + gap;
		}
		paint.setColor(oldColor);
	}

	/**
	 * 多色指标文本，全部画在一行：总宽超过width时按比例缩小字号。模板格式见类说明。
	 * y为文字的顶部。
	 */
	public static void drawStyleTextLine(Paint paint, Context context, int resId, Canvas canvas, float x, float y,
			float width, Object... args) {
		List<String> texts = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		parseStyleText(paint, context.getResources().getString(resId), args, texts, colors);
		int oldColor = paint.getColor();
		float oldSize = paint.getTextSize();
		float total = 0f;
		int shown = 0;
		for (String text : texts) {
			if (text.length() > 0) {
				total += paint.measureText(text);
				shown++;
			}
		}
		// The gaps are counted only between non-empty segments, matching the drawing loop.
		total += paint.measureText("  ") * Math.max(0, shown - 1);
		if (width > 0 && total > width) {
			// The shrink is proportional. For example, total 300, width 240 and size 20 give 16,
			// which at a linear text scale makes the line about 240 wide.
			paint.setTextSize(oldSize * width / total);
		}
		// The gap and text widths are measured again after any resize, so the spacing shrinks with
		// the text.
		float gap = paint.measureText("  ");
		float curX = x;
		float baseline = y - paint.ascent();
		for (int i = 0; i < texts.size(); i++) {
			String text = texts.get(i);
			if (text.length() == 0) {
				continue;
			}
			paint.setColor(colors.get(i));
			canvas.drawText(text, curX, baseline, paint);
			curX += paint.measureText(text) + gap;
		}
		paint.setColor(oldColor);
		// The caller's color and size are restored, so a shared Paint is left as it was found.
		paint.setTextSize(oldSize);
	}

	/**
	 * 按模板拆出各段文字及颜色
	 */
	private static void parseStyleText(Paint paint, String template, Object[] args, List<String> texts,
			List<Integer> colors) {
		// '|' is escaped because split takes a regular expression.
		String[] segments = template.split("\\|");
		for (String segment : segments) {
			int color = paint.getColor();
			if (segment.startsWith("#")) {
				int colon = segment.indexOf(':');
				// "#7:" gives index 6, the seventh argument. Text without a colon after '#', or
				// with a non-number there, throws.
				int index = Integer.parseInt(segment.substring(1, colon)) - 1;
				// A color reference past the arguments, or to a non-Integer argument, leaves the
				// paint's current color.
				if (index >= 0 && index < args.length && args[index] instanceof Integer) {
					color = (Integer) args[index];
				}
				segment = segment.substring(colon + 1);
			}
			// Every segment is formatted against the full argument array, so the positional
			// indices refer to the caller's full argument order. For example, "#7:DIF:%4$.2f"
			// becomes "DIF:" followed by argument 4 to two decimals.
			texts.add(String.format(segment, args));
			colors.add(color);
		}
	}
}
