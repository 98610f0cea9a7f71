/*
 * Wraps each trading operation, such as login, orders, quotes, holdings and queries, in the same
 * request-and-parse path. Each public method serializes its arguments to an XML string with
 * XMLSerializer and creates the matching result, response, request and SAX handler for that
 * operation. It then calls tradeGetResult, which has envelopeRequest turn the request into a POST,
 * choose the server URL from the current login site, and send it through
 * ParserFactory.getResponse. Errors inside that path are logged, and the caller receives the empty
 * result object it supplied instead of an exception.
 */
package com.velrodor.trade.transport.client;

import android.content.Context;
import android.util.Log;

import com.velrodor.trade.activity.TradeApplecation;
import com.velrodor.trade.transport.BaseHandler;
import com.velrodor.trade.transport.BaseRequest;
import com.velrodor.trade.transport.BaseResponse;
import com.velrodor.trade.transport.BaseResult;
import com.velrodor.trade.transport.HttpType;
import com.velrodor.trade.transport.ParserException;
import com.velrodor.trade.transport.ParserFactory;
import com.velrodor.trade.transport.ParserType;
import com.velrodor.trade.transport.firminfo.TradeFirmInfoRequest;
import com.velrodor.trade.transport.firminfo.TradeFirmInfoResponse;
import com.velrodor.trade.transport.firminfo.TradeFirmInfoResult;
import com.velrodor.trade.transport.firminfo.TradeFirmInfoSAXHandler;
import com.velrodor.trade.transport.holding.TradeHoldingRequest;
import com.velrodor.trade.transport.holding.TradeHoldingResponse;
import com.velrodor.trade.transport.holding.TradeHoldingResult;
import com.velrodor.trade.transport.holding.TradeHoldingSAXHandler;
import com.velrodor.trade.transport.login.TradeLoginRequest;
import com.velrodor.trade.transport.login.TradeLoginResponse;
import com.velrodor.trade.transport.login.TradeLoginResult;
import com.velrodor.trade.transport.login.TradeSAXHandler;
import com.velrodor.trade.transport.market.TradeCommodityRequest;
import com.velrodor.trade.transport.market.TradeCommodityResponse;
import com.velrodor.trade.transport.market.TradeCommodityResult;
import com.velrodor.trade.transport.market.TradeCommoditySAXHandler;
import com.velrodor.trade.transport.order.TradeOrderRequest;
import com.velrodor.trade.transport.order.TradeOrderResponse;
import com.velrodor.trade.transport.order.TradeOrderResult;
import com.velrodor.trade.transport.order.TradeOrderSAXHandler;
import com.velrodor.trade.transport.query.TradeQueryRequest;
import com.velrodor.trade.transport.query.TradeQueryResponse;
import com.velrodor.trade.transport.query.TradeQueryResult;
import com.velrodor.trade.transport.query.TradeQuerySAXHandler;
import com.velrodor.trade.transport.querycommodity.TradeQueryCommodityRequest;
import com.velrodor.trade.transport.querycommodity.TradeQueryCommodityResponse;
import com.velrodor.trade.transport.querycommodity.TradeQueryCommodityResult;
import com.velrodor.trade.transport.querycommodity.TradeQueryCommoditySAXHandler;
import com.velrodor.trade.transport.querytime.TradeQueryTimeRequest;
import com.velrodor.trade.transport.querytime.TradeQueryTimeResponse;
import com.velrodor.trade.transport.querytime.TradeQueryTimeResult;
import com.velrodor.trade.transport.querytime.TradeQueryTimeSAXHandler;
import com.velrodor.trade.util.XMLSerializer;

/**
 * Http请求客户端
 */
public class HttpTransportClient {

	private static final String TAG = "HttpTransportClient";

	/**
	 * 登录
	 * 
	 * @param mContext
	 * @param userName
	 * @param pwd
	 * @return
	 */
	public static TradeLoginResult tradeLogin(Context mContext, String userName,
			String pwd) {
		String xmlPara = XMLSerializer.WriteLoginXmlStr(userName, pwd,
				"2.0");
		// Login, logout, status check and password change all funnel through tradeUserOperation,
		// so each returns a TradeLoginResult.
		return tradeUserOperation(mContext, xmlPara);
	}

