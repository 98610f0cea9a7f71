/*
 * Loads a network image into an ImageView in three stages. It checks a soft-reference memory cache
 * on the caller's thread, then decodes a file from the app cache directory on a three-thread pool,
 * and finally hands the URL to the first registered downloader that accepts it. Every background
 * result goes through deliver, which caches the bitmap and posts it to the main thread.
 * mPendingViews records the URL each view last asked for, so a late result for a reused view is
 * dropped instead of replacing the newer image.
 */
package com.velrodor.butler.urlimageviewhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先查内存缓存(软引用)，再查磁盘缓存，最后下载。
 * 图片下载后写入应用缓存目录，解码后放进内存缓存并显示在 ImageView 上。
 */
public final class UrlImageViewHelper implements Constants {

	private static final SoftReferenceHashTable<String, Bitmap> mMemoryCache = new SoftReferenceHashTable<String, Bitmap>();
	/** 每个 ImageView 当前要显示的地址，列表复用行时以最后一次设置为准 */
	private static final WeakHashMap<ImageView, String> mPendingViews = new WeakHashMap<ImageView, String>();
	/**
	 * Searched in insertion order, and the first downloader whose canDownloadUrl accepts the URL
	 * is used; the static block registers only the HTTP one.
	 */
	private static final ArrayList<UrlDownloader> mDownloaders = new ArrayList<UrlDownloader>();
	/**
	 * Shared by disk decodes and HTTP downloads, so at most three of these run at once and the
	 * rest wait in the queue.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private static Handler mHandler;

	static {
		mDownloaders.add(new HttpUrlDownloader());
	}

	private UrlImageViewHelper() {
	}

	public static void setUrlDrawable(ImageView imageView, String url) {
		setUrlDrawable(imageView, url, 0, null);
	}

	public static void setUrlDrawable(ImageView imageView, String url, int defaultResource) {
		setUrlDrawable(imageView, url, defaultResource, null);
	}

	public static void setUrlDrawable(ImageView imageView, String url, UrlImageViewCallback callback) {
		setUrlDrawable(imageView, url, 0, callback);
	}

	public static void setUrlDrawable(final ImageView imageView, final String url, final int defaultResource,
			final UrlImageViewCallback callback) {
		if (imageView == null)
			return;
		// A blank URL clears any pending load for this view, so an earlier request still in flight
		// can't later replace the default image; the callback gets no bitmap and fromCache false.
		if (url == null || url.trim().length() == 0) {
			mPendingViews.remove(imageView);
			showDefault(imageView, defaultResource);
			if (callback != null)
				callback.onLoaded(imageView, null, url, false);
			return;
		}

		// On a memory hit the image is shown at once on the caller's thread with fromCache true;
		// removing the pending entry makes any older load for this view drop its result in
		// deliver.
		Bitmap cached = mMemoryCache.get(url);
		if (cached != null) {
			mPendingViews.remove(imageView);
			imageView.setImageBitmap(cached);
			if (callback != null)
				callback.onLoaded(imageView, cached, url, true);
			return;
		}

		// The default image shows immediately so a reused view does not keep its previous picture
		// while loading; the put records this URL as the one deliver must match.
		showDefault(imageView, defaultResource);
		mPendingViews.put(imageView, url);

		final Context context = imageView.getContext().getApplicationContext() != null
				? imageView.getContext().getApplicationContext() : imageView.getContext();
		// The name comes from the URL's hash and length, so repeating the same URL finds the same
		// file on disk.
		final String filename = getFilenameForUrl(context, url);
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		final File file = new File(filename);
		// On a disk hit the file is decoded on the pool; a file that fails to decode is deleted,
		// so the next request downloads it again rather than failing on the same file.
		if (file.exists()) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = decodeFile(file, metrics);
					if (bitmap == null)
						file.delete();
					deliver(imageView, url, defaultResource, callback, bitmap, true);
				}
			});
			return;
		}

		UrlDownloader downloader = null;
		for (UrlDownloader d : mDownloaders) {
			if (d.canDownloadUrl(url)) {
				downloader = d;
				break;
			}
		}
		if (downloader == null) {
			deliver(imageView, url, defaultResource, callback, null, false);
			return;
		}

		final UrlDownloader usedDownloader = downloader;
		// The downloader runs this on any failure, which ends in the same null delivery as an
		// unsupported URL.
		final Runnable fallback = new Runnable() {
			@Override
			public void run() {
				deliver(imageView, url, defaultResource, callback, null, false);
			}
		};
		usedDownloader.download(context, url, filename, new UrlDownloader.UrlDownloaderCallback() {
			@Override
			public void onDownloadComplete(UrlDownloader downloader, InputStream in, String name) {
				Bitmap bitmap = null;
				try {
					File target = new File(name);
					// The body goes to a temp file in the same directory and is then renamed, so
					// the target path never holds a half-written image; the delete in finally only
					// has an effect when the rename failed.
					if (in != null) {
						File tmp = File.createTempFile("urlimage-", ".tmp", target.getParentFile());
						try {
							copyStream(in, tmp);
							in.close();
							tmp.renameTo(target);
						} finally {
							tmp.delete();
						}
					}
					// When in is null the code relies on a file already at name; decodeFile
					// returns null if it is absent or the rename above failed.
					bitmap = decodeFile(target, metrics);
					// For a downloader that refuses caching, the file is removed after decoding,
					// so the image is kept only in memory.
					if (!downloader.allowCache())
						target.delete();
				} catch (Exception e) {
					if (LOG_ENABLED)
						Log.e(LOGTAG, "decode failed: " + url, e);
				}
				deliver(imageView, url, defaultResource, callback, bitmap, false);
			}
		}, fallback);
	}

	private static void showDefault(ImageView imageView, int defaultResource) {
		if (defaultResource != 0)
			imageView.setImageResource(defaultResource);
		else
			imageView.setImageDrawable(null);
	}

	/** 回到主线程显示；ImageView 已改显示其他地址时不再覆盖 */
	private static void deliver(final ImageView imageView, final String url, final int defaultResource,
			final UrlImageViewCallback callback, final Bitmap bitmap, final boolean fromCache) {
		// The bitmap is cached even when the view has moved on, so a later request for this URL
		// hits memory.
		if (bitmap != null)
			mMemoryCache.put(url, bitmap);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread; the check fails when the view was given another URL,
				// cleared, or served from memory in the meantime, so stale results are skipped.
				if (!url.equals(mPendingViews.get(imageView)))
					return;
				mPendingViews.remove(imageView);
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				else
					showDefault(imageView, defaultResource);
				if (callback != null)
					callback.onLoaded(imageView, bitmap, url, fromCache);
			}
		});
	}

	/**
	 * Synchronized because deliver is called from several pool threads at once.
	 */
	private static synchronized Handler getHandler() {
		if (mHandler == null)
			mHandler = new Handler(Looper.getMainLooper());
		return mHandler;
	}

	private static String getFilenameForUrl(Context context, String url) {
		return new File(context.getCacheDir(), "urlimage-" + Integer.toHexString(url.hashCode()) + "-"
				+ url.length() + ".img").getAbsolutePath();
	}

	/** 按屏幕尺寸缩小解码，避免大图占满内存 */
	private static Bitmap decodeFile(File file, DisplayMetrics metrics) {
		if (!file.exists())
			return null;
		// The first pass reads only the dimensions; a file that is not an image gives a
		// non-positive size and returns null.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		if (o.outWidth <= 0 || o.outHeight <= 0)
			return null;
		int scale = 1;
		// Clamping the limits to at least 1 keeps zero metrics from making the loop condition true
		// forever.
		int maxW = Math.max(metrics.widthPixels, 1);
		int maxH = Math.max(metrics.heightPixels, 1);
		// The sample size doubles while halving again would still reach the screen size in either
		// dimension. Example: a 4000x3000 image on a 1080x1920 screen gives 2000>=1080, so scale
		// becomes 2; then 1000<1080 and 750<1920 stop the loop, and the image decodes at
		// 2000x1500.
		while (o.outWidth / (scale * 2) >= maxW || o.outHeight / (scale * 2) >= maxH)
			scale *= 2;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	/**
	 * Closes only the file stream it opened, even when a read fails; the caller owns and closes
	 * in.
	 */
	private static void copyStream(InputStream in, File target) throws Exception {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			out.close();
		}
	}

	/** http/https 下载器，在线程池中下载，失败时执行 fallback */
	private static class HttpUrlDownloader implements UrlDownloader {
		@Override
		public boolean allowCache() {
			return true;
		}

		@Override
		public boolean canDownloadUrl(String url) {
			return url.startsWith("http://") || url.startsWith("https://");
		}

		@Override
		public void download(Context context, final String url, final String filename,
				final UrlDownloaderCallback callback, final Runnable fallback) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {
						String target = url;
						int redirects = 0;
						// Redirects are followed by hand: up to five 301/302/303/307 hops follow
						// the Location header, and a sixth redirect falls through to the non-200
						// branch and the fallback.
						while (true) {
							conn = (HttpURLConnection) new URL(target).openConnection();
							conn.setConnectTimeout(15000);
							conn.setReadTimeout(30000);
							conn.setInstanceFollowRedirects(true);
							int code = conn.getResponseCode();
							if ((code == 301 || code == 302 || code == 303 || code == 307) && redirects < 5) {
								target = conn.getHeaderField("Location");
								conn.disconnect();
								redirects++;
								continue;
							}
							if (code != HttpURLConnection.HTTP_OK) {
								if (LOG_ENABLED)
									Log.w(LOGTAG, "http " + code + " " + url);
								fallback.run();
								return;
							}
							break;
						}
						// The callback runs on this pool thread while the connection is still
						// open; the finally disconnects only after the callback has copied the
						// stream.
						callback.onDownloadComplete(HttpUrlDownloader.this, conn.getInputStream(), filename);
					} catch (Exception e) {
						if (LOG_ENABLED)
							Log.e(LOGTAG, "download failed: " + url, e);
						// Any exception ends in the fallback, including a missing Location header,
						// because new URL(null) throws.
						fallback.run();
					} finally {
						if (conn != null)
							conn.disconnect();
					}
				}
			});
		}
	}
}
