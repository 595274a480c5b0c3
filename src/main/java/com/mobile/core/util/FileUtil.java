package com.mobile.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Copies the asset to the file, creating its folders; false when the copy fails.
	 */
	public static boolean readFileAssets(Context context, String assetName,
			String fullPath) {
		try {
			File file = new File(fullPath);
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The asset's text (UTF-8), or null when it cannot be read.
	 */
	public static String readFileAssets2String(Context context,
			String assetName) {
		try {
			return read(context.getAssets().open(assetName));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The name of the first asset in the asset root that ends with the suffix, or null.
	 */
	public static String getSqliteName(Context context, String suffix) {
		try {
			for (String name : context.getAssets().list("")) {
				if (name.endsWith(suffix)) {
					return name;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	public static boolean renameTo(String path, String newPath) {
		return new File(path).renameTo(new File(newPath));
	}

	/**
	 * The file's text (UTF-8), or null when it cannot be read.
	 */
	public static String file2String(File file) {
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the text (UTF-8) to the file, creating its folders; false when writing fails.
	 */
	public static boolean string2File(String content, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
