package com.velrodor.servers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;

import static com.velrodor.servers.Codec.md5;
import static com.velrodor.servers.Json.string;

/**
 * The quote stand-in: the socket protocol of the app's SocClient. A request is a 17-byte header (little-endian:
 * RawLen short, PacketLen short, Version, Compressed, Encrypted, Reserved, MainID int, AssisID int, Priority)
 * and PacketLen body bytes: a 2-byte request code and the parameters as JSON. A reply is a 37-byte header
 * (PacketLen int, RawLen int, Version 0x0C, Compressed, Encrypted, Reserved, MainID, AssisID, Priority, request
 * code short, 14 zero bytes) and the body, the UTF-8 JSON that DataParse reads, zlib-compressed when large. One
 * thread per connection; the app keeps its connection and sends heartbeats (code 4). Every reply is computed
 * from the request and the records of QuoteBook.
 */
public final class QuoteServer {
	private static final int COMPRESS_FROM = 1024;

	private static ServerSocket server;
	private static final List<Integer> PORTS = new ArrayList<Integer>();

	private QuoteServer() {
	}

	/**
	 * Starts the server once on Servers.address(), one listening port per quote server of config.json: the first
	 * on the port of velrodor.quote.port (0 = any free port), the others on free ports.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		int count = Records.get("config").getAsJsonObject().getAsJsonArray("Servers").size();
		for (int i = 0; i < Math.max(1, count); i++) {
			ServerSocket socket = new ServerSocket(i == 0 ? Integer.getInteger("velrodor.quote.port", 0) : 0, 50,
					InetAddress.getByName(Servers.address()));
			listen(socket);
			PORTS.add(socket.getLocalPort());
			if (i == 0) {
				server = socket;
			}
		}
		ConfigRoutes.quotePort = port();
	}

	private static void listen(final ServerSocket socket) {
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket connection = socket.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(connection);
							}
						}, "quote-connection");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "quote-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** The port the server listens on (for the GetAppConfig reply's data.Servers). */
	public static int port() {
		return server == null ? 0 : server.getLocalPort();
	}

	/** The port of config.json's i-th quote server (the first port when there are fewer). */
	static int port(int i) {
		return i < PORTS.size() ? PORTS.get(i) : port();
	}

