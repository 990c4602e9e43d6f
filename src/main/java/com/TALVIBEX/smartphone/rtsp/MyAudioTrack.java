package com.TALVIBEX.smartphone.rtsp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Mono 16-bit PCM stream track at the camera's audio frequency.
 */
public class MyAudioTrack extends AudioTrack {

	public MyAudioTrack(int frequency) {
		super(AudioManager.STREAM_MUSIC, frequency, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(frequency, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
	}
}
