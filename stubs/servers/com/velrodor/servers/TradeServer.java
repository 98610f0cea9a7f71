package com.velrodor.servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The securities-trading stand-in: a socket on Servers.address() port velrodor.trade.port (7708, the port of the
 * dealer "trade.market-app.example:7708") that speaks TradeSocketClient's protocol.
 *
 * <pre>
 * request  = ReqHeader (17 bytes, little-endian: rawLen short, packetLen short, version, compressed, encrypted,
 *            reserved, mainID int, assisID int, priority) + body of packetLen bytes; body = code (short LE) + data
 *   704   certificate: 4 zero bytes + file name in a 40-byte field ("cacert.pem"); reply = the PEM text of an
 *         X.509 certificate holding this server's RSA public key (2048 bits, made at start)
 *   3002  heartbeat: reply = the code (short LE) + 2 zero bytes
 *   5003  login: data = RSA/ECB/PKCS1 (certificate key) of the JSON; its SECK is the AES key of the replies and
 *         of the connection's later requests
 *   other data = AES/ECB/PKCS5(JSON as GB2312, key SECK); the reply is the AES of the reply JSON (TradeAccounts)
 * reply    = ResponseHeader (37 bytes: packetLen int, rawLen int, version, compressed 0, encrypted, reserved,
 *            mainID, assisID, priority, request code short, 14 zero bytes) + body
 * </pre>
 */
public final class TradeServer {
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final Gson GSON = new Gson();

	private static KeyPair keys;
	private static String certificate;

	private TradeServer() {
	}

	public static synchronized void start() throws IOException {
		if (keys != null) {
			return;
		}
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keys = generator.generateKeyPair();
			certificate = pem(selfSigned(keys, "trade.market-app.example"));
		} catch (GeneralSecurityException e) {
			throw new IOException("trade server keys", e);
		}
		final ServerSocket server = new ServerSocket(Integer.getInteger("velrodor.trade.port", 7708), 50,
				InetAddress.getByName(Servers.address()));
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					Thread connection = new Thread(() -> serve(socket), "trade-stand-in");
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "trade-stand-in-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** One connection: requests answered one by one, in order. */
	private static void serve(Socket socket) {
		String key = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				Frames.Request frame = Frames.read(in);
				if (frame == null) {
					return;
				}
				byte[] body = frame.body;
				int length = body.length;
				short code = frame.code;
				byte[] data = new byte[Math.max(0, length - 2)];
				System.arraycopy(body, Math.min(2, length), data, 0, data.length);

				byte[] reply;
				boolean encrypted = false;
				if (code == 704) {
					String file = new String(data, 4, Math.min(40, Math.max(0, data.length - 4)), StandardCharsets.US_ASCII)
							.trim();
					reply = "cacert.pem".equals(file) ? certificate.getBytes(StandardCharsets.US_ASCII) : new byte[0];
				} else if (code == 3002) {
					reply = new byte[] { body[0], body[1], 0, 0 };
				} else if (code == 5003) {
					JsonObject request = null;
					try {
						request = JsonParser.parseString(new String(rsaDecrypt(data), StandardCharsets.UTF_8)).getAsJsonObject();
					} catch (GeneralSecurityException | RuntimeException e) {
						// sealed with another certificate (one kept from an earlier start) or not JSON
					}
					if (request == null || Json.string(request, "SECK").isEmpty()) {
						reply = GSON.toJson(TradeAccounts.error("-1", "证书不符，请重新下载证书")).getBytes(GB2312);
					} else {
						key = Json.string(request, "SECK");
						reply = aes(Cipher.ENCRYPT_MODE, key, GSON.toJson(TradeAccounts.login(request, key)).getBytes(GB2312));
						encrypted = true;
					}
				} else {
					String[] used = { key };
					JsonObject request = decrypt(data, used);
					if (request == null) {
						// No key of this connection or of a session opens it: a plain error, which the client
						// cannot decrypt and so treats as a lost session (log in again).
						reply = GSON.toJson(TradeAccounts.error("-88", "会话已失效，请重新登录")).getBytes(GB2312);
					} else {
						key = used[0];
						JsonObject answer;
						try {
							answer = TradeAccounts.answer(code, request);
						} catch (RuntimeException e) {
							answer = TradeAccounts.error("-1", "请求有误：" + e.getMessage());
						}
						reply = aes(Cipher.ENCRYPT_MODE, key, GSON.toJson(answer).getBytes(GB2312));
						encrypted = true;
					}
				}
				Frames.write(out, frame, reply, reply.length, false, encrypted);
			}
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			// the connection ends; the client reconnects
		}
	}

	/** Opens an AES request with the connection's key, else with the key of a live session (after a reconnect). */
	private static JsonObject decrypt(byte[] data, String[] key) {
		java.util.List<String> tried = new java.util.ArrayList<String>();
		if (key[0] != null) {
			tried.add(key[0]);
		}
		tried.addAll(TradeAccounts.sessionKeys());
		for (String candidate : tried) {
			try {
				String json = new String(aes(Cipher.DECRYPT_MODE, candidate, data), GB2312);
				JsonObject request = JsonParser.parseString(json).getAsJsonObject();
				key[0] = candidate;
				return request;
			} catch (GeneralSecurityException | RuntimeException e) {
				// not this key
			}
		}
		return null;
	}

	private static byte[] aes(int mode, String key, byte[] data) throws GeneralSecurityException {
		if (key == null) {
			throw new GeneralSecurityException("no key");
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
		return cipher.doFinal(data);
	}

	private static byte[] rsaDecrypt(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		return cipher.doFinal(data);
	}

	private static String pem(byte[] der) {
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
				+ "\n-----END CERTIFICATE-----\n";
	}

	/** A self-signed X.509 v1 certificate (DER) for the key pair, SHA256withRSA, valid ten years from now. */
	private static byte[] selfSigned(KeyPair pair, String name) throws GeneralSecurityException {
		byte[] algorithm = der(0x30, der(0x06, new byte[] { 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11 }),
				new byte[] { 0x05, 0x00 });
		byte[] subject = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] { 0x55, 0x04, 0x03 }),
				der(0x0C, name.getBytes(StandardCharsets.UTF_8)))));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
				der(0x17, utc.format(new Date(now + 3650L * 86400000L)).getBytes(StandardCharsets.US_ASCII)));
		byte[] tbs = der(0x30, der(0x02, BigInteger.valueOf(now).toByteArray()), algorithm, subject, validity, subject,
				pair.getPublic().getEncoded());
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(pair.getPrivate());
		signer.update(tbs);
		byte[] signature = signer.sign();
		byte[] bits = new byte[signature.length + 1];
		System.arraycopy(signature, 0, bits, 1, signature.length);
		return der(0x30, tbs, algorithm, der(0x03, bits));
	}

	/** One DER element: tag, length, and the parts as its content. */
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			content.write(part, 0, part.length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = content.size();
		if (length < 0x80) {
			out.write(length);
		} else if (length < 0x100) {
			out.write(0x81);
			out.write(length);
		} else {
			out.write(0x82);
			out.write(length >> 8);
			out.write(length);
		}
		byte[] bytes = content.toByteArray();
		out.write(bytes, 0, bytes.length);
		return out.toByteArray();
	}
}
