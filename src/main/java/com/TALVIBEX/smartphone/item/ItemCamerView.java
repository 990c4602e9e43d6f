/*
 * Receives RTP datagrams from a camera stream one at a time and routes them by payload type. Type
 * 97 audio payloads get a 7-byte ADTS header and are decoded to PCM and written to an AudioTrack.
 * Type 96 video payloads are reassembled into whole frames for an FFMPEG decoder. A frame ends
 * when the RTP timestamp differs from that of the first cached packet, and a sequence gap drops
 * the partial frame and holds decoding until a frame passes the key-frame test. Message 2 on the
 * handler built in the constructor runs run(), which scales and rotates the pending bitmap into
 * the ImageView. Message 1 toggles a loading indicator, and the decoder references are static, so
 * all instances share them.
 */
package com.TALVIBEX.smartphone.item;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.rtsp.MyThread;
import com.TALVIBEX.smartphone.rtsp.RTPPacket;
import com.Unieye.smartphone.decoder.H264AACDecoder;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ntut.ntil.ffmpeg.FFMPEG;
import ntut.ntil.viewer.NTILCore;

public class ItemCamerView implements Runnable {
    private static final String TAG = "ItemCamerView";
    private ImageView cameraView;
    private Bitmap bmp;
    private boolean loadImage;
    private static int VBufPutIndex = 0;
    /**
     * RTP payload type numbers that send a packet down the video or the audio path in
     * getRTPPacket.
     */
    private static final int VIDEOTYPE = 96;
    private static final int AUDIOTYPE = 97;
    private Handler handler;
    private Timer timer;
    private SmartphoneApplication mSmartphoneApplication;
    /**
     * The message-1 handler compares the clock against this value; more than a second since it
     * shows the loading indicator.
     */
    private long mRefreshTime;
    private ProgressBar mLoadingProgressBar;
    private static final float IMAGESCALE1 = 4.0f / 3.0f;
    private static final float IAMGESCALE2 = 16.0f / 9.0f;
    private int screenWidth;
    private int screenHeight;
    /**
     * Values 0 and 2 keep the upright layout; 1 and 3 rotate the shown frame by +90 and -90
     * degrees in setImageViewScale.
     */
    private int isRotate;
    /**
     * Video packets appended to the current frame. Only the first entry is read, to compare
     * timestamps and spot the start of a new frame.
     */
    private List<RTPPacket> rtpPacketCacheList;
    private RTPPacket rtpPkt;
    private byte[] payload;
    /**
     * Reassembly buffer for the current video frame, BUFFER bytes long; desPos counts the bytes
     * filled so far.
     */
    private byte[] totalByte;
    private int datalen = 360 * 288 * 3 + 54;
    private boolean[] VBufFull;
    private int[] VBufLen;
    private byte[][] VBuf;
    /**
     * Next expected 16-bit RTP sequence number, wrapping from 65535 to 0.
     */
    private int seq;
    private int desPos;
    private OnPlayAudioListener mOnPlayAudioListener;
    private int JD_count2 = 0;

    private MyThread mMyThread = null;
    private Thread mThread = null;


    public void setDatagramPacket(DatagramPacket mDatagramPacket) {
        if (mDatagramPacket != null) {
            getRTPPacket(mDatagramPacket, mDatagramPacket.getData());
        }
    }

    public int isRotate() {
        return isRotate;
    }

    public void setRotate(int isRotate) {
        this.isRotate = isRotate;
    }

