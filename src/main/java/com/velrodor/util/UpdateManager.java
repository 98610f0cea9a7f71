/*
 * Downloads an APK and then opens the system installer. showDownloadDialog builds the progress
 * dialog and then starts a worker thread. The thread streams apkUrl into a file and posts
 * DOWN_UPDATE, DOWN_OVER or DOWN_ERROR to a main-looper Handler, which alone touches the views.
 * The shared interceptFlag, set by the cancel button, stops the read loop and suppresses the
 * completion and error messages.
 */
package com.velrodor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.metal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包: showDownloadDialog 显示进度框并在后台下载 apkUrl, 进度(百分比)随下载更新;
 * 下载完成后关闭进度框并打开安装界面; 点"取消"停止下载。
 */
public class UpdateManager {
	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private final Context mContext;
	private final String apkUrl;
	private File apkFile;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * It is written on the UI thread and read by the download thread; volatile makes the write
	 * visible to the loop.
	 */
	private volatile boolean interceptFlag = false;
	/**
	 * Written by the download thread just before each DOWN_UPDATE is sent; read by the handler to
	 * refresh the bar and label.
	 */
	private int progress;

	/**
	 * Bound to the main looper so view updates and the installer launch run on the UI thread,
	 * whichever thread sends the message.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWN_OVER:
				// The dialog is closed before the installer starts, so it does not linger behind
				// the install screen.
				dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				dismiss();
				Toast.makeText(mContext, mContext.getString(R.string.update_download_fail), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 显示下载进度框并开始下载。
	 */
	public void showDownloadDialog() {
		downloadDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		downloadDialog.setContentView(R.layout.update_progress_layout);
		// The dialog is not cancelable, so the cancel button is the only way to close it and stop
		// the download.
		downloadDialog.setCancelable(false);
		mProgress = (ProgressBar) downloadDialog.findViewById(R.id.update_progress);
		mProgressText = (TextView) downloadDialog.findViewById(R.id.update_progress_text);
		Button cancel = (Button) downloadDialog.findViewById(R.id.update_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interceptFlag = true;
				dismiss();
			}
		});
		downloadDialog.show();
		// The views are looked up before the thread starts, so mProgress and mProgressText are set
		// before any DOWN_UPDATE can arrive.
		downloadApk();
	}

	private void dismiss() {
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
	}

	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(apkUrl);
					conn = (HttpURLConnection) url.openConnection();
					// Connecting may take up to 15 s, and each read may wait up to 30 s; either
					// timeout ends up in the catch block.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.connect();
					// This is -1 when the server sends no length. In that case progress is never
					// updated inside the loop and jumps to 100 at the end.
					int length = conn.getContentLength();
					is = conn.getInputStream();

					// Falls back to internal storage when external app storage is unavailable.
					File dir = mContext.getExternalFilesDir(null);
					if (dir == null) {
						dir = mContext.getFilesDir();
					}
					// The last URL path segment becomes the file name only if it ends in ".apk";
					// otherwise "update.apk" is used, and an earlier file with that name is
					// overwritten.
					String name = Uri.parse(apkUrl).getLastPathSegment();
					if (name == null || !name.endsWith(".apk")) {
						name = "update.apk";
					}
					apkFile = new File(dir, name);
					fos = new FileOutputStream(apkFile);

					long count = 0;
					int lastProgress = -1;
					byte[] buf = new byte[4096];
					int numread;
					// The flag is checked before every read, so a cancel stops the download after
					// at most one more 4 KB chunk.
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// Example: 52428 bytes of 104857 gives 5242800 / 104857 = 50. The
							// count is a long, so count * 100 does not overflow for large files.
							progress = (int) (count * 100 / length);
							// A message is posted only when the whole percentage changes, which
							// bounds updates to about 101 whatever the chunk count.
							if (progress != lastProgress) {
								lastProgress = progress;
								mHandler.sendEmptyMessage(DOWN_UPDATE);
							}
						}
					}
					// Completion is reported only when the loop ended because the stream ran out,
					// not because of a cancel.
					if (!interceptFlag) {
						progress = 100;
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure after the user cancelled stays silent, because the dialog is
					// already gone.
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_ERROR);
					}
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						// ignore
					}
					// The connection is released even if closing the streams threw.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * 打开系统的安装界面。
	 */
	private void installApk() {
		// Guards against a DOWN_OVER that arrives without a written file.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			// NEW_TASK is needed because mContext may not be an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			// If no activity can take the intent, the file path is shown instead.
			Toast.makeText(mContext, apkFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
	}
}
