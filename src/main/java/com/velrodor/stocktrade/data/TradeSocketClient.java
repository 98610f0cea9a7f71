/*
 * Keeps one TCP connection to a trading server and exchanges length-framed binary packets over it,
 * waiting for each reply on the same socket. Most request methods turn a ClientReq into a JSON
 * map, encrypt it with AES, put a two-byte request code in front and pass it through getReqPack
 * and buildRequest, which writes the packet, reads a 37-byte reply header and then the body,
 * inflating it when the header marks it compressed. runMainThread starts a background loop that
 * calls connect whenever cnnectResult or networkState is false and sends a heartbeat after 25
 * seconds with no request. mContext, host and port must be set before connect or runMainThread is
 * first called.
 */
package com.velrodor.stocktrade.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.velrodor.data.Const;
import com.velrodor.data.HQResultData;
import com.velrodor.data.SocketIO;
import com.velrodor.data.req.ReqHeader;
import com.velrodor.data.response.ResponseHeader;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.util.TradeHelper;
import com.velrodor.util.AESUtil;
import com.velrodor.util.FormatTransfer;
import com.velrodor.util.RSAUtils;
import com.velrodor.view.CommonParams;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 *交易socket基础类
 */
public class TradeSocketClient implements Const, CommonParams {
	private String TAG = "TradeSocketClient";
	/**
	 * Lazily created single instance shared by every caller and by the maintenance thread, which
	 * calls instance.connect().
	 */
	private static TradeSocketClient instance = null;
	private String host;
	private int port;
	private Socket mSocket = null;
	/**
	 * Static so that repeated runMainThread calls can see whether a maintenance loop is already
	 * alive and avoid starting a second one.
	 */
	public static Thread socThread = null;
	/**
	 * Used for the main looper in runMainThread, for network checks, for the failure broadcast and
	 * for the refresh runnable; runMainThread fails if it is still null.
	 */
	public static Context mContext ;
	private byte REQ_DEFAULT_VERSION = 0x0C; 
	private byte REQ_DEFALUT_VALUE = 0x00;
	private DataOutputStream dos;
	private DataInputStream dis;
	/**
	 * Set when a connect attempt fails or the loop finds the link down; the next successful
	 * connect clears it and starts one refresh runnable.
	 */
	private volatile boolean flag = false;
	/**
	 * Consecutive reconnect attempts made by the maintenance loop; once it passes 3, a message to
	 * the main-thread handler sets it back to 0.
	 */
	private volatile int connectcount = 0;
	/**
	 * True only after connect succeeds; buildRequest, reConReq and the loop set it false, which
	 * makes the loop reconnect on its next pass.
	 */
	public volatile boolean cnnectResult = false;
	/**
	 * Set true by each successful connect and false by the handler when StockUtils reports no
	 * network; requests return null while it is false.
	 */
	public volatile boolean networkState = false;
	/**
	 * Passing false makes the maintenance loop leave its while loop at the start of its next pass;
	 * the loop thread then ends.
	 */
	public void setISRUNNING(boolean iSRUNNING) {
		ISRUNNING = iSRUNNING;
	}

	private volatile boolean ISRUNNING = true;
	/**
	 * Time in milliseconds when buildRequest was last entered; it stays 0 until the first request,
	 * so no heartbeat is sent before that.
	 */
	private long perReqTime;
	private long LIVE_TIME = 25000;//25秒

	public void setHost(String host){
		this.host=host;
	}
	public void setPort(int port){
		this.port=port;
	}
    /**
	 * 是否连接
	 */
	public boolean isCnnectResult() {
		return cnnectResult;
	}
	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static TradeSocketClient getInstance(){
		if(instance==null){
			instance=new TradeSocketClient();
		}
		return instance;
	}

	public Socket getmSocket() {
		return mSocket;
	}

	public void setmSocket(Socket mSocket) {
		this.mSocket = mSocket;
	}

