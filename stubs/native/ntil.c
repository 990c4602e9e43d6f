/*
 * Plain stand-in for libntil.so, the native SIP/RTP call platform behind
 * ntut.ntil.viewer.NTILCore (call set-up to a camera, audio push, camera
 * control, recording). It places no call and sends nothing: every method
 * only reports success (0).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CPlatformInitial(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CPlatformCallOut(JNIEnv *env, jobject thiz,
		jstring user, jstring password, jstring registerServer, jstring realm, jstring camId,
		jint codecType, jstring mobileType, jstring mobileId, jstring mobileCodec, jint tempType)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CPlatformPushAudio(JNIEnv *env, jobject thiz,
		jbyteArray data, jint len, jint dataLen)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CPlatformControl(JNIEnv *env, jobject thiz,
		jint cam, jint command)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CPlatformCallStop(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CPlatformRelease(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CRecordStart(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_viewer_NTILCore_CRecordStop(JNIEnv *env, jobject thiz)
{
	return 0;
}
