package com.velrodor.servers;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The frames of the app's socket clients (SocClient, TradeSocketClient), little-endian. A request is a 17-byte
 * header (RawLen short, PacketLen short, Version, Compressed, Encrypted, Reserved, MainID int, AssisID int,
 * Priority) and PacketLen body bytes that start with the request code (short). A reply is a 37-byte header
 * (PacketLen int, RawLen int, Version 0x0C, Compressed, Encrypted, Reserved, MainID, AssisID, Priority, request
 * code short, 14 zero bytes) and the body.
 */
final class Frames {
	private static final int REQ_HEADER = 17;
	private static final int REP_HEADER = 37;

	private Frames() {
	}

	/** One request: its code, ids and body (the code's two bytes included). */
	static final class Request {
		final short code;
		final int mainID;
		final int assisID;
		final byte[] body;

		Request(short code, int mainID, int assisID, byte[] body) {
			this.code = code;
			this.mainID = mainID;
			this.assisID = assisID;
			this.body = body;
		}
	}

	/** The next request, or null when the client has closed the stream. */
	static Request read(DataInputStream in) throws IOException {
		byte[] head = new byte[REQ_HEADER];
		try {
			in.readFully(head);
		} catch (EOFException e) {
			return null;
		}
		ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		int packetLen = h.getShort(2) & 0xffff;
		int mainID = h.getInt(8);
		int assisID = h.getInt(12);
		byte[] body = new byte[packetLen];
		in.readFully(body);
		short code = body.length >= 2 ? ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getShort(0) : 0;
		return new Request(code, mainID, assisID, body);
	}

	/** Writes a reply to the request: the header, then the body (rawLength bytes before compression). */
	static void write(OutputStream out, Request request, byte[] body, int rawLength, boolean compressed, boolean encrypted)
			throws IOException {
		ByteBuffer reply = ByteBuffer.allocate(REP_HEADER + body.length).order(ByteOrder.LITTLE_ENDIAN);
		reply.putInt(body.length);
		reply.putInt(rawLength);
		reply.put((byte) 0x0C);
		reply.put((byte) (compressed ? 1 : 0));
		reply.put((byte) (encrypted ? 1 : 0));
		reply.put((byte) 0);
		reply.putInt(request.mainID);
		reply.putInt(request.assisID);
		reply.put((byte) 0);
		reply.putShort(request.code);
		reply.position(REP_HEADER);
		reply.put(body);
		out.write(reply.array());
		out.flush();
	}
}