	/**
	 * 注销
	 * 
	 * @param mContext
	 * @param loginID
	 * @param sessionID
	 * @return
	 */
	public static TradeLoginResult tradeLogout(Context mContext,
			String loginID, String sessionID) {
		String xmlPara = XMLSerializer.WriteLogoutXmlStr(loginID, sessionID);
		return tradeUserOperation(mContext, xmlPara);
	}

	/**
	 * 状态检测
	 * 
	 * @param mContext
	 * @param loginID
	 * @param sessionID
	 * @param moduleID
	 * @return
	 */
	public static TradeLoginResult tradeUserCheck(Context mContext,
			String loginID, String sessionID, String moduleID) {
		String xmlPara = XMLSerializer.WriteCheckUserXmlStr(loginID, sessionID,
				moduleID);
		return tradeUserOperation(mContext, xmlPara);
	}

	/**
	 * 修改密码
	 * 
	 * @param mContext
	 * @param loginID
	 * @param oldPwd
	 * @param newPwd
	 * @param sessionID
	 * @return
	 */
	public static TradeLoginResult tradeChangePwd(Context mContext,
			String loginID, String oldPwd, String newPwd, String sessionID) {
		String xmlPara = XMLSerializer.WriteChangePwdXmlStr(loginID, oldPwd,
				newPwd, sessionID);
		return tradeUserOperation(mContext, xmlPara);
	}

	/**
	 * 用户相关操作的公共请求
	 * 
	 * @param mContext
	 * @param xmlPara
	 * @return
	 */
	private static TradeLoginResult tradeUserOperation(Context mContext,
			String xmlPara) {
		// The result instance created here is what the caller gets back if the request or parsing
		// throws. A new set of objects per call means no state is shared between operations.
		TradeLoginResult tradeLoginResult = new TradeLoginResult();
		TradeLoginResponse response = new TradeLoginResponse();
		TradeLoginRequest request = new TradeLoginRequest();
		BaseHandler baseHandler = new TradeSAXHandler();
		tradeLoginResult = (TradeLoginResult) tradeGetResult(mContext,
				tradeLoginResult, response, request, baseHandler, xmlPara);
		return tradeLoginResult;
	}

	/**
	 * 获取营业部行情地址
	 * 
	 * @param mContext
	 * @param para
	 * @return
	 */
	public static TradeFirmInfoResult tradeGetFirmInfo(Context mContext,
			String... para) {

		TradeFirmInfoResult tradeFirmInfoResult = new TradeFirmInfoResult();
		TradeFirmInfoResponse response = new TradeFirmInfoResponse();
		TradeFirmInfoRequest request = new TradeFirmInfoRequest();
		BaseHandler baseHandler = new TradeFirmInfoSAXHandler();

		// para must hold at least two entries. A shorter array throws
		// ArrayIndexOutOfBoundsException here, outside tradeGetResult's try, so it reaches the
		// caller.
		String xmlPara = XMLSerializer.WriteFirmInfoXmlStr(para[0], para[1]);

		tradeFirmInfoResult = (TradeFirmInfoResult) tradeGetResult(mContext,
				tradeFirmInfoResult, response, request, baseHandler, xmlPara);

		return tradeFirmInfoResult;
	}

	/**
	 * 获取营业部商品列表及行情数据
	 * 
	 * @param mContext
	 * @param para
	 * @return
	 */
	public static TradeCommodityResult tradeGetCommodityData(Context mContext,
			String... para) {

		TradeCommodityResult tradeCommodityResult = new TradeCommodityResult();
		TradeCommodityResponse response = new TradeCommodityResponse();
		TradeCommodityRequest request = new TradeCommodityRequest();
		BaseHandler baseHandler = new TradeCommoditySAXHandler();

		// Needs at least three entries in para. The index error is raised before any request is
		// sent and is not caught.
		String xmlPara = XMLSerializer.WriteCommodityXmlStr(para[0], para[1],
				para[2]);
		tradeCommodityResult = (TradeCommodityResult) tradeGetResult(mContext,
				tradeCommodityResult, response, request, baseHandler, xmlPara);
		return tradeCommodityResult;
	}

