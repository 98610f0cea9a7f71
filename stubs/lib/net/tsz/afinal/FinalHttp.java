// Stand-in for the afinal library (net.tsz.afinal), written from the app's callers.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;

import android.os.Handler;
import android.os.Looper;

/**
 * HTTP requests run on background threads; their callbacks come on the main thread.
 */
public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Fetches url with GET into the file target (its folder is created), then calls onSuccess with the
	 * file, or onFailure with the HTTP status (0 when there was none).
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					try {
						status = conn.getResponseCode();
						if (status >= 300) {
							throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
						}
						final File file = new File(target);
						File dir = file.getParentFile();
						if (dir != null && !dir.exists()) {
							dir.mkdirs();
						}
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
							}
						} finally {
							out.close();
							in.close();
						}
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(file);
							}
						});
					} finally {
						conn.disconnect();
					}
				} catch (final Exception e) {
					final int errorNo = status >= 300 ? status : 0;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		});
	}
}