    public void getRTPPacket(DatagramPacket mDatagramPacket, byte[] buf) {
        // The RTP fixed header is 12 bytes, so shorter datagrams are dropped, as are those whose
        // stated length runs past the array.
        if (mDatagramPacket.getLength() < 12 || buf.length < mDatagramPacket.getLength()) {
            return;
        }
        SSRC = 0;
        pt = 0;
        timeStamp = 0;
        seqNo = 0;

        // Fixed-header fields, all big-endian: payload type is the low 7 bits of byte 1, the
        // sequence number is bytes 2-3, the timestamp is bytes 4-7 and the SSRC is bytes 8-11.
        pt = (byte) (buf[1] & 0xFF & 0x7F);
        seqNo = (short) (((short) buf[2] << 8) | ((short) buf[3] & (short) 0xFF));
        timeStamp = ((int) buf[4] & (int) 0xFF) << 24 | ((int) buf[5] & (int) 0xFF) << 16 | ((int) buf[6] & (int) 0xFF) << 8 | ((int) buf[7] & (int) 0xFF);
        SSRC = (buf[8] & 0xFF) << 24 | (buf[9] & 0xFF) << 16 | (buf[10] & 0xFF) << 8 | (buf[11] & 0xFF);
        rtpPkt = new RTPPacket();
        rtpPkt.setSeqNumber(seqNo);
        // seqNo is a signed short, so masking gives the 0-65535 value used in the log; for example
        // -1 becomes 65535.
        unsignedseqNo = (seqNo & 0xFFFF);
        rtpPkt.setTimeStamp(timeStamp);
        rtpPkt.setSsrc(SSRC);
        rtpPkt.setPT(pt);

        Log.i("RTPLog", "PT:" + pt + ", SN:" + seqNo + ", Positive SN:" + unsignedseqNo + ", TS:" + timeStamp + ", SSRC:" + SSRC + ", len:" + mDatagramPacket.getLength() + ", data:" + mDatagramPacket.getData());

        if (pt == AUDIOTYPE) {
            if (mDatagramPacket.getLength() < payloadHeaderSize) {
                return;
            }
            // Audio packets carry 16 header bytes before the AAC data, and the payload keeps 7
            // free bytes in front for the ADTS header. A 400-byte datagram gives 400 - 16 + 7 =
            // 391 bytes, with datagram bytes 16..399 copied to payload 7..390.
            payload = new byte[mDatagramPacket.getLength() - 16 + 7];
            lenPL = mDatagramPacket.getLength() - 16 + 7;
            for (int i = 0; i < lenPL - 7; i++)
                payload[i + 7] = buf[i + 16];

            bIsFirstAudioStream = false;
            desAudioPos = 0;

            finalArraySize = mDatagramPacket.getLength() - 16 + 7;    //ADTS header 7bytes

            // Sample rate, profile and channel count are fixed here rather than read from the
            // stream.
            audioSamprate = 48000;
            obj_type = 1;

            channels = 2;
            frame_length = finalArraySize;
            // Integer division: any frame under 2047 bytes gives 0, and only the low two bits
            // reach the header.
            num_data_block = (frame_length) / (2047);
            // Maps the sample rate to its ADTS frequency index; with the 48000 set just above,
            // this gives 3.
            switch (audioSamprate) {
                case 96000:
                    rate_idx = 0;
                    break;
                case 88200:
                    rate_idx = 1;
                    break;
                case 64000:
                    rate_idx = 2;
                    break;
                case 48000:
                    rate_idx = 3;
                    break;
                case 44100:
                    rate_idx = 4;
                    break;
                case 32000:
                    rate_idx = 5;
                    break;
                case 16000:
                    rate_idx = 8;
                    break;
                default:
                    rate_idx = 4;
                    break;
            }

            ADTS[0] = (byte) 0xFF;
            ADTS[1] = (byte) 0xF1;
            // Packs the header bit fields. The profile goes into the top two bits of byte 2 and
            // the rate index into bits 2-5. The channel count is split across bytes 2 and 3, and
            // the 13-bit frame length across bytes 3-5. For 391 bytes, byte 3 gets 0 from the
            // length, byte 4 gets 384 >> 3 = 48, and byte 5 gets (7 << 5) | 0x1F = 0xFF.
            ADTS[2] = (byte) (obj_type << 6);
            ADTS[2] |= (rate_idx << 2);
            ADTS[2] |= ((channels & 4) >> 2);
            ADTS[3] = (byte) ((channels & 0x3) << 6);
            ADTS[3] |= (((frame_length) & 0x1800) >> 11);
            ADTS[4] = (byte) (((frame_length) & 0x1FF8) >> 3);
            ADTS[5] = (byte) (((frame_length) & 0x7) << 5);
            ADTS[5] |= 0x1F;
            ADTS[6] = (byte) 0xFC;
            ADTS[6] |= (num_data_block & 0x3);
            // The header fills the 7 reserved bytes at the front, since desAudioPos was just set
            // to 0.
            System.arraycopy(ADTS, 0, payload, desAudioPos, ADTS.length);
            // Frames larger than the 2048-byte direct input buffer are skipped without decoding.
            if (lenPL > 0 && lenPL <= bbai.capacity()) {
                if (lenPL > 2000) {
                    Log.i("RTPLog", "lenPL:" + lenPL);
                }
                // decode the ADTS frame and play the PCM output
                bbai.clear();
                bbai.put(payload, 0, lenPL);
                // The decoder works on direct buffers, so the frame is staged in bbai first. The
                // output is read back from bbao after a clear, so the read starts at position 0.
                h264aacDec.consumeAACFromDirectBuffer(bbai, lenPL, timeStamp);
                bbao.clear();
                h264aacDec.decodeAACToDirectBuffer(bbao);
                bbao.clear();
                // Copies the whole 4096-byte output buffer into the first slot of the
                // application's audio buffer, then writes it to the track when one was supplied.
                bbao.get(ABuf[0], 0, 4096);
                if (track != null) {
                    track.write(ABuf[0], 0, 4096);
                }
            }
        }
        if (pt == VIDEOTYPE) {
            if (mDatagramPacket.getLength() <= 12) {
                return;
            }
            // Four-byte 0,0,0,1 prefix written before each appended video unit.
            byte[] tag = new byte[4];
            tag[3] = 1;
            payload = new byte[mDatagramPacket.getLength() - 12];    //remove rtp header 12 bytes
            for (int k = 0; k < payload.length; k++)
                payload[k] = buf[k + 12];
            // For an in-order packet, the expected number advances. If this packet's timestamp
            // differs from the first cached one, the bytes in totalByte belong to the previous
            // frame, which is now complete.
            if (rtpPkt.getSeqNumber() == seq) {
                seq++;
                if (seq >= 65536) seq = 0;
                if (rtpPacketCacheList.size() > 0) {
                    RTPPacket rtpPktTmp = rtpPacketCacheList.get(0);
                    if (rtpPktTmp.getTimeStamp() != rtpPkt.getTimeStamp()) { //timestamp changed: previous frame is complete
                        if (loadImage) {
                            // The filled buffer is handed off and replaced with a fresh one, so
                            // appending the next frame cannot overwrite what the decoder receives.
                            byte[] totalByteTmp = totalByte;
                            totalByte = null;
                            totalByte = new byte[BUFFER];
                            JD_count1++;
                            // After a gap, decoding resumes only once a completed frame has 39 as
                            // its fifth byte; frames before that are discarded.
                            if (bWaitingForIFrame) {
                                if ((totalByteTmp[4] & 0xFF) == 39)
                                    bWaitingForIFrame = false;
                            }

                            if (bWaitingForIFrame == false && ntilCodec != null) {
                                JD_count2++;
                                Log.i("RTPLog", "JD_count=" + JD_count2 + " PT:" + pt + " bWaitingForIFrame=" + bWaitingForIFrame + " seq=" + seq);
                                // desPos is still the completed frame's length here; it is reset
                                // only after this call.
                                ntilCodec.CFFMPEGDecoder(totalByteTmp, desPos);
                            }
                        }
                        // Clearing after the hand-off starts the cache and write position for the
                        // frame that this packet begins, which is appended below.
                        rtpPacketCacheList.clear();
                        desPos = 0;
                        loadImage = true;
                    }
                }
            } else { //seq error
                // For a lost or out-of-order packet, resetting desPos abandons the partial frame
                // and decoding waits for the key-frame test again. The expected number resyncs to
                // the one after this packet: receiving 105 while expecting 100 makes the next
                // expected 106.
                Log.i("RTPLog", "JD_count PacketDrop PT:" + pt + ", SN:" + unsignedseqNo + ", TS:" + timeStamp + ", len:" + mDatagramPacket.getLength());
                //Wait I frame
                bWaitingForIFrame = true;

                seq = rtpPkt.getSeqNumber() + 1;
                if (seq >= 65536) seq = 0;    //seq:16bit
                desPos = 0;
            }
            // Bytes this packet will add, worked out first because payloads starting with 0x3C are
            // written in a trimmed form. For a 1000-byte payload whose second byte has high nibble
            // 0x8, this is 4 + 999 = 1003. With any other high nibble it is 998, and no prefix is
            // written.
            int appendLen = tag.length + payload.length;
            if (payload[0] == (byte) 0x3C) {
                if (payload.length < 2) {
                    return;
                }
                appendLen = ((payload[1] & 0xf0) == 0x80) ? tag.length + payload.length - 1 : payload.length - 2;
            }
            // A frame that would exceed the reassembly buffer is dropped whole, and the stream
            // waits for the key-frame test again.
            if (desPos + appendLen > totalByte.length) {
                bWaitingForIFrame = true;
                desPos = 0;
                return;
            }
            if (payload[0] == (byte) 0x3C) {
                // Rewrites the second byte as its low nibble plus 0x20. It then writes the prefix
                // and the payload from that byte on, dropping the first byte.
                if ((payload[1] & 0xf0) == 0x80) {
                    payload[1] = (byte) ((payload[1] & 0x0f) + 0x20);
                    System.arraycopy(tag, 0, totalByte, desPos, tag.length);
                    desPos += tag.length;
                    System.arraycopy(payload, 1, totalByte, desPos, payload.length - 1);
                    desPos += (payload.length - 1);
                    Log.i("RTPLog", "VIDEOTYPE, if condition 0x3C8X");
                } else {
                    System.arraycopy(payload, 2, totalByte, desPos, payload.length - 2);    //remove 2 bytes
                    desPos += (payload.length - 2);
                    Log.i("RTPLog", "VIDEOTYPE, else condition 0x3CXX");
                }
            } else {
                System.arraycopy(tag, 0, totalByte, desPos, tag.length);
                desPos += tag.length;
                System.arraycopy(payload, 0, totalByte, desPos, payload.length);
                desPos += payload.length;
            }
            // The packet is cached even after a gap; only the first entry is read later, for its
            // timestamp.
            rtpPacketCacheList.add(rtpPkt);
        }
    }

