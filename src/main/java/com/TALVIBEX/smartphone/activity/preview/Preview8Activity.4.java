package com.TALVIBEX.smartphone.activity.preview;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.Constants.MAIN_CATEGORY_TYPE;
import com.TALVIBEX.smartphone.Constants.RemoteControlAction;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import ntut.ntil.ffmpeg.FFMPEG;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener,NTILCallback , FFMPEGListener{
	private CameraService mCameraService;
	private SmartphoneApplication mSmartphoneApplication;
	private PhoneMainActivity mPhoneMainActivity;
	private List<CameraAP> mCameraAPList;
	private List<CameraAP> mCameraAPListTmp;
	private static List<Camera> mCameraList;
	private static List<Camera> mCfgCameraList;
	private static List<Camera> mCameraList4in1Status;
	private Timer cameraStatusTimer;
	private Timer cameraStatus4in1Timer;
	private Timer longTimer;
	private static FFMPEG ntilCodec;

	private ImageView mCamerView;
	private RelativeLayout mRecordLayout;
	private LinearLayout mCamViewLL;
	private LinearLayout mCamerViewParentLayout;
	private LinearLayout mCamerView4in1ParentLayout;
	private RelativeLayout mCamerViewLayout;
	private LinearLayout mCamerView4in1Layout;
	private RelativeLayout mCamer4in1SsidLayout1;
	private RelativeLayout mCamer4in1SsidLayout2;
	private RelativeLayout[] mCamerView4in1Layout_RL;
	private ImageView mBarRecordLight;
	private ImageView mBarRecordMode;
	private ImageView mPreviewVideoModeIcon;
	private ImageView mPreviewPhotoModeIcon;
	private TextView mBarZoomText;
	private TextView mBarRecordingTime;
	private TextView mBarPower;
	private ImageView mBarWifi;
	private TextView mCameraSsidText;
	private TextView mCameraSsidText4in1_1;
	private TextView mCameraSsidText4in1_2;
	private TextView mCameraSsidText4in1_3;
	private TextView mCameraSsidText4in1_4;
	private TextView mPreviewNoStreamText;
	private TextView mRecord1080PNoStreamText;
	private Button mRecordButton;
	private Button mCameraButton;
	private ToggleButton mReversionButton;
	private Button mAudioButton;
	private Button mRecButton;
	private Button mScreenButton;
	private static boolean mScreenButton_ProgressbBarFlag = false;
	private static boolean mQuadView2Single_ProgressFlag = false;
	private static boolean[] mCamerNotFound4in1flag = new boolean[4];
	private static boolean[] mCamerNotFound4in1tempflag = new boolean[4];
	private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatusTask;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mCameraremote;
	private Constants.RemoteControlAction mAction;
	private ProgressBar mProgressBar;
	private ProgressBar mProgressBar4in1_1;
	private ProgressBar mProgressBar4in1_2;
	private ProgressBar mProgressBar4in1_3;
	private ProgressBar mProgressBar4in1_4;
	private Button mRefreshButton;
	private Button mScreen1Button;

	private boolean isPressVideo;
	private boolean isPressVideoStop;

	private boolean isPressAudio;
	private boolean isPressAudioStop;

	private boolean isPressInvert;
	private boolean isPressInvertStop;

	private boolean isPressLoop;
	private boolean isPressLoopStop;

	private boolean isClickVideo;
	private boolean isClickVideoStop;

	private boolean isClickLoopRec;
	private boolean isClickLoopRecStop;

	private boolean isZoomTLongClick;
	private boolean isZoomWLongClick;

	private boolean isClickCamera;
	private boolean isClickphoto_time_lapse;
	private boolean isPressphoto_time_lapse;
	private boolean isClickphoto_time_lapseStop;
	private boolean isPressphoto_time_lapseStop;
	private boolean ignoreCameraStatu;
	private boolean isKeyBack;

	private float cameraZoom;

	private Camera mCamer,mCamera;

	private ItemCamerView itemCamerView;
	private boolean isFirst;

	private static boolean is960P30ModeFlag[] = new boolean[4];
	private static boolean is720P60ModeFlag[] = new boolean[4];
	private static int mFwVernum;

	static boolean isTcpStreamFlag = false;
	static boolean is4in1TcpStreamFlag = false;
	static int VBufPutIndex = 0;
	static int VBufPlayIndex = 0;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartH264Stream;
	private SmartPhoneAsyncTask<Void, Integer, Void> mStart4in1TcpStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioGetStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPlayStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPost;

	private SmartPhoneAsyncTask<Void, Void, Object> mScanAPAndRescanTask;
	private boolean isShowingActivity;
	private static int cur4in1_Sel = 0;
	private static int cur4in1_SelTemp = 0;
	private static float minZoom = 1.0f;
	private static boolean bH264Path = true;
	private boolean isSearch;

	private boolean isFirst4Tcpstream;

	// Highlight the selected cell of the quad view
	private void DisplayCamerView4in1Layout_RL(int cur) {
		for(int i=0;i<4;i++){
			mCamerView4in1Layout_RL[i].setBackgroundColor(getResources().getColor(R.color.rect_unselected));
		}
		mCamerView4in1Layout_RL[cur].setBackgroundColor(getResources().getColor(R.color.rect_selected));
	}

	private void setUpView() {
		setContentView(R.layout.page_preview_8);
		
		zoomType = 0;
		// Find Widget
		mCamerView = (ImageView) findViewById(R.id.PagePreview_CamerView);
		mCamerView4in1[0] = (ImageView) findViewById(R.id.PagePreview_CamerView4in1_1);
		mCamerView4in1[1] = (ImageView) findViewById(R.id.PagePreview_CamerView4in1_2);
		mCamerView4in1[2] = (ImageView) findViewById(R.id.PagePreview_CamerView4in1_3);
		mCamerView4in1[3] = (ImageView) findViewById(R.id.PagePreview_CamerView4in1_4);
		mCamerNotFound4in1[0] = (ImageView) findViewById(R.id.PagePreview_CamerNotFound4in1_1);
		mCamerNotFound4in1[1] = (ImageView) findViewById(R.id.PagePreview_CamerNotFound4in1_2);
		mCamerNotFound4in1[2] = (ImageView) findViewById(R.id.PagePreview_CamerNotFound4in1_3);
		mCamerNotFound4in1[3] = (ImageView) findViewById(R.id.PagePreview_CamerNotFound4in1_4);
		mRecordLayout = (RelativeLayout) findViewById(R.id.PagePreview_RelativeRecorderLayout);
		mVideoRevolutionText = (TextView) findViewById(R.id.PagePreview_VideoRevolution);
		mZoomLayout = (LinearLayout) findViewById(R.id.PagePreview_ZoomLayout);
		mCamViewLL = (LinearLayout) findViewById(R.id.ll_CamView);
		mCamerViewParentLayout = (LinearLayout) findViewById(R.id.PagePreview_CamerViewParentLayout);
		mCamerView4in1ParentLayout = (LinearLayout) findViewById(R.id.PagePreview_CamerView4in1ParentLayout);
		mCamerViewLayout = (RelativeLayout) findViewById(R.id.PagePreview_CamerViewLayout);
		mCamerView4in1Layout = (LinearLayout) findViewById(R.id.PagePreview_CamerView4in1Layout);
		mCamer4in1SsidLayout1 = (RelativeLayout) findViewById(R.id.PagePreview_RelativeSsidLayout1);
		mCamer4in1SsidLayout2 = (RelativeLayout) findViewById(R.id.PagePreview_RelativeSsidLayout2);
		mCamerView4in1Layout_RL[0]= (RelativeLayout) findViewById(R.id.PagePreview_CamerView4in1Layout_1);
		mCamerView4in1Layout_RL[1]= (RelativeLayout) findViewById(R.id.PagePreview_CamerView4in1Layout_2);
		mCamerView4in1Layout_RL[2]= (RelativeLayout) findViewById(R.id.PagePreview_CamerView4in1Layout_3);
		mCamerView4in1Layout_RL[3]= (RelativeLayout) findViewById(R.id.PagePreview_CamerView4in1Layout_4);
		mBarRecordLight = (ImageView) findViewById(R.id.PagePreview_BarRecorder_Light);
		mBarRecordMode = (ImageView) findViewById(R.id.PagePreview_Mode);
		mPreviewVideoModeIcon = (ImageView) findViewById(R.id.PagePreview_videoModeIcon);
		mPreviewPhotoModeIcon = (ImageView) findViewById(R.id.PagePreview_photoModeIcon);
		mBarZoomText = (TextView) findViewById(R.id.PagePreview_BarZoomText);
		mBarRecordingTime = (TextView) findViewById(R.id.PagePreview_BarRecorder_Time);
		mBarWifi = (ImageView) findViewById(R.id.PagePreview_BarWifi);
		mBarPower = (TextView) findViewById(R.id.PagePreview_BarPower);
		mCameraSsidText = (TextView) findViewById(R.id.PagePreview_U2_Ssid);
		mCameraSsidText4in1_1 = (TextView) findViewById(R.id.PagePreview_U2_Ssid1);
		mCameraSsidText4in1_2 = (TextView) findViewById(R.id.PagePreview_U2_Ssid2);
		mCameraSsidText4in1_3 = (TextView) findViewById(R.id.PagePreview_U2_Ssid3);
		mCameraSsidText4in1_4 = (TextView) findViewById(R.id.PagePreview_U2_Ssid4);
		mPreviewNoStreamText = (TextView) findViewById(R.id.PagePreview_NoStream_Message);
		mRecord1080PNoStreamText = (TextView) findViewById(R.id.PagePreview_1080pNoStream_Message);
		mZoomTButton = (ItemButton) findViewById(R.id.PagePreview_Zoom_TButton);
		mZoomWButton = (ItemButton) findViewById(R.id.PagePreview_Zoom_WButton);
		mRecordButton = (Button) findViewById(R.id.PagePreview_RecordButton);
		mCameraButton = (Button) findViewById(R.id.PagePreview_CameraButton);
		mReversionButton = (ToggleButton) findViewById(R.id.PagePreview_ReversionButton);
		mAudioButton = (Button) findViewById(R.id.PagePreview_AudioButton);
		mRecButton = (Button) findViewById(R.id.PagePreview_RecButton);
		mScreenButton = (Button) findViewById(R.id.PagePreview_ScreenButton);
		mProgressBar = (ProgressBar) findViewById(R.id.PagePreview_CamerLoadingProgressBar);
		mProgressBar4in1_1 = (ProgressBar) findViewById(R.id.PagePreview_CamerLoadingProgressBar4in1_1);
		mProgressBar4in1_2 = (ProgressBar) findViewById(R.id.PagePreview_CamerLoadingProgressBar4in1_2);
		mProgressBar4in1_3 = (ProgressBar) findViewById(R.id.PagePreview_CamerLoadingProgressBar4in1_3);
		mProgressBar4in1_4 = (ProgressBar) findViewById(R.id.PagePreview_CamerLoadingProgressBar4in1_4);
		mllCtrl = (LinearLayout) findViewById(R.id.ll_CTRL);
		mllCtrl_4in1 = (LinearLayout) findViewById(R.id.ll_CTRL_4in1);
		mllCtrl_Cxx = (LinearLayout) findViewById(R.id.ll_CTRL_CXX);
		
		mRefreshButton = (Button) findViewById(R.id.PagePreview_RefreshButton);
		mScreen1Button = (Button) findViewById(R.id.PagePreview_Screen1Button);
		mrlscreen = (RelativeLayout) findViewById(R.id.PagePreview_RlScreenButton);
		mrlscreen1 = (RelativeLayout) findViewById(R.id.PagePreview_RlScreen1Button);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		if(bH264Path){
			mSmartphoneApplication.setAACAudioBuf(ABuf ,ABufLen);			
			itemCamerView = new ItemCamerView(mCamerView, mSmartphoneApplication ,screenWidth ,screenHeight ,ntilCodec ,h264aacDecoder ,track);
		}else
			itemCamerView = new ItemCamerView(mCamerView, mSmartphoneApplication ,screenWidth ,screenHeight);
		mProgressBar.setBackgroundColor(Color.TRANSPARENT);
		mProgressBar4in1_1.setBackgroundColor(Color.TRANSPARENT);
		mProgressBar4in1_2.setBackgroundColor(Color.TRANSPARENT);
		mProgressBar4in1_3.setBackgroundColor(Color.TRANSPARENT);
		mProgressBar4in1_4.setBackgroundColor(Color.TRANSPARENT);
		itemCamerView.setLoadingProgressBar(mProgressBar);

		mCamerView.setScaleType(ScaleType.CENTER);
		mCamerView.setBackgroundColor(Color.BLACK);

		mCamerView4in1[0].setScaleType(ScaleType.CENTER);
		mCamerView4in1[1].setScaleType(ScaleType.CENTER);
		mCamerView4in1[2].setScaleType(ScaleType.CENTER);
		mCamerView4in1[3].setScaleType(ScaleType.CENTER);
		mCamerView4in1[0].setBackgroundColor(Color.BLACK);
		mCamerView4in1[1].setBackgroundColor(Color.BLACK);
		mCamerView4in1[2].setBackgroundColor(Color.BLACK);
		mCamerView4in1[3].setBackgroundColor(Color.BLACK);
		
		// Set Listener
		mZoomTButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				isZoomTLongClick = false;
				if(maxCamerZoom != cameraZoom){
					mAction = RemoteControlAction.ZOOM_IN;
					remoteControl(mAction);
				}
			}
		});
		mZoomTButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				isZoomTLongClick = true;
				if(maxCamerZoom != cameraZoom){	
					longTimer = new Timer();
					zoomType = -1;
					setTimerTask(3, 350);
				}
				return true;
			}
		});
		mZoomTButton.setRealseListener(new ItemButton.OnRealseListener() {
			@Override
			public void onRealseListener() {
				if(isZoomTLongClick){
					if(longTimer != null)
						longTimer.cancel();
				}
			}
		});

		mZoomWButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				isZoomWLongClick = false;
				if(minZoom != cameraZoom){
					mAction = RemoteControlAction.ZOOM_OUT;
					remoteControl(mAction);
				}
			}
		});
		mZoomWButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				isZoomWLongClick = true;
				if(minZoom != cameraZoom){				
					longTimer = new Timer();
					zoomType = 1;
					setTimerTask(3, 350);
				}
				return true;
			}
		});
		mZoomWButton.setRealseListener(new ItemButton.OnRealseListener() {
			@Override
			public void onRealseListener() {
				if(isZoomWLongClick){
					if(longTimer != null)
						longTimer.cancel();
				}
			}
		});
		mRecordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				ignoreCameraStatu = true;
				if(mVideoStatu == 0){
					if(bRemainingTimeLess30Min){
						showNGAlert(getString(R.string.jvc_err_no_endlessRec_less30min));
						return;
					}
					isClickVideo = true;
					isPressVideo = true;
					mCameraButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mRecButton.setEnabled(false);
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
					mAction = RemoteControlAction.VIDEO_START;
					mPhoneMainActivity.disableOtherTab(MAIN_CATEGORY_TYPE.VIEW);
				}else if(mVideoStatu == 1){
					isClickVideoStop = true;
					isPressVideoStop = true;
					mCameraButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecButton.setEnabled(false);		
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
					if(bH264Path){
						if(!videoMode.equals("VIDEO_TIME_LAPSE") && !videoMode.equals("VIDEO_EFFECTS") && !videoMode.equals("VIDEO_PHOTO") && !videoMode.equals("HIGH_SPEED") )
							mProgressBar.setVisibility(View.VISIBLE);
					}else{
						if(!videoMode.equals("VIDEO_TIME_LAPSE") && !videoMode.equals("VIDEO_EFFECTS") && !videoMode.equals("VIDEO_PHOTO")  && !videoMode.equals("HIGH_SPEED") )
							mProgressBar.setVisibility(View.VISIBLE);
					}
					mAction = RemoteControlAction.VIDEO_STOP;
				}
				if(is1080P60Mode){
					if( mFwVernum <= 579){
						isKeyBack = true;
					}
				}
				remoteControl(mAction);
			}
		});
		mCameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(photoMode.equals("PHOTO_TIME_LAPSE")){
					if(mCameraremote != null)
						mCameraremote.cancel(true);
					ignoreCameraStatu = true;
					if(mPhoto_time_lapse == 0){
						isClickphoto_time_lapse = true;
						isPressphoto_time_lapse = true;
						mCameraButton.setEnabled(false);
						mZoomTButton.setEnabled(false);
						mZoomWButton.setEnabled(false);
						mRecordButton.setEnabled(false);
						mRecButton.setEnabled(false);
						mReversionButton.setEnabled(false);
						mAudioButton.setEnabled(false);
						mScreenButton.setEnabled(false);
						mAction = RemoteControlAction.PHOTO_TIMELAPSE_START;
						mPhoneMainActivity.disableOtherTab(MAIN_CATEGORY_TYPE.VIEW);
					}else if(mPhoto_time_lapse == 1){
						isClickphoto_time_lapseStop = true;
						isPressphoto_time_lapseStop = true;
						mCameraButton.setEnabled(false);
						mRecordButton.setEnabled(false);
						mZoomTButton.setEnabled(false);
						mZoomWButton.setEnabled(false);
						mRecButton.setEnabled(false);		
						mReversionButton.setEnabled(false);
						mAudioButton.setEnabled(false);
						mScreenButton.setEnabled(false);
						if(bH264Path){
							if(!videoMode.equals("VIDEO_TIME_LAPSE") && !videoMode.equals("VIDEO_EFFECTS") && !videoMode.equals("VIDEO_PHOTO") && !videoMode.equals("HIGH_SPEED") )
								mProgressBar.setVisibility(View.VISIBLE);
						}else{
							if(!videoMode.equals("VIDEO_TIME_LAPSE") && !videoMode.equals("VIDEO_EFFECTS") && !videoMode.equals("VIDEO_PHOTO") && !videoMode.equals("HIGH_SPEED") )
								mProgressBar.setVisibility(View.VISIBLE);
						}
						mAction = RemoteControlAction.PHOTO_TIMELAPSE_STOP;
					}
					remoteControl(mAction);
				}else{
					if(mCameraremote != null)
						mCameraremote.cancel(true);
					ignoreCameraStatu = true;
					isClickCamera = true;
					startCamera= true;
					mCameraButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
					mVideoStatu = 0;
					mAction = RemoteControlAction.PHOTO;
					remoteControl(mAction);
					mPhoneMainActivity.disableOtherTab(MAIN_CATEGORY_TYPE.VIEW);
				}
			}
		});
		mRecButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				ignoreCameraStatu = true;
				if(mLoopRecStatu == 0){
					if(bRemainingTimeLess30Min){
						showNGAlert(getString(R.string.jvc_err_no_endlessRec_less30min));
						return;
					}
					isClickLoopRec = true;
					isPressLoop = true;
					mCameraButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mRecButton.setEnabled(false);
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
					mAction = RemoteControlAction.LOOP_ON;
					mPhoneMainActivity.disableOtherTab(MAIN_CATEGORY_TYPE.VIEW);
				}else if(mLoopRecStatu == 1){
					isClickLoopRecStop = true;
					isPressLoopStop = true;
					mCameraButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecButton.setEnabled(false);		
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
					if(bH264Path){
						if(!videoMode.equals("VIDEO_TIME_LAPSE") && !videoMode.equals("VIDEO_EFFECTS") && !videoMode.equals("VIDEO_PHOTO") && !videoMode.equals("HIGH_SPEED") )
							mProgressBar.setVisibility(View.VISIBLE);
					}else{
						if(!videoMode.equals("VIDEO_TIME_LAPSE") && !videoMode.equals("VIDEO_EFFECTS") && !videoMode.equals("VIDEO_PHOTO") && !videoMode.equals("HIGH_SPEED") )
							mProgressBar.setVisibility(View.VISIBLE);
					}
					mAction = RemoteControlAction.LOOP_OFF;
				}
				remoteControl(mAction);
			}
		});
		mReversionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				if(mReversionButton.isChecked()){
					isPressInvert = true;
					isPressInvertStop = false;
					mAction = RemoteControlAction.INVERTER_ON;
					mCameraButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecButton.setEnabled(false);		
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
				}else{
					isPressInvert = false;
					isPressInvertStop = true;
					mAction = RemoteControlAction.INVERTER_OFF;
					mCameraButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecButton.setEnabled(false);		
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
				}
				remoteControl(mAction);
			}
		});
		mAudioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ignoreCameraStatu = true;
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				if(mAudioStatu == 0){
					isPressAudio = true;
					isPressAudioStop = false;
					if(mStartTcpAudioGetStream != null){
						mStartTcpAudioGetStream.quit();
						mStartTcpAudioGetStream.cancel(true);
						mStartTcpAudioGetStream = null;
					}
					if(mStartTcpAudioPlayStream != null){
						mStartTcpAudioPlayStream.quit();
						mStartTcpAudioPlayStream.cancel(true);
						mStartTcpAudioPlayStream = null;
					}
					if(mStartTcpAudioPost != null){
						mStartTcpAudioPost.quit();
						mStartTcpAudioPost.cancel(true);
						mStartTcpAudioPost = null;
					}
					if(bH264Path && track != null){
						try{
							track.stop();
							track = null;
						}catch(Exception e){
							e.printStackTrace();
						}	
					}

					mCameraButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mRecButton.setEnabled(false);		
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
					mAction = RemoteControlAction.AUDIO_ON;
					mPhoneMainActivity.disableOtherTab(MAIN_CATEGORY_TYPE.VIEW);
				}else if(mAudioStatu == 1){
					isPressAudio = false;
					isPressAudioStop = true;
					if(mStartTcpAudioGetStream != null){
						mStartTcpAudioGetStream.quit();
						mStartTcpAudioGetStream.cancel(true);
						mStartTcpAudioGetStream = null;
					}
					if(mStartTcpAudioPlayStream != null){
						mStartTcpAudioPlayStream.quit();
						mStartTcpAudioPlayStream.cancel(true);
						mStartTcpAudioPlayStream = null;
					}
					if(mStartTcpAudioPost != null){
						mStartTcpAudioPost.quit();
						mStartTcpAudioPost.cancel(true);
						mStartTcpAudioPost = null;
					}	
					mCameraButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					mRecButton.setEnabled(false);		
					mReversionButton.setEnabled(false);
					mAudioButton.setEnabled(false);
					mScreenButton.setEnabled(false);
					mAction = RemoteControlAction.AUDIO_OFF;
				}
				remoteControl(mAction);
			}
		});
		mScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mScreenButton_ProgressbBarFlag = true;
				Log.i("ModaLog", "Debuglog: mScreenButton mCameraList=" + mCameraList+" mCameraList.size()=" + mCameraList.size()); 
				Log.i("ModaLog", "Debuglog: mScreenButton mCfgCameraList=" + mCfgCameraList+" mCfgCameraList.size=" + mCfgCameraList.size());
				Log.i("ModaLog", "Debuglog: mScreenButton mCameraList4in1Status=" + mCameraList4in1Status+" mCameraList4in1Status.size=" + mCameraList4in1Status.size());
				//個別選取畫面之間須停止所有stream
				if(cameraStatusTimer != null){
					cameraStatusTimer.cancel();
					cameraStatusTimer = null;
				}
				if(mCameraStatusTask != null){
					mCameraStatusTask.cancel(true);
					mCameraStatusTask = null;
				}

				if(mStartTcpStream != null){
					mStartTcpStream.quit();
					mStartTcpStream.cancel(true);
					mStartTcpStream = null;
				}

				if(mStartTcpAudioGetStream != null){
					mStartTcpAudioGetStream.quit();
					mStartTcpAudioGetStream.cancel(true);
					mStartTcpAudioGetStream = null;
				}

				if(mStartTcpAudioPlayStream != null){
					mStartTcpAudioPlayStream.quit();
					mStartTcpAudioPlayStream.cancel(true);
					mStartTcpAudioPlayStream = null;
				}

				if(mStartTcpAudioPost != null){
					mStartTcpAudioPost.quit();
					mStartTcpAudioPost.cancel(true);
					mStartTcpAudioPost = null;
				}

				if(bH264Path){
					itemCamerView.setDatagramPacket(null);
					stopRTP();
					mCameraService.closeRTSPSocket();
					if(mStartH264Stream != null){
						mStartH264Stream.quit();
						mStartH264Stream.cancel(true);
						mStartH264Stream = null;
					}
					if(track != null){
						try{
							track.stop();
							track = null;
						}catch(Exception e){
							e.printStackTrace();
						}						
					}

					isStreamChangeflag = false;
					mAction = RemoteControlAction.STREAM_CHANGE;
					remoteControl(mAction,"<STREAM>HTTP_JPEG_WQVGA</STREAM>");
				}else{
					try {
						java.lang.Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				}
				loadCameraStatu = true;
				b4in1 = true;
				if(mCameraList4in1Status.size() == 1){//only one camera
					if(cameraStatus4in1Timer != null){
						cameraStatus4in1Timer.cancel();
						cameraStatus4in1Timer = null;
					}
					mCameraAPList.clear();
					mCameraAPListTmp.clear();
					mCameraList.clear();
					mCfgCameraList.clear();
					mCameraList4in1Status.clear();
					isFinderWorking = false;
					isApplyRefresh = true;
					isSearch = false;
					mCameraSsidText4in1_2.setText("");
					mCameraSsidText4in1_3.setText("");
					mCameraSsidText4in1_4.setText("");
				}
				mCamerNotFound4in1[0].setVisibility(View.INVISIBLE);
				mCamerNotFound4in1[1].setVisibility(View.INVISIBLE);
				mCamerNotFound4in1[2].setVisibility(View.INVISIBLE);
				mCamerNotFound4in1[3].setVisibility(View.INVISIBLE);

				mCamerNotFound4in1flag[0] = false;
				mCamerNotFound4in1flag[1] = false;
				mCamerNotFound4in1flag[2] = false;
				mCamerNotFound4in1flag[3] = false;

				mCamerNotFound4in1tempflag[0] = false;
				mCamerNotFound4in1tempflag[1] = false;
				mCamerNotFound4in1tempflag[2] = false;
				mCamerNotFound4in1tempflag[3] = false;
				mPhoneMainActivity.disableOtherTab(MAIN_CATEGORY_TYPE.VIEW);
				mPhoneMainActivity.setTabItemGone();

				mBarPower.setVisibility(View.INVISIBLE);
				mRecordLayout.setVisibility(View.GONE);
				mZoomLayout.setVisibility(View.INVISIBLE);
				mCamerViewParentLayout.setVisibility(View.GONE);
				mCamerView4in1ParentLayout.setVisibility(View.VISIBLE);


				if(!bH264Path){
					for(int i=0;i<4;i++){
						mCamerView4in1[i].setImageBitmap(null);
					}

					if(mCameraList4in1Status != null && mCameraList4in1Status.size() != 0 && mCameraList4in1Status.size() != 1)
						setTimerTask(6, 100);
					else
						setTimerTask(14,2000);
				}

				mCamer4in1SsidLayout1.setVisibility(View.VISIBLE);
				mCamer4in1SsidLayout2.setVisibility(View.VISIBLE);

				if(mCameraList4in1Status != null && mCameraList4in1Status.size() != 0 )
					mCameraSsidText4in1_1.setText(mSmartphoneApplication.getCamera4in1(0).getName());
				else
					mCameraSsidText4in1_1.setText(mCamera.getName());

				mZoomTButton.setEnabled(false);
				mZoomWButton.setEnabled(false);
				mRecordButton.setEnabled(false);
				mCameraButton.setEnabled(false);
				mRecButton.setEnabled(false);
				mReversionButton.setEnabled(false);
				mAudioButton.setEnabled(false);
				mllCtrl.setVisibility(View.VISIBLE);
				mllCtrl_4in1.setVisibility(View.GONE);
				mrlscreen.setVisibility(View.GONE);
				mrlscreen1.setVisibility(View.VISIBLE);

				mScreen1Button.setBackgroundResource(R.drawable.btn_bg_screen_1);
				mScreen1Button.setEnabled(false);

				mZoomTButton.setVisibility(View.GONE);
				mZoomWButton.setVisibility(View.GONE);
				mRecordButton.setVisibility(View.GONE);
				mCameraButton.setVisibility(View.GONE);

				mrlscreen1.setVisibility(View.GONE);

				if(mCameraList4in1Status.size() != 0 && mCameraList4in1Status.size() != 1){
					if(mCameraList4in1Status.size() == 2){
						//判斷Apscan的相機 如果跟CFG不同，Camera status畫面把前面的相機先塞上空白
						if(mCfgCameraList.size() != mCameraList4in1Status.size()){
							for(int i=0;i<mCfgCameraList.size();i++){
								int matchIdx = -1;
								for(int j=0;j<mCameraList4in1Status.size();j++){
									if(mCameraList4in1Status.get(j).getName().equals(mCfgCameraList.get(i).getName())){
										matchIdx = j;

										if(i==1){
											mCameraSsidText4in1_2.setText(mCameraList4in1Status.get(j).getName());
										}else if(i==2){
											mCameraSsidText4in1_3.setText(mCameraList4in1Status.get(j).getName());
										}else if(i==3){
											mCameraSsidText4in1_4.setText(mCameraList4in1Status.get(j).getName());
										}
										Log.i("ModaLog", "Debuglog: mScreenButton matchIdx="+matchIdx +" mCameraList.get("+j+").getName()="+mCameraList.get(j).getName()+" i="+i); 
										break;
									}
								}
								if(matchIdx == -1){
									Log.i("ModaLog", "Debuglog: mScreenButton matchIdx="+matchIdx+" i="+i); 
									if(i==1){
										mCameraSsidText4in1_2.setText("");
										mCameraSsidText4in1_3.setText("");
										mCameraSsidText4in1_4.setText("");
									}else if(i==2){
										mCameraSsidText4in1_3.setText("");
										mCameraSsidText4in1_4.setText("");
									}else if(i==3){
										mCameraSsidText4in1_4.setText("");
									}
								}
							}
						}else{
							mProgressBar4in1_1.setVisibility(View.VISIBLE);
							mProgressBar4in1_2.setVisibility(View.VISIBLE);
							mCameraSsidText4in1_2.setText(mSmartphoneApplication.getCamera4in1(1).getName());
						}
					}else if(mCameraList4in1Status.size() == 3){
						//判斷Apscan的相機 如果跟CFG不同，Camera status畫面把前面的相機先塞上空白
						if(mCfgCameraList.size() != mCameraList4in1Status.size()){
							for(int i=0;i<mCfgCameraList.size();i++){
								int matchIdx = -1;
								for(int j=0;j<mCameraList4in1Status.size();j++){
									if(mCameraList4in1Status.get(j).getName().equals(mCfgCameraList.get(i).getName())){
										matchIdx = j;
										if(i==1){
											mCameraSsidText4in1_2.setText(mCameraList4in1Status.get(j).getName());
										}else if(i==2){
											mCameraSsidText4in1_3.setText(mCameraList4in1Status.get(j).getName());
										}else if(i==3){
											mCameraSsidText4in1_4.setText(mCameraList4in1Status.get(j).getName());
										}
										break;
									}
								}
								if(matchIdx == -1){
									if(i==1){
										mCameraSsidText4in1_2.setText("");
										mCameraSsidText4in1_3.setText("");
										mCameraSsidText4in1_4.setText("");
									}else if(i==2){
										mCameraSsidText4in1_3.setText("");
										mCameraSsidText4in1_4.setText("");
									}else if(i==3){
										mCameraSsidText4in1_4.setText("");
									}
								}
							}
						}else{
							mProgressBar4in1_1.setVisibility(View.VISIBLE);
							mProgressBar4in1_2.setVisibility(View.VISIBLE);
							mProgressBar4in1_3.setVisibility(View.VISIBLE);
							mCameraSsidText4in1_2.setText(mSmartphoneApplication.getCamera4in1(1).getName());
							mCameraSsidText4in1_3.setText(mSmartphoneApplication.getCamera4in1(2).getName());
						}
					}else if(mCameraList4in1Status.size() == 4){
						mProgressBar4in1_1.setVisibility(View.VISIBLE);
						mProgressBar4in1_2.setVisibility(View.VISIBLE);
						mProgressBar4in1_3.setVisibility(View.VISIBLE);
						mProgressBar4in1_4.setVisibility(View.VISIBLE);
						mCameraSsidText4in1_2.setText(mSmartphoneApplication.getCamera4in1(1).getName());
						mCameraSsidText4in1_3.setText(mSmartphoneApplication.getCamera4in1(2).getName());
						mCameraSsidText4in1_4.setText(mSmartphoneApplication.getCamera4in1(3).getName());
					}
				}else{
					mProgressBar4in1_1.setVisibility(View.VISIBLE);
				}

				DisplayCamerView4in1Layout_RL(cur4in1_Sel);
			}
		});
		mScreen1Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSmartphoneApplication.getH264Path() && !is960P30Mode)
					bH264Path = true;
				else
					bH264Path = false;

				is720P60ModeCount =0;
				is960P30ModeCount =0;
				Log.i("ModaLog", "Debuglog: Order GetCameraStatus mScreen1Button bH264Path="+bH264Path+" is720P60Mode="+is720P60Mode +" is960P30Mode="+is960P30Mode); 

				if(mStart4in1TcpStream != null){
					isTcpStreamFlag = true;
					is4in1TcpStreamFlag = false;
					mStart4in1TcpStream.quit();
					mStart4in1TcpStream.cancel(true);
					mStart4in1TcpStream = null;
				}

				loadCameraStatu4in1 = true;

				if(mScanAPAndRescanTask != null){
					mScanAPAndRescanTask.quit();
					mScanAPAndRescanTask.cancel(true);
					mScanAPAndRescanTask = null;
				} 

				if(bH264Path && !is960P30Mode){
					isFirst = true;
					isShowingActivity = true;
					receiveRTPData = false;
					isStreamChangeflag = false;
					for(int i = 0; i < 3; i++){
						VBufFull[i] = false;
					}
					VBufPutIndex = 0;
					VBufPlayIndex = 0;

					Log.i("ModaLog", "Debuglog: Order GetCameraStatus mScreen1Button STREAM_CHANGE bH264Path="+bH264Path+" is720P60Mode="+is720P60Mode +" is960P30Mode="+is960P30Mode); 
					mAction = RemoteControlAction.STREAM_CHANGE;
					remoteControl(mAction,"<STREAM>RTP_H264_WQVGA</STREAM>");
					// 再RE new
					if(track == null){
						track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,AudioFormat.CHANNEL_OUT_STEREO,AudioFormat.ENCODING_PCM_16BIT,
								AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
						track.play();
					}
				}else{
					isFirst = false;
				}

				b4in1 = false;
				mCamerViewParentLayout.setVisibility(View.VISIBLE);
				mRecordLayout.setVisibility(View.VISIBLE);
				mCamerView4in1ParentLayout.setVisibility(View.GONE);
				mCamer4in1SsidLayout1.setVisibility(View.GONE);
				mCamer4in1SsidLayout2.setVisibility(View.GONE);
				mZoomTButton.setEnabled(false);
				mZoomWButton.setEnabled(false);
				mRecordButton.setEnabled(false);
				mCameraButton.setEnabled(false);
				mRecButton.setEnabled(false);
				mReversionButton.setEnabled(false);
				mAudioButton.setEnabled(false);
				mScreenButton.setEnabled(false);

				mZoomTButton.setVisibility(View.VISIBLE);
				mZoomWButton.setVisibility(View.VISIBLE);
				mRecordButton.setVisibility(View.VISIBLE);
				mCameraButton.setVisibility(View.VISIBLE);

				mPhoneMainActivity.enableTab(MAIN_CATEGORY_TYPE.VIEW);
				mPhoneMainActivity.setTabItemvisible();

				cameraStatusTimer = new Timer();
				setTimerTask(2, 1000);

				if(!bH264Path && !is720P60Mode) {
					isFirst4Tcpstream = true;
					setTimerTask(4,1000); 
				}
				else if(!bH264Path && is720P60Mode && mFwVernum > 579 ) {
					isFirst4Tcpstream = true;
					setTimerTask(4,1000); 
				}

				mllCtrl.setVisibility(View.VISIBLE);
				mllCtrl_4in1.setVisibility(View.GONE);
				mrlscreen.setVisibility(View.VISIBLE);
				mrlscreen1.setVisibility(View.GONE);

				mCamerView.setImageBitmap(null);
				mProgressBar.setVisibility(View.VISIBLE);

			}
		});	
		mRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCameraremote != null)
					mCameraremote.cancel(true);
			}
		});
		mCamerView4in1Layout_RL[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuadView2Single_ProgressFlag = true;//用來判斷Progressbar是否要顯示
				if(!mScreenButton_ProgressbBarFlag){//掃描按鈕是否正在動作
					if(rotate != 1 && rotate != 3){//判斷handset是否立起來 立起來禁止按下
						int tmp =0;
						if(mCfgCameraList.size() > tmp)
						{
							if(!ApiConstant.SP_4in1IP[tmp].equals("")){

								cur4in1_Sel = tmp;
								DisplayCamerView4in1Layout_RL(0);
								if(mCfgCameraList.size() != mCameraList4in1Status.size()){
									for(int i=0;i<mCameraList4in1Status.size();i++){
										//比對IP
										if(mCameraList4in1Status.get(i).getIp().equals(ApiConstant.SP_4in1IP[tmp])){
											cur4in1_SelTemp = i;
										}
									}								
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_SelTemp));
									is960P30Mode = is960P30ModeFlag[0];
									is720P60Mode = is720P60ModeFlag[0];
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}
								else{
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_Sel));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_Sel));
									is960P30Mode = is960P30ModeFlag[0];
									is720P60Mode = is720P60ModeFlag[0];
									Log.i("ModaLog", "Debuglog: Order GetCameraStatus is960P30ModeFlag[0]="+is960P30ModeFlag[0] +" is720P60ModeFlag[0]="+is720P60ModeFlag[0]); 
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}
								getGoCloudStatusSetting(mCamer.getIp());
								mCameraSsidText.setText(mCamer.getName());

								if(mSmartphoneApplication.getH264Path())
									bH264Path = true;
								else
									bH264Path = false;		
								Log.i("ModaLog", "CameraInfo Available Processors="+getAvaiProceNumInfo()+" BogoMIPSInfo="+getCpuBogoMIPSInfo()+" bH264Path="+bH264Path);

								if(bH264Path)
									isFirst = true;
								else
									isFirst = false;

								isFirstEnterCamerastatus = true;
								mScreen1Button.performClick();	
							}
						}
					}
				}
			}
		});
		mCamerView4in1Layout_RL[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuadView2Single_ProgressFlag = true;
				if(!mScreenButton_ProgressbBarFlag){
					if(rotate != 1 && rotate != 3){
						int tmp =1;
						if(mCfgCameraList.size() > tmp)
						{
							if(!ApiConstant.SP_4in1IP[tmp].equals("")){
								cur4in1_Sel = tmp;
								DisplayCamerView4in1Layout_RL(1);
								if(mCfgCameraList.size() != mCameraList4in1Status.size()){
									for(int i=0;i<mCameraList4in1Status.size();i++){
										if(mCameraList4in1Status.get(i).getIp().equals(ApiConstant.SP_4in1IP[tmp])){
											cur4in1_SelTemp = i;
										}
									}
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_SelTemp));
									is960P30Mode = is960P30ModeFlag[1];
									is720P60Mode = is720P60ModeFlag[1];
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}
								else{
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_Sel));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_Sel));
									is960P30Mode = is960P30ModeFlag[1];
									is720P60Mode = is720P60ModeFlag[1];
									Log.i("ModaLog", "Debuglog: Order GetCameraStatus is960P30ModeFlag[1]="+is960P30ModeFlag[1] +" is720P60ModeFlag[1]="+is720P60ModeFlag[1]); 
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}

								getGoCloudStatusSetting(mCamer.getIp());
								mCameraSsidText.setText(mCamer.getName());

								if(mSmartphoneApplication.getH264Path())
									bH264Path = true;
								else
									bH264Path = false;		
								Log.i("ModaLog", "CameraInfo Available Processors="+getAvaiProceNumInfo()+" BogoMIPSInfo="+getCpuBogoMIPSInfo()+" bH264Path="+bH264Path);

								if(bH264Path)
									isFirst = true;
								else
									isFirst = false;

								isFirstEnterCamerastatus = true;
								mScreen1Button.performClick();	
							}
						}

					}
				}
			}
		});
		mCamerView4in1Layout_RL[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuadView2Single_ProgressFlag = true;
				if(!mScreenButton_ProgressbBarFlag){
					if(rotate != 1 && rotate != 3){
						int tmp =2;
						if(mCfgCameraList.size() > tmp)
						{
							if(!ApiConstant.SP_4in1IP[tmp].equals("")){
								cur4in1_Sel = tmp;
								DisplayCamerView4in1Layout_RL(2);
								if(mCfgCameraList.size() != mCameraList4in1Status.size()){
									for(int i=0;i<mCameraList4in1Status.size();i++){
										if(mCameraList4in1Status.get(i).getIp().equals(ApiConstant.SP_4in1IP[tmp])){
											cur4in1_SelTemp = i;
										}
									}
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_SelTemp));
									is960P30Mode = is960P30ModeFlag[2];
									is720P60Mode = is720P60ModeFlag[2];
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}else{
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_Sel));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_Sel));
									is960P30Mode = is960P30ModeFlag[2];
									is720P60Mode = is720P60ModeFlag[2];
									Log.i("ModaLog", "Debuglog: Order GetCameraStatus is960P30ModeFlag[2]="+is960P30ModeFlag[2] +" is720P60ModeFlag[2]="+is720P60ModeFlag[2]); 
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}

								getGoCloudStatusSetting(mCamer.getIp());
								mCameraSsidText.setText(mCamer.getName());

								if(mSmartphoneApplication.getH264Path())
									bH264Path = true;
								else
									bH264Path = false;		
								Log.i("ModaLog", "CameraInfo Available Processors="+getAvaiProceNumInfo()+" BogoMIPSInfo="+getCpuBogoMIPSInfo()+" bH264Path="+bH264Path);

								if(bH264Path)
									isFirst = true;
								else
									isFirst = false;

								isFirstEnterCamerastatus = true;
								mScreen1Button.performClick();	
							}
						}

					}
				}
			}
		});
		mCamerView4in1Layout_RL[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuadView2Single_ProgressFlag = true;
				if(!mScreenButton_ProgressbBarFlag){
					if(rotate != 1 && rotate != 3){
						int tmp =3;
						if(mCfgCameraList.size() > tmp)
						{
							if(!ApiConstant.SP_4in1IP[tmp].equals("")){
								cur4in1_Sel = tmp;
								DisplayCamerView4in1Layout_RL(3);
								if(mCfgCameraList.size() != mCameraList4in1Status.size()){
									for(int i=0;i<mCameraList4in1Status.size();i++){
										if(mCameraList4in1Status.get(i).getIp().equals(ApiConstant.SP_4in1IP[tmp])){
											cur4in1_SelTemp = i;
										}
									}
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_SelTemp));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_SelTemp));
									is960P30Mode = is960P30ModeFlag[3];
									is720P60Mode = is720P60ModeFlag[3];
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}else{
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_Sel));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_Sel));
									is960P30Mode = is960P30ModeFlag[3];
									is720P60Mode = is720P60ModeFlag[3];
									Log.i("ModaLog", "Debuglog: Order GetCameraStatus is960P30ModeFlag[3]="+is960P30ModeFlag[3] +" is720P60ModeFlag[3]="+is720P60ModeFlag[3]); 
									mCamer = mSmartphoneApplication.getCamera();
									ApiConstant.initLinkType(mCamer.getIp());
								}

								getGoCloudStatusSetting(mCamer.getIp());
								mCameraSsidText.setText(mCamer.getName());

								if(mSmartphoneApplication.getH264Path())
									bH264Path = true;
								else
									bH264Path = false;		
								Log.i("ModaLog", "CameraInfo Available Processors="+getAvaiProceNumInfo()+" BogoMIPSInfo="+getCpuBogoMIPSInfo()+" bH264Path="+bH264Path);

								if(bH264Path)
									isFirst = true;
								else
									isFirst = false;

								isFirstEnterCamerastatus = true;
								mScreen1Button.performClick();	
							}
						}
					}
				}
			}
		});
		mCameraAPList = new ArrayList<CameraAP>();
		mCameraAPListTmp = new ArrayList<CameraAP>();
		if(mCfgCameraList == null)
			mCfgCameraList = new ArrayList<Camera>();
		if(mCameraList == null)
			mCameraList = new ArrayList<Camera>();
		if(mCameraList4in1Status == null)
			mCameraList4in1Status = new ArrayList<Camera>();
	}



}