	/**
	 * 初始化
	 */
	public synchronized boolean connect(){
		boolean result=true;
		try {
			// Always runs first so the previous socket and its streams are closed before the
			// fields are overwritten.
			closeServer();
			mSocket = new Socket();
			mSocket.setReuseAddress(true);
			mSocket.setTcpNoDelay(true);
			// A 10 second read timeout: a reply that does not arrive in time makes the read in
			// buildRequest throw SocketTimeoutException.
			mSocket.setSoTimeout(10000);
			// Linger on with a zero timeout makes close() drop unsent data and reset the
			// connection instead of waiting.
			mSocket.setSoLinger(true, 0);
			// Ranks short connection time highest, then low latency, then bandwidth, as relative
			// weights for the socket implementation.
			mSocket.setPerformancePreferences(3, 2, 1);
			
			InetSocketAddress isa=new InetSocketAddress(host, port);
			// Waits at most 5 seconds for the TCP handshake before throwing, which sends control
			// to the catch block.
			mSocket.connect(isa,5000);
			dos = SocketIO.getOutput(mSocket);
			dis = SocketIO.getInput(mSocket);
			Log.d(TAG, "交易服务器..connect...success");
			cnnectResult=true;
			networkState = true;
			// Only a reconnect after an earlier failure starts the refresh runnable, and on its
			// own thread so connect, which holds the instance lock, does not wait for it.
			if(flag){
				flag = false;
				Log.d(TAG, "交易服务..请求刷新界面...");
				TradeRunnable  runable=new TradeRunnable(mContext);
				runable.setREQ_TAG(15);
				new Thread(runable).start();
			}
		} catch (Exception e) {
			// Marks the failure so that the next successful connect triggers the refresh, and
			// broadcasts SERVER_CONNECT_FAIL_MSG when a context exists.
			flag=true;
			result=false;
			cnnectResult=false;
			
			Log.d(TAG, "连接服务器异常...");
			if(mContext != null){
				mContext.sendBroadcast(new Intent("SERVER_CONNECT_FAIL_MSG"));
			}
		}
		return result;
	}
	/**
	 * 启动连接维护线程：空闲时发心跳，断线时重连
	 */
	public void runMainThread(){
		final  Handler mHandler = new Handler(mContext.getMainLooper()){ 

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Sent by the loop once connectcount exceeds 3; it only logs and zeroes the
				// counter, so the loop counts again from 1.
				case 1:
					System.out.println("切换服务器....");
					connectcount = 0;
					break;
				case 0: 
					//判断是否有网络
					if(!StockUtils.isNetWorkConnected(mContext)){
						networkState = false;
					}
					// Any closed, unconnected or half-shut socket clears cnnectResult so the loop
					// reconnects on a later pass.
					if(mSocket!=null
							&&(!mSocket.isConnected()||mSocket.isClosed()
									||mSocket.isInputShutdown()||mSocket.isOutputShutdown())){
						cnnectResult=false;
					}
					break;
				default:
					break;
				}
				
				super.handleMessage(msg);
			}   
		};
		if (socThread == null || !socThread.isAlive()) {
			socThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (ISRUNNING) {
						try {
							long nowtime = new Date().getTime();
							// Idle path: after 25 seconds with no request and a live link a
							// heartbeat is sent; because buildRequest resets perReqTime, the next
							// pass is no longer idle and the loop skips the sleep via continue.
							if (perReqTime != 0&&(nowtime - perReqTime) >= LIVE_TIME) {// 空闲时间
								if (cnnectResult&& networkState) {
									byte[] result = reqBreakHart(0, 0).getAnsBuf();
									short result_code = FormatTransfer.bytesToShort(result, 0, 2);
									Log.d(TAG, "请求_主站____result=" + result_code);
									continue;
								}

							}
							// Each pass asks the main thread to recheck the network and the socket
							// state; the result is seen on later passes, not this one.
							Message msg = Message.obtain();
							msg.what = 0;
							mHandler.sendMessage(msg);
							//尝试连接3次切换路由
							if (!cnnectResult || !networkState) {
								flag = true;
								connectcount++;
								if (connectcount > 3) {
									msg = Message.obtain();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}
								instance.connect();
								Thread.sleep(1000);
							}
							// Catches a socket that dropped while the flags still say connected,
							// so the next pass goes through the reconnect branch.
							if(cnnectResult&& networkState&&(!mSocket.isConnected()||mSocket.isClosed()
									||mSocket.isInputShutdown()||mSocket.isOutputShutdown())){
								cnnectResult = false;
								continue;
							}
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				
			});
			socThread.start();
		}
	}
	/**
	  * @Function: closeServer
	  * @Purpose: 关闭socket接口
	  */
	public synchronized void closeServer() {
		try {
			dos.close();
			dis.close();
			mSocket.close();
		} catch (Exception e) {}
	}
	/**
	 * 
	 * @Function:getReqPack
	 * @Purpose:组请求包接口
	 * @return:byte[]
	 */
	public byte[] getReqPack(int mainID, int assID, byte[] reqBody) {
		ReqHeader head_req = new ReqHeader();
		short len = (short) reqBody.length;
		head_req.setRawLen(len);
		head_req.setPacketLen(len);
		head_req.setVersion(REQ_DEFAULT_VERSION);
		head_req.setCompressed(REQ_DEFALUT_VALUE);
		head_req.setEncrypted((byte) 1);//加密标记
		head_req.setReserved(REQ_DEFALUT_VALUE);
		head_req.setMainID(mainID);
		head_req.setAssisID(assID);
		head_req.setPriority(REQ_DEFALUT_VALUE);
		byte[] head = head_req.getTagReqHeader();
		byte[] packet = new byte[head.length + reqBody.length];
		System.arraycopy(head, 0, packet, 0, head.length);
		System.arraycopy(reqBody, 0, packet, head.length, reqBody.length);
		return packet;
	}

	/**
	 *
	 * @Function:getReqPack2
	 * @Purpose:组请求包接口（不加密）
	 * @return:byte[]
	 */
	public byte[] getReqPack2(int mainID, int assID, byte[] reqBody) {
		ReqHeader head_req = new ReqHeader();
		short len = (short) reqBody.length;
		head_req.setRawLen(len);
		head_req.setPacketLen(len);
		head_req.setVersion(REQ_DEFAULT_VERSION);
		head_req.setCompressed(REQ_DEFALUT_VALUE);
		head_req.setEncrypted(REQ_DEFALUT_VALUE);//加密标记
		head_req.setReserved(REQ_DEFALUT_VALUE);
		head_req.setMainID(mainID);
		head_req.setAssisID(assID);
		head_req.setPriority(REQ_DEFALUT_VALUE);
		byte[] head = head_req.getTagReqHeader();
		byte[] packet = new byte[head.length + reqBody.length];
		System.arraycopy(head, 0, packet, 0, head.length);
		System.arraycopy(reqBody, 0, packet, head.length, reqBody.length);
		return packet;
	}


	/**
	 * Holds the last packet passed to buildRequest.
	 */
	private byte[] datacache;
	private String name;
	/**
	 * Only clears cnnectResult; the maintenance loop does the actual reconnect on its next pass.
	 */
	private void reConReq() {
		cnnectResult = false;
	}

	/**
	  * @Function: buildRequest
	  * @Purpose: 请求服务器
	  * @param lpBuf 请求数据
	  * @return HQResultData 返回参数，未连接时为null
	  */
	public synchronized HQResultData buildRequest(byte[] lpBuf)
	{
		// Set before the connection check, so even a rejected request or heartbeat restarts the 25
		// second idle timer.
		perReqTime = new Date().getTime();
		if(!cnnectResult || !networkState)
			return null;
		
		HQResultData hqRD=new HQResultData();
		this.datacache=lpBuf;
		//连接已断开，需要重新构建连接
		if(mSocket==null||mSocket.isClosed()||!mSocket.isConnected()){
			Log.d(TAG, "断开连接...");
			reConReq();
			return hqRD;
		}
		try {
			//发送数据
			if(!mSocket.isConnected()){
				return hqRD;
			}
			dos.write(lpBuf);
			dos.flush();
			
			byte[] head_b = new byte[37];
			// readFully blocks until all 37 header bytes arrive, throws EOFException if the stream
			// ends first, and throws SocketTimeoutException after the 10 second timeout.
			dis.readFully(head_b, 0, 37);
			//解析返回包头
			ResponseHeader head_ans = new ResponseHeader().Parse(head_b);
			int length = head_ans.getPacketLen();
			head_ans.getRawLen();
			int m_compressFlag = head_ans.getCompressed();
			
			hqRD.setMainID(head_ans.getMainID());
			hqRD.setAssID(head_ans.getAssisID());
			
			// The body must fit this 245880-byte buffer; a negative or larger packet length drops
			// the connection flag instead of reading.
			byte[] tempByte = new byte[245880];
			if (length < 0 || length > tempByte.length) {
				Log.e(TAG, "返回包长度异常: " + length);
				reConReq();
				return hqRD;
			}
			int pos = 0;
			// read may return fewer bytes than asked, so it loops until pos reaches length.
			// Example: length 1000 read as 600 then 400 ends with pos 1000; a length of 0 reads 0
			// and stops at once.
			do {
				int i = dis.read(tempByte, pos, length - pos); 
				if(i==-1)throw new EOFException();
				pos += i;
			} while (pos != length);
			
			// Flag 0 copies the body as is; flag 1 inflates it; any other flag value leaves ansBuf
			// unset.
			if(m_compressFlag == 0){
				hqRD.setAnsBuf(new byte[length]);
				System.arraycopy(tempByte, 0, hqRD.getAnsBuf(), 0, length);
			}else if(m_compressFlag == 1){
				byte[] m_AnsBuffer = new byte[245880];
				int resultLength = 0;
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream(  
						length);
				Inflater decompresser = new Inflater();
				decompresser.setInput(tempByte, 0, pos);
				// Stops when the zlib stream ends, on corrupt data (the output is emptied), when
				// the inflater stalls needing input or a dictionary, or once the output passes
				// 245880 bytes.
				while (!decompresser.finished()) {
					try {
						resultLength = decompresser.inflate(m_AnsBuffer);
						bos.write(m_AnsBuffer, 0, resultLength);
					} catch (DataFormatException e) {
						e.printStackTrace();
						resultLength = 0;
						bos.reset();
						break;
					}
					if (resultLength == 0
							&& (decompresser.needsInput() || decompresser.needsDictionary())) {
						break;
					}
					if (bos.size() > m_AnsBuffer.length) {
						break;
					}
				}
				// Releases the inflater's native memory; the bytes written so far become ansBuf.
				decompresser.end();
				hqRD.setAnsBuf(bos.toByteArray());
			}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "连接超时，重发请求!");
			reConReq();
			e.printStackTrace();
		} catch (Exception e) {
			reConReq();
			e.printStackTrace();
		}
		return hqRD;
	}
	
	/**
	 * Reconnects first if the link looks down, then frames the AES-encrypted JSON behind the
	 * two-byte request code. Example: 32 bytes of ciphertext give a 34-byte body, code in bytes 0
	 * and 1, ciphertext in bytes 2 to 33. If connect fails, buildRequest returns null.
	 */
	private HQResultData buildJSONREQ (int mainID,int assID,short req,String jsonstr){
		if(!cnnectResult || !networkState|| mSocket.isClosed()||!mSocket.isConnected()||mSocket.isInputShutdown()||mSocket.isOutputShutdown()){
			connect();
		}
		 // TradeHelper.AES_PWD is the same value that reqClientVerifyJSON sends to the server as
		 // SECK.
		 byte[] jsonbuf = AESUtil.encrypt(jsonstr, TradeHelper.AES_PWD);
		 byte[] buf = new byte[jsonbuf.length+2];
		int pos = 0;
		 System.arraycopy(FormatTransfer.toLH(req), 0, buf, pos, 2); pos += 2;
		 System.arraycopy(jsonbuf, 0, buf, pos, jsonbuf.length);
		 byte[] result  = getReqPack (mainID, assID, buf);
		 return buildRequest(result);
	}
	/**
	  * @Function: reqMoneyJSON
	  * @Purpose: 资金查询
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqMoneyJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BZ", req.getBZ());
		return buildJSONREQ(mainID, assID, (short) 5063, gson.toJson(map));
	}
	
	/**
	  * @Function: reqHoldingJSON
	  * @Purpose: 当日持仓
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqHoldingJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("GDDM", req.getGDDM());
		map.put("ZQDM", req.getZQDM());
		map.put("BEGN", req.getBEGN());
		map.put("QLEN", req.getQLEN());
		return buildJSONREQ(mainID, assID, (short) 5065, gson.toJson(map));
	}
	
	/**
	  * @Function: reqTradeMaxNumJSON
	  * @Purpose: 可买可卖数量
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqTradeMaxNumJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("MAC", req.getMAC());
		map.put("SEID", req.getSEID());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("ZHLB", req.getZHLB());
		map.put("ZQDM", req.getZQDM());
		map.put("WTJG", req.getWTJG());
		map.put("BSFG", req.getBSFG());
		map.put("GDDM", req.getGDDM());
		map.put("JYSM", req.getJYSM());
		return buildJSONREQ(mainID, assID, (short) 5031, gson.toJson(map));
	}
	
	/**
	  * @Function: reqHisOrderJSON
	  * @Purpose: 历史委托
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqHisOrderJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("ZQDM", req.getZQDM());
		map.put("BEGD", req.getBEGD());
		map.put("ENDD", req.getENDD());
		map.put("BEGN", req.getBEGN());
		map.put("QLEN", req.getQLEN());
		return buildJSONREQ(mainID, assID, (short) 5069, gson.toJson(map));
	}
	
	/**
	  * @Function: reqHisTradeJSON
	  * @Purpose: 历史成交
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqHisTradeJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BEGD", req.getBEGD());
		map.put("ENDD", req.getENDD());
		map.put("BEGN", req.getBEGN());
		map.put("QLEN", req.getQLEN());
		map.put("ZQDM", req.getZQDM());
		return buildJSONREQ(mainID, assID, (short) 5073, gson.toJson(map));
	}
	
	/**
	  * @Function: reqTransferJSON
	  * @Purpose: 银证转账
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqTransferJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("YHDM", req.getYHDM());
		map.put("CZBZ", req.getCZBZ());
		map.put("BEGD", req.getBEGD());
		map.put("ENDD", req.getENDD());
		map.put("BEGN", req.getBEGN());
		map.put("QLEN", req.getQLEN());
		map.put("BZ", req.getBZ());
		map.put("ZJMM", req.getZJMM());
		return buildJSONREQ(mainID, assID, (short) 5095, gson.toJson(map));
	}
	
	
	/**
	  * @Function: reqBillJSON
	  * @Purpose: 对账单
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqBillJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BEGN", req.getBEGN());
		map.put("BEGD", req.getBEGD());
		map.put("ENDD", req.getENDD());
		map.put("QLEN", req.getQLEN());
		map.put("BZ", req.getBZ());
		return buildJSONREQ(mainID, assID, (short) 5079, gson.toJson(map));
	}
	
	/**
	  * @Function: reqCancelHtmlJSON
	  * @Purpose: 最新委托
	  * @return HQResultData 返回参数
	  */
	public HQResultData reqCancelHtmlJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("MAC", req.getMAC());
		map.put("SEID", req.getSEID());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BEGN", req.getBEGN());
		map.put("QLEN", req.getQLEN());
		map.put("WTBH", req.getWTBH());
		map.put("GDDM", req.getGDDM());
		return buildJSONREQ(mainID, assID, (short) 5077, gson.toJson(map));
	}
	
	/**
	  * @Function: reqClientVerifyJSON
	  * @Purpose: 客户端校验接口
	  */
	public HQResultData reqClientVerifyJSON(int mainID, int assID, ClientReq req,PublicKey publicKey) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("MAC", req.getMAC());
		map.put("DISK", req.getDISK());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("ZHLB", req.getZHLB());
		map.put("CVER", req.getCVER());
		map.put("GVER", req.getGVER());
		map.put("SECK",  TradeHelper.AES_PWD);
		HQResultData hqRD = null;
		try {
			byte[] jsonbuf = gson.toJson(map).getBytes();
			byte[] endata = RSAUtils.encryptData(jsonbuf, publicKey);
			byte[] buf = new byte[endata.length + 2]; int pos = 0;
			System.arraycopy(FormatTransfer.toLH((short) 5003), 0, buf, pos, 2); pos += 2;
			System.arraycopy(endata, 0, buf, pos, endata.length);
			byte[] result  =getReqPack (mainID, assID, buf);
			hqRD = buildRequest(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hqRD;
	}
	
	/**
	  * @Function: reqBuySellJSON
	  * @Purpose: 买卖交易
	  * @return Object 返回参数
	  */
	public Object reqBuySellJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("ZQDM", req.getZQDM());
		map.put("WTJG", req.getWTJG());
		map.put("BSFG", req.getBSFG());
		map.put("ZHLB", req.getZHLB());
		map.put("GDDM", req.getGDDM());
		map.put("JYSM", req.getJYSM());
		map.put("JYDW", req.getJYDW());
		map.put("WTSL", req.getWTSL());
		return buildJSONREQ(mainID, assID, (short) 5033, gson.toJson(map));
	}
	
	/**
	  * @Function: reqChangePwdJSON
	  * @Purpose: 修改交易密码
	  * @return Object 返回参数
	  */
	public Object reqChangePwdJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("NEWM", req.getNEWM());
		return buildJSONREQ(mainID, assID, (short) 5005, gson.toJson(map));
	}
	
	/**
	  * @Function: reqZJPWDJSON
	  * @Purpose: 修改资金密码
	  * @return Object 返回参数
	  */
	public Object reqZJPWDJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("ZJMM", req.getZJMM());
		map.put("NEWM", req.getNEWM());
		map.put("BZ", req.getBZ());
		return buildJSONREQ(mainID, assID, (short) 5007, gson.toJson(map));
	}
	
	/**
	  * @Function: reqGetDataJSON
	  * @Purpose: 风险揭示
	  * @return Object 返回参数
	  */
	public Object reqGetDataJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		return buildJSONREQ(mainID, assID, (short) 5001, gson.toJson(map));
	}
	
	/**
	  * @Function: reqTransFundJSON
	  * @Purpose: 资金转账
	  * @return Object 返回参数
	  */
	public Object reqTransFundJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("ZZFX", req.getZZFX());
		map.put("YHDM", req.getYHDM());
		map.put("ZJMM", req.getZJMM());
		map.put("YHMM", req.getYHMM());
		map.put("ZZJE", req.getZZJE());
		map.put("BZ", req.getBZ());
		return buildJSONREQ(mainID, assID, (short) 5091, gson.toJson(map));
	}
	
	/**
	  * @Function: reqAccBalanceJSON
	  * @Purpose: 第三方托管账户查询
	  * @return Object 返回参数
	  */
	public Object reqAccBalanceJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("YHDM", req.getYHDM());
		map.put("ZJMM", req.getZJMM());
		map.put("YHMM", req.getYHMM());
		map.put("BZ", req.getBZ());
		return buildJSONREQ(mainID, assID, (short) 5093, gson.toJson(map));
	}
	
	/**
	  * @Function: reqCancelOrderJSON
	  * @Purpose: 撤单
	  * @return Object 返回参数
	  */
	public Object reqCancelOrderJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BSFG", req.getBSFG());
		map.put("WTBH", req.getWTBH());
		return buildJSONREQ(mainID, assID, (short) 5035, gson.toJson(map));
	}
	
	/**
	  * @Function: reqDayOrderJSON
	  * @Purpose: 当日委托
	  * @return Object 返回参数
	  */
	public Object reqDayOrderJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("CZQR", req.getCZQR());
		map.put("BEGN", req.getBEGN());
		map.put("QLEN", req.getQLEN());
		map.put("ZQDM", req.getZQDM());
		map.put("WTBH", req.getWTBH());
		return buildJSONREQ(mainID, assID, (short) 5067, gson.toJson(map));
	}
	
	/**
	  * @Function: reqDayTradeJSON
	  * @Purpose: 当日成交
	  * @return Object 返回参数
	  */
	public Object reqDayTradeJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("QLEN", req.getQLEN());
		map.put("BEGN", req.getBEGN());
		map.put("ZQDM", req.getZQDM());
		map.put("BSFG", req.getBSFG());
		return buildJSONREQ(mainID, assID, (short) 5071, gson.toJson(map));
	}
	
	/**
	  * @Function: reqShareholderJSON
	  * @Purpose: 股东代码
	  * @return Object 返回参数
	  */
	public Object reqShareholderJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BEGN", req.getBEGN());
		map.put("QLEN", req.getQLEN());
		return buildJSONREQ(mainID, assID, (short) 5061, gson.toJson(map));
	}
	
	/**
	  * @Function: reqBankAccJSON
	  * @Purpose: 银行账户信息
	  * @return Object 返回参数
	  */
	public Object reqBankAccJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BZ", req.getBZ());
		map.put("YHDM", req.getYHDM());
		return buildJSONREQ(mainID, assID, (short) 5097, gson.toJson(map));
	}

	/**
	 * 获取对账单目录和文件名数量
	 */
	public Object reqDOJSON(int mainID, int assID, ClientReq req) {
		Gson gson = new Gson();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("CLTP", req.getCLTP());
		map.put("SEID", req.getSEID());
		map.put("MAC", req.getMAC());
		map.put("YYB", req.getYYB());
		map.put("KHH", req.getKHH());
		map.put("JYMM", req.getJYMM());
		map.put("BEGD", req.getBEGD());
		map.put("ENDD", req.getENDD());
		map.put("QLEN", req.getQLEN());
		map.put("GDDM", req.getGDDM());
		map.put("ZQDM", req.getZQDM());
		map.put("BEGN", req.getBEGN());
		return buildJSONREQ(mainID, assID, (short) 5075, gson.toJson(map));
	}

	/**
	 * 证书下载
	 */
	public Object reqCertJSON(int mainID, int assID) {
		byte[] buf = new byte[46]; int pos = 0;
		System.arraycopy(FormatTransfer.toLH(704), 0, buf, pos, 2); pos += 2;
		System.arraycopy(FormatTransfer.toLH(0), 0, buf, pos, 4); pos += 4;
		// pos moves by the full 40-byte field width, not by the name length, so the field keeps
		// its fixed size.
		System.arraycopy("cacert.pem".getBytes(), 0, buf, pos, "cacert.pem".length()); pos += 40;
		byte[] result  =getReqPack2 (mainID, assID, buf);
		return buildRequest(result);
	}

	/**
	 * 心跳包
	 */
	public HQResultData reqBreakHart(int mainID, int assID) {
		byte[] buf = new byte[4]; int pos = 0;
		System.arraycopy(FormatTransfer.toLH((short) 3002), 0, buf, pos, 2); pos += 2;
		System.arraycopy(FormatTransfer.toLH(0), 0, buf, pos, 2); pos += 2;
		byte[] result  =getReqPack2 (mainID, assID, buf);
		return buildRequest(result);
	}

}
