/*
 * Sends quote requests to one TCP server and returns each decoded reply. Each public req method
 * builds an ordered JSON map from its arguments, buildJSONREQ puts the request number in front,
 * getReqPack adds the header, and buildRequest writes the packet and reads exactly one reply on
 * the shared connection, reconnecting first if needed. A background thread started by
 * runMainThread watches the network, reconnects and sends a heartbeat after 25 seconds without a
 * request. connect, closeServer and buildRequest all lock the singleton, so a reconnect never
 * interleaves with a request in progress.
 */
package com.velrodor.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.req.FlowsReq;
import com.velrodor.data.req.MultiReq;
import com.velrodor.data.req.ReqHeader;
import com.velrodor.data.response.ResponseHeader;
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.FormatTransfer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Inflater;

/**
 * 行情socket客户端。地址取静态的 host/port（由 StockMainActivity 测速后或 ServerSelectActivity
 * 选择服务器时写入），所有请求共用一条连接，串行收发。
 *
 * <pre>
 * 请求包 = 请求包头(ReqHeader, 17字节) + 包体
 *   包头: RawLen = PacketLen = 包体长度, Version 0x0C, Compressed 0, Encrypted 0, Reserved 0,
 *         MainID, AssisID (应答原样带回), Priority 0
 *   包体: 2字节请求号(小端, FormatTransfer.toLH) + 参数JSON(UTF-8文本, 无参数的请求没有这部分)
 *
 *   请求号  方法                  参数JSON
 *   4      心跳/测速             (无)
 *   4200   reqLChartJSON 分时    {"setcode":int,"code":str}
 *   4201   reqKChartJSON K线     {"setcode":int,"code":str,"ktype":int,"startxh":int,"num":int,"repaire":bool}
 *                                 ktype: 0/1/2/3=5/15/30/60分钟, 4日, 5周, 6月, 7其他分钟周期;
 *                                 startxh: 从最新一根往前数的起始序号; repaire: 是否复权
 *   4202   reqCombJSON 组合行情   {"keys":str,"wantnum":int}
 *   4203   reqMultiJSON 多股排序  {"setdomain":int,"coltype":int,"startxh":int,"wantnum":int,"sorttype":int}
 *   4204   reqTickJSON 分笔       {"setcode":int,"code":str,"startxh":int,"wantnum":int}
 *   4205   reqMultiSimpleJSON    同4203
 *   4206   reqSearchJSON 搜索     {"key":str}   代码/拼音/名称的前缀
 *   4207   reqFlowsJSON 资金流入流出 {"setcode":int,"code":str,"period":int,"offset":int,"num":int,"resrv":int}
 *   4208   reqCombSimpleJSON 组合(简) {"keys":str,"wantnum":int}
 *   4209   reqAreaJSON 板块       {"code":str}  板块代码时返回板块成分股, 个股代码时返回其所属板块
 *   4210   reqDicJSON 证券字典    {"offset":int,"num":int}
 *   4211   reqMultiDdeJSON 多股资金 {"keys":str,"wantnum":int}
 *   4212   reqMetalDicJSON 贵金属字典 {"offset":int,"num":int}
 *   4213   reqTimeJSON 交易时间表  (无)
 *   4225   reqFundFlowJSON(,0) 资金流排行 {"setcode":int,"startxh":int,"num":int,"sorttype":int,"coltype":int,"daytype":int}
 *   4226   reqFundFlowJSON(,1) DDE排行    同4225
 *
 *   keys: 若干条目直接相连, 每条 = 2位setcode + 代码(右补空格到6位), 例如
 *         "010000010039900100399300"; wantnum 为 keys 中的条目数。
 *   setdomain 取 StockHelper.DOMAIN 中的值; sorttype 1降序 2升序。
 *
 * 应答包 = 应答包头(ResponseHeader, 37字节) + 包体(PacketLen字节, Compressed=1时为zlib压缩)
 *   包体(解压后)为UTF-8的JSON文本, 各请求的内容见 DataParse 对应的 parse 方法:
 *   列表类为 {"1":条数,"2":[{"3":..,"4":..},..]}; 4207 为单个对象; 4213 为 {"1":n,"2":md5,"3":[..]};
 *   4202 与 4203 分别按 DataParse.parseCombJSON(,4202)/(,4203) 的键; 心跳(4)的包体为空或任意内容。
 * </pre>
 */
