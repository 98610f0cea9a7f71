/*
 * Keeps the local watchlist table and the server's copy in step, and supplies padding,
 * type-mapping and clock-offset helpers. The public updateOptional runs on a new thread: it caps
 * adds at 100 rows, builds a market-plus-code key, fetches one quote, and passes it through the
 * private overload into updateData. updateData posts the change to the server or treats visitors
 * as successful, edits the database, reports through StockHandler message 28, then calls sorUpdate
 * to upload the full stored order. All steps read rows through the shared DBHelper instance.
 */
package com.velrodor.optional.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.DataParse;
import com.velrodor.data.HQResultData;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.optional.fragment.OptionalFragment;
import com.velrodor.optional.module.Optional;
import com.velrodor.optional.module.OptionalSort;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.util.Base64Util;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionalOperation {
	
	public static final String TAG = "OptionalOperation";
	public static DataParse parse = new DataParse();

	/**
	 * 判断指定的股票是否自选
	 * 
	 * @param setcode
	 * @param code
	 * @return 1：已自选 0：未自选
	 */
	public static int getOptionalStatus(Context mContext, int setcode, String code) {
		int status = 0;
		// Scans every stored row; a match needs both the market ID and the code to be equal.
		List<Optional> list = DBHelper.getInstance(mContext).queryAll();
		if (list != null) {
			for (Optional op : list) {
				if (op.getIMarketID() == setcode && op.getSzLable().equals(code)) {
					status = 1;
					break;
				}
			}
		}
		return status;
	}
	
	
	/**
	 * 
	 * @param setCode
	 * @param code
	 * @param updateType
	 *            //0：删除自选 1：添加自选
	 */
	public static void updateOptional(final Context mContext, final int setCode, final String code,
			final String updateType,final boolean isShowToast) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Only adds are capped; with 100 or more stored rows the add stops here, and
					// if toasts are wanted, message 28 carries -2 instead of a server result.
					if ("1".equals(updateType)) {
						List<Optional> list = DBHelper.getInstance(mContext).queryAll();
						if (list != null && !list.isEmpty()) {
							if (list.size() >= 100) {
								if(isShowToast){
									Message msg = Message.obtain();
									msg.obj = -2;
									msg.what = 28;
									StockHandler.getInstance().handleMessage(msg);
								}
								return;
							}
						}
					}

					StringBuilder marketInfo = new StringBuilder();
					// Pads a one-digit market to two digits and right-pads short codes with spaces
					// to six characters, e.g. market 1 and code "600" give "01600   ".
					if (String.valueOf(setCode).length() == 1) {
						marketInfo.append("0" + setCode);
					} else {
						marketInfo.append(setCode);
					}
					if (code.length() == 6) {
						marketInfo.append(code);
					} else if (code.length() < 6) {
						marketInfo.append(addNullForNum(code, 6));
					} else {
						marketInfo.append(code);
					}
					String marketStr = marketInfo.toString();

					int arg1 = DataUtils.getConstCount();
					// Random value from 1000 to 9999 inclusive.
					int arg2 = (int) (Math.random() * (9999 - 1000 + 1)) + 1000;

					// Only the first parsed quote is used; with no response or no quotes, nothing
					// is saved or reported.
					HQResultData hqRD = StockHelper.client.reqCombSimpleJSON(arg1, arg2, marketStr, (short) 1);
					if (hqRD != null) {
						ArrayList<Quote> quotelist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
						if (quotelist != null && quotelist.size() > 0) {
							Quote quote = quotelist.get(0);
							updateOptional(mContext, quote, updateType,isShowToast);
						}
					}

					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void updateOptional(Context mContext, Quote quote, String updateType, boolean isShowToast) {
		List<Optional> selectList = new ArrayList<Optional>();
		Optional optional = new Optional();
		optional.setIMarketID(quote.getSetcode());
		optional.setSzLable(quote.getCode());
		// Only adds get a creation time; for deletes tCtime stays 0 and is handled in updateData.
		if("1".equals(updateType)){
			optional.setTCtime(new Date().getTime());	
		}
		optional.setSzName(quote.getName());
		optional.setPrice(String.valueOf(quote.getNow()));
		// Change percent from the current and previous close prices, e.g. now 10.5 and close 10
		// give 5.0 before formatting to two decimals, followed by the percent text resource.
		optional.setUpDown(new StringBuilder(String.valueOf(DataUtils.rahToStr((quote.getNow() - quote.getClose()) / quote.getClose() * 100.0F, 2,quote.getSetcode())))
				.append(mContext.getResources().getText(R.string.percent_text)).toString());
		selectList.add(optional);
		updateData(mContext, selectList, updateType,isShowToast);
		
	}

	private static void updateData(Context mContext, List<Optional> selectList, String updateType, boolean isShowToast) {
		// A null or empty list does nothing and sends no message.
		if (selectList == null || selectList.size() < 1)
			return;
		try {
			Gson gson = new Gson();
			String params;
			String updateStr = "0";
			for (Optional op : selectList) {
				Map<String, Object> map = new HashMap<String, Object>();
				//取前台uid
				map.put("user_id", PersonalCenterApp.getUSER().getUid());
				map.put("iMarketID", op.getIMarketID());
				map.put("szLable", op.getSzLable());
				// A creation time already set is sent in seconds; a zero time is set to the
				// current seconds and left out of the payload.
				if(op.getTCtime() == 0){
					op.setTCtime(new Date().getTime() / 1000);
				}else{
					map.put("tCtime", op.getTCtime()/1000);
				}
				map.put("platform", "mobile");
				map.put("status", updateType);
				params = gson.toJson(map);
				try {
					// The JSON is Base64-encoded and then URL-encoded as UTF-8 before posting.
					params = URLEncoder.encode(Base64Util.encoderBASE64(params),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Stores now plus SERVER_TIME_INTERVAL seconds, in milliseconds, under
				// OPTIONA_OPTIME.
				SharePerfenceUtil.getInstance(mContext).setLongValue("OPTIONA_OPTIME", new Date().getTime() + OptionalFragment.SERVER_TIME_INTERVAL * 1000L);
				// Visitor accounts skip the server and count as result "1"; for others the reply
				// text after "result=" becomes the result, e.g. "...result=1" gives "1".
				if (PersonalCenterApp.getUSER().getIs_visitor() == 0) {
					updateStr = HttpTransportClient.optionalUpdate(mContext, params);
					if (updateStr != null) {
						if (updateStr.indexOf("result") != -1) {
							updateStr = updateStr.substring(updateStr.indexOf("result") + "result".length() + "=".length());
						}
					}	
				} else {
					updateStr = "1";
				}

				if ("0".equals(updateType)) {
					Optional opt = DBHelper.getInstance(mContext).queryBySZ(op);
					if(opt != null){
						DBHelper.getInstance(mContext).delete(op);
					}

				} else {
					Optional opt = DBHelper.getInstance(mContext).queryBySZ(op);
					// Existing rows are left alone, so repeated adds make no duplicates; the saved
					// row is read back so that its generated _id can become its mIndex.
					if (opt == null) {
						setMType(op);
						DBHelper.getInstance(mContext).save(op);
						Optional newOp = DBHelper.getInstance(mContext).queryBySZ(op);
						newOp.setMIndex(newOp.get_id());
						DBHelper.getInstance(mContext).update(newOp);
					}
				}

			}
			
			//更新本地数据库时把标示设为true
			OptionalFragment.isDBSync = true;
			// The message carries the last row's result in obj and the operation type in arg1.
			if (isShowToast) {
				Message msg = Message.obtain();
				msg.obj = updateStr;
				msg.arg1 = Integer.parseInt(updateType);
				msg.what = 28;
				StockHandler.getInstance().handleMessage(msg);
			}
			// Runs on the caller's thread after the database change, so the uploaded order already
			// includes the added or removed stock.
			OptionalOperation.sorUpdate(mContext);
		} catch (Exception e1) {
			// Any failure reports "2" as the result, with the operation type in arg1.
			if(isShowToast){
				Message msg = Message.obtain();
				msg.obj = "2";
				msg.arg1 = Integer.parseInt(updateType);
				msg.what = 28;
				StockHandler.getInstance().handleMessage(msg);
			}
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * 自选排序
	 */
	public synchronized static void sorUpdate(Context context){
		Gson gson = new Gson();
		StringBuffer reqParams;
		List<OptionalSort> reqSortList = new ArrayList<OptionalSort>();
		OptionalSort reqSort;
		reqParams = new StringBuffer();
		reqSort = new OptionalSort();
		
		// Builds one comma-separated list in stored row order, each entry the converted market
		// code followed by the label; an empty table sends an empty list.
		List<Optional> dbSortList = DBHelper.getInstance(context).queryAll();
		if(dbSortList != null && !dbSortList.isEmpty()){
			for (int i = 0; i < dbSortList.size();i++){
				int setcode = dbSortList.get(i).getIMarketID();
				new StringBuilder(String.valueOf(setcode)).toString();
				String setcodeStr =  DataUtils.intToChar(setcode);
				reqParams.append(new StringBuilder(String.valueOf(setcodeStr)).append(dbSortList.get(i)
						.getSzLable()).toString());
				if (i != dbSortList.size() - 1) {
					reqParams.append(",");
				}
			}
		}
		// The whole list goes in one OptionalSort with plate ID "0", serialized as a one-element
		// JSON array.
		reqSort.setGPS(reqParams.toString());
		reqSort.setPlateID("0");
		reqSortList.add(reqSort);
		
		String params = gson.toJson(reqSortList);
		HttpTransportClient.optionalSortUpdate(context, params, PersonalCenterApp.getUSER().getUid());
	}

	/**
	 * Appends spaces until the string reaches strLength; strings of that length or longer come
	 * back unchanged, e.g. "600" with 6 gives "600   ".
	 */
	public static String addNullForNum(String str, int strLength){
		int strLen = str.length();
		while (strLen < strLength) {
			StringBuffer sb = new StringBuffer();
			sb.append(str).append(" ");
			str = sb.toString();
			strLen = str.length();
		}
		return str;
	}
	
	/**
	 * Prepends spaces instead, e.g. "600" with 6 gives "   600".
	 */
	public static String addNullForNumBefore(String str, int strLength){
		int strLen = str.length();
		while (strLen < strLength) {
			StringBuffer sb = new StringBuffer();
			sb.append(" ").append(str);
			str = sb.toString();
			strLen = str.length();
		}
		return str;
	}
	
	public static void setMType(Optional op) {
		if (op == null) {
			return;
		}
		// An empty label means type 0; otherwise group types map 1 to 1, 2 to 2, 3 to 4, 4 to 3
		// and 6 to 0, while 5, unknown types and any exception leave mType unchanged.
		if (StringUtils.isEmpty(op.getSzLable())) {
			op.setMType(0);
		} else {
			try {
				int currentType = StockUtils.getGroupType(op.getIMarketID(), op.getSzLable());
				switch (currentType) {
				case 1:
					op.setMType(1);
					break;
				case 2:
					op.setMType(2);
					break;
				case 3:
					op.setMType(4);
					break;
				case 4:
					op.setMType(3);
					break;
				case 5:
					break;
				case 6:
					op.setMType(0);
					break;
				default:
					break;
				}
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * 服务器时间同步，结果（本地时间与服务器时间之差）通过handler返回
	 * @param context
	 * @param mHandler
	 */
	public static void getTimeInterval(final Context context,final Handler mHandler){
		
		// Runs the request off the caller's thread and answers only through mHandler: 1007 with
		// the offset on success, 1008 on an empty reply or any exception.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String receive = HttpTransportClient.getTime(context);

					if (StringUtils.isEmpty(receive)) {
						mHandler.sendEmptyMessage(1008);
					} else {
						// The reply's text after "param=" is URL-decoded, then Base64-decoded, and
						// parsed as a long compared with the local time in milliseconds.
						String encodeStr = receive.substring(receive.indexOf("param=") + "param=".length());
						String decodeStr = "";
						try {
							decodeStr = URLDecoder.decode(encodeStr, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String jsonStr = Base64Util.decoderBASE64(decodeStr);
						long serverDate = Long.parseLong(jsonStr);
						long now = new Date().getTime();
						Log.e(TAG, "now-serverDate:" + String.valueOf(now - serverDate));
						Message msg = mHandler.obtainMessage();
						msg.what = 1007;
						// A positive value means the local clock is ahead. For example, local 5000
						// and server 4000 give 1000. A parse failure sends 1008 instead.
						msg.obj = now - serverDate;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1008);
				}
				
			}
		}).start();
	}
	
}
