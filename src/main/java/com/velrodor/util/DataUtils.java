/*
 * Helpers for quote and trade screens. Most number formatters route through fixed, which rounds
 * half-up on the decimal text of a value; amounts and volumes switch to 万 or 亿 units above 10,000
 * and 100,000,000. Time helpers convert between minutes of the day and text, check trading
 * sessions, and parse several date layouts. The rest covers market-code characters, device
 * details, image paths and files in the app's private directory. The only shared state is the
 * request counter behind getConstCount.
 */
package com.velrodor.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 行情数据的格式化与各种小工具。
 */
public class DataUtils {

	private static final String WAN = "万";
	private static final String YI = "亿";
	/** 图片地址为相对路径时所在的主机 */
	private static final String IMG_HOST = "http://app.vipfund.example";
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd" };

	/**
	 * Shared by every caller and only changed inside the synchronized getConstCount.
	 */
	private static int constCount = 0;

	/**
	 * 请求序号: 每次调用加一, 用作行情/交易请求包头的 MainID。
	 */
	public static synchronized int getConstCount() {
		constCount++;
		// The counter never overflows: when it reaches Integer.MAX_VALUE it is set to 1 at once,
		// so returned values run 1 to MAX_VALUE - 1 and then repeat.
		if (constCount >= Integer.MAX_VALUE) {
			constCount = 1;
		}
		return constCount;
	}

	// ---------------------------------------------------------------- 数字格式

