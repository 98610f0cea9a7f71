/*
 * Adds a blocking image download to the inherited TimeTools date helpers: it opens an HTTP
 * connection, decodes the reply into a Bitmap and returns null on any failure.
 */
package com.velrodor.FamousInvestor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrodor.InvestAdvisor.TimeTools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 日期与字符串互转（沿用 TimeTools 的 dateToString / stringToSqlDate），以及按地址取网络图片。
 */
public class DateAndStringFactory extends TimeTools {

	/**
	 * 同步下载图片（会阻塞调用线程）；失败返回 null。
	 */
	public static Bitmap getUrlImage(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 6000 ms, so a stalled host makes the call give up with null after
			// about six seconds per phase.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, so null can also
			// mean a reply that arrived but was not a picture.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
}