    private int lenPL;

    final int AUDIO_ADTS_HEADER_LEN = 7;
    final int payloadHeaderSize = 16;
    byte[] ADTS = {(byte) 0xFF, (byte) 0xF1, 0, 0, 0, 0, (byte) 0xFC};

    byte[] tmpByte;
    int audioSamprate;
    int rate_idx;
    int channels;
    int frame_length;
    int num_data_block;
    int obj_type;
    int finalArraySize;
    int unsignedseqNo;
    private int desAudioPos;
    private byte[][] ABuf;
    private int[] ABufLen;
    private static int ABufPutIndex = 0;
    private byte[] totalAudioByte;

    //audio
    AudioTrack track;
    boolean bIsFirstAudioStream = true;
    /**
     * Starts true, so no video frame is decoded until one passes the key-frame test in
     * getRTPPacket.
     */
    boolean bWaitingForIFrame = true;
    /**
     * Size of each video reassembly buffer and of the direct input buffer bbi.
     */
    private static final int BUFFER = 56320;
    private final int VBuf_MAXNUM = 3;
    private final int VBuf_MAXSIZE = 360 * 288 * 3 + 54;
    private final int ABuf_MAXNUM = 6;
    /**
     * Static, so every instance shares the last decoder passed to the full constructor or
     * updateFFmpeg.
     */
    private static FFMPEG ntilCodec;
    private static H264AACDecoder h264aacDec;    // H264 AAC Decoder
    private boolean[] ABufFull;
    private static NTILCore ntilCore;
    //BMP
    byte BmH[] = {(byte) 'B', (byte) 'M', 54, (byte) 0xbf, 4, 0, 0, 0, 0, 0,
            54, 0, 0, 0, 40, 0, 0, 0, (byte) 0xb0, 1,
            0, 0, 16, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 1, 0, 24, 0,
            0, 0, 0, 0, 0, (byte) 0xbf, 4, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0,
    };
    boolean bFirstI = true;
    ByteBuffer bbi = ByteBuffer.allocateDirect(BUFFER);
    ByteBuffer bbo = ByteBuffer.allocateDirect(311040);
    /**
     * Direct buffers for the AAC decoder: bbai caps an audio frame at 2048 bytes, and bbao holds
     * 4096 bytes of output.
     */
    ByteBuffer bbai = ByteBuffer.allocateDirect(2048);
    ByteBuffer bbao = ByteBuffer.allocateDirect(4096);
    //Other functions parameters
    int JD_count1 = 0;
    long SSRC = 0;
    byte pt = 0;
    int timeStamp = 0;
    short seqNo = 0;
    byte[] tag = {0, 0, 0, 1};

