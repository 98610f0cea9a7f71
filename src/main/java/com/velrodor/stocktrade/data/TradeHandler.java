/*
 * Turns trade server replies, delivered as Messages, into parsed entities and hands each result to
 * the screen that asked for it. handleMessage switches on msg.what, parses the HQResultData reply
 * buffer with TradeDataParse, or with DataParse for quote and code-search codes, and then posts a
 * Runnable so the screen callback runs in a later pass of the same looper. Screens register
 * themselves through the setters. setContext must run first, because it creates the parser and
 * every message is dropped while the parser is null. Code 14 differs from the others: it carries a
 * Boolean connect flag, which is stored on TradeSocketClient.
 */
package com.velrodor.stocktrade.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velrodor.data.DataParse;
import com.velrodor.data.HQResultData;
import com.velrodor.entity.Quote;
import com.velrodor.stocktrade.activity.StockTradeLoginActivity;
import com.velrodor.stocktrade.activity.StockTradeMainActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchDayCommissionActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchDayOrderActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchDeliveryActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchHisCommissionActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchHisOrderActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchStatementActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchTransferActivity;
import com.velrodor.stocktrade.activity.StockTradeTransferActivity;
import com.velrodor.stocktrade.entity.BankEntity;
import com.velrodor.stocktrade.entity.BillEntity;
import com.velrodor.stocktrade.entity.CancelEntity;
import com.velrodor.stocktrade.entity.ClientInfo;
import com.velrodor.stocktrade.entity.CommissionEntity;
import com.velrodor.stocktrade.entity.DeliverOrderEntity;
import com.velrodor.stocktrade.entity.FundEntity;
import com.velrodor.stocktrade.entity.HisOrderEntity;
import com.velrodor.stocktrade.entity.HisTradeEntity;
import com.velrodor.stocktrade.entity.HolderEntity;
import com.velrodor.stocktrade.entity.SearchCodeEntity;
import com.velrodor.stocktrade.entity.ShareEntity;
import com.velrodor.stocktrade.entity.TransEntity;
import com.velrodor.stocktrade.fragment.TradeAssetFragment;
import com.velrodor.stocktrade.fragment.TradeBuySaleFragment;
import com.velrodor.stocktrade.fragment.TradeCancelFragment;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.stocktrade.util.TradeHelper;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

/**
 * 交易handler
 *
 */
public class TradeHandler extends Handler implements TradeHelper{

	private String tag = "TradeHandler";
	public TradeHandler(){}
	public TradeHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Shared instance, created by the first getInstance call; later calls return it and ignore
	 * their context argument.
	 */
	private static TradeHandler instance = null;
	
	/**
	 * The handler is bound to the main looper, so every posted screen callback runs on the UI
	 * thread.
	 */
	public static TradeHandler getInstance(Context context){			
		if(null == instance){
			instance = new TradeHandler(context.getMainLooper());
		}
		return instance;
	}
	
	/**
	 * 交易主界面
	 */
	private StockTradeMainActivity mStockTradeMainAActivity;
	/**
	 * Most posted callbacks call their registered screen without a null check, so a screen must be
	 * set here before its reply arrives.
	 */
	public void setmStockTradeMainAActivity(StockTradeMainActivity mStockTradeMainAActivity) {
		this.mStockTradeMainAActivity = mStockTradeMainAActivity;
	}

	/**
	 * 交易登陆界面
	 */
	private StockTradeLoginActivity mStockTradeLoginActivity;
	
	public void setmStockTradeLoginActivity(StockTradeLoginActivity mStockTradeLoginActivity) {
		this.mStockTradeLoginActivity = mStockTradeLoginActivity;
	}
	/**
	 * Stays null until setContext runs, and while it is null handleMessage takes the else branch
	 * for every message.
	 */
	private TradeDataParse parse = null;
	/**
	 * Separate parser used only for codes 16, 17 and 18.
	 */
	private DataParse dparse = new DataParse();
	/**
	 * 资金资产
	 */
	private TradeAssetFragment tradeAssetFragment;
	
	public void setTradeAssetFragment(TradeAssetFragment tradeAssetFragment) {
		this.tradeAssetFragment = tradeAssetFragment;
	}

	/**
	 * 银证转账
	 */
	private StockTradeTransferActivity stockTradeTransferActivity;

	public void setStockTradeTransferActivity(StockTradeTransferActivity stockTradeTransferActivity) {
		this.stockTradeTransferActivity = stockTradeTransferActivity;
	}
	/**
	 * 普通交易
	 */
	private TradeBuySaleFragment tradeBuySaleFragment;
	
	public void setTradeBuySaleFragment(TradeBuySaleFragment tradeBuySaleFragment) {
		this.tradeBuySaleFragment = tradeBuySaleFragment;
	}
	/**
	 * 当日委托撤销
	 */
	private TradeCancelFragment tradeCancelFragment;
	
