/*
 * Contract for a pluggable URL fetcher: it says whether it handles a given URL and whether its
 * results may be cached, and download passes the fetched stream to a callback, with a fallback
 * Runnable also supplied.
 */
package com.velrodor.butler.urlimageviewhelper;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
	boolean allowCache();
	boolean canDownloadUrl(String url);
	public interface UrlDownloaderCallback {
		void onDownloadComplete(UrlDownloader downloader, InputStream in, String filename);
	}
	void download(Context context, String url, String filename, UrlDownloaderCallback callback, Runnable fallback);
}
