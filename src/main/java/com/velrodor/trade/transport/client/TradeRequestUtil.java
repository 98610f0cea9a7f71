/*
 * Wraps the trade server requests for firm info, commodity list, market data, executed trades and
 * holdings. Each method sends the login and session IDs kept on TradeApplecation and treats return
 * code "0" as success. Results go back in two ways: as the return value, and mostly also as a
 * Message posted to the caller's Handler, with `what` marking success or failure and `arg1` set to
 * the parsed return code. queryCommodityInfos caches the commodity list and the "99"-prefixed
 * CO_I. queryTradeInfo reads that list to name trades and queryHolding sends that CO_I, so the
 * commodity query should run before them.
 */
package com.velrodor.trade.transport.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velrodor.trade.activity.TradeApplecation;
import com.velrodor.trade.transport.firminfo.TradeFirmInfoResult;
import com.velrodor.trade.transport.holding.HoldingInfo;
import com.velrodor.trade.transport.holding.TradeHoldingResult;
import com.velrodor.trade.transport.market.CommodityInfo;
import com.velrodor.trade.transport.market.TradeCommodityResult;
import com.velrodor.trade.transport.query.QueryInfo;
import com.velrodor.trade.transport.query.TradeQueryResult;
import com.velrodor.trade.transport.querycommodity.QueryCommodityInfo;
import com.velrodor.trade.transport.querycommodity.TradeQueryCommodityResult;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeRequestUtil {

	public static final String TAG = "TradeRequestUtil";
	
	
	/**
	 * 获取交易员所在会员信息
	 */
	public static TradeFirmInfoResult getFirmInfo(Context mContext, Handler mHandler ){
		Log.e(TAG, "=========获取交易员所在会员信息=========");
		TradeFirmInfoResult mTradeFirmInfoResult = null; 
		// The handler is only checked for null here; this method posts no message.
		if(mHandler == null){
			return null;
		}
		mTradeFirmInfoResult = HttpTransportClient.tradeGetFirmInfo(mContext, TradeApplecation.getLOGIN_ID() , TradeApplecation.getSESSION_ID());
			
		// The result is cached on TradeApplecation only for code "0". Any other code, a null
		// response or a null handler all return null.
		if(mTradeFirmInfoResult != null ){
			if("0".equals(mTradeFirmInfoResult.getRetCode())){
				TradeApplecation.setTRANDE_FIRMINFO_RESULT(mTradeFirmInfoResult);
			}else{
				mTradeFirmInfoResult = null;
			}
		}		
		
		return mTradeFirmInfoResult ;
	}
	
	/**
	 * 查询商品信息
	 */
	public static QueryCommodityInfo queryCommodityInfos(Context mContext, Handler mHandler, List<QueryCommodityInfo> mQueryCommodityList, QueryCommodityInfo mQueryCommodityInfo){
		Log.e(TAG, "=========查询商品信息=========");
		// With no handler, no request is made and the caller's fallback value comes back
		// unchanged.
		if(mHandler == null){
			return mQueryCommodityInfo;
		}
		Message msg = mHandler.obtainMessage();
		List<QueryCommodityInfo> queryCommodityInfoList = null;
		Log.e(TAG, "=========TradeApplecation.getCO_I()=========" + TradeApplecation.getCO_I());
		TradeQueryCommodityResult mTradeQueryCommodityResult =  HttpTransportClient.tradeQueryCommodityData(mContext,TradeApplecation.getLOGIN_ID(), "", TradeApplecation.getSESSION_ID());
		if(mTradeQueryCommodityResult != null){
			if("0".equals(mTradeQueryCommodityResult.getRetCode())){
				queryCommodityInfoList = mTradeQueryCommodityResult.getQueryCommodityInfoList();
				// With a stored CO_I, pick the entry whose CO_I equals it either bare or with "99"
				// in front. There is no break, so the last match wins. For example, a stored
				// "991001" matches an entry "1001".
				if(queryCommodityInfoList != null && TradeApplecation.getCO_I() != null && !"".equals (TradeApplecation.getCO_I() ) ){
					for(QueryCommodityInfo mQueryCommodityI : queryCommodityInfoList){
						if(mQueryCommodityI.getCO_I().equals(TradeApplecation.getCO_I()) || ("99" + mQueryCommodityI.getCO_I()).equals(TradeApplecation.getCO_I())){
							mQueryCommodityInfo = mQueryCommodityI;
						}
					}	
					// The first entry is used only when nothing matched and the caller passed
					// null; a non-null argument survives a miss.
					if(mQueryCommodityInfo == null){
						if(queryCommodityInfoList != null && queryCommodityInfoList.size() > 0 ){
							mQueryCommodityInfo = queryCommodityInfoList.get(0);
						}
					}
				}else{
					if(queryCommodityInfoList != null && queryCommodityInfoList.size() > 0 ){
						mQueryCommodityInfo = queryCommodityInfoList.get(0);
					}
				}
				// The whole list is cached for queryTradeInfo, even when it is null.
				TradeApplecation.setCOMMODITY_INFO(queryCommodityInfoList);
				if(mQueryCommodityInfo != null){
					// The stored CO_I is kept in "99" form: entry "1001" stores "991001", and
					// entry "991001" stores itself.
					if(mQueryCommodityInfo.getCO_I() != null && mQueryCommodityInfo.getCO_I().startsWith("99") ){
						TradeApplecation.setCO_I(mQueryCommodityInfo.getCO_I());
					}else{
						TradeApplecation.setCO_I("99" + mQueryCommodityInfo.getCO_I());
					}
				}else{
					// A successful reply with nothing selected (an empty list and a null argument)
					// posts 103 with arg1 0. A successful selection posts no message at all.
					mQueryCommodityInfo = null;
					msg.what = 103;
					msg.obj = mTradeQueryCommodityResult.getMessage();
					msg.arg1 = Integer.parseInt(mTradeQueryCommodityResult.getRetCode());
					mHandler.sendMessage(msg);
				}				
			}else{
				// A non-"0" or null code posts 103 with the server message; arg1 is set only when
				// the code is non-empty.
				mQueryCommodityInfo = null;
				msg.what = 103;
				msg.obj = mTradeQueryCommodityResult.getMessage();
				if(StringUtils.isNotEmpty(mTradeQueryCommodityResult.getRetCode() ) ){
					msg.arg1 = Integer.parseInt(mTradeQueryCommodityResult.getRetCode());
				}
				mHandler.sendMessage(msg);
				
			}
		}

		return mQueryCommodityInfo;
	}
	
	/**
	 * 查询行情
	 */
	public static CommodityInfo queryMarket(Context mContext, Handler mHandler, String CO_I, List<CommodityInfo> mMarketList, CommodityInfo mCommodityMarketInfo ){
		Log.e(TAG, "=========获取商品行情=========" + CO_I);
		if(mHandler == null){
			return null;
		}
		if(mMarketList == null){
			mMarketList = new ArrayList<CommodityInfo>();
		}
		
		TradeCommodityResult mTradeCommodityResult = null;
			
		
		// Firm info is refreshed first. Its return value is dropped, and it only updates the
		// cached firm info on success.
		getFirmInfo(mContext, mHandler);
		Message msg = mHandler.obtainMessage();
				
		mTradeCommodityResult = HttpTransportClient.tradeGetCommodityData(mContext, TradeApplecation.getLOGIN_ID() , CO_I , TradeApplecation.getSESSION_ID());
		Log.e(TAG, "=========获取商品行情 result.getRetCode()=========" + (mTradeCommodityResult != null ? mTradeCommodityResult.getRetCode() : null) );
		if(mTradeCommodityResult != null){
			if("0".equals(mTradeCommodityResult.getRetCode())){
				mMarketList = mTradeCommodityResult.getCommodityInfoList();
				// An empty list leaves the caller's mCommodityMarketInfo as both the message
				// object and the return value.
				if(mMarketList != null && mMarketList.size() > 0){
				 mCommodityMarketInfo = mMarketList.get(0);
				}
				msg.what = 102;
				msg.obj = mCommodityMarketInfo;				
			}else{
				msg.what = 103;
				msg.obj = mTradeCommodityResult.getMessage();
			}
			// arg1 carries the return code on both branches, so success arrives as 102 with arg1
			// 0.
			if(!StringUtils.isEmpty(mTradeCommodityResult.getRetCode())){
		    	msg.arg1 = Integer.parseInt(mTradeCommodityResult.getRetCode());	
		    }
			mHandler.sendMessage(msg);
		}
		
		// A null response posts nothing and returns the caller's value.
		return mCommodityMarketInfo;
	}

	
	
	/**
	 * 查询成交
	 */
	public static List<QueryInfo> queryTradeInfo(Context mContext,Handler mHandler, List<QueryInfo> mQueryTradeInfos){
		Log.e(TAG, "=========查询成交=========");
		if(mHandler == null){
			return null;
		}
		List<QueryCommodityInfo> mQueryCommodityInfo = null;
		if(mQueryTradeInfos == null){
			mQueryTradeInfos = new ArrayList<QueryInfo>();
		}
		Message msg = mHandler.obtainMessage();
		// Trades can only be named from the list cached by queryCommodityInfos; if it is null, the
		// trades keep the server's values.
		mQueryCommodityInfo = TradeApplecation.getCOMMODITY_INFO();
		TradeQueryResult mTradeQueryResult = HttpTransportClient.tradeQueryData(mContext, TradeApplecation.getLOGIN_ID(), "", TradeApplecation.getSESSION_ID());
		if(mTradeQueryResult != null){
			if(mTradeQueryResult.getRetCode()!= null && mTradeQueryResult.getRetCode().equals("0") ){
				mQueryTradeInfos = mTradeQueryResult.getQueryInfoList();
				if(mQueryTradeInfos != null && mQueryCommodityInfo != null){
					for(QueryInfo mQueryInfo : mQueryTradeInfos){
						for(QueryCommodityInfo  mQueryCommodityInfoList : mQueryCommodityInfo){
							// A trade with CO_I "991001" and a commodity "1001" match, so the
							// trade takes the commodity's name and its CO_I becomes "1001".
							if(mQueryInfo.getCO_I().equals("99" + mQueryCommodityInfoList.getCO_I())){
								mQueryInfo.setCO_N(mQueryCommodityInfoList.getCO_N());
								mQueryInfo.setCO_I(mQueryCommodityInfoList.getCO_I());
							}
						}
					}
				}
				
				msg.what = 501;
				msg.obj = mQueryTradeInfos;				
			}else{
				msg.what = 502;
				msg.obj = mTradeQueryResult.getMessage();
			}
			if(!StringUtils.isEmpty(mTradeQueryResult.getRetCode())){
		    	msg.arg1 = Integer.parseInt(mTradeQueryResult.getRetCode());	
		    }
			mHandler.sendMessage(msg);
		}
		// Returns the server list on success; otherwise the caller's list, or a new empty list if
		// the caller passed null.
		return  mQueryTradeInfos;
	}
	
	/**
	 * 查询持仓
	 */
	public static HoldingInfo queryHolding(Context mContext, Handler mHandler, HoldingInfo mHoldingInfo){
		Log.e(TAG, "=========查询持仓=========");
		if(mHandler == null){
			return null;
		}
		List<HoldingInfo> mHoldInfos = null;
		Message msg = mHandler.obtainMessage();
		// Filters by the "99"-form CO_I stored by queryCommodityInfos.
		TradeHoldingResult mTradeHoldingResult = HttpTransportClient.tradeQueryHoldingInfo(mContext, TradeApplecation.getLOGIN_ID(), TradeApplecation.getCO_I() , TradeApplecation.getSESSION_ID(), "0", "", "", "0");
		if(mTradeHoldingResult != null){
			if(mTradeHoldingResult.getRetCode() != null && mTradeHoldingResult.getRetCode().equals("0") ){
				mHoldInfos = new ArrayList<HoldingInfo>(); 
				mHoldInfos = mTradeHoldingResult.getHoldInfoList();
				Log.e(TAG, "=========查询持仓=========" + mHoldInfos.size());
				for(HoldingInfo h : mHoldInfos){
					Log.e(TAG, "=========h=========" + h.getSE_H());
					Log.e(TAG, "=========h=========" + h.getBU_H());
				}
				// Only the first holding is reported, as 301. An empty list still counts as a
				// failure, 302, but arg1 is 0.
				if(mHoldInfos.size() > 0 ){
				   mHoldingInfo = mHoldInfos.get(0);
				   msg.what = 301;
				   msg.obj = mHoldingInfo;
				}
				else{
					msg.what = 302;
					msg.obj = mTradeHoldingResult.getMessage();
				}
			}else{
				msg.what = 302;
				msg.obj = mTradeHoldingResult.getMessage();
			}
			
			
		    if(!StringUtils.isEmpty(mTradeHoldingResult.getRetCode())){
		    	msg.arg1 = Integer.parseInt(mTradeHoldingResult.getRetCode());	
		    }
			mHandler.sendMessage(msg);
		}
		
		// Returns the first holding, or the caller's value when there is none or the request
		// failed.
		return   mHoldingInfo;
	}
	
}
