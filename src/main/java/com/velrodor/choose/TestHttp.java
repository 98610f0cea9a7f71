/*
 * Command-line check that sends one GET to a stock-pool test host and prints the response body.
 * The host comes from the velrodor.stockpool.test.host system property, with a built-in default,
 * while the path and query are fixed.
 */
package com.velrodor.choose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TestHttp {

	public static void main(String[] args) {
		String url_str = "http://" + System.getProperty("velrodor.stockpool.test.host", "203.0.113.14:8081") + "/getTodayData?gscode=ZTJB&ymd=20140925";
		try {
			URL url = new URL(url_str);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.connect();
			// 404 and 500 each print their own message and then also the non-200 one.
			// HttpURLConnection.getInputStream throws IOException for such error codes, so the run
			// ends in the catch.
			int code = urlConn.getResponseCode();
			if (code == 404) {
				System.out.println("\u7481\u3088\u7609\u93c3\u72b3\u6665\u951b\u5c7e\u58d8\u6d93\u5d85\u57cc\u59dd\u3086\ue0bc\u7481\u3088\u7609\u9428\u52ea\u7d30\u7487\u6fc5\u4fca\u93ad\ue224\u7d12");
			}
			if (code == 500) {
				System.out.println("\u7481\u3088\u7609\u93c8\u5d85\u59df\u9363\u3125\u5f42\u9422\u71b7\u5534\u95ae\u3129\u654a\u7487\ue224\u7d12");
			}
			if (code != 200) {
				System.out.println("\u9359\u6220\u6553\u934f\u8dfa\u7560\u95bf\u6b12\ue1e4\u951b\u5c83\ue17b\u7487\u4f79\u6e47\u9354\u2033\u6ad2\u6769\u65bf\u6d16 " + code);
			}
			InputStream in = urlConn.getInputStream();
			// Read until the end of the stream so the whole body is collected.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			byte[] response = bos.toByteArray();
			in.close();
			// toByteArray never returns null, so only the zero-length case prints here; the bytes
			// are then decoded as UTF-8 even when empty.
			if (response == null || response.length == 0) {
				System.out.println("\u7481\u3088\u7609\u93c3\u72b3\u6665\u951b\u5c7e\u58d8\u6d93\u5d85\u57cc\u59dd\u3086\ue0bc\u7481\u3088\u7609\u9428\u52ea\u7d30\u7487\u6fc5\u4fca\u93ad\ue224\u7d12");
			}
			String str  = new String(response,"UTF-8");
			System.out.println(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
