/*
 * Turns raw server responses into market-data entities. Most methods decode the bytes to a string
 * with FormatTransfer and let Gson read it as a generic map. In those list responses, key "1" is a
 * count that is only logged and key "2" is the list of records; each record's numeric-string keys
 * are copied onto one entity. Exceptions are caught inside each method, so callers get an empty or
 * partly filled result rather than a throw. No state is shared between calls except the log tag,
 * with one exception: parseTimeJSON caches its JSON in shared preferences and writes session
 * tables into static TimeData fields that other code reads.
 */
package com.velrodor.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.velrodor.entity.CodeEntity;
import com.velrodor.entity.Dictionary;
import com.velrodor.entity.FlowsEntity;
import com.velrodor.entity.FundFlowEntity;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.LineEntity;
import com.velrodor.entity.MultiDdeEntity;
import com.velrodor.entity.Quote;
import com.velrodor.entity.Tick;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.entity.SearchCodeEntity;
import com.velrodor.util.DataUtils;
import com.velrodor.util.FormatTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据解析处理公共方法
 */
public class DataParse implements Const {
	/**
	 * Log tag used by most methods here; parseKLineJSON's catch and the three private getters log
	 * under their own labels instead.
	 */
	private String tag = "DataParse(解析类)";
	
	/**
	 * 走势图JSON解析
	 * 
	 * @param zst
	 */
	public ArrayList<LineEntity> parseLChartJson(byte[] zst) {
		Log.d(tag,"走势图解析..json解析.start...");
		// The list is returned as is for blank input, unparseable JSON or a missing key "2", so
		// callers get an empty list rather than null.
		ArrayList<LineEntity> lines = new ArrayList<LineEntity>();
		
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(zst);
		// Unlike the other parsers, this blank check compares the string without trimming it.
		if (!"".equals(jsonstr)) {
			Map<String, Object> result;
			Gson gson = new Gson();
			try {
				// Gson reads JSON numbers in an Object-valued map as Double, nested objects as
				// LinkedTreeMap and arrays as ArrayList, which is why the casts and FormatTransfer
				// converters below are needed.
				result = gson.fromJson(jsonstr, new TypeToken<Map<String, Object>>() {
				}.getType());
				if (result != null) {
					Object keynum = result.get("1"); // 数量
					// If key "2" holds something other than an array, the cast throws
					// ClassCastException, which the catch below handles, leaving lines empty.
					ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");
					if (keylist == null || keylist.isEmpty()) {
						return lines;
					}
					if (keynum != null){
						Log.d(tag,"走势图,数量=" + keynum);
					}
					if (keylist != null) { 
						for (Map<String, Object> bean : keylist) {
							LineEntity line = new LineEntity();
							// Record keys start at "3": "3" minute, "4" now, "5" average, "6"
							// nowVol, "7" buyv, "8" sellv, "9" lead and "10" amount.
							line.setAverage(FormatTransfer.toFloat(bean.get("5")));
							line.setBuyv(FormatTransfer.toInteger(bean.get("7")));
							line.setLead(FormatTransfer.toFloat(bean.get("9")));
							line.setMinute(FormatTransfer.toInteger(bean.get("3")));
							line.setNow(FormatTransfer.toFloat(bean.get("4")));
							line.setSellv(FormatTransfer.toInteger(bean.get("8")));
							line.setNowVol(FormatTransfer.toInteger(bean.get("6")));
							line.setAmount(FormatTransfer.toFloat(bean.get("10")));
							lines.add(line);
						}
					}
				}
			} catch (Exception e) {
				// On a parse or cast failure the raw JSON is printed and whatever lines were built
				// before the failure are returned.
				System.out.println("走势图jsonstr="+jsonstr);
				e.printStackTrace();
			}
		}

		return lines;
	}


	/**
	 * 返回的总数量数据解析
	 * 
	 * @return
	 */
	public int parseNumJSON(byte[] bytes) {
		// The default 0 comes back for blank input, unparseable JSON, a missing "1" (unboxing null
		// throws NullPointerException, which is caught) or a non-numeric value.
		int i = 0;
		String jsonstr = FormatTransfer.bytesToString(bytes);
		Gson gson = new Gson();
		if (!"".equals(jsonstr)) {
			try {
				Map<String, Object> map = gson.fromJson(jsonstr, new TypeToken<Map<String, Object>>() {
				}.getType());
				// Gson supplies a Double, so the int cast truncates: 12.0 gives 12, and 3.9 would
				// give 3.
				double keynum = (Double) map.get("1");
				i = (int) keynum;
			} catch (Exception e) {
			}
		}
		return i;
	}

	/**
	 * K线JSON解析
	 * 
	 * @param fxt
	 */
	public ArrayList<KLineEntity> parseKLineJSON(byte[] fxt, List<KLineEntity> oldData) {
		Log.d(tag,"K线图解析..json解析.start...");
		ArrayList<KLineEntity> klines = new ArrayList<KLineEntity>();
		
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(fxt);
		// Whitespace-only content counts as blank and yields an empty list before Gson is reached.
		if ("".equals(jsonstr.trim())) {
			return klines;
		}
		try {
		Map<String, Object> result;
		Gson gson = new Gson();
		// If Gson returns null, as for the JSON literal null, result.get throws
		// NullPointerException and the empty list is returned from the catch.
		result = gson.fromJson(jsonstr, new TypeToken<Map<String, Object>>() {
		}.getType());
		
		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");
		if (keylist == null || keylist.isEmpty()) {
			return klines;
		}
		if (keynum != null){
			Log.d(tag,"K线图,数量=" + keynum);
		}

		for (Map<String, Object> map : keylist) {
			KLineEntity line = new KLineEntity();
			
			// kdate is built from an integer conversion of the raw value, not from the Double
			// itself, so its string form is not the Double's decimal text.
			line.setKdate(String.valueOf(FormatTransfer.toIntegerFromDouble(map.get("3"))));
			line.setMinute(FormatTransfer.toInteger(map.get("4")));
			line.setOpen(FormatTransfer.toFloat(map.get("5")));
			line.setHigh(FormatTransfer.toFloat(map.get("6")));
			line.setLow(FormatTransfer.toFloat(map.get("7")));
			line.setClose(FormatTransfer.toFloat(map.get("8")));
			line.setAmount(FormatTransfer.toFloat(map.get("9")));
			line.setVolume(FormatTransfer.toFloat(map.get("10")));
			// Keys "11" and "12" are narrowed to short, while the price and volume keys "5" to
			// "10" and "13" stay float.
			line.setUp(FormatTransfer.toShort(map.get("11")));
			line.setDown(FormatTransfer.toShort(map.get("12")));
			line.setZjs(FormatTransfer.toFloat(map.get("13")));
			
			klines.add(line);
		}
		
		// The caller's older bars go after the newly parsed ones, so the result holds the new page
		// first. The caller's list is only read, not changed. If the loop throws, oldData is not
		// appended and only the new bars parsed so far are returned.
		if (oldData != null && !oldData.isEmpty()) {
			klines.addAll(oldData);
		}
		
		} catch (Exception e) {
			Log.d("parseKLineJSON", "jsonstr="+jsonstr);
		}
		return klines;
	}

