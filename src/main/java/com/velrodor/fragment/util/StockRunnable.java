/*
 * Runs one request per call to run(), chosen by reqtag, and reports each result to the configured
 * Handler as a Message whose what code names the result. Market-data tags call StockHelper.client
 * and deliver through mHandler.handleMessage on the running thread. Account tags (30–34, 301) call
 * HttpTransportClient, DES-decrypt the "param=…&sign" reply, build a User, update DBHelper records
 * and queue the Message with sendMessage. Callers share one instance from getInstance, so they
 * must set the handler, reqtag and whatever request objects the tag reads before calling run().
 * Every field keeps its last value between runs.
 */
package com.velrodor.fragment.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.req.FlowsReq;
import com.velrodor.data.req.HttpReq;
import com.velrodor.data.req.MultiReq;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Quote;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.optional.fragment.OptionalFragment;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.ErrorCodeUtil;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  异步任务
 */
public class StockRunnable implements Runnable {
	public  static final String TAG = "StockRunnable";
	/**
	 * Created lazily by getInstance and then shared by every caller, so fields configured for one
	 * run carry over to the next.
	 */
	private static StockRunnable instance = null;
	/**
	 * Receives every result. Tags 0, 1 and 4 and the account tags dereference it directly, so it
	 * must be set before those tags run.
	 */
	private Handler mHandler;
	/**
	 * Market list request that tags 5, 9 and 38 read as given. Tags 11, 17, 21, 47 and the domain
	 * helpers overwrite its setdomain, wantnum or sorttype, and those changes stay on the object
	 * after run returns.
	 */
	private MultiReq multireq;
	/**
	 * Account request read by tags 30–34 and 301; it supplies the Context and credentials. When it
	 * is null, those tags post nothing.
	 */
	private HttpReq httpReq;
	/**
	 * Read by tags 10, 43, 44, 45 and 56.
	 */
	private FlowsReq flowsReq;
	/**
	 * Request string passed to the comb, search, area and dde calls of tags 8, 17, 21, 26, 29, 36,
	 * 37, 40, 46, 47, 54, 80, 81, 82, 84 and 830–832.
	 */
	private String keyStr;
	/**
	 * Selects the branch in run(). For tags 36, 37, 40, 43–45, 56, 57, 80–84 and 830–832 it is
	 * also echoed back as the result's what.
	 */
	private int reqtag;
	/**
	 * Only tag 21 reads it, to choose which domain lists are fetched alongside the metal quote.
	 */
	private int usergroup;
	/**
	 * Cast to short when passed as a count, so values above 32767 wrap; for example, 40000 becomes
	 * -25536.
	 */
	private int wantnum;
	/**
	 * Only tag 26 reads it. Its setcode and code form the comb request key, so it must be set
	 * before that tag runs.
	 */
	private Quote entity;
	
	public void setUsergroup(int usergroup) {
		this.usergroup = usergroup;
	}
	
	public void setWantnum(int wantnum) {
		this.wantnum = wantnum;
	}
	
	public void setReqtag(int reqtag) {
		this.reqtag = reqtag;
	}
	
	public void setEntity(Quote entity){
		this.entity = entity;
	}
	
	public void setMultireq(MultiReq multireq) {
		this.multireq = multireq;
	}
	
	public void setHttpReq(HttpReq httpReq) {
		this.httpReq = httpReq;
	}
	
	public HttpReq getHttpReq(){
		return this.httpReq;
	}

	public FlowsReq getFlowsReq() {
		return flowsReq;
	}
	
	public void setFlowsReq(FlowsReq flowsReq) {
		this.flowsReq = flowsReq;
	}
	