    public void setAudioClose() {
        if (mMyThread != null) {
            mMyThread.releaseAudioTrack();
            mMyThread = null;
        }
    }

    public interface OnPlayAudioListener {
        void onPlayAudio(byte[] playAudioByte);
    }

    public void setOnPlayAudioListener(OnPlayAudioListener mOnPlayAudioListener) {
        this.mOnPlayAudioListener = mOnPlayAudioListener;
    }

    /**
     * Audio-and-video constructor: takes the shared AAC buffers from the application and replaces
     * the shared static decoders. When the track is null, decoded audio is not played.
     */
    public ItemCamerView(ImageView cameraView, SmartphoneApplication app, int screenWidth, int screenHeight,
                         FFMPEG ntilCodectmp, H264AACDecoder h264aacDectmp, AudioTrack tracktmp) {
        this.cameraView = cameraView;
        this.mSmartphoneApplication = app;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.ABuf = mSmartphoneApplication.getAACAudioBuf();
        this.ABufLen = mSmartphoneApplication.getAACAudioBufLength();
        this.track = tracktmp;
        ntilCodec = ntilCodectmp;
        h264aacDec = h264aacDectmp;
        setUpView();

    }

    /**
     * Display-only constructor: the static decoders keep whatever a previous instance set, and no
     * audio buffers or track are assigned.
     */
    public ItemCamerView(ImageView cameraView, SmartphoneApplication app, int screenWidth, int screenHeight) {
        this.cameraView = cameraView;
        this.mSmartphoneApplication = app;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        setUpView();
    }

