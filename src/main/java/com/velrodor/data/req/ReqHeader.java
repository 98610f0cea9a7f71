/*
 * Builds the 17-byte little-endian header that precedes each request body. Callers set each field
 * through its setter and then call getTagReqHeader, which writes the fields in the documented
 * order. Any field that is never set is written as 0.
 */
package com.velrodor.data.req;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 请求包头，行情(SocClient)与交易(TradeSocketClient)共用。
 *
 * <pre>
 * 字节布局（共 17 字节，多字节数值均为小端序）：
 *  偏移  长度  字段
 *   0     2    RawLen     包体原始长度(short)
 *   2     2    PacketLen  包体实际发送长度(short)，紧跟包头的字节数
 *   4     1    Version    协议版本，当前 0x0C
 *   5     1    Compressed 包体是否zlib压缩，0/1
 *   6     1    Encrypted  包体是否加密，0/1
 *   7     1    Reserved   保留，0
 *   8     4    MainID     主ID(int)，应答包头原样带回
 *  12     4    AssisID    辅ID(int)，应答包头原样带回
 *  16     1    Priority   优先级，0
 * </pre>
 */
public class ReqHeader {
	/**
	 * Must equal the sum of the field sizes: 2+2+1+1+1+1+4+4+1 = 17. A larger value would leave
	 * trailing zero bytes, and a smaller one makes a put throw BufferOverflowException.
	 */
	public static final int LENGTH = 17;

	/**
	 * A short, so this header cannot describe a body longer than 32767 bytes.
	 */
	private short rawLen;
	private short packetLen;
	private byte version;
	private byte compressed;
	private byte encrypted;
	private byte reserved;
	private int mainID;
	private int assisID;
	private byte priority;

	public void setRawLen(short rawLen) {
		this.rawLen = rawLen;
	}

	public void setPacketLen(short packetLen) {
		this.packetLen = packetLen;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public void setCompressed(byte compressed) {
		this.compressed = compressed;
	}

	public void setEncrypted(byte encrypted) {
		this.encrypted = encrypted;
	}

	public void setReserved(byte reserved) {
		this.reserved = reserved;
	}

	public void setMainID(int mainID) {
		this.mainID = mainID;
	}

	public void setAssisID(int assisID) {
		this.assisID = assisID;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	/**
	 * 按上述布局输出包头字节
	 */
	public byte[] getTagReqHeader() {
		// Little-endian order writes the low byte first, so rawLen 300 (0x012C) goes out as 2C 01.
		ByteBuffer buf = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		buf.putShort(rawLen);
		buf.putShort(packetLen);
		buf.put(version);
		buf.put(compressed);
		buf.put(encrypted);
		buf.put(reserved);
		buf.putInt(mainID);
		buf.putInt(assisID);
		buf.put(priority);
		// Returns the buffer's backing array, which is exactly LENGTH bytes and completely filled
		// by the puts above.
		return buf.array();
	}
}
