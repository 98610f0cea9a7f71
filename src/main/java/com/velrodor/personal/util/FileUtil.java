/*
 * Saves a bitmap as a JPEG at quality 100 to the fixed path UP/head.jpg under external storage and
 * returns its absolute path, so each call overwrites the previous file.
 */
package com.velrodor.personal.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/** 头像文件保存的目录 */
	public static final String DIR = "UP";
	/** 头像文件名 */
	public static final String HEAD_FILE = "head.jpg";

	/**
	 * 把裁剪后的头像保存到 SD卡/UP/head.jpg
	 * @return 保存文件的绝对路径
	 */
	public static String saveBitmapToFile(Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null");
		}
		File dir = new File(Environment.getExternalStorageDirectory(), DIR);
		// isDirectory is tested first because mkdirs returns false when the directory already
		// exists, which would otherwise be reported as a failure.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getAbsolutePath());
		}
		File file = new File(dir, HEAD_FILE);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

}
