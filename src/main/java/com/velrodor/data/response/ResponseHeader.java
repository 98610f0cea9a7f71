package com.velrodor.data.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 应答包头，行情(SocClient)与交易(TradeSocketClient)共用。
 *
 * <pre>
 * 字节布局（共 37 字节，多字节数值均为小端序）：
 *  偏移  长度  字段
 *   0     4    PacketLen  紧跟包头的包体字节数(int)
 *   4     4    RawLen     包体解压后的长度(int)；未压缩时等于PacketLen
 *   8     1    Version    协议版本，0x0C
 *   9     1    Compressed 包体是否zlib(deflate)压缩，0/1
 *  10     1    Encrypted  包体是否加密，0/1
 *  11     1    Reserved   保留，0
 *  12     4    MainID     请求包头中的MainID
 *  16     4    AssisID    请求包头中的AssisID
 *  20     1    Priority   优先级，0
 *  21     2    ReqCode    所应答的请求号(short)，即请求包体的前2字节
 *  23    14    保留，全0
 * </pre>
 */
public class ResponseHeader {
	public static final int LENGTH = 37;

	private int packetLen;
	private int rawLen;
	private int compressed;
	private int mainID;
	private int assisID;

	/**
	 * 解析37字节的应答包头；不足37字节时缺少的部分按0处理
	 */
	public ResponseHeader Parse(byte[] head) {
		byte[] data = new byte[LENGTH];
		if (head != null) {
			System.arraycopy(head, 0, data, 0, Math.min(head.length, LENGTH));
		}
		ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		packetLen = buf.getInt(0);
		rawLen = buf.getInt(4);
		compressed = buf.get(9);
		mainID = buf.getInt(12);
		assisID = buf.getInt(16);
		return this;
	}

	public int getPacketLen() {
		return packetLen;
	}

	public int getRawLen() {
		return rawLen;
	}

	public int getCompressed() {
		return compressed;
	}

	public int getMainID() {
		return mainID;
	}

	public int getAssisID() {
		return assisID;
	}
}