public class SocClient implements Const {
	private static final String TAG = "SocClient";
	/**
	 * Created by the first getInstance call; host, port, name and mContext are static and must be
	 * set before the first connect.
	 */
	private static SocClient instance = null;

	public static Context mContext;
	/**
	 * Read on every connect; while it is null, buildRequest returns null without trying and the
	 * maintenance thread does not reconnect.
	 */
	public static String host;
	public static int port;
	public static String name;
	/** 连接维护线程，为null时由 runMainThread 重新创建 */
	public static Thread socThread = null;
	/** 连接成功后置true，提示首页重新请求交易时间表 */
	public static boolean timeflag = false;

	private static final byte REQ_DEFAULT_VERSION = 0x0C;
	private static final byte REQ_DEFALUT_VALUE = 0x00;
	/**
	 * Upper limit on a reply body's length; a larger or negative value is treated as a corrupt
	 * stream.
	 */
	private static final int MAX_PACKET_LEN = 245880;
	private static final long LIVE_TIME = 25000;// 25秒无请求则发心跳

	private static final short REQ_HEARTBEAT = 4;
	private static final short REQ_LCHART = 4200;
	private static final short REQ_KCHART = 4201;
	private static final short REQ_COMB = 4202;
	private static final short REQ_MULTI = 4203;
	private static final short REQ_TICK = 4204;
	private static final short REQ_MULTI_SIMPLE = 4205;
	private static final short REQ_SEARCH = 4206;
	private static final short REQ_FLOWS = 4207;
	private static final short REQ_COMB_SIMPLE = 4208;
	private static final short REQ_AREA = 4209;
	private static final short REQ_DIC = 4210;
	private static final short REQ_MULTI_DDE = 4211;
	private static final short REQ_METAL_DIC = 4212;
	private static final short REQ_TIME = 4213;
	private static final short REQ_FUND_FLOW = 4225;
	private static final short REQ_DDE = 4226;

	/**
	 * Volatile because isBroken reads it on the maintenance thread without holding the lock.
	 */
	private volatile Socket mSocket = null;
	private DataOutputStream dos;
	private DataInputStream dis;
	/**
	 * True between a successful connect and the next failure, and copied into
	 * StockHelper.CONNECT_RESULT.
	 */
	private volatile boolean cnnectResult = false;
	private volatile boolean flag = false;// 上次连接失败，重连成功后刷新界面
	/**
	 * Time of the last send; the heartbeat fires once 25 seconds pass without another.
	 */
	private volatile long perReqTime;

	public static synchronized SocClient getInstance() {
		if (instance == null) {
			instance = new SocClient();
		}
		return instance;
	}

	/**
	 * 连接行情服务器(host:port)
	 */
	public synchronized boolean connect() {
		// Drops any previous socket first, so calling connect on a live link replaces that link.
		closeServer();
		try {
			mSocket = new Socket();
			mSocket.setReuseAddress(true);
			mSocket.setTcpNoDelay(true);
			// Reads block for at most 10 seconds; a timeout reaches buildRequest as an exception
			// and forces a reconnect.
			mSocket.setSoTimeout(10000);
			// Linger 0 makes close discard unsent data and reset the connection instead of
			// waiting.
			mSocket.setSoLinger(true, 0);
			mSocket.setPerformancePreferences(3, 2, 1);
			mSocket.connect(new InetSocketAddress(host, port), 5000);
			dos = SocketIO.getOutput(mSocket);
			dis = SocketIO.getInput(mSocket);
			cnnectResult = true;
			// Idle time counts from the connect, so a heartbeat is not sent straight away.
			perReqTime = System.currentTimeMillis();
			timeflag = true;
			Log.d(TAG, "行情服务器 " + name + " 连接成功");
			// Only after an earlier failure: a StockRunnable carrying StockHelper.mHandler and the
			// REFESH_VIEW tag runs on its own thread.
			if (flag) {
				flag = false;
				Log.d(TAG, "重连成功, 请求刷新界面...");
				StockRunnable runnable = new StockRunnable();
				runnable.setmHandler(StockHelper.mHandler);
				runnable.setReqtag(StockHelper.REFESH_VIEW);
				new Thread(runnable).start();
			}
		} catch (Exception e) {
			Log.d(TAG, "连接行情服务器异常: " + host + ":" + port);
			flag = true;
			cnnectResult = false;
			closeServer();
		}
		StockHelper.CONNECT_RESULT = cnnectResult;
		return cnnectResult;
	}

