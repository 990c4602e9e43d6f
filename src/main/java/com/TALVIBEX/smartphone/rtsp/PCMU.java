package com.TALVIBEX.smartphone.rtsp;

/**
 * G.711 mu-law (PCMU) decoder.
 */
public class PCMU {

	/**
	 * Decodes len mu-law bytes into 16-bit little-endian PCM (2 * len bytes).
	 */
	public static byte[] ulaw2linear(byte[] data, int len) {
		byte[] pcm = new byte[len * 2];
		for (int i = 0; i < len; i++) {
			int u = ~data[i] & 0xFF;
			int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
			int sample = (u & 0x80) != 0 ? (0x84 - t) : (t - 0x84);
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		return pcm;
	}
}
