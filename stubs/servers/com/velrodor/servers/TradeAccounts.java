/*
 * Keeps the trade server's state as mutable JSON under the records lock, and answers each request
 * synchronously instead of running a real trading back end. A client calls login first, which
 * stores a random session id with the account number and the caller's key. Every later call goes
 * through answer, which checks that session and the trade password, then dispatches on the
 * function code. Handlers read and change the account's arrays of orders, trades, holdings and
 * transfers in place. Funds, sellable quantity and the statement are recomputed from those arrays
 * on every request.
 */
package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.velrodor.servers.Json.decimal;
import static com.velrodor.servers.Json.next;
import static com.velrodor.servers.Json.rows;
import static com.velrodor.servers.Json.string;

/**
 * The trade server's accounts (stubs/servers/data/trade.json, kept in memory): login, funds, holdings, orders,
 * trades, bank transfers. Each method takes the request JSON of TradeSocketClient and gives the reply JSON that
 * TradeDataParse reads: every value a string, ERMS "0" for success ("-88" for a lost session), ERMT the message,
 * rows in "list". Cash is not stored: it is openingCash plus the transfers plus the trades (after fees), so the
 * statement (5079) and the funds (5063) always agree.
 */
final class TradeAccounts {
	private static final Object LOCK = Records.get("trade"); // readers of the records take it too

	/** SEID -> {KHH, AES key} of the logins since start. */
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>();

	private static final String[] STATUS = { "未报", "待报", "已报", "已报待撤", "部成待撤", "部撤", "已撤", "部成", "已成", "废单" };

	private TradeAccounts() {
	}

	static Collection<String> sessionKeys() {
		synchronized (LOCK) {
			LinkedHashSet<String> keys = new LinkedHashSet<String>();
			for (String[] session : sessions.values()) {
				keys.add(session[1]);
			}
			return keys;
		}
	}

	/** 5003: checks KHH and JYMM, opens a session (SEID) whose replies use the request's SECK. */
	static JsonObject login(JsonObject request, String key) {
		synchronized (LOCK) {
			JsonObject account = account(string(request, "KHH"));
			if (account == null || !string(account, "password").equals(string(request, "JYMM"))) {
				return error("-1", "客户号或交易密码错误");
			}
			String seid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(seid, new String[] { string(account, "KHH"), key });
			JsonObject client = new JsonObject();
			JsonArray holders = account.getAsJsonArray("holders");
			client.addProperty("GDDM", holders.size() > 0 ? string(holders.get(0).getAsJsonObject(), "GDDM") : "");
			for (String field : new String[] { "KHH", "KHMC", "KHQX", "LDA", "LMAC", "LTI", "YYB", "ZXSJ" }) {
				client.addProperty(field, string(account, field));
			}
			// this login is the last one from now on
			Date now = new Date();
			account.addProperty("LDA", Dates.ymd(now));
			account.addProperty("LTI", Dates.hms(now));
			account.addProperty("LMAC", string(request, "MAC"));
			JsonObject reply = ok("登录成功");
			reply.addProperty("SEID", seid);
			reply.add("list", list(client));
			return reply;
		}
	}

	/** Every other function code, for the account of the request's session. */
	static JsonObject answer(int code, JsonObject request) {
		synchronized (LOCK) {
			String[] session = sessions.get(string(request, "SEID"));
			if (session == null || !session[0].equals(string(request, "KHH"))) {
				return error("-88", "会话已失效，请重新登录");
			}
			JsonObject account = account(session[0]);
			if (!string(account, "password").equals(string(request, "JYMM"))) {
				return error("-1", "交易密码错误");
			}
			switch (code) {
			case 5005:
				return changePassword(account, "password", string(request, "JYMM"), string(request, "NEWM"));
			case 5007:
				return changePassword(account, "fundPassword", string(request, "ZJMM"), string(request, "NEWM"));
			case 5031:
				return maxNumber(account, request);
			case 5033:
				return placeOrder(account, request);
			case 5035:
				return cancelOrder(account, request);
			case 5061:
				return page(rows(account.getAsJsonArray("holders")), request);
			case 5063:
				return funds(account);
			case 5065:
				return holdings(account, request);
			case 5067:
				return orders(account, request, true);
			case 5069:
				return orders(account, request, false);
			case 5071:
				return trades(account, request, true);
			case 5073:
				return trades(account, request, false);
			case 5075:
				return delivery(account, request);
			case 5079:
				return statement(account, request);
			case 5091:
				return transfer(account, request);
			case 5095:
				return transfers(account, request);
			case 5097:
				return banks(account, request);
			default:
				return error("-1", "不支持的功能号" + code);
			}
		}
	}