	/**
	 * 启动连接维护线程：断线或断网后重连，空闲时发心跳。
	 * StockHelper.ISRUNNING 为false或 socThread 被置空/替换后线程结束。
	 */
	public void runMainThread() {
		// Only one maintenance thread runs; a second call does nothing until socThread is cleared.
		if (socThread != null) {
			return;
		}
		socThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The identity check lets a caller stop this thread by clearing socThread or
				// replacing it with another thread.
				while (StockHelper.ISRUNNING && socThread == Thread.currentThread()) {
					try {
						// With no network, the link is marked down once and the thread polls every
						// second without touching the socket; flag makes the later reconnect
						// request a refresh.
						if (mContext != null && !StockUtils.isNetWorkConnected(mContext)) {
							if (cnnectResult) {
								cnnectResult = false;
								flag = true;
								StockHelper.CONNECT_RESULT = false;
							}
							Thread.sleep(1000);
							continue;
						}
						// Reconnects at most once a second; while host is null the thread only
						// waits.
						if (!cnnectResult || isBroken()) {
							if (host != null) {
								connect();
							}
							Thread.sleep(1000);
							continue;
						}
						if (System.currentTimeMillis() - perReqTime >= LIVE_TIME) {
							// assID is a random number from 1000 to 9999. The heartbeat goes
							// through buildRequest, so a failed heartbeat also triggers a
							// reconnect.
							HQResultData result = reqBreakHart(DataUtils.getConstCount(), (int) (Math.random() * 9000 + 1000));
							Log.d(TAG, "心跳 " + (result != null && result.getAnsBuf() != null ? "ok" : "失败"));
						}
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A thread that was replaced leaves the socket to the thread that replaced it; the
				// socket is closed only when socThread is cleared or ISRUNNING turns false.
				if (socThread == null || !StockHelper.ISRUNNING) {
					closeServer();
				}
			}
		});
		socThread.start();
	}

	private boolean isBroken() {
		return mSocket == null || !mSocket.isConnected() || mSocket.isClosed()
				|| mSocket.isInputShutdown() || mSocket.isOutputShutdown();
	}

	/**
	 * 关闭连接
	 */
	public synchronized void closeServer() {
		// Each close has its own try so one failure doesn't skip the rest; the fields are then
		// nulled so isBroken reports the link as broken.
		try {
			if (dos != null) {
				dos.close();
			}
		} catch (Exception e) {
		}
		try {
			if (dis != null) {
				dis.close();
			}
		} catch (Exception e) {
		}
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (Exception e) {
		}
		dos = null;
		dis = null;
		mSocket = null;
	}

	/**
	 * 组请求包：请求包头 + 包体
	 */
	public byte[] getReqPack(int mainID, int assID, byte[] reqBody) {
		ReqHeader head_req = new ReqHeader();
		// The length is stored as a short in both length fields, so a body must stay under 32768
		// bytes; the request is neither compressed nor encrypted, so RawLen equals PacketLen.
		short len = (short) reqBody.length;
		head_req.setRawLen(len);
		head_req.setPacketLen(len);
		head_req.setVersion(REQ_DEFAULT_VERSION);
		head_req.setCompressed(REQ_DEFALUT_VALUE);
		head_req.setEncrypted(REQ_DEFALUT_VALUE);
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
	 * 发送请求包并读取应答。未连接且重连失败时返回null；收发出错时返回ansBuf为null的结果，
	 * 并断开连接等待重连。
	 */
	public synchronized HQResultData buildRequest(byte[] lpBuf) {
		// Reconnects inline when the link is down. null is returned only when there is no host or
		// that connect fails; I/O errors instead give a result whose ansBuf is null.
		if (!cnnectResult || isBroken()) {
			if (host == null || !connect()) {
				return null;
			}
		}
		// Set before sending, so the heartbeat timer counts this request as activity.
		perReqTime = System.currentTimeMillis();
		HQResultData hqRD = new HQResultData();
		try {
			dos.write(lpBuf);
			dos.flush();

			byte[] head_b = new byte[ResponseHeader.LENGTH];
			// readFully blocks until the whole header arrives, the socket times out, or the
			// connection closes.
			dis.readFully(head_b);
			ResponseHeader head_ans = new ResponseHeader().Parse(head_b);
			hqRD.setMainID(head_ans.getMainID());
			hqRD.setAssID(head_ans.getAssisID());

			int length = head_ans.getPacketLen();
			// A bad length means the stream is out of step, so the link is dropped; the result
			// keeps the IDs but has no body.
			if (length < 0 || length > MAX_PACKET_LEN) {
				Log.e(TAG, "返回包长度异常: " + length);
				reConReq();
				return hqRD;
			}
			byte[] body = new byte[length];
			dis.readFully(body);

			if (head_ans.getCompressed() == 1) {
				Inflater inflater = new Inflater();
				inflater.setInput(body);
				// The starting capacity is only a hint; the buffer grows if the inflated data is
				// longer than RawLen.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(head_ans.getRawLen(), length));
				byte[] buf = new byte[8192];
				while (!inflater.finished()) {
					int n = inflater.inflate(buf);
					// No output while the inflater needs more input or a dictionary means the data
					// cannot go further; breaking stops an endless loop and keeps what was already
					// inflated.
					if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
						break;
					}
					bos.write(buf, 0, n);
				}
				inflater.end();
				hqRD.setAnsBuf(bos.toByteArray());
			} else {
				hqRD.setAnsBuf(body);
			}
		} catch (Exception e) {
			// Any write, read, timeout or inflate error closes the link, so the next request or
			// the maintenance thread reconnects; the IDs may already be set on the returned
			// result.
			Log.e(TAG, "行情请求异常, 断开重连: " + e);
			reConReq();
		}
		return hqRD;
	}

	private void reConReq() {
		cnnectResult = false;
		// flag makes the next successful connect request a view refresh.
		flag = true;
		StockHelper.CONNECT_RESULT = false;
		closeServer();
	}

	/**
	 * 请求号 + 参数JSON 组成包体并发送
	 */
	private HQResultData buildJSONREQ(int mainID, int assID, short req, Map<String, Object> params) {
		// LinkedHashMap keeps the key order in the JSON. With null params the body is only the
		// 2-byte request number, so a heartbeat packet is the header plus 2 bytes.
		byte[] json = params == null ? new byte[0] : new Gson().toJson(params).getBytes(java.nio.charset.Charset.forName("UTF-8"));
		byte[] buf = new byte[json.length + 2];
		// The request number is written low byte first: 4200 (0x1068) becomes the bytes 0x68,
		// 0x10.
		System.arraycopy(FormatTransfer.toLH(req), 0, buf, 0, 2);
		System.arraycopy(json, 0, buf, 2, json.length);
		return buildRequest(getReqPack(mainID, assID, buf));
	}

	private static int toSetcode(String setcode) {
		// Surrounding spaces are trimmed, so " 1" becomes 1; a non-numeric value throws
		// NumberFormatException before anything is sent.
		return Integer.parseInt(setcode.trim());
	}

	/**
	 * Shared by the full and simple multi-stock requests, 4203 and 4205.
	 */
	private static Map<String, Object> multiParams(MultiReq req) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("setdomain", req.getSetdomain());
		map.put("coltype", req.getColtype());
		map.put("startxh", req.getStartxh());
		map.put("wantnum", req.getWantnum());
		map.put("sorttype", req.getSorttype());
		return map;
	}

	/**
	 * wantnum should equal the number of entries packed into keys.
	 */
	private static Map<String, Object> keysParams(String keys, short wantnum) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("keys", keys);
		map.put("wantnum", wantnum);
		return map;
	}

	/**
	 * Only offset and num are sent; shared by the security and precious-metal dictionary requests.
	 */
	private static Map<String, Object> dicParams(FlowsReq req) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("offset", req.getOffset());
		map.put("num", req.getNum());
		return map;
	}

	/**
	 * 心跳
	 */
	public HQResultData reqBreakHart(int mainID, int assID) {
		return buildJSONREQ(mainID, assID, REQ_HEARTBEAT, null);
	}

	/**
	 * 分时走势
	 */
	public HQResultData reqLChartJSON(int mainID, int assID, String code, String setcode) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("setcode", toSetcode(setcode));
		map.put("code", code);
		return buildJSONREQ(mainID, assID, REQ_LCHART, map);
	}

	/**
	 * K线
	 */
	public HQResultData reqKChartJSON(int mainID, int assID, String code, String setcode, short ktype,
			short startxh, short num, boolean repaire) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// setcode arrives here as a string and is parsed, while reqTickJSON takes it as a short.
		map.put("setcode", toSetcode(setcode));
		map.put("code", code);
		map.put("ktype", ktype);
		map.put("startxh", startxh);
		map.put("num", num);
		map.put("repaire", repaire);
		return buildJSONREQ(mainID, assID, REQ_KCHART, map);
	}

	/**
	 * 组合行情（个股详细行情、五档）
	 */
	public HQResultData reqCombJSON(int mainID, int assID, String keys, short wantnum) {
		return buildJSONREQ(mainID, assID, REQ_COMB, keysParams(keys, wantnum));
	}

	/**
	 * 分笔成交
	 */
	public HQResultData reqTickJSON(int mainID, int assID, short setcode, String code, short startxh, short wantnum) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("setcode", setcode);
		map.put("code", code);
		map.put("startxh", startxh);
		map.put("wantnum", wantnum);
		return buildJSONREQ(mainID, assID, REQ_TICK, map);
	}

	/**
	 * 多股排序（完整行情）
	 */
	public HQResultData reqMultiJSON(int mainID, int assID, MultiReq req) {
		return buildJSONREQ(mainID, assID, REQ_MULTI, multiParams(req));
	}

	/**
	 * 多股排序（简要行情）
	 */
	public HQResultData reqMultiSimpleJSON(int mainID, int assID, MultiReq req) {
		return buildJSONREQ(mainID, assID, REQ_MULTI_SIMPLE, multiParams(req));
	}

	/**
	 * 代码搜索
	 */
	public HQResultData reqSearchJSON(int mainID, int assID, String key) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("key", key);
		return buildJSONREQ(mainID, assID, REQ_SEARCH, map);
	}

	/**
	 * 资金流入流出
	 */
	public HQResultData reqFlowsJSON(int mainID, int assID, FlowsReq req) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("setcode", req.getSetcode());
		map.put("code", req.getCode());
		map.put("period", req.getPeriod());
		map.put("offset", req.getOffset());
		map.put("num", req.getNum());
		map.put("resrv", req.getResrv());
		return buildJSONREQ(mainID, assID, REQ_FLOWS, map);
	}

	/**
	 * 组合行情（简要）
	 */
	public HQResultData reqCombSimpleJSON(int mainID, int assID, String keys, short wantnum) {
		return buildJSONREQ(mainID, assID, REQ_COMB_SIMPLE, keysParams(keys, wantnum));
	}

	/**
	 * 板块：板块代码返回成分股，个股代码返回所属板块
	 */
	public HQResultData reqAreaJSON(int mainID, int assID, String code) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("code", code);
		return buildJSONREQ(mainID, assID, REQ_AREA, map);
	}

	/**
	 * 证券字典（分页）
	 */
	public HQResultData reqDicJSON(int mainID, int assID, FlowsReq req) {
		return buildJSONREQ(mainID, assID, REQ_DIC, dicParams(req));
	}

	/**
	 * 贵金属字典（分页）
	 */
	public HQResultData reqMetalDicJSON(int mainID, int assID, FlowsReq req) {
		return buildJSONREQ(mainID, assID, REQ_METAL_DIC, dicParams(req));
	}

	/**
	 * 资金流排行(type 0) / DDE排行(type 1)；FlowsReq.req 已设置时以它为请求号
	 */
	public HQResultData reqFundFlowJSON(int mainID, int assID, FlowsReq req, int type) {
		// A non-zero req in FlowsReq overrides type; otherwise type 0 picks 4225 and any other
		// type picks 4226.
		short code = req.getReq() != 0 ? (short) req.getReq() : (type == 0 ? REQ_FUND_FLOW : REQ_DDE);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("setcode", req.getSetcode());
		map.put("startxh", req.getStartxh());
		map.put("num", req.getNum());
		map.put("sorttype", req.getSorttype());
		map.put("coltype", req.getColtype());
		map.put("daytype", req.getDaytype());
		return buildJSONREQ(mainID, assID, code, map);
	}

	/**
	 * 多股资金流(DDE)
	 */
	public HQResultData reqMultiDdeJSON(int mainID, int assID, String keys, short wantnum) {
		return buildJSONREQ(mainID, assID, REQ_MULTI_DDE, keysParams(keys, wantnum));
	}

	/**
	 * 各市场交易时间表
	 */
	public HQResultData reqTimeJSON(int mainID, int assID) {
		// Sent with no parameters, the same as the heartbeat.
		return buildJSONREQ(mainID, assID, REQ_TIME, null);
	}
}