	/**
	 * 组合JSON数据解析
	 * 
	 * @param buffer
	 * 
	 * @return
	 */
	public ArrayList<Quote> parseCombJSON(byte[] buffer, int req) {
		// Builds full quotes with depth, block and per-request fields. Every numeric value is
		// converted by String.valueOf and then Float.parseFloat instead of through FormatTransfer.
		ArrayList<Quote> quotes = new ArrayList<Quote>();
		
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return quotes;
		}
		
		try {
			HashMap<String, Object> result;
			Gson gson = new Gson();
			result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
			}.getType());
			
			Object keynum = result.get("1"); // 数量
			ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

			if (keylist == null || keylist.isEmpty()) {
				return quotes;
			}

			if (keynum != null){
				Log.d(tag,"comb数量=" + keynum);
			}
			
			for (Map<String, Object> map : keylist) {
				Quote entity = new Quote();
				// An absent optional key falls back to the string "0", which parses to 0. A
				// present value is a Double whose text, such as "12.5", parses directly.
				float now = Float.parseFloat(String.valueOf((map.get("11") != null ) ? map.get("11") : "0"));
				float close = Float.parseFloat(String.valueOf((map.get("7") != null ) ? map.get("7") : "0"));
				float max = Float.parseFloat(String.valueOf((map.get("9") != null ) ? map.get("9") : "0"));
				float min = Float.parseFloat(String.valueOf((map.get("10") != null ) ? map.get("10") : "0"));
				// Keys "3" and "4" have no fallback. A missing "3" becomes the text "null",
				// Float.parseFloat throws NumberFormatException, the loop stops, and only the
				// quotes parsed before it are returned. A missing "4" gives the code text "null".
				entity.setSetcode((short) Float.parseFloat(String.valueOf(map.get("3"))));
				entity.setCode(String.valueOf(map.get("4")));
				entity.setName(map.get("5") != null ? String.valueOf(map.get("5")).trim() : "");
				// Integer fields pass through float and are then cast toward zero: 1234.0 gives
				// 1234. A float holds every integer exactly only up to 16,777,216, so larger
				// counts may come out rounded.
				entity.setItemnum((int) Float.parseFloat(String.valueOf((map.get("6") != null ) ? map.get("6") : "0")));
				entity.setClose(close);
				entity.setOpen(Float.parseFloat(String.valueOf((map.get("8") != null ) ? map.get("8") : "0")));
				entity.setMax(max);
				entity.setMin(min);
				entity.setNow(now);
				entity.setBuy(Float.parseFloat(String.valueOf((map.get("12") != null ) ? map.get("12") : "0")));
				entity.setSell(Float.parseFloat(String.valueOf((map.get("13") != null ) ? map.get("13") : "0")));
				entity.setVolume((int) Float.parseFloat(String.valueOf((map.get("14") != null ) ? map.get("14") : "0")));
				entity.setNowvol((int) Float.parseFloat(String.valueOf((map.get("15") != null ) ? map.get("15") : "0")));
				entity.setAmount(Float.parseFloat(String.valueOf((map.get("16") != null ) ? map.get("16") : "0")));
				entity.setInside((int) Float.parseFloat(String.valueOf((map.get("17") != null ) ? map.get("17") : "0")));
				entity.setOutside((int) Float.parseFloat(String.valueOf((map.get("18") != null ) ? map.get("18") : "0")));
				entity.setTickdiff(Float.parseFloat(String.valueOf((map.get("19") != null ) ? map.get("19") : "0")));
				entity.setVolInStock((int) Float.parseFloat(String.valueOf((map.get("20") != null ) ? map.get("20") : "0")));
				entity.setFhsl(Float.parseFloat(String.valueOf((map.get("21") != null ) ? map.get("21") : "0")));

				// Key "22" is a five-element array read by index 0 to 4. A shorter array throws
				// IndexOutOfBoundsException, which ends parsing for all remaining records through
				// the catch below.
				if (map.get("22") != null) {
					ArrayList<Double> buyp = (ArrayList<Double>) map.get("22");
					entity.setBuyp0(Float.parseFloat(String.valueOf(buyp.get(0))));
					entity.setBuyp1(Float.parseFloat(String.valueOf(buyp.get(1))));
					entity.setBuyp2(Float.parseFloat(String.valueOf(buyp.get(2))));
					entity.setBuyp3(Float.parseFloat(String.valueOf(buyp.get(3))));
					entity.setBuyp4(Float.parseFloat(String.valueOf(buyp.get(4))));
				}

				// Keys "23", "24" and "25" follow the same five-slot pattern as "22", giving buy
				// volumes, sell prices and sell volumes. Volumes are truncated to int.
				if (map.get("23") != null) {
					ArrayList<Double> buyv = (ArrayList<Double>) map.get("23");
					entity.setBuyv0((int) Float.parseFloat(String.valueOf(buyv.get(0))));
					entity.setBuyv1((int) Float.parseFloat(String.valueOf(buyv.get(1))));
					entity.setBuyv2((int) Float.parseFloat(String.valueOf(buyv.get(2))));
					entity.setBuyv3((int) Float.parseFloat(String.valueOf(buyv.get(3))));
					entity.setBuyv4((int) Float.parseFloat(String.valueOf(buyv.get(4))));
				}

				if (map.get("24") != null) {
					ArrayList<Double> sellp = (ArrayList<Double>) map.get("24");
					entity.setSellp0(Float.parseFloat(String.valueOf(sellp.get(0))));
					entity.setSellp1(Float.parseFloat(String.valueOf(sellp.get(1))));
					entity.setSellp2(Float.parseFloat(String.valueOf(sellp.get(2))));
					entity.setSellp3(Float.parseFloat(String.valueOf(sellp.get(3))));
					entity.setSellp4(Float.parseFloat(String.valueOf(sellp.get(4))));
				}

				if (map.get("25") != null) {
					ArrayList<Double> sellv = (ArrayList<Double>) map.get("25");
					entity.setSellv0((int) Float.parseFloat(String.valueOf(sellv.get(0))));
					entity.setSellv1((int) Float.parseFloat(String.valueOf(sellv.get(1))));
					entity.setSellv2((int) Float.parseFloat(String.valueOf(sellv.get(2))));
					entity.setSellv3((int) Float.parseFloat(String.valueOf(sellv.get(3))));
					entity.setSellv4((int) Float.parseFloat(String.valueOf(sellv.get(4))));
				}

				// A float is cast to byte or short by first narrowing to int: 1.0 gives 1, but
				// 300.0 would give the byte 44.
				entity.setInoutflag((byte) Float.parseFloat(String.valueOf((map.get("26") != null ) ? map.get("26") : "0")));
				entity.setRestVol((short) Float.parseFloat(String.valueOf((map.get("27") != null ) ? map.get("27") : "0")));

				// What keys "28" onward mean depends on req. For 4203, "28" is headname and "40"
				// and "41" are tpflag and syl. For 4202, "28" to "32" are tpflag, syl, upnum,
				// downnum and ltg. Any other req sets none of these fields.
				if (req == 4203) {
					entity.setHeadname(String.valueOf((map.get("28") != null ) ? map.get("28") : ""));
					entity.setTpflag((int) Float.parseFloat(String.valueOf((map.get("40") != null ) ? map.get("40") : "0")));
					entity.setSyl(Float.parseFloat(String.valueOf((map.get("41") != null ) ? map.get("41") : "0")));
				
				} else if (req == 4202) {
					entity.setTpflag((int) Float.parseFloat(String.valueOf((map.get("28") != null ) ? map.get("28") : "0")));
					entity.setSyl(Float.parseFloat(String.valueOf((map.get("29") != null ) ? map.get("29") : "0")));
					// getIntValue yields -1 when the key is absent, unlike the "0" fallback used
					// for the other fields in this method.
					entity.setUpnum(getIntValue(map, "30"));
					entity.setDownnum(getIntValue(map, "31"));
					entity.setLtg(Float.parseFloat(String.valueOf((map.get("32") != null ) ? map.get("32") : "0")));
				}

				// Keys "29" to "33" are read for every req. With req 4202, keys "29" to "32"
				// therefore fill both the fields set just above and headnow, headclose, blocknum
				// and blockrise.
				entity.setHeadnow(Float.parseFloat(String.valueOf((map.get("29") != null ) ? map.get("29") : "0")));
				entity.setHeadclose(Float.parseFloat(String.valueOf((map.get("30") != null ) ? map.get("30") : "0")));

				entity.setBlocknum((int) Float.parseFloat(String.valueOf((map.get("31") != null ) ? map.get("31") : "0")));
				entity.setBlockrise((int) Float.parseFloat(String.valueOf((map.get("32") != null ) ? map.get("32") : "0")));
				entity.setBlockfall((int) Float.parseFloat(String.valueOf((map.get("33") != null ) ? map.get("33") : "0")));
				float yclose = Float.parseFloat(String.valueOf((map.get("34") != null ) ? map.get("34") : "0"));
				entity.setYclose(yclose);
				
				entity.setUnit((int) Float.parseFloat(String.valueOf((map.get("35") != null ) ? map.get("35") : "0")));
				entity.setCoin((int) Float.parseFloat(String.valueOf((map.get("36") != null ) ? map.get("36") : "0")));
				entity.setTax(Float.parseFloat(String.valueOf((map.get("37") != null ) ? map.get("37") : "0")));
				entity.setYvolinstock((int) Float.parseFloat(String.valueOf((map.get("38") != null ) ? map.get("38") : "0")));
				// getFloatValue returns -1 for an absent "39", so a missing average price reads as
				// -1, not 0.
				entity.setAverageprice(getFloatValue(map, "39"));
				
				// For setcode 3 to 8, change and dval are measured from yclose (key "34");
				// otherwise they are measured from close (key "7"). Example: now 10.5 and base 10
				// give dval 0.5 and change 5.0. A zero base gives Infinity or NaN from float
				// division rather than an exception.
				if (entity.getSetcode() == 3 || entity.getSetcode() == 4 || entity.getSetcode() == 5 || entity.getSetcode() == 6 
						|| entity.getSetcode() == 7 || entity.getSetcode() == 8) {
					entity.setChange((now - yclose) / yclose * 100);
					entity.setDval(now - yclose);
				} else {
					entity.setChange((now - close) / close * 100);
					entity.setDval(now - close);
				}
				// Amplitude always divides by close, whatever the setcode: max 11, min 9 and close
				// 10 give 20.
				entity.setAmplitude((max - min) / close * 100);
				quotes.add(entity);
			}
		} catch (Exception e) {
			// The stack trace is printed, and the quotes completed before the failure are
			// returned.
			Log.d(tag,"parseCombJSON="+jsonstr);
			e.printStackTrace();
		}
		return quotes;
	}

	/**
	 * Returns "" for an absent key, otherwise String.valueOf of the value, so a Double 3.0 becomes
	 * "3.0". Only parseTimeJSON calls it.
	 */
	private String getStringValue(Map<String, Object> map, String key){
		String result = "";
		Object obj = map.get(key);
		if (obj != null){
			result = String.valueOf(obj);
		}
		return result;
	}
	/**
	 * An absent key or unparseable value gives -1, so a real -1 from the server cannot be told
	 * apart. Conversion goes through float: 42.0 gives 42, and 7.9 gives 7.
	 */
	private int getIntValue(Map<String, Object> map, String key) {
		int result = -1;
		Object obj = map.get(key);
		if (obj != null) {
			try {
				result = (int) Float.parseFloat(String.valueOf(obj));
			} catch (Exception e) {
				LogUtils.d("getIntValue format error...", e);
			}
		}
		return result;
	}
	/**
	 * Uses the same -1 default as getIntValue. Parse errors are logged through xUtils LogUtils and
	 * swallowed.
	 */
	private float getFloatValue(Map<String, Object> map, String key) {
		float result = -1f;
		Object obj = map.get(key);
		if (obj != null) {
			try {
				result = Float.parseFloat(String.valueOf(obj));
			} catch (Exception e) {
				LogUtils.d("getFloatValue format error...", e);
			}
		}
		return result;
	}
	/**
	 * The float is narrowed through int to short, so values outside the short range wrap: 70000.0
	 * becomes 4464.
	 */
	private short getShortValue(Map<String, Object> map, String key) {
		short result = -1;
		Object obj = map.get(key);
		if (obj != null) {
			try {
				result =  (short) Float.parseFloat(String.valueOf(obj));
			} catch (Exception e) {
				LogUtils.d("getShortValue format error...", e);
			}
		}
		return result;
	}

	/**
	 * TICK JSON解析
	 * 
	 * @param buffer
	 * 
	 * @return
	 */
	public ArrayList<Tick> parseTickJSON(byte[] buffer) {
		// Each record yields at most one Tick, built from keys "3" to "7".
		ArrayList<Tick> ticks = new ArrayList<Tick>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return ticks;
		}
		try {
		Map<String, Object> result;
		Gson gson = new Gson();
		result = gson.fromJson(jsonstr, new TypeToken<Map<String, Object>>() {
		}.getType());
		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");
		if (keylist == null || keylist.isEmpty()) {
			return ticks;
		}
		if (keynum != null){
			Log.d(tag,"TICK,数量=" + keynum);
		}
		if (keylist != null) {
			for (Map<String, Object> map : keylist) {
				Tick tick = new Tick();
				tick.setMinute(FormatTransfer.toShort(map.get("3")));
				tick.setNow(FormatTransfer.toFloat(map.get("4")));
				
				// A record whose minute or price is 0 is skipped before its other keys are read.
				// Example: three records with minutes 0, 571 and 572 produce two ticks.
				if (tick.getMinute() == 0 || tick.getNow() == 0) {
					continue;
				}
				
				tick.setNowvol(FormatTransfer.toInteger(map.get("5")));
				tick.setInoutflag(FormatTransfer.toShort(map.get("6")));
				tick.setTpflag(FormatTransfer.toInteger(map.get("7")));
			
				ticks.add(tick);
			}
		}
		} catch (Exception e) {
			Log.d(tag,"parseTickJSON="+jsonstr);
		}
		return ticks;
	}

	/**
	 * 多股排序 返回的字节数据 转换方法
	 * 
	 * @param buffer
	 * 
	 * @return
	 */
	public ArrayList<Quote> parseMultiJSON(byte[] buffer) {
		// Builds lightweight sorted-list quotes that have no open, max, min or depth fields.
		ArrayList<Quote> entitys = new ArrayList<Quote>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim()) || jsonstr == null) {
			return entitys;
		}
		try {
		HashMap<String, Object> result;
		Gson gson = new Gson();
		result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
		}.getType());
		
		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

		if (keylist == null || keylist.isEmpty()) {
			return entitys;
		}

		if (keynum != null){
			Log.d(tag,"multi simple,数量=" + keynum);
		}

		for (Map<String, Object> map : keylist) {
			Quote bean = new Quote();
			// This response uses a different layout from parseCombJSON: "6" close, "7" now, "8"
			// volume, "9" amount, "10" fhsl, "11" to "13" head fields, "14" yclose and "15"
			// tpflag.
			float now = FormatTransfer.toFloat(map.get("7"));
			float close = FormatTransfer.toFloat(map.get("6"));
			float fhsl = FormatTransfer.toFloat(map.get("10"));
			String headname = FormatTransfer.toString(map.get("11"));
			float headnow = FormatTransfer.toFloat(map.get("12"));
			float headclose = FormatTransfer.toFloat(map.get("13"));
			float yclose = FormatTransfer.toFloat(map.get("14"));
			bean.setYclose(yclose);
			bean.setTpflag(FormatTransfer.toInteger(map.get("15")));

			bean.setSetcode(FormatTransfer.toShort(map.get("3")));
			bean.setCode(FormatTransfer.toString(map.get("4")));
			bean.setName(FormatTransfer.toString(map.get("5")));
			bean.setNow(now);
			bean.setVolume(FormatTransfer.toInteger(map.get("8")));
			bean.setAmount(FormatTransfer.toFloat(map.get("9")));
			
			// The same base rule as parseCombJSON: setcode 3 to 8 measure against yclose, all
			// others against close.
			if (bean.getSetcode() == 3 
					|| bean.getSetcode() == 4 
					|| bean.getSetcode() == 5 
					|| bean.getSetcode() == 6 
					|| bean.getSetcode() == 7 
					|| bean.getSetcode() == 8) {
				bean.setChange((now - yclose) / yclose * 100);	//涨跌幅
				bean.setDval(now - yclose);	//涨跌额
			} else {
				bean.setChange((now - close) / close * 100);	//涨跌幅
				bean.setDval(now - close);	//涨跌额
			}
			bean.setFhsl(fhsl);
			bean.setHeadname(headname);
			bean.setHeadnow(headnow);
			bean.setHeadclose(headclose);
			entitys.add(bean);
		}
		} catch (Exception e) {
			Log.d(tag,"parseMultiJSON="+jsonstr);
		}
		return entitys;
	}

	/**
	 * 地区排序 返回的字节数据 转换方法
	 * 
	 * @param buffer
	 * @return
	 */
	public ArrayList<Quote> parseAreaJSON(byte[] buffer) {
		// Builds quotes for the regional ranking, including open, high and low, but with no
		// yclose, so every setcode is measured against close.
		ArrayList<Quote> entitys = new ArrayList<Quote>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim()) || jsonstr == null) {
			return entitys;
		}
		try {
		HashMap<String, Object> result;
		Gson gson = new Gson();
		result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
		}.getType());
		
		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

		if (keylist == null || keylist.isEmpty()) {
			return entitys;
		}

		if (keynum != null){
			Log.d(tag,"area,数量=" + keynum);
		}

		for (Map<String, Object> map : keylist) {
			Quote bean = new Quote();
			// Key layout here: "6" close, "7" now, "10" to "12" open, high and low, "13" fhsl and
			// "14" tpflag.
			float now = FormatTransfer.toFloat(map.get("7"));
			float close = FormatTransfer.toFloat(map.get("6"));
			float fhsl = FormatTransfer.toFloat(map.get("13"));
			float open = FormatTransfer.toFloat(map.get("10"));
			float high = FormatTransfer.toFloat(map.get("11"));
			float low = FormatTransfer.toFloat(map.get("12"));
			int tpflag = FormatTransfer.toInteger(map.get("14"));

			bean.setSetcode(FormatTransfer.toShort(map.get("3")));
			bean.setCode(FormatTransfer.toString(map.get("4")));
			bean.setName(FormatTransfer.toString(map.get("5")));
			bean.setNow(now);
			bean.setVolume(FormatTransfer.toInteger(map.get("8")));
			bean.setAmount(FormatTransfer.toFloat(map.get("9")));

			// 涨跌幅
			if (now == 0) {
				// A zero now forces change to 0 instead of -100 percent. dval is not guarded, so
				// now 0 with close 8 gives dval -8.
				bean.setChange(0);
			} else {
				bean.setChange((now - close) / close * 100);
			}
			// 涨跌值
			bean.setDval(now - close);
			bean.setFhsl(fhsl);
			bean.setClose(close);
			bean.setOpen(open);
			bean.setMax(high);
			bean.setMin(low);
			bean.setTpflag(tpflag);
			entitys.add(bean);
		}
		} catch (Exception e) {
			Log.d(tag,"parseAreaJSON="+jsonstr);
		}
		return entitys;
	}

	/**
	 * 搜索 返回的字节数据 转换方法
	 * 
	 * @param buffer
	 * @return
	 */
	public ArrayList<CodeEntity> parseSearchJSON(Context context, byte[] buffer) {
		// Each record becomes a CodeEntity from "3" setcode, "4" code and "5" name. Records are
		// not filtered or deduplicated.
		ArrayList<CodeEntity> codelist = new ArrayList<CodeEntity>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return codelist;
		}

		try {
			HashMap<String, Object> result;
			Gson gson = new Gson();
			result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
			}.getType());
			Object keynum = result.get("1"); // 数量
			ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

			if (keylist == null || keylist.isEmpty()) {
				return codelist;
			}
			if (keynum != null){
				Log.d(tag,"search,数量=" + keynum);
			}

			if (keylist != null) {
				for (Map<String, Object> map : keylist) {
					CodeEntity entity = new CodeEntity();
					String code = FormatTransfer.toString(map.get("4"));
					String name = FormatTransfer.toString(map.get("5"));
					entity.setSetcode(FormatTransfer.toInteger(map.get("3")));
					entity.setCodestr(code);
					entity.setCodename(name);
					codelist.add(entity);
				}
			}

		} catch (Exception e) {
			Log.d(tag,"parseSearchJSON="+jsonstr);
		}

		return codelist;
	}
	
	/**
	 * 搜索 返回的字节数据 转换方法
	 * 
	 * @param buffer
	 * @return
	 */
	public ArrayList<SearchCodeEntity> parseTradeSearchJSON(Context context, byte[] buffer) {
		// Reads the same record layout as parseSearchJSON but builds SearchCodeEntity. Its catch
		// logs under the parseSearchJSON label.
		ArrayList<SearchCodeEntity> codelist = new ArrayList<SearchCodeEntity>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return codelist;
		}
		try {
			HashMap<String, Object> result;
			Gson gson = new Gson();
			result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
			}.getType());

			Object keynum = result.get("1"); // 数量
			ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

			if (keylist == null || keylist.isEmpty()) {
				return codelist;
			}

			if (keynum != null){
				Log.d(tag,"search,数量=" + keynum);
			}

			if (keylist != null) {
				for (Map<String, Object> map : keylist) {
					SearchCodeEntity entity = new SearchCodeEntity();
					String code = FormatTransfer.toString(map.get("4"));
					String name = FormatTransfer.toString(map.get("5"));
					entity.setSetcode(FormatTransfer.toInteger(map.get("3")));
					entity.setCodestr(code);
					entity.setCodename(name);
					codelist.add(entity);
				}
			}
		} catch (Exception e) {
			Log.d(tag,"parseSearchJSON="+jsonstr);
		}
		return codelist;
	}

	/**
	 * 组合(简) 返回的字节数据 转换方法
	 * 
	 * @param buffer
	 * @return
	 */
	public ArrayList<Quote> parseCombSimpleJSON(byte[] buffer) {
		// Builds simplified quotes from keys "3" to "11": close "6", now "7" and yclose "10".
		ArrayList<Quote> quotes = new ArrayList<Quote>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return quotes;
		}
		try {
		HashMap<String, Object> result;
		Gson gson = new Gson();
		result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
		}.getType());
		
		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");
		if (keylist == null || keylist.isEmpty()) {
			return quotes;
		}
		if (keynum != null){
			Log.d(tag,"comb simple,数量=" + keynum);
		}

		for (Map<String, Object> map : keylist) {
			Quote entity = new Quote();
			entity.setSetcode(FormatTransfer.toShort(map.get("3")));
			entity.setCode(FormatTransfer.toString(map.get("4")));
			entity.setName(FormatTransfer.toString(map.get("5")));
			entity.setClose(FormatTransfer.toFloat(map.get("6")));
			entity.setNow(FormatTransfer.toFloat(map.get("7")));
			entity.setVolume(FormatTransfer.toInteger(map.get("8")));
			entity.setAmount(FormatTransfer.toFloat(map.get("9")));
			
			float yclose = FormatTransfer.toFloat(map.get("10"));
			entity.setYclose(yclose);
			entity.setTpflag(FormatTransfer.toInteger(map.get("11")));
			
			// The base rule matches parseCombJSON, but the values are read back from the entity's
			// getters after being set above.
			if (entity.getSetcode() == 3 
					|| entity.getSetcode() == 4 
					|| entity.getSetcode() == 5 
					|| entity.getSetcode() == 6 
					|| entity.getSetcode() == 7 
					|| entity.getSetcode() == 8) {
				entity.setChange((entity.getNow() - yclose) / yclose * 100);	//涨跌幅
				entity.setDval(entity.getNow() - yclose);	//涨跌额
			} else {
				entity.setChange((entity.getNow() - entity.getClose()) / entity.getClose() * 100);	//涨跌幅
				entity.setDval(entity.getNow() - entity.getClose());	//涨跌额
			}
			
			// This zero-price override runs after the change is computed, so now 0 always ends
			// with change 0, while dval keeps the negative base.
			if (entity.getNow() == 0) {
				entity.setChange(0);
			}
			quotes.add(entity);
		}
		} catch (Exception e) {
			Log.d(tag,"parseCombSimpleJSON="+jsonstr);
		}
		
		return quotes;
	}
	
	/**
	 * 资金流入流出 返回的字节数据 转换方法
	 * 
	 * @param buffer
	 * @return
	 */
	public FlowsEntity parseFlowsJSON(byte[] buffer) {
		// Reads a single object, not a list: top-level keys "1" to "13" map directly onto one
		// FlowsEntity. Blank input returns the entity with its constructor defaults, and a failure
		// partway returns it partly filled.
		FlowsEntity flows = new FlowsEntity();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return flows;
		}
		try {
		HashMap<String, Object> map;
		Gson gson = new Gson();
		map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
		}.getType());
		if (map != null) {
			flows.setPeriod(FormatTransfer.toInteger(map.get("1")));
			flows.setSetcode(FormatTransfer.toInteger(map.get("2")));
			flows.setCode(FormatTransfer.toString(map.get("3")));
			flows.setnDataLen(FormatTransfer.toInteger(map.get("4")));
			// The time passes through double before the long cast, so integer times keep their
			// low digits.
			flows.setLtime((long)FormatTransfer.toDouble(map.get("5")));
			// Keys "6" to "13" are in/out pairs in the order super, big, mid and small.
			flows.setFsuperin(FormatTransfer.toFloat(map.get("6")));
			flows.setFsuperout(FormatTransfer.toFloat(map.get("7")));
			flows.setFbigin(FormatTransfer.toFloat(map.get("8")));
			flows.setFbigout(FormatTransfer.toFloat(map.get("9")));
			flows.setFmidin(FormatTransfer.toFloat(map.get("10")));
			flows.setFmidout(FormatTransfer.toFloat(map.get("11")));
			flows.setFsmallin(FormatTransfer.toFloat(map.get("12")));
			flows.setFsmallout(FormatTransfer.toFloat(map.get("13")));
		}
		} catch (Exception e) {
			Log.d(tag,"parseFlowsJSON="+jsonstr);
		}
		return flows;
	}
	
	
	/**
	 * 字典 返回的字节数据 转换方法
	 * 
	 * @param buffer
	 * @return
	 */
	public ArrayList<Dictionary> parseDicJSON(byte[] buffer) {
		// Builds dictionary entries from "3" setcode, "4" code and "5" name.
		ArrayList<Dictionary> quotes = new ArrayList<Dictionary>();
		
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return quotes;
		}
		try {
			HashMap<String, Object> result;
			Gson gson = new Gson();
			result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
			}.getType());

			Object keynum = result.get("1"); // 数量
			ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

			// An empty or missing list only logs the count and does not return early. The loop
			// still runs: an empty list adds nothing, and a missing "2" makes the for-each throw
			// NullPointerException, caught below, so the result is an empty list.
			if (keylist == null || keylist.isEmpty()){
				if (keynum != null) {
					Log.d(tag,"dic,数量=" + keynum);
				}
			}
			for (Map<String, Object> map : keylist) {
				Dictionary entity = new Dictionary();
				entity.setSetcode(FormatTransfer.toShort(map.get("3")));
				entity.setCodestr(FormatTransfer.toString(map.get("4")));
				entity.setCodename(FormatTransfer.toString(map.get("5")));
				quotes.add(entity);
			}
		} catch (Exception e) {
			// The catch logs under the parseCombSimpleJSON label.
			Log.d(tag,"parseCombSimpleJSON="+jsonstr);
		}
		
		return quotes;
	}
	
	/**
	 * 资金流向
	 * @param buffer
	 * @return
	 */
	public ArrayList<FundFlowEntity> parseFundFlowJSON(byte[] buffer) {
		ArrayList<FundFlowEntity> quotes = new ArrayList<FundFlowEntity>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return quotes;
		}
		
		try {
		HashMap<String, Object> result;
		Gson gson = new Gson();
		result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
		}.getType());

		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

		if (keylist == null || keylist.isEmpty()) {
			return quotes;
		}
		if (keynum != null){
			Log.d(tag,"资金流,数量=" + keynum);
		}
		for (Map<String, Object> map : keylist) {
			FundFlowEntity entity = new FundFlowEntity();
			// Record layout: "3" code, "4" name, "5" price and "6" ZDF, then "7" to "18" as six
			// JLR/ZB pairs in the order ZL, SH, CDD, DD, ZD and XD. All values are kept as double.
			entity.setCode(FormatTransfer.toString(map.get("3")));
			entity.setName(FormatTransfer.toString(map.get("4")));
			entity.setPrice(FormatTransfer.toDouble(map.get("5")));
			entity.setZDF(FormatTransfer.toDouble(map.get("6")));
			entity.setZLJLR(FormatTransfer.toDouble(map.get("7")));
			entity.setZLJZB(FormatTransfer.toDouble(map.get("8")));
			
			entity.setSHJLR(FormatTransfer.toDouble(map.get("9")));
			entity.setSHJZB(FormatTransfer.toDouble(map.get("10")));
			entity.setCDDJLR(FormatTransfer.toDouble(map.get("11")));
			entity.setCDDJZB(FormatTransfer.toDouble(map.get("12")));
			entity.setDDJLR(FormatTransfer.toDouble(map.get("13")));
			entity.setDDJZB(FormatTransfer.toDouble(map.get("14")));
			entity.setZDJLR(FormatTransfer.toDouble(map.get("15")));
			entity.setZDJZB(FormatTransfer.toDouble(map.get("16")));
			entity.setXDJLR(FormatTransfer.toDouble(map.get("17")));
			entity.setXDJZB(FormatTransfer.toDouble(map.get("18")));
			quotes.add(entity);
		}
		} catch (Exception e) {
			Log.d(tag,"parseCombSimpleJSON="+jsonstr);
		}
		
		return quotes;
	}
	
	/**
	 * DDE决策
	 * @param buffer
	 * @return
	 */
	public ArrayList<FundFlowEntity> parseDDEJSON(byte[] buffer) {
		ArrayList<FundFlowEntity> quotes = new ArrayList<FundFlowEntity>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return quotes;
		}
		try {
		HashMap<String, Object> result;
		Gson gson = new Gson();
		result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
		}.getType());

		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

		if (keylist == null || keylist.isEmpty()) {
			return quotes;
		}
		if (keynum != null){
			Log.d(tag,"DDE决策,数量=" + keynum);
		}
		for (Map<String, Object> map : keylist) {
			FundFlowEntity entity = new FundFlowEntity();
			// Fills the same FundFlowEntity type as parseFundFlowJSON, but sets a different group
			// of fields ("6" UpDowns, "7" TurnOver, "8" to "15" the DD values). Callers must know
			// which parser produced an entity.
			entity.setCode(FormatTransfer.toString(map.get("3")));
			entity.setName(FormatTransfer.toString(map.get("4")));
			entity.setPrice(FormatTransfer.toDouble(map.get("5")));
			entity.setUpDowns(FormatTransfer.toDouble(map.get("6")));
			entity.setTurnOver(FormatTransfer.toDouble(map.get("7")));
			entity.setDDX(FormatTransfer.toDouble(map.get("8")));
			entity.setDDY(FormatTransfer.toDouble(map.get("9")));
			entity.setDDZ(FormatTransfer.toDouble(map.get("10")));
			entity.setDDF(FormatTransfer.toDouble(map.get("11")));
			entity.setDDX5(FormatTransfer.toDouble(map.get("12")));
			entity.setDDY5(FormatTransfer.toDouble(map.get("13")));
			entity.setDDX60(FormatTransfer.toDouble(map.get("14")));
			entity.setDDY60(FormatTransfer.toDouble(map.get("15")));
			quotes.add(entity);
		}
		} catch (Exception e) {
			Log.d(tag,"parseCombSimpleJSON="+jsonstr);
		}
		
		return quotes;
	}
	
	/**
	 * 多股资金流
	 * @param buffer
	 * @return
	 */
	public ArrayList<MultiDdeEntity> parseMultiDdeJSON(byte[] buffer) {
		ArrayList<MultiDdeEntity> multis = new ArrayList<MultiDdeEntity>();
		//byte[]转String
		String jsonstr = FormatTransfer.bytesToString(buffer);
		if ("".equals(jsonstr.trim())) {
			return multis;
		}
		try {
		HashMap<String, Object> result;
		Gson gson = new Gson();
		result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
		}.getType());

		Object keynum = result.get("1"); // 数量
		ArrayList<LinkedTreeMap<String, Object>> keylist = (ArrayList<LinkedTreeMap<String, Object>>) result.get("2");

		// As in parseDicJSON, an empty or missing list only logs, and the loop below then adds
		// nothing or throws into the catch.
		if (keylist == null || keylist.isEmpty()) {
			if (keynum != null){
				Log.d(tag,"多股资金流,数量=" + keynum);
			}
		}
		for (Map<String, Object> map : keylist) {
			MultiDdeEntity entity = new MultiDdeEntity();
			// Key "5" is not read. setcode is converted to double and truncated to int.
			entity.setSetcode((int)FormatTransfer.toDouble(map.get("3")));
			entity.setCode(FormatTransfer.toString(map.get("4")));
			entity.setFsuperin(FormatTransfer.toDouble(map.get("6")));
			entity.setFsuperout(FormatTransfer.toDouble(map.get("7")));
			entity.setFbigin(FormatTransfer.toDouble(map.get("8")));
			entity.setFbigout(FormatTransfer.toDouble(map.get("9")));
			entity.setFmidin(FormatTransfer.toDouble(map.get("10")));
			entity.setFmidout(FormatTransfer.toDouble(map.get("11")));
			if (map.get("12") != null) {
				entity.setFsmallin(FormatTransfer.toDouble(map.get("12")));
			}
			entity.setFsmallout(FormatTransfer.toDouble(map.get("13")));
			
			multis.add(entity);
		}
		} catch (Exception e) {
			Log.d(tag,"parseMultiDdeJSON="+jsonstr);
		}
		
		return multis;
	}
	
	/**
	 * Rebuilds the trading-session tables. It reads the markets in key "3", turns each market's
	 * minute list in key "5" into start/end time pairs, and stores the pairs in the TimeData field
	 * chosen by setcode.
	 */
	public void parseTimeJSON(String jsonstr, Context mcontext) {
		
		LogUtils.d("时间="+jsonstr);
		System.out.println("时间.......jsonstr=="+jsonstr);
		SharePerfenceUtil spu = SharePerfenceUtil.getInstance(mcontext);
		// A null or empty argument falls back to the last cached TIME_JSON, so the tables can be
		// rebuilt from the previous response. If neither exists, nothing changes.
		if (jsonstr == null || "".equals(jsonstr)) {
			jsonstr = spu.getStringValue("TIME_JSON");	//从本地获取
		}
		
		if (jsonstr == null || "".equals(jsonstr)) {
			return;
		}
		
		try {
			
			// The string is cached before it is parsed, so whatever reaches this point is stored
			// even if parsing below fails.
			spu.setStringValue("TIME_JSON", jsonstr);	//保存到本地
			
			Map<String, Object> result;
			Gson gson = new Gson();
			result = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {
			}.getType());
			
			getIntValue(result, "1");
			// TIME_MD5 is written only when key "2" is present, so an absent key leaves the stored
			// value unchanged.
			String md5str = getStringValue(result, "2");	//MD5
			if (!"".equals(md5str)) {
				spu.setStringValue("TIME_MD5", md5str);
			}
			
			// Key "3" is a list of market entries, each with "4" setcode and "5" an array of
			// minute values. A missing "3" throws NullPointerException in the loop, which the
			// outer catch handles.
			ArrayList<LinkedTreeMap<String, Object>> array = (ArrayList<LinkedTreeMap<String, Object>>) result.get("3");
			
			String ymd1 = "2015-01-01";
			String ymd2 = "2015-01-02";
			
			
			for (Map<String, Object> map : array) {
				// A missing "4" yields -1, which matches no case in the switch below, so that
				// entry is ignored.
				short setcode = getShortValue(map, "4");
				
				ArrayList<Double> times = (ArrayList<Double>)map.get("5");
				ArrayList<String> sublist = new ArrayList<String>();
				
				//去除重复时间
				ArrayList<Double> times2 = new ArrayList<Double>();
				// Duplicates are removed with Double.equals, keeping the first occurrence and the
				// original order: [570, 690, 690, 780] becomes [570, 690, 780].
				for (int i=0;i<times.size();i++) {
					Double obj = times.get(i);
					if (!times2.contains(obj)) {
						times2.add(obj);
					}
				}
				
				// Each market starts on the ymd1 prefix. The switch to ymd2 happens only after the
				// current time has been added, so it affects later entries only and never switches
				// back. Example: [1260, 150] gives a ymd1 string then a ymd2 string.
				String ymd = ymd1;
				
				for (int i=0;i<times2.size();i++){
					double minute1 = (double)times2.get(i);
					// minuteToTime receives the stored minute plus one, so 570 is passed as 571.
					String timestr = ymd + " " + DataUtils.minuteToTime((int)(minute1) + 1);
					sublist.add(timestr);
					// For the last element, get(i+1) throws IndexOutOfBoundsException and the
					// empty catch swallows it, which ends the wrap check without a separate bound
					// test.
					try {
						// 时间回绕时算作次日
						double minute2 = (double)times2.get(i+1);
						if (minute1>minute2) {
							ymd = ymd2;
						}
					} catch (Exception e) {
					}
				}
				
				// Rows are sublist.size()/2 with integer division: four times give two sessions,
				// and five times also give two, so the unpaired final time is dropped.
				String[][] timearray = new String[sublist.size() / 2][2];
				
				for (int i = 0; i < sublist.size(); i++) {
					// The stop index comes from sublist, which was built from the deduplicated
					// times2.
					if (i == sublist.size() - 1) {
						break;
					}
					// Each even index i fills row i/2 with the pair (i, i+1): ["a","b","c","d"]
					// becomes [["a","b"],["c","d"]].
					if (i % 2 == 0) {
						// 每两个时间为一个时间段(起始, 结束)
						timearray[i / 2] = new String[] { sublist.get(i), sublist.get(i + 1) };
					}
				}
				
				// setcode chooses which static TimeData table receives the array. Setcodes 0 and 1
				// both set TIMES_DEFALUT, and values outside 0 to 45 are ignored. A later entry
				// with the same setcode overwrites an earlier one.
				switch (setcode) {
					case 0: //默认
						TimeData.TIMES_DEFALUT = timearray;
						break;
					case 1:
						TimeData.TIMES_DEFALUT = timearray;
						break;
					case 2: //港股
						TimeData.TIMES_HK = timearray;
						break;
					case 3: //中金所期货
						TimeData.TIMES_FUTURES_CN = timearray;
						break;
					case 4: //上海期货
						TimeData.TIMES_FUTURES_SH2 = timearray;
						break;
					case 5: //大连商品
						TimeData.TIMES_FUTURES_DL = timearray;
						break;
					case 6: //郑州商品
						TimeData.TIMES_FUTURES_ZZ = timearray;
						break;
					case 7: //渤海商品
						TimeData.TIMES_BOHAI = timearray;
						// Both fields hold the same array instance, so a change made in place
						// through one is visible through the other; setcode 10 does the same
						// below.
						TimeData.TIMES_BOHAI2 = timearray;
						break;
					case 8: //上海金属
						TimeData.TIMES_METAL_SH = timearray;
						break;
					case 9: //国际金属
						TimeData.TIMES_METAL_GJ = timearray;
						break;
					case 10: //天津金属
						TimeData.TIMES_METAL_TJ = timearray;
						TimeData.TIMES_METAL_TJ2 = timearray;
						break;
					case 11: //鼎盈金属
						TimeData.TIMES_METAL_DY = timearray;
						break;
					case 12: //广东金属
						TimeData.TIMES_METAL_GD = timearray;
						break;
					case 13: //纳斯达克
						TimeData.TIMES_NASDAQ = timearray;
						break;
					case 14: //纽约
						TimeData.TIMES_NYSE = timearray;
						break;
					case 15: //美交易所
						TimeData.TIMES_AMEX = timearray;
						break;
					case 16: //恒生指数
						TimeData.TIMES_HIS = timearray;
						break;
					case 17: //道琼斯
						TimeData.TIMES_USI = timearray;
						break;
					case 18: //日经225
						TimeData.TIMES_NK225 = timearray;
						break;
					case 19: //韩国综合
						TimeData.TIMES_KOSPI = timearray;
						break;
					case 20: //加权指数
						TimeData.TIMES_TWII = timearray;
						break;
					case 21: //海峡指数
						TimeData.TIMES_STI = timearray;
						break;
					case 22: //KLSE
						TimeData.TIMES_KLSE = timearray;
						break;
					case 23: //SETI
						TimeData.TIMES_SETI = timearray;
						break;
					case 24: //JKSE
						TimeData.TIMES_JKSE = timearray;
						break;
					case 25: //AORD
						TimeData.TIMES_AORD = timearray;
						break;
					case 26: //NZSE
						TimeData.TIMES_NZSE = timearray;
						break;
					case 27: //孟买
						TimeData.TIMES_SENSEX = timearray;
						break;
					case 28: //多伦多
						TimeData.TIMES_GSPTSE = timearray;
						break;
					case 29: //美元指数
						TimeData.TIMES_USD = timearray;
						break;
					case 30: //法国CAC40
						TimeData.TIMES_CAC = timearray;
						break;
					case 31: //DAX
						TimeData.TIMES_DAX = timearray;
						break;
					case 32: //荷兰AEX
						TimeData.TIMES_AEX = timearray;
						break;
					case 33: //OMX20
						TimeData.TIMES_OMX20 = timearray;
						break;
					case 34: //比利时BFX
						TimeData.TIMES_BFX = timearray;
						break;
					case 35: //瑞士SSMI
						TimeData.TIMES_SSMI = timearray;
						break;
					case 36: //巴西IBOVES
						TimeData.TIMES_IBOVES = timearray;
						break;
					case 37: //俄罗斯RTS
						TimeData.TIMES_RTS = timearray;
						break;
					case 38: //意大利MIB
						TimeData.TIMES_MIB = timearray;
						break;
					case 39: //外汇
						TimeData.TIMES_FX = timearray;
						break;
					case 40: //伦敦FTSE
						TimeData.TIMES_FTSE = timearray;
						break;
					case 41: //纽约COMEX
						TimeData.TIMES_COMEX = timearray;
						break;
					case 42: //伦敦LME
						TimeData.TIMES_LME = timearray;
						break;
					case 43: // 纽约NYMEX
						TimeData.TIMES_NYMEX = timearray;
						break;
					case 44: // 芝加哥CBOT
						TimeData.TIMES_CBOT = timearray;
						break;
					case 45: // IPE
						TimeData.TIMES_IPE = timearray;
						break;
				}

			}
		} catch (Exception e) {
			// Any failure is logged, such as a wrong type or a null times array. Tables assigned
			// for earlier markets keep their new arrays, and the rest keep their previous values.
			LogUtils.d("时间解析 ERROR...", e);
		}
	}
}
