/*
 * Wraps a socket's raw streams in buffered Data streams so callers can read and write binary
 * values. Each call builds a new wrapper, so a caller should hold one wrapper per direction for
 * each socket.
 */
package com.velrodor.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * socket输入输出流的获取
 */
public class SocketIO {

	/**
	 * 获取socket的输出流（带缓冲，写完需flush）
	 */
	public static DataOutputStream getOutput(Socket socket) throws IOException {
		// Bytes stay in the buffer until flush() is called, so a request is not sent on the socket
		// before that.
		return new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * 获取socket的输入流
	 */
	public static DataInputStream getInput(Socket socket) throws IOException {
		// The buffer may read past the current message, so a second input wrapper on the same
		// socket could miss bytes already buffered here.
		return new DataInputStream(new BufferedInputStream(socket.getInputStream()));
	}
}