	public void setKeyStr(String keyStr){
		this.keyStr = keyStr;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static StockRunnable getInstance(){
		if (null == instance) {
			instance = new StockRunnable();
		} 
		return instance;
	}
	
	/**
	 * Password login shared by tags 30 and 301 and by the token-login fallback of tag 34. Builds a
	 * JSON body, DES-encrypts it and signs the ciphertext with HMAC-MD5. Posts both through
	 * HttpTransportClient.userLogin, then decrypts the reply into a User via StockUtils.parseUser.
	 * The result is queued on mHandler with what set to the caller's tag; any exception queues an
	 * error User instead. pwd must be non-null, because toLowerCase runs before the try block and
	 * a null would escape the method.
	 */
	private void userReq(Context context,String username,String pwd,int what){
		Message msg;
		int msgWhat;
		String param;
		String sign;
		User user;
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> subMap = new HashMap<String, Object>();
		// Every client_info field is sent as an empty string, and the map is serialised to JSON
		// and nested as a string value, not as an object.
		subMap.put("mac", "");
		subMap.put("cpu", "");
		subMap.put("diskid", "");
		subMap.put("exemd5", "");
		subMap.put("opt", "");
		subMap.put("otherinfo", "");
		map.put("uid", username);
		map.put("campaign_id", "28");
		// The password is lowercased only in the request body; the pwd stored on the User later is
		// the original.
		map.put("pwd", pwd.toLowerCase());
		map.put("client_info", gson.toJson(subMap));
		String jsonarams = gson.toJson(map);
		String response;
		DES des = new DES("DES_KEY_PLACEHOLDER");
		// The trim and the CR/LF removal below reduce the ciphertext to one line before it is
		// signed, so the signature covers exactly the string sent as param.
		String desStr = des.encryptStr(jsonarams);
		desStr = desStr.trim();
		try {
			desStr = desStr.replaceAll("\r|\n", "");
			// The HMAC is computed over the ciphertext, not the plain JSON, and the same
			// line-break stripping is applied to its output.
			String hmacMD5 = HMacMD5.encryptHMAC(desStr.getBytes(), "DES_KEY_PLACEHOLDER");
			hmacMD5 = hmacMD5.replaceAll("\r|\n", "");
			param = desStr;
			sign = hmacMD5;
			response = HttpTransportClient.userLogin(context,param, sign,"up_client");
			msg = mHandler.obtainMessage();
			user = new User();
			if(StringUtils.isNotEmpty(response)){
				// A reply that lacks either "param=" or "&sign" leaves user as the empty User
				// built above, with no error message set.
				if(response.indexOf("param=")== -1 || response.indexOf("&sign") == -1){
				}else{
					// Cuts from a fixed offset of six characters, so "param=" must start the
					// reply: "param=ABC&sign=XYZ" yields "ABC".
					response = response.substring("param=".length(),response.indexOf("&sign"));
					String decryptResponse = des.decryptStr(response);
					decryptResponse = decryptResponse.replaceAll("\r|\n", "");
					// parseUser builds the User from the decrypted text. The uid, the original
					// password and the nickname from shared preferences are then filled in
					// locally.
					user = StockUtils.parseUser(context, decryptResponse,pwd);
					user.setUid(username);
					user.setPwd(pwd);
					String nickName = SharePerfenceUtil.getInstance(context).getStringValue("user_nickname");
					user.setNickname(nickName);
				}
			}else{
				// An empty reply produces a User that carries only the connection-error message.
				// For tag 34 it still goes through the visitor fallback below.
				user.setErr_msg(context.getResources().getString(R.string.connect_error).toString());
			}
			// On success the login is persisted through updateLoginUser, and the parsed User
			// becomes the message payload.
			if(user.isResult()){
				StockUtils.updateLoginUser(context,user);
				msg.obj = user;
		 	}else{
				// Tag 34 reaches userReq only from the token-login fallback, so a failed password
				// retry switches to the visitor account instead of reporting the error.
				if(what == 34){
					// The list is read before the deletions below, so users.get(0) is the first
					// record as it stood before clearing.
					List<User> users = DBHelper.getInstance(context).queryAllUser();
					if(users != null && users.size() > 0){
						// Clears the stored user, right, member-type and BP records, installs a
						// fresh visitor as the current user and resets three OptionalFragment
						// statics.
						DBHelper.getInstance(context).deleteAllUser(context.getResources().getString(R.string.visitor_uid));
						DBHelper.getInstance(context).deleteRight(user);
						DBHelper.getInstance(context).deleteMemberType(user);
						DBHelper.getInstance(context).deleteBP(user);
						User visitor = new User();
						visitor.setIs_visitor(1);
						visitor.setUid(context.getResources().getString(R.string.visitor_uid));
						PersonalCenterApp.setUSER(context, visitor);
						OptionalFragment.STOCKTYPE = -1;
						OptionalFragment.isReLogin = true;
						OptionalFragment.isDBSync = true;
						msg.obj = users.get(0);
					}else{
						// With no saved users, a visitor is stored in the database and returned.
						User visitor = new User();
						visitor.setIs_visitor(1);
						visitor.setUid(context.getResources().getString(R.string.visitor_uid));
						DBHelper.getInstance(context).saveUser(visitor);
						msg.obj = visitor;
					}
				}else{
					// Tags 30 and 301 receive the failed User itself, carrying whatever err_msg
					// was set.
					msg.obj = user;
				}
		 	}
			msgWhat = what;
			msg.what = msgWhat;
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mHandler != null){
				User errUser = new User();
				errUser.setErr_msg(context.getResources().getString(R.string.connect_error).toString());
				// A token login (34) gets null, which validateDone turns into the visitor.
				mHandler.sendMessage(mHandler.obtainMessage(what, what == 34 ? null : errUser));
			}
		}
	}
	
