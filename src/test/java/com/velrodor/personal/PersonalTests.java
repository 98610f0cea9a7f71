package com.velrodor.personal;

import android.app.Dialog;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrodor.activity.StockHelper;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.PersonalModul;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.shareperfence.SharePerfenceUtil;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set-up shared by the personal centre's tests: fresh app statics and users of their own on the stand-in. */
public final class PersonalTests {
	private static int next;

	private PersonalTests() {
	}

	/** Starts the servers and clears the statics a fresh app would not have (database, last tap, user). */
	public static void reset() throws Exception {
		Servers.start();
		for (String[] f : new String[][] { { "com.velrodor.db.DBHelper", "INSTANCE" }, { "com.velrodor.db.DBHelper", "DB" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field daos = Class.forName("net.tsz.afinal.FinalDb").getDeclaredField("DAO_MAP");
		daos.setAccessible(true);
		((java.util.Map<?, ?>) daos.get(null)).clear(); // each test's application opens its own database
		SharePerfenceUtil.sp = null; // the app's preferences: the current application's
		untap();
		PersonalCenterApp.USER = null;
		ShareSDK.stopSDK(null); // its platforms keep the previous test's application
		StockHelper.mRunnable.setmHandler(StockHelper.mHandler);
		StockHelper.mHandler.setContext(RuntimeEnvironment.getApplication());
	}

	/** Forgets the last tap, so that the next one is not taken for a double tap. */
	public static void untap() throws Exception {
		for (String c : new String[] { "com.velrodor.trade.util.CommonUtil", "com.velrodor.util.CommonUtils" }) {
			Field tap = Class.forName(c).getDeclaredField("lastClickTime");
			tap.setAccessible(true);
			tap.setLong(null, 0L);
		}
	}

	/** A new account on the stand-in (users.json in memory) with that password; uid starts with prefix. */
	public static JsonObject serverUser(String prefix, String password) {
		String uid = prefix + System.nanoTime() % 100000000L + (next++);
		return add("users", String.format("{uid:'%s',pwd:'%s',token:'tk%1$s',cid:'77%s',rd:'rd%s',hqrights:'0',nickname:'',"
				+ "piclink:'',open:[],info:{name:'',headPic:''}}", uid, md5(password), uid.replaceAll("\\D", ""), uid.hashCode()));
	}

	/** Binds a third-party account to the stand-in user. */
	public static void bind(JsonObject server, String apply, String openId, String nickname) {
		JsonObject open = new JsonObject();
		open.addProperty("open_apply", apply);
		open.addProperty("open_id", openId);
		open.addProperty("nickname", nickname);
		server.getAsJsonArray("open").add(open);
	}

	/** This device's QQ account, which the ShareSDK stand-in signs in with. */
	public static void qqAccount(String openId, String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences("cn_sharesdk_local_accounts", android.content.Context.MODE_PRIVATE)
				.edit().putString("QQ.id", openId).putString("QQ.name", name).commit();
	}

	/** Adds a record (JSON, lenient) to a stand-in's records file (a list); answers it. */
	public static JsonObject add(String records, String json) {
		JsonObject record = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
		JsonArray all = Records.get(records).getAsJsonArray();
		synchronized (all) {
			all.add(record);
		}
		return record;
	}

	/** The records of a stand-in's list whose field has that value. */
	public static java.util.List<JsonObject> find(String records, String field, String value) {
		java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
		com.google.gson.JsonArray list = Records.get(records).getAsJsonArray();
		synchronized (list) { // the stand-in's routes change it under this lock
			for (JsonElement e : list) {
				if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
					found.add(e.getAsJsonObject());
				}
			}
		}
		return found;
	}

	/** Drops a user's watchlist from the stand-in's records, under the lock its routes take. */
	public static void dropWatchlist(String uid) {
		JsonObject users = Records.get("watchlists").getAsJsonObject().getAsJsonObject("users");
		synchronized (users) {
			users.remove(uid);
		}
	}

	/** The app signed in as that stand-in user, as a password sign-in leaves it. */
	public static User signIn(JsonObject server) {
		User user = new User();
		user.setUid(server.get("uid").getAsString());
		user.setCid(server.get("cid").getAsString());
		user.setRd(server.get("rd").getAsString());
		user.setDv(server.has("dv") ? server.get("dv").getAsString() : null);
		user.setToken(server.get("token").getAsString());
		user.setHqrights("0");
		user.setIs_visitor(0);
		user.setResult(true);
		PersonalCenterApp.setUSER(RuntimeEnvironment.getApplication(), user);
		PersonalModul.getInstance().user = user;
		return user;
	}

	/** The latest code the stand-in texted to that mobile. */
	public static String smsCode(String mobile) {
		String code = null;
		for (JsonElement e : Records.get("j3-accounts").getAsJsonObject().getAsJsonArray("sms")) {
			if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
				code = e.getAsJsonObject().get("code").getAsString();
			}
		}
		return code;
	}

	/** The items of a screen's pull-to-refresh list of that type. */
	public static <T> java.util.List<T> items(android.app.Activity screen, Class<T> type) {
		android.widget.ListAdapter adapter = ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen
				.findViewById(R.id.pull_list_view)).getRefreshableView().getAdapter();
		java.util.List<T> items = new java.util.ArrayList<T>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				items.add(type.cast(adapter.getItem(i)));
			}
		}
		return items;
	}

	/** Lets the screen draw a frame (lists bind their rows then): advances the main looper's clock. */
	public static void frame() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Clicks "yes" on the app's latest AlertDialog. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View yes = dialog.findViewById(R.id.alert_dialog_btn_pos);
		yes.performClick();
	}

	public static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? "" : text.toString();
	}

	public static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