	private static void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			Frames.Request request;
			while ((request = Frames.read(in)) != null) {
				byte[] body = request.body;
				String json = new String(body, Math.min(2, body.length), Math.max(0, body.length - 2), StandardCharsets.UTF_8);
				JsonObject params = json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
				byte[] reply = new Gson().toJson(answer(request.code, params)).getBytes(StandardCharsets.UTF_8);
				write(out, request, reply);
			}
		} catch (java.net.SocketException e) {
			// the app closed or reset its connection
		} catch (Exception e) {
			System.err.println("quote stand-in: connection ended: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void write(OutputStream out, Frames.Request request, byte[] raw) throws IOException {
		byte[] body = raw;
		boolean compressed = raw.length >= COMPRESS_FROM;
		if (compressed) {
			Deflater deflater = new Deflater();
			deflater.setInput(raw);
			deflater.finish();
			ByteArrayOutputStream bos = new ByteArrayOutputStream(raw.length / 2 + 64);
			byte[] buf = new byte[8192];
			while (!deflater.finished()) {
				bos.write(buf, 0, deflater.deflate(buf));
			}
			deflater.end();
			body = bos.toByteArray();
		}
		Frames.write(out, request, body, raw.length, compressed, false);
	}

	// ================================================================ requests

	static Object answer(int code, JsonObject p) {
		QuoteBook book = QuoteBook.get();
		switch (code) {
		case 4:
			return heartbeat(book);
		case 4200:
			return minuteLine(book, book.item(num(p, "setcode", 0), string(p, "code")));
		case 4201:
			return kLine(book, book.item(num(p, "setcode", 0), string(p, "code")), num(p, "ktype", 4),
					num(p, "startxh", 0), num(p, "num", 180));
		case 4202:
			return comb(book, book.itemsOfKeys(string(p, "keys")), true);
		case 4203:
			return multi(book, p, true);
		case 4204:
			return ticks(book, book.item(num(p, "setcode", 0), string(p, "code")), num(p, "startxh", 0),
					num(p, "wantnum", 50));
		case 4205:
			return multi(book, p, false);
		case 4206:
			return search(book, string(p, "key"));
		case 4207:
			return flows(book, p);
		case 4208:
			return combSimple(book, book.itemsOfKeys(string(p, "keys")));
		case 4209:
			return area(book, string(p, "code"));
		case 4210:
			return dictionary(book, p, false);
		case 4211:
			return multiDde(book, book.itemsOfKeys(string(p, "keys")));
		case 4212:
			return dictionary(book, p, true);
		case 4213:
			return times(book);
		case 4225:
			return fundFlow(book, p, false);
		case 4226:
			return fundFlow(book, p, true);
		default:
			return list(new ArrayList<Map<String, Object>>());
		}
	}

	private static int num(JsonObject p, String name, int def) {
		JsonElement e = p.get(name);
		if (e == null || e.isJsonNull()) {
			return def;
		}
		if (e.getAsJsonPrimitive().isBoolean()) {
			return e.getAsBoolean() ? 1 : 0;
		}
		return e.getAsInt();
	}

	/** The list envelope: {"1": number of rows, "2": rows}. */
	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("1", rows.size());
		map.put("2", rows);
		return map;
	}

	private static Map<String, Object> row() {
		return new LinkedHashMap<String, Object>();
	}

	private static double r(QuoteBook.Item item, double value) {
		return QuoteBook.round(value, item.tpflag);
	}

	private static Object heartbeat(QuoteBook book) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("1", book.tradeDate);
		map.put("2", System.currentTimeMillis() / 1000);
		return map;
	}

	/** 4200: today's minute line, one row per trading minute. */
	private static Object minuteLine(QuoteBook book, QuoteBook.Item item) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (item == null) {
			return list(rows);
		}
		QuoteBook.Day day = book.today(item);
		int[] minutes = book.market(item).minutes;
		Random split = new Random(item.seed + day.date);
		double sumAmount = 0;
		double sumPrice = 0;
		long sumVolume = 0;
		for (int i = 0; i < day.price.length; i++) {
			double amount = book.amount(item, day.volume[i], day.price[i]);
			sumAmount += amount;
			sumPrice += day.price[i];
			sumVolume += day.volume[i];
			// an index or a block has no price per unit: its average line is the running mean of its points
			double avg = item.amountPerVol > 0 ? sumPrice / (i + 1) : sumAmount / sumVolume / item.unit;
			boolean up = i == 0 ? day.price[i] >= day.prevClose : day.price[i] >= day.price[i - 1];
			long buy = Math.round(day.volume[i] * ((up ? 0.55 : 0.35) + 0.1 * split.nextDouble()));
			Map<String, Object> row = row();
			row.put("3", minutes[i]);
			row.put("4", day.price[i]);
			row.put("5", r(item, avg));
			row.put("6", day.volume[i]);
			row.put("7", buy);
			row.put("8", day.volume[i] - buy);
			row.put("9", r(item, day.prevClose + (day.price[i] - day.prevClose) * 1.15));
			row.put("10", QuoteBook.round(amount, 2));
			rows.add(row);
		}
		return list(rows);
	}

	/** The bars of ktype (0-3 = 5/15/30/60 minutes, 4 day, 5 week, 6 month, 7 one minute), oldest first. */
	private static List<QuoteBook.Bar> bars(QuoteBook book, QuoteBook.Item item, int ktype, int wanted) {
		switch (ktype) {
		case 0:
			return book.minuteBars(item, 5, wanted);
		case 1:
			return book.minuteBars(item, 15, wanted);
		case 2:
			return book.minuteBars(item, 30, wanted);
		case 3:
			return book.minuteBars(item, 60, wanted);
		case 5:
			return book.merged(item, true);
		case 6:
			return book.merged(item, false);
		case 7:
			return book.minuteBars(item, 1, wanted);
		default:
			return java.util.Arrays.asList(book.daily(item));
		}
	}

	/** 4201: K-line bars of ktype, the num bars that end startxh bars before the newest, oldest first. */
	private static Object kLine(QuoteBook book, QuoteBook.Item item, int ktype, int startxh, int num) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (item == null) {
			return list(rows);
		}
		int wanted = Math.max(0, startxh) + Math.max(0, num);
		List<QuoteBook.Bar> bars = bars(book, item, ktype, wanted);
		// an index bar counts the stocks of its market that rose and fell in the same bar
		List<List<QuoteBook.Bar>> memberBars = new ArrayList<List<QuoteBook.Bar>>();
		if (item.isIndex()) {
			for (QuoteBook.Item m : marketStocks(book, item)) {
				memberBars.add(bars(book, m, ktype, wanted));
			}
		}
		int end = bars.size() - Math.max(0, startxh);
		int from = Math.max(0, end - Math.max(0, num));
		for (int i = from; i < end; i++) {
			QuoteBook.Bar bar = bars.get(i);
			int back = bars.size() - i;
			int up = 0;
			int down = 0;
			for (List<QuoteBook.Bar> mb : memberBars) {
				int j = mb.size() - back;
				if (j >= 1) {
					double change = mb.get(j).close - mb.get(j - 1).close;
					up += change > 0 ? 1 : 0;
					down += change < 0 ? 1 : 0;
				}
			}
			Map<String, Object> row = row();
			row.put("3", bar.date);
			row.put("4", bar.minute);
			row.put("5", r(item, bar.open));
			row.put("6", r(item, bar.high));
			row.put("7", r(item, bar.low));
			row.put("8", r(item, bar.close));
			row.put("9", QuoteBook.round(bar.amount, 2));
			row.put("10", bar.volume);
			row.put("11", up);
			row.put("12", down);
			// the settlement price: the bar's average price (its close for an index or a block)
			double settle = item.amountPerVol > 0 || bar.volume == 0 ? bar.close : bar.amount / bar.volume / item.unit;
			row.put("13", r(item, settle));
			rows.add(row);
		}
		return list(rows);
	}

	/** The stocks an index counts: its own market's, both markets' for 399300, the 300xxx ones for 399006. */
	private static List<QuoteBook.Item> marketStocks(QuoteBook book, QuoteBook.Item index) {
		List<QuoteBook.Item> result = new ArrayList<QuoteBook.Item>();
		for (QuoteBook.Item item : book.items) {
			if (!"stock".equals(item.kind)) {
				continue;
			}
			if (index.code.equals("399300") ? item.setcode <= 1
					: index.code.equals("399006") ? item.code.startsWith("300") : item.setcode == index.setcode) {
				result.add(item);
			}
		}
		return result;
	}

	/** A full quote row (4202 comb and 4203 multi). */
	private static Map<String, Object> quoteRow(QuoteBook book, QuoteBook.Item item, boolean comb) {
		QuoteBook.Day day = book.today(item);
		int n = day.price.length;
		double now = day.price[n - 1];
		double tick = Math.pow(10, -item.tpflag);
		long inside = 0;
		long outside = 0;
		for (int i = 0; i < n; i++) {
			boolean up = i == 0 ? day.price[i] >= day.prevClose : day.price[i] >= day.price[i - 1];
			if (up) {
				outside += day.volume[i];
			} else {
				inside += day.volume[i];
			}
		}
		Random depth = new Random(item.seed * 31 + day.date);
		List<Double> buyp = new ArrayList<Double>();
		List<Long> buyv = new ArrayList<Long>();
		List<Double> sellp = new ArrayList<Double>();
		List<Long> sellv = new ArrayList<Long>();
		long lot = Math.max(1, Math.round(item.vol / Math.max(1, n) / 2));
		for (int k = 0; k < 5; k++) {
			boolean quoted = !item.isIndex() && !item.isBlock();
			buyp.add(quoted ? r(item, now - k * tick) : 0d);
			sellp.add(quoted ? r(item, now + (k + 1) * tick) : 0d);
			buyv.add(quoted ? 1 + (long) (lot * (0.2 + 2 * depth.nextDouble())) : 0L);
			sellv.add(quoted ? 1 + (long) (lot * (0.2 + 2 * depth.nextDouble())) : 0L);
		}
		double volInStock = item.oi > 0 ? Math.round(item.oi + (outside - inside) * 0.05) : 0;
		Map<String, Object> row = row();
		row.put("3", item.setcode);
		row.put("4", item.code);
		row.put("5", item.name);
		row.put("6", n);
		row.put("7", day.prevClose);
		row.put("8", day.open);
		row.put("9", day.high);
		row.put("10", day.low);
		row.put("11", now);
		row.put("12", buyp.get(0));
		row.put("13", sellp.get(0));
		row.put("14", day.totalVolume);
		row.put("15", day.volume[n - 1]);
		row.put("16", QuoteBook.round(day.amount, 2));
		row.put("17", inside);
		row.put("18", outside);
		row.put("19", r(item, n > 1 ? now - day.price[n - 2] : now - day.open));
		row.put("20", volInStock);
		row.put("21", item.ltg > 0 ? QuoteBook.round(day.totalVolume / item.ltg * 100, 2) : 0);
		row.put("22", buyp);
		row.put("23", buyv);
		row.put("24", sellp);
		row.put("25", sellv);
		row.put("26", n > 1 && now < day.price[n - 2] ? 1 : 0);
		row.put("27", Math.min(Short.MAX_VALUE, buyv.get(0)));
		int[] updown = upDown(book, item);
		String[] head = head(book, item);
		if (comb) {
			row.put("28", item.tpflag);
			row.put("29", item.syl);
			row.put("30", updown[0]);
			row.put("31", updown[1]);
			row.put("32", item.ltg);
		} else {
			row.put("28", head[0]);
			row.put("29", Double.parseDouble(head[1]));
			row.put("30", Double.parseDouble(head[2]));
			row.put("31", updown[0] + updown[1] + updown[2]);
			row.put("32", updown[0]);
			row.put("40", item.tpflag);
			row.put("41", item.syl);
		}
		row.put("33", updown[1]);
		row.put("34", day.prevClose);
		row.put("35", item.unit);
		row.put("36", item.coin);
		row.put("37", r(item, now - day.prevClose));
		row.put("38", item.oi);
		double sumPrice = 0;
		for (double price : day.price) {
			sumPrice += price;
		}
		row.put("39", r(item, item.amountPerVol > 0 ? sumPrice / n : day.amount / day.totalVolume / item.unit));
		return row;
	}

	/** Rising, falling and unchanged members: a block's members, an index's market stocks, none otherwise. */
	private static int[] upDown(QuoteBook book, QuoteBook.Item item) {
		List<QuoteBook.Item> members = item.isBlock() ? book.members(item)
				: item.isIndex() ? marketStocks(book, item) : new ArrayList<QuoteBook.Item>();
		int[] result = new int[3];
		for (QuoteBook.Item m : members) {
			QuoteBook.Day d = book.today(m);
			result[d.close > d.prevClose ? 0 : d.close < d.prevClose ? 1 : 2]++;
		}
		return result;
	}

	/** A block's leading member: name, now and close; empty for other items. */
	private static String[] head(QuoteBook book, QuoteBook.Item item) {
		String[] result = { "", "0", "0" };
		if (!item.isBlock()) {
			return result;
		}
		double best = -Double.MAX_VALUE;
		for (QuoteBook.Item m : book.members(item)) {
			QuoteBook.Day d = book.today(m);
			double change = (d.close - d.prevClose) / d.prevClose;
			if (change > best) {
				best = change;
				result = new String[] { m.name, String.valueOf(d.close), String.valueOf(d.prevClose) };
			}
		}
		return result;
	}

	private static Object comb(QuoteBook book, List<QuoteBook.Item> items, boolean comb) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (QuoteBook.Item item : items) {
			rows.add(quoteRow(book, item, comb));
		}
		return list(rows);
	}

	/** 4208: simple quotes of the keys. */
	private static Object combSimple(QuoteBook book, List<QuoteBook.Item> items) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (QuoteBook.Item item : items) {
			QuoteBook.Day day = book.today(item);
			Map<String, Object> row = simpleRow(item, day);
			row.put("10", day.prevClose);
			row.put("11", item.tpflag);
			rows.add(row);
		}
		return list(rows);
	}

	/** The start of a simple quote row: setcode, code, name, close before, now, volume and amount of the day. */
	private static Map<String, Object> simpleRow(QuoteBook.Item item, QuoteBook.Day day) {
		Map<String, Object> row = row();
		row.put("3", item.setcode);
		row.put("4", item.code);
		row.put("5", item.name);
		row.put("6", day.prevClose);
		row.put("7", day.close);
		row.put("8", day.totalVolume);
		row.put("9", QuoteBook.round(day.amount, 2));
		return row;
	}

	/** The value a list is sorted by: StockHelper's field numbers (coltype). */
	private static double sortValue(QuoteBook book, QuoteBook.Item item, int coltype) {
		QuoteBook.Day day = book.today(item);
		double now = day.close;
		switch (coltype) {
		case 2:
			return day.prevClose;
		case 3:
			return day.open;
		case 4:
			return day.high;
		case 5:
			return day.low;
		case 6:
		case 7:
		case 8:
			return now;
		case 9:
			return day.totalVolume;
		case 10:
			return day.amount;
		case 11:
			return day.volume[day.volume.length - 1];
		case 13:
			return (day.high - day.low) / day.prevClose;
		case 14:
		case 15:
		case 29:
			return (now - day.prevClose) / day.prevClose;
		case 16:
			return day.amount / day.totalVolume;
		case 17:
			return item.syl;
		case 26:
			return now - day.prevClose;
		case 36:
			return item.ltg > 0 ? day.totalVolume / item.ltg : 0;
		default:
			return 0;
		}
	}

	/** Sorts by coltype (0/1 and unknown columns by code), sorttype 1 descending, else ascending; then pages. */
	private static List<QuoteBook.Item> sortAndPage(final QuoteBook book, List<QuoteBook.Item> items, final int coltype,
			int sorttype, int startxh, int wantnum) {
		Comparator<QuoteBook.Item> byCode = Comparator.comparing((QuoteBook.Item i) -> i.code);
		Comparator<QuoteBook.Item> order = coltype == 0 || coltype == 1 ? byCode
				: Comparator.comparingDouble((QuoteBook.Item i) -> sortValue(book, i, coltype)).thenComparing(byCode);
		if (sorttype == 1) {
			order = order.reversed();
		}
		items.sort(order);
		int from = Math.min(items.size(), Math.max(0, startxh));
		int to = Math.min(items.size(), from + Math.max(0, wantnum));
		return new ArrayList<QuoteBook.Item>(items.subList(from, to));
	}

	private static List<QuoteBook.Item> domain(QuoteBook book, int domain) {
		List<QuoteBook.Item> result = new ArrayList<QuoteBook.Item>();
		for (QuoteBook.Item item : book.items) {
			if (item.inDomain(domain)) {
				result.add(item);
			}
		}
		return result;
	}

	/** 4203 (full rows) and 4205 (simple rows): the items of setdomain, sorted and paged. */
	private static Object multi(QuoteBook book, JsonObject p, boolean full) {
		List<QuoteBook.Item> items = sortAndPage(book, domain(book, num(p, "setdomain", 6)), num(p, "coltype", 0),
				num(p, "sorttype", 1), num(p, "startxh", 0), num(p, "wantnum", 20));
		if (full) {
			return comb(book, items, false);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (QuoteBook.Item item : items) {
			QuoteBook.Day day = book.today(item);
			String[] head = head(book, item);
			Map<String, Object> row = simpleRow(item, day);
			row.put("10", item.ltg > 0 ? QuoteBook.round(day.totalVolume / item.ltg * 100, 2) : 0);
			row.put("11", head[0]);
			row.put("12", Double.parseDouble(head[1]));
			row.put("13", Double.parseDouble(head[2]));
			row.put("14", day.prevClose);
			row.put("15", item.tpflag);
			rows.add(row);
		}
		return list(rows);
	}

	/** 4204: today's ticks (one per trading minute), the wantnum that end startxh ticks before the newest. */
	private static Object ticks(QuoteBook book, QuoteBook.Item item, int startxh, int wantnum) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (item == null) {
			return list(rows);
		}
		QuoteBook.Day day = book.today(item);
		int[] minutes = book.market(item).minutes;
		int end = day.price.length - Math.max(0, startxh);
		for (int i = Math.max(0, end - Math.max(0, wantnum)); i < end; i++) {
			boolean up = i == 0 ? day.price[i] >= day.prevClose : day.price[i] >= day.price[i - 1];
			Map<String, Object> row = row();
			row.put("3", minutes[i]);
			row.put("4", day.price[i]);
			row.put("5", day.volume[i]);
			row.put("6", up ? 0 : 1);
			row.put("7", item.tpflag);
			rows.add(row);
		}
		return list(rows);
	}

	/** 4206: items whose code, pinyin or name starts with the key (case ignored). */
	private static Object search(QuoteBook book, String key) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String k = key == null ? "" : key.trim().toUpperCase();
		if (k.isEmpty()) {
			return list(rows);
		}
		for (QuoteBook.Item item : book.items) {
			if (item.code.toUpperCase().startsWith(k) || item.pinyin.toUpperCase().startsWith(k)
					|| item.name.toUpperCase().startsWith(k)) {
				rows.add(codeRow(item));
			}
		}
		return list(rows);
	}

	private static Map<String, Object> codeRow(QuoteBook.Item item) {
		Map<String, Object> row = row();
		row.put("3", item.setcode);
		row.put("4", item.code);
		row.put("5", item.name);
		return row;
	}

	/** 4210 (stocks, indices and blocks) and 4212 (metals): the dictionary from offset (1-based), num entries. */
	private static Object dictionary(QuoteBook book, JsonObject p, boolean metals) {
		List<QuoteBook.Item> all = new ArrayList<QuoteBook.Item>();
		for (QuoteBook.Item item : book.items) {
			if ("metal".equals(item.kind) == metals) {
				all.add(item);
			}
		}
		all.sort(Comparator.comparingInt((QuoteBook.Item i) -> i.setcode).thenComparing(i -> i.code));
		int from = Math.min(all.size(), Math.max(0, num(p, "offset", 1) - 1));
		int to = Math.min(all.size(), from + Math.max(0, num(p, "num", 100)));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (QuoteBook.Item item : all.subList(from, to)) {
			rows.add(codeRow(item));
		}
		return list(rows);
	}

	/** 4209: a block code gives its members' rows; a stock code gives the blocks that hold it. */
	private static Object area(QuoteBook book, String code) {
		String c = code == null ? "" : code.trim();
		List<QuoteBook.Item> items = null;
		for (QuoteBook.Item item : book.items) {
			if (item.isBlock() && item.code.equals(c)) {
				items = book.members(item);
			}
		}
		if (items == null) {
			items = book.blocksOf(c);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (QuoteBook.Item item : items) {
			QuoteBook.Day day = book.today(item);
			Map<String, Object> row = simpleRow(item, day);
			row.put("10", day.open);
			row.put("11", day.high);
			row.put("12", day.low);
			row.put("13", item.ltg > 0 ? QuoteBook.round(day.totalVolume / item.ltg * 100, 2) : 0);
			row.put("14", item.tpflag);
			rows.add(row);
		}
		return list(rows);
	}

	/** The flows of the last `days` days summed. */
	private static double[] flowsOver(QuoteBook book, QuoteBook.Item item, int days) {
		double[] sum = new double[8];
		int last = book.dayCount() - 1;
		for (int d = last; d > last - Math.max(1, days) && d >= 0; d--) {
			double[] f = book.flows(item, d);
			for (int i = 0; i < 8; i++) {
				sum[i] += f[i];
			}
		}
		return sum;
	}

	/** 4207: one item's money flow (super/big/mid/small in and out) over `period` days. */
	private static Object flows(QuoteBook book, JsonObject p) {
		int setcode = num(p, "setcode", 0);
		String code = string(p, "code");
		int period = Math.max(1, num(p, "period", 1));
		QuoteBook.Item item = book.item(setcode, code);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("1", period);
		map.put("2", setcode);
		map.put("3", code);
		if (item == null) {
			map.put("4", 0);
			return map;
		}
		double[] f = flowsOver(book, item, period);
		int[] minutes = book.market(item).minutes;
		int last = minutes[minutes.length - 1];
		map.put("4", Math.min(period, book.dayCount()));
		map.put("5", (last / 60) * 10000 + (last % 60) * 100);
		for (int i = 0; i < 8; i++) {
			map.put(String.valueOf(6 + i), f[i]);
		}
		return map;
	}

	/** 4211: today's flow of each item of the keys. */
	private static Object multiDde(QuoteBook book, List<QuoteBook.Item> items) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (QuoteBook.Item item : items) {
			double[] f = flowsOver(book, item, 1);
			Map<String, Object> row = row();
			row.put("3", item.setcode);
			row.put("4", item.code);
			row.put("5", item.name);
			for (int i = 0; i < 8; i++) {
				row.put(String.valueOf(6 + i), f[i]);
			}
			rows.add(row);
		}
		return list(rows);
	}

	/** 4213: each market's trading sessions as minute values (start and end minute of the day, less one). */
	private static Object times(QuoteBook book) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		StringBuilder all = new StringBuilder();
		for (QuoteBook.Market market : book.markets.values()) {
			List<Integer> values = new ArrayList<Integer>();
			for (String[] session : market.sessions) {
				for (String t : session) {
					values.add((QuoteBook.toMinute(t) + 1439) % 1440);
				}
			}
			Map<String, Object> row = row();
			row.put("4", market.setcode);
			row.put("5", values);
			rows.add(row);
			all.append(market.setcode).append(values);
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("1", rows.size());
		map.put("2", md5(all.toString()));
		map.put("3", rows);
		return map;
	}

	/**
	 * 4225 (money flow ranking) and 4226 (DDE ranking) of the items of domain `setcode` (6 stocks, 31 region,
	 * 32 industry, 33 concept blocks), sorted by coltype and paged by startxh/num.
	 */
	private static Object fundFlow(QuoteBook book, JsonObject p, boolean dde) {
		int days = Math.max(1, num(p, "daytype", 1));
		final int coltype = num(p, "coltype", dde ? 105 : 45);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (QuoteBook.Item item : domain(book, num(p, "setcode", 6))) {
			rows.add(dde ? ddeRow(book, item) : fundFlowRow(book, item, days));
		}
		// the column's key in the row: DDE 102.. give keys 5..; money flow 42.. (+12 per period block) give keys 5..
		int key;
		if (dde) {
			key = coltype - 97;
		} else {
			int base = coltype <= 43 ? 41 : days == 3 ? 53 : days == 5 ? 65 : days == 10 ? 77 : 41;
			key = coltype - base + 4;
		}
		final String column = key >= 5 ? String.valueOf(key) : "3";
		Comparator<Map<String, Object>> order = (a, b) -> {
			Object va = a.get(column);
			Object vb = b.get(column);
			if (va instanceof Number && vb instanceof Number) {
				return Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
			}
			return String.valueOf(va).compareTo(String.valueOf(vb));
		};
		if (num(p, "sorttype", 1) == 1) {
			order = order.reversed();
		}
		rows.sort(order);
		int from = Math.min(rows.size(), Math.max(0, num(p, "startxh", 0)));
		int to = Math.min(rows.size(), from + Math.max(0, num(p, "num", 20)));
		return list(new ArrayList<Map<String, Object>>(rows.subList(from, to)));
	}

	private static double percent(double part, double whole) {
		return whole == 0 ? 0 : QuoteBook.round(part / whole * 100, 2);
	}

	private static Map<String, Object> fundFlowRow(QuoteBook book, QuoteBook.Item item, int days) {
		double[] f = flowsOver(book, item, days);
		double total = 0;
		for (double v : f) {
			total += v;
		}
		double[] chain = book.closes(item);
		double now = chain[chain.length - 1];
		double before = chain[Math.max(0, chain.length - 1 - days)];
		double superNet = f[0] - f[1];
		double bigNet = f[2] - f[3];
		double midNet = f[4] - f[5];
		double smallNet = f[6] - f[7];
		Map<String, Object> row = row();
		row.put("3", item.code);
		row.put("4", item.name);
		row.put("5", now);
		row.put("6", percent(now - before, before));
		row.put("7", QuoteBook.round(superNet + bigNet, 2));
		row.put("8", percent(superNet + bigNet, total));
		row.put("9", QuoteBook.round(midNet + smallNet, 2));
		row.put("10", percent(midNet + smallNet, total));
		row.put("11", QuoteBook.round(superNet, 2));
		row.put("12", percent(superNet, total));
		row.put("13", QuoteBook.round(bigNet, 2));
		row.put("14", percent(bigNet, total));
		row.put("15", QuoteBook.round(midNet, 2));
		row.put("16", percent(midNet, total));
		row.put("17", QuoteBook.round(smallNet, 2));
		row.put("18", percent(smallNet, total));
		return row;
	}

	/** DDX: main (super + big) net inflow over the circulating value, in percent; DDY: retail net outflow. */
	private static double[] ddxDdy(QuoteBook book, QuoteBook.Item item, int days, double circulating) {
		double[] f = flowsOver(book, item, days);
		return new double[] { percent(f[0] - f[1] + f[2] - f[3], circulating),
				percent(f[5] - f[4] + f[7] - f[6], circulating) };
	}

	private static Map<String, Object> ddeRow(QuoteBook book, QuoteBook.Item item) {
		QuoteBook.Day day = book.today(item);
		double unitValue = item.amountPerVol > 0 ? item.amountPerVol : day.close * item.unit;
		double circulating = item.ltg * unitValue;
		double[] f = flowsOver(book, item, 1);
		double[] d1 = ddxDdy(book, item, 1, circulating);
		double[] d5 = ddxDdy(book, item, 5, circulating);
		double[] d60 = ddxDdy(book, item, 60, circulating);
		Map<String, Object> row = row();
		row.put("3", item.code);
		row.put("4", item.name);
		row.put("5", day.close);
		row.put("6", percent(day.close - day.prevClose, day.prevClose));
		row.put("7", item.ltg > 0 ? QuoteBook.round(day.totalVolume / item.ltg * 100, 2) : 0);
		row.put("8", d1[0]);
		row.put("9", d1[1]);
		row.put("10", percent(f[0] + f[2] - f[1] - f[3], day.amount));
		row.put("11", f[1] + f[3] == 0 ? 0 : QuoteBook.round((f[0] + f[2]) / (f[1] + f[3]), 2));
		row.put("12", d5[0]);
		row.put("13", d5[1]);
		row.put("14", d60[0]);
		row.put("15", d60[1]);
		return row;
	}
}
