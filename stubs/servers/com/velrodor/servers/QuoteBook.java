package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The quote server's book: the records of stubs/servers/data/quotes.json (markets with their trading sessions,
 * stocks, indices, blocks and metals) and the series computed from them. Every item's prices follow from its
 * last close, its volatility and its seed: a chain of daily closes ending at the record's close (yesterday) and
 * today, and for each day a minute path from the open to that day's close over the market's trading minutes.
 * Daily bars, minute bars, ticks, quotes and money flows are all read off these paths, so the same request
 * always gets the same answer.
 */
final class QuoteBook {

	/** One stock, index, block or metal of the records. */
	static final class Item {
		int setcode;
		String code;
		String name;
		String pinyin;
		String kind;
		int[] domains;
		String[] members;
		double close;
		int tpflag;
		double sigma;
		double vol;
		int unit;
		double amountPerVol;
		double ltg;
		double syl;
		double oi;
		int coin;
		long seed;

		boolean isBlock() {
			return "block".equals(kind);
		}

		boolean isIndex() {
			return "index".equals(kind);
		}

		boolean inDomain(int domain) {
			for (int d : domains) {
				if (d == domain) {
					return true;
				}
			}
			return false;
		}

		String key() {
			return setcode + ":" + code;
		}
	}

	/** The trading minutes of one market day, in trading order (minutes of the day, 0..1439). */
	static final class Market {
		int setcode;
		String[][] sessions;
		int[] minutes;
	}

	/** One day of an item: the minute path and its totals. */
	static final class Day {
		int date;
		double prevClose;
		double[] price;
		long[] volume;
		double open;
		double high;
		double low;
		double close;
		long totalVolume;
		double amount;
	}

	/** One K-line bar. */
	static final class Bar {
		int date;
		int minute;
		double open;
		double high;
		double low;
		double close;
		double volume;
		double amount;
	}

	private static QuoteBook book;

	final int tradeDate;
	final List<Item> items = new ArrayList<Item>();
	final Map<Integer, Market> markets = new LinkedHashMap<Integer, Market>();
	/** The trading dates, oldest first; the last one is the trade date. */
	final int[] dates;
	private final Map<String, Item> byKey = new LinkedHashMap<String, Item>();
	private final Map<String, double[]> closeChains = new ConcurrentHashMap<String, double[]>();
	private final Map<String, Bar[]> dailyBars = new ConcurrentHashMap<String, Bar[]>();

	static synchronized QuoteBook get() {
		if (book == null) {
			book = new QuoteBook(Records.get("quotes").getAsJsonObject());
		}
		return book;
	}

	private QuoteBook(JsonObject records) {
		tradeDate = Integer.parseInt(records.get("tradeDate").getAsString());
		int days = records.has("days") ? records.get("days").getAsInt() : 320;
		for (JsonElement e : records.getAsJsonArray("markets")) {
			JsonObject m = e.getAsJsonObject();
			Market market = new Market();
			market.setcode = m.get("setcode").getAsInt();
			JsonArray sessions = m.getAsJsonArray("sessions");
			market.sessions = new String[sessions.size()][2];
			List<Integer> minutes = new ArrayList<Integer>();
			for (int i = 0; i < sessions.size(); i++) {
				JsonArray s = sessions.get(i).getAsJsonArray();
				market.sessions[i][0] = s.get(0).getAsString();
				market.sessions[i][1] = s.get(1).getAsString();
				int start = toMinute(market.sessions[i][0]);
				int end = toMinute(market.sessions[i][1]);
				int length = ((end - start) % 1440 + 1440) % 1440;
				for (int k = 1; k <= length; k++) {
					minutes.add((start + k) % 1440);
				}
			}
			market.minutes = new int[minutes.size()];
			for (int i = 0; i < market.minutes.length; i++) {
				market.minutes[i] = minutes.get(i);
			}
			markets.put(market.setcode, market);
		}
		for (JsonElement e : records.getAsJsonArray("items")) {
			JsonObject o = e.getAsJsonObject();
			Item item = new Item();
			item.setcode = o.get("setcode").getAsInt();
			item.code = o.get("code").getAsString();
			item.name = o.get("name").getAsString();
			item.pinyin = str(o, "pinyin", "");
			item.kind = str(o, "kind", "stock");
			item.domains = ints(o.getAsJsonArray("domains"));
			JsonArray members = o.getAsJsonArray("members");
			item.members = new String[members == null ? 0 : members.size()];
			for (int i = 0; i < item.members.length; i++) {
				item.members[i] = members.get(i).getAsString();
			}
			item.close = o.get("close").getAsDouble();
			item.tpflag = (int) num(o, "tpflag", 2);
			item.sigma = num(o, "sigma", 0.015);
			item.vol = num(o, "vol", 100000);
			item.unit = (int) num(o, "unit", 1);
			item.amountPerVol = num(o, "amountPerVol", 0);
			item.ltg = num(o, "ltg", 0);
			item.syl = num(o, "syl", 0);
			item.oi = num(o, "oi", 0);
			item.coin = (int) num(o, "coin", 0);
			item.seed = (long) num(o, "seed", item.key().hashCode());
			items.add(item);
			byKey.put(item.key(), item);
		}
		dates = tradingDates(tradeDate, days);
	}