	/**
	 * Dispatches on reqtag. Market cases build a Message with arg1 from DataUtils.getConstCount()
	 * and arg2 a random number from 1000 to 9999. Each makes a StockHelper.client call, stores its
	 * return in obj and passes the Message straight to handleMessage. Account cases instead queue
	 * their Message with sendMessage. A tag with no case produces no message.
	 */
	@Override
	public void run() {
		Message msg;
		switch (reqtag) {
		case 0: // 连接消息tag(0.封装图数据-分钟图请求)
			// 发送分钟图请求,暂时不考虑错误回调
			msg = Message.obtain();
			msg.arg1 = DataUtils.getConstCount();
			// Math.random() lies in [0,1), so the product plus 1000 lies in [1000, 10000), and the
			// int cast truncates it to 1000–9999.
			msg.arg2 = (int)(Math.random() * 9000 + 1000);
			msg.obj = StockHelper.client.reqLChartJSON(
								msg.arg1, // int nMainID
								msg.arg2, // int nAssisID
								StockHelper.CODE_STR,// String strSvrCode
								StockHelper.SETCODE_STR);// String strSvrsetCode
			msg.what = 0;
			// handleMessage runs the handler's code immediately on this thread rather than queuing
			// it on the handler's Looper.
			mHandler.handleMessage(msg);
			break;

		case 1: // (1.封装图数据-K线图请求)
			msg = Message.obtain();
			msg.arg1 = DataUtils.getConstCount();
			msg.arg2 = (int)(Math.random() * 9000 + 1000);
			msg.obj = StockHelper.client.reqKChartJSON(
								msg.arg1,  // int nMainID
								msg.arg2,  // int nAssisID
								StockHelper.CODE_STR, // String strSvrCode
								StockHelper.SETCODE_STR, // String strSvrsetCode
			            		StockHelper.K_TYPE, //数据类型k线图类型(如：日K线、周K线等)
			            		StockHelper.K_STARTXH, // 起始序号
			            		StockHelper.K_NUM,//K线图总数量
				        		StockHelper.K_REPAIRE);//是否复权
			msg.what = 1;
			mHandler.handleMessage(msg);
			break;

		case 2: // (2.封装图数据-行情请求)
			Message msgcomb = Message.obtain();
			msgcomb.arg1 = DataUtils.getConstCount();
			msgcomb.arg2 = (int)(Math.random() * 9000 + 1000);
			
			String setcodestr;
			// Pads a one-character setcode to two characters, so the request string is the
			// two-digit setcode followed by the code: setcode "1" becomes "01" before CODE_STR is
			// appended.
			if(StockHelper.SETCODE_STR.length() < 2){
				setcodestr = "0" + StockHelper.SETCODE_STR;
			}else{
				setcodestr = StockHelper.SETCODE_STR;
			}
			msgcomb.obj = StockHelper.client.reqCombJSON(msgcomb.arg1,  // int nMainID
					                                     msgcomb.arg2, // int nAssisID
                                                         (setcodestr + StockHelper.CODE_STR),   // String strRequest
                                                          StockHelper.COMB_REQ_NUM);  // int wantnum
			msgcomb.what = 2;
			if(mHandler != null){
				mHandler.handleMessage(msgcomb);
			}
			break;

		case 3://(3.封装图数据-分笔请求)
			Message messagetick = Message.obtain();
			messagetick.arg1 = DataUtils.getConstCount();
			messagetick.arg2 = (int) (Math.random() * 9000 + 1000);
			messagetick.obj = StockHelper.client.reqTickJSON(messagetick.arg1, // int nMainID
                                                             messagetick.arg2, // int nAssisID 
                                                             Short.parseShort(StockHelper.SETCODE_STR), // short setcode
                                                             StockHelper.CODE_STR, // String strSvrCode
                                                             StockHelper.TICK_REQ_STARTXH,  // int startxh
                                                             StockHelper.TICK_REQ_WANTNUM);  // int wantnum
			messagetick.what = 3;
			if(mHandler != null){
				mHandler.handleMessage(messagetick);
			}
			break;
			
		case 4: // (4.封装图数据-K线类型,暂时没做动态,不走网络)
		    Message msgktype = Message.obtain();
		    // No arg1, arg2 or obj are set; the handler sees only what.
		    msgktype.what = 4;
			mHandler.handleMessage(msgktype);
			break;
			
		case 5://5.板块行情数据
			Message multimsg = Message.obtain();
			multimsg.arg1 = DataUtils.getConstCount();
			multimsg.arg2 = (int) (Math.random() * 9000 + 1000);
			multimsg.what = 5;
			// multireq is sent as the caller left it; tag 9 below uses the simple form of the same
			// call.
			multimsg.obj = StockHelper.client.reqMultiJSON(multimsg.arg1, multimsg.arg2, multireq);
			if(mHandler != null){
				mHandler.handleMessage(multimsg);	
			}
			break;
		case 6:
			Message conMsg = Message.obtain();
			conMsg.what = 6;
			// Tag 6 sends the connect result as obj and sets neither arg1 nor arg2.
			conMsg.obj = StockHelper.client.connect();
			if(mHandler != null){
				mHandler.handleMessage(conMsg);
			}
			break;
		case 7:
			if(mHandler != null){
				// Tag 7, like tag 55 below, sends a bare message with only the what code and makes
				// no request.
				Message refeshMsg = Message.obtain();
				refeshMsg.what = 7;
				mHandler.handleMessage(refeshMsg);
			}
			break;
		case 8:
			Message searchmsg = Message.obtain();
			searchmsg.arg1 = DataUtils.getConstCount();
			searchmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			searchmsg.what = 8;
			// keyStr is the search text for this request.
			searchmsg.obj = StockHelper.client.reqSearchJSON(searchmsg.arg1, searchmsg.arg2, keyStr);
			if(mHandler != null){
				mHandler.handleMessage(searchmsg);
			}
			break;
		case 9:
			Message multisimplemsg = Message.obtain();
			multisimplemsg.arg1 = DataUtils.getConstCount();
			multisimplemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			multisimplemsg.what = 9;
			multisimplemsg.obj = StockHelper.client.reqMultiSimpleJSON(multisimplemsg.arg1, multisimplemsg.arg2, multireq);
			if(mHandler != null){
				mHandler.handleMessage(multisimplemsg);
			}
			break;
		case 10:
			Message flowsmsg = Message.obtain();
			flowsmsg.arg1 = DataUtils.getConstCount();
			flowsmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			flowsmsg.what = 10;
			// flowsReq must be set, because it is passed as-is to reqFlowsJSON.
			flowsmsg.obj = StockHelper.client.reqFlowsJSON(flowsmsg.arg1, flowsmsg.arg2, flowsReq);
			if(mHandler != null){
				mHandler.handleMessage(flowsmsg);
			}
			break;
		case 11:
			Message indexmsg = Message.obtain();
			indexmsg.arg1 = DataUtils.getConstCount();
			indexmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			// Tag 11 produces five results, with what 16, 14, 15, 12 and 13. All five requests
			// complete before any of them is delivered.
			indexmsg.what = 16;
			indexmsg.obj = StockHelper.client.reqCombSimpleJSON(indexmsg.arg1, indexmsg.arg2, "010000010039900100399300", (short) 3);
			
			Message hotrisemsg = Message.obtain();
			hotrisemsg.arg1 = DataUtils.getConstCount();
			hotrisemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			hotrisemsg.what = 14;
			
			// One MultiReq built here serves both the rise and fall lists; only sorttype changes
			// between the two calls, first 1 and then 2.
			MultiReq areareq = new MultiReq();
			areareq.setSetdomain((short)30);
			areareq.setColtype(StockUtils.getSortNum(2));
			areareq.setStartxh((short)0);
			areareq.setWantnum((short)3);
			areareq.setSorttype((short)1);
			hotrisemsg.obj = StockHelper.client.reqMultiSimpleJSON(hotrisemsg.arg1, hotrisemsg.arg2, areareq);
			
			Message hotfallmsg = Message.obtain();
			hotfallmsg.arg1 = DataUtils.getConstCount();
			hotfallmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			hotfallmsg.what = 15;
			areareq.setSorttype((short)2);
			hotfallmsg.obj = StockHelper.client.reqMultiSimpleJSON(hotfallmsg.arg1, hotfallmsg.arg2, areareq);
			
			Message risemsg = Message.obtain();
			risemsg.arg1 = DataUtils.getConstCount();
			risemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			risemsg.what = 12;
			// These settings are written onto the caller's multireq and remain there after this
			// run. A later tag 5, 9 or 38 therefore sees setdomain 6, wantnum 10 and sorttype 2
			// unless the caller resets them.
			multireq.setSetdomain((short)6);
			multireq.setWantnum((short)10);
			multireq.setSorttype((short)1);
			risemsg.obj = StockHelper.client.reqMultiSimpleJSON(risemsg.arg1, risemsg.arg2, multireq);
			
			Message fallmsg = Message.obtain();
			fallmsg.arg1 = DataUtils.getConstCount();
			fallmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			fallmsg.what = 13;
			multireq.setSetdomain((short)6);
			multireq.setWantnum((short)10);
			multireq.setSorttype((short)2);
			fallmsg.obj = StockHelper.client.reqMultiSimpleJSON(fallmsg.arg1, fallmsg.arg2, multireq);
			
			if(mHandler != null){
				// Delivery order is index, hot rise, hot fall, then fall before rise, which
				// differs from the order the requests were made.
				mHandler.handleMessage(indexmsg);
				mHandler.handleMessage(hotrisemsg);
				mHandler.handleMessage(hotfallmsg);
				mHandler.handleMessage(fallmsg);
				mHandler.handleMessage(risemsg);
			}
			break;
		case 17:
			Message bmsg = Message.obtain();
			bmsg.arg1 = DataUtils.getConstCount();
			bmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			bmsg.what = 18;
			// keyStr is the comb key here. The rise and fall lists reuse the caller's multireq
			// with sorttype 1 and then 2, leaving it at 2.
			bmsg.obj = StockHelper.client.reqCombSimpleJSON(bmsg.arg1, bmsg.arg2, keyStr, (short) 3);
			
			Message brisemsg = Message.obtain();
			brisemsg.arg1 = DataUtils.getConstCount();
			brisemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			brisemsg.what = 19;
			multireq.setSorttype((short)1);
			brisemsg.obj = StockHelper.client.reqMultiSimpleJSON(brisemsg.arg1, brisemsg.arg2, multireq);
			
			Message bfallmsg = Message.obtain();
			bfallmsg.arg1 = DataUtils.getConstCount();
			bfallmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			bfallmsg.what = 20;
			multireq.setSorttype((short)2);
			bfallmsg.obj = StockHelper.client.reqMultiSimpleJSON(bfallmsg.arg1, bfallmsg.arg2, multireq);
			
			if(mHandler != null){
				mHandler.handleMessage(bmsg);
				mHandler.handleMessage(brisemsg);
				mHandler.handleMessage(bfallmsg);
			}
			break;	
		case 21:
			Message metalmsg = Message.obtain();
			metalmsg.arg1 = DataUtils.getConstCount();
			metalmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			metalmsg.what = 25;
			// The metal quote (what 25) is requested first but delivered last, because each domain
			// helper below delivers its own result as soon as it returns.
			metalmsg.obj = StockHelper.client.reqCombSimpleJSON(metalmsg.arg1, metalmsg.arg2, keyStr, (short) 3);
			// usergroup 0 and any unlisted value fetch all five domain lists. Groups 1, 2 and 3
			// fetch one of reqTJ, reqGD or reqDY, plus reqSH and reqGJ. Each helper overwrites
			// multireq's setdomain, so it ends on the reqGJ domain.
			switch (usergroup) {
			case 0:
				reqTJ();
				reqGD();
				reqDY();
				reqSH();
				reqGJ();
				break;
			case 1:
				reqTJ();
				reqSH();
				reqGJ();
				break;
			case 2:
				reqGD();
				reqSH();
				reqGJ();
				break;
			case 3:
				reqDY();
				reqSH();
				reqGJ();
				break;
			default:
				reqTJ();
				reqGD();
				reqDY();
				reqSH();
				reqGJ();
				break;
			}
			if(mHandler != null){
				mHandler.handleMessage(metalmsg);
			}
			break;
		case 22:
			// Tags 22, 23, 24, 41 and 42 each fetch a single domain list, and the helper's what
			// equals the tag.
			reqTJ();
			break;
		case 23:
			reqGJ();
			break;
		case 24:
			reqSH();
			break;
		case 26:
			Message areamsg = Message.obtain();
			areamsg.arg1 = DataUtils.getConstCount();
			areamsg.arg2 = (int) (Math.random() * 9000 + 1000);
			areamsg.what = 26;
			areamsg.obj = StockHelper.client.reqAreaJSON(areamsg.arg1, areamsg.arg2, keyStr);
			
			Message blockmsg = Message.obtain();
			blockmsg.arg1 = DataUtils.getConstCount();
			blockmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			blockmsg.what = 27;
			// The key joins "0", the numeric setcode and the code: setcode 1 and code "600000"
			// give "01600000". A setcode of 10 or more yields three digits before the code.
			String codehead = "0" + (int) entity.getSetcode() + entity.getCode();
			// Only one entry is requested for the block quote. It is delivered after the area
			// result, so the order is what 26, then 27.
			blockmsg.obj = StockHelper.client.reqCombSimpleJSON(blockmsg.arg1, blockmsg.arg2, codehead, (short) 1);
			
			if(mHandler != null){
				mHandler.handleMessage(areamsg);
				mHandler.handleMessage(blockmsg);
			}
			break;
		case 29:
			Message submsg = Message.obtain();
			submsg.arg1 = DataUtils.getConstCount();
			submsg.arg2 = (int) (Math.random() * 9000 + 1000);
			submsg.what = 29;
			submsg.obj = StockHelper.client.reqAreaJSON(submsg.arg1, submsg.arg2, keyStr);
			if(mHandler != null){
				mHandler.handleMessage(submsg);
			}
			break;
		case 30:
			// Tags 30 and 301 differ only in the what code passed on to userReq.
			if(httpReq != null){
				Context context = httpReq.getContext();
				String username = httpReq.getUsername();
				String pwd = httpReq.getPwd();
				userReq(context, username, pwd, 30);
			}
			break;
		case 31:
			if(httpReq != null){
				// Tag 31 logs out with the client ID and token, and the reply is unwrapped the
				// same way as in userReq.
				DES des = new DES("DES_KEY_PLACEHOLDER");
				Gson gson = new Gson();
				Context context = httpReq.getContext();
				String clientID = httpReq.getClientID();
				String token = httpReq.getToken();
				String uid = httpReq.getUsername();
				String response = HttpTransportClient.userLogout(context,clientID,token);
				msg = mHandler.obtainMessage();
				User user = new User();
				user.setUid(uid);
				if(StringUtils.isNotEmpty(response)){
					if(response.indexOf("param=")== -1 || response.indexOf("&sign") == -1){
					}else{
						response = response.substring("param=".length(),response.indexOf("&sign"));
					 	String decryptResponse = des.decryptStr(response);
					 	decryptResponse = decryptResponse.replaceAll("\r|\n", "");
					 	Map<String, Object> dataMap = gson.fromJson(decryptResponse, new TypeToken<Map<String, Object>>() {}.getType());
					 	if(dataMap != null){
					 		// Only result, err_code and err_msg are read; other keys are ignored.
					 		// result counts as true only for the text "true", in any letter case.
					 		for (Iterator<String> it = dataMap.keySet().iterator(); it.hasNext();) {
								String key = it.next();
								if("result".equals(key)){
									if("true".equals(dataMap.get(key).toString().toLowerCase())){
										user.setResult(true);
									}else{
										user.setResult(false);
									}
								}else if("err_code".equals(key)){
									user.setErr_code(dataMap.get(key).toString());
								}else if("err_msg".equals(key)){
									user.setErr_msg(dataMap.get(key).toString());
								}
							}
					 		// The local record is deleted whenever the reply parses to a map,
					 		// whether result is true or false.
					 		DBHelper.getInstance(context).deleteUser(user);
					 	}
					}
				}else{
					// For an empty reply, result is not set; only the connection-error message is
					// added.
					user.setErr_msg(context.getResources().getString(R.string.connect_error).toString());
				}
	 			msg.what = 31;
	 			msg.obj = user;
	 			if(mHandler != null){
	 				mHandler.sendMessage(msg);
				}
			}
			break;
		case 32:
			if(httpReq != null){
				Gson gson = new Gson();
				User user = new User();
				msg = mHandler.obtainMessage();
				Context context = httpReq.getContext();
				String username = httpReq.getUsername();
				// Tag 32 sends the username to userValidate. The reply is parsed as plain JSON,
				// with no DES unwrapping.
				String response = HttpTransportClient.userValidate(context, username);
				if(StringUtils.isNotEmpty(response)){
					Map<String, Object> dataMap = gson.fromJson(response, new TypeToken<Map<String, Object>>() {}.getType());
				 	if(dataMap != null){
				 		for (Iterator<String> it = dataMap.keySet().iterator(); it.hasNext();) {
							String key = it.next();
							if("result".equals(key)){
								// Gson reads JSON numbers into a Map<String,Object> as Double, so
								// 0 arrives as "0.0", and cutting at the dot gives "0". Likewise,
								// -1 becomes "-1.0" and then "-1".
								String value = dataMap.get(key).toString().toLowerCase();
								if(value.indexOf(".") != -1){
									value = value.substring(0,value.indexOf("."));
								}
								// 0 is success. 1 maps to the user-exists message, and -1 or any
								// other value maps to the generic registration-exception message.
								if("0".equals(value)){
									user.setResult(true);
								}else{
									if("-1".equals(value)){
										user.setErr_msg(context.getResources().getText(R.string.person_regist_exception).toString());
									}else if("1".equals(value)){
										user.setErr_msg(context.getResources().getText(R.string.person_regist_user_exist).toString());
									}else{
										user.setErr_msg(context.getResources().getText(R.string.person_regist_exception).toString());
									}
									user.setResult(false);
								}
							}else if("retcode".equals(key)){
								// retcode is stored as Gson's text without the dot trimming, so a
								// numeric 5 is kept as "5.0".
								user.setRet_code(dataMap.get(key).toString());
							}
						}
				 	}
				}else{
					user.setErr_msg(context.getResources().getString(R.string.connect_error).toString());
				}
	 			msg.what = 32;
	 			msg.obj = user;
	 			if(mHandler != null){
	 				mHandler.sendMessage(msg);
				}
			}
			break;
		case 33:
			if(httpReq != null){
				Gson gson = new Gson();
				User user = new User();
				msg = mHandler.obtainMessage();
				Context context = httpReq.getContext();
				String username = httpReq.getUsername();
				String pwd = httpReq.getPwd();
				String phone = httpReq.getPhone();
				String campaignID = httpReq.getCampaignId();
				String acceptSms = httpReq.getAcceptSms();
				String platform = httpReq.getPlatform();
				// Tag 33 registers using fields taken from httpReq, and its reply is plain JSON
				// like tag 32's.
				String registResponse = HttpTransportClient.userRegist(context,username,pwd,phone,campaignID,acceptSms,platform);
				if(StringUtils.isNotEmpty(registResponse)){
					Map<String, Object> dataMap = gson.fromJson(registResponse, new TypeToken<Map<String, Object>>() {}.getType());
				 	if(dataMap != null){
				 		for (Iterator<String> it = dataMap.keySet().iterator(); it.hasNext();) {
							String key = it.next();
							if("result".equals(key)){
								if("true".equals(dataMap.get(key).toString().toLowerCase())){
									user.setResult(true);
								}else{
									user.setResult(false);
								}
							}else if("retcode".equals(key)){
								// Uses the same Double-to-text trimming as tag 32. The trimmed
								// code is both stored and looked up in ErrorCodeUtil, so err_msg
								// is set whenever retcode is present, even when result is true.
								String value = dataMap.get(key).toString().toLowerCase();
								if(value.indexOf(".") != -1){
									value = value.substring(0,value.indexOf("."));
								}
								user.setRet_code(value);
								String errormsg = ErrorCodeUtil.getErrorMsg(context, value);
								user.setErr_msg(errormsg);
							}
						}
				 	}
				}else{
					user.setErr_msg(context.getResources().getString(R.string.connect_error).toString());
				}
	 			msg.what = 33;
	 			msg.obj = user;
	 			if(mHandler != null){
	 				mHandler.sendMessage(msg);
				}
			}
			break;
		case 34:
			try {
				if(httpReq != null){
					Context context = httpReq.getContext();
					String token = httpReq.getToken();
					String clientID = httpReq.getClientID();
					String pwd = httpReq.getPwd();
					// Tag 34 logs in with the saved token; pwd is not sent but is copied onto the
					// User on success. The whole case sits in a try block, so any exception posts
					// a visitor.
					String response = HttpTransportClient.userTokenLogin(context, clientID, token);
					msg = mHandler.obtainMessage();
					User user = new User();
					new Gson();
					DES des = new DES("DES_KEY_PLACEHOLDER");
					if(StringUtils.isNotEmpty(response)){
						if(response.indexOf("param=")== -1 || response.indexOf("&sign") == -1){
						}else{
							response = response.substring("param=".length(),response.indexOf("&sign"));
							String decryptResponse = des.decryptStr(response);
							decryptResponse = decryptResponse.replaceAll("\r|\n", "");
							user = StockUtils.parseUser(context, decryptResponse,pwd);
						}
					}else{
						user.setErr_msg(context.getResources().getString(R.string.connect_error).toString());
					}
					// user is null only when parseUser returns null; a User whose result is false
					// also takes the fallback.
					if(user == null || !user.isResult()){
						// Token login failed: fall back to a saved account or to the visitor
						List<User> users = DBHelper.getInstance(context).queryAllUser();
						if(users != null && !users.isEmpty()){
							// With two or more saved records, the second one, users.get(1), is
							// retried through userReq with what 34. userReq posts its own message,
							// hence the early return. With exactly one record, that record is
							// posted unchanged.
							if(users.size() > 1){
								User savedUser = users.get(1);
								userReq(context, savedUser.getUid(), savedUser.getPwd(), 34);
								return;
							}else{
								msg.obj = users.get(0);
							}
						}else{
							User visitor = new User();
							visitor.setIs_visitor(1);
							visitor.setUid(context.getResources().getString(R.string.visitor_uid));
							DBHelper.getInstance(context).saveUser(visitor);
							msg.obj = visitor;
						}
					}else{
						// The token used for the request and the original pwd are stored on the
						// parsed User before it is persisted.
						user.setPwd(pwd);
						user.setToken(token);
						StockUtils.updateLoginUser(context,user);
						msg.obj = user;
					}
					msg.what = 34;
					if(mHandler != null){
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception, a visitor User that is not saved to the database is posted
				// with what 34.
				if(mHandler != null && httpReq != null){
					Context context = httpReq.getContext();
					User visitor = new User();
					visitor.setIs_visitor(1);
					visitor.setUid(context.getResources().getString(R.string.visitor_uid));
					mHandler.sendMessage(mHandler.obtainMessage(34, visitor));
				}
			}
			break;
		case 36:
		case 37:
		case 40:
			// Tags 36, 37 and 40 share one request shape and keep their own tag as what, so the
			// handler can tell the results apart.
			Message trackmsg = Message.obtain();
			trackmsg.arg1 = DataUtils.getConstCount();
			trackmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			trackmsg.what = reqtag;
			trackmsg.obj = StockHelper.client.reqCombSimpleJSON(trackmsg.arg1, trackmsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(trackmsg);
			}
			break;
		case 38:
			Message areasimplemsg = Message.obtain();
			areasimplemsg.arg1 = DataUtils.getConstCount();
			areasimplemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			areasimplemsg.what = 38;
			// Tag 38 sends the caller's multireq unchanged, so it inherits any setdomain, wantnum
			// or sorttype left by earlier tags 11, 17, 21 or 47.
			areasimplemsg.obj = StockHelper.client.reqMultiSimpleJSON(areasimplemsg.arg1, areasimplemsg.arg2, multireq);
			if(mHandler != null){
				mHandler.handleMessage(areasimplemsg);
			}
			break;
		case 41:
			reqDY();
			break;
		case 42:
			reqGD();
			break;
		case 43:
			Message dicmsg = Message.obtain();
			dicmsg.arg1 = DataUtils.getConstCount();
			dicmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			dicmsg.what = reqtag;
			// flowsReq must be set; it is the only input besides the two ids.
			dicmsg.obj = StockHelper.client.reqDicJSON(dicmsg.arg1, dicmsg.arg2, flowsReq);
			if(mHandler != null){
				mHandler.handleMessage(dicmsg);
			}
			break;
		case 44:
			Message fundmsg = Message.obtain();
			fundmsg.arg1 = DataUtils.getConstCount();
			fundmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			fundmsg.what = reqtag;
			// Tags 44 and 45 make the same fund-flow call and differ only in the final argument: 0
			// for tag 44, 1 for tag 45.
			fundmsg.obj = StockHelper.client.reqFundFlowJSON(fundmsg.arg1, fundmsg.arg2, flowsReq,0);
			if(mHandler != null){
				mHandler.handleMessage(fundmsg);
			}
			break;
		case 45:
			Message ddemsg = Message.obtain();
			ddemsg.arg1 = DataUtils.getConstCount();
			ddemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			ddemsg.what = reqtag;
			ddemsg.obj = StockHelper.client.reqFundFlowJSON(ddemsg.arg1, ddemsg.arg2, flowsReq,1);
			if(mHandler != null){
				mHandler.handleMessage(ddemsg);
			}
			break;
		case 46:
			Message mDdemsg = Message.obtain();
			mDdemsg.arg1 = DataUtils.getConstCount();
			mDdemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			mDdemsg.what = 46;
			// keyStr and wantnum feed the dde request, and the result uses the literal what 46.
			mDdemsg.obj = StockHelper.client.reqMultiDdeJSON(mDdemsg.arg1, mDdemsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(mDdemsg);
			}
			break;
		case 47:
			Message optionalmsg = Message.obtain();
			optionalmsg.arg1 = DataUtils.getConstCount();
			optionalmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			// Tag 47 mirrors tag 21's full group but uses the simple list call. It fetches five
			// domain lists with what 48 to 52, then delivers the comb quote with what 53 last.
			optionalmsg.what = 53;
			optionalmsg.obj = StockHelper.client.reqCombSimpleJSON(optionalmsg.arg1, optionalmsg.arg2, keyStr, (short)3);
			reqOptionalTJ();
			reqOptionalGD();
			reqOptionalDY();
			reqOptionalSH();
			reqOptionalGJ();
			if(mHandler != null){
				mHandler.handleMessage(optionalmsg);
			}
			break;
		case 54:
			Message opmsg = Message.obtain();
			opmsg.arg1 = DataUtils.getConstCount();
			opmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			opmsg.what = 54;
			opmsg.obj = StockHelper.client.reqCombSimpleJSON(opmsg.arg1, opmsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(opmsg);
			}
			break;
		case 55:
			if(mHandler != null){
				Message refeshMsg = Message.obtain();
				// Tag 55 is a bare refresh like tag 7, with no request.
				refeshMsg.what = 55;
				mHandler.handleMessage(refeshMsg);
			}
			break;
		case 56:
			Message metaldicmsg = Message.obtain();
			metaldicmsg.arg1 = DataUtils.getConstCount();
			metaldicmsg.arg2 = (int) (Math.random() * 9000 + 1000);
			metaldicmsg.what = reqtag;
			metaldicmsg.obj = StockHelper.client.reqMetalDicJSON(metaldicmsg.arg1, metaldicmsg.arg2, flowsReq);
			if(mHandler != null){
				mHandler.handleMessage(metaldicmsg);
			}
			break;
		case 57:
			Message timemsg = Message.obtain();
			timemsg.arg1 = DataUtils.getConstCount();
			timemsg.arg2 = (int) (Math.random() * 9000 + 1000);
			timemsg.what = reqtag;
			// Tag 57 takes no request data, only the two ids.
			timemsg.obj = StockHelper.client.reqTimeJSON(timemsg.arg1, timemsg.arg2);
			if(mHandler != null){
				mHandler.handleMessage(timemsg);
			}
			break;
		case 80:
			Message oneMsg = Message.obtain();
			oneMsg.arg1 = DataUtils.getConstCount();
			oneMsg.arg2 = (int) (Math.random() * 9000 + 1000);
			oneMsg.what = reqtag;
			oneMsg.obj = StockHelper.client.reqCombSimpleJSON(oneMsg.arg1, oneMsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(oneMsg);
			}
			break;
		case 81:
			Message hardenMsg = Message.obtain();
			hardenMsg.arg1 = DataUtils.getConstCount();
			hardenMsg.arg2 = (int) (Math.random() * 9000 + 1000);
			hardenMsg.what = reqtag;
			hardenMsg.obj = StockHelper.client.reqCombSimpleJSON(hardenMsg.arg1, hardenMsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(hardenMsg);
			}
			break;
		case 82:
			Message stubMsg = Message.obtain();
			stubMsg.arg1 = DataUtils.getConstCount();
			stubMsg.arg2 = (int) (Math.random() * 9000 + 1000);
			stubMsg.what = reqtag;
			// Tag 82 uses the full comb call rather than the simple one, still with keyStr and
			// wantnum.
			stubMsg.obj = StockHelper.client.reqCombJSON(stubMsg.arg1, stubMsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(stubMsg);
			}
			break;
		case 84:
			Message winMsg = Message.obtain();
			winMsg.arg1 = DataUtils.getConstCount();
			winMsg.arg2 = (int) (Math.random() * 9000 + 1000);
			winMsg.what = reqtag;
			winMsg.obj = StockHelper.client.reqCombSimpleJSON(winMsg.arg1, winMsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(winMsg);
			}
			break;
		case 301:
			if(httpReq != null){
				Context context = httpReq.getContext();
				String username = httpReq.getUsername();
				String pwd = httpReq.getPwd();
				userReq(context, username, pwd, 301);
			}
			break;
		case 830:
		case 831:
		case 832:
			Message tradeMsg = Message.obtain();
			tradeMsg.arg1 = DataUtils.getConstCount();
			tradeMsg.arg2 = (int) (Math.random() * 9000 + 1000);
			tradeMsg.what = reqtag;
			// Trade tags 830–832 share one request shape, and what carries the tag so the results
			// can be told apart.
			tradeMsg.obj = StockHelper.client.reqCombSimpleJSON(tradeMsg.arg1, tradeMsg.arg2, keyStr, (short)wantnum);
			if(mHandler != null){
				mHandler.handleMessage(tradeMsg);
			}
			break;
		// Unknown tags fall through silently, and no message reaches the handler.
		default:
			
			break;
		}
	}

	/**
	 * Shows the shape shared by the domain helpers: set multireq's setdomain to one
	 * StockHelper.DOMAIN entry, request the list and deliver it at once. reqGJ uses DOMAIN[20] and
	 * what 23, and that entry stays on multireq after the helper returns.
	 */
	private void reqGJ() {
		Message gjmsg = Message.obtain();
		gjmsg.arg1 = DataUtils.getConstCount();
		gjmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		gjmsg.what = 23;
		multireq.setSetdomain(StockHelper.DOMAIN[20]);
		gjmsg.obj = StockHelper.client.reqMultiJSON(gjmsg.arg1, gjmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(gjmsg);
		}
	}

	/**
	 * Same as reqGJ, with DOMAIN[19] and what 24; tag 24 runs it alone, and tag 21 runs it in
	 * every group.
	 */
	private void reqSH() {
		Message shmsg = Message.obtain();
		shmsg.arg1 = DataUtils.getConstCount();
		shmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		shmsg.what = 24;
		multireq.setSetdomain(StockHelper.DOMAIN[19]);
		shmsg.obj = StockHelper.client.reqMultiJSON(shmsg.arg1, shmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(shmsg);
		}
	}

	/**
	 * Same as reqGJ, with DOMAIN[23] and what 41; tag 41 runs it alone.
	 */
	private void reqDY() {
		Message dymsg = Message.obtain();
		dymsg.arg1 = DataUtils.getConstCount();
		dymsg.arg2 = (int) (Math.random() * 9000 + 1000);
		dymsg.what = 41;
		multireq.setSetdomain(StockHelper.DOMAIN[23]);
		dymsg.obj = StockHelper.client.reqMultiJSON(dymsg.arg1, dymsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(dymsg);
		}
	}

	/**
	 * Same as reqGJ, with DOMAIN[24] and what 42; tag 42 runs it alone.
	 */
	private void reqGD() {
		Message gdmsg = Message.obtain();
		gdmsg.arg1 = DataUtils.getConstCount();
		gdmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		gdmsg.what = 42;
		multireq.setSetdomain(StockHelper.DOMAIN[24]);
		gdmsg.obj = StockHelper.client.reqMultiJSON(gdmsg.arg1, gdmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(gdmsg);
		}
	}

	/**
	 * Same as reqGJ, with DOMAIN[21] and what 22; tag 22 runs it alone.
	 */
	private void reqTJ() {
		Message tjmsg = Message.obtain();
		tjmsg.arg1 = DataUtils.getConstCount();
		tjmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		tjmsg.what = 22;
		multireq.setSetdomain(StockHelper.DOMAIN[21]);
		tjmsg.obj = StockHelper.client.reqMultiJSON(tjmsg.arg1, tjmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(tjmsg);
		}
	}
	
	/**
	 * The optional variants use the same DOMAIN entries as their plain counterparts, but call
	 * reqMultiSimpleJSON and report what 48 to 52; only tag 47 calls them. This one uses
	 * DOMAIN[21] and what 48.
	 */
	private void reqOptionalTJ() {
		Message tjmsg = Message.obtain();
		tjmsg.arg1 = DataUtils.getConstCount();
		tjmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		tjmsg.what = 48;
		multireq.setSetdomain(StockHelper.DOMAIN[21]);
		tjmsg.obj = StockHelper.client.reqMultiSimpleJSON(tjmsg.arg1, tjmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(tjmsg);
		}
	}
	
	/**
	 * DOMAIN[20] with what 49, the same domain as reqGJ; it runs last in tag 47.
	 */
	private void reqOptionalGJ() {
		Message gjmsg = Message.obtain();
		gjmsg.arg1 = DataUtils.getConstCount();
		gjmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		gjmsg.what = 49;
		multireq.setSetdomain(StockHelper.DOMAIN[20]);
		gjmsg.obj = StockHelper.client.reqMultiSimpleJSON(gjmsg.arg1, gjmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(gjmsg);
		}
	}
	
	/**
	 * DOMAIN[19] with what 50, the same domain as reqSH.
	 */
	private void reqOptionalSH() {
		Message shmsg = Message.obtain();
		shmsg.arg1 = DataUtils.getConstCount();
		shmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		shmsg.what = 50;
		multireq.setSetdomain(StockHelper.DOMAIN[19]);
		shmsg.obj = StockHelper.client.reqMultiSimpleJSON(shmsg.arg1, shmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(shmsg);
		}
	}
	
	/**
	 * DOMAIN[23] with what 51, the same domain as reqDY.
	 */
	private void reqOptionalDY() {
		Message dymsg = Message.obtain();
		dymsg.arg1 = DataUtils.getConstCount();
		dymsg.arg2 = (int) (Math.random() * 9000 + 1000);
		dymsg.what = 51;
		multireq.setSetdomain(StockHelper.DOMAIN[23]);
		dymsg.obj = StockHelper.client.reqMultiSimpleJSON(dymsg.arg1, dymsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(dymsg);
		}
	}
	
	/**
	 * DOMAIN[24] with what 52, the same domain as reqGD; it runs second in tag 47, after
	 * reqOptionalTJ.
	 */
	private void reqOptionalGD() {
		Message gdmsg = Message.obtain();
		gdmsg.arg1 = DataUtils.getConstCount();
		gdmsg.arg2 = (int) (Math.random() * 9000 + 1000);
		gdmsg.what = 52;
		multireq.setSetdomain(StockHelper.DOMAIN[24]);
		gdmsg.obj = StockHelper.client.reqMultiSimpleJSON(gdmsg.arg1, gdmsg.arg2, multireq);
		if(mHandler != null){
			mHandler.handleMessage(gdmsg);
		}
	}
}
