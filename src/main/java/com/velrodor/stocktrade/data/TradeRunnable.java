/*
 * Runs one trading or quote request and hands the result to a shared handler. A caller configures
 * an instance through the setters: always the tag, plus whichever of the request, public key,
 * socket client, text or count that tag reads. It then runs the instance. run() tags a pooled
 * Message with a count from DataUtils and a random four-digit number. It passes both to the
 * request method picked by the tag, stores the returned object in obj and delivers the message
 * with what equal to the tag.
 */
package com.velrodor.stocktrade.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velrodor.data.SocClient;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.util.TradeHelper;
import com.velrodor.util.DataUtils;

import java.security.PublicKey;

public class TradeRunnable implements Runnable,TradeHelper {
	private String TAG = "TradeRunnable";
	private Handler mHandler;
	private PublicKey publickey;
	/**
	 * Only tags 16, 17 and 18 use this client, so it must be set before run() is called with any
	 * of them.
	 */
	private SocClient socClient;
	private String str;
	private ClientReq req;
	/**
	 * Cast to short for tag 16, so values above 32767 wrap; for example 40000 becomes -25536.
	 */
	private int wantnum;
	/**
	 * The int default of 0 selects the money request. A tag with no case still delivers a message,
	 * with obj left null.
	 */
	private int REQ_TAG;

	public TradeRunnable(Context context) {
		// The handler comes from TradeHandler.getInstance. run() skips delivery when this is null.
		mHandler = TradeHandler.getInstance(context);
	}
	
	public void setPublickey(PublicKey publickey) {
		this.publickey = publickey;
	}

	public void setSocClient(SocClient client) {
		socClient = client;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void setWantnum(int wantnum) {
		this.wantnum = wantnum;
	}

	public void setReq(ClientReq req) {
		this.req = req;
	}

	public void setREQ_TAG(int rEQ_TAG) {
		REQ_TAG = rEQ_TAG;
	}

	@Override
	public void run() {
		// Serves every tag except 16 to 18, which go through socClient instead.
		TradeSocketClient mTradeSocketClient = TradeSocketClient.getInstance();
		Message msg = Message.obtain();
		msg.arg1 = DataUtils.getConstCount();
		// Math.random() lies in [0, 1), so after truncation this gives 1000 to 9999; for example
		// 0.5 gives 5500.
		msg.arg2 = (int) (Math.random() * 9000 + 1000);

		// REQ_TAG selects which request is sent; the result goes to the handler with what = REQ_TAG
		switch (REQ_TAG) {
		case 14:
			msg.obj = TradeSocketClient.getInstance().connect();
			break;
		case 21:
		case 30:
			// Tags 21 and 30 share this verify request, the only one that receives the key set
			// through setPublickey.
			msg.obj = mTradeSocketClient.reqClientVerifyJSON(msg.arg1, msg.arg2, req, publickey);
			break;
		case 22:
			msg.obj = mTradeSocketClient.reqBuySellJSON(msg.arg1, msg.arg2, req);
			break;
		case 23:
			msg.obj = mTradeSocketClient.reqDayOrderJSON(msg.arg1, msg.arg2, req);
			break;
		case 24:
			msg.obj = mTradeSocketClient.reqDayTradeJSON(msg.arg1, msg.arg2, req);
			break;
		case 25:
			msg.obj = mTradeSocketClient.reqShareholderJSON(msg.arg1, msg.arg2, req);
			break;
		case 26:
			msg.obj = mTradeSocketClient.reqBankAccJSON(msg.arg1, msg.arg2, req);
			break;
		case 27:
		case 29:
			// The certificate request is the only TradeSocketClient call here that takes no
			// ClientReq.
			msg.obj = mTradeSocketClient.reqCertJSON(msg.arg1, msg.arg2);
			break;
		case 28:
			msg.obj = mTradeSocketClient.reqDOJSON(msg.arg1, msg.arg2, req);
			break;
		case 0:
			msg.obj = mTradeSocketClient.reqMoneyJSON(msg.arg1, msg.arg2, req);
			break;
		case 1:
			msg.obj = mTradeSocketClient.reqHoldingJSON(msg.arg1, msg.arg2, req);
			break;
		case 2:
			msg.obj = mTradeSocketClient.reqGetDataJSON(msg.arg1, msg.arg2, req);
			break;
		case 3:
			msg.obj = mTradeSocketClient.reqTradeMaxNumJSON(msg.arg1, msg.arg2, req);
			break;
		case 4:
			msg.obj = mTradeSocketClient.reqHisOrderJSON(msg.arg1, msg.arg2, req);
			break;
		case 5:
			msg.obj = mTradeSocketClient.reqHisTradeJSON(msg.arg1, msg.arg2, req);
			break;
		case 6:
			msg.obj = mTradeSocketClient.reqTransferJSON(msg.arg1, msg.arg2, req);
			break;
		case 7:
			msg.obj = mTradeSocketClient.reqBillJSON(msg.arg1, msg.arg2, req);
			break;
		case 8:
			msg.obj = mTradeSocketClient.reqChangePwdJSON(msg.arg1, msg.arg2, req);
			break;
		case 9:
			msg.obj = mTradeSocketClient.reqZJPWDJSON(msg.arg1, msg.arg2, req);
			break;
		case 10:
			msg.obj = mTradeSocketClient.reqTransFundJSON(msg.arg1, msg.arg2, req);
			break;
		case 19:
			msg.obj = mTradeSocketClient.reqHoldingJSON(msg.arg1, msg.arg2, req);
			break;

		case 11:
			msg.obj = mTradeSocketClient.reqAccBalanceJSON(msg.arg1, msg.arg2, req);
			break;
		case 12:
			// Tag 12 builds the same day-order request as tag 23, and tag 19 the same holding
			// request as tag 1; only the message tag differs.
			msg.obj = mTradeSocketClient.reqDayOrderJSON(msg.arg1, msg.arg2, req);
			break;
		case 13:
			msg.obj = mTradeSocketClient.reqCancelOrderJSON(msg.arg1, msg.arg2, req);
			break;

		case 18:
			// Overwritten with the same value after the switch.
			msg.what = 18;
			msg.obj = socClient.reqSearchJSON(msg.arg1, msg.arg2, str);
			break;
		case 17:
			// Tag 17 always passes 1 as the short argument, while tag 16 passes wantnum.
			msg.obj = socClient.reqCombJSON(msg.arg1, msg.arg2, str, (short) 1);
			break;
		case 16:
			msg.obj = socClient.reqCombSimpleJSON(msg.arg1, msg.arg2, str, (short) wantnum);
			break;

		default:
			break;
		}

		// Set after the switch so the message carries the tag in every case, including unhandled
		// ones.
		msg.what = REQ_TAG;
		if (mHandler != null) {
			// Called directly rather than posted, so the handler code runs synchronously on the
			// thread executing run().
			mHandler.handleMessage(msg);
		}
	}
}