	/**
	 * 保留 digits 位小数(四舍五入)的文本, digits 小于 0 时按 2 位。
	 */
	private static String fixed(double value, int digits) {
		if (digits < 0) {
			digits = 2;
		}
		// NaN and infinity have no BigDecimal form; they format as zero, e.g. "0.00" for 2 digits.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			value = 0;
		}
		// Going through Double.toString rounds the printed decimal rather than the binary value.
		// As a result 2.675 gives "2.68", while new BigDecimal(2.675) would hold 2.67499... and
		// give "2.67". toPlainString keeps exponents out, e.g. "1000" rather than "1E+3".
		return new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 价格文本: 按 digits(行情的小数位数 tpflag)位小数; setcode 为所在市场。
	 */
	public static String rahToStr(float value, int digits, short setcode) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return fixed(0, digits);
		}
		// 按 float 的十进制写法取整, 避免放宽成 double 带来的尾数误差
		return fixed(Double.parseDouble(Float.toString(value)), digits);
	}

	/**
	 * 价格文本(double 值), 同上。
	 */
	public static String rahToStr(double value, int digits, short setcode) {
		return fixed(value, digits);
	}

	/**
	 * 价格文本, 两位小数。
	 */
	public static String rahToStr(double value) {
		return fixed(value, 2);
	}

	/**
	 * 价格文本(float 值), 两位小数。
	 */
	public static String rahToStr(float value) {
		// Uses 2 decimals and passes -1 as the market.
		return rahToStr(value, 2, (short) -1);
	}

	/**
	 * 数值文本, digits 位小数。
	 */
	public static String rahToStr2(double value, int digits) {
		return fixed(value, digits);
	}

	/**
	 * 四舍五入到 digits 位小数。
	 */
	public static double roundAndHalf(double value, int digits) {
		// Unlike fixed, there is no NaN guard here: a NaN or infinite value makes the BigDecimal
		// constructor throw NumberFormatException. A negative digits value rounds to tens or
		// hundreds, e.g. 1234.5 with -1 gives 1230.0.
		return new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入到两位小数(指标图的刻度值)。
	 */
	public static double roundAndHalf(float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return 0;
		}
		return roundAndHalf(Double.parseDouble(Float.toString(value)), 2);
	}

	/**
	 * 金额文本: 不足一万原样, 一万以上以"万"、一亿以上以"亿"为单位, digits 位小数。
	 */
	public static String amount2Str(double amount, int digits) {
		double abs = Math.abs(amount);
		if (abs >= 100000000d) {
			// The thresholds test the absolute value, so losses get units too: -25000 with 2
			// digits gives "-2.50万", and exactly 100000000 gives "1.00亿".
			return fixed(amount / 100000000d, digits) + YI;
		} else if (abs >= 10000d) {
			return fixed(amount / 10000d, digits) + WAN;
		}
		return fixed(amount, digits);
	}

	/**
	 * 有正负的金额(资金流入流出)文本, 单位规则同 amount2Str; 以"万"、"亿"为单位时至少两位小数。
	 */
	public static String amount2Str2(double amount, int digits) {
		// Example: -15000 with 0 digits is raised to 2 and gives "-1.50万", while 500 with 0 digits
		// stays "500".
		return amount2Str(amount, Math.abs(amount) >= 10000d ? Math.max(digits, 2) : digits);
	}

	/**
	 * 金额文本, 长度不超过 maxLen: 先按 digits 位小数, 太长时改用"万", 再长改用"亿"。
	 */
	public static String amount2Str3(double amount, int digits, int maxLen) {
		// Example: 123456789 with 2 digits and maxLen 8 gives "123456789.00" (12 characters), then
		// "12345.68万" (9), and finally "1.23亿". The 亿 form is returned without checking its
		// length.
		String str = fixed(amount, digits);
		if (str.length() <= maxLen) {
			return str;
		}
		str = fixed(amount / 10000d, digits) + WAN;
		if (str.length() <= maxLen) {
			return str;
		}
		return fixed(amount / 100000000d, digits) + YI;
	}

	/**
	 * 成交量文本: 不足一万原样(整数), 以上以"万"/"亿"为单位, type 位小数。
	 */
	public static String formatVolStr(int vol, int type) {
		return formatVolStr2(vol, type);
	}

	/**
	 * 成交量文本: 不足一万原样(整数), 以上以"万"/"亿"为单位, digits 位小数。
	 */
	public static String formatVolStr2(int vol, int digits) {
		// Widening to long before abs matters because Math.abs(Integer.MIN_VALUE) as an int stays
		// negative and would skip both unit branches. Example: 9999 gives "9999", and 12345 with 1
		// digit gives "1.2万".
		long abs = Math.abs((long) vol);
		if (abs >= 100000000L) {
			return fixed(vol / 100000000d, digits) + YI;
		} else if (abs >= 10000L) {
			return fixed(vol / 10000d, digits) + WAN;
		}
		return String.valueOf(vol);
	}

	/**
	 * 把 HTML 转义字符还原(&amp;quot; &amp;lt; &amp;gt; &amp;nbsp; &amp;lsquo; &amp;rsquo; &amp;amp;)。
	 */
	public static String revertToString(String str) {
		if (str == null) {
			return "";
		}
		// &amp; is replaced last, so only one level is undone: "&amp;lt;" becomes "&lt;", not "<".
		// Both single-quote entities map to a plain apostrophe.
		return str.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&nbsp;", " ").replace("&lsquo;", "'").replace("&rsquo;", "'")
				.replace("&amp;", "&");
	}

	// ---------------------------------------------------------------- 时间

	/**
	 * 一天中的分钟数(如 570)转为 "HH:mm"(09:30)。
	 */
	public static String minuteToTime(int minute) {
		// The double modulo folds any int into 0..1439 before splitting into hours and minutes:
		// 570 gives "09:30", -30 gives "23:30", and 1500 gives "01:00".
		int m = ((minute % 1440) + 1440) % 1440;
		return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
	}

	/**
	 * 分笔的时间(一天中的分钟数)转为 "HH:mm"。
	 */
	public static String mToTime(int minute) {
		return minuteToTime(minute);
	}

	/**
	 * 现在是一天中的第几分钟。
	 */
	public static int getNowTimetoMin() {
		// Uses the device's default time zone, the same wall clock that checktime compares with.
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/**
	 * 今天, 格式同 K 线日期 "yyyyMMdd"。
	 */
	public static String getMDstr() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * K 线的日期文本: 分钟周期(ktype 0~3, 7)为 "MM-dd HH:mm", 其余为 "yyyy-MM-dd"。
	 * kdate 为 "yyyyMMdd", minute 为一天中的分钟数。
	 */
	public static String formatDate(int ktype, String kdate, int minute) {
		if (kdate == null) {
			return "";
		}
		String d = kdate.trim();
		if (d.length() < 8) {
			return d;
		}
		String year = d.substring(0, 4);
		String month = d.substring(4, 6);
		String day = d.substring(6, 8);
		// Characters 0-3, 4-5 and 6-7 give year, month and day, and anything after the eighth
		// character is ignored. Text shorter than 8 characters is returned trimmed and unchanged.
		if ((ktype >= 0 && ktype <= 3) || ktype == 7) {
			return month + "-" + day + " " + minuteToTime(minute);
		}
		return year + "-" + month + "-" + day;
	}

	/**
	 * 交易时段 {起始, 结束}("yyyy-MM-dd HH:mm")的分钟数。
	 */
	public static int getArrayTimeNum(String[] period) {
		// Both ends are parsed by toMinutes, so a session from 09:30 to 11:30 on the same day
		// gives 120, and 21:00 to 02:30 the next day gives 330. An unparseable end counts as
		// minute 0 since the epoch.
		return (int) (toMinutes(period[1]) - toMinutes(period[0]));
	}

	/**
	 * 全部交易时段的分钟数之和。
	 */
	public static int getTimeNum(String[][] timearray) {
		// A null array sums to 0.
		int num = 0;
		if (timearray != null) {
			for (String[] period : timearray) {
				num += getArrayTimeNum(period);
			}
		}
		return num;
	}

	/**
	 * 现在是否在交易时段内(TimeData 的格式, 跨午夜的时段记在次日)。
	 */
	public static boolean checktime(String[][] timearray) {
		if (timearray == null || timearray.length == 0) {
			// With no sessions given, trading counts as always open.
			return true;
		}
		long base = toMinutes(timearray[0][0]);
		// Session times are measured from midnight of the first session's day, so a session that
		// runs past midnight has an end above 1440. For example, 21:00 to 02:30 the next day
		// becomes 1260..1590. At 01:00, now is 60, and the now + 1440 test (1500) falls inside
		// that range. Ends are inclusive.
		long dayStart = base - (base % 1440);
		long now = getNowTimetoMin();
		for (String[] period : timearray) {
			long start = toMinutes(period[0]) - dayStart;
			long end = toMinutes(period[1]) - dayStart;
			if ((now >= start && now <= end) || (now + 1440 >= start && now + 1440 <= end)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "yyyy-MM-dd HH:mm" 距 1970-01-01 的分钟数(按 UTC 计, 只用于相减)。
	 */
	private static long toMinutes(String time) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			// Parsing in UTC keeps daylight-saving shifts out, so subtracting two results gives
			// the plain wall-clock difference. Only ParseException is caught; a null time throws.
			f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			return f.parse(time.trim()).getTime() / 60000L;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static Date parseDate(String str) {
		if (str == null) {
			return null;
		}
		// Patterns with seconds are tried first because parse(String) stops at the end of a match
		// and ignores trailing text. A date-only pattern listed earlier would accept a full
		// timestamp and drop its time. Non-lenient parsing rejects values such as month 13 instead
		// of rolling them over. A new formatter per attempt keeps SimpleDateFormat instances
		// unshared between threads.
		for (String p : DATE_PATTERNS) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
				f.setLenient(false);
				return f.parse(str.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/**
	 * to 减 from 的毫秒数; 时间格式 "yyyy-MM-dd HH:mm:ss" 等, 无法解析时为 0。
	 */
	public static long getDateDiff(String from, String to) {
		Date f = parseDate(from);
		Date t = parseDate(to);
		// When either side fails to parse, the result is 0, the same value as two equal times.
		if (f == null || t == null) {
			return 0;
		}
		return t.getTime() - f.getTime();
	}

	/**
	 * day 是否晚于 base。
	 */
	public static boolean isAfterDay(String day, String base) {
		Date d = parseDate(day);
		Date b = parseDate(base);
		if (d == null || b == null) {
			// Either side unparseable gives false.
			return false;
		}
		return d.after(b);
	}

	/**
	 * 倒计时文本: 不足一天为 "HH:mm:ss", 否则 "N天HH:mm:ss"。
	 */
	public static String countTimeStr(long millis) {
		if (millis < 0) {
			millis = 0;
		}
		// Example: 90061000 ms is 90061 s, which is 1 day plus 3661 s, giving "1天01:01:01".
		// Negative input shows as "00:00:00".
		long seconds = millis / 1000;
		long days = seconds / 86400;
		long h = (seconds % 86400) / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		String hms = String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
		return days > 0 ? days + "天" + hms : hms;
	}

	/**
	 * "yyyy-MM-dd" 的后一天。
	 */
	public static String getSpecifiedDayAfter(String specifiedDay) {
		return addDays(specifiedDay, 1);
	}

	/**
	 * "yyyy-MM-dd" 的前一天。
	 */
	public static String getSpecifiedDayBefore(String specifiedDay) {
		return addDays(specifiedDay, -1);
	}

	private static String addDays(String day, int n) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		try {
			// Any failure, null input included, is printed and gives "". Calendar rolls across
			// month and year ends, and the result is always bare "yyyy-MM-dd", dropping any time
			// in the input.
			c.setTime(f.parse(day.trim()));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		c.add(Calendar.DAY_OF_MONTH, n);
		return f.format(c.getTime());
	}

	// ---------------------------------------------------------------- 市场编号

	/**
	 * 市场编号转为一个字符: 0~9 为 '0'~'9', 10 起为 'A'、'B'...
	 */
	public static String intToChar(int setcode) {
		if (setcode >= 0 && setcode <= 9) {
			return String.valueOf((char) ('0' + setcode));
		}
		// Example: 10 gives "A", 11 gives "B", and 35 gives "Z".
		return String.valueOf((char) ('A' + setcode - 10));
	}

	/**
	 * intToChar 的反向。
	 */
	public static int charToInt(String str) {
		// Only the first non-blank character counts, in either case: "b" gives 11. An empty or
		// all-blank string throws StringIndexOutOfBoundsException.
		char c = str.trim().toUpperCase(Locale.US).charAt(0);
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		return c - 'A' + 10;
	}

	// ---------------------------------------------------------------- 设备与文件

	/**
	 * 本机网卡的 MAC 地址, 取不到时为 "00:00:00:00:00:00"。
	 */
	public static String getLocalMacAddr(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Takes the first non-loopback interface that reports a hardware address,
				// formatted as upper-case hex pairs joined by ':'.
				if (mac == null || mac.length == 0 || ni.isLoopback()) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02X", mac[i] & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Tried only when no interface yields an address. Errors in either step are printed
			// and fall through to the next.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "00:00:00:00:00:00";
	}

	/**
	 * 交易请求中的 MAC 地址。
	 */
	public static String getLocalMac(Context context) {
		return getLocalMacAddr(context);
	}

	/**
	 * 交易请求中的设备信息: 厂商 型号 系统版本。
	 */
	public static String getDevicesInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android" + Build.VERSION.RELEASE;
	}

	/**
	 * length 位随机的字母与数字。
	 */
	public static String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		// Each character is drawn uniformly from the 62 letters and digits, using a new Random per
		// call.
		for (int i = 0; i < length; i++) {
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		return sb.toString();
	}

	/**
	 * 图片地址: 已是完整地址时原样, 相对路径时加上图片主机。
	 */
	public static String getImgPath(String path) {
		if (path == null) {
			return "";
		}
		String p = path.trim();
		if (p.length() == 0 || p.startsWith("http://") || p.startsWith("https://")) {
			return p;
		}
		// Relative paths get exactly one slash between host and path, so "img/a.png" and
		// "/img/a.png" give the same address. Null gives "", and blank text gives "".
		return IMG_HOST + (p.startsWith("/") ? "" : "/") + p;
	}

	/**
	 * 读出应用私有目录中的文件(如交易证书 cacert.pem), 没有时返回 ""。
	 */
	public static String readKeyFile(Context context, String fileName) {
		InputStream in = null;
		try {
			File file = new File(context.getFilesDir(), fileName);
			// Checking existence first returns "" without raising an exception. openFileInput
			// reads from the same getFilesDir directory, and the whole content is decoded as
			// UTF-8.
			if (!file.exists()) {
				return "";
			}
			in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 写入应用私有目录中的文件(覆盖)。
	 */
	public static void writeKey(byte[] data, Context context, String fileName) {
		OutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier content. Errors are only printed, so the caller
			// cannot tell that a write failed.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(data);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 把最近一次的应答文本写到临时目录的 response.txt, 便于排查。
	 */
	public static void writeFile(String content) {
		FileOutputStream out = null;
		try {
			// Each call overwrites the same file, so only the latest content is kept. A null
			// content ends in the catch.
			File file = new File(System.getProperty("java.io.tmpdir"), "response.txt");
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