	/**
	 * 委托下单
	 * 
	 * @param mContext
	 * @param loginID
	 * @param customerID
	 * @param buySell
	 * @param commodityID
	 * @param price
	 * @param qty
	 * @param settleBasis
	 * @param closeMode
	 * @param timeFlag
	 * @param sessionID
	 * @return
	 */
	public static TradeOrderResult tradeOrderSubmit(Context mContext,
			String loginID, String customerID, String buySell,
			String commodityID, String price, String qty, String settleBasis,
			String closeMode, String timeFlag, String sessionID) {

		TradeOrderResult tradeOrderResult = new TradeOrderResult();
		TradeOrderResponse response = new TradeOrderResponse();
		TradeOrderRequest request = new TradeOrderRequest();
		BaseHandler baseHandler = new TradeOrderSAXHandler();

		// The ten arguments are passed straight to the serializer in the order received, so their
		// order must match WriteOrderSubmitXmlStr.
		String xmlPara = XMLSerializer.WriteOrderSubmitXmlStr(loginID,
				customerID, buySell, commodityID, price, qty, settleBasis,
				closeMode, timeFlag, sessionID);
		tradeOrderResult = (TradeOrderResult) tradeGetResult(mContext,
				tradeOrderResult, response, request, baseHandler, xmlPara);

		return tradeOrderResult;
	}

	/**
	 * 委托撤单
	 * 
	 * @param mContext
	 * @param loginID
	 * @param orderNO
	 * @param sessionID
	 * @return
	 */
	public static TradeOrderResult tradeOrderCancel(Context mContext,
			String loginID, String orderNO, String sessionID) {
		// Cancelling reuses the order-submit types, so it is parsed by TradeOrderSAXHandler and
		// returns a TradeOrderResult.
		TradeOrderResult tradeOrderResult = new TradeOrderResult();
		TradeOrderResponse response = new TradeOrderResponse();
		TradeOrderRequest request = new TradeOrderRequest();
		BaseHandler baseHandler = new TradeOrderSAXHandler();

		String xmlPara = XMLSerializer.WriteOrderCancelXmlStr(loginID,
				orderNO, sessionID);
		tradeOrderResult = (TradeOrderResult) tradeGetResult(mContext,
				tradeOrderResult, response, request, baseHandler, xmlPara);
		return tradeOrderResult;
	}

	/**
	 * Like tradeGetCommodityData, this needs at least three entries in para. A shorter array fails
	 * outside the try.
	 */
	public static TradeQueryCommodityResult tradeQueryCommodityData(
			Context mContext, String... para) {
		TradeQueryCommodityResult tradeQueryCommodityResult = new TradeQueryCommodityResult();
		TradeQueryCommodityResponse response = new TradeQueryCommodityResponse();
		TradeQueryCommodityRequest request = new TradeQueryCommodityRequest();
		BaseHandler baseHandler = new TradeQueryCommoditySAXHandler();

		String xmlPara = XMLSerializer.WriteQueryCommodityXmlStr(para[0],
				para[1], para[2]);
		tradeQueryCommodityResult = (TradeQueryCommodityResult) tradeGetResult(
				mContext, tradeQueryCommodityResult, response, request,
				baseHandler, xmlPara);

		return tradeQueryCommodityResult;
	}

	public static TradeQueryResult tradeQueryData(Context mContext,
			String loginID, String lastTradeID, String sessionID) {

		// Uses the same query types as tradeOrderQuery, so trade and order queries share one
		// parser and result class.
		TradeQueryResult tradeQueryResult = new TradeQueryResult();
		TradeQueryResponse response = new TradeQueryResponse();
		TradeQueryRequest request = new TradeQueryRequest();
		BaseHandler baseHandler = new TradeQuerySAXHandler();

		String xmlPara = XMLSerializer.WriteQueryXmlStr(loginID, lastTradeID,
				sessionID);
		tradeQueryResult = (TradeQueryResult) tradeGetResult(mContext,
				tradeQueryResult, response, request, baseHandler, xmlPara);

		return tradeQueryResult;
	}

