/*
 * Reads, writes and strips the BOM from files as whole byte arrays. readBytes loads a file into
 * memory, readFile decodes it as UTF-8, and removeFileUTF8Bom rewrites a file only when a BOM was
 * removed. Errors are printed rather than thrown.
 */
package com.gt.common.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static String readFile(String filePath) {
		try {
			return new String(readBytes(filePath), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file yields an empty string, which looks the same as an empty file.
			return "";
		}
	}

	public static void writeFile(String filePath, byte[] data) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void removeFileUTF8Bom(String filePath) {
		try {
			byte[] data = readBytes(filePath);
			byte[] result = CommonUtil.removeUTF8Bom(data);
			// removeUTF8Bom returns the same array when there is no BOM, so this identity check
			// skips an unneeded write.
			if (result != data) {
				writeFile(filePath, result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static byte[] readBytes(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int l;
			while ((l = in.read(buffer)) != -1) {
				out.write(buffer, 0, l);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
