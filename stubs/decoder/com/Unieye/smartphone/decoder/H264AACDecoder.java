/*
 * Plain stand-in for the camera maker's H.264/AAC decoder, which is not part of
 * this project. It has only the members the app calls; it decodes nothing and
 * every AAC frame comes out as silence (zeros).
 */
package com.Unieye.smartphone.decoder;

import java.nio.ByteBuffer;

public class H264AACDecoder {

	public H264AACDecoder(int type, int channels, long sampleRate) {
	}

	/**
	 * The input is discarded, so the audio output never depends on the AAC frames passed in.
	 */
	public void consumeAACFromDirectBuffer(ByteBuffer in, int length, int timeStamp) {
	}

	public void decodeAACToDirectBuffer(ByteBuffer out) {
		while (out.hasRemaining()) {
			out.put((byte) 0);
		}
	}
}