	public static TradeQueryTimeResult tradeQueryTime(Context mContext,
			String loginID, String lastID, String TD_CNT, String sessionID,
			String CU_LG) {

		TradeQueryTimeResult tradeQueryTimeResult = new TradeQueryTimeResult();
		TradeQueryTimeResponse response = new TradeQueryTimeResponse();
		TradeQueryTimeRequest request = new TradeQueryTimeRequest();
		BaseHandler baseHandler = new TradeQueryTimeSAXHandler();

		// Arguments pass through unchanged to WriteQueryTimeXmlStr, in the order it expects.
		String xmlPara = XMLSerializer.WriteQueryTimeXmlStr(loginID, lastID,
				TD_CNT, sessionID, CU_LG);
		tradeQueryTimeResult = (TradeQueryTimeResult) tradeGetResult(mContext,
				tradeQueryTimeResult, response, request, baseHandler, xmlPara);

		return tradeQueryTimeResult;
	}

	
	/**
	 * Takes the same arguments as tradeOrderQuery and differs only in the serializer used. Both
	 * share the private tradeOrderQuery(Context, String) for sending and parsing.
	 */
	public static TradeQueryResult tradeMyOrderQuery(Context mContext,
			String loginID, String BUY_SELL, String ORDER_NO, String COMMODITY_ID, String sessionID,
			String STARTNUM, String RECCNT, String SORTFLD, String ISDESC, String UT) {

		String xmlPara = XMLSerializer.WriteMyOrderXmlStr(loginID, BUY_SELL,
				ORDER_NO, COMMODITY_ID, sessionID, STARTNUM, RECCNT, SORTFLD, ISDESC, UT);
		return tradeOrderQuery(mContext, xmlPara);
	}

	public static TradeQueryResult tradeOrderQuery(Context mContext,
			String loginID, String BUY_SELL, String ORDER_NO,
			String COMMODITY_ID, String sessionID, String STARTNUM, String RECCNT,
			String SORTFLD, String ISDESC, String UT) {
		// The serialized string is handed to the private two-argument overload, which uses the
		// TradeQuery* types.
		String xmlPara = XMLSerializer.WriteOrderXmlStr(loginID,
				BUY_SELL, ORDER_NO, COMMODITY_ID, sessionID, STARTNUM, RECCNT, SORTFLD,
				ISDESC, UT);
		return tradeOrderQuery(mContext, xmlPara);
	}

	/**
	 * 委托查询的公共请求
	 * 
	 * @param mContext
	 * @param xmlPara
	 * @return
	 */
	private static TradeQueryResult tradeOrderQuery(Context mContext,
			String xmlPara) {
		// Shared parsing path for both order queries. On failure, the empty TradeQueryResult
		// created here is returned.
		TradeQueryResult tradeQueryResult = new TradeQueryResult();
		TradeQueryResponse response = new TradeQueryResponse();
		TradeQueryRequest request = new TradeQueryRequest();
		BaseHandler baseHandler = new TradeQuerySAXHandler();
		tradeQueryResult = (TradeQueryResult) tradeGetResult(mContext,
				tradeQueryResult, response, request, baseHandler, xmlPara);
		return tradeQueryResult;
	}

	/**
	 * 查询持仓
	 * 
	 * @param mContext
	 * @param loginID
	 * @param commodityID
	 * @param sessionID
	 * @param startnum
	 * @param reccnt
	 * @param sortfld
	 * @param isdesc
	 * @return
	 */
	public static TradeHoldingResult tradeQueryHoldingInfo(Context mContext,
			String loginID, String commodityID, String sessionID,
			String startnum, String reccnt, String sortfld, String isdesc) {

		TradeHoldingResult tradeHoldingResult = new TradeHoldingResult();
		TradeHoldingResponse response = new TradeHoldingResponse();
		TradeHoldingRequest request = new TradeHoldingRequest();
		BaseHandler baseHandler = new TradeHoldingSAXHandler();
		String xmlPara = XMLSerializer.WriteQueryHoldingXmlStr(loginID,
				commodityID, sessionID, startnum,
				reccnt, sortfld, isdesc);
		tradeHoldingResult = (TradeHoldingResult) tradeGetResult(mContext,
				tradeHoldingResult, response, request, baseHandler, xmlPara);
		return tradeHoldingResult;
	}