    public void updateFFmpeg(FFMPEG ntilCodectmp) {
        ntilCodec = ntilCodectmp;
    }

    /**
     * Sets fresh stream state: an empty cache, write position 0 and expected sequence 0. A first
     * packet numbered other than 0 therefore takes the gap path.
     */
    private void setUpView() {
        setCameraView();
        totalByte = new byte[BUFFER];
        rtpPacketCacheList = new ArrayList<RTPPacket>();
        loadImage = true;
        seq = 0;
    }

    private void setCameraView() {
        // Created without a Looper argument, so it binds to the looper of the constructing thread.
        // The constructor must run on a thread that has one, and the view updates then happen
        // there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        long refreshTime = System.currentTimeMillis();
                        if (getLoadingProgressBar() != null) {
                            // Shows the indicator when more than 1000 ms have passed since
                            // mRefreshTime, and hides it otherwise.
                            if (refreshTime - mRefreshTime > 1 * 1000) {
                                getLoadingProgressBar().setVisibility(View.VISIBLE);
                            } else {
                                getLoadingProgressBar().setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    case 2:
                        // Posting message 2 lets another thread have run() executed on the
                        // handler's thread, where the ImageView may be touched.
                        run();
                        break;
                }
            }
        };
    }

    private void refershView() {
        // Sends message 1 every 200 ms, starting at once; setTimer must have supplied a timer
        // first.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, 200);
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void setLoadingProgressBar(ProgressBar loadingProgressBar) {
        this.mLoadingProgressBar = loadingProgressBar;
    }

    public ProgressBar getLoadingProgressBar() {
        return mLoadingProgressBar;
    }

    public ImageView getCameraView() {
        return cameraView;
    }

    @Override
    public void run() {
        // Shows the pending bitmap once and then drops the reference, so a later call without a
        // new bitmap does nothing.
        if (bmp != null && !bmp.isRecycled()) {
            cameraView.setScaleType(ImageView.ScaleType.CENTER);
            cameraView.setBackgroundColor(Color.BLACK);
            // For rotations 1 and 3 the frame is turned 90 degrees, so screen height and width are
            // passed swapped as the box to fit.
            if (isRotate() == 0 || isRotate() == 2)
                cameraView.setImageBitmap(setImageViewScale(cameraView.getWidth(), cameraView.getHeight()));
            else
                cameraView.setImageBitmap(setImageViewScale(screenHeight, screenWidth));
            bmp = null;
        }
    }

    private Bitmap setImageViewScale(int w, int h) {

        float scaleWidth = 0;
        float scaleHeight = 0;

        int width = w;
        int height = h;

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // The aspect ratio comes from the application's width and height scale, not from the
        // bitmap. A target size is set only when it equals 4:3 or 16:9 exactly.
        float bmpRWidth = mSmartphoneApplication.getWidthScale();
        float bmpRHeight = mSmartphoneApplication.getHeightScale();

        float scale = bmpRWidth / bmpRHeight;

        if (scale == IMAGESCALE1) {
            // Fits the ratio inside the box, with height as the limit when the box is too short
            // for the full width. Integer division applies: width 1080 and height 1920 at 4:3 give
            // 1080 / 4 * 3 = 810, not over 1920, so the target is 1080 by 810.
            if (width / 4 * 3 > height) {
                scaleHeight = height;
                scaleWidth = scaleHeight / 3 * 4;
            } else {
                scaleWidth = width;
                scaleHeight = scaleWidth / 4 * 3;
            }
        }

        if (scale == IAMGESCALE2) {
            if (width / 16 * 9 > height) {
                scaleHeight = height;
                scaleWidth = scaleHeight / 9 * 16;
            } else {
                scaleWidth = width;
                scaleHeight = scaleWidth / 16 * 9;
            }
        }

        // Per-axis factors from bitmap size to target; a 360-pixel-wide bitmap with target width
        // 1080 gives sw = 3.
        float sw = scaleWidth / bmpWidth;
        float sh = scaleHeight / bmpHeight;

        Matrix m = new Matrix();
        // Scaling comes before rotation in the matrix, so the rotation turns the already sized
        // image.
        m.postScale(sw, sh);
        if (isRotate() == 1)
            m.postRotate(90);
        if (isRotate() == 3)
            m.postRotate(-90);

        Bitmap bit = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, m, true);

        return bit;
    }
}
