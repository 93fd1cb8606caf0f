/*
 * Checks whether a file starts with a JPEG or PNG header, and deletes a directory tree by removing
 * children before their parent.
 */
package com.jalrator.hyt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 按文件头判断是否为jpg或png图片
	 */
	public static boolean isJpgPng(File file) {
		// Only the first four bytes are read, which is enough for both signatures: two bytes for
		// JPEG, four for PNG.
		byte[] head = new byte[4];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// A file shorter than four bytes, or any read error, counts as not an image. The
			// stream is closed in every case.
			if (in.read(head) < head.length) {
				return false;
			}
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) { }
		}
		// Each byte is masked with 0xff because Java bytes are signed, so a header byte read as -1
		// still compares equal to 0xFF.
		boolean jpg = (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8;
		boolean png = (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
		return jpg || png;
	}

	/**
	 * 删除目录及其下所有文件
	 */
	public static void deleteDirectory(File dir) {
		// listFiles returns null when dir is not a directory or cannot be read, so the loop is
		// skipped in that case.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		// The directory can only be removed once it is empty, so it is deleted after its children.
		dir.delete();
	}
}