	/**
	 * Mutates and returns the same request object. It sets the XML body, POST, SAX parsing, the
	 * site-dependent URL, the context, and base-parameter binding.
	 */
	private static BaseRequest envelopeRequest(BaseRequest request,
			Context mContext, String xmlPara) {
		request.setXmlParams(xmlPara);
		request.setHttpType(HttpType.POST);
		request.setParserType(ParserType.SAX);
		// 按登录站点选择交易服务地址
		if ("电信1".equals(TradeApplecation.getLOGIN_SITE())) {
			// Each host can be replaced through a JVM system property read at call time. If the
			// property is unset, the built-in host is used. The port and path are fixed per
			// branch.
			request.setPrefUrl("http://" + System.getProperty("velrodor.metaltrade.host1", "203.0.113.1") + ":17007/tradeweb/mobileServlet");
		} else if ("电信模拟".equals(TradeApplecation.getLOGIN_SITE())) {
			request.setPrefUrl("http://" + System.getProperty("velrodor.metaltrade.host2", "203.0.113.2") + ":16955/tradeweb/mobileServlet");
		} else if ("联通1".equals(TradeApplecation.getLOGIN_SITE())) {
			request.setPrefUrl("http://" + System.getProperty("velrodor.metaltrade.host3", "203.0.113.3") + ":17007/tradeweb/mobileServlet");
		} else if ("联通模拟".equals(TradeApplecation.getLOGIN_SITE())) {
			request.setPrefUrl("http://" + System.getProperty("velrodor.metaltrade.host4", "203.0.113.4") + ":16955/tradeweb/mobileServlet");
		} else if ("电信2".equals(TradeApplecation.getLOGIN_SITE())) {
			request.setPrefUrl("http://" + System.getProperty("velrodor.metaltrade.host5", "203.0.113.5") + ":17045/tradeweb/mobileServlet");
		} else if ("联通2".equals(TradeApplecation.getLOGIN_SITE())) {
			request.setPrefUrl("http://" + System.getProperty("velrodor.metaltrade.host6", "203.0.113.6") + ":17045/tradeweb/mobileServlet");
		} else {
			// The fallback uses the same property and URL as the second branch, so unknown sites
			// go to that server.
			request.setPrefUrl("http://" + System.getProperty("velrodor.metaltrade.host2", "203.0.113.2") + ":16955/tradeweb/mobileServlet");
		}

		// The base-parameter flag and context are set last. Their use lies in the request and
		// parser code.
		request.setContext(mContext);
		request.setBindBaseParams(true);
		return request;
	}

	/**
	 * 请求交易,解析数据
	 */
	private static BaseResult tradeGetResult(Context mContext,
			BaseResult baseResult, BaseResponse baseResponse,
			BaseRequest baseRequest, BaseHandler baseHandler, String xmlPara) {

		// Any exception from enveloping, sending or parsing is caught and logged here. The method
		// then returns the baseResult it was given, which the public methods always supply as a
		// new empty instance.
		try {
			baseRequest = envelopeRequest(baseRequest, mContext, xmlPara);
			baseResponse = ParserFactory.getResponse(baseRequest,
					baseResponse, baseHandler);// 解析数据
			// The result is taken from the response only when the factory returned one. A null
			// response leaves the supplied empty result in place.
			if (baseResponse != null)
				baseResult = baseResponse.getBaseResult();
		} catch (ParserException e) {
			Log.e(TAG, "Parse Exception........" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Request Exception........" + e.getMessage(), e);
		}
		return baseResult;
	}

}
