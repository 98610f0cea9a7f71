package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static com.velrodor.servers.Codec.blowfishDecrypt;
import static com.velrodor.servers.Codec.des;
import static com.velrodor.servers.Codec.md5;
import static com.velrodor.servers.ConfigRoutes.findUser;
import static com.velrodor.servers.Json.string;
import static com.velrodor.servers.Params.param;

/**
 * HTTP routes for the personal centre's requests: the user-name check, registration and third-party fast
 * registration, account binding (bind state, bind, unbind), the bound mobile (state, SMS code, confirm), the
 * forgotten password's three steps, nickname and head picture, feedback, the service terms and price warnings (the favourites, in
 * j3-favorites.json, are InfoRoutes' service). The users are ConfigRoutes' users.json (the sign-ins read them, so
 * a registration or a new password signs in at once); the rest is in j3-accounts.json (keys, mobiles, the SMS
 * outbox, uploads, feedback) and j3-warnings.json.
 */
final class PersonalRoutes {
	private static final String NEWS = "/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/";
	private static final String USER_SERVICE = "/SoftUserService.svc/";
	private static final Random RANDOM = new Random();

	private PersonalRoutes() {
	}

	static void register(HttpStandIn http) {
		http.route("/upos_service/checkusernameisexist", PersonalRoutes::checkUserName);
		http.route("/upos_service/modifypassword", PersonalRoutes::modifyPassword);
		http.route(USER_SERVICE + "regUser", PersonalRoutes::registerUser);
		http.route(USER_SERVICE + "thirdReg", PersonalRoutes::thirdRegister);
		http.route("/open/bindstate", PersonalRoutes::bindState);
		http.route(USER_SERVICE + "usermod", PersonalRoutes::bindAccount);
		http.route(USER_SERVICE + "userdel", PersonalRoutes::unbindAccount);
		http.route(USER_SERVICE + "GetActiveNumber", PersonalRoutes::mobileState);
		http.route(USER_SERVICE + "GetSignCode", PersonalRoutes::sendMobileCode);
		http.route(USER_SERVICE + "ConfirmCode", PersonalRoutes::confirmMobileCode);
		http.route("/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew/regist/forgetm/m_forgetpasswd.php",
				PersonalRoutes::forgetPassword);
		http.route(NEWS + "AjaxUserCenter/EditUserInfo.cspx", PersonalRoutes::editUserInfo);
		http.route(NEWS + "AjaxUserCenter/AddUserInfo.cspx", PersonalRoutes::editUserInfo);
		http.route(NEWS + "usercenter/UploadHeadimg.ashx", PersonalRoutes::uploadHead);
		http.route(NEWS + "AjaxUserCenter/UpdateHeadPic.cspx", PersonalRoutes::updateHeadPic);
		http.route(NEWS + "iface/appaddmessage", PersonalRoutes::feedback);
		http.route("/alarmRule/*", PersonalRoutes::alarm);
		http.route("/news/fwtk.html", PersonalRoutes::terms);
	}

	/** The service terms (j3-accounts' terms) as the page the registration's terms dialog shows (XHTML). */
	static String terms(HttpStandIn.Request request) {
		JsonObject terms = accounts().getAsJsonObject("terms");
		StringBuilder page = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta charset=\"utf-8\"/><title>")
				.append(string(terms, "title")).append("</title></head><body><h3>").append(string(terms, "title"))
				.append("</h3><ol>");
		for (JsonElement clause : terms.getAsJsonArray("clauses")) {
			page.append("<li>").append(clause.getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
		}
		return page.append("</ol><p>").append(string(terms, "version")).append("</p></body></html>").toString();
	}

	// ------------------------------------------------------------------ registration

	/** UserName free: result 0; taken: 1; empty: -1. */
	static String checkUserName(HttpStandIn.Request request) {
		String name = param(request, "UserName").trim();
		JsonObject reply = new JsonObject();
		reply.addProperty("result", name.isEmpty() ? -1 : findUser("uid", name, true) != null ? 1 : 0);
		return reply.toString();
	}