	private static int[] tradingDates(int last, int count) {
		DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
		LocalDate day = LocalDate.parse(String.valueOf(last), f);
		int[] result = new int[count];
		for (int i = count - 1; i >= 0; i--) {
			while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
				day = day.minusDays(1);
			}
			result[i] = Integer.parseInt(day.format(f));
			day = day.minusDays(1);
		}
		return result;
	}

	static int toMinute(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private static String str(JsonObject o, String name, String def) {
		return o.has(name) ? o.get(name).getAsString() : def;
	}

	private static double num(JsonObject o, String name, double def) {
		return o.has(name) ? o.get(name).getAsDouble() : def;
	}

	private static int[] ints(JsonArray a) {
		int[] result = new int[a == null ? 0 : a.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = a.get(i).getAsInt();
		}
		return result;
	}

	static double round(double value, int digits) {
		double f = Math.pow(10, digits);
		return Math.round(value * f) / f;
	}

	Item item(int setcode, String code) {
		return byKey.get(setcode + ":" + (code == null ? "" : code.trim()));
	}

	/**
	 * The items named by a keys string: entries of a 2-digit setcode and a code right-padded to 6, e.g.
	 * "010000010039900100399300"; the last entry may be shorter. Unknown entries are left out.
	 */
	List<Item> itemsOfKeys(String keys) {
		List<Item> result = new ArrayList<Item>();
		if (keys == null) {
			return result;
		}
		int i = 0;
		while (i + 2 < keys.length()) {
			String set = keys.substring(i, i + 2).trim();
			String code = keys.substring(i + 2, Math.min(i + 8, keys.length())).trim();
			i += 8;
			try {
				Item item = item(Integer.parseInt(set), code);
				if (item != null) {
					result.add(item);
				}
			} catch (NumberFormatException e) {
				// not an entry
			}
		}
		return result;
	}

	Market market(Item item) {
		Market m = markets.get(item.setcode);
		return m != null ? m : markets.values().iterator().next();
	}

	int dayCount() {
		return dates.length;
	}

	private Random random(Item item, int day, int stream) {
		return new Random(item.seed * 1000003L + day * 7919L + stream * 104729L);
	}

	/** Daily closes, oldest first: the second last is the record's close (yesterday), the last is today's. */
	double[] closes(Item item) {
		double[] chain = closeChains.get(item.key());
		if (chain != null) {
			return chain;
		}
		int n = dates.length;
		double[] returns = new double[n + 1];
		for (int d = 0; d < n; d++) {
			double r = random(item, d, 0).nextGaussian() * item.sigma;
			returns[d] = Math.max(-0.095, Math.min(0.095, r));
		}
		chain = new double[n + 1];
		// chain[0] is the close before the first day; chain[d + 1] is the close of day d
		chain[n - 1] = round(item.close, item.tpflag);
		chain[n] = round(chain[n - 1] * (1 + returns[n - 1]), item.tpflag);
		for (int d = n - 2; d >= 0; d--) {
			chain[d] = round(chain[d + 1] / (1 + returns[d]), item.tpflag);
		}
		closeChains.put(item.key(), chain);
		return chain;
	}

	/** Day d (0 = oldest, dayCount()-1 = today): a minute path from the open to the day's close. */
	Day day(Item item, int d) {
		double[] chain = closes(item);
		Market market = market(item);
		int m = market.minutes.length;
		Day day = new Day();
		day.date = dates[d];
		day.prevClose = chain[d];
		day.close = chain[d + 1];
		Random r = random(item, d, 1);
		day.open = round(day.prevClose * (1 + r.nextGaussian() * item.sigma * 0.3), item.tpflag);
		double[] walk = new double[m];
		for (int i = 1; i < m; i++) {
			walk[i] = walk[i - 1] + r.nextGaussian();
		}
		double scale = day.prevClose * item.sigma * 0.8 / Math.sqrt(Math.max(1, m));
		double floor = Math.pow(10, -item.tpflag);
		day.price = new double[m];
		day.volume = new long[m];
		double perMinute = item.vol / Math.max(1, m);
		day.high = day.open;
		day.low = day.open;
		for (int i = 0; i < m; i++) {
			double t = m == 1 ? 1 : i / (double) (m - 1);
			double p = day.open + (day.close - day.open) * t + scale * (walk[i] - t * walk[m - 1]);
			day.price[i] = Math.max(floor, round(p, item.tpflag));
			double edge = 2 * t - 1;
			day.volume[i] = Math.max(1, Math.round(perMinute * (0.4 + 1.2 * r.nextDouble()) * (0.6 + 0.8 * edge * edge)));
			day.high = Math.max(day.high, day.price[i]);
			day.low = Math.min(day.low, day.price[i]);
			day.totalVolume += day.volume[i];
			day.amount += amount(item, day.volume[i], day.price[i]);
		}
		return day;
	}

	Day today(Item item) {
		return day(item, dates.length - 1);
	}

	double amount(Item item, double volume, double price) {
		return item.amountPerVol > 0 ? volume * item.amountPerVol : volume * price * item.unit;
	}

	/** The daily bars of all days, oldest first. */
	Bar[] daily(Item item) {
		Bar[] bars = dailyBars.get(item.key());
		if (bars != null) {
			return bars;
		}
		bars = new Bar[dates.length];
		for (int d = 0; d < dates.length; d++) {
			Day day = day(item, d);
			Bar bar = new Bar();
			bar.date = day.date;
			Market market = market(item);
			bar.minute = market.minutes[market.minutes.length - 1];
			bar.open = day.open;
			bar.high = day.high;
			bar.low = day.low;
			bar.close = day.close;
			bar.volume = day.totalVolume;
			bar.amount = day.amount;
			bars[d] = bar;
		}
		dailyBars.put(item.key(), bars);
		return bars;
	}

	/** Daily bars merged by ISO week (week true) or by month. */
	List<Bar> merged(Item item, boolean week) {
		List<Bar> result = new ArrayList<Bar>();
		Bar current = null;
		int currentKey = -1;
		for (Bar bar : daily(item)) {
			LocalDate date = LocalDate.parse(String.valueOf(bar.date), DateTimeFormatter.BASIC_ISO_DATE);
			int key = week ? date.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) * 100
					+ date.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR) : bar.date / 100;
			if (current == null || key != currentKey) {
				current = new Bar();
				current.open = bar.open;
				current.high = bar.high;
				current.low = bar.low;
				result.add(current);
				currentKey = key;
			}
			current.date = bar.date;
			current.minute = bar.minute;
			current.high = Math.max(current.high, bar.high);
			current.low = Math.min(current.low, bar.low);
			current.close = bar.close;
			current.volume += bar.volume;
			current.amount += bar.amount;
		}
		return result;
	}

	/**
	 * Minute bars of the given period (minutes) over the last days, oldest first, enough to hold at least
	 * wanted bars (or all days).
	 */
	List<Bar> minuteBars(Item item, int period, int wanted) {
		Market market = market(item);
		int perDay = (market.minutes.length + period - 1) / period;
		int days = Math.min(dates.length, wanted / Math.max(1, perDay) + 1);
		List<Bar> result = new ArrayList<Bar>();
		for (int d = dates.length - days; d < dates.length; d++) {
			Day day = day(item, d);
			Bar bar = null;
			for (int i = 0; i < day.price.length; i++) {
				if (i % period == 0) {
					bar = new Bar();
					bar.date = day.date;
					bar.open = i == 0 ? day.open : day.price[i];
					bar.high = Math.max(bar.open, day.price[i]);
					bar.low = Math.min(bar.open, day.price[i]);
					result.add(bar);
				}
				bar.minute = market.minutes[i];
				bar.high = Math.max(bar.high, day.price[i]);
				bar.low = Math.min(bar.low, day.price[i]);
				bar.close = day.price[i];
				bar.volume += day.volume[i];
				bar.amount += amount(item, day.volume[i], day.price[i]);
			}
		}
		return result;
	}

	/** The members of a block. */
	List<Item> members(Item block) {
		StringBuilder keys = new StringBuilder();
		for (String m : block.members) {
			keys.append(m);
		}
		return itemsOfKeys(keys.toString());
	}

	/** The blocks that hold a stock with this code (any setcode). */
	List<Item> blocksOf(String code) {
		List<Item> result = new ArrayList<Item>();
		for (Item block : items) {
			if (!block.isBlock()) {
				continue;
			}
			for (Item member : members(block)) {
				if (member.code.equals(code)) {
					result.add(block);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Money flow of day d: {superin, superout, bigin, bigout, midin, midout, smallin, smallout}. A block's flow
	 * is the sum of its members' flows; an item's is its day's amount split by order size and direction.
	 */
	double[] flows(Item item, int d) {
		double[] result = new double[8];
		if (item.isBlock()) {
			for (Item member : members(item)) {
				double[] f = flows(member, d);
				for (int i = 0; i < 8; i++) {
					result[i] += f[i];
				}
			}
			return result;
		}
		Day day = day(item, d);
		double change = (day.close - day.prevClose) / day.prevClose;
		Random r = random(item, d, 5);
		double[] share = { 0.12 + 0.1 * r.nextDouble(), 0.2 + 0.1 * r.nextDouble(), 0.22 + 0.1 * r.nextDouble(), 0 };
		share[3] = 1 - share[0] - share[1] - share[2];
		for (int k = 0; k < 4; k++) {
			double lean = (r.nextDouble() - 0.5) * 0.2 + change * (k < 2 ? 3 : -1.5);
			double in = Math.max(0.1, Math.min(0.9, 0.5 + lean));
			result[2 * k] = round(day.amount * share[k] * in, 2);
			result[2 * k + 1] = round(day.amount * share[k] * (1 - in), 2);
		}
		return result;
	}
}
