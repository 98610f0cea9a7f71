/*
 * Holds service endpoint strings and static helpers that turn the current user's dv value and
 * subscription rights into lists of numeric VIP ids, map those ids to page URLs and class ids, and
 * measure text width. Each user-based helper reads the user from PersonalCenterApp, parses dv
 * through Double so decimal text is accepted, and treats a null or empty rights list as no VIP.
 * containRights is the shared test: a right counts only when its mid matches and its end date is
 * after now. Exceptions are printed, and each helper returns whatever it had built so far.
 */
package com.velrodor.butler.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.Rights;
import com.velrodor.personal.module.User;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
	
	//盘中直播跑马灯获取地址
	public static final String EXPRESSMSG_URL = "http://api.vipfund.example/api/live/getexpressmsg";
	public static final String GETMOREEXPRESSMSG = "http://api.vipfund.example/api/live/getmoreexpressmsg";
	
	public static final String MY_ATT_ANALYST_URL ="http://app.vipfund.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/inquiry.aspx";
	public static final String ANALYST_LIST_URL = "http://app.vipfund.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/silvervip/loadactuals.aspx";
	public static final String BUTLER_ORDER_URL="http://soft.orderhub.example/Handler/OrderForSoft.ashx";
	public static final String BUTLER_ORDER_URL_NEW="http://soft.orderhub.example/Handler/OrderForSoftNew.ashx";
	//投研专家地址
	public static final String ANALYST_LIVE_URL ="http://app.vipfund.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getanalystlist.aspx";
	//专家地址
	public static final String ANALYST_URL ="http://app.vipfund.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/GetAnalystInfo.aspx";
	//有利股集锦至尊vip专家关注
	public static final String ATTENTTION_ANALYST_URL ="http://app.vipfund.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/addAnalystAttention.aspx";
	//有利股集锦至尊vip专家取消关注
	public static final String CANCEL_ATTENTTION_ANALYST_URL ="http://app.vipfund.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/deleteanalyst.aspx";
	
	//根据权限动态获取用户所有VIP列表
	/**
	 * 按照格式存储数字方便获取类型，比如vipID改为int存储，上层不需要了解其含义，只要不要与含义冲突，可以自由修改。
	 */
	public static List<Integer> getVipTypeList(){
		// Builds the ids allowed by the user's dv range: dv picks one branch, and only that
		// branch's rights are checked.
		List<Integer> vipIDList=new ArrayList<Integer>();
		try {
			// A null user throws NullPointerException here; the catch returns the empty list.
			User user=PersonalCenterApp.getUSER();
			List<Rights> list=user.getRights();
			if(list==null||list.isEmpty())
				return vipIDList;
			String dv=user.getDv();
			// Going through Double accepts text such as "3005.0", which becomes 3005 after the
			// cast drops the fraction; text that is not a number throws before anything is added,
			// so the list comes back empty.
			int result=StringUtils.isEmpty(dv) ? 0 : (int)Double.parseDouble(dv);//注意不要用int i=Integer.parseInt(dv)容易报错
			if(result==0){
				//默认情况不添加任何类型
			}else if((result>=3002&&result<=3100)||(result>=6001&&result<=6100)||(result>=4001&&result<=4100)){
				
			}else if(result>=28&&result<=3000){//如果是至尊版本，分别取出ylg和tjd权限
				// For dv from 28 to 3000, only rights 895 and 897 are checked, giving ids 14 and
				// 15.
				if(containRights(list,"895"))
					vipIDList.add(14);
				if(containRights(list,"897"))
				    vipIDList.add(15);
			}else if(result>=7001&&result<=7100){
				if(containRights(list,"865"))
				    vipIDList.add(4);
				if(containRights(list,"867"))
				    vipIDList.add(5);
			}else if(result>=5001&&result<=5100){//如果是mtgj版本
				// Within 5001 to 5100, id 11 is added whatever the rights hold; 12 and 13 still
				// need rights 857 and 859.
				vipIDList.add(11);//默认的增加ymt权限
				if(containRights(list,"857"))
					vipIDList.add(12);
				if(containRights(list,"859"))
				    vipIDList.add(13);
			}else if(result>=8001&&result<=8100){
				// Within 8001 to 8100, id 8 is added unconditionally, like 11 in the previous
				// branch.
				vipIDList.add(8);
				if(containRights(list,"877"))
				    vipIDList.add(9);
				if(containRights(list,"879"))
				    vipIDList.add(10);
			}else if(result==3001||(result>=3101&&result<=3200)){
				if(containRights(list,"885"))
				    vipIDList.add(6);
				if(containRights(list,"887"))
				    vipIDList.add(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vipIDList;
		
	}
	/**
	 * 根据权限获取用户拥有的所有vip编号
	 */
	public static List<Integer> getVipIDList(){
		// Unlike getVipTypeList, every right is checked whatever dv is; dv only lets ids 11 and 8
		// in without their rights. The result order is 14, 15, 4, 5, 11, 12, 13, 8, 9, 10, 6, 7,
		// with each id at most once. For example, dv 8050 with only right 877 gives [8, 9].
		List<Integer> vipIDList=new ArrayList<Integer>();
		try {
			User user=PersonalCenterApp.getUSER();
			String dv=user.getDv();
			// dv is parsed before rights are read, so a bad dv fails even when the rights are
			// empty; both cases return an empty list.
			int result=StringUtils.isEmpty(dv) ? 0 : (int)Double.parseDouble(dv);//注意不要用int i=Integer.parseInt(dv)容易报错
			List<Rights> list=user.getRights();
			if(list==null||list.isEmpty())
				return vipIDList;
			//订阅的每一种类型分别判断
			if(containRights(list,"895"))
				vipIDList.add(14);
			if(containRights(list,"897"))
			    vipIDList.add(15);
			if(containRights(list,"865"))
			    vipIDList.add(4);
			if(containRights(list,"867"))
			    vipIDList.add(5);
			// The else keeps 11 from being added twice when both the dv range and right 855 apply.
			if(result>=5001&&result<=5100){//如果是mtgj版本
				vipIDList.add(11);
			}else if(containRights(list,"855")){
			    vipIDList.add(11);
			}
			if(containRights(list,"857"))
				vipIDList.add(12);
			if(containRights(list,"859"))
			    vipIDList.add(13);
			
			// The same either-or rule for id 8, using the 8001 to 8100 range or right 875.
			if(result>=8001&&result<=8100){//如果是wlgj版本
				vipIDList.add(8);
			}else if(containRights(list,"875")){
				vipIDList.add(8);
			}
			if(containRights(list,"877"))
			    vipIDList.add(9);
			if(containRights(list,"879"))
			    vipIDList.add(10);
			if(containRights(list,"885"))
			    vipIDList.add(6);
			if(containRights(list,"887"))
			    vipIDList.add(7);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vipIDList;
	}
	/**
	 * 判断是否有某项订阅内容的权限
	 */
	public static boolean containRights(List<Rights> list,String rightID){
		// isContained never changes, so the method returns true from inside the loop or false at
		// the end.
		boolean isContained=false;
		if(list!=null){
			int n=list.size();
			for(int i=0;i<n;i++){
				// A null mid would throw NullPointerException here; each caller in this class
				// catches it.
				if(list.get(i).getMid().equals(rightID)){
					String enddateStr=list.get(i).getEnd_date();
			        Date enddate=DateUtil.str2Date(enddateStr, "yyyy-MM-dd");
			        // An expired match doesn't stop the loop, so a later unexpired entry with the
			        // same mid still counts.
			        if(enddate.after(new Date()))//还可以使用
			            return true;
				}
			}
		}
		return isContained;
	}
	/**
	 * 根据字符串算出像素宽度
	 */
	public static int getTextLength(String str, Context mContext){
		// Measures str at 15sp, converted to pixels with the device's display metrics.
		// getTextBounds gives the tight box around the glyphs, which can be narrower than the
		// advance width; an empty string gives 0.
		Rect bounds = new Rect();
		Paint mTextPaint= new Paint();
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, 
				mContext.getResources().getDisplayMetrics()));
		mTextPaint.getTextBounds(str, 0, str.length(), bounds);
		return bounds.width();
	}
	
	 /**
     * 不同vip的首页URL
     * 
     * @param vipID
     * @return
     */
	public static String getFirstPageURL(int vipID){
		// Ids 4 to 15 each have a page; any other id, including 0 to 3, falls to default and
		// returns an empty string.
		String URL="";
		switch (vipID) {
		case 4://银元股钰·龙岗顶独立模块
			URL="http://app.vipfund.example/news/analystlive/vip/ygjylgjson.html";
			break;
		case 5://财富中小盘 
			URL="http://app.vipfund.example/news/analystlive/vip/ygjtjdjson.html";
			break;
		case 6://航亚台短带预警
			URL="http://app.vipfund.example/news/analystlive/vip/ygjhytdyyjson.html";
			break;
		case 7://仓位管理工具 
			URL="http://app.vipfund.example/news/analystlive/vip/ygjcjgdyyjson.html";
			break;
		 case 8://一手个股时间
			URL="http://app.vipfund.example/news/analystlive/vip/ygjyshggsjson.html";
			break;
		 case 9://一手短期行情
			URL="http://app.vipfund.example/news/analystlive/vip/ygjywlggsjson.html";
			break;
		 case 10://一手战略预邀
			URL="http://app.vipfund.example/news/analystlive/vip/ygjyysggsjson.html";
			break;
		 case 11://有利股涨停情况
			URL="http://app.vipfund.example/news/analystlive/vip/ygjymtjson.html";
			break;
		 case 12://有利股涨停基因
			URL="http://app.vipfund.example/news/analystlive/vip/ygjjsdjson.html";
			break;
		 case 13://板群参考 
			URL="http://app.vipfund.example/news/analystlive/vip/ygjbqcjson.html";
			break;
		 case 14://有利股集锦至尊
			URL="http://app.vipfund.example/news/analystlive/vip/ygjylgfhdjson_jhd.html";
			break;
		 case 15://投集大师至尊
			URL="http://app.vipfund.example/news/analystlive/vip/ygjtjdfhdjson_jhd.html";
			break;
		default:
			break;
		}
		return URL;
	}
	
	/**
     * vip编号对应的classid
     * 
     * @return
     */
	public static Map<Integer,String> getClassidMap(){
		// Builds a new map on every call, so callers may change it. Ids 14 and 4 share one class
		// id, as do 15 and 5, so the map can't be reversed. It covers the same twelve ids as
		// getFirstPageURL.
		Map<Integer,String> classmap=new HashMap<Integer,String>();
		classmap.put(14, "silvervip_ylg");
		classmap.put(15, "silvervip_tjd");
		classmap.put(4, "silvervip_ylg");
		classmap.put(5, "silvervip_tjd");
		classmap.put(11, "silvervip_ymt");
		classmap.put(12, "silvervip_jsd");
		classmap.put(13, "silvervip_bqc");
		classmap.put(8, "silvervip_ysh");
		classmap.put(9, "silvervip_ywl");
		classmap.put(10, "silvervip_yys");
		classmap.put(6, "silvervip_hyt");
		classmap.put(7, "silvervip_cjg");
		return classmap;
		
	}
	/**
     * 判断dv是否在5001-5100或8001-8100之间
     * 
     * @return
     */
	public static boolean isJMDOrHQ(){
		// These are the same two ranges in which getVipTypeList adds 11 or 8 without rights. For
		// example, dv "8001" gives true and "5101" gives false.
		boolean isJMD=false;
		try {
			User user=PersonalCenterApp.getUSER();
			List<Rights> list=user.getRights();
			// With no rights this returns false even when dv is in range.
			if(list==null||list.isEmpty())
				return false;
			String dv=user.getDv();
			int vipID=StringUtils.isEmpty(dv) ? 0 : (int)Double.parseDouble(dv);//注意不要用int i=Integer.parseInt(dv)容易报错
			if((vipID>=5001&&vipID<=5100)||(vipID>=8001&&vipID<=8100))
				isJMD=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isJMD;
	}
	/**
     * 判断是否是至尊
     * 
     * @return
     */
	public static boolean isJHD(){
		// The range matches getVipTypeList's 14 and 15 branch. The cast truncates, so "3000.9"
		// becomes 3000 and gives true.
		boolean isJHD=false;
		try {
			User user=PersonalCenterApp.getUSER();
			List<Rights> list=user.getRights();
			if(list==null||list.isEmpty())
				return false;
			String dv=user.getDv();
			int result=StringUtils.isEmpty(dv) ? 0 : (int)Double.parseDouble(dv);//注意不要用int i=Integer.parseInt(dv)容易报错
			if(result>=28&&result<=3000)
				isJHD=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isJHD;
	}
}
