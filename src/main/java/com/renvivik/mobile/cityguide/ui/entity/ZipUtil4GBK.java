/*
 * Extracts the entries of a zip file into a target folder, reading entry names as GBK-encoded text
 * through the Apache Ant zip classes. An optional directory name limits extraction to entries
 * whose path contains it, and trims each kept path so that it starts there. Each target file is
 * checked against the canonical target folder before anything is written.
 */
package com.renvivik.mobile.cityguide.ui.entity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipUtil4GBK {
	// 解压缩功能.

	// 解压缩一个文件 savedPath : 解压缩目录

	public static String unZip(String unZipfileName, String savedPath,
			String dirName) throws Exception {
		FileOutputStream fileOut;
		File file;
		BufferedInputStream bi;
		byte[] buf = new byte[8096]; // 数据缓冲...

		int readedBytes;
		// The second argument is the encoding Ant uses to decode entry names.
		ZipFile zf = new ZipFile(unZipfileName, "GBK");
		String name = "";
		boolean isSave = false;
		for (Enumeration<ZipEntry> e = zf.getEntries(); e.hasMoreElements();) {
			ZipEntry zipEntry = e.nextElement();
			// Backslashes become forward slashes so the dirName search and the later paths work
			// for entries written either way.
			String tempDirName = zipEntry.getName().replaceAll("\\\\", "/");
			if (dirName != null && dirName.length() > 0) {
				if (!isSave && tempDirName.indexOf(dirName) >= 0) {
					isSave = true;
				}
				if (!isSave) {
					continue;
				}
				// Entries after the first match are still skipped unless they contain dirName;
				// with dirName "city", "data/city/a.jpg" becomes "city/a.jpg".
				int dirIndex = tempDirName.indexOf(dirName);
				if (dirIndex < 0) {
					continue;
				} else {
					tempDirName = tempDirName.substring(dirIndex,
							tempDirName.length());
				}
			}

			// savedPath is joined as plain text, so it needs a trailing separator to act as a
			// folder.
			name = savedPath + tempDirName;
			file = new File(name); // 创建本地文件..
			// An entry such as "../x" resolves outside the folder; the zip is closed and
			// extraction stops with an IOException.
			if (!isInside(savedPath, file)) {
				zf.close();
				throw new IOException("Zip entry outside of target folder: "
						+ zipEntry.getName());
			}
			if (zipEntry.isDirectory()) { // 是目录，则创建该目录
				file.mkdirs();
			} else {
				// 在创建子文件前，需要先创建父目录
				// 如果先有文件/a/b，然后根据子文件的路径，需要创建目录/a/b/c/d/e.txt
				// 则b不是一个目录而是做为一个文件已经存在了，这里会抛出异常
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}

				fileOut = new FileOutputStream(file);
				bi = new BufferedInputStream(zf.getInputStream(zipEntry));
				while ((readedBytes = bi.read(buf)) > 0)
					fileOut.write(buf, 0, readedBytes);
				fileOut.close();
				bi.close();
			}
		}
		zf.close();
		// Holds the path of the last extracted entry, or "" when no entry was kept.
		return name;
	}

	// 解压缩一个文件 savedPath : 解压缩目录

	public static String unZip(String unZipfileName, String savedPath)
			throws Exception {
		return unZip(unZipfileName, savedPath, null);
	}

	private static boolean isInside(String savedPath, File file)
			throws IOException {
		// An empty savedPath stands for the current directory.
		boolean dirBase = savedPath.length() == 0 || savedPath.endsWith("/")
				|| savedPath.endsWith(File.separator);
		String base = new File(savedPath.length() == 0 ? "." : savedPath)
				.getCanonicalPath();
		// Adding the separator makes "/sd/app/" match only paths below that folder, not siblings
		// such as "/sd/appx".
		if (dirBase && !base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = file.getCanonicalPath();
		// The second test accepts the folder itself, whose canonical path lacks the trailing
		// separator.
		return target.startsWith(base)
				|| (target + File.separator).equals(base);
	}

}