	public void setTradeCancelFragment(TradeCancelFragment tradeCancelFragment) {
		this.tradeCancelFragment = tradeCancelFragment;
	}
	
	/**
	 * 查询当日成交
	 */
	private StockTradeSearchDayOrderActivity stockTradeSearchDayOrderActivity;
	
	public void setStockTradeSearchDayOrderActivity(StockTradeSearchDayOrderActivity stockTradeSearchDayOrderActivity) {
		this.stockTradeSearchDayOrderActivity = stockTradeSearchDayOrderActivity;
	}

	/**
	 * 查询历史成交
	 */
	private StockTradeSearchHisOrderActivity stockTradeSearchHisOrderActivity;
	public void setStockTradeSearchHisOrderActivity(
			StockTradeSearchHisOrderActivity stockTradeSearchOrderActivity) {
		this.stockTradeSearchHisOrderActivity = stockTradeSearchOrderActivity;
	}

	

	/**
	 * 当日委托
	 */
	private StockTradeSearchDayCommissionActivity stockTradeSearchDayCommissionActivity;
	

	public void setStockTradeSearchDayCommissionActivity(
			StockTradeSearchDayCommissionActivity stockTradeSearchDayCommissionActivity) {
		this.stockTradeSearchDayCommissionActivity = stockTradeSearchDayCommissionActivity;
	}



	/**
	 * 查询历史委托
	 */
	private StockTradeSearchHisCommissionActivity stockTradeSearchHisCommissionActivity;
	

	public void setStockTradeSearchHisCommissionActivity(StockTradeSearchHisCommissionActivity stockTradeSearchHisCommissionActivity) {
		this.stockTradeSearchHisCommissionActivity = stockTradeSearchHisCommissionActivity;
	}

	/**
	 * 查询银证转账
	 */
	private StockTradeSearchTransferActivity stockTradeSearchTransferActivity;
	
	

	public void setStockTradeSearchTransferActivity(
			StockTradeSearchTransferActivity stockTradeSearchTransferActivity) {
		this.stockTradeSearchTransferActivity = stockTradeSearchTransferActivity;
	}
	/**
	 * 查询对账单
	 */
	private StockTradeSearchStatementActivity stockTradeSearchStatementActivity;

	public void setStockTradeSearchStatementActivity(StockTradeSearchStatementActivity stockTradeSearchStatementActivity) {
		this.stockTradeSearchStatementActivity = stockTradeSearchStatementActivity;
	}
	/**
	 * 查询交割单
	 */
	private StockTradeSearchDeliveryActivity stockTradeSearchDeliveryActivity;
	public StockTradeSearchDeliveryActivity getStockTradeSearchDeliveryActivity() {
		return stockTradeSearchDeliveryActivity;
	}

	public void setStockTradeSearchDeliveryActivity(
			StockTradeSearchDeliveryActivity stockTradeSearchDeliveryActivity) {
		this.stockTradeSearchDeliveryActivity = stockTradeSearchDeliveryActivity;
	}
	
