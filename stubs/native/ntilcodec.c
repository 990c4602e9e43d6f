/*
 * Stand-in for libntilcodec.so, the native H.264 video / AAC audio decoder behind ntut.ntil.ffmpeg.FFMPEG.
 * The H.264 video is decoded by libavcodec: each Annex-B access unit that ItemCamerView hands to
 * CFFMPEGDecoder gives, for each picture decoded, a 24-bit BMP (54-byte header, bottom-up BGR rows, as the
 * app's frame buffers are made for) to onFFMPEGVideo(0, bmp, length) of the FFMPEG object called.
 * AACDecode decodes nothing (only NTILCore's audio push reaches it) and reports success (0).
 */
#include <jni.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

static AVCodecContext *decoder;
static AVPacket *packet;
static AVFrame *picture;
static struct SwsContext *toBgr;

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_CFFMPEGInitial(JNIEnv *env, jobject thiz)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	decoder = avcodec_alloc_context3(codec);
	packet = av_packet_alloc();
	picture = av_frame_alloc();
	return avcodec_open2(decoder, codec, NULL);
}

static void put32(unsigned char *p, int v)
{
	p[0] = v;
	p[1] = v >> 8;
	p[2] = v >> 16;
	p[3] = v >> 24;
}

static void deliver(JNIEnv *env, jobject thiz)
{
	int w = picture->width, h = picture->height, stride = (w * 3 + 3) & ~3, len = 54 + stride * h;
	unsigned char *bmp = av_mallocz(len);
	uint8_t *lastRow[1] = { bmp + 54 + stride * (h - 1) };
	int negative[1] = { -stride };
	bmp[0] = 'B';
	bmp[1] = 'M';
	put32(bmp + 2, len);
	put32(bmp + 10, 54);
	put32(bmp + 14, 40);
	put32(bmp + 18, w);
	put32(bmp + 22, h);
	bmp[26] = 1;
	bmp[28] = 24;
	put32(bmp + 34, stride * h);
	toBgr = sws_getCachedContext(toBgr, w, h, picture->format, w, h, AV_PIX_FMT_BGR24, SWS_BILINEAR, NULL, NULL, NULL);
	sws_scale(toBgr, (const uint8_t *const *) picture->data, picture->linesize, 0, h, lastRow, negative);
	jbyteArray out = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) bmp);
	av_free(bmp);
	jmethodID onVideo = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onFFMPEGVideo", "(I[BI)V");
	(*env)->CallVoidMethod(env, thiz, onVideo, 0, out, len);
	(*env)->DeleteLocalRef(env, out);
}

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_CFFMPEGDecoder(JNIEnv *env, jobject thiz,
		jbyteArray data, jint dataLen)
{
	av_new_packet(packet, dataLen);
	(*env)->GetByteArrayRegion(env, data, 0, dataLen, (jbyte *) packet->data);
	int ret = avcodec_send_packet(decoder, packet);
	av_packet_unref(packet);
	while (ret >= 0 && avcodec_receive_frame(decoder, picture) == 0 && !(*env)->ExceptionCheck(env))
		deliver(env, thiz);
	return ret;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_AACDecode(JNIEnv *env, jobject thiz,
		jbyteArray data, jint dataLen)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ntut_ntil_ffmpeg_FFMPEG_CFFMPEGRelease(JNIEnv *env, jobject thiz)
{
	avcodec_free_context(&decoder);
	av_packet_free(&packet);
	av_frame_free(&picture);
	sws_freeContext(toBgr);
	toBgr = NULL;
	return 0;
}
