package com.syvelor.doctor.utils.cache;

import com.syvelor.doctor.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存: serialized objects kept in files named by key, in a folder of the app's cache
 * directory (e.g. "home" for the home page data).
 */
public class DataFileCache {

	private File mDir;

	public DataFileCache(String dirName) {
		mDir = new File(AppContext.getContext().getCacheDir(), dirName);
	}

	/**
	 * 保存数据; 保存失败时不保留旧数据
	 */
	public void saveFile(String key, Serializable obj) {
		if (!mDir.exists()) {
			mDir.mkdirs();
		}
		File file = new File(mDir, key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			FileUtils.close(out);
		}
	}

	/**
	 * 读取数据, 没有或读取失败时为 null
	 */
	public Serializable getFile(String key) {
		File file = new File(mDir, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (Serializable) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.close(in);
		}
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