	private Context context;
	public void setContext(Context context) {
		this.context = context;
		// Each call builds a new TradeDataParse, so anything the previous parser held is dropped.
		parse = new TradeDataParse(context);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		HQResultData hqRD = null;
		// A message is handled only when it carries an object and the parser exists.
		if(msg.obj != null && parse != null){
			// Only an HQResultData reply is cast; for code 14 the object is a Boolean and hqRD
			// stays null.
			if((msg.obj instanceof HQResultData)){
				hqRD = (HQResultData) msg.obj;
			}
			// Every code except 14 is handled as if it carries an HQResultData; the buffer read
			// here is not used.
			if (msg.what != 14) {
				hqRD.getAnsBuf();
			}
			// The code is copied into a final local so the Runnables for cases 21/30 and 27/29 can
			// read it after handleMessage has returned and the Message may have been recycled.
			final int finalWhat = msg.what;
			parse.setWhat(msg.what);
			switch (msg.what) {
			// Fund query: the parsed FundEntity goes to the asset fragment.
			case 0:
				try {
					final FundEntity fund = parse.parseMoneyJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							tradeAssetFragment.queryFundDone(fund);
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(tag, "资金___查询数据处理异常error...");
				}
				break;
			// Holdings for the asset screen; case 19 runs the same parser but reports to the
			// buy/sell fragment.
			case 1:
				try {
					final ArrayList<ShareEntity> shareList = parse.parseHoldingJSON(hqRD.getAnsBuf());
					Log.d(tag, "股份size.."+"="+shareList.size());
					post(new Runnable() {
						
						@Override
						public void run() {
							tradeAssetFragment.queryPositionDone(shareList);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(tag, "股份__查询数据处理异常error...");
				}
				break;
			// The data dictionary is parsed and not forwarded to any screen.
			case 2:
				try{
					parse.parseDataJSON(hqRD.getAnsBuf());		
			    }catch(Exception e){
			    	e.printStackTrace();
			    	Log.d(tag, "数据字典__查询数据处理异常error...");
			    }
			break;
			case 3:
				// Maximum tradable quantity; if parsing fails the fragment is sent "0", so the
				// field is updated either way.
				try {
					final int number = parse.parseTradeMAXNumJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							tradeBuySaleFragment.setMaxNum(String.valueOf(number));
						}
					});
				} catch (Exception e) {
					Log.d(tag, "最大数量查询数据处理异常error...");
					post(new Runnable() {
						
						@Override
						public void run() {
							tradeBuySaleFragment.setMaxNum("0");
						}
					});
				}
			break;
			// History commissions; case 23 uses the same parser for today's commissions.
			case 4:
				try {
					final ArrayList<HisOrderEntity> hisOrderList = parse.parseHisOrderJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							stockTradeSearchHisCommissionActivity.reqHisDone(hisOrderList);
						}
					});
					
				} catch (Exception e) {
					Log.d(tag, "历史委托查询数据处理异常error...");
				}
			break;
			// History trades; case 24 uses the same parser for today's trades.
			case 5:
				try {
					final 	ArrayList<HisTradeEntity> hisTradeList = parse.parseHisTradeJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							stockTradeSearchHisOrderActivity.reqOrderDone(hisTradeList);
						}
					});
				} catch (Exception e) {
					Log.d(tag, "历史成交查询数据处理异常error...");
				}
			break;
			// The parsed transfer records go to the transfer search screen.
			case 6:
				try {
					final ArrayList<TransEntity> transList = parse.parseTransJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							stockTradeSearchTransferActivity.reqTransDone(transList);
						}
					});
				} catch (Exception e) {
					Log.d("tag",  "银证转账查询数据处理异常error...");
				}
				break;
			// Statement lines go to the statement search screen.
			case 7:
				try {
					final ArrayList<BillEntity> billList = parse.parseBillJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						@Override
						public void run() {
							stockTradeSearchStatementActivity.reqBillsDone(billList);
						}
					});
				} catch (Exception e) {
					Log.d("tag",  "对账单查询数据处理异常error...");
				}
				
			break;
			// Codes 8 and 9 are parsed only, with no try block, so an exception from these parsers
			// leaves handleMessage.
			case 8:
				parse.parseNPWDJSON(hqRD.getAnsBuf());
			break;
			case 9:
				parse.parseNZJPWDJSON(hqRD.getAnsBuf());
			break;
			// The result of a bank-securities transfer goes back to the transfer screen.
			case 10:
				try {
					final CommissionEntity entity = parse.parseFundTransJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							stockTradeTransferActivity.transferDone(entity);
						}
					});
				} catch (Exception e) {
					Log.d("tag",  "银证转账数据处理异常error...");
				}
			break;
			// The balance is parsed, and the Runnable posted afterwards does nothing, so no screen
			// hears of it.
			case 11:
				parse.parseBalanceJSON(hqRD.getAnsBuf());
				post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			break;
			// Orders that can still be cancelled go to the cancel fragment; case 13 reports the
			// result of one cancellation to the same fragment.
			case 12:
				try {
					final ArrayList<CancelEntity> cancelEntityList = parse.parseCancelJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						@Override
						public void run() {
							tradeCancelFragment.reqMayCancelDone(cancelEntityList);
						}
					});
				} catch (Exception e) {
					Log.d("tag", "可撤单查询数据处理异常error...");
				}
			break;
			case 13:
				try {
					final	String result = parse.parseCancelOrderJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							tradeCancelFragment.reqCancelDone(result);
						}
					});
				} catch (Exception e) {
					Log.d("tag", "委托撤单查询数据处理异常error...");
				}
			break;
			// The Boolean in msg.obj becomes TradeSocketClient's connect result; like every other
			// code, this one is reached only when the parser has been created.
			case 14: {
				boolean result = (Boolean) msg.obj;
				TradeSocketClient.getInstance().cnnectResult = result;
				post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
			break;
			// The simple combined quote reply is parsed by DataParse and not forwarded.
			case 16:	
				
				dparse.parseCombSimpleJSON(hqRD.getAnsBuf());
			break;
			// Quotes parsed with the fixed argument 4202 go to the buy/sell fragment, with no try
			// block around the parse.
			case 17:	
				final ArrayList<Quote> quote = dparse.parseCombJSON(hqRD.getAnsBuf(),4202);
				post(new Runnable() {
					
					@Override
					public void run() {
						tradeBuySaleFragment.queryTradeMsgDone(quote);
					}
				});
			break;
			// Code search results, parsed with the stored context, update the buy/sell fragment.
			case 18:	
				final ArrayList<SearchCodeEntity> codeslist = dparse.parseTradeSearchJSON(context,hqRD.getAnsBuf());
				post(new Runnable() {
					
					@Override
					public void run() {
						tradeBuySaleFragment.updateView(codeslist);
					}
				});
			break;
			case 19:	
				try {
					final ArrayList<ShareEntity> shareList = parse.parseHoldingJSON(hqRD.getAnsBuf());
					post(new Runnable() {
				
				@Override
				public void run() {
					tradeBuySaleFragment.queryPositionDone(shareList);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(tag, "buy_sell_股份__查询数据处理异常error...");
		}
			break;
			// Client info for both codes: 21 answers the login screen and 30 the main screen, and
			// each callback is skipped if its screen is not registered.
			case 21:	
			case 30:	
				try {
					final	ClientInfo info = parse.parseClientJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							if (finalWhat == 21) {
								if (mStockTradeLoginActivity !=null)
									mStockTradeLoginActivity.resultCallBack(info);
							} else {
								if (mStockTradeMainAActivity !=null)
									mStockTradeMainAActivity.resultCallBack(info);
							}
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(tag, "客户校验___数据处理异常error...");
				}
			break;
			// The result of a buy or sell order goes to the buy/sell fragment.
			case 22:
				try {
					final	CommissionEntity result = parse.parseBuySellJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							tradeBuySaleFragment.tradeDone(result);
						}
					});
				} catch (Exception e) {
					Log.d(tag, "交易异常...");
				}
			break;
			case 23:	
				try {
					final ArrayList<HisOrderEntity> tList = parse.parseHisOrderJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							stockTradeSearchDayCommissionActivity.reqDayDone(tList);
						}
					});
				} catch (Exception e) {
					Log.d(tag, "查询当日委托数据处理异常error...");
				}
			break;
			case 24:
				try {
					final	ArrayList<HisTradeEntity> orderList = parse.parseHisTradeJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							stockTradeSearchDayOrderActivity.reqDayOrderDone(orderList);
						}
					});
					
				} catch (Exception e) {
					Log.d(tag, "查询当日成交数据处理异常error...");
				}
			break;	
			// Shareholder accounts go to the login screen.
			case 25:
				try {
					final	ArrayList<HolderEntity> holers = parse.parseShareholderJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							mStockTradeLoginActivity.queryDataDone(holers);
						}
					});
				} catch (Exception e) {
					Log.d(tag, "股东查询数据处理异常error...");
				}
			break;
			// The bank list is saved in TradeCons.banks inside the posted Runnable before
			// queryDone, so the transfer screen sees the new list when it is told.
			case 26:
				try {
					final	ArrayList<BankEntity> banks = parse.parseBankAccJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							TradeCons.banks = banks;
							stockTradeTransferActivity.queryDone();
						}
					});
				} catch (Exception e) {
					Log.d(tag, "银行账户查询数据处理异常error...");
				}
			break;
			// The reply is decoded with the platform default charset and everything from the first
			// PEM certificate header to the end is written to cacert.pem. Login (27) or the main
			// screen (29) then requests data. Without the header, indexOf returns -1 and substring
			// throws; the catch prints the trace and no screen is called.
			case 27:
			case 29:					
				try {
					String resultstr = new String(hqRD.getAnsBuf());
					final String certstr = resultstr.substring(resultstr.indexOf("-----BEGIN CERTIFICATE-----"),resultstr.length());
					post(new Runnable() {
						
						@Override
						public void run() {
						DataUtils.writeKey(certstr.getBytes(), context, "cacert.pem");
						if (finalWhat == 27) {
							mStockTradeLoginActivity.reqdata();
						} else {
							mStockTradeMainAActivity.reqdata();
						}
						
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Delivery orders go to the delivery search screen.
			case 28:
				try {
					final	ArrayList<DeliverOrderEntity> doentitys = parse.parseDOJSON(hqRD.getAnsBuf());
					post(new Runnable() {
						
						@Override
						public void run() {
							stockTradeSearchDeliveryActivity.reqDeliveryDone(doentitys);
						}
					});
				} catch (Exception e) {
					Log.d(tag, "交割单查询数据处理异常error...");
				}
			break;
			
		
			// Codes with no case, such as 15 and 20, are ignored.
			default:
				break;
			}
		}else{
			// Code 14 arriving here is printed but not logged as missing data.
			System.out.println("msg.what:"+msg.what);
			if(msg.what != 14){
				Log.d(tag, "数据未获取到...");
			}
		}
	}
}
