package com.gt.common.util;

public class CommonUtil {

	/** Strips a leading UTF-8 byte order mark (EF BB BF). */
	public static byte[] removeUTF8Bom(byte[] data) {
		if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB
				&& (data[2] & 0xFF) == 0xBF) {
			byte[] result = new byte[data.length - 3];
			System.arraycopy(data, 3, result, 0, result.length);
			return result;
		}
		return data;
	}
}