	/**
	 * content is DES({username, password, mobile, campaignId, acceptSMS, platform}) under the key that signs it. A
	 * new user name gets an account (password kept as its MD5, a token, a card number); the reply, DES under the
	 * same key, is {result, retcode, userName}: 10002 for a taken name, 10004 for a mobile bound to someone else.
	 */
	static String registerUser(HttpStandIn.Request request) {
		String key = signKey(request, "content");
		if (key == null) {
			return null;
		}
		JsonObject asked = Json.object(des(key, param(request, "content"), false));
		String name = string(asked, "username").trim();
		String mobile = string(asked, "mobile").trim();
		JsonObject reply = new JsonObject();
		synchronized (users()) {
			if (name.isEmpty() || string(asked, "password").isEmpty()) {
				return failure(reply, "10003", key);
			}
			if (findUser("uid", name, true) != null) {
				return failure(reply, "10002", key);
			}
			if (!mobile.isEmpty() && findByMobile(mobile) != null) {
				return failure(reply, "10010", key);
			}
			JsonObject user = newUser(name, string(asked, "password"), "", mobile);
			reply.addProperty("result", true);
			reply.addProperty("retcode", "10000");
			reply.addProperty("userName", string(user, "uid"));
		}
		return des(key, reply.toString(), true);
	}

	/**
	 * Third-party fast registration: content is DES({thirdplatfrom, openid, nickName, phone, userpass, ...}). Makes
	 * the account "{platform}_{openid}" bound to that third-party account, unless the account is bound already
	 * (10049) or the phone is not a mobile number (10004) or is another user's (10010).
	 */
	static String thirdRegister(HttpStandIn.Request request) {
		String key = signKey(request, "content");
		if (key == null) {
			return null;
		}
		JsonObject asked = Json.object(des(key, param(request, "content"), false));
		String apply = string(asked, "thirdplatfrom");
		String openId = string(asked, "openid");
		String phone = string(asked, "phone").trim();
		JsonObject reply = new JsonObject();
		synchronized (users()) {
			if (apply.isEmpty() || openId.isEmpty()) {
				return failure(reply, "10003", key);
			}
			if (boundUser(apply, openId) != null) {
				return failure(reply, "10049", key);
			}
			if (!phone.matches("1\\d{10}")) {
				return failure(reply, "10004", key);
			}
			if (findByMobile(phone) != null) {
				return failure(reply, "10010", key);
			}
			JsonObject user = newUser(apply.toLowerCase() + "_" + openId, string(asked, "userpass"),
					string(asked, "nickName"), phone);
			JsonObject open = new JsonObject();
			open.addProperty("open_apply", apply);
			open.addProperty("open_id", openId);
			open.addProperty("nickname", string(asked, "nickName"));
			user.getAsJsonArray("open").add(open);
			reply.addProperty("result", true);
			reply.addProperty("retcode", 10000);
			reply.addProperty("userName", string(user, "uid"));
		}
		return des(key, reply.toString(), true);
	}

	private static JsonObject newUser(String uid, String password, String nickname, String mobile) {
		JsonObject user = new JsonObject();
		user.addProperty("uid", uid);
		user.addProperty("pwd", md5(password));
		user.addProperty("token", "tk" + uid.replaceAll("\\W", "") + Integer.toHexString(RANDOM.nextInt(0xfffff)));
		user.addProperty("cid", String.valueOf(60000000 + users().size() + RANDOM.nextInt(1000) * 1000));
		user.addProperty("dv", "1");
		user.addProperty("rd", "rd" + Integer.toHexString(0x10000000 + RANDOM.nextInt(0x6fffffff)));
		user.addProperty("hqrights", "0");
		user.addProperty("hqrtime", "");
		user.addProperty("nickname", nickname);
		user.addProperty("piclink", "");
		user.addProperty("mobile", mobile);
		user.add("open", new JsonArray());
		JsonObject info = new JsonObject();
		info.addProperty("name", nickname);
		info.addProperty("headPic", "");
		user.add("info", info);
		user.add("rights", new JsonArray());
		user.add("member_type", new JsonArray());
		user.add("bp", new JsonArray());
		users().add(user);
		return user;
	}

	// ------------------------------------------------------------------ account binding

