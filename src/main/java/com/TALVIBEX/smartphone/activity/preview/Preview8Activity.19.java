package com.TALVIBEX.smartphone.activity.preview;

import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.util.DateUtil;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.Unieye.smartphone.decoder.H264AACDecoder;
import java.util.Timer;

import ntut.ntil.ffmpeg.FFMPEG;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;
import ntut.ntil.viewer.NTILCore;

public class Preview8Activity extends SmartphoneActivity implements Runnable,
		RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener {

	private PhoneMainActivity mPhoneMainActivity;

	private RelativeLayout mRecordLayout;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPost;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioGetStream;

	private int mVideoStatu = 0;
	private int mPhoto_time_lapse = 0;
	private int mLoopRecStatu = 0;
	private int mAudioStatu = 0;

	private boolean streamNullActionFlag = false;

	private String videoMode;
	private boolean startCamera;
	private boolean startRecord;

	private static boolean mScreenButton_ProgressbBarFlag = false;

	private static String videoresolution = "";
	private static boolean wifiStreamOffFlag = false;
	private static boolean startAudio = false;
	private static int mFwVernum;

	private static boolean isEverOnPauseFlag = false;
	private static boolean bH264Path = true;

	static int VBufPutIndex = 0;
	static int VBufPlayIndex = 0;

	private int recording;
	private int audio;
	private int inverter;
	private int loop;
	private int Sd;
	private int adapter;
	private int photo_timelapse_status;
	private int videoRevolution;
	private String streamType;
	private String cameraBattery;
	private String cameraRSSI;
	private String cameraRecordingTime;
	private int streamMode;
	private int time;
	private int timeRemain;
	private float cameraZoom;
	private float maxCamerZoom;
	private String cameraRemainingTime;
	private int dZoomEnable;
	private Timer cameraRecordTimer;

	private boolean ignoreCameraStatu;
	private boolean isClickVideo;
	private boolean isClickVideoStop;
	private boolean isClickphoto_time_lapse;
	private boolean isClickphoto_time_lapseStop;
	private boolean isFirst;
	private boolean isFirst4Tcpstream;
	private boolean isKeyBack;
	private boolean isPressAudio;
	private boolean isPressAudioStop;
	private boolean isPressInvert;
	private boolean isPressInvertStop;
	private boolean isPressLoop;
	private boolean isPressLoopStop;
	private boolean isPressVideo;
	private boolean isPressVideoStop;
	private boolean isPressphoto_time_lapse;
	private boolean isPressphoto_time_lapseStop;
	private ItemCamerView itemCamerView;
	private Constants.RemoteControlAction mAction;
	private int screenHeight;
	private int screenWidth;

	private ProgressBar mProgressBar;
	private TextView mRecord1080PNoStreamText;
	private TextView mBarRecordingTime;
	private ImageView mBarRecordLight;
	private ImageView mCamerView;
	private ItemButton mZoomWButton;
	private ItemButton mZoomTButton;
	private Button mAudioButton;
	private Button mRecordButton;
	private Button mRecButton;
	private Button mScreenButton;
	private Button mCameraButton;
	private ToggleButton mReversionButton;
	AudioTrack track;
	H264AACDecoder h264aacDecoder = new H264AACDecoder(3, 2, 48000L);
	boolean[] VBufFull;
	byte[][] ABuf;
	int[] ABufLen;

	private static FFMPEG ntilCodec;
	private static NTILCore ntilCore;

	private SmartphoneApplication mSmartphoneApplication;

	private int cameraStatusTempTime;
	private boolean isFirstEnterRecordTimer;
	private boolean isFirstEnterCamerastatus;
	private boolean isAlreadyGetVideoPhotoMode;
	private boolean is720P60Mode;
	private boolean is960P30Mode;
	private boolean is1080P60Mode;
	private int is960P30ModeCount;
	private int is720P60ModeCount;
	private boolean isStartFor720P60Mode;
	private boolean isStartFor960P30Mode;
	private boolean isVideoNotAllowStreamMode;
	private boolean isMemoryFullFlag;
	private int isRecordIngCount;
	private int isRecordIngFirstTempTime;
	private int isRecordIngTempTime;
	private int isCardLockCount;
	private int isMemoryFullCount;
	private int isPressVideoCount;
	private int isPressVideoStopCount;
	private int isPressLoopCount;
	private int isPressLoopStopCount;
	private int isPressphoto_time_lapseCount;
	private int isPressphoto_time_lapseStopCount;
	private int isPressInvertCount;
	private int isPressInvertStopCount;
	private int isPressAudioCount;
	private int isPressAudioStopCount;
	private boolean isStreamChangeflag;
	private boolean breverser_flag;
	private int cntGetCameraStatusFail;
	private boolean bRemainingTimeLess30Min;

	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		@Override
		protected void doOnSuccess(CameraStatus result) {
			cntGetCameraStatusFail = 0;
			if (result != null) {
				
				result.getRecordingTime();
				cameraRSSI = result.getRssi();
				cameraBattery = result.getBattery();
				recording = Integer.parseInt(result.getRecording());
				photo_timelapse_status = Integer.parseInt(result.getPhotoTimeLapse());
				cameraRecordingTime = result.getRecordingTime();
				time = Integer.parseInt(cameraRecordingTime);
				cameraRemainingTime = result.getRemainingTime();
				timeRemain = Integer.parseInt(cameraRemainingTime);
				cameraZoom = Float.parseFloat(result.getDigitalZoom());
				maxCamerZoom = Float.parseFloat(result.getDigitalZoomMax());
				videoresolution = result.getVideoResolution();
				streamType = result.getStreamType();

				if(videoMode.equals("ENDLESS_REC") && timeRemain <1800){
					bRemainingTimeLess30Min = true;
				}else{
					bRemainingTimeLess30Min = false;
				}

				// Video Digital Zoom status
				String cmderDZoomEnable = result.getDZoomEnable();
				if(cmderDZoomEnable != null){
					dZoomEnable = Integer.parseInt(cmderDZoomEnable);
				}else{
					dZoomEnable = 1;
				}

				is960P30Mode = videoresolution.equals("960P30");
				is1080P60Mode = videoresolution.equals("FHD60");
				is720P60Mode = videoresolution.equals("HD60");

				if(is960P30Mode){
					is960P30ModeCount++;
					is720P60ModeCount = 0;
				}else if(is720P60Mode){
					is720P60ModeCount++;
					is960P30ModeCount = 0;
				}else{
					is720P60ModeCount = 0;
					is960P30ModeCount = 0;
				}

				audio = Integer.parseInt(result.getAudio());
				inverter = Integer.parseInt(result.getInverter());
				loop = Integer.parseInt(result.getLoop());
				Sd = Integer.parseInt(result.getSd());
				String adapter_str = result.getAdaptor();
				adapter = Integer.parseInt(adapter_str == null ? "0" : adapter_str);

				String sLog = String.format(
						"Rssi(%s), Adap(%d), Batt(%s), rec(%d), recT(%s), zoom(%f), zoomMax(%f), stream(%d), vdoRes(%d), audio(%d), inverter(%d), loop(%d), Sd(%d), dZoomEnable(%d)", 
						cameraRSSI, adapter, cameraBattery, recording, cameraRecordingTime,
						cameraZoom, maxCamerZoom, streamMode, videoRevolution, audio,inverter, loop, Sd, dZoomEnable);
				Log.i("ModaLog", sLog);
				Log.d("ModaLog", "Debuglog: Order GetCameraStatus videoresolution=" + videoresolution + " bH264Path=" + bH264Path +" is960P30ModeCount="+is960P30ModeCount+" is720P60ModeCount="+is720P60ModeCount);
				if (!streamNullActionFlag) {
				if (recording == 0) {

					mBarRecordingTime
							.setText(DateUtil.timeForSecond(timeRemain));
				}
				initCameraView();

				boolean start960P30Mode = (is960P30ModeCount >= 3 && 
											isFirstEnterCamerastatus && 
											isAlreadyGetVideoPhotoMode && 
											!isVideoNotAllowStreamMode && bH264Path);
				boolean start720P60Mode = (is720P60ModeCount >= 3 && 
											isFirstEnterCamerastatus && 
											isAlreadyGetVideoPhotoMode && 
											!isVideoNotAllowStreamMode && !bH264Path && mFwVernum <= 579);
				if (start960P30Mode) {
						Log.e("ModaLog", "Debuglog: Order GetCameraStatus is960P30Mode=" + is960P30Mode);

						isFirstEnterCamerastatus = false;
						isStartFor960P30Mode = true;
						isStreamChangeflag = false;
						mAction = Constants.RemoteControlAction.STREAM_CHANGE;
						remoteControl(mAction,"<STREAM>HTTP_JPEG_WQVGA</STREAM>");

						isFirst = false;
						bH264Path = false;
						isFirst4Tcpstream = true;

						setTimerTask(4, 5000);

						if (track != null) {
							try{
							track.stop();
							track = null;
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
				}else if(start720P60Mode){
					Log.e("ModaLog", "Debuglog: Order GetCameraStatus is720P60Mode=" + is720P60Mode +
									 " ntilCodec=" + String.valueOf(ntilCodec));
					bH264Path = true;

					if(bH264Path){
						if (ntilCodec == null) {
							ntilCore = new NTILCore(Preview8Activity.this);
							ntilCodec = new ntut.ntil.ffmpeg.FFMPEG();
							ntilCodec.CFFMPEGInitial();
						}
	
						if (track == null) {
							track = new AudioTrack(AudioManager.STREAM_MUSIC,
									48000, AudioFormat.CHANNEL_OUT_STEREO,
									AudioFormat.ENCODING_PCM_16BIT,
									AudioTrack.getMinBufferSize(48000,
											AudioFormat.CHANNEL_OUT_STEREO,
											AudioFormat.ENCODING_PCM_16BIT),
									AudioTrack.MODE_STREAM);
	
							 track.play();
						}
	
						ntilCodec.setOnFFMPEGListener(Preview8Activity.this);
						mSmartphoneApplication.setAACAudioBuf(ABuf, ABufLen);

						itemCamerView = new ItemCamerView(mCamerView,
								mSmartphoneApplication, screenWidth, screenHeight, ntilCodec,
								h264aacDecoder, track);
					}

					isFirstEnterCamerastatus = false;
					isStartFor720P60Mode = true;
					isStreamChangeflag = false;
					mAction = Constants.RemoteControlAction.STREAM_CHANGE;
					remoteControl(mAction,"<STREAM>RTP_H264_WQVGA</STREAM>");

					isFirst4Tcpstream = false;
					for (int i = 0; i < 3; i++)
						VBufFull[i] = false;
					Preview8Activity.VBufPutIndex = 0;
					Preview8Activity.VBufPlayIndex = 0;

					isFirst = true;
				}
					Log.e("ModaLog", "Debuglog: isFirst:" + isFirst + " isStreamChangeflag:" + isStreamChangeflag +
									 " bH264Path=" + bH264Path +" isAlreadyGetVideoPhotoMode="+isAlreadyGetVideoPhotoMode+
									 " is960P30Mode="+ is960P30Mode);
					if (isFirst && isStreamChangeflag && bH264Path && 
						isAlreadyGetVideoPhotoMode && !is960P30Mode) {
								
							isFirst = false;
							startStream();
						Log.i("ModaLog", "Debuglog: startH264Stream");
						startH264Stream();
					}
					
					if (!startCamera&& 
						!mScreenButton_ProgressbBarFlag&& 
						mProgressBar.getVisibility() != View.VISIBLE ||
										( wifiStreamOffFlag && mFwVernum <= 579 && recording == 1) ) {

					if(dZoomEnable == 0){
						mZoomTButton.setEnabled(false);
						mZoomWButton.setEnabled(false);
					}else{
						mZoomTButton.setEnabled(true);
						mZoomWButton.setEnabled(true);
					}

					Log.i("ModaLog", "Debuglog: isPressVideo:" + isPressVideo + " isPressVideoStop:"+ isPressVideoStop + " recording=" + recording);

					if (isPressVideo&& recording == 0) {

						isPressVideoCount++;
						if (isPressVideoCount <= 6){
							return;
						}else{
							isPressVideoCount = 0;
							isPressVideo = false;
						}
					} else if (isPressVideoStop && (recording == 1)) {

						isPressVideoStopCount++;
						if (isPressVideoStopCount <= 6){
							return;
						}else{
							isPressVideoStopCount = 0;
							isPressVideoStop = false;
						}
					}
					isPressVideo = false;
					isPressVideoStop = false;

					if (isPressLoop&& (recording == 0 || loop == 0)) {

						isPressLoopCount++;
						if (isPressLoopCount <= 6){
							return;
						}else{
							isPressLoopCount = 0;
							isPressLoop = false;
						}
					} else if (isPressLoopStop && (recording == 1 || loop == 1)) {

						isPressLoopStopCount++;
						if (isPressLoopStopCount <= 6){
							return;
						}else{
							isPressLoopStopCount = 0;
							isPressLoopStop = false;
						}
					}
					isPressLoop = false;
					isPressLoopStop = false;

					if (isPressphoto_time_lapse&& photo_timelapse_status == 0) {

						isPressphoto_time_lapseCount++;
						if (isPressphoto_time_lapseCount <= 6){
							return;
						}else{
							isPressphoto_time_lapseCount = 0;
							isPressphoto_time_lapse = false;
						}
					} else if (isPressphoto_time_lapseStop&& photo_timelapse_status == 1) {

						isPressphoto_time_lapseStopCount++;
						if (isPressphoto_time_lapseStopCount <= 6){
							return;
						}else{
							isPressphoto_time_lapseStopCount = 0;
							isPressphoto_time_lapseStop = false;
						}
					}
					isPressphoto_time_lapse = false;
					isPressphoto_time_lapseStop = false;
					isClickphoto_time_lapse = false;
					isClickphoto_time_lapseStop = false;

						
					if (photo_timelapse_status == 1) {
			
						mPhoto_time_lapse = 1;
						if(dZoomEnable == 0){
							mZoomTButton.setEnabled(false);
							mZoomWButton.setEnabled(false);
						}else{
							mZoomTButton.setEnabled(true);
							mZoomWButton.setEnabled(true);
						}
						mReversionButton.setEnabled(false);
						mAudioButton.setEnabled(false);
						mScreenButton.setEnabled(false);
						mRecordButton.setEnabled(false);
						mRecButton.setEnabled(false);
						mCameraButton.setEnabled(true);
						mCameraButton.setBackgroundResource(R.drawable.btn_bg_camera_time_lapse);

					} else {

						mPhoto_time_lapse = 0;
						mCameraButton.setBackgroundResource(R.drawable.btn_bg_camera);
				
						Log.i("ModaLog", "Debuglog: audio=" + audio + ", isPressAudio="+ isPressAudio + ", isPressAudioStop= "+ isPressAudioStop);
						Log.i("ModaLog", "Debuglog: mStartTcpAudioPost="+ mStartTcpAudioPost + ", mStartTcpAudioGetStream="+ mStartTcpAudioGetStream);

						if (audio == 0 && isPressAudio) {

							isPressAudioCount++;
							if (isPressAudioCount <= 6){
								return;
							}else{
								isPressAudioCount = 0;
								isPressAudio = false;
							}
						} else if (audio == 1 && isPressAudioStop) {

							isPressAudioStopCount++;
							if (isPressAudioStopCount <= 6){
								return;
							}else{
								isPressAudioStopCount = 0;
								isPressAudioStop = false;
							}
						}
						isPressAudio = false;
						isPressAudioStop = false;

						if (audio == 1 && mStartTcpAudioPost == null) {
							mAudioStatu = 1;
							startTcpAudioPost();
	
							mReversionButton.setEnabled(false);
							mScreenButton.setEnabled(false);
							mZoomTButton.setEnabled(false);
							mZoomWButton.setEnabled(false);
							mCameraButton.setEnabled(false);
							mRecordButton.setEnabled(false);
							mRecButton.setEnabled(false);
							mAudioButton.setEnabled(true);
							mAudioButton.setBackgroundResource(R.drawable.btn_bg_press_audio);
						}else if (audio == 1 && mStartTcpAudioPost != null) {
							mAudioStatu = 1;

							mReversionButton.setEnabled(false);
							mScreenButton.setEnabled(false);
							mZoomTButton.setEnabled(false);
							mZoomWButton.setEnabled(false);
							mCameraButton.setEnabled(false);
							mRecordButton.setEnabled(false);
							mRecButton.setEnabled(false);
							mAudioButton.setEnabled(true);
							mAudioButton.setBackgroundResource(R.drawable.btn_bg_press_audio);
						}else {
						if (audio == 0 && mStartTcpAudioGetStream == null) {
							mAudioStatu = 0;

							if (!bH264Path) {
								startAudio = false;
								mAudioButton.setEnabled(true);
								mAudioButton.setBackgroundResource(R.drawable.btn_bg_audio);
							}
						}else if (audio == 0 && mStartTcpAudioGetStream != null) {
							mAudioStatu = 0;
							startAudio = false;
							mAudioButton.setBackgroundResource(R.drawable.btn_bg_audio);
						}

						if (inverter == 0 && isPressInvert) {

							isPressInvertCount++;
							if (isPressInvertCount <= 6){
								return;
							}else{
								isPressInvertCount = 0;
								isPressInvert = false;
							}
						} else if (inverter == 1 && isPressInvertStop) {

							isPressInvertStopCount++;
							if (isPressInvertStopCount <= 6){
								return;
							}else{
								isPressInvertStopCount = 0;
								isPressInvertStop = false;
							}
						}
						isPressInvert = false;
						isPressInvertStop = false;

						if (inverter == 0) {
							breverser_flag = false;
							mReversionButton.setChecked(false);
						} else {
							breverser_flag = true;
							mReversionButton.setChecked(true);
							mReversionButton.setEnabled(true);
						}

						if (recording == 0  && !ignoreCameraStatu) {

						reset1080P60CheckCardVar();
							
						isClickVideo = false;
						isClickVideoStop = false;
						mVideoStatu = 0;
						mLoopRecStatu = 0;
						
						if (cameraRecordTimer != null) {
							cameraRecordTimer.cancel();
							cameraRecordTimer = null;
						}

						if(wifiStreamOffFlag && isEverOnPauseFlag){

								Log.i("ModaLog", "Debuglog: AAAA streamNullActionFlag="+ streamNullActionFlag);

								isEverOnPauseFlag = false;
								streamNullActionFlag = true;
								mAction = Constants.RemoteControlAction.VIDEO_STOP;
								remoteControl(mAction,"IGNOREVIDEOSTOP");
						}

						mRecordLayout.setVisibility(View.VISIBLE);
						mBarRecordLight.setVisibility(View.INVISIBLE);

						if (startRecord) {
							mRecordButton.setBackgroundResource(R.drawable.btn_bg_video);
							mRecButton.setBackgroundResource(R.drawable.btn_bg_rec);
							mVideoStatu = 0;
							startRecord = false;
						}
						mReversionButton.setEnabled(true);
						
						if (bH264Path == true) {
							mAudioButton.setEnabled(true);
							mAudioButton.setBackgroundResource(R.drawable.btn_bg_audio);
						}else {
							mAudioButton.setEnabled(true);
						}
						if (bH264Path == true) {
							if (!videoMode.equals("VIDEO_TIME_LAPSE")&& 
								!videoMode.equals("VIDEO_EFFECTS")&& 
								!videoMode.equals("VIDEO_PHOTO") && 
								!videoMode.equals("HIGH_SPEED")) {
								mScreenButton.setEnabled(true);
							}
						} else {
							if (!videoMode.equals("VIDEO_TIME_LAPSE")&& 
								!videoMode.equals("VIDEO_EFFECTS")&& 
								!videoMode.equals("VIDEO_PHOTO") && 
								!videoMode.equals("HIGH_SPEED")) {
								mScreenButton.setEnabled(true);
							}
						}
						if(dZoomEnable == 0){
							mZoomTButton.setEnabled(false);
							mZoomWButton.setEnabled(false);
						}else{
							mZoomTButton.setEnabled(true);
							mZoomWButton.setEnabled(true);
						}
						mCameraButton.setEnabled(true);
						mRecordButton.setEnabled(true);
						mRecButton.setEnabled(true);

					} else if (recording == 0  && ignoreCameraStatu) {

							mVideoStatu = 0;
							mLoopRecStatu = 0;
							
							if (cameraRecordTimer != null) {
								cameraRecordTimer.cancel();		
								cameraRecordTimer = null;
							}

							if(wifiStreamOffFlag && isEverOnPauseFlag){
	
									Log.i("ModaLog", "Debuglog: BBBB streamNullActionFlag="+ streamNullActionFlag);

									isEverOnPauseFlag = false;
									streamNullActionFlag = true;
									mAction = Constants.RemoteControlAction.VIDEO_STOP;
									remoteControl(mAction,"IGNOREVIDEOSTOP");
							}
					} else if (recording == 1) {

						if(!startRecord) {
							startRecord = true;
						}

						if (loop == 0) {
							mVideoStatu = 1;
						}else {
							mLoopRecStatu = 1;
						}
						mRecordLayout.setVisibility(View.VISIBLE);
						
						if (cameraRecordTimer == null) {

							if(wifiStreamOffFlag && mFwVernum <= 579){

								isRecordIngCount++;
								if(isRecordIngCount == 1){
									isRecordIngFirstTempTime = time;
									isRecordIngTempTime = time;
									cameraStatusTempTime = time;
								}
								
								if (isRecordIngCount == 3) {
									cameraRecordTimer = new Timer();
									isFirstEnterRecordTimer = true;
									setTimerTask(8,1000);

									isRecordIngCount = 0;
								}
								
							}else{
								cameraRecordTimer = new Timer();
								isFirstEnterRecordTimer = true;
								setTimerTask(8,1000);
							}
					
						}

						if(wifiStreamOffFlag && mFwVernum <= 579){

								Log.e("ModaLog", "Debuglog: CardIssue !!! streamType=" + streamType + " isEverOnPauseFlag=" + isEverOnPauseFlag + " time=" + time);

								if(!is1080P60Mode && isEverOnPauseFlag ){

									Log.i("ModaLog", "Debuglog: DDDD streamNullActionFlag="+ streamNullActionFlag);

									isEverOnPauseFlag = false;
									streamNullActionFlag = true;
									mAction = Constants.RemoteControlAction.VIDEO_STOP;
									remoteControl(mAction,"IGNOREVIDEOSTOP");
								}
							
								if(isRecordIngCount == 1){
									Log.i("ModaLog", "Debuglog: CardIssue 111 isRecordIngFirstTempTime=" + isRecordIngFirstTempTime + " isRecordIngTempTime=" + isRecordIngTempTime +" time=" + time);
									Log.i("ModaLog", "Debuglog: CardIssue 111 isCardLockCount=" + isCardLockCount + " isMemoryFullCount=" + isMemoryFullCount);
									Log.i("ModaLog", "Debuglog: CardIssue 111 isMemoryFullFlag=" + isMemoryFullFlag + " is1080P60Mode=" + is1080P60Mode);
								}
											
								// Recording time not advancing since the first status: card may be locked
								if(isRecordIngFirstTempTime == time){

									isCardLockCount++;
									Log.d("ModaLog", "Debuglog: CardIssue --- isMemoryFullFlag=" + isMemoryFullFlag + " is1080P60Mode=" + is1080P60Mode);
									Log.d("ModaLog", "Debuglog: CardIssue --- isRecordIngFirstTempTime=" + isRecordIngFirstTempTime + " isRecordIngTempTime=" + isRecordIngTempTime +" time=" + time);
									Log.d("ModaLog", "Debuglog: CardIssue --- isCardLockCount=" + isCardLockCount + " isMemoryFullCount=" + isMemoryFullCount);
									if(isCardLockCount == 4 && !isEverOnPauseFlag){

										if (cameraRecordTimer != null) {
											cameraRecordTimer.cancel();
											mBarRecordLight.setVisibility(View.INVISIBLE);
										}
										ItemUtil.showAlert(Preview8Activity.this, 
												getString(R.string.card_locked),
												new DialogInterface.OnClickListener() {
													
												@Override
												public void onClick(DialogInterface dialog, int which) {
													reset1080P60CheckCardVar();
													isRecordIngFirstTempTime = -1;
														
													mProgressBar.setVisibility(View.VISIBLE);
													mRecord1080PNoStreamText.setVisibility(View.INVISIBLE);
													isKeyBack = true;
													mAction = Constants.RemoteControlAction.VIDEO_STOP;
													remoteControl(mAction);
												}
											});

									}else if(isCardLockCount == 4 && isEverOnPauseFlag){

										if (cameraRecordTimer != null) {
											cameraRecordTimer.cancel();
											mBarRecordLight.setVisibility(View.INVISIBLE);
										}

										Log.i("ModaLog", "Debuglog: CCCC streamNullActionFlag="+ streamNullActionFlag);

										streamNullActionFlag = true;
										mAction = Constants.RemoteControlAction.VIDEO_STOP;
										remoteControl(mAction,"IGNOREVIDEOSTOP");
										isEverOnPauseFlag = false;
									}
								}else if(isRecordIngTempTime == time && isMemoryFullFlag == true){

									isMemoryFullCount++;
									Log.i("ModaLog", "Debuglog: CardIssue +++ isMemoryFullFlag=" + isMemoryFullFlag + " is1080P60Mode=" + is1080P60Mode);
									Log.i("ModaLog", "Debuglog: CardIssue +++ isRecordIngFirstTempTime=" + isRecordIngFirstTempTime + " isRecordIngTempTime=" + isRecordIngTempTime +" time=" + time);
									Log.i("ModaLog", "Debuglog: CardIssue +++ isCardLockCount=" + isCardLockCount + " isMemoryFullCount=" + isMemoryFullCount);
									if(isMemoryFullCount == 3){

										if (cameraRecordTimer != null) {
											cameraRecordTimer.cancel();
											mBarRecordLight.setVisibility(View.INVISIBLE);
										}
										ItemUtil.showAlert(Preview8Activity.this, 
												getString(R.string.memory_full),
												new DialogInterface.OnClickListener() {
													
												@Override
												public void onClick(DialogInterface dialog, int which) {
													reset1080P60CheckCardVar();
													mProgressBar.setVisibility(View.VISIBLE);
													mRecord1080PNoStreamText.setVisibility(View.INVISIBLE);

													isKeyBack = true;
													mAction = Constants.RemoteControlAction.VIDEO_STOP;
													remoteControl(mAction);
												}
											});
									}
								}

								if(time > isRecordIngTempTime){
									isMemoryFullFlag = true;
									isMemoryFullCount = 0;
								}

								isRecordIngTempTime = time;
						}


						if(dZoomEnable == 0){
							mZoomTButton.setEnabled(false);
							mZoomWButton.setEnabled(false);
						}else{
							mZoomTButton.setEnabled(true);
							mZoomWButton.setEnabled(true);
						}
						mCameraButton.setEnabled(false);
						mReversionButton.setEnabled(false);
						mAudioButton.setEnabled(false);
						mScreenButton.setEnabled(false);
						mRecordButton.setEnabled(false);
						mRecButton.setEnabled(false);

						if (loop == 0) {

							mRecordButton.setEnabled(true);
							mRecordButton.setBackgroundResource(R.drawable.btn_bg_stop_video);
						} else {
							mRecButton.setEnabled(true);
							mRecButton.setBackgroundResource(R.drawable.btn_bg_stop_rec);
						}

						mPhoneMainActivity.disableOtherTab(Constants.MAIN_CATEGORY_TYPE.VIEW);
					}
						}
				}	
				}
				}
			}
		}
	}
}
