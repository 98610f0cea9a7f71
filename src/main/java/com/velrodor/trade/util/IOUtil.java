/*
 * Static helpers for local file I/O: reading and writing text files, creating parent directories,
 * deleting single files or whole trees, checking whether a path exists, and comparing two files
 * byte for byte. The String and File overloads of readContent and writeContent check their
 * argument, open a stream, and pass it to the stream overload. The stream overload does the I/O
 * and closes the stream it was given. Most failures reach the caller as IOException, but
 * sameFileContent logs its errors and reports them as false.
 */
package com.velrodor.trade.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.logging.Logger;

public class IOUtil {
	/**
	 * Static logger that deleteDirectory uses to record each file and directory it removes.
	 */
	public static Logger logger = Logger.getLogger(IOUtil.class.getName());

	private static final String TAG = "IOUtil";

	public static String readFile(String filePath) throws IOException {
		if (StringUtils.isEmpty(filePath))
			throw new IOException("filePath is null.");

		BufferedReader br = null;
		try {
			StringBuffer sb = new StringBuffer();
			br = new BufferedReader(new FileReader(filePath));
			// Lines are joined with no separator, so a file holding "a\nb" is returned as "ab".
			for (String line = br.readLine(); line != null; line = br.readLine())
				sb.append(line);

			return sb.toString();
		} finally {
			// br is still null only if opening the FileReader failed, so there is nothing to close
			// in that case.
			if (br != null)
				br.close();
		}
	}

	public static void writeFile(String filePath, String content) throws IOException {
		if (StringUtils.isEmpty(filePath))
			throw new IOException("filePath is null.");

		PrintWriter printWriter = null;
		try {
			// Backslashes become slashes so the parent directory can be found. For example,
			// "data\\out\\a.txt" becomes "data/out/a.txt" with dirPath "data/out". Because the
			// test is indexOf > 0, "/a.txt" has no directory created for it.
			String s = filePath.replace('\\', '/');
			if (s.indexOf("/") > 0) {
				String dirPath = s.substring(0, s.lastIndexOf("/"));
				generateDir(dirPath);
			}

			// FileWriter replaces any existing file. Closing the PrintWriter in finally flushes
			// the buffered text to disk, and PrintWriter reports write errors through checkError
			// rather than by throwing.
			printWriter = new PrintWriter(new FileWriter(s));
			printWriter.print(content);
		} finally {
			if (printWriter != null) {
				printWriter.close();
			}
		}
	}

	public static void generateDir(String filePath) throws IOException {
		if (!StringUtils.isEmpty(filePath)) {
			File dir = new File(filePath);
			generateDir(dir);
		}
	}

	public static void generateDir(File dir) throws IOException {
		if ((dir != null) && (!dir.exists())) {
			// mkdirs also creates every missing parent directory along the path.
			dir.mkdirs();
		}
	}

	public static void deleteFile(String filePath) throws IOException {
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			deleteFile(file);
		}
	}

	public static void deleteFile(String[] filePaths) throws IOException {
		if (filePaths == null) {
			return;
		}

		for (int i = 0; i < filePaths.length; ++i)
			deleteFile(filePaths[i]);
	}

	public static void deleteFile(File file) throws IOException {
		// File.delete removes only files and empty directories; use deleteDirectory for a tree.
		if ((file != null) && (file.exists()))
			file.delete();
	}

	public static boolean isFileExist(String filePath) {
		boolean bool = false;
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if ((file != null) && (file.exists()))
				bool = true;
		}
		return bool;
	}

	public static boolean isFileExistAndCanRead(String filePath) {
		boolean bool = false;
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if ((file != null) && (file.exists()) && (file.canRead())) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Deletes depth first, so each directory is emptied before its own delete. A plain file passed
	 * in skips the directory branch and is deleted directly. If listFiles returns null, only the
	 * directory itself is tried.
	 */
	public static void deleteDirectory(File dir) {
		if ((dir != null) && (dir.exists())) {
			if (dir.isDirectory()) {
				File[] subFiles = dir.listFiles();
				if ((subFiles != null) && (subFiles.length > 0)) {
					for (File file : subFiles) {
						if (file.isDirectory()) {
							deleteDirectory(file);
						} else {
							file.delete();
							logger.info("Delete File: " + file.getAbsolutePath());
						}
					}
				}

			}

			dir.delete();
			logger.info("Delete File: " + dir.getAbsolutePath());
		}
	}

	/**
	 * Closes the caller's stream even when the write fails. Text is encoded with the platform
	 * default charset.
	 */
	public static void writeContent(OutputStream outputStream, String content) throws IOException {
		if (outputStream == null)
			throw new IOException("outputStream is null.");

		try {
			outputStream.write(content.getBytes());
		} finally {
			if (outputStream != null)
				outputStream.close();
		}
	}

	public static String readContent(InputStream inputStream) throws IOException {
		if (inputStream == null)
			throw new IOException("inputStream is null.");

		ByteArrayOutputStream byteArrayOutputStream = null;

		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			int k = -1;
			// Reads one byte per call until end of stream. toString then decodes all the bytes
			// with the platform default charset.
			while ((k = inputStream.read()) != -1) {
				byteArrayOutputStream.write(k);
			}

			// The result is built before finally runs, and both streams are closed afterwards.
			return byteArrayOutputStream.toString();
		} finally {
			if (byteArrayOutputStream != null) {
				byteArrayOutputStream.close();
			}

			if (inputStream != null)
				inputStream.close();
		}
	}

	public static void writeContent(File file, String content) throws IOException {
		if (file == null) {
			throw new IOException("file is null.");
		}
		// The stream opened here is closed by the OutputStream overload.
		OutputStream fileOutputStream = new FileOutputStream(file);

		writeContent(fileOutputStream, content);
	}

	public static String readContent(File file) throws IOException {
		if (file == null) {
			throw new IOException("file is null.");
		}
		// The stream opened here is closed by the InputStream overload.
		InputStream fileInputStream = new FileInputStream(file);

		return readContent(fileInputStream);
	}

	public static void writeContent(String filePath, String content) throws IOException {
		if (StringUtils.isEmpty(filePath)) {
			throw new IOException("filePath is null.");
		}

		File file = new File(filePath);

		writeContent(file, content);
	}

	public static String readContent(String filePath) throws IOException {
		if (StringUtils.isEmpty(filePath)) {
			throw new IOException("filePath is null.");
		}

		File file = new File(filePath);

		return readContent(file);
	}

	public static boolean sameFileContent(String fileName1, String fileName2) {
		boolean flag = false;
		FileInputStream f1 = null;
		FileInputStream f2 = null;
		try {
			f1 = new FileInputStream(fileName1);
			f2 = new FileInputStream(fileName2);

			// Sizes come from available(), and each file is then read with a single read call. Two
			// empty files give length 0, skip the loop, and return true. A missing file is logged
			// and returns false.
			int len1 = f1.available();
			int len2 = f2.available();
			if (len1 == len2) {
				byte[] data1 = new byte[len1];
				byte[] data2 = new byte[len2];
				f1.read(data1);
				f2.read(data2);
				flag = true;
				for (int i = 0; i < len1; i++) {
					if (data1[i] != data2[i]) {
						flag = false;
						break;
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("IOUtil", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("IOUtil", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		} finally {
			// Each stream is closed in its own try, so a failure closing f1 does not stop f2 from
			// closing.
			if (f1 != null)
				try {
					f1.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			if (f2 != null) {
				try {
					f2.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			}
		}

		return flag;
	}
}