	/** param = DES({uid}): "param=DES({result, errormsg, open_arr})&sign=" with the user's bound accounts. */
	static String bindState(HttpStandIn.Request request) {
		String key = signKey(request, "param");
		if (key == null) {
			return null;
		}
		JsonObject user = findUser("uid", string(Json.object(des(key, param(request, "param"), false)), "uid"));
		JsonObject reply = new JsonObject();
		if (user == null) {
			reply.addProperty("result", false);
			reply.addProperty("errormsg", "不存在此用户");
		} else {
			reply.addProperty("result", true);
			reply.addProperty("errormsg", "");
			synchronized (users()) {
				reply.add("open_arr", user.has("open") ? user.get("open").deepCopy() : new JsonArray());
			}
		}
		return Codec.signedReply(reply, key);
	}

	/**
	 * Binds a third-party account to username when userpass is the MD5 of its password: content is
	 * DES({thirdplatfrom, openid, nickName, username, userpass, ...}); the reply DES({result, errormsg}).
	 */
	static String bindAccount(HttpStandIn.Request request) {
		String key = signKey(request, "content");
		if (key == null) {
			return null;
		}
		JsonObject asked = Json.object(des(key, param(request, "content"), false));
		String apply = string(asked, "thirdplatfrom");
		String openId = string(asked, "openid");
		JsonObject reply = new JsonObject();
		synchronized (users()) {
			JsonObject user = findUser("uid", string(asked, "username"));
			JsonObject other = boundUser(apply, openId);
			String error = user == null ? "不存在此用户"
					: !string(user, "pwd").equalsIgnoreCase(string(asked, "userpass")) ? "密码不正确"
					: other != null ? "该账号已绑定其他用户" : "";
			if (error.isEmpty()) {
				JsonArray open = user.getAsJsonArray("open");
				for (int i = open.size() - 1; i >= 0; i--) {
					if (string(open.get(i).getAsJsonObject(), "open_apply").equalsIgnoreCase(apply)) {
						open.remove(i);
					}
				}
				JsonObject bound = new JsonObject();
				bound.addProperty("open_apply", apply);
				bound.addProperty("open_id", openId);
				bound.addProperty("nickname", string(asked, "nickName"));
				open.add(bound);
			}
			reply.addProperty("result", error.isEmpty());
			reply.addProperty("errormsg", error);
		}
		return des(key, reply.toString(), true);
	}

