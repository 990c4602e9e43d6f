/*
 * Plain stand-in for libntilcodec.so, the native H.264 video / AAC audio
 * decoder behind ntut.ntil.ffmpeg.FFMPEG. It decodes nothing and delivers no
 * frames to the FFMPEGListener callbacks: every method only reports
 * success (0).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_CFFMPEGInitial(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_CFFMPEGDecoder(JNIEnv *env, jobject thiz,
		jbyteArray data, jint dataLen)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_AACDecode(JNIEnv *env, jobject thiz,
		jbyteArray data, jint dataLen)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_CFFMPEGRelease(JNIEnv *env, jobject thiz)
{
	return 0;
}