	private static JsonObject changePassword(JsonObject account, String field, String old, String now) {
		if (!string(account, field).equals(old)) {
			return error("-1", "原密码错误");
		}
		if (now.isEmpty()) {
			return error("-1", "新密码不能为空");
		}
		account.addProperty(field, now);
		return ok("密码修改成功");
	}

	// ---------------------------------------------------------------- funds and holdings

	private static JsonObject funds(JsonObject account) {
		BigDecimal cash = cash(account);
		BigDecimal available = cash.subtract(frozenCash(account));
		BigDecimal value = BigDecimal.ZERO;
		for (JsonObject holding : rows(account.getAsJsonArray("holdings"))) {
			value = value.add(price(string(holding, "ZQDM")).multiply(decimal(holding, "ZQSL")));
		}
		JsonObject reply = ok("");
		reply.addProperty("KYZJ", money(available));
		reply.addProperty("KQXJ", money(available));
		reply.addProperty("KQJE", money(available));
		reply.addProperty("ZSZ", money(value));
		reply.addProperty("ZCZZ", money(cash.add(value)));
		reply.addProperty("BZ", string(account, "BZ"));
		return reply;
	}

	private static JsonObject holdings(JsonObject account, JsonObject request) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject holding : rows(account.getAsJsonArray("holdings"))) {
			if (!matches(request, "GDDM", holding) || !matches(request, "ZQDM", holding)) {
				continue;
			}
			String code = string(holding, "ZQDM");
			BigDecimal quantity = decimal(holding, "ZQSL");
			BigDecimal price = price(code);
			BigDecimal cost = decimal(holding, "CBJ");
			JsonObject row = new JsonObject();
			row.addProperty("ZQDM", code);
			row.addProperty("ZQMC", string(stock(code), "ZQMC"));
			row.addProperty("GDDM", string(holding, "GDDM"));
			row.addProperty("ZQSL", quantity.toPlainString());
			row.addProperty("KMSL", sellable(account, code).toPlainString());
			row.addProperty("CBJ", cost.setScale(3, RoundingMode.HALF_UP).toPlainString());
			row.addProperty("DQJG", price.setScale(3, RoundingMode.HALF_UP).toPlainString());
			row.addProperty("ZXSZ", money(price.multiply(quantity)));
			row.addProperty("FDYK", money(price.subtract(cost).multiply(quantity)));
			rows.add(row);
		}
		return page(rows, request);
	}

	/** Openingcash + transfers + trades after fees. */
	private static BigDecimal cash(JsonObject account) {
		BigDecimal cash = decimal(account, "openingCash");
		for (JsonObject transfer : rows(account.getAsJsonArray("transfers"))) {
			cash = cash.add(transferAmount(transfer));
		}
		for (JsonObject trade : rows(account.getAsJsonArray("trades"))) {
			cash = cash.add(fees(trade)[4]);
		}
		return cash;
	}

	/** Cash held by open buy orders: the rest of the order at its price, with fees. */
	private static BigDecimal frozenCash(JsonObject account) {
		BigDecimal frozen = BigDecimal.ZERO;
		for (JsonObject order : rows(account.getAsJsonArray("orders"))) {
			if (open(order) && "1".equals(string(order, "BSFG"))) {
				BigDecimal amount = decimal(order, "WTJG").multiply(decimal(order, "WTSL").subtract(decimal(order, "CJSL")));
				frozen = frozen.add(amount).add(buyFees(amount));
			}
		}
		return frozen;
	}

	/** Holding less what open sell orders hold. */
	private static BigDecimal sellable(JsonObject account, String code) {
		JsonObject holding = holding(account, code);
		BigDecimal quantity = holding == null ? BigDecimal.ZERO : decimal(holding, "ZQSL");
		for (JsonObject order : rows(account.getAsJsonArray("orders"))) {
			if (open(order) && "2".equals(string(order, "BSFG")) && code.equals(string(order, "ZQDM"))) {
				quantity = quantity.subtract(decimal(order, "WTSL").subtract(decimal(order, "CJSL")));
			}
		}
		return quantity.max(BigDecimal.ZERO);
	}

	// ---------------------------------------------------------------- orders

	/** 5031: how many shares the funds buy at WTJG (whole lots of 100), or how many may be sold. */
	private static JsonObject maxNumber(JsonObject account, JsonObject request) {
		String code = string(request, "ZQDM");
		if (stock(code) == null) {
			return error("-1", "证券代码不存在");
		}
		BigDecimal quantity;
		if ("2".equals(string(request, "BSFG"))) {
			quantity = sellable(account, code);
		} else {
			BigDecimal price = decimal(request, "WTJG");
			if (price.signum() <= 0) {
				return error("-1", "委托价格错误");
			}
			BigDecimal available = cash(account).subtract(frozenCash(account));
			long lots = available.divide(price.multiply(new BigDecimal(100)), 0, RoundingMode.DOWN).longValue();
			while (lots > 0) {
				BigDecimal amount = price.multiply(new BigDecimal(lots * 100));
				if (amount.add(buyFees(amount)).compareTo(available) <= 0) {
					break;
				}
				lots--;
			}
			quantity = new BigDecimal(Math.max(0, lots) * 100);
		}
		JsonObject reply = ok("");
		reply.addProperty("JYSL", quantity.toPlainString());
		return reply;
	}

	/**
	 * 5033: checks and books the order (WTBH). An order whose price reaches the stock's price is filled at once at
	 * that price (a trade, the holding and the cash change); otherwise it stays reported (已报) and can be cancelled.
	 */
	private static JsonObject placeOrder(JsonObject account, JsonObject request) {
		String code = string(request, "ZQDM");
		JsonObject stock = stock(code);
		if (stock == null) {
			return error("-1", "证券代码不存在");
		}
		JsonObject holder = null;
		for (JsonObject h : rows(account.getAsJsonArray("holders"))) {
			if (string(request, "GDDM").isEmpty() ? string(h, "JYSM").equals(string(stock, "JYSM"))
					: string(h, "GDDM").equals(string(request, "GDDM"))) {
				holder = h;
			}
		}
		if (holder == null || !string(holder, "JYSM").equals(string(stock, "JYSM"))) {
			return error("-1", "股东代码与证券市场不符");
		}
		BigDecimal price = decimal(request, "WTJG");
		BigDecimal quantity = decimal(request, "WTSL");
		if (price.signum() <= 0) {
			return error("-1", "委托价格错误");
		}
		if (quantity.signum() <= 0 || quantity.stripTrailingZeros().scale() > 0) {
			return error("-1", "委托数量错误");
		}
		String side = string(request, "BSFG");
		if ("1".equals(side)) {
			if (quantity.remainder(new BigDecimal(100)).signum() != 0) {
				return error("-1", "买入数量必须为100股的整数倍");
			}
			BigDecimal amount = price.multiply(quantity);
			if (amount.add(buyFees(amount)).compareTo(cash(account).subtract(frozenCash(account))) > 0) {
				return error("-1", "可用资金不足");
			}
		} else if ("2".equals(side)) {
			if (quantity.compareTo(sellable(account, code)) > 0) {
				return error("-1", "可卖数量不足");
			}
		} else {
			return error("-1", "买卖方向错误");
		}
		Date now = new Date();
		JsonObject order = new JsonObject();
		order.addProperty("WTBH", next(account.getAsJsonArray("orders"), "WTBH"));
		order.addProperty("WTDA", Dates.ymd(now));
		order.addProperty("WTTI", Dates.hms(now));
		order.addProperty("ZQDM", code);
		order.addProperty("GDDM", string(holder, "GDDM"));
		order.addProperty("BSFG", side);
		order.addProperty("WTJG", price.toPlainString());
		order.addProperty("WTSL", quantity.toPlainString());
		order.addProperty("CJSL", "0");
		order.addProperty("CJJG", "0");
		order.addProperty("WTTP", "2");
		account.getAsJsonArray("orders").add(order);

		// The stub has no market. An order whose price reaches the stored price is filled whole at
		// once at that stored price. An order that does not reach it stays open until it is
		// cancelled, because no code here fills it later or in part.
		BigDecimal market = price(code);
		if ("1".equals(side) ? price.compareTo(market) >= 0 : price.compareTo(market) <= 0) {
			fill(account, order, market, now);
		}
		JsonObject reply = ok("委托已提交");
		reply.addProperty("WTBH", string(order, "WTBH"));
		return reply;
	}

	private static void fill(JsonObject account, JsonObject order, BigDecimal price, Date now) {
		String code = string(order, "ZQDM");
		BigDecimal quantity = decimal(order, "WTSL");
		order.addProperty("CJSL", quantity.toPlainString());
		order.addProperty("CJJG", price.toPlainString());
		order.addProperty("WTTP", "8");
		JsonObject trade = new JsonObject();
		trade.addProperty("CJBH", next(account.getAsJsonArray("trades"), "CJBH"));
		trade.addProperty("CJDA", Dates.ymd(now));
		trade.addProperty("CJTI", Dates.hms(now));
		trade.addProperty("WTBH", string(order, "WTBH"));
		trade.addProperty("ZQDM", code);
		trade.addProperty("GDDM", string(order, "GDDM"));
		trade.addProperty("BSFG", string(order, "BSFG"));
		trade.addProperty("CJJG", price.toPlainString());
		trade.addProperty("CJSL", quantity.toPlainString());
		account.getAsJsonArray("trades").add(trade);

		JsonObject holding = holding(account, code);
		if ("1".equals(string(order, "BSFG"))) {
			BigDecimal cost = fees(trade)[4].negate();
			if (holding == null) {
				holding = new JsonObject();
				holding.addProperty("ZQDM", code);
				holding.addProperty("GDDM", string(order, "GDDM"));
				holding.addProperty("ZQSL", "0");
				holding.addProperty("CBJ", "0");
				account.getAsJsonArray("holdings").add(holding);
			}
			BigDecimal held = decimal(holding, "ZQSL");
			BigDecimal total = held.add(quantity);
			holding.addProperty("CBJ", decimal(holding, "CBJ").multiply(held).add(cost)
					.divide(total, 4, RoundingMode.HALF_UP).toPlainString());
			holding.addProperty("ZQSL", total.toPlainString());
		} else {
			BigDecimal left = decimal(holding, "ZQSL").subtract(quantity);
			if (left.signum() <= 0) {
				account.getAsJsonArray("holdings").remove(holding);
			} else {
				holding.addProperty("ZQSL", left.toPlainString());
			}
		}
	}

	/** 5035: an open order of the account (WTBH) becomes cancelled (已撤, or 部撤 when partly filled). */
	private static JsonObject cancelOrder(JsonObject account, JsonObject request) {
		for (JsonObject order : rows(account.getAsJsonArray("orders"))) {
			if (!string(order, "WTBH").equals(string(request, "WTBH"))) {
				continue;
			}
			if (!string(request, "BSFG").isEmpty() && !string(request, "BSFG").equals(string(order, "BSFG"))) {
				return error("-1", "买卖方向与委托不符");
			}
			if (!open(order)) {
				return error("-1", "该委托状态为" + STATUS[Integer.parseInt(string(order, "WTTP"))] + "，不能撤单");
			}
			order.addProperty("WTTP", decimal(order, "CJSL").signum() > 0 ? "5" : "6");
			return ok("撤单成功");
		}
		return error("-1", "委托编号不存在");
	}

	/** 5067 (today; CZQR "1" = only those that can be cancelled) and 5069 (BEGD..ENDD). */
	private static JsonObject orders(JsonObject account, JsonObject request, boolean today) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : rows(account.getAsJsonArray("orders"))) {
			if (!inDays(request, string(order, "WTDA"), today) || !matches(request, "ZQDM", order)
					|| !matches(request, "WTBH", order) || (today && "1".equals(string(request, "CZQR")) && !open(order))) {
				continue;
			}
			JsonObject row = order.deepCopy();
			row.addProperty("ZQMC", string(stock(string(order, "ZQDM")), "ZQMC"));
			row.addProperty("BSMC", "1".equals(string(order, "BSFG")) ? "买入" : "卖出");
			row.addProperty("ZTMC", STATUS[Integer.parseInt(string(order, "WTTP"))]);
			rows.add(row);
		}
		rows.sort(latestFirst("WTDA", "WTTI"));
		return page(rows, request);
	}

	/** 5071 (today; ZQDM, BSFG) and 5073 (BEGD..ENDD, ZQDM). */
	private static JsonObject trades(JsonObject account, JsonObject request, boolean today) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject trade : rows(account.getAsJsonArray("trades"))) {
			if (!inDays(request, string(trade, "CJDA"), today) || !matches(request, "ZQDM", trade)
					|| !matches(request, "BSFG", trade)) {
				continue;
			}
			JsonObject row = trade.deepCopy();
			row.addProperty("ZQMC", string(stock(string(trade, "ZQDM")), "ZQMC"));
			row.addProperty("BSMC", "1".equals(string(trade, "BSFG")) ? "买入" : "卖出");
			row.addProperty("CJJE", money(fees(trade)[0]));
			rows.add(row);
		}
		rows.sort(latestFirst("CJDA", "CJTI"));
		return page(rows, request);
	}

	/** 5075: the delivery notes (交割单) of the trades in BEGD..ENDD, with their fees. */
	private static JsonObject delivery(JsonObject account, JsonObject request) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject trade : rows(account.getAsJsonArray("trades"))) {
			if (!inDays(request, string(trade, "CJDA"), false) || !matches(request, "ZQDM", trade)
					|| !matches(request, "GDDM", trade)) {
				continue;
			}
			BigDecimal[] fees = fees(trade);
			JsonObject row = new JsonObject();
			row.addProperty("FSDA", string(trade, "CJDA"));
			row.addProperty("CJTI", string(trade, "CJTI"));
			row.addProperty("ZQDM", string(trade, "ZQDM"));
			row.addProperty("ZQMC", string(stock(string(trade, "ZQDM")), "ZQMC"));
			row.addProperty("MMBZ", string(trade, "BSFG"));
			row.addProperty("CJJG", string(trade, "CJJG"));
			row.addProperty("CJSL", string(trade, "CJSL"));
			row.addProperty("CJJE", money(fees[0]));
			row.addProperty("YJIN", money(fees[1]));
			row.addProperty("YHSS", money(fees[2]));
			row.addProperty("GHFY", money(fees[3]));
			row.addProperty("QTFY", "0.00");
			row.addProperty("FSJE", money(fees[4]));
			row.addProperty("CJBH", string(trade, "CJBH"));
			row.addProperty("ZQZH", string(trade, "GDDM"));
			rows.add(row);
		}
		rows.sort(latestFirst("FSDA", "CJTI"));
		for (JsonObject row : rows) {
			row.remove("CJTI");
		}
		return page(rows, request);
	}

	/**
	 * [amount, commission, stamp tax, transfer fee, cash change (sell: amount - fees; buy: -(amount + fees))] of a
	 * trade.
	 */
	private static BigDecimal[] fees(JsonObject trade) {
		BigDecimal amount = decimal(trade, "CJJG").multiply(decimal(trade, "CJSL")).setScale(2, RoundingMode.HALF_UP);
		boolean sell = "2".equals(string(trade, "BSFG"));
		BigDecimal[] fees = fees(amount, sell);
		BigDecimal all = fees[0].add(fees[1]).add(fees[2]);
		return new BigDecimal[] { amount, fees[0], fees[1], fees[2], sell ? amount.subtract(all) : amount.add(all).negate() };
	}

	/** [commission, stamp tax (sells only), transfer fee] of an amount, by the rates of the records' "fees". */
	private static BigDecimal[] fees(BigDecimal amount, boolean sell) {
		JsonObject rates = root().getAsJsonObject("fees");
		BigDecimal commission = amount.multiply(decimal(rates, "commission")).max(decimal(rates, "minCommission"));
		BigDecimal stamp = sell ? amount.multiply(decimal(rates, "stampTax")) : BigDecimal.ZERO;
		BigDecimal transfer = amount.multiply(decimal(rates, "transferFee"));
		return new BigDecimal[] { commission.setScale(2, RoundingMode.HALF_UP), stamp.setScale(2, RoundingMode.HALF_UP),
				transfer.setScale(2, RoundingMode.HALF_UP) };
	}

	private static BigDecimal buyFees(BigDecimal amount) {
		BigDecimal[] fees = fees(amount.setScale(2, RoundingMode.HALF_UP), false);
		return fees[0].add(fees[2]);
	}

	// ---------------------------------------------------------------- statement and bank transfers

	/** 5079: every cash movement (transfers, trades) with the balance after it, those of BEGD..ENDD. */
	private static JsonObject statement(JsonObject account, JsonObject request) {
		List<JsonObject> movements = new ArrayList<JsonObject>();
		for (JsonObject transfer : rows(account.getAsJsonArray("transfers"))) {
			JsonObject row = new JsonObject();
			row.addProperty("JYDA", string(transfer, "FSRQ"));
			row.addProperty("TIME", string(transfer, "ZZTI"));
			row.addProperty("YWFG", transferName(transfer));
			row.addProperty("YWMC", transferName(transfer));
			row.addProperty("FSJE", money(transferAmount(transfer)));
			row.addProperty("FSSL", "0");
			row.addProperty("CJJG", "0");
			row.addProperty("ZQDM", "");
			row.addProperty("ZQMC", "");
			row.addProperty("BSFG", "");
			row.addProperty("GDDM", "");
			row.addProperty("BEIZ", string(bank(account, string(transfer, "YHDM")), "YHMC"));
			row.addProperty("LSH", string(transfer, "LSH"));
			movements.add(row);
		}
		for (JsonObject trade : rows(account.getAsJsonArray("trades"))) {
			String name = "1".equals(string(trade, "BSFG")) ? "证券买入" : "证券卖出";
			JsonObject row = new JsonObject();
			row.addProperty("JYDA", string(trade, "CJDA"));
			row.addProperty("TIME", string(trade, "CJTI"));
			row.addProperty("YWFG", name);
			row.addProperty("YWMC", name);
			row.addProperty("FSJE", money(fees(trade)[4]));
			row.addProperty("FSSL", string(trade, "CJSL"));
			row.addProperty("CJJG", string(trade, "CJJG"));
			row.addProperty("ZQDM", string(trade, "ZQDM"));
			row.addProperty("ZQMC", string(stock(string(trade, "ZQDM")), "ZQMC"));
			row.addProperty("BSFG", string(trade, "BSFG"));
			row.addProperty("GDDM", string(trade, "GDDM"));
			row.addProperty("BEIZ", name + string(trade, "CJSL") + "股");
			row.addProperty("LSH", string(trade, "CJBH"));
			movements.add(row);
		}
		movements.sort(latestFirst("JYDA", "TIME").reversed());
		BigDecimal balance = decimal(account, "openingCash");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : movements) {
			balance = balance.add(decimal(row, "FSJE"));
			row.addProperty("BCYE", money(balance));
			row.addProperty("BZ", string(account, "BZ"));
			row.remove("TIME");
			if (inDays(request, string(row, "JYDA"), false)) {
				rows.add(0, row);
			}
		}
		return page(rows, request);
	}

	private static BigDecimal transferAmount(JsonObject transfer) {
		BigDecimal amount = decimal(transfer, "ZZJE");
		return "2".equals(string(transfer, "ZZFX")) ? amount.negate() : amount;
	}

	private static String transferName(JsonObject transfer) {
		return "2".equals(string(transfer, "ZZFX")) ? "证券转银行" : "银行转证券";
	}

	/**
	 * 5091: ZZFX "1" bank to securities (bank password YHMM, the bank balance must cover it), "2" securities to bank
	 * (fund password ZJMM, the available cash must cover it). The reply's WTBH is the transfer's serial number.
	 */
	private static JsonObject transfer(JsonObject account, JsonObject request) {
		JsonObject bank = bank(account, string(request, "YHDM"));
		if (bank == null) {
			return error("-1", "银行代码不存在");
		}
		BigDecimal amount = decimal(request, "ZZJE");
		if (amount.signum() <= 0) {
			return error("-1", "转账金额错误");
		}
		String direction = string(request, "ZZFX");
		if (!string(bank, "password").equals(string(request, "YHMM"))) {
			return error("-1", "银行密码错误");
		}
		if ("1".equals(direction)) {
			if (amount.compareTo(decimal(bank, "balance")) > 0) {
				return error("-1", "银行余额不足");
			}
			bank.addProperty("balance", money(decimal(bank, "balance").subtract(amount)));
		} else if ("2".equals(direction)) {
			if (!string(account, "fundPassword").equals(string(request, "ZJMM"))) {
				return error("-1", "资金密码错误");
			}
			if (amount.compareTo(cash(account).subtract(frozenCash(account))) > 0) {
				return error("-1", "可取资金不足");
			}
			bank.addProperty("balance", money(decimal(bank, "balance").add(amount)));
		} else {
			return error("-1", "转账方向错误");
		}
		Date now = new Date();
		JsonObject transfer = new JsonObject();
		transfer.addProperty("LSH", next(account.getAsJsonArray("transfers"), "LSH"));
		transfer.addProperty("FSRQ", Dates.ymd(now));
		transfer.addProperty("ZZTI", Dates.hms(now));
		transfer.addProperty("ZZFX", direction);
		transfer.addProperty("YHDM", string(bank, "YHDM"));
		transfer.addProperty("ZZJE", money(amount));
		account.getAsJsonArray("transfers").add(transfer);
		JsonObject reply = ok("转账成功");
		reply.addProperty("WTBH", string(transfer, "LSH"));
		return reply;
	}

	/** 5095: the transfers, latest first (YHDM filters). */
	private static JsonObject transfers(JsonObject account, JsonObject request) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject transfer : rows(account.getAsJsonArray("transfers"))) {
			if (!matches(request, "YHDM", transfer) || !inDays(request, string(transfer, "FSRQ"), false)) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("FSRQ", string(transfer, "FSRQ"));
			row.addProperty("ZZTI", string(transfer, "ZZTI"));
			row.addProperty("LBMC", transferName(transfer));
			row.addProperty("YHMC", string(bank(account, string(transfer, "YHDM")), "YHMC"));
			// Every transfer is reported as succeeded because the stub books it at once. No
			// pending or failed transfer exists here.
			row.addProperty("ZZSM", "成功");
			row.addProperty("ZZJE", string(transfer, "ZZJE"));
			rows.add(row);
		}
		rows.sort(latestFirst("FSRQ", "ZZTI"));
		return page(rows, request);
	}

	/** 5097: the account's banks (YHDM, BZ filter), without password and balance. */
	private static JsonObject banks(JsonObject account, JsonObject request) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject bank : rows(account.getAsJsonArray("banks"))) {
			if (!matches(request, "YHDM", bank) || !matches(request, "BZ", bank)) {
				continue;
			}
			JsonObject row = bank.deepCopy();
			row.remove("password");
			row.remove("balance");
			rows.add(row);
		}
		return page(rows, request);
	}

	// ---------------------------------------------------------------- records

	private static JsonObject root() {
		return Records.get("trade").getAsJsonObject();
	}

	private static JsonObject account(String khh) {
		for (JsonObject account : rows(root().getAsJsonArray("accounts"))) {
			if (string(account, "KHH").equals(khh)) {
				return account;
			}
		}
		return null;
	}

	private static JsonObject stock(String code) {
		for (JsonObject stock : rows(root().getAsJsonArray("stocks"))) {
			if (string(stock, "ZQDM").equals(code)) {
				return stock;
			}
		}
		return null;
	}

	private static BigDecimal price(String code) {
		JsonObject stock = stock(code);
		return stock == null ? BigDecimal.ZERO : decimal(stock, "price");
	}

	private static JsonObject holding(JsonObject account, String code) {
		for (JsonObject holding : rows(account.getAsJsonArray("holdings"))) {
			if (string(holding, "ZQDM").equals(code)) {
				return holding;
			}
		}
		return null;
	}

	private static JsonObject bank(JsonObject account, String code) {
		for (JsonObject bank : rows(account.getAsJsonArray("banks"))) {
			if (string(bank, "YHDM").equals(code)) {
				return bank;
			}
		}
		return null;
	}

	/** Reported (已报) or partly filled (部成): can still fill or be cancelled. */
	private static boolean open(JsonObject order) {
		return "2".equals(string(order, "WTTP")) || "7".equals(string(order, "WTTP"));
	}

	// ---------------------------------------------------------------- request and reply helpers

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** An empty filter field of the request matches every row. */
	private static boolean matches(JsonObject request, String field, JsonObject row) {
		String wanted = string(request, field);
		return wanted.isEmpty() || wanted.equals(string(row, field));
	}

	/** today: the date is today's; otherwise within the request's BEGD..ENDD (yyyyMMdd, either may be empty). */
	private static boolean inDays(JsonObject request, String day, boolean today) {
		if (today) {
			return day.equals(Dates.ymd(new Date()));
		}
		String from = string(request, "BEGD");
		String to = string(request, "ENDD");
		return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
	}

	private static Comparator<JsonObject> latestFirst(final String day, final String time) {
		return (a, b) -> (string(b, day) + string(b, time)).compareTo(string(a, day) + string(a, time));
	}

	/** Rows BEGN (start index, empty = 0) .. BEGN+QLEN (empty = all) in "list". */
	private static JsonObject page(List<JsonObject> rows, JsonObject request) {
		JsonObject reply = ok("");
		JsonArray list = new JsonArray();
		for (JsonObject row : Json.window(rows, decimal(request, "BEGN").intValue(), decimal(request, "QLEN").intValue())) {
			list.add(row);
		}
		reply.add("list", list);
		return reply;
	}

	private static JsonArray list(JsonObject row) {
		JsonArray list = new JsonArray();
		list.add(row);
		return list;
	}

	private static JsonObject ok(String message) {
		return error("0", message);
	}

	/** A reply without rows: ERMS the code ("0" success), ERMT the message. */
	static JsonObject error(String code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ERMS", code);
		reply.addProperty("ERMT", message);
		return reply;
	}
}
