/*
 * Persists Java-serialized objects as one file per key in a directory under the app's files area,
 * reached through a lazily created synchronized singleton. put writes an object to the key's file,
 * get reads it back, exists and remove check or delete that file, and clear deletes the files in
 * the directory. Failures are printed and reported as false or null instead of being thrown.
 */
package com.velrodor.butler.util;

import com.velrodor.UpApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppCache {
	private String filePath;
	private static AppCache appCache;

	private AppCache(String filePath) {
		this.filePath = filePath;
		File file = new File(filePath);
		// mkdirs also creates missing parent directories; its result is ignored, so a failure
		// shows up later as failed writes.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Cache缓存单例
	 * 
	 * @return
	 */
	public synchronized static AppCache instance() {
		// Created on the first call; the synchronized method makes concurrent first calls share
		// one instance.
		if (appCache == null) {
			appCache = new AppCache(UpApplication.getRootContext().getFilesDir().getAbsolutePath() + "up");
		}
		return appCache;
	}

	/**
	 * 将对象序列化存储到特定的key中，然后存储到app下面的临时文件中
	 * 
	 * @param key
	 * @param serializable
	 * @return
	 */
	public boolean put(String key, Serializable serializable) {
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			// The key is used directly as the file name, so putting the same key again overwrites
			// the earlier object.
			File file = new File(filePath, key);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(serializable);
			// The finally block closes the streams before true reaches the caller.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the ObjectOutputStream also closes the FileOutputStream it wraps, so fos is
			// closed directly only when the wrapper was never built.
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 从存储的目录中取出特定的key对应的value
	 * 
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			File file = new File(filePath, key);
			System.out.println("缓存存在不？" + file.exists());
			// A missing file returns null, just as a read or class failure does, so null alone
			// cannot tell an absent key from an unreadable one.
			if (!file.exists()) {
				return null;
			}
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// The caller must cast the result, and the stored object's class must still be
			// loadable for this to succeed.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 是否存在缓存
	 * 
	 * @param key
	 * @return
	 */
	public boolean exists(String key) {
		File file = new File(filePath, key);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 清除缓存
	 * 
	 * @param key
	 */
	public void remove(String key) {
		File file = new File(filePath, key);
		if (file.exists()) {
			// The delete result is ignored, so a file that cannot be removed stays in place
			// without any signal.
			file.delete();
		}
	}

	/**
	 * 清空缓存
	 * 
	 */
	public boolean clear() {
		File file = new File(filePath);
		// listFiles returns null when the directory is missing; the loop then throws
		// NullPointerException, which the catch turns into false.
		File[] fileArr = file.listFiles();
		try {
			for (int i = 0; i < fileArr.length; i++) {
				// Only direct entries are deleted and each result is ignored; a subdirectory that
				// is not empty stays behind, yet true is still returned.
				fileArr[i].delete();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