	/** Unbinds: content is DES({thirdplatfrom, openid, username}); result false when that account is not bound. */
	static String unbindAccount(HttpStandIn.Request request) {
		String key = signKey(request, "content");
		if (key == null) {
			return null;
		}
		JsonObject asked = Json.object(des(key, param(request, "content"), false));
		boolean removed = false;
		synchronized (users()) {
			JsonObject user = findUser("uid", string(asked, "username"));
			JsonArray open = user == null ? new JsonArray() : user.getAsJsonArray("open");
			for (int i = open.size() - 1; i >= 0; i--) {
				JsonObject o = open.get(i).getAsJsonObject();
				if (string(o, "open_apply").equalsIgnoreCase(string(asked, "thirdplatfrom"))
						&& string(o, "open_id").equals(string(asked, "openid"))) {
					open.remove(i);
					removed = true;
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("result", removed);
		reply.addProperty("errormsg", removed ? "" : "该账号未绑定");
		return des(key, reply.toString(), true);
	}

	// ------------------------------------------------------------------ mobile

	/** key = DES({username}): {result, retnum (the mobile's last four digits)} or retcode 10020 (no mobile). */
	static String mobileState(HttpStandIn.Request request) {
		String key = signKey(request, "key");
		if (key == null) {
			return null;
		}
		JsonObject user = findUser("uid", string(Json.object(des(key, param(request, "key"), false)), "username"));
		String mobile = user == null ? "" : mobileOf(user);
		JsonObject reply = new JsonObject();
		if (user == null) {
			return failure(reply, "10030", key);
		}
		if (mobile.isEmpty()) {
			return failure(reply, "10020", key);
		}
		reply.addProperty("result", true);
		reply.addProperty("retnum", mobile.substring(Math.max(0, mobile.length() - 4)));
		return des(key, reply.toString(), true);
	}

	/**
	 * key = DES({username (the card number), mobile, CodeType}): sends a six-digit code to the mobile (kept in the
	 * SMS outbox), unless the mobile is malformed (10004), another user's (10010), or three codes went to it in 15
	 * minutes (10021).
	 */
	static String sendMobileCode(HttpStandIn.Request request) {
		String key = signKey(request, "key");
		if (key == null) {
			return null;
		}
		JsonObject asked = Json.object(des(key, param(request, "key"), false));
		JsonObject user = findUser("cid", string(asked, "username"));
		String mobile = string(asked, "mobile").trim();
		JsonObject reply = new JsonObject();
		if (user == null) {
			return failure(reply, "10030", key);
		}
		if (!mobile.matches("1\\d{10}")) {
			return failure(reply, "10004", key);
		}
		JsonObject owner = findByMobile(mobile);
		if (owner != null && owner != user) {
			return failure(reply, "10010", key);
		}
		if (!sendCode(string(user, "uid"), mobile, string(asked, "CodeType"))) {
			return failure(reply, "10021", key);
		}
		reply.addProperty("result", true);
		return des(key, reply.toString(), true);
	}

	/** key = DES({usercardno, code, CodeType}): binds the code's mobile to the user, or 10023 for a wrong code. */
	static String confirmMobileCode(HttpStandIn.Request request) {
		String key = signKey(request, "key");
		if (key == null) {
			return null;
		}
		JsonObject asked = Json.object(des(key, param(request, "key"), false));
		JsonObject user = findUser("cid", string(asked, "usercardno"));
		JsonObject reply = new JsonObject();
		if (user == null) {
			return failure(reply, "10030", key);
		}
		JsonObject sms = useCode(string(user, "uid"), string(asked, "CodeType"), string(asked, "code"));
		if (sms == null) {
			return failure(reply, "10023", key);
		}
		synchronized (users()) {
			user.addProperty("mobile", string(sms, "mobile"));
		}
		reply.addProperty("result", true);
		return des(key, reply.toString(), true);
	}

	// ------------------------------------------------------------------ forgotten password

	/**
	 * action=act (name): the account and whether it has a mobile; gfc (name, mobile): sends a code to the account's
	 * own mobile; cfc (customerId, actCode): checks the code; mod (name, newpass, actCode): sets the new password
	 * when the code is right, and uses the code up. Replies {result "true"/"false", retcode, userInfo}.
	 */
	static String forgetPassword(HttpStandIn.Request request) {
		String action = param(request, "action");
		JsonObject reply = new JsonObject();
		JsonObject user = "cfc".equals(action) ? findUser("cid", param(request, "customerId"), true)
				: findUser("uid", param(request, "name"), true);
		if (user == null) {
			return answer(reply, "false", "10030");
		}
		String uid = string(user, "uid");
		switch (action) {
		case "act":
			JsonObject info = new JsonObject();
			info.addProperty("verified", String.valueOf(!mobileOf(user).isEmpty()));
			info.addProperty("userCardNo", string(user, "cid"));
			reply.add("userInfo", info);
			return answer(reply, "true", "10000");
		case "gfc":
			if (mobileOf(user).isEmpty()) {
				return answer(reply, "false", "10020");
			}
			if (!mobileOf(user).equals(param(request, "mobile"))) {
				return answer(reply, "false", "10004");
			}
			return sendCode(uid, mobileOf(user), "forget") ? answer(reply, "true", "10000") : answer(reply, "false", "10021");
		case "cfc":
			return findCode(uid, "forget", param(request, "actCode")) != null ? answer(reply, "true", "10000")
					: answer(reply, "false", "10023");
		case "mod":
			if (!param(request, "newpass").matches("[0-9a-zA-Z]{6,18}")) {
				return answer(reply, "false", "10003");
			}
			if (useCode(uid, "forget", param(request, "actCode")) == null) {
				return answer(reply, "false", "10023");
			}
			synchronized (users()) {
				user.addProperty("pwd", md5(param(request, "newpass")));
			}
			return answer(reply, "true", "10000");
		default:
			return answer(reply, "false", "10015");
		}
	}

	/**
	 * Change of password: username's old password (oldpass) checked against its record, then the new one (newpass,
	 * 6 to 18 letters or digits) kept as its MD5, so that sign-ins take only the new one. retcode 10003 for a wrong
	 * old password (the app's "原密码错误"), 10011 for a bad new one, 10029 for an unknown user.
	 */
	static String modifyPassword(HttpStandIn.Request request) {
		JsonObject reply = new JsonObject();
		JsonObject user = findUser("uid", param(request, "username"));
		if (user == null) {
			return answer(reply, "false", "10029");
		}
		synchronized (users()) {
			if (!string(user, "pwd").equalsIgnoreCase(md5(param(request, "oldpass")))) {
				return answer(reply, "false", "10003");
			}
			if (!param(request, "newpass").matches("[0-9a-zA-Z]{6,18}")) {
				return answer(reply, "false", "10011");
			}
			user.addProperty("pwd", md5(param(request, "newpass")));
		}
		return answer(reply, "true", "10000");
	}

	private static String answer(JsonObject reply, String result, String retcode) {
		reply.addProperty("result", result);
		reply.addProperty("retcode", retcode);
		return reply.toString();
	}

	/** Puts a six-digit code for the user's mobile in the outbox; false after three in the last 15 minutes. */
	private static boolean sendCode(String uid, String mobile, String type) {
		JsonArray outbox = accounts().getAsJsonArray("sms");
		long now = System.currentTimeMillis();
		synchronized (outbox) {
			int recent = 0;
			for (JsonElement e : outbox) {
				if (string(e.getAsJsonObject(), "mobile").equals(mobile) && now - e.getAsJsonObject().get("time").getAsLong() < 15 * 60000) {
					recent++;
				}
			}
			if (recent >= 3) {
				return false;
			}
			JsonObject sms = new JsonObject();
			sms.addProperty("uid", uid);
			sms.addProperty("mobile", mobile);
			sms.addProperty("type", type);
			sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
			sms.addProperty("time", now);
			sms.addProperty("used", false);
			outbox.add(sms);
			return true;
		}
	}

	/** The user's latest unused code of that type when it is the given one (within 15 minutes), else null. */
	private static JsonObject findCode(String uid, String type, String code) {
		JsonArray outbox = accounts().getAsJsonArray("sms");
		synchronized (outbox) {
			for (int i = outbox.size() - 1; i >= 0; i--) {
				JsonObject sms = outbox.get(i).getAsJsonObject();
				if (string(sms, "uid").equals(uid) && string(sms, "type").equals(type) && !sms.get("used").getAsBoolean()) {
					boolean fresh = System.currentTimeMillis() - sms.get("time").getAsLong() < 15 * 60000;
					return fresh && string(sms, "code").equals(code) ? sms : null;
				}
			}
			return null;
		}
	}

	private static JsonObject useCode(String uid, String type, String code) {
		JsonObject sms = findCode(uid, type, code);
		if (sms != null) {
			synchronized (accounts().getAsJsonArray("sms")) {
				sms.addProperty("used", true);
			}
		}
		return sms;
	}

	// ------------------------------------------------------------------ profile

	/** Sets the nickname (Name) of UserName when cipher is BlowFish(rd, UserName): "1", or "0". */
	static String editUserInfo(HttpStandIn.Request request) {
		JsonObject user = findUser("uid", param(request, "UserName"));
		String name = param(request, "Name").trim();
		if (user == null || name.isEmpty() || !string(user, "uid").equals(blowfishDecrypt(string(user, "rd"), param(request, "cipher").replace(' ', '+')))) {
			return "0";
		}
		synchronized (users()) {
			info(user).addProperty("name", name);
			user.addProperty("nickname", name);
		}
		return "1";
	}

	/** Keeps an uploaded head picture (multipart Filedata) and answers the address it is served at, or "". */
	static String uploadHead(HttpStandIn.Request request) {
		if (request.body == null || !request.body.contains("name=\"Filedata\"")) {
			return "";
		}
		JsonArray uploads = accounts().getAsJsonArray("uploads");
		synchronized (uploads) {
			String path = "http://img.portal.example/head/" + (uploads.size() + 1) + "_"
					+ Integer.toHexString(request.body.hashCode()) + ".jpg";
			JsonObject upload = new JsonObject();
			upload.addProperty("path", path);
			upload.addProperty("bytes", request.body.length());
			uploads.add(upload);
			StoredFiles.store(path.substring(path.indexOf('/', "http://".length())), filedata(request.bytes));
			return path;
		}
	}

	/** The bytes of the multipart part named Filedata (between its head and the next boundary). */
	private static byte[] filedata(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = text.substring(0, text.indexOf("\r\n"));
		int from = text.indexOf("\r\n\r\n", text.indexOf("name=\"Filedata\"")) + 4;
		int to = text.indexOf("\r\n" + boundary, from);
		return Arrays.copyOfRange(body, from, to);
	}

	/** Makes src (an uploaded picture) userName's head picture: answers src, or "" for an unknown user or picture. */
	static String updateHeadPic(HttpStandIn.Request request) {
		JsonObject user = findUser("uid", param(request, "userName"));
		String src = param(request, "src");
		boolean uploaded = false;
		for (JsonElement e : accounts().getAsJsonArray("uploads")) {
			uploaded |= string(e.getAsJsonObject(), "path").equals(src);
		}
		if (user == null || !uploaded) {
			return "";
		}
		synchronized (users()) {
			info(user).addProperty("headPic", src);
			user.addProperty("piclink", src);
		}
		return src;
	}

	/** Keeps a feedback message: answers its number, or {result, retcode 000001} when MsgContent is empty. */
	static String feedback(HttpStandIn.Request request) {
		String content = param(request, "MsgContent").trim();
		JsonObject reply = new JsonObject();
		if (content.isEmpty()) {
			return answer(reply, "false", "000001");
		}
		if (content.length() > 500) {
			return answer(reply, "false", "000002");
		}
		JsonArray feedback = accounts().getAsJsonArray("feedback");
		synchronized (feedback) {
			JsonObject message = new JsonObject();
			for (String key : new String[] { "MsgTypeId", "MsgContent", "PhoneOrEmail", "HardwareVersion",
					"SoftwareVersionNo", "MasterStation" }) {
				message.addProperty(key, param(request, key));
			}
			feedback.add(message);
			return String.valueOf(feedback.size());
		}
	}

	// ------------------------------------------------------------------ warnings

	/**
	 * /alarmRule/{market}/{load|insert|update|delete}/{uid}, market "global" for all of a user's warnings (the
	 * calendar's CJRL ones are InfoRoutes'). data is
	 * DES JSON signed by sign: load {uid[, m, s]} lists the user's warnings (of that stock); insert adds
	 * [{_id, s, m, t, params, uid}] (refused when one exists); update replaces them; delete takes a list of ids, or
	 * globally [{id: [...], M}]. Writes answer {success, reason}.
	 */
	static String alarm(HttpStandIn.Request request) {
		String[] parts = request.path.split("/");
		if (parts.length < 5) {
			return null;
		}
		String market = parts[2];
		String action = parts[3];
		String uid = parts[4];
		String data = param(request, "data").replace(' ', '+');
		String key = signKey(data, param(request, "sign"));
		JsonObject reply = new JsonObject();
		if (key == null) {
			reply.addProperty("success", "false");
			reply.addProperty("reason", "签名错误");
			return reply.toString();
		}
		JsonElement asked = JsonParser.parseString(des(key, data, false));
		JsonArray all = Records.get("j3-warnings").getAsJsonArray();
		synchronized (all) {
			if ("load".equals(action)) {
				JsonObject filter = asked.isJsonObject() ? asked.getAsJsonObject() : new JsonObject();
				JsonArray found = new JsonArray();
				for (JsonElement e : all) {
					JsonObject w = e.getAsJsonObject();
					boolean wanted = "global".equals(market) || (filter.has("s") ? matches(w, filter) : market.equals(string(w, "mc")));
					if (string(w, "uid").equals(uid) && wanted) {
						JsonObject out = w.deepCopy();
						out.remove("mc");
						found.add(out);
					}
				}
				return found.toString();
			}
			List<String> ids = new ArrayList<String>();
			JsonArray items = asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray();
			for (JsonElement e : items) {
				if (e.isJsonPrimitive()) {
					ids.add(e.getAsString());
				} else if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").isJsonArray()) {
					e.getAsJsonObject().getAsJsonArray("id").forEach(id -> ids.add(id.getAsString()));
				} else {
					ids.add(string(e.getAsJsonObject(), "_id"));
				}
			}
			int existing = 0;
			for (JsonElement e : all) {
				if (string(e.getAsJsonObject(), "uid").equals(uid) && ids.contains(string(e.getAsJsonObject(), "_id"))) {
					existing++;
				}
			}
			switch (action) {
			case "insert":
				if (existing > 0) {
					reply.addProperty("success", "false");
					reply.addProperty("reason", "该预警已存在");
					return reply.toString();
				}
				for (JsonElement e : items) {
					JsonObject w = e.getAsJsonObject().deepCopy();
					w.addProperty("uid", uid);
					w.addProperty("mc", market);
					all.add(w);
				}
				break;
			case "update":
				if (existing < ids.size()) {
					reply.addProperty("success", "false");
					reply.addProperty("reason", "预警不存在");
					return reply.toString();
				}
				removeWarnings(all, uid, ids);
				for (JsonElement e : items) {
					JsonObject w = e.getAsJsonObject().deepCopy();
					w.addProperty("uid", uid);
					w.addProperty("mc", market);
					all.add(w);
				}
				break;
			case "delete":
				if (existing == 0) {
					reply.addProperty("success", "false");
					reply.addProperty("reason", "预警不存在");
					return reply.toString();
				}
				removeWarnings(all, uid, ids);
				break;
			default:
				return null;
			}
		}
		reply.addProperty("success", "true");
		reply.addProperty("reason", "");
		return reply.toString();
	}

	private static boolean matches(JsonObject warning, JsonObject filter) {
		return string(warning, "s").equals(string(filter, "s")) && string(warning, "m").equals(string(filter, "m"));
	}

	private static void removeWarnings(JsonArray all, String uid, List<String> ids) {
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject w = all.get(i).getAsJsonObject();
			if (string(w, "uid").equals(uid) && ids.contains(string(w, "_id"))) {
				all.remove(i);
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static JsonArray users() {
		return Records.get("users").getAsJsonArray();
	}

	private static JsonObject accounts() {
		return Records.get("j3-accounts").getAsJsonObject();
	}

	/** The user bound to that third-party account, or null. */
	private static JsonObject boundUser(String apply, String openId) {
		synchronized (users()) {
			for (JsonElement e : users()) {
				JsonObject user = e.getAsJsonObject();
				for (JsonElement o : user.has("open") ? user.getAsJsonArray("open") : new JsonArray()) {
					if (string(o.getAsJsonObject(), "open_apply").equalsIgnoreCase(apply)
							&& string(o.getAsJsonObject(), "open_id").equals(openId)) {
						return user;
					}
				}
			}
		}
		return null;
	}

	/** The user's mobile: its record's, else j3-accounts' mobiles of the users given at the start, else "". */
	private static String mobileOf(JsonObject user) {
		if (user.has("mobile")) {
			return string(user, "mobile");
		}
		JsonObject mobiles = accounts().getAsJsonObject("mobiles");
		return mobiles.has(string(user, "uid")) ? mobiles.get(string(user, "uid")).getAsString() : "";
	}

	private static JsonObject findByMobile(String mobile) {
		synchronized (users()) {
			for (JsonElement e : users()) {
				if (mobileOf(e.getAsJsonObject()).equals(mobile)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject info(JsonObject user) {
		if (!user.has("info")) {
			user.add("info", new JsonObject());
		}
		return user.getAsJsonObject("info");
	}

	private static String failure(JsonObject reply, String retcode, String key) {
		reply.addProperty("result", false);
		reply.addProperty("retcode", retcode);
		return des(key, reply.toString(), true);
	}

	/** The key of j3-accounts' keys whose HmacMD5 of the request's field is its sign, or null. */
	private static String signKey(HttpStandIn.Request request, String field) {
		return signKey(param(request, field).replace(' ', '+'), param(request, "sign"));
	}

	private static String signKey(String data, String sign) {
		String wanted = sign.replace(' ', '+').replaceAll("\\s", "");
		if (data.isEmpty() || wanted.isEmpty()) {
			return null;
		}
		return Codec.signKey(accounts().getAsJsonArray("keys"), data, wanted);
	}
}
