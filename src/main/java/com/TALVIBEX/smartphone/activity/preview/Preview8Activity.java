package com.TALVIBEX.smartphone.activity.preview;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.Constants.MAIN_CATEGORY_TYPE;
import com.TALVIBEX.smartphone.Constants.RemoteControlAction;
import com.TALVIBEX.smartphone.Constants.WIFI_AP_STATE;
import com.TALVIBEX.smartphone.Constants.WIFI_AP_TYPE;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.CameraGeneralSetting;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.CameraTimeSetting;
import com.TALVIBEX.smartphone.pojo.CarCamcorderGeneralSetting;
import com.TALVIBEX.smartphone.pojo.ErrorResponse;
import com.TALVIBEX.smartphone.pojo.GoCloudInfo;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.rtsp.PCMU;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.service.WindowOrientationService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.DateUtil;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.TALVIBEX.smartphone.util.SmartPhoneRunnable;
import com.TALVIBEX.smartphone.util.SmartphoneUtil;
import com.Unieye.smartphone.decoder.H264AACDecoder;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ntut.ntil.ffmpeg.FFMPEG;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;
import ntut.ntil.viewer.NTILCore;

/**
 * Preview screen. Holds the 4-in-1 remote control request, the routines that
 * dismiss the cameras and leave the app, and the setup of the camera view's
 * signal, power and HD indicators.
 *
 * Preview screen for up to four cameras at once (4-in-1 view).
 * Includes the asynchronous auto-login flow for a camera: it logs in, stores the session
 * and camera details, updates the preview image and then decides what to show next.
 */
@SuppressWarnings("deprecation")
public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener {
    private int timeRemain;
    private Timer mjpeggetframetimer;
    private Thread sendDatagramPacketThread;
    private Thread receiveDatagramPacketThread;
    private static final String TAG = "Preview8Activity";
    private PhoneMainActivity mPhoneMainActivity;
    private RelativeLayout mCamerViewLayout, mrlscreen1;
    private RelativeLayout mrlscreen;
    private CameraService mCameraService;
    private SmartphoneApplication mSmartphoneApplication;
    private LoginResponse mLoginResponse;
    private LoginResponse mLoginResponseRecordingStop;
    private BaseResponse mBaseResponse;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private InputMethodManager imm;

    private ImageView mBarRecordLight;
    private TextView mBarPower;
    private ImageView mBarWifi;
    private TextView mBarRecordingTime;
    private ImageView mBarRecordMode;

    private static final int I_FRAME = 0;
    private static final int P_FRAME = 1;

    private Camera mCamer;
    private CameraGeneralSetting cameraSetting;
    private CarCamcorderGeneralSetting carCamGenSet;

    private Button mCameraButton;
    private ProgressBar mProgressBar, mProgressBar4in1_1, mProgressBar4in1_2, mProgressBar4in1_3, mProgressBar4in1_4;
    private TextView mBarZoomText, mCameraSsidText, mCameraSsidText4in1_1, mCameraSsidText4in1_2, mCameraSsidText4in1_3, mCameraSsidText4in1_4;
    private ItemButton mZoomTButton;
    private ItemButton mZoomWButton;
    private LinearLayout mZoomLayout;
    private Button mScreenButton,	mRecordButton,	mScreen1Button, mRecButton;
    private Button mRefreshButton;
    private Button mAudioButton;
    private ToggleButton mReversionButton;
    private TextView mPreviewNoStreamText;
    private TextView mRecord1080PNoStreamText;
    private RelativeLayout mRecordLayout;

    private TextView mVideoRevolutionText;
    private int videoRevolution;
    private TextView warningMessage;

    private ImageView mPreviewVideoModeIcon;
    private ImageView mPreviewPhotoModeIcon;
    private LinearLayout mCamViewLL, mllCtrl, mllCtrl_Cxx, mllCtrl_4in1;
    private String cameraRemainingTime;
    private String cameraBattery;
    private String cameraRSSI;
    private String cameraRecordingTime;
    private String photoMode;
    private String videoMode;
    private String streamType;
    private int recording;
    private int remoteControlRecording;

    private int inverter;
    private int inverter4in1;
    private int inverter4in1temp;
    private int Sd;

    private int audio;

    private int loop;

    private int time;

    private Timer timer;

    private CameraTimeSetting timeSetting;

    private CameraAP mCameraAP;
    private CameraAP mCameraGroupAP;
    private List<CameraAP> mCameraAPList;
    private List<CameraAP> mCameraAPListTmp;

    private APModeInfo2 apModeInfo;

    private ImageView mCamerView;
    private LinearLayout mCamerView4in1ParentLayout;
    private LinearLayout mCamerViewParentLayout;
    private LinearLayout mCamerView4in1Layout;
    private RelativeLayout mCamer4in1SsidLayout1;
    private RelativeLayout mCamer4in1SsidLayout2;

    private Dialog dialog, dialog1;
    private Dialog dialogWarnMessage;

    private int streamMode;
    private Camera camera2;

    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mCameraremote;
    private Handler handler;

    private boolean isShowingActivity;
    private boolean isKeyBack;

    private Constants.RemoteControlAction mAction;
    private Constants.RemoteControlAction mActionTmp;

    private Timer cameraRecordTimer;
    private Timer cameraStatusTimer;
    private Timer cameraStatus4in1Timer;

    private SmartPhoneRunnable receiveCameraListRunnable;
    private SmartPhoneRunnable refreshCameraListRunnable;

    private CameraStatus mCameraStatus, mCameraStatusParentTmp, mCameraStatusTmp, mCameraStatusRecording;
    private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatusTask;
    private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatus4in1Task;
    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mStartStream;
    private SmartPhoneAsyncTask<Void, Void, Object> mScanAPAndRescanTask;
    private SmartPhoneAsyncTask<Void, Void, Object> mLoginCameraTask;
    private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCameraTask;
    private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCamera4in1Task;
    private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCamera4in1OnlyOneTask;
    private SmartPhoneAsyncTask<Void, Integer, Void> mStart4in1TcpStream;
    private SmartPhoneAsyncTask<Void, Void, Void> mCameraStatus4in1Task_2;
    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mDismissCamera;
    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mAP2StationTask;
    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mGetAP2StationStatusTask;
    private SmartPhoneAsyncTask<Void, Void, GoCloudInfo> mGetGoCloudStatusTask;
    private Timer ap2Stationtimer;
    private Timer dismissChildCameratimer;
    private boolean receiveBroadcast;

    private PowerManager.WakeLock wakeLock;
    private PowerManager mPowerManager;
    static final int 	ABuf_MAXSIZE = 4096;
    static final int VBuf_MAXSIZE = 311094;
    AudioTrack track;
    H264AACDecoder h264aacDecoder = new H264AACDecoder(3, 2, 48000L);
    private byte[] pcm16Array;
    /**
     * The ring indices are static and shared by all instances; onResume and onPause reset them.
     */
    static int VBufPutIndex = 0;
    static int VBufPlayIndex = 0;
    static int ABufPutIndex = 0;
    static int ABufPlayIndex = 0;

    private static boolean startAudio = false;
    private WifiReceiver receiverWifi;

    private boolean readyReceive;
    private boolean receiveRTPData;
    private static boolean isEverOnPauseFlag = false;

    private static List<Camera> mCfgCameraList;
    private int adapter;
    APList apScanList, apRescan;
    private GoCloudInfo goCloudStatusInfo;

    private boolean isClickVideo;
    private boolean isPressVideo;

    private boolean isClickCamera;
    private boolean isStreaming;
    private boolean isPressVideoStop;

    private boolean isClickLoopRec;
    private boolean isPressLoop;

    private boolean isClickCameraStop;
    private boolean isPressLoopStop;

    private boolean isClickphoto_time_lapse;
    private boolean isPressphoto_time_lapse;
    private boolean isPressAudio;
    private boolean isPressInvert;
    private boolean isClickVideoStop;
    private boolean isClickphoto_time_lapseStop;
    private boolean isPressAudioStop;
    private boolean isPressInvertStop;

    private boolean isClickLoopRecStop;
    private boolean isPressphoto_time_lapseStop;

    private boolean isFirst4Tcpstream;

    private Camera mCamera;
    private int dZoomEnable;
    private float maxCamerZoom;
    private float cameraZoom;
    private int zoomType;
    private static float minZoom = 1.0f;
    private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpStream;
    private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioGetStream;
    private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPost;
    private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPlayStream;
    private SmartPhoneAsyncTask<Void, Void, Void> mStartH264Stream;

    static final int SAMPLE_INTERVAL = 3000;
    static final int SAMPLE_INTERVAL_CAM = 6000;
    static final int SAMPLE_SIZE = 2;				// 16 bit audio sample = 2 bytes
    static final int SAMPLE_SIZE_CAM = 2;				// 16 bit audio sample = 2 bytes
    static final int SAMPLE_RATE_IN = 44100;					// mic sample rate in Hz
    static final int SAMPLE_RATE_OUT = 12000;					// sample rate in Hz
    static final int SAMPLE_RATE_CAM = 48000;
    private boolean startCamera;
    private WindowManager mWm;
    private int screenWidth;
    private int screenHeight;
    private boolean isZoomWLongClick;
    private boolean isZoomTLongClick;
    private boolean ischangeTab;

    private long timeStartFinder;
    private ItemCamerView itemCamerView;
    private byte[] getArray;
    private Timer longTimer;

    static final int fwForH264Ver = 695;

    private static int cur4in1_Sel = 0;
    private static int cur4in1_SelTemp = 0;
    private static String videoresolution = "";

    private boolean isSearch;
    private boolean showError;

    private int cfgOKCameraIdx;
    private int curCfgCameraIdx;
    /**
     * Indexed by quad cell, 0 to 3. The temp array holds the same flags remapped for rotation 1 or
     * 3.
     */
    private static boolean[] mCamerNotFound4in1flag = new boolean[4];
    private static boolean[] mCamerNotFound4in1tempflag = new boolean[4];

    private Timer timerConnect, timerConnect2;

    private static String mModelType;
    private final static String mModelTypeU30 = "U30";
    private final static String mModelTypeUR30 = "UR30";
    private final static String mPnU30 = "A02";
    private final static String mPnCarCam = "A03";
    private static String mPnVer;
    private static int mFwVernum = 0;
    private static String mFwVer;

    private static boolean wifiStreamOffFlag = false;

    private static NTILCore ntilCore;

    static BigInteger b1 = new BigInteger("44100");
    static BigInteger b2 = new BigInteger("12000");
    static BigInteger gcd = b1.gcd(b2);
    /**
     * The gcd of 44100 and 12000 is 300. That makes IN_DIV_GCD 147, OUT_DIV_GCD 40, and the LCM
     * 44100*12000/300 = 1,764,000; 48000*11025 is the same product.
     */
    static int SAMPLE_RATE_GCD = gcd.intValue();
    static int SAMPLE_RATE_LCM = 48000 * 11025 / SAMPLE_RATE_GCD;
    static int SAMPLE_RATE_IN_DIV_GCD = SAMPLE_RATE_IN / SAMPLE_RATE_GCD;
    static int SAMPLE_RATE_OUT_DIV_GCD = SAMPLE_RATE_OUT / SAMPLE_RATE_GCD;
    /**
     * 264600 bytes are 132300 16-bit mono samples, which is 3 s at 44100 Hz. BUF_SIZE_OUT, 72000
     * bytes, is 36000 samples, which is 3 s at 12000 Hz. Both match SAMPLE_INTERVAL.
     */
    static int BUF_SIZE_IN = 264600;
    static int BUF_SIZE_OUT = 72000;
    static int BUF_SIZE_CAM = 65536;

    static boolean isTcpStreamFlag = false;
    static boolean is4in1TcpStreamFlag = false;
    static boolean bGoPlay = false;

    FileOutputStream FOS;

    private static boolean mScreenButton_ProgressbBarFlag = false;
    private static boolean mQuadView2Single_ProgressFlag= false;
    private boolean isFirst;
    private static final float IMAGESCALE1 = 4.0f/3.0f;//1.333333
    private static final float IAMGESCALE2 = 16.0f/9.0f;//1.77777
    private static final float IAMGESCALE3 = 1.8f;
    private static final float IAMGESCALE4 = 1.7666667f;
    private boolean isLadscape;
    private static String AP2StationPassword = "";

    private static String gSharePreferencePassword = "";
    private int photo_timelapse_status;

    private boolean isAlreadyGetVideoPhotoMode = false;

    private boolean isMemoryFullFlag = false;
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
    private int isPressMuteCount;
    private int isPressMuteStopCount;
    private int isPressAudioCount;
    private int isPressAudioStopCount;

    static boolean isFirstEnter = true;

    Camera camrea_stationtemp;

    private boolean isTabletFlag = false;
    /**
     * Per-camera invert flags for the quad view, index 0 to 3. They are static and are cleared
     * only on the first entry of the process.
     */
    private static boolean[] cur4in1_InverseFlag = new boolean[4];

    private static boolean[] is960P30ModeFlag = new boolean[4];
    private static boolean[] is720P60ModeFlag = new boolean[4];

    private static boolean firstEntryFlag = true;

    private boolean notAllowOrientation = false;
    private boolean ignoreCameraStatu;

    private static boolean bH264Path = true;

	//add for 4IN1, NTIL codec
	private static List<Camera> mCameraList=null;
	private static List<Camera> mCameraListtemp=null;//for 4in1 temp
	private static List<Camera> mCameraList4in1Status=null;
	
	final int SLEEP_FPS30	= 33;
	final int SLEEP_FPS15   = 66;
	final int SLEEP_FPS10   = 100;
	final int SLEEP_FPS05   = 200;
	
	final int VBuf_MAXNUM	= 3;   
	final int ABuf_MAXNUM	= 6;

	
	final Lock lock=new ReentrantLock();
	final Condition notRead=lock.newCondition();
    final Lock lock2=new ReentrantLock();
	final Condition notWrite=lock2.newCondition();
	

	/**
	 * Three video slots of VBuf_MAXSIZE bytes each, used as a ring by onFFMPEGVideo and
	 * startH264Stream. VBufFull marks a slot that holds an unread frame.
	 */
	byte VBuf[][] = new byte[3][311094];
	int VBufLen[] = new int[3];
	boolean VBufFull[]={
		false,false,false
	};

	byte ABuf[][] = new byte[6][4096];
	int ABufLen[] = new int[6];
	boolean ABufFull[]={
		false,false,false,
		false,false,false
	};

	private boolean startRecord = false;

	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ModaLog","Debuglog: callAutoLoginCameraApi broadcastReceiver onReceive");
			receiveBroadcast=true;
			// A camera list that arrives while a dialog is showing is not handled, though
			// receiveBroadcast is still set.
			if(dialog!=null){
				if(!dialog.isShowing()){
					dealWithReceiver_2();
				}
			}else{
				dealWithReceiver_2();
			}
		}
		
	};

	private BroadcastReceiver ChangeTabReceive = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each busy state only logs, so the tab changes only when none of them holds.
			if(isClickVideo && !startRecord){
				Log.i("ModaLog","ChangeTabReceive isClickVideo:"+isClickVideo+" startRecord:"+startRecord);
			}else if(b4in1 && mllCtrl_4in1.getVisibility()==View.VISIBLE){
				Log.i("ModaLog","ChangeTabReceive b4in1: "+b4in1+" mllCtrl_4in1.getVisibility(): "+mllCtrl_4in1.getVisibility());
			}else if( is4in1TcpStreamFlag ){
				Log.i("ModaLog","ChangeTabReceive is4in1TcpStreamFlag: "+is4in1TcpStreamFlag);
			}else if( mScreenButton_ProgressbBarFlag ){
				Log.i("ModaLog","ChangeTabReceive mScreenButton_ProgressbBarFlag: "+mScreenButton_ProgressbBarFlag);
			}else if( startAudio ){
				Log.i("ModaLog","ChangeTabReceive startAudio: "+startAudio);
			}else if(startRecord ){
				Log.i("ModaLog","ChangeTabReceive startRecord: "+startRecord);
			}else if( startCamera ){
				Log.i("ModaLog","ChangeTabReceive startCamera: "+startCamera);
			}else if( mQuadView2Single_ProgressFlag ){
				Log.i("ModaLog","ChangeTabReceive mQuadView2Single_ProgressFlag: "+mQuadView2Single_ProgressFlag);	
			}else if(isClickCamera || isClickVideoStop){
				Log.i("ModaLog","ChangeTabReceive isClickCamera: "+isClickCamera+" isClickVideoStop: "+isClickVideoStop);
			}else if(isClickphoto_time_lapse || isClickphoto_time_lapseStop || photo_timelapse_status==1){
				Log.i("ModaLog","ChangeTabReceive isClickphoto_time_lapse: "+isClickphoto_time_lapse+" isClickphoto_time_lapseStop: "+isClickphoto_time_lapseStop+" photo_timelapse_status:"+photo_timelapse_status);
			}
				else if (rotate != 1 && rotate != 3) {
				// the tab is only changed when the view is not rotated to 1 or 3
				Log.i("ModaLog","ChangeTabReceive changeTab()");
				mPhoneMainActivity.changeTab();
			}
		}
	};

	
	private int JD_count = 0;

	private Bitmap bitmap = null;
	private Bitmap[] bitmap4in1 = new Bitmap[4];
	private String strEventShow ="";  
	
	//QuadView resource
	private int cloudErrorCode = 0;         // 1: Account Error,   2: Channel Error, 0 : others
	
	private boolean isScanByApp =false;      // whether the camera scan is done by the app
	private boolean isFinderWorking =false;      // Check that finder is working, if working , then True to trigger delay the SSID    
	private boolean isApplyRefresh = true;      //IOT FW UPDATE RTSP Animation setting 
	
    private int cameraLoadingTime = 6000;   
    private int autoSeachCameraTime = 10000;    

	//add for 4IN1
	private RelativeLayout[] mCamerView4in1Layout_RL = new RelativeLayout[4];
    private ImageView[] mCamerView4in1   = new ImageView[4];
    private ImageView[] mCamerNotFound4in1   = new ImageView[4];
    private boolean streamNullActionFlag = false;
	
    private int mphoto_time_lapse = 0;
    private int mVideoStatu = 0; //0:recording_off, 1:recording_on
    private int mLoopRecStatu = 0;//0:loopRec_off, 1:loopRec_on
    private int mAudioStatu = 0; //0:audio off, 1:sync on, 2:mute
    private int mPhoto_time_lapse = 0; //0:Picture_off, 1:photo_On
    private int time_timer = 0; //time
    private int time_timer_temp = 0; //time
    private int cameraStatusTempTime = 0;
    private int recordTimeNoIncCount = 0; //count of status checks where the record time did not increase
    
    private boolean isFirstEnterRecordTimer = false;
    private boolean isFirstEnterCamerastatus = false;

    final int workaroundFWVer = 579;
	private boolean is720P60Mode = false;
	private boolean is960P30Mode = false;
	private boolean is1080P60Mode = false;
    private int is960P30ModeCount = 0;
    private int is720P60ModeCount = 0;
	private boolean isStartFor720P60Mode = false;
	private boolean isStartFor960P30Mode = false;
	private boolean isVideoNotAllowStreamMode = false;

    private boolean loadCameraStatu = true;
    private boolean loadCameraStatu4in1 = true; //for 4in1 status


    private boolean isStreamChangeflag = true;

    private boolean isGoQuadView = false;

	private int rotate = 0;
	private boolean b4in1 = false;
	private boolean breverser_flag = false;
	private boolean breverser4in1temp_flag = false;
	private int cur4in1 = 0;
	/**
	 * start4in1TcpStream always cycles through this many IP slots.
	 */
	private int totalCams = 4;
	private int current4in1_Index = 0;
	// 4in1 view index mapping for rotation 1 and rotation 3
	int[] map4in1_R1 = {1, 3, 0, 2};
	/**
	 * This table is the inverse of map4in1_R1 and is used at rotation 3. At rotation 1, camera i
	 * is drawn in cell map4in1_R1[i], so camera 0 goes to cell 1 and camera 2 to cell 0.
	 */
	int[] map4in1_R3 = {2, 0, 3, 1};
	private int cntGetCameraStatusFail = 0;
	private boolean isSharePreferencePassword = false;
	int mAP2StationStatusCount = 0;
	private boolean bRemainingTimeLess30Min = false;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Preview8Activity", "onCreate");
		mPhoneMainActivity = this.getPhoneMainActivity();
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mFwVer = mSmartphoneApplication.getFwVersion();
        mModelType = mSmartphoneApplication.getModel();
        mPnVer = mSmartphoneApplication.getPn();
        // The firmware number is parsed only when both firmware and model are known, and a
        // non-numeric version throws here. Otherwise the static mFwVernum keeps its earlier value.
        if( (mFwVer!=null) && (mModelType!=null) ) {
          mFwVernum = Integer.parseInt(mFwVer);
        }
        // Arriving from the camera scan list resets the static quad state, which otherwise
        // outlives this activity.
        if(mSmartphoneApplication.getFromCameraScanList2Preview())
	    {
		    cur4in1_Sel = 0;
	        cur4in1_SelTemp = 0;
	        mCameraListtemp=null;//for 4in1 temp
	        mCameraList = null;
			mCfgCameraList = null;
	        mCameraList4in1Status=null; 
			
			Log.i("ModaLog","Debuglog: Preview8Activity onCreate() getFromCameraScanList2Preview:"+mSmartphoneApplication.getFromCameraScanList2Preview());
	    }
	    /*for h264 usb*/
	    if (mSmartphoneApplication.getH264Path()) {
	        bH264Path = true;
	    } else {
	        bH264Path = false;
	    }
	    notAllowOrientation = true;
	    Log.i("ModaLog","CameraInfo Available Processors="+getAvaiProceNumInfo()+" BogoMIPSInfo="+getCpuBogoMIPSInfo()+" bH264Path="+bH264Path);
	    
		 // The decoder is static and is created once per process, only on the H.264 path.
		 if (ntilCodec==null && bH264Path) {
		    
		    ntilCore = new NTILCore(this);
			
			ntilCodec = new FFMPEG();
		    ntilCodec.CFFMPEGInitial();
		 }
	     
        /*for h264 usb*/
        if (bH264Path) {
            ntilCodec.setOnFFMPEGListener(this);
            track = new AudioTrack(AudioManager.STREAM_MUSIC,48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 
                       AudioTrack.getMinBufferSize(48000,AudioFormat.CHANNEL_IN_STEREO,AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
			track.play();   
        }
		mCameraService = mSmartphoneApplication
				.getCameraService();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();

		isLadscape = false;
		
		setUpView();
		isStreaming = false;
		getScreenSizeandDensity();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ModaLog", "Debuglog: Order onResumeStart");
		isShowingActivity = true;
		isAlreadyGetVideoPhotoMode = false;

		mCamera = mSmartphoneApplication.getCamera();
		// The cloud status and the video and photo modes are read only when no status task is
		// held; onPause drops the task. videoMode and photoMode stay null until this read
		// succeeds, yet the buttons and GetCameraStatus read them.
		if(mCameraStatusTask == null) {
			Log.i("ModaLog", "Debuglog: Order getGoCloudStatusSetting");
			getGoCloudStatusSetting(mCamera.getIp());
		}

		if(bH264Path)
			isFirst = true;
		else {
			isFirst = false;
			// On firmware up to 579, if the stream was turned off for recording and the activity
			// was then paused, the MJPEG stream is not restarted on resume.
			if(wifiStreamOffFlag && isEverOnPauseFlag && mFwVernum <= 579  )
				isFirst4Tcpstream=false;
			else
				isFirst4Tcpstream = true;
		}

		for(int i=0;i<3;i++)
    	VBufFull[i]=false;
		VBufPutIndex=0;
		VBufPlayIndex=0;
		isFirstEnterCamerastatus = true;
		mCamerView.setImageBitmap(null);
		mPhoneMainActivity.setItemTitle(getString(R.string.Item_Tab_View));
		mCameraSsidText.setText(mCamera.getName());
		if(firstEntryFlag)
		{
			for(int i=0;i<4;i++)
				cur4in1_InverseFlag[i]=false;
			firstEntryFlag = false;
		}
		// The receivers registered here are unregistered in onPause, and the wake lock acquired
		// below is released there too.
		IntentFilter ChangeTabFilter = new IntentFilter("CHANGETABBROADCAST");
		registerReceiver(ChangeTabReceive, ChangeTabFilter);
		receiverWifi = new WifiReceiver();
		IntentFilter wifiFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(receiverWifi, wifiFilter);

		//防止过久节电眠
		mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = mPowerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				this.getClass().getCanonicalName());
		wakeLock.acquire();
		mCamer = mSmartphoneApplication.getCamera();
		if (mSmartphoneApplication.getFromCameraScanList2Preview()) {
			mCameraList = mCameraService.getCameraList(false);
			mSmartphoneApplication.setFromCameraScanList2Preview(false);
		} else {
			mCameraList = mCameraService.getCameraList(false);
		}

		mZoomTButton.setEnabled(false);
		mZoomWButton.setEnabled(false);
		mRecordButton.setEnabled(false);
		mCameraButton.setEnabled(false);
		mRecButton.setEnabled(false);
		mReversionButton.setEnabled(false);
		mAudioButton.setEnabled(false);
		mScreenButton.setEnabled(false);
		mAudioButton.setBackgroundResource(R.drawable.btn_bg_audio);
		mRecordButton.setBackgroundResource(R.drawable.btn_bg_video);
		mRecButton.setBackgroundResource(R.drawable.btn_bg_rec);
		isSearch = false;
		receiveRTPData = false;
		readyReceive = false;
		showError = false;
		isKeyBack = false;
		ignoreCameraStatu = false;
		isClickVideoStop = false;
		isClickCamera = false;
		isClickVideo = false;
		isPressVideo = false;
		isPressVideoStop = false;
		isPressAudio = false;
		isPressAudioStop = false;
		isPressLoop = false;
		isPressLoopStop = false;
		isClickphoto_time_lapse = false;
		isClickphoto_time_lapseStop = false;
        isPressphoto_time_lapse = false;
		isPressphoto_time_lapseStop = false;
		ischangeTab = false;
		startCamera = false;
        isPressInvert = false;
		isPressInvertStop = false;
		loadCameraStatu = true;
		loadCameraStatu4in1 = true;
		cntGetCameraStatusFail = 0;
		timer = new Timer();
    	
		setCameraView();
		// setUpView has already created the static lists, so they are non-null here. An empty
		// camera list means single view; any camera keeps the quad state in use.
		if (mCameraList == null || mCameraList.size() == 0) {
			b4in1 = false;
			cur4in1_Sel = 0;
			mCfgCameraList.clear();
			mCameraList4in1Status.clear();
		} else {
			b4in1 = true;
		}

		Log.e("ModaLog", "Debuglog: ==onResume b4in1=" + b4in1 + " isTcpStreamFlag="
				+ isTcpStreamFlag + " is4in1TcpStreamFlag=" + is4in1TcpStreamFlag + " bH264Path="
				+ bH264Path + " isFirst="
				+ isFirst + " isStreamChangeflag="
				+ isStreamChangeflag);
		Log.e("ModaLog", "Debuglog: ==onResume mCameraList="+mCameraList+" mCameraList.size()="+mCameraList.size());
		if (b4in1) {
			if (cameraStatus4in1Timer == null) {
				cameraStatus4in1Timer = new Timer();
				setTimerTask(5, 3000);
			}
			// find the index of the current camera in the 4in1 list
			if(mCfgCameraList.size()!=mCameraList4in1Status.size())
			{
				// When the counts differ, the index is looked up by name among the configured
				// cameras; otherwise it is looked up in the status list. With no match,
				// cur4in1_Sel keeps its value.
				for(int i=0;i<mCfgCameraList.size();i++)					{
					if(mCfgCameraList.get(i).getName().equals(mCamer.getName()))
					{
						cur4in1_Sel=i;
						break;
					}
				}
			}
			else 
				{
					for(int i=0;i<mCameraList4in1Status.size();i++)					{
						if(mCameraList4in1Status.get(i).getName().equals(mCamer.getName()))
						{
							cur4in1_Sel=i;
							break;
						}
					}
				}
			// The view shown follows the stream that was running at pause, which onPause records
			// in the two flags. If both flags are equal, neither branch runs and no stream timer
			// is set.
			if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
				mCamerViewParentLayout.setVisibility(View.GONE);
				mCamerView4in1ParentLayout.setVisibility(View.VISIBLE);
				mCamer4in1SsidLayout1.setVisibility(View.VISIBLE);
				mCamer4in1SsidLayout2.setVisibility(View.VISIBLE);

				setTimerTask(6, 100);
				mllCtrl.setVisibility(View.VISIBLE);
				mllCtrl_4in1.setVisibility(View.GONE);
				for (int i = 0; i < 4; i++) {
					mCamerView4in1[i].setImageBitmap(null);
					mProgressBar4in1_1.setVisibility(View.VISIBLE);
					mProgressBar4in1_2.setVisibility(View.VISIBLE);
					mProgressBar4in1_3.setVisibility(View.VISIBLE);
					mProgressBar4in1_4.setVisibility(View.VISIBLE);
				}
			} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
				cameraStatusTimer = new Timer();
				setTimerTask(2, 1000);
				mCamerViewParentLayout.setVisibility(View.VISIBLE);
				mCamerView4in1ParentLayout.setVisibility(View.GONE);
				mCamer4in1SsidLayout1.setVisibility(View.GONE);
				mCamer4in1SsidLayout2.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				setTimerTask(16, 5000);
			}

		} else {
			cameraStatusTimer = new Timer();
			setTimerTask(2, 1000);
			mCamerViewParentLayout.setVisibility(View.VISIBLE);
			mCamerView4in1ParentLayout.setVisibility(View.GONE);
			mCamer4in1SsidLayout1.setVisibility(View.GONE);
			mCamer4in1SsidLayout2.setVisibility(View.GONE);

			mProgressBar.setVisibility(View.VISIBLE);
			mllCtrl.setVisibility(View.VISIBLE);
			mllCtrl_4in1.setVisibility(View.GONE);
			mllCtrl_Cxx.setVisibility(View.GONE);
			Log.i("ModaLog","Debuglog: Order before setTimerTask4");
			setTimerTask(4, 1000);
		}

		mPhoneMainActivity
				.setOnOrientationChangeListener(new WindowOrientationService.OnOrientationChangeListener() {
					@Override
					public void onOrientationChanged(int rotation) {
						// ignored while in full screen or while orientation changes are blocked
						if (mScreenButton_ProgressbBarFlag || notAllowOrientation)
							return;
						isTabletFlag = isTablet(Preview8Activity.this);
						Log.i("ModaLog", "DebugLog: rotation=" + rotation
								+ " showError=" + showError + " b4in1=" + b4in1
								+ " isLadscape=" + isLadscape+ " cur4in1_Sel="+cur4in1_Sel
								+ " isTabletFlag=" + isTabletFlag
								+ " isTcpStreamFlag=" + isTcpStreamFlag
								+ " is4in1TcpStreamFlag=" + is4in1TcpStreamFlag+ " isTabletFlag="+isTabletFlag);
						rotate = rotation;
						if (b4in1) {
							for (int i = 0; i < 4; i++) {
								mCamerView4in1[i].setImageBitmap(null);
							}
							if(rotation == 0 || rotation == 2)
							{
								DisplayCamerView4in1Layout_RL(cur4in1_Sel);
								for(int i=0;i<4;i++){
									if(mCamerNotFound4in1flag[i] ){
										mCamerNotFound4in1[i].setVisibility(View.VISIBLE);
										mCamerNotFound4in1[i].setImageResource(R.drawable.ico_warning);
									}
									else
										mCamerNotFound4in1[i].setVisibility(View.INVISIBLE);
								}
							}
							else if(rotation == 1)
							{
								DisplayCamerView4in1Layout_RL((map4in1_R1[cur4in1_Sel]));
								for(int i=0;i<4;i++){
									// The warning flags are remapped to the cells the cameras
									// occupy after the turn, and the icon used faces the same way.
									mCamerNotFound4in1tempflag[map4in1_R1[i]]=mCamerNotFound4in1flag[i];
								}
								for(int i=0;i<4;i++){

									if(mCamerNotFound4in1tempflag[i]){
										mCamerNotFound4in1[i].setVisibility(View.VISIBLE);
										mCamerNotFound4in1[i].setImageResource(R.drawable.ico_warning_right);
									}
									else
										mCamerNotFound4in1[i].setVisibility(View.INVISIBLE);
								}
							}
							else{
								DisplayCamerView4in1Layout_RL((map4in1_R3[cur4in1_Sel]));
								for(int i=0;i<4;i++){
									mCamerNotFound4in1tempflag[map4in1_R3[i]]=mCamerNotFound4in1flag[i];
								}
								for(int i=0;i<4;i++){

									if(mCamerNotFound4in1tempflag[i]){
										mCamerNotFound4in1[i].setVisibility(View.VISIBLE);
										mCamerNotFound4in1[i].setImageResource(R.drawable.ico_warning_left);
									}
									else
										mCamerNotFound4in1[i].setVisibility(View.INVISIBLE);
								}
							}
						}
						// On a tablet the roles swap. Rotations 0 and 2 move the view into a
						// WindowManager overlay and are treated as rotate 1. Rotations 1 and 3 put
						// the view back in the layout as rotate 0.
						if (isTabletFlag) {
							if (rotation != 1 && rotation != 3) {
								if (isLadscape) {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mCamerView4in1ParentLayout.removeAllViews();
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mCamerViewParentLayout.removeAllViews();
										}
									} else {
										mCamerViewParentLayout.removeAllViews();
									}
									itemCamerView.getLoadingProgressBar().setVisibility(View.VISIBLE);
									mWm = (WindowManager) Preview8Activity.this
											.getSystemService(Context.WINDOW_SERVICE);
		
									final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.addView(mCamerView4in1Layout, mParams);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.addView(mCamerViewLayout, mParams);
										}
									} else {
										mWm.addView(mCamerViewLayout, mParams);
									}
								} else {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mCamerView4in1ParentLayout.removeAllViews();
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mCamerViewParentLayout.removeAllViews();
										}
									} else {
										mCamerViewParentLayout.removeAllViews();
									}
									itemCamerView.getLoadingProgressBar().setVisibility(View.VISIBLE);
									mWm = (WindowManager) Preview8Activity.this
											.getSystemService(Context.WINDOW_SERVICE);
		
									final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.addView(mCamerView4in1Layout, mParams);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.addView(mCamerViewLayout, mParams);
										}
									} else {
										mWm.addView(mCamerViewLayout, mParams);
									}
								}
								isLadscape = false;
								rotate = 1;
								Log.i("ModaLog","DebugLog: rotation Tablet rotation 0 But Portrait display!!");
							} else if (!showError) {
								if (b4in1) {
									if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
										mCamerView4in1ParentLayout.removeAllViews();
										if (mWm != null)
											mWm.removeViewImmediate(mCamerView4in1Layout);
										mCamerView4in1ParentLayout.addView(mCamerView4in1Layout);
									} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
										mCamerViewParentLayout.removeAllViews();
										if (mWm != null)
											mWm.removeViewImmediate(mCamerViewLayout);
										mCamerViewParentLayout.addView(mCamerViewLayout);
									}
								} else {
									mCamerViewParentLayout.removeAllViews();
									if (mWm != null)
										mWm.removeViewImmediate(mCamerViewLayout);
									mCamerViewParentLayout.addView(mCamerViewLayout);
									mProgressBar.setVisibility(View.VISIBLE);
								}
								isLadscape = true;
								rotate = 0;
								Log.i("ModaLog","DebugLog: rotation Tablet rotation 1 or 3 But Landscape display!!");
							}
						} else {
							// On a phone, rotations 0 and 2 return the view from the overlay to
							// its parent layout. Rotations 1 and 3 move it into a full-window
							// overlay, unless an error was shown. isLadscape records that the view
							// is in the overlay, and every removeViewImmediate depends on it.
							if (rotation != 1 && rotation != 3) {
								if (isLadscape) {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerView4in1Layout);
											mCamerView4in1ParentLayout.addView(mCamerView4in1Layout);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerViewLayout);
											mCamerViewParentLayout.addView(mCamerViewLayout);
										}
									} else {
										mWm.removeViewImmediate(mCamerViewLayout);
										mCamerViewParentLayout.addView(mCamerViewLayout);
										mProgressBar.setVisibility(View.VISIBLE);
									}
								}
								isLadscape = false;
								itemCamerView.setRotate(0);
							} else if (!showError) {
		
								if (b4in1) {
									if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
										mCamerView4in1ParentLayout.removeAllViews();
									} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
										mCamerViewParentLayout.removeAllViews();
									}
								} else {
									mCamerViewParentLayout.removeAllViews();
								}
		
								if (isLadscape) {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerView4in1Layout);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerViewLayout);
										}
									} else {
										mWm.removeViewImmediate(mCamerViewLayout);
									}
								}
								itemCamerView.getLoadingProgressBar().setVisibility(
										View.VISIBLE);
								mWm = (WindowManager) Preview8Activity.this
										.getSystemService(Context.WINDOW_SERVICE);
		
								final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
								if (b4in1) {
									if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
										mWm.addView(mCamerView4in1Layout, mParams);
									} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
										mWm.addView(mCamerViewLayout, mParams);
									}
								} else {
									mWm.addView(mCamerViewLayout, mParams);
								}
								isLadscape = true;
								if (rotation == 1)
									itemCamerView.setRotate(1);
								else
									itemCamerView.setRotate(3);
							}
		
						}
						// In modes without a stream, returning to portrait blocks further
						// orientation changes.
						if (isVideoNotAllowStreamMode) {
							if (rotate == 0 || rotate == 2) {
								notAllowOrientation = true;
								mProgressBar.setVisibility(View.INVISIBLE);
							}
						}

					}

				});
		Log.i("ModaLog", "Debuglog: Order onResumeEnd");
	}

	// Highlight the selected cell of the quad view
	private void DisplayCamerView4in1Layout_RL(int cur) {
		for(int i=0;i<4;i++){
			mCamerView4in1Layout_RL[i].setBackgroundColor(getResources().getColor(R.color.rect_unselected));
		}
		// cur must be 0 to 3.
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

		// On the H.264 path, the camera view gets the shared decoder, the AAC decoder and the
		// AudioTrack created in onCreate.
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
				// Every control cancels a pending remote control request before sending its own.
				if(mCameraremote != null)
					mCameraremote.cancel(true);
				isZoomTLongClick = false;
				// Zoom in is sent only when the camera is not already at its maximum.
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
				// A long press repeats ZOOM_IN every 350 ms (zoomType -1, message 3) until the
				// button is released.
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
					// In ENDLESS_REC mode with less than 30 minutes left, starting is refused with
					// an alert.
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
				// On firmware up to 579 in 1080P60 mode, isKeyBack is set and the request task is
				// built with it.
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
				// In photo time lapse mode the button toggles time lapse start and stop; otherwise
				// it takes a single photo.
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
					// All TCP audio tasks are stopped before toggling. On the H.264 path the
					// AudioTrack is stopped too, and it is recreated when AUDIO_OFF succeeds.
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
				// Opens the quad view. The flag set here blocks orientation changes, the tab
				// change and quad cell clicks until the quad stream starts; message 6 or the
				// auto-login callbacks clear it.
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

				// On the H.264 path the camera is switched to MJPEG, and the quad view starts from
				// the STREAM_CHANGE success. On MJPEG, the quad start is scheduled below.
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
				// With only one camera in the status list, all lists are cleared so the quad view
				// starts over from a fresh scan.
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

					// With two or more cameras, the quad stream starts after 100 ms. Otherwise
					// message 14 grabs the parent's frame after 2 s and scans for more cameras.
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
							// A configured camera missing from the status list blanks its own
							// label and every later one. A found camera's label is set; index 0 is
							// never changed here.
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
				// Single view uses H.264 only when the app setting allows it and the camera is not
				// in 960P30.
				if(mSmartphoneApplication.getH264Path() && !is960P30Mode)
					bH264Path = true;
				else
					bH264Path = false;

				is720P60ModeCount =0;
				is960P30ModeCount =0;
				Log.i("ModaLog", "Debuglog: Order GetCameraStatus mScreen1Button bH264Path="+bH264Path+" is720P60Mode="+is720P60Mode +" is960P30Mode="+is960P30Mode); 

				// The quad stream task stops and the flags are set to single view, which onPause
				// and onResume use to choose the view.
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
					// After switching back to H.264, the AudioTrack is recreated if an earlier
					// step stopped it.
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

				// MJPEG starts after 1 s, except for 720P60 on firmware up to 579, where
				// GetCameraStatus switches to H.264 instead.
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
				// Cell clicks are ignored while the quad scan runs and while the phone is at
				// rotation 1 or 3. A cell also needs a configured camera with a known IP.
				if(!mScreenButton_ProgressbBarFlag){//掃描按鈕是否正在動作
					if(rotate != 1 && rotate != 3){//判斷handset是否立起來 立起來禁止按下
						int tmp =0;
						if(mCfgCameraList.size() > tmp)
						{
							if(!ApiConstant.SP_4in1IP[tmp].equals("")){

								cur4in1_Sel = tmp;
								DisplayCamerView4in1Layout_RL(0);
								// When the counts differ, the status index is found by IP, and the
								// last match wins; otherwise the cell index is used directly. The
								// chosen camera's session, password and ID become current before
								// the switch to single view.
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
								// performClick runs the single-view switch right away, on this
								// thread.
								mScreen1Button.performClick();	
							}
						}
					}
				}
			}
		});
		// Cells 1 to 3 do the same as cell 0, each with its own index.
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
		// These lists are static and are created only when missing, so their content survives
		// across instances.
		if(mCfgCameraList == null)
			mCfgCameraList = new ArrayList<Camera>();
		if(mCameraList == null)
			mCameraList = new ArrayList<Camera>();
		if(mCameraList4in1Status == null)
			mCameraList4in1Status = new ArrayList<Camera>();
	}

	private void startTcpAudioStream() {
		mStartTcpAudioGetStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException, InterruptedException{
				// Plays camera audio by fetching a chunk, expanding it with PCMU.ulaw2linear and
				// playing it mono at 48000 Hz. It runs until quit or cancel.
				AudioTrack track = new AudioTrack(
						AudioManager.STREAM_MUSIC,
						48000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, BUF_SIZE_CAM,
						AudioTrack.MODE_STREAM);
				track.play();

				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();
				
				while(!done) {	
					Log.i("ModaLog_get", "+++ in startTcpAudioStream(), iconCnt:" + iconCnt + ", time: " + Long.toString(System.currentTimeMillis() - t0));
					
					getArray = mCameraService.getCameraAudio(mCamer.getIp());
					Log.i("ModaLog_get", "+++ getCameraAudio time: " + Long.toString(System.currentTimeMillis() - t0));
										
					if (getArray != null && getArray.length > 0) {
						pcm16Array = new byte[getArray.length];
						System.arraycopy(getArray, 0, pcm16Array, 0, getArray.length);						
						if (pcm16Array != null && pcm16Array.length > 0) {
				            byte[] alaw = PCMU.ulaw2linear(pcm16Array, pcm16Array.length);
				            track.write(alaw, 0, alaw.length);					
							
							pcm16Array = null;
						}
					}					
					Log.i("ModaLog_get", "+++ arraycopy time: " + Long.toString(System.currentTimeMillis() - t0));	
					
					iconCnt++;
				}
				
				track.stop();
				track.release();

				Log.i("ModaLog_leave_loop", "+++ in startTcpAudioStream()");
				mCameraService.resetTcpAudioStreamSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
		
		mStartTcpAudioGetStream.execute();

		mStartTcpAudioPlayStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException, InterruptedException{
				AudioTrack track = new AudioTrack(
						AudioManager.STREAM_MUSIC,
						48000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, BUF_SIZE_CAM,
						AudioTrack.MODE_STREAM);
				track.play();
				
				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();
				
				while(!done) {	
					if (pcm16Array != null && pcm16Array.length > 0) {						
						Log.i("ModaLog_play", "+++ in mStartTcpAudioPlayStream, iconCnt:" + iconCnt + ", time: " + Long.toString(System.currentTimeMillis() - t0));
						
						track.write(pcm16Array, 0, pcm16Array.length);
						pcm16Array = null;
					}
					
					iconCnt++;
				}
				
				track.stop();
				track.release();

				Log.i("ModaLog_leave_loop", "+++ in startTcpAudioStream()");
				mCameraService.resetTcpAudioStreamSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
	}

	private void startTcpAudioPost() {
		mStartTcpAudioPost = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			private int bytes_read = 0;
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException{
				
				// Records mono 16-bit PCM at 44100 Hz. Each loop reads one 3 s chunk, resamples it
				// to 12000 Hz and posts it before reading again. The loop runs until quit or
				// cancel sets done.
				AudioRecord audio_recorder = new AudioRecord(
						MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, BUF_SIZE_IN);

				byte[] bufIn  = new byte[BUF_SIZE_IN];
				byte[] bufOut = new byte[BUF_SIZE_OUT]; 
				
				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();

				audio_recorder.startRecording();
				Log.i("ModaLog", "BUF_SIZE_IN:" + BUF_SIZE_IN + ", BUF_SIZE_OUT:" + BUF_SIZE_OUT + ", SAMPLE_RATE_OUT_DIV_GCD:" + SAMPLE_RATE_OUT_DIV_GCD + ", SAMPLE_RATE_IN_DIV_GCD:" + SAMPLE_RATE_IN_DIV_GCD);
				
				while(!done) {
					int xSampleRateIn;
					int idx;
					int remainderXSampleRateOut;
					
					Log.i("ModaLog", "+++ in startTcpAudioPost(), iconCnt:" + iconCnt);

					// The resampling below always covers the whole input buffer, whatever
					// bytes_read reports.
					bytes_read = audio_recorder.read(bufIn, 0, BUF_SIZE_IN);
					// resample 16-bit PCM from 44100 Hz to 12000 Hz by linear interpolation
					for(int i = 0; i < (BUF_SIZE_OUT/2); i++) {
						// Resamples one 3 s chunk from 44100 Hz to 12000 Hz. Output sample i sits
						// at input position i*44100/12000. For i = 1 that is 3 with remainder
						// 8100, so the output is (s3*3900 + s4*8100)/12000. The largest product,
						// 35999*44100 = 1,587,555,900, still fits in an int. The highest idx+1 is
						// 132297, which stays below the 132300 input samples.
						xSampleRateIn = i * 44100;
						idx = xSampleRateIn / 12000;
						remainderXSampleRateOut = xSampleRateIn - idx * 12000;
						// A zero remainder means the output falls exactly on an input sample,
						// which is copied as is. Because 147 and 40 share no factor, this happens
						// for every 40th output sample.
						if (remainderXSampleRateOut == 0) {
							bufOut[i*2] = bufIn[idx*2];
							bufOut[i*2+1] = bufIn[idx*2+1];
						} else {
							// Samples are 16-bit little-endian. The high byte keeps its sign, and
							// the low byte is masked to 0..255 so it is not sign-extended.
							Short sample0 = (short) ((bufIn[idx*2+1] << 8) | (bufIn[idx*2] & 0x0ff));
							Short sample1 = (short) ((bufIn[(idx+1)*2+1] << 8) | (bufIn[(idx+1)*2] & 0x0ff));
							// The two weights add up to 12000, so with 16-bit samples the weighted
							// sum stays far below the int limit.
							Integer tmp = (int) (sample0 * (12000 - remainderXSampleRateOut) + sample1 * remainderXSampleRateOut);
							Short newSample = (short) (tmp / 12000);
							bufOut[i*2] = (byte) (newSample & 0x0ff);
							bufOut[i*2+1] = (byte) ((newSample >> 8) & 0x0ff);
						}
					}
					
					Log.i("ModaLog", "+++ read, bytes_read:" + bytes_read);

					mBaseResponse = mCameraService.postMobileAudio(bufOut);
					Log.i("ModaLog", "+++ postMobileAudio time: " + Long.toString(System.currentTimeMillis() - t0));

					iconCnt++;
				}
				
				Log.i("ModaLog_leave_loop", "+++ in startTcpAudioPost()");
				audio_recorder.stop();
				audio_recorder.release();
				
				mCameraService.resetTcpAudioPostSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
		
		mStartTcpAudioPost.execute();
	}

	private void startTcpStream() {
		mStartTcpStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException{
				
				// Marks single-view MJPEG as the running stream; onPause and onResume read these
				// flags.
				isTcpStreamFlag = true;
				is4in1TcpStreamFlag = false;

				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();

				while(!done) {
					Log.i("ModaLog", "in startTcpStream(), isClickCamera:" + isClickCamera);

					t0 = System.currentTimeMillis();
					
					// While a photo is pending, no frame is fetched and the loop republishes every
					// 100 ms.
					if (isClickCamera) {
						publishProgress();
						try {
							Thread.sleep(100);
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (isAlreadyGetVideoPhotoMode && !isVideoNotAllowStreamMode){
						// Frames are fetched only once the video mode is known and that mode has a
						// stream. Otherwise the last frame is released.
						bitmap = mCameraService.getCameraIcon2(mCamer.getIp());
						Log.i("ModaLog", "+++ getCameraIcon2 time: " + Long.toString(System.currentTimeMillis() - t0) + " bitmap:" + String.valueOf(bitmap));
						publishProgress();

						iconCnt++;
					}
					else if(bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}	
				}

				Log.i("ModaLog_leave_loop", "+++ in startTcpStream()");
				mCameraService.resetTcpStreamSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					if ((rotate == 1) || (rotate == 3)) {
						mCamerView.setImageBitmap(setImageViewScale(screenHeight, screenWidth, rotate, bitmap, breverser_flag));
						// The source frame is kept while the quad view is opening, so
						// GetParentFirstFrame can reuse it as camera 0's cell image.
						if (bitmap != null && !bitmap.isRecycled() && !mScreenButton_ProgressbBarFlag) {
							bitmap.recycle();
							bitmap = null;
						}
						if (recording == 0) {
							mProgressBar.setVisibility(View.INVISIBLE);
						}	
					}
					else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCamViewLL.getLayoutParams();
						// Resizes the container to the frame's aspect ratio plus 4 px of border. A
						// width of 1084 and a 432 x 240 frame give (1080*240/432)+4 = 604.
						params.height = ((mCamViewLL.getWidth()-4)*bitmap.getHeight()/bitmap.getWidth())+4;
						mCamViewLL.setLayoutParams(params);
						
						mCamerView.setImageBitmap(setImageViewScale(mCamerView.getWidth(), mCamerView.getHeight(), rotate, bitmap, breverser_flag));
						if (bitmap != null && !bitmap.isRecycled() && !mScreenButton_ProgressbBarFlag) {
							bitmap.recycle();
							bitmap = null;
						}
						if (recording == 0) {
							mProgressBar.setVisibility(View.INVISIBLE);
						}	
					}
										
					// mQuadView2Single_ProgressFlag clears 1 s after a frame is shown in single
					// view.
					mRecButton.postDelayed(new Runnable() {
								public void run() {
									if (mQuadView2Single_ProgressFlag) {
										mQuadView2Single_ProgressFlag = false;
									}
								}
							}, 1000);					
				}

				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
		
		mStartTcpStream.execute();
	}
	
	private void getTcpPic() {
		mStartTcpStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException{
				
				long t0 = System.currentTimeMillis();

				t0 = System.currentTimeMillis();
				
				bitmap = mCameraService.getCameraIcon(mCamer.getIp());
				Log.i("ModaLog", "+++ getCameraIcon2 time: " + Long.toString(System.currentTimeMillis() - t0));
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
			
			@Override
			protected void doOnSuccess(Void result) {
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					if ((rotate == 1) || (rotate == 3)) {
						mCamerView.setImageBitmap(setImageViewScale(screenHeight, screenWidth, rotate, bitmap, false));
					}
					else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCamViewLL.getLayoutParams();
						params.height = ((mCamViewLL.getWidth()-4)*bitmap.getHeight()/bitmap.getWidth())+4;
						mCamViewLL.setLayoutParams(params);
						
						mCamerView.setImageBitmap(setImageViewScale(mCamerView.getWidth(), mCamerView.getHeight(), rotate, bitmap, false));
					}
					
					bitmap.recycle();
					bitmap = null;
				}
			}	
		};
		
		mStartTcpStream.execute();
	}

	private final static int ROTATE_LANDSCAPE = 1;
	private final static int ROTATE_LANDSCAPE_VERTICAL = 3;

	private void start4in1TcpStream()
	{
		mStart4in1TcpStream = new SmartPhoneAsyncTask<Void, Integer, Void>(this, false){
			
			private boolean done = false;
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException
			{
				//for 4 in 1, use ntut's image stream
				isTcpStreamFlag = false;
				is4in1TcpStreamFlag  = true;
				cur4in1 = 0;
				int iconCnt = 0;
				System.currentTimeMillis();
				
				// Fetches one frame per loop, cycling through all four IP slots whatever the
				// number of configured cameras: 0, 1, 2, 3, 0 and so on.
				while (!done) {
					//Pictures will be taken to the small version of jpg
					bitmap4in1[cur4in1] = mCameraService
							.getCameraIcon4in1(ApiConstant.SP_4in1IP[cur4in1]);
					Log.i("ModaLog", "+++ in start4in1TcpStream(), iconCnt:"
							+ iconCnt + ", ip(" + cur4in1 + "): "
							+ ApiConstant.SP_4in1IP[cur4in1] + " bitmap4in1="
							+ bitmap4in1[cur4in1]);
					publishProgress(cur4in1);
					iconCnt++;
					cur4in1 = (cur4in1 + 1) % totalCams;
				}
				Log.i("ModaLog_leave_loop", "+++ in start4in1TcpStream()");
				mCameraService.resetTcpStream4in1Socket();
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... progress)
			{
				int cur = progress[0];
				
				Log.i("ModaLog", "bitmap4in1[" + cur + "]: "
						+ bitmap4in1[cur]);
				// A failed fetch leaves the cell showing its last image.
				if(bitmap4in1[cur] != null){
					current4in1_Index = cur;
					Log.i("ModaLog", "+++++ start4in1TcpStream, onProgressUpdate"
							+ ", curCfgCameraIdx: " + curCfgCameraIdx
							+ ", cfgOKCameraIdx: " + cfgOKCameraIdx );
					if(rotate == ROTATE_LANDSCAPE){  //  rotate 90				
						setProgressBar4in1Visibility(map4in1_R1[cur], View.INVISIBLE);
						// At rotation 1 or 3, the cell is sized from the swapped screen sides,
						// each halved minus a 4 px border, and the mapped cell is used.
						mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cur])); //rotate 90
					}else if(rotate == ROTATE_LANDSCAPE_VERTICAL){
						setProgressBar4in1Visibility(map4in1_R3[cur], View.INVISIBLE);
						mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cur])); //rotate 270
					}else{
						setProgressBar4in1Visibility(cur, View.INVISIBLE);
						mCamerView4in1[cur].setImageBitmap(setImageViewScale(mCamerView4in1[cur].getWidth(), mCamerView4in1[cur].getHeight(), rotate, bitmap4in1[cur], cur4in1_InverseFlag[cur]));	
					}
				}
				super.onProgressUpdate(progress);
			}


			@Override
			public void quit()
			{
				done = true;
			}

			@Override
			protected void onCancelled()
			{
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected boolean handleException(Exception ex)
			{
				Log.i("ModaLog", "start4in1TcpStream handleException ex" + ex);
				return super.handleException(ex);
			}
			
			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
			}
		
			@Override
			protected void doOnSuccess(Void result)
			{
			}
		};
		
		mStart4in1TcpStream.execute(new Void[]{});
	}
	
	
	private void startStream()
	{
		mStartStream = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, false){
			@Override
			protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException
			{
				try
				{
					//four in one
					mCameraService.startStreaming();
					mCameraService.setOnRTPReceiverDataListener(Preview8Activity.this);
					Log.i("ModaLog", "Debuglog: startStream");
				}
				catch (ResponseException e)
				{
					e.printStackTrace();
				}
				catch (ConnectionException e)
				{
					e.printStackTrace();
				}
				catch (InvalidNetworkException e)
				{
					e.printStackTrace();
				}
				return null;
			}
	
			@Override
			protected void doOnSuccess(BaseResponse result)
			{
				isStreaming = true;
			}
		};
		
		mStartStream.execute(new Void[]{});
	}
	
	/* for 4 in 1 */
	private void GetCameraStatus4in1_2()
	{
		//Update all 4 cameras status
		//ex: inverse
		mCameraStatus4in1Task_2 = new SmartPhoneAsyncTask<Void, Void, Void>(this,false){
			private boolean done = false;
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException
			{
				// Reads every quad camera's invert setting once a second until quit or cancel.
				while (!done) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					Log.i("ModaLog", "Debuglog:  ### while(1) GetCameraStatus4in1_2 ### mCameraList4in1Status.size()="+mCameraList4in1Status.size());
					for(int i = 0; i < mCameraList4in1Status.size(); i++){
						String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
						String session=mSmartphoneApplication.getSessionKey4in1(i);
						Log.i("ModaLog", "Debuglog: ### GetCameraStatus4in1_2 ### i="+i+" ip="+ip+" session="+session+" mCameraList4in1Status.size()="+mCameraList4in1Status.size());
						mCameraStatus = mCameraService.getCameraStatus4in1(ip, session, false);
						
						inverter4in1 = Integer.parseInt(mCameraStatus.getInverter());
						if(inverter4in1 == 0){
							cur4in1_InverseFlag[i] = false;
						}else{
							cur4in1_InverseFlag[i] = true;
						}
					}
						 
				}	
				return null;
			}	

			@Override
			protected void getErrorCode(String errorCode)
			{
				Log.i("ModaLog", "CameraStatus4in1.getErrorCode");

				if (errorCode.equals("-2")) {
					showError = true;
					
					stopRTP();
				}
				super.getErrorCode(errorCode);
			}
			
			@Override
			public void quit()
			{
				done = true;
			}

			@Override
			protected void onCancelled()
			{
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected boolean handleException(Exception ex)
			{
				boolean handled = false;
				Log.e("ModaLog", "Debuglog: CameraStatus4in1.handleException, ex: "+ex);

				if (ex instanceof ConnectionException)
				{
					ConnectionException ce = (ConnectionException) ex;
					Log.i("ModaLog", "Debuglog: CameraStatus4in1.handleException, ce status code: "+ce.getStatusCode());
					
					// Connection failures are counted in cntGetCameraStatusFail, which single-view
					// polling shares. The fourth failure in a row offers only the exit through
					// dismissAllCameras_2.
					if(cntGetCameraStatusFail < 3){
						loadCameraStatu4in1 = true;
						cntGetCameraStatusFail++;
					}else{
						String str_AppName = mSmartphoneApplication.getAppName();
						String errorMessage = getString(R.string.connect_problems_label);
						String errorMessagetemp = getString(R.string.exiting_3dot).replace("####", str_AppName);
						errorMessage+=errorMessagetemp;
						
						ItemUtil.showConnectionAlert(Preview8Activity.this, errorMessage, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{								
								dismissAllCameras_2();
							}
						});									
					}
				}
				else
				{
					
					if (ex instanceof ResponseException){
						   ResponseException responseException = (ResponseException) ex;
						   Log.i("ModaLog", "Debuglog: CameraStatus4in1.handleException ResponseException responseException.getErrorResponse()="+responseException.getErrorResponse());
					}else{
						Log.i("ModaLog", "Debuglog: CameraStatus4in1.handleException, else");
					}
					handled = super.handleException(ex);
				}
				return handled;
			}
			
			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
			}
			
			@Override
			protected void doOnSuccess(Void result)
			{
				
			}
		};

		mCameraStatus4in1Task_2.execute(new Void[]{});
	}
	
	private void remoteControl(Constants.RemoteControlAction action)
	{
		remoteControl(action, "");
	}

	private void remoteControl(final RemoteControlAction action,
			final String parameter) {
		mCameraremote = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
				Preview8Activity.this, isKeyBack) {
			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
	                
					// Older firmware: turn the stream off before recording in 1080P60 mode
					if((is1080P60Mode == true || wifiStreamOffFlag == true)&&action.equals(RemoteControlAction.VIDEO_START) && timeRemain !=0 &&mFwVernum <=579){
						 Log.i("ModaLog", "remoteControl 1");					
						// The app's own stream stops first: the MJPEG task, or RTP plus the H.264
						// task. The camera is then asked for WIFI_STREAM_OFF. From then on,
						// wifiStreamOffFlag keeps VIDEO_START and VIDEO_STOP on these firmware
						// paths until the re-login in the VIDEO_STOP branch clears it. A
						// timeRemain of 0 keeps VIDEO_START off this path.
						if(!bH264Path)
						{
							if(mStartTcpStream!=null){
								isTcpStreamFlag=true;
								is4in1TcpStreamFlag=false;
								mStartTcpStream.quit();
								mStartTcpStream.cancel(true);
								mStartTcpStream=null;	
							}
						}
						else
						{
							itemCamerView.setDatagramPacket(null);
							stopRTP();
							
							mCameraService.closeRTSPSocket();
							
	                		if(mStartH264Stream!=null)
	                		{
	                			mStartH264Stream.quit();
	                			mStartH264Stream.cancel(true);
	                			mStartH264Stream=null;	
	                	    }

						}					
						
						notAllowOrientation = true;
						mBaseResponse = mCameraService.remoteControl(RemoteControlAction.STREAM_CHANGE,"<STREAM>WIFI_STREAM_OFF</STREAM>");
						wifiStreamOffFlag = true;
						   
						try 
						{
							// A 3 s wait separates the stream-off request from the request that
							// follows. The response to that second request is what doOnSuccess
							// sees.
							Thread.sleep(3000);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
						mBaseResponse = mCameraService.remoteControl(RemoteControlAction.VIDEO_STOP,"");

					}
					// Older firmware: stop recording, drop the quad view cameras, log in again and restart polling
					else if((is1080P60Mode == true ||wifiStreamOffFlag == true) && action.equals(RemoteControlAction.VIDEO_STOP)&&mFwVernum <=579)
					{
						 Log.i("ModaLog", "remoteControl 2");
						
					        // The loops below restart cameras from the end of
					        // mCameraList4in1Status down to index 1. Each camera is removed before
					        // its request, so only index 0 remains. A failed restart is logged and
					        // the loop continues.
					        if(mCameraList4in1Status.size()!=0){
					        	
								if(mCameraList4in1Status.get(0).getIp().equals(mSmartphoneApplication.getCamera().getIp()))
								{
						        	// With IGNOREVIDEOSTOP, as sent from GetCameraStatus, no
						        	// VIDEO_STOP request goes out, but the rest of this recovery
						        	// still runs.
						        	if(!parameter.equals("IGNOREVIDEOSTOP"))
						        		mBaseResponse = mCameraService.remoteControl(RemoteControlAction.VIDEO_STOP,"");
									for(int i=mCameraList4in1Status.size();i>1;i--)
									{
										try 
										{
											if(mCameraList4in1Status.size()>=2)
											{
												mActionTmp=RemoteControlAction.DIRECT_RESTART;
												String host = mSmartphoneApplication.getCamera4in1(mCameraList4in1Status.size()-1).getIp();
												String session = mSmartphoneApplication.getSessionKey4in1(mCameraList4in1Status.size()-1);
												mCameraList4in1Status.remove(mCameraList4in1Status.size()-1);
												mBaseResponse = mCameraService.dismissCamera4in1(host,session,mActionTmp);
											}
										} 
										catch (ResponseException e) 
										{
											e.printStackTrace();
										} 
										catch (ConnectionException e) 
										{
											e.printStackTrace();
										} 
										catch (InvalidNetworkException e) 
										{
											e.printStackTrace();
										} 
									}
								}
								else
								{
									if(!parameter.equals("IGNOREVIDEOSTOP"))
									mBaseResponse = mCameraService.remoteControl(RemoteControlAction.VIDEO_STOP,"");
									 // If the current camera is not first in the status list, the
									 // selection falls back to camera 0. Its session, password and
									 // ID become current, and quad status polling stops.
									 cur4in1_Sel = 0;
									
									mSmartphoneApplication.setCamera(mSmartphoneApplication.getCamera4in1(cur4in1_Sel));
									mSmartphoneApplication.setSessionKey(mSmartphoneApplication.getSessionKey4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraPassword(mSmartphoneApplication.getCameraPassword4in1(cur4in1_Sel));
									mSmartphoneApplication.setCameraID(mSmartphoneApplication.getCameraID4in1(cur4in1_Sel));
									is960P30Mode=is960P30ModeFlag[0];							
									mCamer = mSmartphoneApplication.getCamera();	
									
									ApiConstant.initLinkType(mCamer.getIp());
									
									Log.i("ModaLog", "QuadViewDebuglog: mCamer="+String.valueOf(mCamer)+" getCamera4in1="+mSmartphoneApplication.getCamera4in1(cur4in1_Sel));
									Log.i("ModaLog", "QuadViewDebuglog: mCamer.getIp()="+mCamer.getIp());
									 if(cameraStatus4in1Timer!=null)
									 {
										 cameraStatus4in1Timer.cancel();
										 cameraStatus4in1Timer=null;
									 }
									
									for(int i=mCameraList4in1Status.size();i>1;i--)
									{
										try 
										{
											if(mCameraList4in1Status.size()>=2)
											{
												mActionTmp=RemoteControlAction.DIRECT_RESTART;
												String host = mSmartphoneApplication.getCamera4in1(mCameraList4in1Status.size()-1).getIp();
												String session = mSmartphoneApplication.getSessionKey4in1(mCameraList4in1Status.size()-1);
												mCameraList4in1Status.remove(mCameraList4in1Status.size()-1);
												mBaseResponse = mCameraService.dismissCamera4in1(host,session,mActionTmp);
											}
										} 
										catch (ResponseException e) 
										{
											e.printStackTrace();
										} 
										catch (ConnectionException e) 
										{
											e.printStackTrace();
										} 
										catch (InvalidNetworkException e) 
										{
											e.printStackTrace();
										} 
									}
								}
					        }
					        else {
					        	
					        	if(!parameter.equals("IGNOREVIDEOSTOP"))
					        	mBaseResponse = mCameraService.remoteControl(RemoteControlAction.VIDEO_STOP,"");
							}
					        
							
					        // This if has no braces, so it governs only the try block;
					        // IGNOREVIDEOSTOP skips only the 10 s wait.
					        if(!parameter.equals("IGNOREVIDEOSTOP"))
							try 
							{
								Thread.sleep(10000);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
							
			                
			                // Clears every camera list and all polling, logs out, and logs in to
			                // mCamera again with the stored password. The new session becomes both
			                // the parent and the current session key, but only on an OK result.
			                exit2CloseTaskandTimerFor1080PRecord();
							

							mBaseResponse = mCameraService.remoteControl(RemoteControlAction.LOGOUT, "");
							
							mLoginResponseRecordingStop = mCameraService.loginCamera(
									mCamera, mSmartphoneApplication.getCameraPassword(),bH264Path);

							wifiStreamOffFlag = false;
							
							if (mLoginResponseRecordingStop.getResultStatus().equals("OK")) {
								mSmartphoneApplication.setParentSessionKey(mLoginResponseRecordingStop
										.getSession());
								mSmartphoneApplication.setSessionKey(mLoginResponseRecordingStop
										.getSession());
								
							}
							
							
							cameraStatusTimer = new Timer();
							setTimerTask(2, 1000);
							loadCameraStatu=true;
							
							if(!bH264Path)
							{
								isFirst4Tcpstream = true;
								setTimerTask(4,100);
							}
							else
								isFirst = true;

							streamNullActionFlag= false;
							
							
				        	Log.i("ModaLog", "QuadViewDebuglog: action="+String.valueOf(action)+" is1080P60Mode="+is1080P60Mode);
					}
					else
					{	
						 Log.i("ModaLog", "remoteControl 3");
						mBaseResponse = mCameraService.remoteControl(action, parameter);
					}
					
						// These checks read the field mAction, not the action argument. They match
						// a successful switch to MJPEG outside the 960P30 start. After a 2 s wait,
						// one frame is grabbed into bitmap; the second block grabs one more while
						// the quad view is opening.
						if (mBaseResponse.getResultStatus().equals("OK") && mAction == Constants.RemoteControlAction.STREAM_CHANGE && parameter.equals("<STREAM>HTTP_JPEG_WQVGA</STREAM>") && !isStartFor960P30Mode) {
							bH264Path = false;
							try 
							{
								Thread.sleep(2000);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}

							bitmap = mCameraService.getCameraIcon2(mCamer.getIp());
							mCameraService.resetTcpStreamSocket();
						}
						if (mBaseResponse.getResultStatus().equals("OK") && mAction == Constants.RemoteControlAction.STREAM_CHANGE && parameter.equals("<STREAM>HTTP_JPEG_WQVGA</STREAM>") && mScreenButton_ProgressbBarFlag && !isStartFor960P30Mode) {
							bH264Path = false;
							bitmap = mCameraService.getCameraIcon2(mCamer.getIp());
							mCameraService.resetTcpStreamSocket();
						}
					
				return mBaseResponse;
			}

			@Override
			protected void getErrorCode(String errorCode) {
				Log.i("ModaLog", "debuglog: remoteControl, getErrorCode=" + errorCode);
				// Error -7 stops RTP and, if quad cameras are present, starts dismissAllCameras.
				// The checks below still run afterwards.
				if (errorCode.equals("-7")) {
					showError= true;
					stopRTP();

					if (mCameraList != null
							&& mCameraList.size() > 0) {
						dismissAllCameras();
						
					}
				}
			
				// For VIDEO_START, PHOTO and LOOP_ON, errors -5, -6, -8 and -9 only reset the
				// record and photo state and re-enable the controls. The base error handling is
				// not called.
				if ((mAction == Constants.RemoteControlAction.VIDEO_START
						|| mAction == Constants.RemoteControlAction.PHOTO
						|| mAction == Constants.RemoteControlAction.LOOP_ON)
						&& (errorCode.equals("-5") || errorCode.equals("-6")
								|| errorCode.equals("-8") || errorCode
								.equals("-9"))) {
					isClickCamera = false;
					startCamera = false;
					isPressVideo = false;
					isPressVideoStop = false;
					isPressAudio = false;
					isPressAudioStop = false;
					isPressLoop = false;
					isPressLoopStop = false;
					mLoopRecStatu = 0;
					mVideoStatu = 0;
					isClickVideo = false;
					mCameraButton.setEnabled(true);
					mZoomTButton.setEnabled(true);
					mZoomWButton.setEnabled(true);
					mRecordButton.setEnabled(true);
					mRecButton.setEnabled(true);
					mReversionButton.setEnabled(true);
					mAudioButton.setEnabled(true);
					mScreenButton.setEnabled(true);
					ignoreCameraStatu = false;
				} 
				else if ((mAction == Constants.RemoteControlAction.VIDEO_START) && errorCode.equals("-8")) {
					mVideoStatu = 0;
					isClickVideo = false;
					mCameraButton.setEnabled(true);
					mZoomTButton.setEnabled(true);
					mZoomWButton.setEnabled(true);
					mRecordButton.setEnabled(true);
					mRecButton.setEnabled(true);
					mReversionButton.setEnabled(true);
					mAudioButton.setEnabled(true);
					mScreenButton.setEnabled(true);
					ignoreCameraStatu = false;
				} 
				else {
					// Any other error moves the view back from the full-screen overlay and clears
					// the pending click flags. It also re-enables the controls and closes the
					// dialog before the base handling.
					if (isLadscape) {
						if(b4in1)
						{
							mWm.removeViewImmediate(mCamerView4in1Layout);
							mCamerView4in1ParentLayout.addView(mCamerView4in1Layout);
						}
						else
						{
							mWm.removeViewImmediate(mCamerViewLayout);
							mCamerViewParentLayout.addView(mCamerViewLayout);
						}
					}

					isLadscape = false;
					itemCamerView.setRotate(0);
					startRecord = false;
					startCamera = false;
					isClickCamera = false;
					isClickVideo = false;
					isClickVideoStop = false;
					ischangeTab = false;
					ignoreCameraStatu = false;
					isClickphoto_time_lapse = false;
					isClickphoto_time_lapseStop = false;
					mZoomTButton.setEnabled(true);
					mZoomWButton.setEnabled(true);
					mCameraButton.setEnabled(true);
					mRecordButton.setEnabled(true);
					mRecButton.setEnabled(true);
					mReversionButton.setEnabled(true);
					mAudioButton.setEnabled(true);
					mScreenButton.setEnabled(true);
										
					mPhoneMainActivity.closeDialog();
					super.getErrorCode(errorCode);
				}
			}

			@Override
			protected boolean handleException(Exception ex) {
				Log.i("ModaLog", "debuglog:remoteControl , handleException=" + ex);

				// A failed LOGOUT ends the same way as a successful one: the quad-view dialog when
				// isGoQuadView is set, otherwise the app exit.
				if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
					
					mSmartphoneApplication.logout();
					mCameraService.resetHttpCount();
					if(isGoQuadView)
					{
						isGoQuadView = false;
						showCameraAPDialog();
						return false;
					}
					SharedPreferences settings = getSharedPreferences("SETTING_INFO", 0);
					settings.edit().putBoolean("FIRSTRUN", true).commit();
					mSmartphoneApplication.stopBackgroundService();
					mCameraService.closeDatagramSocket();
					finish();
					Exit2CloseTaskandTimer();		
					CameraScanListActivity.exitConnectOrigAP();
				    Intent startMain = new Intent(Intent.ACTION_MAIN);
				    startMain.addCategory(Intent.CATEGORY_HOME);
				    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    startActivity(startMain);
				    System.exit(0);
				}
				else if(ex instanceof ResponseException)
				{		
					
					String errorcode = ((ResponseException) ex).getErrorResponse().getErrorCode();
					notAllowOrientation = true;
					// Errors -6 and -13 show an alert and block orientation changes until it is
					// dismissed, after which the controls are reset. Returning false keeps these
					// errors from the base handler.
					if(errorcode.equals("-6"))
					{
						ItemUtil.showAlert(Preview8Activity.this,
								Preview8Activity.this.getString(R.string.memory_full),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										notAllowOrientation = false;
										cardErrorbehaviorHandle();
										
									}
								});
						
						return false;
					}
					else if(errorcode.equals("-13"))
					{	
						ItemUtil.showAlert(Preview8Activity.this,
								Preview8Activity.this.getString(R.string.no_enough_space),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										notAllowOrientation = false;
										cardErrorbehaviorHandle();
									}
								});
						
						return false;
					}
				}
				return super.handleException(ex);
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				Log.i("ModaLog", "debuglog:remoteControl , doOnSuccess="
						+ result.getResultStatus());
				
				Log.i("ModaLog", "QuadViewDebuglog: remoteControl , doOnSuccess="
						+ result.getResultStatus()+" mAction="+String.valueOf(mAction)+" is1080P60Mode="+is1080P60Mode);
				
				if (result.getResultStatus().equals("OK")) {
					if (mAction.equals(Constants.RemoteControlAction.INVERTER_ON)) 
					{
						breverser_flag = true;
					}
					if (mAction.equals(Constants.RemoteControlAction.INVERTER_OFF)) 
					{
						breverser_flag = false;
					}
					if (mAction.equals(Constants.RemoteControlAction.AUDIO_ON)) {
						startAudio = true;
						ignoreCameraStatu = false;
					}
					if (mAction.equals(Constants.RemoteControlAction.AUDIO_OFF)) {
						// On the H.264 path, the AudioTrack stopped by the audio button is
						// recreated here once AUDIO_OFF succeeds.
						if (bH264Path){
							startAudio = false;
							ignoreCameraStatu = false;
							track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
							track.play();
						}
						else{
							startAudio = false;
							ignoreCameraStatu = false;
						}
					}

					if (mAction.equals(Constants.RemoteControlAction.ZOOM_IN)) {
						setZoomView();
					}
					if (mAction.equals(Constants.RemoteControlAction.ZOOM_OUT)) {
						setZoomView();
					}
					if (mAction.equals(Constants.RemoteControlAction.LOOP_ON)) {
						startRecord = true;
						ignoreCameraStatu = false;
						mRecButton.postDelayed(new Runnable() {

							@Override
							public void run() {

							}
						}, 2000);
					}
					if (mAction.equals(Constants.RemoteControlAction.LOOP_OFF)) {
						isClickVideo = false;
						ignoreCameraStatu = false;
						mRecButton.postDelayed(new Runnable() {

							@Override
							public void run() {
								isClickVideoStop = false;

							}
						}, 2000);
					}
					
					// Recording without stream on older firmware: show the no stream text
					if (mAction.equals(Constants.RemoteControlAction.VIDEO_START) && (is1080P60Mode == true ||wifiStreamOffFlag == true)&&mFwVernum <=579) {
						
						 Log.i("ModaLog", "remoteControl ok 1");
						startRecord = true;
						ignoreCameraStatu = false;
						isKeyBack = false;
						
						// After 1 s the preview is cleared and the text for recording without a
						// stream is shown.
						mRecordButton.postDelayed(new Runnable() {

							@Override
							public void run() {								
								mCamerView.setImageBitmap(null);
								if(isVideoNotAllowStreamMode==false){
									mRecord1080PNoStreamText.setVisibility(0);
								}
								else {
									mPreviewNoStreamText.setVisibility(8); 
									mRecord1080PNoStreamText.setVisibility(0);
								}

								mProgressBar.setVisibility(4);
									
							}
						}, 1000);
						
					}
					else if (mAction.equals(Constants.RemoteControlAction.VIDEO_START)) {
						 Log.i("ModaLog", "remoteControl ok 2");
						startRecord = true;
						ignoreCameraStatu = false;
						
						mRecordButton.postDelayed(new Runnable() {

							@Override
							public void run() {

							}
						}, 2000);
					}

					
					if (mAction.equals(Constants.RemoteControlAction.VIDEO_STOP) && (is1080P60Mode == true ||wifiStreamOffFlag == true)&&mFwVernum <=579) {						

						 Log.i("ModaLog", "remoteControl ok 3");
						isClickVideo = false;
						ignoreCameraStatu = false;
						isKeyBack = false;
						// The quad cameras were dropped in doInBackground, so after 1 s all quad
						// images and labels are cleared.
						mRecordButton.postDelayed(new Runnable() {

							@Override
							public void run() {
								
								isClickVideoStop = false;

								mCameraSsidText.setText(mCamer.getName());
								if(isVideoNotAllowStreamMode==false){
									mRecord1080PNoStreamText.setVisibility(4);
								}
								else {
									mProgressBar.setVisibility(4);
									mPreviewNoStreamText.setVisibility(0); 
									mRecord1080PNoStreamText.setVisibility(8);
								}
													

								for(int i=0;i<4;i++)
								mCamerView4in1[i].setImageBitmap(null);
								
								mCameraSsidText4in1_1.setText("");
								mCameraSsidText4in1_2.setText("");
								mCameraSsidText4in1_3.setText("");
								mCameraSsidText4in1_4.setText("");

							}
						},1000);
						
					}
					else if (mAction.equals(Constants.RemoteControlAction.VIDEO_STOP)) {
						
						 Log.i("ModaLog", "remoteControl ok 4");
						isClickVideo = false;
						ignoreCameraStatu = false;
						mRecordButton.postDelayed(new Runnable() {

							@Override
							public void run() {

								isClickVideoStop = false;
							}
						}, 2000);

					}
					if (mAction.equals(Constants.RemoteControlAction.PHOTO_TIMELAPSE_START)) {

						ignoreCameraStatu = false;

						mCameraButton.postDelayed(new Runnable() {

							@Override
							public void run() {

							}
						}, 2000);
					}
					if (mAction.equals(Constants.RemoteControlAction.PHOTO_TIMELAPSE_STOP)) {

						ignoreCameraStatu = false;
						mCameraButton.postDelayed(new Runnable() {

							@Override
							public void run() {
								isClickphoto_time_lapseStop = false;

							}
						}, 2000);
					}
					if (mAction.equals(Constants.RemoteControlAction.PHOTO)) {

						ignoreCameraStatu = false;
						mCameraButton.postDelayed(new Runnable() {

							@Override
							public void run() {

								startCamera = false;
								isClickCamera = false;
							}
						}, 3500);
					}

					// exitPreview sets ischangeTab while recording. Once the stop succeeds, the
					// tab changes 3 s later.
					if (ischangeTab) {
						stopRTP();
						startRecord = false;
						mCameraButton.postDelayed(new Runnable() {

							@Override
							public void run() {

								mPhoneMainActivity.closeDialog();
								mPhoneMainActivity.changeTab();
							}
						}, 3000);
					}
					if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {						
						mSmartphoneApplication.logout();	
						mCameraService.resetHttpCount();
						
						if(isGoQuadView)
						{
							isGoQuadView = false;
							showCameraAPDialog();
							
						}
						else
						{
							SharedPreferences settings = getSharedPreferences("SETTING_INFO", 0);
							settings.edit().putBoolean("FIRSTRUN", true).commit();
							mSmartphoneApplication.stopBackgroundService();
							mCameraService.closeDatagramSocket();
							finish();
							Exit2CloseTaskandTimer();							
							CameraScanListActivity.exitConnectOrigAP();
						    Intent startMain = new Intent(Intent.ACTION_MAIN);
						    startMain.addCategory(Intent.CATEGORY_HOME);
						    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    startActivity(startMain);
						    System.exit(0);
						}
					}	
					
					if (mAction.equals(Constants.RemoteControlAction.STREAM_CHANGE)) 
					{
						if(parameter.equals("<STREAM>HTTP_JPEG_WQVGA</STREAM>") && !isStartFor960P30Mode) 
						{
							mScreenButton.postDelayed(new Runnable() {
								
								@Override
								public void run() 
								{
									isStreamChangeflag = true;
									
									// With at most one camera in the quad list, the parent camera
									// is placed in slot 0 and an AP scan looks for others.
									// Otherwise the quad stream restarts after 1 s, and quad
									// status polling starts if it is not already running.
									if(mCameraList4in1Status==null ||(mCameraList4in1Status!=null&&mCameraList4in1Status.size() == 0)|| (mCameraList4in1Status!=null&&mCameraList4in1Status.size() == 1))
									{
										GetParentFirstFrame();
										callScanAPandRescan();
									}
									else {
								        setTimerTask(6, 1000);
								        if(cameraStatus4in1Timer==null)
								        {
								        	cameraStatus4in1Timer = new Timer();
								        	setTimerTask(5, 3000);
								        }
									}
								}
							}, 0);
						}
						else if(parameter.equals("<STREAM>RTP_H264_WQVGA</STREAM>"))
						{
							mScreenButton.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// isStreamChangeflag stays false for 3 s after the switch to
									// H.264. GetCameraStatus starts the H.264 stream only once the
									// flag is true again.
									isStreamChangeflag = true;
								}
							}, 3000);
						}
						
					}
					
				}

			}
		};
		mCameraremote.execute();
	}

    /**
     * 4-in-1 camera remote control request
     *
     * @param action
     * @param parameter
     */
    private void remoteControl4in1(final Constants.RemoteControlAction action, final String parameter) {
        mCameraremote = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, isKeyBack) {
            @Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
                // Send the remote control request
                mBaseResponse = mCameraService.remoteControl(action, parameter);
                return mBaseResponse;
            }

            @Override
            protected void doOnSuccess(BaseResponse result) {
            }

            @Override
            protected void getErrorCode(String errorCode) {
            }

            @Override
            protected boolean handleException(Exception ex) {
                boolean isReturnTrue = false;

                if (mAction.equals(Constants.RemoteControlAction.ON_4IN1)) {
                    // Count the camera as configured
                    cfgOKCameraIdx++;

                    // Deletion of processing camera AP
                    mCameraAPList.remove(curCfgCameraIdx);
                    Log.i("ModaLog", "++++++++++ remoteContorl4in1, handleExceptioin, curCfgCameraIdx: " + curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx );

                    // End processing if all cameras are processed
                    if (mCameraAPList.size() <= curCfgCameraIdx || cfgOKCameraIdx >= 4) {

                        // Hide the progress bars of the cameras that are not set up
                        for (int i = cfgOKCameraIdx; i < 4; i++) {
                            setProgressBar4in1Visibility(i, View.INVISIBLE);
                        }

                        // Rejoins the group AP. Message 11 checks the Wi-Fi link after 30 s and
                        // exits the app if the link is down.
                        CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                        setTimerTask(11, 30000);
                    } else {
                        showCameraAPDialog();
                    }
                }

                return isReturnTrue;
            }


        };
        mCameraremote.execute();
    }

    /**
     * The 4 distributed camera List destruction process
     */
    private void dismissAllCameras() {
        mDismissCamera = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, isKeyBack) {
            @Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
                // Dismiss the last camera of the list
                BaseResponse result = null;
                // Each run sends OFF_4IN1 to the last camera of mCameraList. That camera is
                // removed from the list before the request, so a failed request still shortens the
                // list. An empty list gives a null result.
                List<Camera> lcl = mCameraList;

                if (lcl.size() > 0) {
                    mAction = Constants.RemoteControlAction.OFF_4IN1;

                    // 4 -1Remote Control OFF
                    String mIp = mSmartphoneApplication.getCamera4in1(lcl.size() - 1).getIp();
                    String mSessionKey = mSmartphoneApplication.getSessionKey4in1(lcl.size() - 1);
                    mCameraList.remove(lcl.size() - 1);

                    mBaseResponse = mCameraService.dismissCamera4in1(mIp, mSessionKey, mAction);
                    result = mBaseResponse;

                }

                return result;
            }

            @Override
            protected void doOnSuccess(BaseResponse result) {

                // If all is processed, the end processing will be performed.
                if (result == null) {
                    // This exit sequence is repeated throughout the file. It logs out, marks
                    // FIRSTRUN, stops the background service and the datagram socket, and
                    // finishes. It then stops the streams and single-view polling, rejoins the
                    // original AP, shows the home screen and ends the process. Nothing after
                    // System.exit runs.
                    mSmartphoneApplication.logout();
                    mCameraService.resetHttpCount();
                    SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                    Editor edit = pref.edit();
                    edit.putBoolean("FIRSTRUN", true);
                    edit.commit();
                    mSmartphoneApplication.stopBackgroundService();
                    mCameraService.closeDatagramSocket();
                    finish();
                    Exit2CloseTaskandTimer();
                    // return the user to the original screen
                    CameraScanListActivity.exitConnectOrigAP();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Preview8Activity.this.startActivity(intent);
                    System.exit(0);
                }


            }

            @Override
            protected void getErrorCode(String errorCode) {
            }


            @Override
            protected boolean handleException(Exception ex) {
                boolean isReturnTrue = false;

                // A failed OFF request still counts as dismissed
                if (mAction.equals(Constants.RemoteControlAction.OFF_4IN1)) {
                    // The List will be destroyed until all are processed
                    List<Camera> lcl = mCameraList;

                    // Only a failed OFF_4IN1 continues the chain. If cameras are left, it starts
                    // the next run.
                    if (lcl.size() > 0) {
                        // Reexecute batch shutdown
                        dismissAllCameras();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // Return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else {
                    // Other normal mismatch processes
                    isReturnTrue = super.handleException(ex);
                }

                return isReturnTrue;
            }
        };
        mDismissCamera.execute();
    }

    /**
     * 4-in-1 camera List destruction process: restarts all cameras but the first, then logs out of it
     */
    private void dismissAllCameras_2() {
        mDismissCamera = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, isKeyBack) {
            @Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
                // Dismiss the last camera of the status list
                BaseResponse result = null;
                List<Camera> lcl = mCameraList4in1Status;
                Log.e("ModaLog", "Debuglog: dismissAllCameras_2 >>mCameraList4in1Status.size()=" + lcl.size());

                // Cameras are removed from the end of the list. Each camera at index 1 or above is
                // restarted, one per pass. The camera at index 0, the last one left, is logged
                // out. Each pass runs as its own task, chained from doOnSuccess or
                // handleException. An empty list returns null, which leads to the exit sequence.
                if (lcl.size() >= 2) {
                    mAction = Constants.RemoteControlAction.DIRECT_RESTART;

                    String mIp = mSmartphoneApplication.getCamera4in1(lcl.size() - 1).getIp();
                    String mSessionKey = mSmartphoneApplication.getSessionKey4in1(lcl.size() - 1);
                    mCameraList4in1Status.remove(lcl.size() - 1);
                    // 4-1Remote control reboot
                    mBaseResponse = mCameraService.dismissCamera4in1(mIp, mSessionKey, mAction);
                    result = mBaseResponse;

                } else if (lcl.size() > 0) {
                    mAction = Constants.RemoteControlAction.LOGOUT;

                    String mIp = mSmartphoneApplication.getCamera4in1(lcl.size() - 1).getIp();
                    String mSessionKey = mSmartphoneApplication.getSessionKey4in1(lcl.size() - 1);
                    mCameraList4in1Status.remove(lcl.size() - 1);
                    // 4-1Remote control logout
                    mBaseResponse = mCameraService.dismissCamera4in1(mIp, mSessionKey, mAction);
                    result = mBaseResponse;

                }

                return result;
            }

            @Override
            protected void doOnSuccess(BaseResponse result) {
                Log.i("ModaLog", "Debuglog: dismissAllCameras_2 doOnSuccess result=" + result);

                // use the end process if all processes are done
                if (result == null) {
                    mSmartphoneApplication.logout();
                    mCameraService.resetHttpCount();
                    SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                    Editor edit = pref.edit();
                    edit.putBoolean("FIRSTRUN", true);
                    edit.commit();
                    mSmartphoneApplication.stopBackgroundService();
                    mCameraService.closeDatagramSocket();
                    finish();
                    Exit2CloseTaskandTimer();
                    // return the user to the original screen
                    CameraScanListActivity.exitConnectOrigAP();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Preview8Activity.this.startActivity(intent);
                    System.exit(0);
                } else if (result.getResultStatus().equals("OK")) {
                    if (mAction.equals(Constants.RemoteControlAction.DIRECT_RESTART)) {
                        Log.e("ModaLog", "Debuglog: dismissAllCameras_2 doOnSuccess DIRECT_RESTART");
                        List<Camera> lcl = mCameraList4in1Status;

                        if (lcl.size() > 0) {
                            // Continue with the next camera
                            dismissAllCameras_2();
                        } else {
                            mSmartphoneApplication.logout();
                            mCameraService.resetHttpCount();
                            SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                            Editor edit = pref.edit();
                            edit.putBoolean("FIRSTRUN", true);
                            edit.commit();
                            mSmartphoneApplication.stopBackgroundService();
                            mCameraService.closeDatagramSocket();
                            finish();
                            Exit2CloseTaskandTimer();
                            // Return the user to the original screen
                            CameraScanListActivity.exitConnectOrigAP();

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Preview8Activity.this.startActivity(intent);
                            System.exit(0);
                        }
                    } else if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
                        Log.e("ModaLog", "Debuglog: dismissAllCameras_2 doOnSuccess LOGOUT");
                        List<Camera> lcl = mCameraList4in1Status;

                        if (lcl.size() > 0) {
                            // Continue with the next camera
                            dismissAllCameras_2();
                        } else {
                            mSmartphoneApplication.logout();
                            mCameraService.resetHttpCount();
                            SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                            Editor edit = pref.edit();
                            edit.putBoolean("FIRSTRUN", true);
                            edit.commit();
                            mSmartphoneApplication.stopBackgroundService();
                            mCameraService.closeDatagramSocket();
                            finish();
                            Exit2CloseTaskandTimer();
                            // Return the user to the original screen
                            CameraScanListActivity.exitConnectOrigAP();

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Preview8Activity.this.startActivity(intent);
                            System.exit(0);
                        }
                    }
                }

            }

            @Override
            protected void getErrorCode(String errorCode) {
            }


            @Override
            protected boolean handleException(Exception ex) {
                boolean isReturnTrue = false;

                // A failed request still counts as done for that camera
                if (mAction.equals(Constants.RemoteControlAction.OFF_4IN1)) {
                    Log.e("ModaLog", "Debuglog: dismissAllCameras_2 handleException OFF_4IN1");
                    List<Camera> lcl = mCameraList4in1Status;

                    if (lcl.size() > 0) {
                        // Continue with the next camera
                        dismissAllCameras_2();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else if (mAction.equals(Constants.RemoteControlAction.DIRECT_RESTART)) {
                    Log.e("ModaLog", "Debuglog: dismissAllCameras_2 handleException DIRECT_RESTART");
                    List<Camera> lcl = mCameraList4in1Status;

                    if (lcl.size() > 0) {
                        // Continue with the next camera
                        dismissAllCameras_2();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
                    Log.e("ModaLog", "Debuglog: dismissAllCameras_2 handleException LOGOUT");
                    List<Camera> lcl = mCameraList4in1Status;

                    if (lcl.size() > 0) {
                        // Continue with the next camera
                        dismissAllCameras_2();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else {
                    // Process the rest as a normal mismatch
                    isReturnTrue = super.handleException(ex);
                }

                return isReturnTrue;
            }
        };
        mDismissCamera.execute();
    }

    // Initialize camera view
    private void initCameraView() {
        if (null != cameraRSSI) {
            // RSSI values 1 to 3 pick their own icon, and any other number shows four bars. A
            // non-numeric value throws.
            switch (Integer.parseInt(cameraRSSI)) {
                case 1:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_1);
                    break;
                case 2:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_2);
                    break;
                case 3:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_3);
                    break;
                default:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_4);
                    break;
            }
        }

        // On adapter power, the plug icon replaces the battery level.
        if (adapter == 1) {
            mBarPower.setVisibility(View.VISIBLE);
            mBarPower.setBackgroundResource(R.drawable.ico_plug);
            mBarPower.setText("");
        } else if (null != cameraBattery) {
            mBarPower.setVisibility(View.VISIBLE);
            mBarPower.setBackgroundResource(R.drawable.ico_battery);
            // The parsed value is discarded; a non-numeric battery string throws here before it is
            // shown.
            Integer.parseInt(cameraBattery);
            mBarPower.setText(cameraBattery);
        }

        mVideoRevolutionText.setText("HD");

        setZoomView();
    }

    // Schedules a message with id messId to be delivered to the handler, once or repeatedly depending on the id.
    private void setTimerTask(final int messId, final int time) {

        // Ids 2, 3, 5 and 8 reuse a Timer the caller must already have created (cameraStatusTimer,
        // longTimer, cameraStatus4in1Timer, cameraRecordTimer) and repeat at the given period. Id
        // 13 creates its own timer and also repeats. All other ids replace their own timer and
        // fire once after the delay. Ids 4, 6 and 16 share the field timer, so scheduling one of
        // them cancels a pending other.
        if (messId == 3) {
            longTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 0, time);
        } else if (messId == 2) {
            cameraStatusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 500, time);
        } else if (messId == 4) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 5) {
            cameraStatus4in1Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 500, time);
        } else if (messId == 6) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 8) {
            cameraRecordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 0, time);
        } else if (messId == 10) {
            if (timerConnect != null) {
                timerConnect.cancel();
                timerConnect = null;
            }
            timerConnect = new Timer();
            timerConnect.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 11) {
            if (timerConnect2 != null) {
                timerConnect2.cancel();
                timerConnect2 = null;
            }
            timerConnect2 = new Timer();
            timerConnect2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 13) {
            if (ap2Stationtimer != null) {
                ap2Stationtimer.cancel();
                ap2Stationtimer = null;
            }
            ap2Stationtimer = new Timer();
            ap2Stationtimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 0, time);
        } else if (messId == 14) {
            if (mjpeggetframetimer != null) {
                mjpeggetframetimer.cancel();
                mjpeggetframetimer = null;
            }
            mjpeggetframetimer = new Timer();
            mjpeggetframetimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 15) {
            if (dismissChildCameratimer != null) {
                dismissChildCameratimer.cancel();
                dismissChildCameratimer = null;
            }
            dismissChildCameratimer = new Timer();
            dismissChildCameratimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 16) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        }
    }

    private void setCameraView() {
        // The handler binds to the thread that calls this, which is the UI thread from onResume.
        // Every setTimerTask message therefore runs there. A new handler replaces the old one on
        // each resume, so timers are scheduled only after this call.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int msgId = msg.what;

                switch (msgId) {
                    case 2: {
                        Log.i("ModaLog", "setCameraView.handleMessage messId is 2, ignoreCameraStatu" + (ignoreCameraStatu ? " True" : " False"));
                        if (!ignoreCameraStatu) {
                            mCameraStatusTask = new GetCameraStatus(
                                    Preview8Activity.this);
                            mCameraStatusTask.execute();
                        }
                    }
                    break;
                    case 3: {
                        // zoomType 1 comes from the W button and zooms out while the zoom is above
                        // 0. zoomType -1 comes from the T button and zooms in until the maximum.
                        if (zoomType == 1) {
                            if (cameraZoom > 0) {
                                mAction = Constants.RemoteControlAction.ZOOM_OUT;
                                remoteControl(mAction);
                            }
                        } else if (zoomType == -1) {
                            if (cameraZoom < maxCamerZoom) {
                                mAction = Constants.RemoteControlAction.ZOOM_IN;
                                remoteControl(mAction);
                            }
                        }
                    }
                    break;
                    case 4:{
                        if (is960P30Mode) {
                            isStartFor960P30Mode = false;
                        }else if(is720P60Mode){
                            if(mFwVernum<=579){
                                isFirst4Tcpstream = false;
                            }
                        }
                        Log.i("ModaLog", "Debuglog: Order case 4 bH264Path="+bH264Path+" isFirst4Tcpstream="+isFirst4Tcpstream+" is960P30Mode="+is960P30Mode+" is720P60Mode="+is720P60Mode);
                        Log.i("ModaLog", "Debuglog: Order case 4 isAlreadyGetVideoPhotoMode="+isAlreadyGetVideoPhotoMode+" isVideoNotAllowStreamMode="+isVideoNotAllowStreamMode);
                        // Starts the stream only on the MJPEG path, and only once per
                        // isFirst4Tcpstream.
                        if(!bH264Path&&!bH264Path) {
                            if (isFirst4Tcpstream) {
                                startTcpStream();
                                mProgressBar.setVisibility(View.INVISIBLE);
                                isFirst4Tcpstream = false;
                            }
                        }
                    }
                    break;
                    case 5: {
                        Log.i("ModaLog", "setCameraView.handleMessage messId is 5, ignoreCameraStatu" + (ignoreCameraStatu ? " True" : " False"));
                        if (!ignoreCameraStatu) {
                            mCameraStatus4in1Task = new GetCameraStatus4in1_2(
                                    Preview8Activity.this);
                            mCameraStatus4in1Task.execute();
                        }
                    }
                    break;
                    case 6: {
                        mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                        mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                        mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                        mProgressBar4in1_4.setVisibility(View.INVISIBLE);
                        start4in1TcpStream();

                        // The single-view button is enabled only when there is exactly one camera.
                        if (mCameraList4in1Status.size() == 1) {
                            mScreen1Button.setEnabled(true);
                        } else {
                            mScreen1Button.setEnabled(false);
                        }

                        mScreenButton_ProgressbBarFlag = false;
                    }
                    break;
                    case 8: {
                        showRecordVideoTimeUi();
                    }
                    break;
                    case 10:{
                        ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        Log.i("ModaLog", "Connect timeout check, isConnected: " + mWifi.isConnected());
                        // Message 10 fires 30 s after joining a camera AP was requested. If Wi-Fi
                        // is still down, that AP is dropped and the next one is offered, or the
                        // phone returns to the group AP.
                        if(!mWifi.isConnected()){
                            notAllowOrientation = true;
                            ItemUtil.showAlert(Preview8Activity.this, getString(R.string.fail_login), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    notAllowOrientation = false;

                                    dialog.cancel();

                                    if(mCameraAPList.size() > curCfgCameraIdx) {
                                        mCameraAPList.remove(curCfgCameraIdx);
                                    }
                                    if ((mCameraAPList.size() > curCfgCameraIdx)
                                            && (cfgOKCameraIdx < 4)) {
                                        showCameraAPDialog();
                                    } else {
                                        for(int i=cfgOKCameraIdx; i<4; i++){
                                            setProgressBar4in1Visibility(i, View.INVISIBLE);
                                        }
                                        CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                                        setTimerTask(11, 30000);
                                    }
                                }
                            });
                        }
                    }
                    break;
                    case 11:{
                        ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        Log.i("ModaLog", "Connect timeout check, isConnected: " + mWifi.isConnected());
                        // Message 11 fires 30 s after the return to the group AP. If Wi-Fi is
                        // still not connected, the app exits once the alert is dismissed.
                        if(!mWifi.isConnected()){
                            notAllowOrientation = true;
                            String str_AppName=mSmartphoneApplication.getAppName();
                            String errorMessage = getString(R.string.connect_problems_label);
                            String errorMessagetemp = getString(R.string.exiting_3dot).replace("####", str_AppName);
                            errorMessage = errorMessage
                                    + errorMessagetemp;
                            ItemUtil.showAlert(Preview8Activity.this,
                                    errorMessage, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    notAllowOrientation = false;

                                    dialog.cancel();

                                    mSmartphoneApplication.logout();
                                    mCameraService.resetHttpCount();

                                    SharedPreferences settings = getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                                    settings.edit().putBoolean("FIRSTRUN", true).commit();
                                    mSmartphoneApplication.stopBackgroundService();

                                    mCameraService.closeDatagramSocket();
                                    finish();
                                    Exit2CloseTaskandTimer();
                                    CameraScanListActivity.exitConnectOrigAP();

                                    Intent startMain = new Intent(
                                            Intent.ACTION_MAIN);
                                    startMain.addCategory(Intent.CATEGORY_HOME);
                                    startMain
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(startMain);
                                    System.exit(0);

                                }
                            });
                        }
                    }
                    break;
                    case 13: {
                        GetAP2StationStatus();
                    }
                    break;
                    case 14: {
                        // This runs on the handler's thread, so the frame fetch and the 1 s sleep
                        // hold that thread. The fetched frame becomes the parent's cell image
                        // before the scan.
                        try {
                            bitmap = null;
                            bitmap = mCameraService.getCameraIcon2(mCamera.getIp());
                            mCameraService.resetTcpStreamSocket();
                            Log.i("ModaLog", "Debuglog: GetParentFirstFrame getCameraIcon2 bitmap="
                                    + String.valueOf(bitmap));
                            Thread.sleep(1000);
                        } catch (ResponseException e) {
                            e.printStackTrace();
                        } catch (ConnectionException e) {
                            e.printStackTrace();
                        } catch (InvalidNetworkException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.i("ModaLog", "Debuglog: GetParentFirstFrame mjpeg bitmap="
                                + String.valueOf(bitmap) + " mCamer.getIp()="
                                + mCamer.getIp() + " mCamera.getIp()="
                                + mCamera.getIp());
                        GetParentFirstFrame();
                        callScanAPandRescan();
                    }
                    break;
                    case 15: {
                        dismissAllCameras_3();
                    }
                    break;
                    case 16:{
                        if (is960P30Mode) {
                            isStartFor960P30Mode = false;
                        }else if(is720P60Mode){
                            // In 720P60 on firmware up to 579, the MJPEG start is skipped only
                            // after three 720P60 polls.
                            if(is720P60ModeCount >= 3){
                                if(mFwVernum<=579){
                                    isFirst4Tcpstream = false;
                                }
                            }
                        }
                        Log.i("ModaLog", "Debuglog: Order case 16 bH264Path="+bH264Path+" isFirst4Tcpstream="+isFirst4Tcpstream+" is960P30Mode="+is960P30Mode+" is720P60Mode="+is720P60Mode);
                        if(!bH264Path&&!bH264Path) {
                            if (isFirst4Tcpstream) {
                                startTcpStream();
                                mProgressBar.setVisibility(View.INVISIBLE);
                                isFirst4Tcpstream = false;
                            }
                        }
                    }
                    break;
                }
            }
        };
    }

    private void setZoomView() {
        // Zoom is shown only for a value above 0 other than 1X.
        if (cameraZoom > 0) {
            if (cameraZoom == maxCamerZoom) {
                mZoomLayout.setVisibility(View.VISIBLE);
                mBarZoomText.setText(cameraZoom + "X");
            } else if (cameraZoom != 1) {
                mZoomLayout.setVisibility(View.VISIBLE);
                mBarZoomText.setText(cameraZoom + "X");
            } else {
                mZoomLayout.setVisibility(View.GONE);
            }
        } else {
            mZoomLayout.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// A pause during recording is remembered, and GetCameraStatus uses it for the stream-off
		// recovery.
		if(recording==1)
			isEverOnPauseFlag=true;
		
		reset1080P60CheckCardVar(); is720P60ModeCount=0;is960P30ModeCount=0;
		isShowingActivity=false;
		// The overlay view is put back in its parent before pausing, so the window manager keeps
		// no view of this activity. This is not done on tablets.
		if (isLadscape && !isTabletFlag) {
			if (b4in1) {
				if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
					mWm.removeViewImmediate(mCamerView4in1Layout);
					mCamerView4in1ParentLayout.addView(mCamerView4in1Layout);
				} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
					mWm.removeViewImmediate(mCamerViewLayout);
					mCamerViewParentLayout.addView(mCamerViewLayout);
				}
			} else {
				mWm.removeViewImmediate(mCamerViewLayout);
				mCamerViewParentLayout.addView(mCamerViewLayout);
			}
			isLadscape = false;
			itemCamerView.setRotate(0);
		}
		if(bH264Path==true)
		{
			itemCamerView.setDatagramPacket(null);
			stopRTP();
			Log.i("ModaLog","RTSPClient isStreaming="+isStreaming);
			mCameraService.closeRTSPSocket();
			if(mStartH264Stream!=null)
			{
				mStartH264Stream.quit();
				mStartH264Stream.cancel(true);
				mStartH264Stream=null;
			}
			if(track!=null)
			{
				try {
					track.stop();
					track=null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if(ChangeTabReceive!=null)
		{
			unregisterReceiver(ChangeTabReceive);
		}
		if(receiverWifi!=null)
		{
			unregisterReceiver(receiverWifi);
			receiverWifi=null;
		}
		
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		
		if(longTimer!=null)
		{
			longTimer.cancel();
			longTimer=null;
		}
		
		if(cameraStatusTimer!=null)
		{
			cameraStatusTimer.cancel();
			cameraStatusTimer=null;
		}

		if(cameraStatus4in1Timer!=null)
		{
			cameraStatus4in1Timer.cancel();
			cameraStatus4in1Timer=null;
		}
		
		if(cameraRecordTimer!=null)
		{
			cameraRecordTimer.cancel();
			cameraRecordTimer=null;
		}
		
		if(ap2Stationtimer!=null)
		{
			ap2Stationtimer.cancel();
			ap2Stationtimer=null;
		}
		
		if(mCameraStatus4in1Task_2!=null)
		{
			mCameraStatus4in1Task_2.quit();
			mCameraStatus4in1Task_2.cancel(true);
			mCameraStatus4in1Task_2=null;
		}

		if(mScanAPAndRescanTask!=null)
		{
			mScanAPAndRescanTask.quit();
			mScanAPAndRescanTask.cancel(true);
			mScanAPAndRescanTask=null;
		}
		
		if(mCameraStatusTask!=null)
		{
			mCameraStatusTask.cancel(true);
			mCameraStatusTask=null;
		}
		
		if(mCameraStatus4in1Task!=null)
		{
			mCameraStatus4in1Task.cancel(true);
			mCameraStatus4in1Task=null;
		}

		if(itemCamerView.getTimer()!=null)
		{
			itemCamerView.getTimer().cancel();
			itemCamerView.setTimer(null);
		}
		
		// Each stream flag pair is set to the stream being stopped, so onResume can bring back the
		// same view.
		if(mStartTcpStream!=null)
		{
			Preview8Activity.isTcpStreamFlag=true;
			Preview8Activity.is4in1TcpStreamFlag=false;
			mStartTcpStream.quit();
			mStartTcpStream.cancel(true);
			mStartTcpStream=null;
		}
		
		if(mStartTcpAudioGetStream!=null)
		{
			mStartTcpAudioGetStream.quit();
			mStartTcpAudioGetStream.cancel(true);
			mStartTcpAudioGetStream=null;
		}
		
		if(mStartTcpAudioPlayStream!=null)
		{
			mStartTcpAudioPlayStream.quit();
			mStartTcpAudioPlayStream.cancel(true);
			mStartTcpAudioPlayStream=null;
		}
		
		if(mStartTcpAudioPost!=null)
		{
			mStartTcpAudioPost.quit();
			mStartTcpAudioPost.cancel(true);
			mStartTcpAudioPost=null;
		}
		
		if(mStart4in1TcpStream!=null)
		{
			Preview8Activity.isTcpStreamFlag=false;
			Preview8Activity.is4in1TcpStreamFlag=true;
			mStart4in1TcpStream.quit();
			mStart4in1TcpStream.cancel(true);
			mStart4in1TcpStream=null;
		}
		Log.i("ModaLog","Debuglog: onPause isTcpStreamFlag="+isTcpStreamFlag+" is4in1TcpStreamFlag="+is4in1TcpStreamFlag);
		releaseWakeLock();
		
		mPhoneMainActivity.setOnOrientationChangeListener(null);
		for (int i = 0; i < 3; i++)
			VBufFull[i]=false;
		VBufPutIndex=0;
		VBufPlayIndex=0;
		// Leaving while the quad scan is running dismisses the quad cameras, or exits the app when
		// there are none.
		if(mScreenButton_ProgressbBarFlag==true)
		{
			if(mCameraList.size()>0)
			{
				dismissAllCameras_2();
			}
			else
			{
				mSmartphoneApplication.logout();
				mCameraService.resetHttpCount();
				SharedPreferences settings = getSharedPreferences("SETTING_INFO", 0);
				settings.edit().putBoolean("FIRSTRUN", true).commit();
				mSmartphoneApplication.stopBackgroundService();
				mCameraService.closeDatagramSocket();
				finish();
				Exit2CloseTaskandTimer();
				CameraScanListActivity.exitConnectOrigAP();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is ignored after a video start press until recording is confirmed.
			if(!isClickVideo||startRecord)
			{ 
				isKeyBack=true;
				exitHandle();
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void exitHandle() {
		
		{
			Locale.getDefault().getLanguage();
			dialog = new Dialog(this);
			dialog1 = dialog;
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			String text = this.getString(R.string.jvc_exit_config_message);
			
			String str_AppName=mSmartphoneApplication.getAppName();
			text = text.replace("####", str_AppName);
	
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.item_message_dialog);
			lp.width = (int) DataUtil.dip2px(this, 280);
			lp.y = (int) DataUtil.dip2px(this, 20);
			dialogWindow.setAttributes(lp);
			dialog.show();
	
			TextView view = (TextView) dialog
					.findViewById(R.id.item_message_dialog_title);
			TextView mtext = (TextView) dialog
					.findViewById(R.id.item_message_dialog_text);
			mtext.setText(text);
	
			Button cancel_btn = (Button) dialog
					.findViewById(R.id.item_message_dialog_cancel);
			Button ok_btn = (Button) dialog
					.findViewById(R.id.item_message_dialog_ok);
	
			cancel_btn.setOnClickListener(new android.view.View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dialog1.cancel();
					isKeyBack=false;
				}
			});
	
			ok_btn.setOnClickListener(new android.view.View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// With quad cameras, polling stops before dismissAllCameras_2, so no status
					// request runs during the teardown. Without them, a LOGOUT is sent, and its
					// success exits the app.
					if (mCameraList != null && mCameraList.size() > 0) {
						if (cameraStatusTimer != null) {
							cameraStatusTimer.cancel();
							cameraStatusTimer=null;
						}
						if (cameraStatus4in1Timer != null) {
							cameraStatus4in1Timer.cancel();
							cameraStatus4in1Timer=null;
						}
						if (mCameraStatusTask!=null) {
							mCameraStatusTask.cancel(true);
							mCameraStatusTask=null;
						}
						if (mCameraStatus4in1Task!=null) {
							mCameraStatus4in1Task.cancel(true);
							mCameraStatus4in1Task=null;
						}
						dismissAllCameras_2();
					} else {
						mAction = Constants.RemoteControlAction.LOGOUT;
						remoteControl(mAction);
					}
					
				}
			});
	
			// Back is swallowed inside the dialog, so only its buttons close it.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK)
						return true;
					else
						return false;
				}
			});
				
		}
	}
	
	
	
	@Override
	public void onRTPReceiveData(DatagramPacket mDatagramPacket) {
		if(isShowingActivity)
		{
			// Packets of 10 bytes or less do not count as received data.
			if(mDatagramPacket.getLength()>10)
				receiveRTPData=true;
			else
				receiveRTPData=false;
			mCamerView.post((Runnable) this);
			
			itemCamerView.setDatagramPacket(mDatagramPacket);
		}
	}

	
	@Override
	public void run() {
	}
	
	
	
	private void releaseWakeLock () {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
	
	private void exitPreview() {

		// When not recording, RTP stops, the app logs out and returns to the camera scan list.
		// When recording, the video is stopped first, and the stop's success changes the tab.
		if (!startRecord) {
			stopRTP();
			mSmartphoneApplication.logout();

			Intent in = new Intent();
			in.setClass(this, CameraScanListActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mPhoneMainActivity.startActivity(in);
			finish();
			mPhoneMainActivity.finish();
		} else {
			ischangeTab=true;
			mAction = Constants.RemoteControlAction.VIDEO_STOP;
			remoteControl(mAction);
		}
	}
	
	private void stopRTP() {
		
		
		// Failures are only logged, and in that case isStreaming keeps its value.
		try {
			mCameraService.stopStreaming();
			isStreaming = false;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (InvalidNetworkException e) {
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * Scales a frame to fit width x height while keeping its aspect ratio, for 4:3, 16:9, 18:10
	 * and 53:30 only. A frame of any other ratio leaves both target sizes at 0. Ratios are
	 * compared as exact floats, and the box side is divided as an int. Example: a 1080 x 700 box
	 * with a 4:3 frame gives (1080/4)*3 = 810 > 700, so the frame becomes 933.3 x 700.
	 */
	private Bitmap setImageViewScale(int width, int height, int rotate,Bitmap bmp,boolean invert) {
		
		float newBmpWidth = 0;
		float newBmpHeight = 0;
		int cameraViewWidth = width;
		int cameraViewHeigth = height;
		if(bmp==null)
		{
			Log.i("ModaLog","bmp: "+bmp);
			return null; 
		}
		float frameWidth = bmp.getWidth();
		float frameHeight = bmp.getHeight();
		Bitmap newBitmap;
		if ((frameWidth / frameHeight) == (float) 4 / 3) {
			if (((cameraViewWidth / 4) * 3) > cameraViewHeigth) {
				newBmpHeight = cameraViewHeigth;
				newBmpWidth = (newBmpHeight / 3) * 4;
			} else {
				newBmpWidth = cameraViewWidth;
				newBmpHeight = (newBmpWidth / 4) * 3;
			}
		}

		if ((frameWidth / frameHeight) == (float) 16 / 9) {
			if (((cameraViewWidth / 16) * 9) > cameraViewHeigth) {
				newBmpHeight = cameraViewHeigth;
				newBmpWidth = (newBmpHeight / 9) * 16;
			} else {
				newBmpWidth = cameraViewWidth;
				newBmpHeight = (newBmpWidth / 16) * 9;
			}
		}
		
		if ((frameWidth / frameHeight) == (float) 18 / 10) {
			if (((cameraViewWidth / 18) * 10) > cameraViewHeigth) {
				newBmpHeight = cameraViewHeigth;
				newBmpWidth = (newBmpHeight / 10) * 18;
			} else {
				newBmpWidth = cameraViewWidth;
				newBmpHeight = (newBmpWidth / 18) * 10;
			}
		}
		
		if ((frameWidth / frameHeight) == (float) 53 / 30) {
			if (((cameraViewWidth / 53) * 30) > cameraViewHeigth) {
				newBmpHeight = cameraViewHeigth;
				newBmpWidth = (newBmpHeight / 30) * 53;
			} else {
				newBmpWidth = cameraViewWidth;
				newBmpHeight = (newBmpWidth / 53) * 30;
			}
		}
		float widthScale = newBmpWidth / frameWidth;
		float heightScale = newBmpHeight / frameHeight;
		
		Matrix matrix = new Matrix();
		// 执行图片的缩放
		matrix.postScale(widthScale, heightScale);
		// 旋转图片 动作
		if(bH264Path==true)
		{			
			matrix.postRotate(0); 
		}
		else
		{
			// Only the MJPEG path applies the camera's invert flag, as a 180-degree turn.
			if (invert == true) {
				matrix.postRotate(180);
			} else {
				matrix.postRotate(0);
				
			}
		}
		// Rotation 1 turns the frame a further 90 degrees and rotation 3 turns it -90, to match
		// the rotated screen.
		if(rotate==1)
		{
			matrix.postRotate(90);
		}
		if(rotate==3)
		{
			matrix.postRotate(-90);
		}
		
		newBitmap = Bitmap.createBitmap(bmp, 0, 0, (int) frameWidth,
				(int) frameHeight, matrix, true);
	
		return newBitmap;
	}

	public void callLoginCameraApi(final Camera camera, final Dialog dialog, final String password) {
		mLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException {
				// Logs in with the typed password and waits 3 s. It then reads the invert setting
				// and the first frame into slot cfgOKCameraIdx. An empty session is returned, not
				// thrown, as a ResponseException with code -10, so it reaches onPostExecute as the
				// result.
				mLoginResponse = mCameraService.loginCamera(camera, password);

				try {
					Thread.sleep(3000);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}

				if(mLoginResponse.getSession().equals("")) {
					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorCode("-10");
					return new ResponseException(errorResponse);
				}

				if(mLoginResponse.getResultStatus().equals("OK")) {
					mSmartphoneApplication.setCamera(camera);
					mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
					mSmartphoneApplication.setCameraPassword(password);

					mCameraStatus = mCameraService.getCameraStatus(true);

					inverter4in1temp = Integer.parseInt(mCameraStatus.getInverter());

					if(inverter4in1temp == 0) {
						cur4in1_InverseFlag[cfgOKCameraIdx] = false;
					} else {
						cur4in1_InverseFlag[cfgOKCameraIdx] = true;
					}

					bitmap4in1[cfgOKCameraIdx] = mCameraService.getCameraIcon(camera.getIp());

					mCfgCameraList.add(camera);
				}
				return mLoginResponse;
			}

			@Override
			protected boolean handleException(Exception ex) {
				dialog.cancel();
				mSmartphoneApplication.setCamera(null);
				mSmartphoneApplication.setSessionKey(null);
				mSmartphoneApplication.setCameraPassword(null);

				Log.i("ModaLog", "++++++++++ callLoginCameraApi, handleException, curCfgCameraIdx: "
					+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

				// Errors -1 and -9 are kept from the base handler.
				if(ex instanceof ResponseException) {
					if(((ResponseException)ex).getErrorResponse().getErrorCode().equals("-1")
							|| ((ResponseException)ex).getErrorResponse().getErrorCode().equals("-9")) {
						return false;
					}
				}
				return super.handleException(ex);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A network or connection failure drops the AP and moves to the next one. When no
				// AP is left or four cameras are set, the phone returns to the group AP instead.
				if(result instanceof InvalidNetworkException) {
					mCameraAPList.remove(curCfgCameraIdx);

					Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: "
						+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					if((mCameraAPList.size() > curCfgCameraIdx) && (cfgOKCameraIdx < 4)) {
						showCameraAPDialog();
					} else {
						/**沒有額外可供Show的Camera, cfgOKCameraIdx到3的畫面進度bar隱藏**/
						for(int i = cfgOKCameraIdx; i < 4; i++) {
							setProgressBar4in1Visibility(i, View.INVISIBLE);
						}
						/**回到原Camera SSID**/
						CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
						/**Timer**/
						setTimerTask(11, 30000);
					}
				} else if(result instanceof ConnectionException) {
					mCameraAPList.remove(curCfgCameraIdx);

					Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, ConnecitonExceptioin, curCfgCameraIdx: "
						+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					if((mCameraAPList.size() > curCfgCameraIdx) && (cfgOKCameraIdx < 4)) {
						showCameraAPDialog();
					} else {
						/**沒有額外可供Show的Camera, cfgOKCameraIdx到3的畫面進度bar隱藏**/
						for(int i = cfgOKCameraIdx; i < 4; i++) {
							setProgressBar4in1Visibility(i, View.INVISIBLE);
						}
						/**回到原Camera SSID**/
						CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
						/**Timer**/
						setTimerTask(11, 30000);
					}
				} else if(result instanceof ResponseException) {
					if(((ResponseException)result).getErrorResponse().getErrorCode().equals("-1")) {
						notAllowOrientation = true;
						ItemUtil.showAlert(Preview8Activity.this, getString(R.string.wrong_password),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										notAllowOrientation = false;
										showPassWordDialog(camera);
									}
								});
					} else if(((ResponseException)result).getErrorResponse().getErrorCode().equals("-9")) {
						notAllowOrientation = true;
						ItemUtil.showAlert(Preview8Activity.this, getString(R.string.camera_occupied2),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										notAllowOrientation = false;

										mCameraAPList.remove(curCfgCameraIdx);

										Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, ResponseExceptioin, curCfgCameraIdx: "
											+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

										if((mCameraAPList.size() > curCfgCameraIdx) && (cfgOKCameraIdx < 4)) {
											showCameraAPDialog();
										} else {
											/**沒有額外可供Show的Camera, cfgOKCameraIdx到3的畫面進度bar隱藏**/
											for(int i = cfgOKCameraIdx; i < 4; i++) {
												setProgressBar4in1Visibility(i, View.INVISIBLE);
											}
											/**回到原Camera SSID**/
											CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
											/**Timer**/
											setTimerTask(11, 30000);
										}
									}
								});
					} else {
						mCameraAPList.remove(curCfgCameraIdx);

						Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, ResponseExceptioin, curCfgCameraIdx: "
							+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

						if((mCameraAPList.size() > curCfgCameraIdx) && (cfgOKCameraIdx < 4)) {
							showCameraAPDialog();
						} else {
							/**沒有額外可供Show的Camera, cfgOKCameraIdx到3的畫面進度bar隱藏**/
							for(int i = cfgOKCameraIdx; i < 4; i++) {
								setProgressBar4in1Visibility(i, View.INVISIBLE);
							}
							/**回到原Camera SSID**/
							CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
							/**Timer**/
							setTimerTask(11, 30000);
						}
					}
				}
			}

			@Override
			protected void doOnSuccess(Object result) {
				if(((LoginResponse)result).getResultStatus().equals("OK")) {
					dialog.cancel();
					String cameraName = camera.getName();
					// The password is saved under the camera name only when it differs from the
					// stored one.
					if(!mSmartphoneApplication.getCameraPassword(cameraName).equals(password)) {
						mSmartphoneApplication.saveCameraPassword(password, cameraName);
					}
					Log.i("ModaLog", "+++++ callLoginCameraApi, doOnSuccess, curCfgCameraIdx: "
						+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					int cur = cfgOKCameraIdx;

					if(rotate == Surface.ROTATION_90) {
						mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(screenHeight / 2 - 4,
								screenWidth / 2 - 4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
					} else if(rotate == Surface.ROTATION_270) {
						mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(screenHeight / 2 - 4,
								screenWidth / 2 - 4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
					} else {
						mCamerView4in1[cur].setImageBitmap(setImageViewScale(
								mCamerView4in1[cur].getWidth(),
								mCamerView4in1[cur].getHeight(), rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
					}

					mAction = Constants.RemoteControlAction.ON_4IN1;
					// The camera joins the group through ON_4IN1, which names the group AP's SSID.
					remoteControl4in1(mAction, "<SSID>" + mCameraGroupAP.getSSID() + "</SSID>");
				} else {
					Toast.makeText(Preview8Activity.this, getString(R.string.fail_login), Toast.LENGTH_SHORT).show();
				}
			}
		};
		mLoginCameraTask.execute();
	}
	
	public void callAutoLoginCameraApi(final Camera camera, final String password) {
		mAutoLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException {
				mLoginResponse = mCameraService.loginCamera(camera, password);

				try {
					Thread.sleep(3000);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}

				if(mLoginResponse.getSession().equals("")) {
					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorCode("-10");
					return new ResponseException(errorResponse);
				}

				if(mLoginResponse.getResultStatus().equals("OK")) {
					mSmartphoneApplication.setCamera(camera);
					mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
					mSmartphoneApplication.setCameraPassword(password);

					mCameraStatus = mCameraService.getCameraStatus(true);

					inverter4in1temp = Integer.parseInt(mCameraStatus.getInverter());

					if(inverter4in1temp == 0) {
						cur4in1_InverseFlag[cfgOKCameraIdx] = false;
					} else {
						cur4in1_InverseFlag[cfgOKCameraIdx] = true;
					}

					bitmap4in1[cfgOKCameraIdx] = mCameraService.getCameraIcon(camera.getIp());

					mCfgCameraList.add(camera);
				}
				return mLoginResponse;
			}

			@Override
			protected boolean handleException(Exception ex) {
				if(ex instanceof ResponseException) {
					String errorCode = ((ResponseException)ex).getErrorResponse().getErrorCode();
					// Error -1 asks for a password; -9 shows the occupied alert and moves to the
					// next AP.
					if(errorCode.equals("-1")) {
						Log.i("ModaLog", "+++++ callAutoLoginCameraApi, handleException, go showPassWordDialog, curCfgCameraIdx: "
							+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

						showPassWordDialog(camera);
						return false;
					} else if(errorCode.equals("-9")) {
						notAllowOrientation = true;
						ItemUtil.showAlert(Preview8Activity.this, getString(R.string.camera_occupied2),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										notAllowOrientation = false;
										mCameraAPList.remove(curCfgCameraIdx);

										if(mCameraAPList.size() > curCfgCameraIdx && (cfgOKCameraIdx < 4)) {
											showCameraAPDialog();
										} else {
											/**沒有額外可供Show的Camera, cfgOKCameraIdx到3的畫面進度bar隱藏**/
											for(int i = cfgOKCameraIdx; i < 4; i++) {
												setProgressBar4in1Visibility(i, View.INVISIBLE);
											}

											/**回到原Camera SSID**/
											CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());

											setTimerTask(11, 30000);
										}
									}
								});
						return false;
					}
				}
				return super.handleException(ex);
			}

			@Override
			protected void doOnSuccess(Object result) {
				if(((LoginResponse)result).getResultStatus().equals("OK")) {
					Log.i("ModaLog", "+++++ callAutoLoginCameraApi, doOnSuccess, curCfgCameraIdx: "
						+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					int cur = cfgOKCameraIdx;
					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi doOnSuccess cfgOKCameraIdx=" + cfgOKCameraIdx
						+ " cur4in1_InverseFlag[cfgOKCameraIdx]=" + cur4in1_InverseFlag[cfgOKCameraIdx]);

					if(rotate == Surface.ROTATION_90) {
						mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(screenHeight / 2 - 4,
								screenWidth / 2 - 4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
					} else if(rotate == Surface.ROTATION_270) {
						mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(screenHeight / 2 - 4,
								screenWidth / 2 - 4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
					} else {
						mCamerView4in1[cur].setImageBitmap(setImageViewScale(
								mCamerView4in1[cur].getWidth(),
								mCamerView4in1[cur].getHeight(), rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
					}

					mAction = Constants.RemoteControlAction.ON_4IN1;

					remoteControl4in1(mAction, "<SSID>" + mCameraGroupAP.getSSID() + "</SSID>");
				} else {
					Log.i("ModaLog", "+++++ callAutoLoginCameraApi, doOnSuccess, go showPassWordDialog, curCfgCameraIdx: "
						+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					showPassWordDialog(camera);
				}
			}
		};
		mAutoLoginCameraTask.execute();
	}

    /**
     * 連Camera
     */
    public void callAutoLoginCameraGroupApi(final Camera camera,final String password) {
        mAutoLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
            @Override
            protected Object doInBackground(Void param) throws ConnectionException, ResponseException, InvalidNetworkException {
                mLoginResponse = mCameraService.loginCamera(camera, password);
                if (mLoginResponse.getSession().equals("")) {
                    ErrorResponse error = new ErrorResponse();
                    error.setErrorCode("-10");
                    return new ResponseException(error);
                } else {
                    if (mLoginResponse.getResultStatus().equals("OK")) {
                        mSmartphoneApplication.setCamera(camera);
                        mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                        mSmartphoneApplication.setCameraPassword(password);
                    }
                    return mLoginResponse;
                }
            }

            @Override
            protected boolean handleException(Exception e) {
                // Any failure shows the password dialog and is still passed to the base handler.
                showPassWordDialog(camera);
                return super.handleException(e);
            }

            @Override
            protected void doOnSuccess(Object obj) {
                if (((LoginResponse) obj).getResultStatus().equals("OK")) {
                    mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_4.setVisibility(View.INVISIBLE);
                    start4in1TcpStream();
                } else {// Login fail
                    showPassWordDialog(camera);
                }
            }
        };
        mAutoLoginCameraTask.execute();
    }

    private void setProgressBar4in1Invisible(int cameraIdx) {
        if (cameraIdx == 0) {
            mProgressBar4in1_1.setVisibility(View.INVISIBLE);
        }
        else if (cameraIdx == 1) {
            mProgressBar4in1_2.setVisibility(View.INVISIBLE);
        }
        else if (cameraIdx == 2) {
            mProgressBar4in1_3.setVisibility(View.INVISIBLE);
        }
        else if (cameraIdx == 3) {
            mProgressBar4in1_4.setVisibility(View.INVISIBLE);
        }
    }

    private void setProgressBar4in1Visibility(int cameraIdx, int vis) {
        if (cameraIdx == 0) {
            mProgressBar4in1_1.setVisibility(vis);
        }
        else if (cameraIdx == 1) {
            mProgressBar4in1_2.setVisibility(vis);
        }
        else if (cameraIdx == 2) {
            mProgressBar4in1_3.setVisibility(vis);
        }
        else if (cameraIdx == 3) {
            mProgressBar4in1_4.setVisibility(vis);
        }
    }

    public void callAutoLoginCamera4in1Api() {
        mAutoLoginCamera4in1Task = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
            @Override
            protected Object doInBackground(Void param) throws ConnectionException, ResponseException, InvalidNetworkException {
                // Logs in to each camera in order. An empty session stops the loop with -10,
                // leaving later slots unset. Camera 0 becomes current, and the link type is set
                // from it again at the end.
                for(int cameraIdx = 0; cameraIdx < mCameraList.size(); cameraIdx++) {
                    Camera camera = mCameraList.get(cameraIdx);
                    String password = mSmartphoneApplication.getCameraPassword(camera.getName());
                    mLoginResponse = mCameraService.loginCamera(camera, password);
                    if (mLoginResponse.getSession().equals("")) {
                        ErrorResponse error = new ErrorResponse();
                        error.setErrorCode("-10");
                        return new ResponseException(error);
                    } else {
                        if (mLoginResponse.getResultStatus().equals("OK")) {
                            //Store camera fw, model and cameraID when all are reported
                            if(mLoginResponse.getFwVer() != null
                                    && mLoginResponse.getModel() != null
                                    && mLoginResponse.getCameraID() != null){
                                mSmartphoneApplication.setCameraFwVersion4in1(cameraIdx, mLoginResponse.getFwVer());
                                mSmartphoneApplication.setCameraModel4in1(cameraIdx, mLoginResponse.getModel());
                                mSmartphoneApplication.setCameraID4in1(cameraIdx, mLoginResponse.getCameraID());
                            }
                            mSmartphoneApplication.setCamera4in1(cameraIdx, camera);
                            mSmartphoneApplication.setSessionKey4in1(cameraIdx, mLoginResponse.getSession());
                            mSmartphoneApplication.setCameraPassword4in1(cameraIdx, password);
                            if (cameraIdx == 0) {
                                mSmartphoneApplication.setCamera(camera);
                                mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                                mSmartphoneApplication.setCameraPassword(password);
                                mCamer = mSmartphoneApplication.getCamera();
                                ApiConstant.initLinkType(mCamer.getIp());
                            }
                        }
                    }
                }
                ApiConstant.initLinkType(mCameraList.get(0).getIp());
                return mLoginResponse;
            }

            @Override
            protected boolean handleException(Exception e) {
                return super.handleException(e);
            }

            @Override
            protected void doOnSuccess(Object obj) {
                if (((LoginResponse) obj).getResultStatus().equals("OK")) {
                    mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_4.setVisibility(View.INVISIBLE);
                    if (mCameraList.size() == 1){
                        mScreen1Button.setEnabled(true);
                        mCameraSsidText4in1_2.setText("");
                        mCameraSsidText4in1_3.setText("");
                        mCameraSsidText4in1_4.setText("");
                    }
                    else{
                        mScreen1Button.setEnabled(false);
                        if (mCfgCameraList.size() != mCameraList.size()){//Config 的數量和 Scan 到的不一樣
                            for (int i = 0 ; i < mCfgCameraList.size() ; i++){
                                int targetIdx = -1;
                                for(int j = 0; j < mCameraList.size(); j++){
                                    if (mCameraList.get(j).getName().equals(mCfgCameraList.get(i).getName())){
                                        targetIdx = j;
                                        if (i == 1){
                                            mCameraSsidText4in1_2.setText(mCameraList.get(j).getName());
                                        }
                                        else if (i == 2){
                                            mCameraSsidText4in1_3.setText(mCameraList.get(j).getName());
                                        }
                                        else if (i == 3){
                                            mCameraSsidText4in1_4.setText(mCameraList.get(j).getName());
                                        }
                                        break;
                                    }
                                }
                                if (targetIdx == -1){
                                    if (i == 1){
                                        mCameraSsidText4in1_2.setText("");
                                        mCameraSsidText4in1_3.setText("");
                                        mCameraSsidText4in1_4.setText("");
                                    }
                                    else if (i == 2){
                                        mCameraSsidText4in1_3.setText("");
                                        mCameraSsidText4in1_4.setText("");
                                    }
                                    else if (i == 3){
                                        mCameraSsidText4in1_4.setText("");
                                    }
                                }
                            }
                        }
                        else{ //Config 的數量和 Scan 到的一樣
                            if (mCameraList.size() == 2){
                                mCameraSsidText4in1_3.setText("");
                                mCameraSsidText4in1_4.setText("");
                            }
                            else if (mCameraList.size() == 3){
                                mCameraSsidText4in1_4.setText("");
                            }
                        }
                    }
                    // Clearing the flag ends the quad scan state; the quad stream and status
                    // polling then start.
                    mScreenButton_ProgressbBarFlag = false;
                    start4in1TcpStream();
                    cameraStatus4in1Timer = new Timer();
                    setTimerTask(5, 3000);
                }
            }
        };
        mAutoLoginCamera4in1Task.execute();
    }

    public void callAutoLoginCamera4in1OnlyOneApi() {
        mAutoLoginCamera4in1OnlyOneTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
            @Override
            protected Object doInBackground(Void param) throws ConnectionException, ResponseException, InvalidNetworkException {
                Log.i("ModaLog", "DebugLog: callAutoLoginCamera4in1OnlyOneApi");

                for(int cameraIdx = 0; cameraIdx < mCameraList.size() ; cameraIdx++){
                    Camera camera = mCameraList.get(cameraIdx);
                    String password = mSmartphoneApplication.getCameraPassword(camera.getName());
                    mLoginResponse = mCameraService.loginCamera(camera, password);
                    if (mLoginResponse.getSession().equals("")) {
                        ErrorResponse error = new ErrorResponse();
                        error.setErrorCode("-10");
                        return new ResponseException(error);
                    } else {
                        if (mLoginResponse.getResultStatus().equals("OK")) {

                            mSmartphoneApplication.setCamera4in1(cameraIdx, camera);
                            mSmartphoneApplication.setSessionKey4in1(cameraIdx, mLoginResponse.getSession());
                            mSmartphoneApplication.setCameraPassword4in1(cameraIdx, password);
                            if (cameraIdx == 0) {
                                mSmartphoneApplication.setCamera(camera);
                                mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                                mSmartphoneApplication.setCameraPassword(password);
                                mCamer = mSmartphoneApplication.getCamera();
                                ApiConstant.initLinkType(mCamer.getIp());
                            }
                        }
                    }
                    // log out, then log in to the same camera again
                    mAction = Constants.RemoteControlAction.LOGOUT;
                    mBaseResponse = mCameraService.remoteControl(mAction, "");

                    // The session from this second login replaces the first one in slot cameraIdx.
                    mLoginResponse = mCameraService.loginCamera(camera, password);
                    if (mLoginResponse.getSession().equals("")) {
                        ErrorResponse error = new ErrorResponse();
                        error.setErrorCode("-10");
                        return new ResponseException(error);
                    } else {
                        if (mLoginResponse.getResultStatus().equals("OK")) {

                            mSmartphoneApplication.setCamera4in1(cameraIdx, camera);
                            mSmartphoneApplication.setSessionKey4in1(cameraIdx, mLoginResponse.getSession());
                            mSmartphoneApplication.setCameraPassword4in1(cameraIdx, password);

                            //Store camera fw, model and cameraID when all are reported
                            if(mLoginResponse.getFwVer() != null
                                    && mLoginResponse.getModel() != null
                                    && mLoginResponse.getCameraID() != null){
                                mSmartphoneApplication.setCameraFwVersion4in1(cameraIdx, mLoginResponse.getFwVer());
                                mSmartphoneApplication.setCameraModel4in1(cameraIdx, mLoginResponse.getModel());
                                mSmartphoneApplication.setCameraID4in1(cameraIdx, mLoginResponse.getCameraID());
                            }
                            if (cameraIdx == 0) {
                                mSmartphoneApplication.setCamera(camera);
                                mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                                mSmartphoneApplication.setCameraPassword(password);
                                mCamer = mSmartphoneApplication.getCamera();
                                ApiConstant.initLinkType(mCamer.getIp());
                            }
                        }
                    }
                }
                ApiConstant.initLinkType(mCameraList.get(0).getIp());
                return mLoginResponse;
            }

            @Override
            protected boolean handleException(Exception e) {
                return super.handleException(e);
            }

            @Override
            protected void doOnSuccess(Object obj) {
                if (((LoginResponse) obj).getResultStatus().equals("OK")) {
                    mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_4.setVisibility(View.INVISIBLE);

                    mCameraSsidText4in1_2.setText("");
                    mCameraSsidText4in1_3.setText("");
                    mCameraSsidText4in1_4.setText("");
                    if (mCameraList.size() == 1){
                        mScreen1Button.setEnabled(true);
                    }
                    else{
                        mScreen1Button.setEnabled(false);
                    }
                    mScreenButton_ProgressbBarFlag = false;
                    start4in1TcpStream();
                    cameraStatus4in1Timer = new Timer();
                    setTimerTask(5, 3000);
                }
            }
        };
        mAutoLoginCamera4in1OnlyOneTask.execute();
    }

    private void showPassWordDialog(final Camera camera) {
        String language = Locale.getDefault().getLanguage();
        dialog = new Dialog(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getString(R.string.enter_password_tip_label);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(language.equals("ar")){
            dialog.setContentView(R.layout.item_arab_login_dialog);
        }
        else{
            dialog.setContentView(R.layout.item_login_dialog);
        }
        lp.width = (int) DataUtil.dip2px(this, 260);
        lp.y = (int) DataUtil.dip2px(this, 20);
        dialogWindow.setAttributes(lp);
        dialog.show();
        // show the camera name as the dialog title
        TextView mtitle = (TextView) dialog.findViewById(R.id.item_login_dialog_title);
        mtitle.setText(camera.getName());

        Button cancel_btn = (Button) dialog
                .findViewById(R.id.item_login_dialog_cancel);
        Button ok_btn = (Button) dialog.findViewById(R.id.item_login_dialog_ok);
        final EditText password_input_et = (EditText) dialog
                .findViewById(R.id.item_login_dialog_password_input);

        password_input_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // Cancel and Back both drop the current AP and carry on as after a failed login.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mCameraAPList.remove(curCfgCameraIdx);
                Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: "+curCfgCameraIdx);
                if (mCameraAPList.size() > curCfgCameraIdx && cfgOKCameraIdx < 4)
                    showCameraAPDialog();
                else {
                    for(int k=cfgOKCameraIdx; k<4; k++)
                        setProgressBar4in1Visibility(k, View.INVISIBLE);//hide the remaining progressbars
                    CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                    setTimerTask(11, 30000);
                }
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = password_input_et.getText().toString()
                        .trim();
                imm.hideSoftInputFromWindow(password_input_et.getWindowToken(), 0);
                callLoginCameraApi(camera,dialog, password);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCameraAPList.remove(curCfgCameraIdx);
                    Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: "+curCfgCameraIdx);
                    if (mCameraAPList.size() > curCfgCameraIdx && cfgOKCameraIdx < 4)
                        showCameraAPDialog();
                    else {
                        for(int k=cfgOKCameraIdx; k<4; k++)
                            setProgressBar4in1Visibility(k, View.INVISIBLE);//hide the remaining progressbars
                        CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                        setTimerTask(11, 30000);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void showPassWordDialog_2(final String camera_ssid) {
        Locale aLocale = Locale.getDefault();
        String language = aLocale.getLanguage();
        dialog = new Dialog(this);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        String message = getString(R.string.enter_password_tip_label);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (language.equals("ar"))
            dialog.setContentView(R.layout.item_arab_login_dialog);
        else
            dialog.setContentView(R.layout.item_login_dialog);
        lp.width = (int) DataUtil.dip2px(this, 260);
        lp.y = (int) DataUtil.dip2px(this, 20);

        dialogWindow.setAttributes(lp);
        dialog.show();
        TextView mtitle = (TextView) dialog.findViewById(R.id.item_login_dialog_title);
        mtitle.setText(camera_ssid);
        Button cancel_btn = (Button) dialog.findViewById(R.id.item_login_dialog_cancel);
        Button ok_btn = (Button) dialog.findViewById(R.id.item_login_dialog_ok);
        final EditText password_input_et = (EditText) dialog.findViewById(R.id.item_login_dialog_password_input);

        password_input_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // apScanList holds only the other cameras, so quad slot curCfgCameraIdx maps to AP
                // index curCfgCameraIdx - 1.
                apScanList.getAPList().remove(curCfgCameraIdx - 1);
                if (apScanList.getAPList().size() > curCfgCameraIdx - 1 && cfgOKCameraIdx < 4) {
                    showCameraAPDialog_2();
                } else {
                    for (int i = cfgOKCameraIdx; i < 4; i++) {
                        setProgressBar4in1Visibility(i, View.INVISIBLE);
                    }
                    setTimerTask(6, 100);
                    handleCameraSsidBlankText();
                }

            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String password = password_input_et.getText().toString().trim();
                imm.hideSoftInputFromWindow(password_input_et.getWindowToken(), 0);
                // The trimmed password must be 8 to 32 characters; any other length reopens the
                // dialog.
                if (password.length() < 8 || password.toString().length() > 32) {
                    Toast.makeText(Preview8Activity.this, getString(R.string.wpa2_err_password_length), Toast.LENGTH_LONG).show();
                    showPassWordDialog_2(camera_ssid);
                } else {
                    AP2StationPassword = password;
                    Log.i("ModaLog", "Debuglog: showPassWordDialog_2 password entered");
                    callAP2Station(password, ((AP3) apScanList.getAPList().get(curCfgCameraIdx - 1)).getSSID());
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Unlike Cancel, Back keeps the AP in the list.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: " + curCfgCameraIdx);
                    if (apScanList.getAPList().size() > curCfgCameraIdx - 1 && cfgOKCameraIdx < 4) {
                        showCameraAPDialog_2();
                    } else {
                        for (int i = cfgOKCameraIdx; i < 4; i++) {
                            setProgressBar4in1Visibility(i, View.INVISIBLE);
                        }
                        handleCameraSsidBlankText();
                    }
                    return true;
                }
                return false;
            }

        });
    }




    private void showCameraAPDialog() {
        Locale aLocale = Locale.getDefault();
        String language = aLocale.getLanguage();
        dialog = new Dialog(this);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        String message = getString(R.string.add_jvc_label);
        String ssid = mCameraAPList.get(curCfgCameraIdx).getSSID();

        // The placeholder SSID in the label is replaced with the SSID being offered.
        message = message.replace("JVC-xxxxxxxx", ssid);
        String text = message;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.item_message_dialog);
        lp.width = (int) DataUtil.dip2px(this, 280);
        lp.y = (int) DataUtil.dip2px(this, 20);

        dialogWindow.setAttributes(lp);
        dialog.show();
        TextView view = (TextView) dialog.findViewById(R.id.item_message_dialog_title);
        TextView mtext = (TextView) dialog.findViewById(R.id.item_message_dialog_text);

        mtext.setText(text);
        Button cancel_btn = (Button) dialog.findViewById(R.id.item_message_dialog_cancel);
        Button ok_btn = (Button) dialog.findViewById(R.id.item_message_dialog_ok);

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                mCameraAPList.remove(curCfgCameraIdx);
                if (mCameraAPList.size() > curCfgCameraIdx && cfgOKCameraIdx < 4) {
                    showCameraAPDialog();
                } else {
                    for (int i = cfgOKCameraIdx; i < 4; i++) {
                        setProgressBar4in1Visibility(i, View.INVISIBLE);
                    }
                    CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                    setTimerTask(11, 30000);
                }
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e("ModaLog", "DebugQuadView: curCfgCameraIdx=" + curCfgCameraIdx + " cfgOKCameraIdx=" + cfgOKCameraIdx);
                if (cfgOKCameraIdx == 1) {
                    mProgressBar4in1_2.setVisibility(View.VISIBLE);
                    mCameraSsidText4in1_2.setText(mCameraAPList.get(curCfgCameraIdx).getSSID());
                } else if (cfgOKCameraIdx == 2) {
                    mProgressBar4in1_3.setVisibility(View.VISIBLE);
                    mCameraSsidText4in1_3.setText(mCameraAPList.get(curCfgCameraIdx).getSSID());
                } else if (cfgOKCameraIdx == 3) {
                    mProgressBar4in1_4.setVisibility(View.VISIBLE);
                    mCameraSsidText4in1_4.setText(mCameraAPList.get(curCfgCameraIdx).getSSID());
                }

                // Joins the camera AP; message 10 checks the link after 30 s.
                CameraScanListActivity.connectCameraAP(mCameraAPList.get(curCfgCameraIdx).getSSID());
                setTimerTask(10, 30000);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }



 private void showWiFiOffAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Preview8Activity.this);
        builder.setMessage(getString(R.string.mobile_wifi_not_available_and_turnon))
                .setPositiveButton(
                        getResources().getString(R.string.ok_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // With Wi-Fi on, a scan starts and isScanByApp lets WifiReceiver
                                // handle its result. With Wi-Fi off, the app logs out and exits.
                                if (wifiManager.isWifiEnabled()) {
                                    wifiManager.startScan();
                                    isScanByApp = true;
                                } else {
                                    //WIFI NOT ON, LOGIN FAIL PROMPT THIS ALERT
                                    //GO TO MAIN, PLZ TURN ON BY HAND
                                    mSmartphoneApplication.logout();
                                    mCameraService.resetHttpCount();
                                    SharedPreferences settings = getSharedPreferences("SETTING_INFO", 0);
                                    settings.edit().putBoolean("FIRSTRUN", true).commit();
                                    mSmartphoneApplication.stopBackgroundService();
                                    mCameraService.closeDatagramSocket();

                                    finish();

                                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                                    startMain.addCategory(Intent.CATEGORY_HOME);
                                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(startMain);

                                    System.exit(0);
                                }
                            }
                        }).setCancelable(false).create();
        builder.show();
    }

    private void refreshHandle() {

        autoSeachCameraTime = 5000;
        Log.e("ModaLog", "Debuglog: refreshHandle isSearch=" + isSearch + " isApplyRefresh=" + isApplyRefresh);
        refreshCameraListRunnable = new SmartPhoneRunnable(autoSeachCameraTime) {
            @Override
            public void runLoop() {
                // Sends one refresh per search, because isSearch stays set until a handler clears
                // it. Only the first refresh after a reset sends isApplyRefresh as true.
                if (!isSearch) {
                    mCameraService.refreshCameraList(isApplyRefresh);
                    isApplyRefresh = false;
                    isSearch = true;
                }
            }

        };
        receiveCameraListRunnable = new SmartPhoneRunnable(1000) {
            @Override
            protected void runLoop() {
                mCameraService.receiveCameraList();
            }

        };

    }

	public void callAutoLoginCameraApi_2(final Camera camera, final String password) {

		mAutoLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(Preview8Activity.this, true, false) {

			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
				Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2 camera=" + camera);
				// Logs in to the camera found after AP-to-station and waits 3 s. It stores the
				// camera's info in quad slot cfgOKCameraIdx, and the same session also becomes
				// current.
				mLoginResponse = mCameraService.loginCamera(camera, password);
				Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2 mLoginResponse=" + mLoginResponse.getResultStatus() + " getSession()="
						+ mLoginResponse.getSession());
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2 doInBackground getResultStatus()=" + mLoginResponse.getResultStatus()
						+ " getSession()=" + mLoginResponse.getSession());
				if (mLoginResponse.getSession().equals("")) {
					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorCode("-10");
					ResponseException failed = new ResponseException(errorResponse);

					return failed;
				}
				if (mLoginResponse.getResultStatus().equals("OK")) {
					if (mLoginResponse.getFwVer() != null && mLoginResponse.getModel() != null && mLoginResponse.getCameraID() != null) {
						mSmartphoneApplication.setCameraFwVersion4in1(cfgOKCameraIdx, mLoginResponse.getFwVer());
						mSmartphoneApplication.setCameraModel4in1(cfgOKCameraIdx, mLoginResponse.getModel());
						mSmartphoneApplication.setCameraID4in1(cfgOKCameraIdx, mLoginResponse.getCameraID());
					}
					mSmartphoneApplication.setCamera4in1(cfgOKCameraIdx, camera);
					mSmartphoneApplication.setSessionKey4in1(cfgOKCameraIdx, mLoginResponse.getSession());
					mSmartphoneApplication.setCameraPassword4in1(cfgOKCameraIdx, password);
					mSmartphoneApplication.setCamera(camera);
					mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
					mSmartphoneApplication.setCameraPassword(password);
					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2 doInBackground getResultStatus()=" + mLoginResponse.getResultStatus()
							+ " cfgOKCameraIdx=" + cfgOKCameraIdx + " getSession()=" + mLoginResponse.getSession());
					mCameraStatus = mCameraService.getCameraStatus(true);
					// These per-slot resolution flags decide the stream path when the cell is
					// opened.
					is960P30ModeFlag[cfgOKCameraIdx] = (mCameraStatus.getVideoResolution().equals("960P30")) ? true : false;
					is720P60ModeFlag[cfgOKCameraIdx] = (mCameraStatus.getVideoResolution().equals("HD60")) ? true : false;
					inverter4in1temp = Integer.parseInt(mCameraStatus.getInverter());

					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2  mCameraStatus=" + mCameraStatus + " inverter4in1temp="
							+ inverter4in1temp);

					if (inverter4in1temp == 0)
						cur4in1_InverseFlag[cfgOKCameraIdx] = false;
					else
						cur4in1_InverseFlag[cfgOKCameraIdx] = true;

					Log.i("ModaLog", "Debuglog:  callAutoLoginCameraApi_2 cfgOKCameraIdx=" + cfgOKCameraIdx
							+ " cur4in1_InverseFlag[cfgOKCameraIdx]=" + cur4in1_InverseFlag[cfgOKCameraIdx]);
					bitmap4in1[cfgOKCameraIdx] = mCameraService.getCameraIcon(camera.getIp());
					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2  bitmap4in1[cfgOKCameraIdx]=" + bitmap4in1[cfgOKCameraIdx]
							+ " cfgOKCameraIdx=" + cfgOKCameraIdx);
				}
				Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2 End getResultStatus()=" + mLoginResponse.getResultStatus());
				return mLoginResponse;
			}

			@Override
			protected boolean handleException(Exception exception) {
				dialog.cancel();
				mSmartphoneApplication.setCamera(null);
				mSmartphoneApplication.setSessionKey(null);
				mSmartphoneApplication.setCameraPassword(null);
				Log.i("ModaLog", "++++++++++ callLoginCameraApi_2, handleException, curCfgCameraIdx: " + curCfgCameraIdx
						+ ", cfgOKCameraIdx: " + cfgOKCameraIdx);

				if (exception instanceof ResponseException) {
					if (((ResponseException) exception).getErrorResponse().getErrorCode().equals("-1")
							|| ((ResponseException) exception).getErrorResponse().getErrorCode().equals("-9")) {
						return false;
					}
				} else if (exception instanceof ConnectionException) {
					Log.e("ModaLog", "Debuglog: callLoginCameraApi_2 enter ConnectionException ");
					Log.i("ModaLog", "Debuglog: callLoginCameraApi_2 curCfgCameraIdx=" + curCfgCameraIdx + " cfgOKCameraIdx=" + cfgOKCameraIdx
							+ " mCameraAPList=" + mCameraAPList);
					// On a connection failure the next AP is offered. When none remain or four
					// cameras are set, the quad stream starts instead.
					if (apScanList.getAPList().size() <= (curCfgCameraIdx - 1) || cfgOKCameraIdx >= 4) {
						for (int i = cfgOKCameraIdx; i < 4; i++) {
							setProgressBar4in1Visibility(i, View.INVISIBLE);
						}
						setTimerTask(6, 100);
					} else {
						Log.i("ModaLog", "Debuglog: callLoginCameraApi showCameraAPDialog");
						showCameraAPDialog_2();
					}
					return false;
				}
				return super.handleException(exception);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				if (result instanceof InvalidNetworkException) {

					mCfgCameraList.remove(curCfgCameraIdx);
					Log.i("ModaLog", "++++++++++ callLoginCameraApi_2, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: "
							+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					if (apScanList.getAPList().size() <= (curCfgCameraIdx - 1) || cfgOKCameraIdx >= 4) {
						for (int i = cfgOKCameraIdx; i < 4; i++) {
							setProgressBar4in1Visibility(i, View.INVISIBLE);
						}
						setTimerTask(6, 100);
					} else {
						showCameraAPDialog_2();
					}
				} else if (result instanceof ConnectionException) {

					mCfgCameraList.remove(curCfgCameraIdx);
					Log.i("ModaLog", "++++++++++ callLoginCameraApi_2, onPostExecute, ConnecitonExceptioin, curCfgCameraIdx: "
							+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					if (apScanList.getAPList().size() <= (curCfgCameraIdx - 1) || cfgOKCameraIdx >= 4) {
						for (int i = cfgOKCameraIdx; i < 4; i++) {
							setProgressBar4in1Visibility(i, View.INVISIBLE);
						}
						setTimerTask(6, 100);
					} else {
						showCameraAPDialog_2();
					}
				} else if (result instanceof ResponseException) {

					Log.i("ModaLog", "++++++++++ callLoginCameraApi_2, onPostExecute, ResponseExceptioin, curCfgCameraIdx: " + curCfgCameraIdx
							+ ", cfgOKCameraIdx: " + cfgOKCameraIdx);

					if (((ResponseException) result).getErrorResponse().getErrorCode().equals("-1")) {

						mCfgCameraList.remove(curCfgCameraIdx);
						notAllowOrientation = true;
						ItemUtil.showAlert(Preview8Activity.this, getString(R.string.wrong_password),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										notAllowOrientation = false;
										showPassWordDialog_2(camera.getName());
									}
								});

					} else if (((ResponseException) result).getErrorResponse().getErrorCode().equals("-9")) {

						mCfgCameraList.remove(curCfgCameraIdx);
						notAllowOrientation = true;
						ItemUtil.showAlert(Preview8Activity.this, getString(R.string.camera_occupied2),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										notAllowOrientation = false;
										Log.i("ModaLog",
												"++++++++++ callLoginCameraApi_2, onPostExecute, ResponseExceptioin, curCfgCameraIdx: "
														+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

										if (apScanList.getAPList().size() <= (curCfgCameraIdx - 1) || cfgOKCameraIdx >= 4) {
											for (int i = cfgOKCameraIdx; i < 4; i++) {
												setProgressBar4in1Visibility(i, View.INVISIBLE);
											}
											setTimerTask(6, 100);
										} else {
											showCameraAPDialog_2();
										}
									}
								});
					} else {
						mCfgCameraList.remove(curCfgCameraIdx);
						Log.i("ModaLog", "++++++++++ callLoginCameraApi_2, onPostExecute, ResponseExceptioin, curCfgCameraIdx: "
								+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);
						if (apScanList.getAPList().size() <= (curCfgCameraIdx - 1) || cfgOKCameraIdx >= 4) {
							for (int i = cfgOKCameraIdx; i < 4; i++) {
								setProgressBar4in1Visibility(i, View.INVISIBLE);
							}
							setTimerTask(6, 100);
						} else {
							showCameraAPDialog_2();
						}
					}

				}
			}

			@Override
			protected void doOnSuccess(Object result) {
				if (((LoginResponse) result).getResultStatus().equals("OK")) {

					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2, doOnSuccess, curCfgCameraIdx: " + curCfgCameraIdx
							+ ", cfgOKCameraIdx: " + cfgOKCameraIdx);
					int cur4in1_Idx = cfgOKCameraIdx;
					mSmartphoneApplication.saveCameraPassword(password, camera.getName());
					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2 doOnSuccess cfgOKCameraIdx=" + cfgOKCameraIdx
							+ " cur4in1_InverseFlag[cfgOKCameraIdx]=" + cur4in1_InverseFlag[cfgOKCameraIdx]);
					if (rotate == 1)
						mCamerView4in1[map4in1_R1[cur4in1_Idx]].setImageBitmap(setImageViewScale(screenHeight / 2 - 4, screenWidth / 2 - 4,
								rotate, bitmap4in1[cur4in1_Idx], cur4in1_InverseFlag[cfgOKCameraIdx]));
					else if (rotate == 3)
						mCamerView4in1[map4in1_R3[cur4in1_Idx]].setImageBitmap(setImageViewScale(screenHeight / 2 - 4, screenWidth / 2 - 4,
								rotate, bitmap4in1[cur4in1_Idx], cur4in1_InverseFlag[cfgOKCameraIdx]));
					else
						mCamerView4in1[cur4in1_Idx].setImageBitmap(setImageViewScale(mCamerView4in1[cur4in1_Idx].getWidth(),
								mCamerView4in1[cur4in1_Idx].getHeight(), rotate, bitmap4in1[cur4in1_Idx], cur4in1_InverseFlag[cfgOKCameraIdx]));

					// curCfgCameraIdx and cfgOKCameraIdx both advance only after a successful
					// login.
					ApiConstant.SP_4in1IP[curCfgCameraIdx] = camera.getIp();
					curCfgCameraIdx++;
					cfgOKCameraIdx++;

					if (apScanList.getAPList().size() <= (curCfgCameraIdx - 1) || cfgOKCameraIdx >= 4) {
						// From here on, mCameraList, mCameraList4in1Status and mCfgCameraList are
						// the same list object. A clear or remove on one changes all three.
						mCameraList = mCfgCameraList;
						mCameraList4in1Status = mCfgCameraList;
						setTimerTask(6, 1000);
						if (cameraStatus4in1Timer == null) {
							cameraStatus4in1Timer = new Timer();
							setTimerTask(5, 3000);
						}
					} else {
						mCameraList = mCfgCameraList;
						mCameraList4in1Status = mCfgCameraList;
						showCameraAPDialog_2();
					}

				} else {
					Log.i("ModaLog",
							"Debuglog: callAutoLoginCameraApi_2, doOnSuccess, go showPassWordDialog, curCfgCameraIdx: " + curCfgCameraIdx
									+ ", cfgOKCameraIdx: " + cfgOKCameraIdx);
					showPassWordDialog_2(camera.getName());
				}
			}

		};

		mAutoLoginCameraTask.execute();
	}
	
	/*Find camera stations*/
	private void dealWithReceiver_2() 
	{
		// Handles a camera list from the finder by looking for the camera whose name equals the
		// SSID of the AP being added.
		mCameraListtemp = mCameraService.getCameraList();
		
	   	SmartphoneUtil.checkWifi(this);
	   	
		boolean isFindCameraSation = false;
		String cameraName ;
		long time = System.currentTimeMillis() - timeStartFinder;		
	   	Log.i("Preview8Activity", "Debuglog: mCameraListtemp =========" + mCameraListtemp);
		Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver_2 mCameraListtemp.size():" + mCameraListtemp.size() +", cfgOKCameraIdx:"+cfgOKCameraIdx +", time:" + time);
		
		if(mCameraListtemp.size()>1)
			Toast.makeText(this, mCameraListtemp.size()+" cameras", Toast.LENGTH_SHORT).show();
		else 
			Toast.makeText(this, mCameraListtemp.size()+" camera", Toast.LENGTH_SHORT).show();
		
		for(int i=0;i<mCameraListtemp.size();i++)
		{									
			Log.i("ModaLog", "Debuglog: i="+i+" mCameraListtemp.get(i).getName()="+mCameraListtemp.get(i).getName()+" curCfgCameraIdx="+curCfgCameraIdx+" SSID="+((AP3) apScanList.getAPList().get(curCfgCameraIdx-1 )).getSSID());
			
			/* the connected camera itself becomes the first configured camera */
			if ((mCameraListtemp.get(i).getName().equals(mCamera.getName()))&&(mCfgCameraList.size()==0))
			{
				mCfgCameraList.add(mCameraListtemp.get(i));
				mCameraList4in1Status.add(mCameraListtemp.get(i));
			}
			
			// A match logs in with the AP-to-station password and stops the search.
			if (mCameraListtemp.get(i).getName().equals(((AP3) apScanList.getAPList().get(curCfgCameraIdx - 1)).getSSID()))
			{		
				isFindCameraSation = true;
				
				Camera camrea= new Camera();
				camrea.setIp(mCameraListtemp.get(i).getIp());
				cameraName = mCameraListtemp.get(i).getName();
				
				camrea.setName(cameraName);
				ApiConstant.SP_4in1IP[curCfgCameraIdx] = mCameraListtemp.get(i).getIp();
				mCfgCameraList.add(mCameraListtemp.get(i));	
				mAP2StationStatusCount = 0;
				callAutoLoginCameraApi_2(camrea,AP2StationPassword);
				break;	
			}
		}
				
		Log.i("ModaLog", "Debuglog: ======== mCfgCameraList: " + mCfgCameraList);
		Log.i("ModaLog", "Debuglog: ======== mCameraList: " + mCameraList);
		Log.i("ModaLog", "Debuglog: ======== mCameraList4in1Status: " + mCameraList4in1Status);
		Log.e("ModaLog", "Debuglog: ### dealWithReceiver_2 ### time: " + time);
		
		// camera station found
		if (isFindCameraSation)
		{
			Log.i("ModaLog", "Debuglog: >>> isFindCameraSation=" + isFindCameraSation);
			if(ap2Stationtimer != null)
			{
				ap2Stationtimer.cancel();
				ap2Stationtimer = null;
			}
			if(isFinderWorking)
			{
				mCameraService.closeDatagramSocket();
				
				if (refreshCameraListRunnable != null)
				{
					refreshCameraListRunnable.setBreakThread(true);
				}
				if (receiveCameraListRunnable != null)
				{
					receiveCameraListRunnable.setBreakThread(true);
				}
	
				unregisterReceiver(broadcastReceiver);
				Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");
				isFinderWorking = false;
			}
			mSmartphoneApplication.stopBackgroundService();
			isSearch = false;
		}
		else
		{ // if TimeOut
			// Without a match, the search gives up 65 s after the finder started; before that, the
			// finder is restarted.
			if(time > 65000)
			{		    	
				
				if(ap2Stationtimer != null)
				{
					ap2Stationtimer.cancel();
					ap2Stationtimer = null;
				}
				Log.e("ModaLog", "Debuglog: finder TimeOut time="+time);
				
				if(isFinderWorking)
				{
					mCameraService.closeDatagramSocket();
					
					if (refreshCameraListRunnable != null)
					{
						refreshCameraListRunnable.setBreakThread(true);
					}
					
					if (receiveCameraListRunnable != null)
					{
						receiveCameraListRunnable.setBreakThread(true);
					}
					
					unregisterReceiver(broadcastReceiver);
					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");
					mSmartphoneApplication.stopBackgroundService();
					isFinderWorking = false;
					isApplyRefresh=true; 
					isSearch = false;
				}
			}			
			else
			{ // not found and not timed out: restart the finder
				Log.i("ModaLog", "Debuglog: isFindCameraSation=" + isFindCameraSation);
				if(isFinderWorking)
				{
					mCameraService.closeDatagramSocket();
					if (refreshCameraListRunnable != null)
					{
						refreshCameraListRunnable.setBreakThread(true);
					}
					if (receiveCameraListRunnable != null)
					{
						receiveCameraListRunnable.setBreakThread(true);
					}
	
					unregisterReceiver(broadcastReceiver);
					Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver_2 unregisterReceiver");
					isFinderWorking = false;
				}
				mSmartphoneApplication.stopBackgroundService();
				isSearch = false;
	
				isApplyRefresh=true;
				if (!isFinderWorking)
				{													
					IntentFilter intentFilter = new IntentFilter("CAMERALISTBROADCAST");						
					registerReceiver(broadcastReceiver, intentFilter);
					Log.e("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver_2 registerReceiver broadcastReceiver");
					isFinderWorking = true;
						
					refreshHandle();
					refreshCameraListRunnable.setBreakThread(false);
					sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
					sendDatagramPacketThread.start();
		
					receiveCameraListRunnable.setBreakThread(false);
					receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
					receiveDatagramPacketThread.start();
				}											
			}
		}
	}

	private void cardErrorbehaviorHandle()
	{
		isClickCamera = false;
		startCamera = false;
		isPressVideo = false;
		isPressVideoStop = false;
		isPressAudio = false;
		isPressAudioStop = false;
		isPressLoop = false;
		isPressLoopStop = false;
		mLoopRecStatu = 0;
		mVideoStatu = 0;		
		isClickVideo = false;
		mCameraButton.setEnabled(true);
		mZoomTButton.setEnabled(true);
		mZoomWButton.setEnabled(true);
		mRecordButton.setEnabled(true);
		mRecButton.setEnabled(true);
		mReversionButton.setEnabled(true);
		mAudioButton.setEnabled(true);
		mScreenButton.setEnabled(true);
	 	ignoreCameraStatu = false;
	}

	/* Close stream tasks and status timer */
	private void  Exit2CloseTaskandTimer(){
		// Stops RTP first on the H.264 path, then every stream task and single-view polling. Quad
		// polling is left running.
		if(bH264Path) {
			itemCamerView.setDatagramPacket(null);
			stopRTP();
			mCameraService.closeRTSPSocket();
		}
			
		if (mStartH264Stream!=null) {
			mStartH264Stream.quit();
			mStartH264Stream.cancel(true);
			mStartH264Stream = null;
		}
		
		if(track!=null) {
			try{
				track.stop();
				track=null;
			}catch (Exception e) {
			    e.printStackTrace();
			}
		}
			
		if (mStartTcpStream!=null) {
			mStartTcpStream.quit();
			mStartTcpStream.cancel(true);
			mStartTcpStream = null;
		}
		
		if (mStartTcpAudioGetStream!=null) {
			mStartTcpAudioGetStream.quit();
			mStartTcpAudioGetStream.cancel(true);
			mStartTcpAudioGetStream = null;
		}
		
		if (mStartTcpAudioPlayStream!=null) {
			mStartTcpAudioPlayStream.quit();
			mStartTcpAudioPlayStream.cancel(true);
			mStartTcpAudioPlayStream = null;
		}	
		
		if (mStartTcpAudioPost!=null) {
			mStartTcpAudioPost.quit();
			mStartTcpAudioPost.cancel(true);
			mStartTcpAudioPost = null;
		}
		if ( cameraStatusTimer!=null ){
			cameraStatusTimer.cancel();
			cameraStatusTimer=null;
			}
		if (mCameraStatusTask!=null) {
			mCameraStatusTask.cancel(true);
			mCameraStatusTask=null;
			}		
		}

	private void exit2CloseTaskandTimerFor1080PRecord() {

		cur4in1_Sel = 0;
		cur4in1_SelTemp = 0;
		
		// The lists are replaced with new empty ones, which ends any sharing between them.
		// mCameraList is fetched again after the service's list is cleared.
		mCameraList = null;
		mCameraAPList.clear();
		mCameraAPListTmp.clear();
		mCfgCameraList = null;
		mCameraList4in1Status = null; 
		
		if(mCfgCameraList == null)		mCfgCameraList = new ArrayList<Camera>();
		if(mCameraList4in1Status == null)		mCameraList4in1Status = new ArrayList<Camera>(); 
		
		mCameraService.clearCameraList();
		mCameraList = mCameraService.getCameraList(false);
		notAllowOrientation = false;
		if (cameraStatusTimer!=null)   {
			cameraStatusTimer.cancel();
			cameraStatusTimer=null;
		}
		if (mCameraStatusTask!=null) {
			mCameraStatusTask.cancel(true);
			mCameraStatusTask=null;
		}

		if (cameraStatus4in1Timer!=null)   {
			cameraStatus4in1Timer.cancel();
			cameraStatus4in1Timer=null;
			}
		if (mCameraStatus4in1Task_2!=null) {
			mCameraStatus4in1Task_2.quit();
			mCameraStatus4in1Task_2.cancel(true);
			mCameraStatus4in1Task_2 = null;
		}
	}
	
   /*Find camera station GoCloudInfo*/
    private void getGoCloudStatusSetting(String ip)
	{
		mGetGoCloudStatusTask =  new SmartPhoneAsyncTask<Void, Void, GoCloudInfo>(this,true)
		{
           
			@Override
			protected GoCloudInfo doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException
			{
				
				goCloudStatusInfo = mCameraService.getGoCloudInfo();
				cameraSetting = mCameraService.getVideoPhotoModeSetting();
		
				Log.i("ModaLog", "Preview8Activity getGoCloudStatusSetting:" + goCloudStatusInfo );
				Log.i("ModaLog", "Preview8Activity cameraSetting:" + cameraSetting );

				return goCloudStatusInfo;
			}

			@Override
			protected boolean handleException(Exception ex)
			{
				boolean b = false;
				if ( ex instanceof ResponseException )
				{    		
					ResponseException responseException = (ResponseException) ex;
					 if ( responseException.getErrorResponse().getErrorCode().equals("-10")   ) //camera is recording
					 {
						 b = false;							
						 ItemUtil.showAlert( Preview8Activity.this, Preview8Activity.this.getString(R.string.camera_recording) , new DialogInterface.OnClickListener()
			                {   public void onClick(DialogInterface dialog, int which)
			                	{   
			                		mProgressBar.setVisibility(View.INVISIBLE);
			            	    }
			                });
						return b;
					 }				 
				 }
				else  if ( ex instanceof ResponseException )
				 {
					ResponseException responseException = (ResponseException) ex;
	    			 if (responseException.getErrorResponse().getErrorCode().equals("-14")) 
	    			 {
	    			   b = false;	    			   
	    			   Log.e("ModaLog", "Debuglog: getGoCloudStatusSetting GetCameraStatus ResponseException -14");
						if(!bH264Path)
						{
							mProgressBar.setVisibility(View.INVISIBLE);
						}
	    			   return b;
	    				
	    		    }
				 }  
				b = super.handleException(ex);
				
				return b;
			}

			@Override
			protected void onFinishHandle()
			{
				super.onFinishHandle();
			}
			
			@Override
			protected void doOnSuccess(GoCloudInfo result) 
			{
				if (result != null) 
				{ 
					checkCloudInfoIfError(result);
				}
				Log.i("ModaLog", "Debuglog: Order getGoCloudStatusSetting doOnSuccess");
			
				if (cameraSetting != null)
				{
					videoMode = cameraSetting.getCameraGeneralSetting().getVideoModeOption();
					photoMode = cameraSetting.getCameraGeneralSetting().getPhotoModeOption();
					Log.i("ModaLog", "Debuglog: Order getGoCloudStatusSetting videoMode=" + videoMode + " photoMode=" +  photoMode);

					// Time lapse, effects, video photo and high speed modes have no stream. The
					// no-stream text shows, the quad button is disabled, and the view is sized for
					// 432 x 240; a width of 1084 gives (1080*240/432)+4 = 604. In portrait,
					// orientation changes are blocked.
					if(bH264Path && (videoMode.equals("VIDEO_TIME_LAPSE")||videoMode.equals("VIDEO_EFFECTS")||videoMode.equals("VIDEO_PHOTO")||videoMode.equals("HIGH_SPEED"))){
					isFirst = false;
					if (rotate == 0 || rotate == 2) 
					{ 
					notAllowOrientation = true;
					}				
					isVideoNotAllowStreamMode = true;
					mPreviewNoStreamText.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
					mScreenButton.setEnabled(false);				
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCamViewLL.getLayoutParams();
					params.height = (mCamViewLL.getWidth() - 4) * 240 / 432 + 4;
					Log.i("ModaLog", "W:" + mCamViewLL.getWidth() + ", H:" + params.height);
					mCamViewLL.setLayoutParams(params);
										
					}
					 else if (!bH264Path && (videoMode.equals("VIDEO_TIME_LAPSE")||videoMode.equals("VIDEO_EFFECTS")||videoMode.equals("VIDEO_PHOTO")||videoMode.equals("HIGH_SPEED")))
						 {
									isFirst4Tcpstream = false;
									if (rotate == 0 || rotate == 2) 
									{ 
									notAllowOrientation = true;
									}				
									isVideoNotAllowStreamMode = true;
									mPreviewNoStreamText.setVisibility(View.VISIBLE);
									mProgressBar.setVisibility(View.INVISIBLE);
									mScreenButton.setEnabled(false);				
									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCamViewLL.getLayoutParams();
									params.height = (mCamViewLL.getWidth() - 4) * 240 / 432 + 4;
									Log.i("ModaLog", "W:" + mCamViewLL.getWidth() + ", H:" + params.height);
									mCamViewLL.setLayoutParams(params);
					}
					else
					{
						isVideoNotAllowStreamMode = false;
						notAllowOrientation = false;
						mPreviewNoStreamText.setVisibility(View.INVISIBLE);
					}				
					
					// Setting isAlreadyGetVideoPhotoMode lets the MJPEG loop and the stream
					// switches in GetCameraStatus start.
					isAlreadyGetVideoPhotoMode = true;
					if (videoMode.equals("ENDLESS_REC"))
					{
						mPreviewVideoModeIcon.setBackgroundResource(R.drawable.ico_endless_rec__osd);
					}
					else if(videoMode.equals("VIDEO_TIME_LAPSE"))
					{
						mPreviewVideoModeIcon.setBackgroundResource(R.drawable.ico_video_time_lapse_osd);
					}
					else if(videoMode.equals("VIDEO_EFFECTS"))
					{
						mPreviewVideoModeIcon.setBackgroundResource(R.drawable.ico_video_effects_osd);
					}
					else if(videoMode.equals("VIDEO_PHOTO"))
					{
						mPreviewVideoModeIcon.setBackgroundResource(R.drawable.ico_video_photo_osd);
					}
					else if(videoMode.equals("HIGH_SPEED"))
					{
						mPreviewVideoModeIcon.setBackgroundResource(R.drawable.ico_video_high_speed__osd);
					}
					else
					{
						mPreviewVideoModeIcon.setBackgroundResource(R.drawable.ico_videomode_osd);
					}
					
					if (photoMode.equals("BURST"))
					{
						mPreviewPhotoModeIcon.setBackgroundResource(R.drawable.ico_burst_osd);
					}
					else if(photoMode.equals("PHOTO_TIME_LAPSE"))
					{
						mPreviewPhotoModeIcon.setBackgroundResource(R.drawable.ico_photo_time_lapse_osd);
					}
					else
					{
						mPreviewPhotoModeIcon.setBackgroundResource(R.drawable.ico_photomode_osd);
					}			
				}
			} 
		};
		mGetGoCloudStatusTask.execute();
	}

    private static FFMPEG ntilCodec = null;

	private void checkCloudInfoIfError(GoCloudInfo result) {

		// Status 0 shows nothing; statuses -1 to -4 show their own message.
		if (!result.getGoCloudStatus().equals("0")) {

			dialogWarnMessage = new Dialog(this);
			final Window dialogWindow = dialogWarnMessage.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWarnMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogWarnMessage.setContentView(R.layout.item_cloudmessage_dialog);
			lp.width = (int) DataUtil.dip2px(this, 300);
			lp.y = (int) DataUtil.dip2px(this, 20);

			dialogWindow.setAttributes(lp);
			dialogWarnMessage.show();

			warningMessage =(TextView) dialogWarnMessage.findViewById(R.id. item_cloudmessage_dialog_text);
			Button ok_btn = (Button) dialogWarnMessage.findViewById(R.id.item_cloudmessage_dialog_ok);

			if (result.getGoCloudStatus().equals("-1")) {
				cloudErrorCode=-1;
				warningMessage.setText(getString(R.string.cloud_ap_not_connected));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			} else if (result.getGoCloudStatus().equals("-2")) {
				cloudErrorCode=-2;
				warningMessage.setText(getString(R.string.connect_fail_label));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			} else if (result.getGoCloudStatus().equals("-3")) {
				cloudErrorCode=-3;
				warningMessage.setText(getString(R.string.cloud_login_ng));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			} else if (result.getGoCloudStatus().equals("-4")) {
				cloudErrorCode=-4;
				warningMessage.setText(getString(R.string.account_not_create));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			}

		}
	}

	@Override
	public void NTILEvent(int status_code, int msg_id) {
		String status="";
 		switch(status_code){
 		case 65517:
 			status="SIP_REGISTER_OK";
 			break;
 		case 65518:
 			status="SIP_REGISTER_FAIL";
 			break;
 		case 65537:
 			status="SIP_REGISTER_STOP";
 			break;
 		case 65504:
 			status="SIP_CALLOUT_ANSWER";
 			break;
 		case 65524:
 			status="SIP_CALLOUT_FAIL";
 			break;
 		case 65520:
 			status="SIP_CALL_STOP_OK";
 			break;
 		case 65535:
 			status="SIP_CALL_STOP_FAIL";
 			break;
 		case 65523:
 			status="SIP_SEND_MSG_FAIL";
 			break;
 		case 65503:
 			status="SIP_CALLOUT_RINGING";
 			break;
 		case 65555:
 			status="SIP_OPTIONS_AAA_SUCCESS";
 			break;
 		case 65556:
 			status="SIP_OPTIONS_AAA_FAIL";
 			break;
 		case 65554:
 			status="SIP_CAM_BUSY";
 			break;
 		case 65521:
 			status="S_NO_ANS";
 			break;
 		case 65552:
 			status="NETWORK_TCP_FD_CLOSE";
 			break;
 		case 65557:
 			status="SIP_OPTIONS_CHECK_SUCESS";
 			break;
 		case 65705:
 			status="RTP_PLAY_AUDIO_EVENT";
 			break;
 		case 65701:
 			status="RTP_PACKET_LOSS_EVENT";
 			break;

 		// Unknown codes are ignored and are not added to strEventShow.
 		default:
 			return;
			}
		strEventShow += status + "\n";
	    runOnUiThread(new Runnable() {
	        public void run() {
	        }
	    });
	}

	@Override
	public void NTILVideoPush(int type, byte[] data, int len) {
		Log.e("Sample", "receive video data");
		// play video :Push video data to ntilCodec
		ntilCodec.CFFMPEGDecoder(data, len);
	}

	@Override
	public void NTILAudioPush(int type, byte[] data, int len) {
		Log.e("Sample", "receive audio data");
		ntilCodec.AACDecode(data, len);
	}

	@Override
	public void onFFMPEGAudio(byte[] audioByteArray, int length) {
		Log.e("ModaLog_Audio", "onFFMPEGAudio: decode AAC frame form FFMPEG library"
				+ " buf=" + audioByteArray + " len=" + length);
		
		// Audio is dropped while no AudioTrack exists.
		if (track != null) 
			track.write(audioByteArray, 0, length);
		
	}

	@Override
	public void onFFMPEGVideo(int type, byte[] buff, int length) {
		JD_count ++;
		Log.e("ModaLog_Video", "VideoProcessdebug JD_count=" + JD_count + " VBufFull[" + VBufPutIndex + "]=" + VBufFull[VBufPutIndex] + " len=" + length);
		// This is the put side of the three-slot ring read by startH264Stream. A frame goes into
		// the slot at VBufPutIndex only if that slot is free. Otherwise the frame is dropped and
		// the index does not move. A frame longer than VBuf_MAXSIZE makes arraycopy throw.
		if(VBufFull[VBufPutIndex]==false)
		{
			Log.e("ModaLog_Video", "## SET VBufFull["+VBufPutIndex+"]=" + VBufFull[VBufPutIndex]);
			System.arraycopy(buff, 0, VBuf[VBufPutIndex], 0, length);
			VBufLen[VBufPutIndex] = length;
			VBufFull[VBufPutIndex] = true;
			VBufPutIndex++;
			if(VBufPutIndex>=3)
			{
				VBufPutIndex = 0;
			}
		}
	}
	private void startH264Stream() {

		mStartH264Stream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {

			private boolean done = false;
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {

				isTcpStreamFlag = true;
				is4in1TcpStreamFlag = false;
				int iconCnt = 0;
				long currentTimeMillis1 = System.currentTimeMillis();//time m sec
				long currentTimeMillis2;
				while (!done) {

					currentTimeMillis2 = System.currentTimeMillis();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// This is the take side of the ring. The slot is checked every 10 ms, decoded
					// to a bitmap, then freed, and VBufPlayIndex advances, wrapping after 3. A
					// frame that fails to decode still frees its slot.
					if(VBufFull[VBufPlayIndex]==true)
					{

						// While a photo is pending, the frame in the slot is dropped without being
						// decoded.
						if (isClickCamera) {
							publishProgress();
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							bitmap = BitmapFactory.decodeByteArray(VBuf[VBufPlayIndex], 0, VBufLen[VBufPlayIndex]);

							if(bitmap!=null) {
								// Push the bitmap to mCamView(ImageView)
								publishProgress();
							}
							else
							{
								Log.e("ModaLog_Video", "## bitmap = null ");
							}
						}

						VBufFull[VBufPlayIndex] = false;
						VBufPlayIndex++;
						if(VBufPlayIndex>=3)
						{
							VBufPlayIndex = 0;
						}
					}
					iconCnt++;
				}

				// On exit all slots are freed and both indices reset, so the next stream starts on
				// an empty ring.
				for(int i=0;i<3;i++)
				{
					VBufFull[i] = false;
				}
				  VBufPutIndex =0;
				  VBufPlayIndex=0;
				return null;
			}
		    @Override
		    protected void onProgressUpdate(Void... progress) {
		    	if(bitmap!=null && bitmap.getWidth()>0 && bitmap.getHeight()>0) {

					if (rotate == 1 || rotate == 3)
					{
						mCamerView.setImageBitmap(setImageViewScale(screenHeight, screenWidth, rotate, bitmap, breverser_flag));
						mProgressBar.setVisibility(View.INVISIBLE);
						if (bitmap!=null && !bitmap.isRecycled()){
							bitmap.recycle();
							bitmap = null;
						}
					}
		    		else// for rotation 0 and 2 case
		    	{

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCamViewLL.getLayoutParams();
					params.height = ((mCamViewLL.getWidth()-4) * bitmap.getHeight()) / bitmap.getWidth()+4;
                    mCamViewLL.setLayoutParams(params);
					mCamerView.setImageBitmap(setImageViewScale(mCamerView.getWidth(),mCamerView.getHeight(), rotate, bitmap,breverser_flag));
                    if (bitmap!=null && !bitmap.isRecycled()){
						bitmap.recycle();
						bitmap = null;
                    }
				        mProgressBar.setVisibility(View.INVISIBLE);

					    mRecButton.postDelayed(new Runnable() {
							@Override
							public void run() {
							if(mQuadView2Single_ProgressFlag){
								mQuadView2Single_ProgressFlag = false;
							}
							}
					    }, 1000);
					}
		    	}
				super.onProgressUpdate(progress);
		    }
			@Override
			public void quit() {
				done = true;
				
				Log.i("ModaLog", "VideoProcess quit()");
	        }
			@Override
		    protected void onCancelled() {
				done = true;
		        Log.i("ModaLog_Video", "VideoProcess onCancelled");
		        super.onCancelled();
		    }
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
			@Override
			protected void doOnSuccess(Void success) {

			}


			@Override
			protected boolean handleException(Exception ex) {
				Log.i("ModaLog_Video", "handleException, ex: " + ex);
				return super.handleException(ex);
			}
		};

		mStartH264Stream.execute();
	}

	public void stopMethod() {
		finish();
	}

	public void stopH264AacSetting() {

		itemCamerView.setDatagramPacket(null);
		stopRTP();
		mCameraService.closeRTSPSocket();

		if (mStartH264Stream != null) {
			mStartH264Stream.quit();
			mStartH264Stream.cancel(true);
			mStartH264Stream = null;
		}
		if (track != null) {
			try {
				track.stop();
				track = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only the slot flags are cleared; VBufPutIndex and VBufPlayIndex keep their values.
		for(int i=0;i<3;i++)
		{
			VBufFull[i] = false;
		}
	}

	public void startH264AacSetting() {

		if (mStartTcpStream != null) {
			mStartTcpStream.quit();
			mStartTcpStream.cancel(true);
			mStartTcpStream = null;

		}
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
		track.play();
		// isFirst lets GetCameraStatus start the H.264 stream on its next poll.
		isFirst = true;
	}



	public boolean isTablet(Context context) {

		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		boolean normal = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		boolean small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

		Log.i("ModaLog", "DebugLog: rotation: " + "xlarge=" + xlarge + " large=" + large + " normal=" + normal + " small=" + small);

        // Only XLARGE screens count as tablets.
        return xlarge;

	}

    /* Reads /proc/cpuinfo and returns the integer part of the BogoMIPS value,
     * 0 when it can't be found or parsed.
     */
    private int getCpuBogoMIPSInfo(){
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        if (new File("/proc/cpuinfo").exists()) {

            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {

                    sb.append(aLine + "\n");
                }
                if (br != null) {
                    br.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }

        }
        String str=sb.toString();
        int Cont_len_num=0;
        int str_index, str_index_End;

        try {
            // Example: for the line "BogoMIPS\t: 38.40", the value starts two characters after the
            // key and ends at the first dot, so " 38" trims to 38. Without a dot, the value ends
            // at the line break.
            str_index = str.indexOf("BogoMIPS");
            str_index_End = str.indexOf(".", str_index);
            if(str_index_End == -1)
            str_index_End = str.indexOf("\n", str_index);

            int l0 = str_index + "BogoMIPS".length()+2;
            int l1 = str_index_End;
            try {
                str = str.substring(l0, l1);
            }catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return Cont_len_num;
            }

            str=str.trim();
            try {
                Cont_len_num = Integer.parseInt(str);
            } catch( NumberFormatException e ) {
                e.printStackTrace();
                return Cont_len_num;
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
            return Cont_len_num;
        }
        return Cont_len_num;
    }

    private int getAvaiProceNumInfo(){
        return Runtime.getRuntime().availableProcessors();
    }

	private void showRecordVideoTimeUi() {
		Log.i("ModaLog", "Record Time is" + time);
		// Nothing updates while a stop is pending.
		if (isPressVideoStop || isPressLoopStop) {
			return;
		}

		mProgressBar.setVisibility(View.INVISIBLE);

		// The first tick starts from the camera's recording time, and after that the time counts
		// up locally once a second.
		if (isFirstEnterRecordTimer) {
			time_timer = time;
			isFirstEnterRecordTimer = false;
		}
		time_timer++;
		time_timer_temp = time_timer;
		// blink the record light every other second
		if (time_timer % 2 == 1) {
			mBarRecordLight.setVisibility(View.VISIBLE);
		} else {
			mBarRecordLight.setVisibility(View.INVISIBLE);

		}
		if (loop == 1) {
			mBarRecordingTime.setText(DateUtil.timeForSecond(time_timer_temp));
		} else {
			mBarRecordingTime.setText(DateUtil.timeForSecond(time_timer));
		}
	}


	public void callScanAPandRescan() {
		mScanAPAndRescanTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {

			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {

				apRescan = mCameraService.getQuadViewRescan();
				Log.i("ModaLog", "Debuglog: callScanAPandRescan apRescan=" + apRescan);

				// Polls the scanned list up to 5 times, 2 s apart, stopping at the first non-empty
				// result. If the result is still empty, one more rescan follows with five more
				// polls, all of which run.
				for (int i = 0; i < 5; i++) {
					apScanList = mCameraService.getQuadViewScannedAPList();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (apScanList.getTotalAP() > 0)
						break;
				}
				Log.e("ModaLog", "Debuglog: callScanAPandRescan apScanList=" + apScanList);
				
				// nothing found: rescan once more
				if (apScanList.getTotalAP() == 0) {
					apRescan = mCameraService.getQuadViewRescan();
					for (int i = 0; i < 5; i++) {
						apScanList = mCameraService.getQuadViewScannedAPList();
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					Log.e("ModaLog", "Debuglog: callScanAPandRescan 2nd apScanList=" + apScanList);
				}

				// keep only the "JVC-" access points
				for (int i=0; i<apScanList.getAPList().size();i++) {					
					// indexOf keeps an SSID that has the prefix anywhere in it. After a removal,
					// i-- revisits the same index so the entry that moved into it is not skipped.
					if (((AP3) apScanList.getAPList().get(i)).getSSID().indexOf("JVC-") != -1) {
					}	
					else {
						apScanList.getAPList().remove(i);
						apScanList.setTotalAP(apScanList.getAPList().size());
						i--;
					}
				}				
				Log.e("ModaLog", "Debuglog: callScanAPandRescan final apScanList=" + apScanList);
				
				return apScanList;
			}
		
			@Override
			protected boolean handleException(Exception e) {
				Log.i("ModaLog", "Debuglog: callScanAPandRescan handleException ex=" + e);
				return super.handleException(e);
			}
	
			@Override
			protected void doOnSuccess(Object result) {
				Log.i("ModaLog", "Debuglog: callScanAPandRescan doOnSuccess apScanList.getResultStatus()=" + apScanList.getResultStatus() + " apScanList.getTotalAP()=" + apScanList.getTotalAP());
				if (apScanList.getTotalAP() > 0) {
					// Slot 0 is the parent camera, so adding starts at 1. With no AP found, the
					// quad stream starts with the parent alone.
					curCfgCameraIdx = 1;
					cfgOKCameraIdx = 1;
					showCameraAPDialog_2();
				}				
				else {
					setTimerTask(6,100);
					setProgressBar4in1Visibility(0, View.INVISIBLE);
				}
			}
		};
		mScanAPAndRescanTask.execute();
	}

    public void callAP2Station(final String password, final String ssid) {

        mAP2StationTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
                Preview8Activity.this, true, false) {
            // Start of function doInBackground
            @Override
            protected BaseResponse doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                StringBuilder sb = new StringBuilder();
                sb.append("<APtoStation>");
                // The password and SSID are HTML-escaped before they go into the XML body.
                sb.append("<Password>").append(TextUtils.htmlEncode(password)).append("</Password>");
                sb.append("<SSID>").append(TextUtils.htmlEncode(ssid)).append("</SSID>");
                sb.append("</APtoStation>");
                final String strXML = sb.toString();
                Log.i("ModaLog", "Debuglog: callAP2Station ssid=" + ssid);
                mBaseResponse = mCameraService.setAptoStationMode(ApiConstant.AP_MODE_IP, mSmartphoneApplication.getParentSessionKey(), strXML);
                return mBaseResponse;
            }

            // End of function doInBackground

            // Start of function handleException
            @Override
            protected boolean handleException(Exception ex) {
                Log.e("ModaLog", "Debuglog: >>> callAP2Station handleException ex=" + ex);
                return super.handleException(ex);
            }

            // End of function handleException

            // Start of function doOnSuccess
            @Override
            protected void doOnSuccess(BaseResponse result) {
                Log.i("ModaLog", "Debuglog: callAP2Station doOnSuccess result.getResultStatus()=" + result.getResultStatus());
                mAP2StationStatusCount=0;
                // Status is polled every 3 s (message 13) while the finder looks for the camera on
                // the new network.
                setTimerTask(13, 3000);
                timeStartFinder = System.currentTimeMillis();
                if (!isFinderWorking) {
                    IntentFilter intentFilter = new IntentFilter("CAMERALISTBROADCAST");
                    registerReceiver(broadcastReceiver, intentFilter);
                    Log.e("ModaLog", "Debuglog: callAP2Station dealWithReceiver registerReceiver broadcastReceiver");
                    isFinderWorking = true;
                    isApplyRefresh = true;
                    isSearch=false;
                    refreshHandle();
                    refreshCameraListRunnable.setBreakThread(false);
                    sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
                    sendDatagramPacketThread.start();


                    receiveCameraListRunnable.setBreakThread(false);
                    receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
                    receiveDatagramPacketThread.start();
                }
            }
            // End of function doOnSuccess
        };
        mAP2StationTask.execute();
    }

    public void GetAP2StationStatus() {
        mGetAP2StationStatusTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
                Preview8Activity.this, true, false) {
            // Start of function doInBackground

            @Override
            protected BaseResponse doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                mBaseResponse = mCameraService.getAptoStationModeStatus(ApiConstant.AP_MODE_IP, mSmartphoneApplication.getParentSessionKey());
                return mBaseResponse;
            }

            // End of function doInBackground

            // Start of function handleException
            @Override
            protected boolean handleException(Exception ex) {
                Log.e("ModaLog", "Debuglog: >>> GetAP2StationStatus handleException ex="
                        + (ex instanceof ResponseException ? ((ResponseException) ex).getErrorResponse().getErrorCode() : ex));

                if (ex instanceof ResponseException) {
                    notAllowOrientation = true;
                    // Wrong password
                    if (((ResponseException) ex).getErrorResponse().getErrorCode().equals("-1")) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        if (isFinderWorking) {
                            mCameraService.closeDatagramSocket();
                            if (refreshCameraListRunnable != null) {
                                refreshCameraListRunnable.setBreakThread(true);
                            }
                            if (receiveCameraListRunnable != null) {
                                receiveCameraListRunnable.setBreakThread(true);
                            }
                            unregisterReceiver(broadcastReceiver);
                            Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");
                            isFinderWorking = false;
                            isApplyRefresh=true;
                            isSearch=false;
                            mSmartphoneApplication.stopBackgroundService();
                        }

                        final String camera_ssid=((AP3) apScanList.getAPList().get((curCfgCameraIdx - 1))).getSSID();
                        Log.e("ModaLog", "Debuglog: >>> GetAP2StationStatus camera_ssid="+camera_ssid);
                        notAllowOrientation=true;
                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.wrong_password), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                notAllowOrientation=false;
                                showPassWordDialog_2(camera_ssid);

                            }
                        });
                        return false;

                    // SSID not found
                    } else if (((ResponseException) ex).getErrorResponse().getErrorCode().equals("-12")) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        if (isFinderWorking) {
                            mCameraService.closeDatagramSocket();
                            if (refreshCameraListRunnable != null) {
                                refreshCameraListRunnable.setBreakThread(true);
                            }
                            if (receiveCameraListRunnable != null) {
                                receiveCameraListRunnable.setBreakThread(true);
                            }
                            unregisterReceiver(broadcastReceiver);
                            Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");
                            isFinderWorking = false;
                            isApplyRefresh=true;
                            isSearch=false;
                            mSmartphoneApplication.stopBackgroundService();
                        }

                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.wifi_not_found_label), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                notAllowOrientation=false;
                                dialog.cancel();
                                Log.e("ModaLog", "Debuglog: curCfgCameraIdx=" + curCfgCameraIdx+
                                        " cfgOKCameraIdx="+cfgOKCameraIdx+
                                        " apScanList.getAPList()="+apScanList.getAPList()+
                                        " error code=-12");
                                if(apScanList.getAPList().size()>(curCfgCameraIdx - 1)){
                                    apScanList.getAPList().remove((curCfgCameraIdx - 1));
                                }
                                if (apScanList.getAPList().size()>(curCfgCameraIdx - 1) &&
                                        cfgOKCameraIdx<4) {
                                    showCameraAPDialog_2();
                                } else {
                                    for(int i=cfgOKCameraIdx;i<4;i++){
                                        setProgressBar4in1Visibility(i,View.INVISIBLE);
                                    }
                                    setTimerTask(6, 100);
                                    handleCameraSsidBlankText();
                                }
                            }
                        });
                        return false;

                    // Camera occupied
                    } else if (((ResponseException) ex).getErrorResponse().getErrorCode().equals("-9")) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        if (isFinderWorking) {
                            mCameraService.closeDatagramSocket();
                            if (refreshCameraListRunnable != null) {
                                refreshCameraListRunnable.setBreakThread(true);
                            }
                            if (receiveCameraListRunnable != null) {
                                receiveCameraListRunnable.setBreakThread(true);
                            }
                            unregisterReceiver(broadcastReceiver);
                            Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");

                            isFinderWorking = false;
                            isApplyRefresh=true;
                            isSearch=false;
                            mSmartphoneApplication.stopBackgroundService();
                        }
                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.camera_occupied2), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                notAllowOrientation=false;
                                dialog.cancel();
                                Log.e("ModaLog", "Debuglog: curCfgCameraIdx=" + curCfgCameraIdx+
                                        " cfgOKCameraIdx="+cfgOKCameraIdx+
                                        " apScanList.getAPList()="+apScanList.getAPList()+
                                        " error code=-9");
                                if(apScanList.getAPList().size()>(curCfgCameraIdx - 1)){
                                    apScanList.getAPList().remove((curCfgCameraIdx - 1));
                                }
                                if (apScanList.getAPList().size()>(curCfgCameraIdx - 1) &&
                                            cfgOKCameraIdx<4) {
                                    showCameraAPDialog_2();
                                } else {
                                    for(int i=cfgOKCameraIdx;i<4;i++){
                                        setProgressBar4in1Visibility(i,View.INVISIBLE);
                                    }
                                    setTimerTask(6, 100);
                                    handleCameraSsidBlankText();
                                }
                            }
                        });
                        return false;
                    }
                }
                return super.handleException(ex);
            }

            // End of function handleException

            // Start of function doOnSuccess
            @Override
            protected void doOnSuccess(BaseResponse result) {
                mAP2StationStatusCount++;
                Log.i("ModaLog", "Debuglog: >>> GetAP2StationStatus doOnSuccess result.getResultStatus()=" + result.getResultStatus()+" mAP2StationStatusCount="+mAP2StationStatusCount);
                // An OK status does not end the wait. After 20 polls (about 60 s at 3 s) without
                // the camera being found, the search stops. A stored password then leads to the
                // password dialog; a typed one leads to the failed-login alert and the next AP.
                if(mAP2StationStatusCount<20)
                    return;
                mAP2StationStatusCount=0;
                    if (isFinderWorking) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        mCameraService.closeDatagramSocket();
                        if (refreshCameraListRunnable != null) {
                            refreshCameraListRunnable.setBreakThread(true);
                        }
                        if (receiveCameraListRunnable != null) {
                            receiveCameraListRunnable.setBreakThread(true);
                        }
                        unregisterReceiver(broadcastReceiver);
                        Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");

                        isFinderWorking = false;
                    }
                    mSmartphoneApplication.stopBackgroundService();
                    isSearch=false;
                    isApplyRefresh=true;
                    if(isSharePreferencePassword){
                        isSharePreferencePassword=false;
                        showPassWordDialog_2(((AP3) apScanList.getAPList().get((curCfgCameraIdx - 1))).getSSID());
                    }else{
                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.fail_login), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                apScanList.getAPList().remove((curCfgCameraIdx - 1));

                                if (apScanList.getAPList().size()>(curCfgCameraIdx - 1) &&
                                            cfgOKCameraIdx<4) {
                                    showCameraAPDialog_2();
                                } else {
                                    for(int i=cfgOKCameraIdx;i<4;i++){
                                        setProgressBar4in1Visibility(i,View.INVISIBLE);
                                    }
                                    setTimerTask(6, 100);
                                    handleCameraSsidBlankText();
                                }
                            }
                        });
                    }
            }

            // End of function doOnSuccess
        };
        mGetAP2StationStatusTask.execute();
    }

    void GetParentFirstFrame(){
        // Resets the quad setup to the parent camera alone in slot 0, with the parent session. The
        // last single-view frame becomes its cell image.
        curCfgCameraIdx = 0;
        cfgOKCameraIdx=0;
        ApiConstant.SP_4in1IP[curCfgCameraIdx]=mCamera.getIp();
        mSmartphoneApplication.setCamera4in1(curCfgCameraIdx,mCamera);
        mSmartphoneApplication.setSessionKey4in1(curCfgCameraIdx,mSmartphoneApplication.getParentSessionKey());
        mSmartphoneApplication.setCameraPassword4in1(curCfgCameraIdx,mSmartphoneApplication.getParentCameraPassword());
        mSmartphoneApplication.setCameraFwVersion4in1(cfgOKCameraIdx,mSmartphoneApplication.getFwVersion());
        mSmartphoneApplication.setCameraModel4in1(cfgOKCameraIdx,mSmartphoneApplication.getModel());
        mSmartphoneApplication.setCameraID4in1(cfgOKCameraIdx,mSmartphoneApplication.getCameraID());

        mCfgCameraList.clear();
        mCameraList.clear();
        mCameraList4in1Status.clear();
        mCfgCameraList.add(mCamera);
        mCameraList.add(mCamera);
        mCameraList4in1Status.add(mCamera);
        Log.i("ModaLog","Debuglog: GetParentFirstFrame mCameraList="+mCameraList+
                " mCameraList4in1Status="+mCameraList4in1Status+
                " mCfgCameraList="+mCfgCameraList);
        bitmap4in1[curCfgCameraIdx]=bitmap;
        Log.i("ModaLog","Debuglog: GetParentFirstFrame bitmap="+bitmap+
                " bitmap4in1["+curCfgCameraIdx+"]"+bitmap4in1[curCfgCameraIdx]+
                " rotate="+rotate);
        final int cur=curCfgCameraIdx;
        is960P30ModeFlag[curCfgCameraIdx]=is960P30Mode;
        is720P60ModeFlag[curCfgCameraIdx]=is720P60Mode;
        if(inverter==0)
        {
            cur4in1_InverseFlag[curCfgCameraIdx]=false;
        }  else{
            cur4in1_InverseFlag[curCfgCameraIdx]=true;
        }
        if(rotate== 1)
        {
            mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(
                    (screenHeight / 2)-4, (screenWidth / 2)-4,
                    rotate,bitmap4in1[cur],cur4in1_InverseFlag[curCfgCameraIdx]));
        } else if(rotate== 3)
        {
            mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(
                    (screenHeight / 2)-4, (screenWidth / 2)-4,
                    rotate,bitmap4in1[cur],cur4in1_InverseFlag[curCfgCameraIdx]));
        } else{
            mCamerView4in1[cur].setImageBitmap(setImageViewScale(
                    mCamerView4in1[cur].getWidth(),mCamerView4in1[cur].getHeight(),
                    rotate,bitmap4in1[cur],cur4in1_InverseFlag[curCfgCameraIdx]));
        }

        if (cameraStatus4in1Timer == null) {
            cameraStatus4in1Timer = new Timer();
            setTimerTask(5, 3000);
        }
    }
	

	private void showCameraAPDialog_2() {
		Locale.getDefault().getLanguage();
		dialog = new Dialog(this);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 

		String str_text = this.getString(R.string.add_jvc_label);
		String str_ssid = ((AP3) apScanList.getAPList().get(curCfgCameraIdx - 1)).getSSID();
		str_text = str_text.replace("JVC-xxxxxxxx", str_ssid);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_message_dialog);
		lp.width = (int) DataUtil.dip2px(this, 280); // set the width pixel of
														// dialog
		lp.y = (int) DataUtil.dip2px(this, 20); // move dialog up 20 pixel
		dialogWindow.setAttributes(lp);
		dialog.show();

		TextView mtitle = (TextView) dialog
				.findViewById(R.id.item_message_dialog_title);
		TextView mtext = (TextView) dialog
				.findViewById(R.id.item_message_dialog_text);
		mtext.setText(str_text);

		Button cancel_btn = (Button) dialog
				.findViewById(R.id.item_message_dialog_cancel);
		Button ok_btn = (Button) dialog.findViewById(R.id.item_message_dialog_ok);	
		
		cancel_btn.setOnClickListener(new View.OnClickListener() { // cancel
			@Override
			public void onClick(View qv) {
				dialog.cancel();
				apScanList.getAPList().remove(curCfgCameraIdx - 1);
				// up to 4 cameras in the quad view
				if (apScanList.getAPList().size() > curCfgCameraIdx - 1
						&& cfgOKCameraIdx < 4) {
					showCameraAPDialog_2();
				} else {
					for (int i = cfgOKCameraIdx; i < 4; i++)
						setProgressBar4in1Visibility(i, View.INVISIBLE);

					setTimerTask(6, 100);
					handleCameraSsidBlankText();
				}
			}
		});

		ok_btn.setOnClickListener(new View.OnClickListener() { // ok
					@Override
					public void onClick(View qv) {
						dialog.dismiss();
						Log.i("ModaLog", "DebugQuadView: curCfgCameraIdx="
								+ curCfgCameraIdx + " cfgOKCameraIdx="
								+ cfgOKCameraIdx);

						if (cfgOKCameraIdx == 1) {
							mProgressBar4in1_2
									.setVisibility(LinearLayout.VISIBLE);
							mCameraSsidText4in1_2
									.setText(((AP3) apScanList.getAPList()
											.get(curCfgCameraIdx - 1)).getSSID());
						} else if (cfgOKCameraIdx == 2) {
							mProgressBar4in1_3
									.setVisibility(LinearLayout.VISIBLE);
							mCameraSsidText4in1_3
									.setText(((AP3) apScanList.getAPList()
											.get(curCfgCameraIdx - 1)).getSSID());
						} else if (cfgOKCameraIdx == 3) {
							mProgressBar4in1_4
									.setVisibility(LinearLayout.VISIBLE);
							mCameraSsidText4in1_4
									.setText(((AP3) apScanList.getAPList()
											.get(curCfgCameraIdx - 1)).getSSID());
						}

						// A password stored for the SSID is tried first; an empty one opens the
						// password dialog.
						gSharePreferencePassword = mSmartphoneApplication
								.getCameraPassword(((AP3) apScanList.getAPList().get(
										curCfgCameraIdx - 1)).getSSID());
						if (gSharePreferencePassword.equals("")) {
							isSharePreferencePassword = false;
							showPassWordDialog_2(((AP3) apScanList.getAPList().get(
									curCfgCameraIdx - 1)).getSSID());
						} else {
							isSharePreferencePassword = true;
							AP2StationPassword = gSharePreferencePassword;
							Log.i("ModaLog",
									"Debuglog: showPassWordDialog_2 stored gSharePreferencePassword used");
							// connect to the AP
							callAP2Station(
									AP2StationPassword,
									((AP3) apScanList.getAPList().get(
											curCfgCameraIdx - 1)).getSSID());
						}
					}
				});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; // default
				}
			}
		});
	}


	// DebugQuadView Function:
	void handleCameraSsidBlankText() {
		// Labels beyond the number of cameras in the status list are blanked; with four cameras
		// nothing changes.
		if (mCameraList4in1Status.size() == 1) {
			mCameraSsidText4in1_2.setText("");
			mCameraSsidText4in1_3.setText("");
			mCameraSsidText4in1_4.setText("");
		} else if (mCameraList4in1Status.size() == 2) {
			mCameraSsidText4in1_3.setText("");
			mCameraSsidText4in1_4.setText("");
		} else if (mCameraList4in1Status.size() == 3) {
			mCameraSsidText4in1_4.setText("");
		}
	}


	void getScreenSizeandDensity() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		Log.i("ModaLog", "Debuglog: getScreenSizeandDensity width=" + width
				+ " height=" + height + " density=" + density + " densityDpi="
				+ densityDpi);
	}

	private void showNGAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).setCancelable(false).create();
		builder.show();
	}

	private void dismissAllCameras_3() {

		mDismissCamera = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
				this, isKeyBack){

			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				BaseResponse dismissCameraRsp = null;
				Log.e("ModaLog",
						"Debuglog: dismissAllCameras_3 >>mCameraList4in1Status.size()=" + mCameraList4in1Status.size());
				// Restarts the last camera of the status list while two or more remain. Once one
				// is left the result is null, which matches no branch in doOnSuccess, so the
				// camera at index 0 stays logged in.
				if(mCameraList4in1Status.size() >= 2)
				{
					mActionTmp = Constants.RemoteControlAction.DIRECT_RESTART; 
					String streamingIP = mSmartphoneApplication.getCamera4in1(mCameraList4in1Status.size() - 1).getIp();
					String sessionKey = mSmartphoneApplication.getSessionKey4in1(mCameraList4in1Status.size() - 1);
					mCameraList4in1Status.remove(mCameraList4in1Status.size() - 1);
					mBaseResponse = mCameraService.dismissCamera4in1(streamingIP, sessionKey, mActionTmp);
					dismissCameraRsp = mBaseResponse;
				}
				return dismissCameraRsp; 
			}

			@Override
			protected void getErrorCode(String errorCode) {
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				Log.i("ModaLog", "Debuglog: dismissAllCameras_3 doOnSuccess result=" + result);
				if (result != null && result.getResultStatus().equals("OK")) { 
					if (mActionTmp.equals(Constants.RemoteControlAction.DIRECT_RESTART)){
						Log.e("ModaLog", "Debuglog: dismissAllCameras_3 doOnSuccess DIRECT_RESTART");
						if(mCameraList4in1Status.size() > 0)
						{
							dismissAllCameras_3();
						}
						else
						{
							mSmartphoneApplication.logout();
							mCameraService.resetHttpCount();
							SharedPreferences settings = getSharedPreferences(
									"SETTING_INFO", 0);
							settings.edit().putBoolean("FIRSTRUN", true)
									.commit();

							mSmartphoneApplication.stopBackgroundService();
							mCameraService.closeDatagramSocket();

							finish();
							Exit2CloseTaskandTimer();
							CameraScanListActivity.exitConnectOrigAP();

							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							System.exit(0);
						}

					}else if (mActionTmp.equals(Constants.RemoteControlAction.LOGOUT)) {
						Log.e("ModaLog", "Debuglog: dismissAllCameras_3 doOnSuccess LOGOUT");
						if(mCameraList4in1Status.size() > 0)
						{
							dismissAllCameras_3();
						}
						else
						{
							mSmartphoneApplication.logout();
							mCameraService.resetHttpCount();
							SharedPreferences settings = getSharedPreferences(
									"SETTING_INFO", 0);
							settings.edit().putBoolean("FIRSTRUN", true)
									.commit();

							mSmartphoneApplication.stopBackgroundService();
							mCameraService.closeDatagramSocket();

							finish();
							Exit2CloseTaskandTimer();
							CameraScanListActivity.exitConnectOrigAP();

							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							System.exit(0);
						}
					}
				}
			}

			@Override
			protected boolean handleException(Exception e) {
				if (mActionTmp.equals(Constants.RemoteControlAction.OFF_4IN1)){
					Log.e("ModaLog", "Debuglog: dismissAllCameras_3 handleException OFF_4IN1");
					if(mCameraList4in1Status.size() > 0)
					{
						dismissAllCameras_3();
					}
					else
					{
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", 0);
						settings.edit().putBoolean("FIRSTRUN", true)
								.commit();

						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();

						finish();
						Exit2CloseTaskandTimer();
						CameraScanListActivity.exitConnectOrigAP();

						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}

				}else if (mActionTmp.equals(Constants.RemoteControlAction.DIRECT_RESTART)){
					Log.e("ModaLog", "Debuglog: dismissAllCameras_3 handleException DIRECT_RESTART");
					if(mCameraList4in1Status.size() > 0)
					{
						dismissAllCameras_3();
					}
					else
					{
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", 0);
						settings.edit().putBoolean("FIRSTRUN", true)
								.commit();

						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();

						finish();
						Exit2CloseTaskandTimer();
						CameraScanListActivity.exitConnectOrigAP();

						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}
				}else if (mActionTmp.equals(Constants.RemoteControlAction.LOGOUT)) {
					Log.e("ModaLog", "Debuglog: dismissAllCameras_3 handleException LOGOUT");
					if(mCameraList4in1Status.size() > 0)
					{
						dismissAllCameras_3();
					}
					else
					{
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", 0);
						settings.edit().putBoolean("FIRSTRUN", true)
								.commit();

						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();

						finish();
						Exit2CloseTaskandTimer();
						CameraScanListActivity.exitConnectOrigAP();

						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}
				}else {
					return super.handleException(e);
				}

				return false;
			}
		};

		mDismissCamera.execute();
	}

	void reset1080P60CheckCardVar() {
		isCardLockCount = 0;
		isMemoryFullCount = 0;
		recordTimeNoIncCount = 0;
		cameraStatusTempTime = 0;
		isMemoryFullFlag = false;

	}
	
	protected class GetCameraStatus extends
			SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		public GetCameraStatus(Activity context) {
			super(context, false);
			Log.i("ModaLog",
					"CameraStatus constructor, loadCameraStatu:"
							+ (loadCameraStatu ? " True" : " False"));
			// Only one status request runs at a time. doInBackground clears loadCameraStatu and
			// onFinishHandle sets it again, and a task built while it is false cancels itself.
			if (!loadCameraStatu) {
				this.cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu = false; // disable getting status
			mCameraStatus = mCameraService.getCameraStatus(true);

			Log.i("ModaLog", "Debuglog: Order after getCameraStatus doInBackground mCameraStatus="+String.valueOf(mCameraStatus));
			
			return mCameraStatus;
		}

		@Override
		protected void getErrorCode(String errorCode) {
			Log.i("ModaLog","CameraStatus.getErrorCode");
			if (errorCode.equals("-2"))
			{
				showError = true;
				stopRTP();
			}

			if (isLadscape) {
				if (b4in1) {
					mWm.removeViewImmediate(mCamerView4in1Layout);
					mCamerView4in1ParentLayout.addView(mCamerView4in1Layout);
				} else {
					mWm.removeViewImmediate(mCamerViewLayout);
					mCamerViewParentLayout.addView(mCamerViewLayout);
				}
			}
			isLadscape = false;
			itemCamerView.setRotate(0);

			super.getErrorCode(errorCode);
		}

		@Override
		protected boolean handleException(Exception e) {
			Log.i("ModaLog", "Debuglog: Order after getCameraStatus handleException ex="+ e);
			Log.i("ModaLog", "CameraStatus.handleException, ex: " + e);
			if (e instanceof ConnectionException) {
				ConnectionException ce = (ConnectionException) e;
				Log.i("ModaLog", "CameraStatus.handleException, ce status code: " + ce.getStatusCode());

				// retry up to 3 times before stopping the record timer
				if (cntGetCameraStatusFail < 3) {
					loadCameraStatu = true;
					cntGetCameraStatusFail++;
					return false;
				}
				// After three connection failures in a row, the record-time timer stops and the
				// error goes to the base handler. doOnSuccess resets the count.
				if (cameraRecordTimer != null) {
					cameraRecordTimer.cancel();
					cameraRecordTimer = null;
				}
			} else if (e instanceof ResponseException) {
				loadCameraStatu = true;
				ResponseException re = (ResponseException) e;
				// Error -14 hides the progress bar on the MJPEG path and is kept from the base
				// handler.
				if (re.getErrorResponse().getErrorCode().equals("-14"))
				{
					Log.e("ModaLog", "Debuglog: ==GetCameraStatus ResponseException -14");
					if (!bH264Path) {
						mProgressBar.setVisibility(LinearLayout.INVISIBLE);
					}
					return false;
				}
			}
			else
			{
				Log.i("ModaLog", "CameraStatus.handleException, else");
			}
			
			ignoreCameraStatu = false;

			return super.handleException(e);
		}

		@Override
		protected void onFinishHandle() {
			Log.i("ModaLog","CameraStatus.onFinishHandle");
			loadCameraStatu = true; // enable
			super.onFinishHandle();
		}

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
				// parseInt throws NumberFormatException on a missing or non-numeric field, which
				// ends this update.
				time = Integer.parseInt(cameraRecordingTime);
				cameraRemainingTime = result.getRemainingTime();
				timeRemain = Integer.parseInt(cameraRemainingTime);
				cameraZoom = Float.parseFloat(result.getDigitalZoom());
				maxCamerZoom = Float.parseFloat(result.getDigitalZoomMax());
				videoresolution = result.getVideoResolution();
				streamType = result.getStreamType();

				// In ENDLESS_REC mode, less than 1800 s left sets the flag that makes the record
				// and loop buttons refuse to start.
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
					// A camera that reports no DZoomEnable is treated as having zoom enabled.
					dZoomEnable = 1;
				}

				is960P30Mode = videoresolution.equals("960P30");
				is1080P60Mode = videoresolution.equals("FHD60");
				is720P60Mode = videoresolution.equals("HD60");

				// The counters count consecutive polls that report the same resolution. Any other
				// resolution resets both.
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

				// A stream switch needs several conditions: three polls in a row reporting the
				// resolution, the first status since entering single view, a known video mode, and
				// a mode with a stream. Then 960P30 on H.264 switches to MJPEG, and 720P60 on
				// MJPEG with firmware up to 579 switches to H.264.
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

						// MJPEG starts from message 4 after 5 s. That message also clears
						// isStartFor960P30Mode.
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
					// The H.264 stream starts once per entry, because isFirst is cleared here.
					// After any stream switch, isStreamChangeflag must be true again first.
					if (isFirst && isStreamChangeflag && bH264Path && 
						isAlreadyGetVideoPhotoMode && !is960P30Mode) {
								
							isFirst = false;
							startStream();
						Log.i("ModaLog", "Debuglog: startH264Stream");
						startH264Stream();
					}
					
					// The && conditions bind first. Controls are refreshed when no photo is
					// pending, no quad scan is running and the progress bar is hidden. They are
					// also refreshed while an older-firmware recording runs with the stream off.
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

					// After a press, the controls stay as they are until the camera reports the
					// change. Each poll that still shows the old state returns early, for up to
					// six polls, after which the press is dropped. Loop, time lapse, audio and
					// invert below follow the same rule.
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

						
					// During photo time lapse, only the camera button (to stop) and zoom, where
					// enabled, stay usable.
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

						// When the camera turns audio on, the microphone post task starts once; a
						// non-null mStartTcpAudioPost marks it as already running.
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

						// When recording is 0, the record state is cleared. The controls are
						// re-enabled only when ignoreCameraStatu is false.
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

						// After a pause with the stream off, one VIDEO_STOP with IGNOREVIDEOSTOP
						// runs the re-login recovery in remoteControl. streamNullActionFlag then
						// skips these updates until that recovery clears it.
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

							// On older firmware with the stream off, the record timer starts on
							// the third recording poll. The first poll's time seeds the card
							// checks below.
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
									// This counts four polls with the time still at its first
									// value. If there was no pause in between, the card-locked
									// alert stops recording. After a pause, the re-login recovery
									// runs instead.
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

									// Memory full means the time advanced once (isMemoryFullFlag)
									// and then stood still for three polls.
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

								// Any advance of the time re-arms the memory-full check and resets
								// its count.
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

						// While recording, only the stop button of the active mode (video or loop)
						// and zoom stay enabled, and the other tabs are disabled.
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

	public native int CRecordStart();

	public native int CRecordStop();

	public native int CFFMPEGInitial();

	public native int CFFMPEGRelease();

	public native int CPlatformInitial();

	public native int CPlatformControl(int cmd, int value);

	public native int CPlatformCallOut(String user, String password,
			String ip, String port, String ssid, int p2p_mode, String app_uid,
			String calleeid, String priority, int timeout_ms);

	public native int CPlatformCallStop();

	public native int CPlatformPushAudio(short[] data, int size);

	public native int CPlatformRelease();

	public static native int CFFMPEGDecoder(byte[] bs, int len);

    protected class GetCameraStatus4in1 extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

        public GetCameraStatus4in1(Activity context) {
            super(context, false);
            Log.i("ModaLog", "CameraStatus4in1 " + "constructor, loadCameraStatu4in1:" + (loadCameraStatu4in1 ? " True":" False"));
            if (!loadCameraStatu4in1) {
                this.cancel(true);
            }
        }

        @Override
        protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
            loadCameraStatu4in1 = false;
            // Reads each camera's invert setting in mCameraList into cur4in1_InverseFlag and
            // returns the last status read.
            for(int i = 0; i < mCameraList.size();i++){
                String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
                String session = mSmartphoneApplication.getSessionKey4in1(i);
                mCameraStatus = mCameraService.getCameraStatus4in1(ip, session,true);
                inverter4in1 = Integer.parseInt(mCameraStatus.getInverter());
                if(inverter4in1 == 0){
                    cur4in1_InverseFlag[i] = false;
                }else{
                    cur4in1_InverseFlag[i] = true;
                }
            }
            return mCameraStatus;
        }

        @Override
        protected void getErrorCode(String errorCode) {
            Log.i("ModaLog", "CameraStatus4in1" + ".getErrorCode");
            if (errorCode.equals("-2")){
                showError = true;
                stopRTP();
            }
            super.getErrorCode(errorCode);
        }

        @Override
        protected boolean handleException(Exception ex) {
            boolean b = false;
            Log.i("ModaLog", "CameraStatus4in1" + ".handleException, ex: " + ex);
            if (ex instanceof ConnectionException) {
                ConnectionException ce = (ConnectionException) ex;
                Log.i("ModaLog", "CameraStatus4in1" + ".handleException, ce status code: " + ce.getStatusCode());
                // The fourth connection failure in a row offers only the exit through
                // dismissAllCameras.
                if (cntGetCameraStatusFail < 3) {
                    loadCameraStatu4in1 = true;
                    cntGetCameraStatusFail += 1;
                } else {
                    String str_AppName = mSmartphoneApplication.getAppName();
                    String errorMessage = getString(R.string.connect_problems_label);
                    String errorMessagetemp  = (getString(R.string.exiting_3dot)).replace("####", str_AppName);
                    errorMessage += errorMessagetemp;
                    ItemUtil.showConnectionAlert(Preview8Activity.this,
                            errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissAllCameras();
                                }
                            });
                }
            }else {
                Log.i("ModaLog", "CameraStatus4in1" + ".handleException, else");
                b = super.handleException(ex);
            }
            return b;
        }

        @Override
        protected void onFinishHandle() {
            Log.i("ModaLog", "CameraStatus4in1" + ".onFinishHandle");
            loadCameraStatu4in1 = true;
            super.onFinishHandle();
        }

        @Override
        protected void doOnSuccess(CameraStatus result) {
            loadCameraStatu4in1 = true;
        }
    }

    protected class GetCameraStatus4in1_2 extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {


        public GetCameraStatus4in1_2(Activity context) {
            super(context, false);
            Log.i("ModaLog", "CameraStatus4in1_2" + " >>> constructor, loadCameraStatu4in1:" + (loadCameraStatu4in1 ? " True":" False"));
            // Uses the same single-request gate as GetCameraStatus, with loadCameraStatu4in1 as
            // the flag.
            if (!loadCameraStatu4in1) {
                this.cancel(true);
            }
        }

        @Override
        protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
            loadCameraStatu4in1 = false;
            Log.i("ModaLog", "Debuglog: " + "GetCameraStatus4in1_2 >>> mCameraList4in1Status="+ mCameraList4in1Status + " mCameraList4in1Status.size()="+ mCameraList4in1Status.size());
            for(int i = 0; i < mCameraList4in1Status.size(); i++){
                String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
                String session = mSmartphoneApplication.getSessionKey4in1(i);
                Log.i("ModaLog", "Debuglog: " + "### GetCameraStatus4in1_2 ### i="+i+" ip="+ip+" mCameraList4in1Status.size()="+ mCameraList4in1Status.size());
                mCameraStatus = mCameraService.getCameraStatus4in1(ip, session,true);
                Log.i("ModaLog", "Debuglog: " + "GetCameraStatus4in1_2 >>> i="+ i + " mCameraStatus="+ mCameraStatus);
                inverter4in1 = Integer.parseInt(mCameraStatus.getInverter());
                if(inverter4in1 == 0){
                    cur4in1_InverseFlag[i] = false;
                }else{
                    cur4in1_InverseFlag[i] = true;
                }
            }
            return mCameraStatus;
        }

        @Override
        protected void getErrorCode(String errorCode) {
            Log.i("ModaLog", "CameraStatus4in1" + ".getErrorCode errorCode="+errorCode);
            if (errorCode.equals("-2")){
                showError = true;
                stopRTP();
            }
            super.getErrorCode(errorCode);
        }

        @Override
        protected boolean handleException(Exception ex) {
            boolean b = false;
            Log.e("ModaLog", "Debuglog: CameraStatus4in1" + ".handleException, ex: " + ex);
            if (ex instanceof ConnectionException) {
                ConnectionException ce = (ConnectionException) ex;
                Log.i("ModaLog", "Debuglog: CameraStatus4in1" + ".handleException, ce status code: " + ce.getStatusCode());
                // Shares cntGetCameraStatusFail with single-view polling. The fourth connection
                // failure in a row offers only the exit through dismissAllCameras_2.
                if (cntGetCameraStatusFail < 3) {
                    loadCameraStatu4in1 = true;
                    cntGetCameraStatusFail += 1;
                } else {
                    String str_AppName = mSmartphoneApplication.getAppName();
                    String errorMessage = getString(R.string.connect_problems_label);
                    String errorMessagetemp  = (getString(R.string.exiting_3dot)).replace("####", str_AppName);
                    errorMessage += errorMessagetemp;
                    ItemUtil.showConnectionAlert(Preview8Activity.this,
                            errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissAllCameras_2();
                                }
                            });
                }
            }else {
                if(ex instanceof ResponseException) {
                    ResponseException responseException = (ResponseException) ex;
                    Log.i("ModaLog", "Debuglog: " + "CameraStatus4in1" + ".handleException ResponseException responseException.getErrorResponse()=" + responseException.getErrorResponse());
                }else{
                    Log.i("ModaLog", "Debuglog: " + "CameraStatus4in1" + ".handleException, else");
                }
                b = super.handleException(ex);
            }
            return b;
        }

        @Override
        protected void onFinishHandle() {
            Log.i("ModaLog", "CameraStatus4in1" + ".onFinishHandle");
            loadCameraStatu4in1 = true;
            super.onFinishHandle();
        }

        @Override
        protected void doOnSuccess(CameraStatus result) {
            loadCameraStatu4in1 = true;
        }
    }

	class WifiReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.i("ModaLog", "WiFiReceiver action: "+action);
			if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
				Log.i("ModaLog", "WiFiReceiver, SCAN, isScanByApp: "+isScanByApp);
				// Scan results are handled only for a scan this app started, and only once.
				if(isScanByApp){
					isScanByApp = false;
					mCameraAPList.clear();
					mCameraAPListTmp.clear();
					mCfgCameraList.clear();
					curCfgCameraIdx = cfgOKCameraIdx = 0;

					boolean isConnected = false;
					wifiInfo = wifiManager.getConnectionInfo();
					ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// The AP the phone is connected to becomes the group AP at index 0 and the
					// parent's entry in quad slot 0.
					if (mWifi.isConnected() && (wifiInfo.getSSID() != null)) {
						CameraAP cameraAP = new CameraAP();
						String ssid = wifiInfo.getSSID();
						// getSSID returns the name in double quotes when it is valid UTF-8, so the
						// quotes are stripped before comparing.
						if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
							ssid = ssid.substring(1, ssid.length() - 1);
						}
						cameraAP.setSSID(ssid);
						cameraAP.setMac(wifiInfo.getMacAddress());
						cameraAP.setRssi(wifiInfo.getRssi());
						if(ssid.indexOf("JVC-")==0){
							cameraAP.setType(WIFI_AP_TYPE.U2_AP);
						} else{
							cameraAP.setType(WIFI_AP_TYPE.EXTERNAL_AP);
						}
						cameraAP.setState(WIFI_AP_STATE.CONNECTED);
						mCameraAPList.add(cameraAP);
						mCameraAPListTmp.add(cameraAP);
						mCameraGroupAP = cameraAP;
						isConnected = true;

						bitmap4in1[cfgOKCameraIdx] = bitmap;
						Camera cam = new Camera();
						cam.setName(cameraAP.getSSID());
						mCfgCameraList.add(cam);
						Log.i("ModaLog", "+++++ WiFiReceiver, SCAN_RESULT, curCfgCameraIdx: "+curCfgCameraIdx+", cfgOKCameraIdx: "+cfgOKCameraIdx);

						int cur = cfgOKCameraIdx;
						if(inverter == 0){
							cur4in1_InverseFlag[cfgOKCameraIdx] = false;
						} else{
							cur4in1_InverseFlag[cfgOKCameraIdx] = true;
						}
						if(rotate == 1){
							mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
						} else if(rotate == 3){
							mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
						} else{
							mCamerView4in1[cur].setImageBitmap(setImageViewScale(mCamerView4in1[cur].getWidth(), mCamerView4in1[cur].getHeight(), rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
						}
					}
					List<ScanResult> scanResult = wifiManager.getScanResults();
					boolean bFoundOtherU2 = false;
					for (int i = 0; i < scanResult.size(); i++) {
						// Other cameras are open APs with the prefix (no IBSS, WPA or WEP in their
						// capabilities), excluding the current one.
						if( (scanResult.get(i).SSID.indexOf("JVC-") == 0)&&
							(scanResult.get(i).capabilities.indexOf("IBSS") <= -1)&&
							(scanResult.get(i).capabilities.indexOf("WPA") <= -1)&&
							(scanResult.get(i).capabilities.indexOf("WEP") <= -1) ){
							String ssid = wifiInfo.getSSID();
							if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
								ssid = ssid.substring(1, ssid.length() - 1);
							}
							if ((ssid == null) || (!ssid.equals(scanResult.get(i).SSID)) ){
								bFoundOtherU2 = true;
								
								CameraAP cameraAP = new CameraAP();
								cameraAP.setSSID(scanResult.get(i).SSID);
								cameraAP.setMac(scanResult.get(i).BSSID);
								cameraAP.setRssi(scanResult.get(i).level);
								cameraAP.setType(WIFI_AP_TYPE.U2_AP);
								cameraAP.setState(WIFI_AP_STATE.AVAILABLE);
	
								boolean isInserted = false;
								// They are sorted by signal, strongest first, after the group AP;
								// weaker ones go to the end.
								for (int j = (isConnected)? 1: 0; j < mCameraAPList.size(); j++) {
									if( cameraAP.getRssi() > mCameraAPList.get(j).getRssi()){
										mCameraAPList.add(j, cameraAP);
										mCameraAPListTmp.add(j, cameraAP);
										isInserted = true;
										break;
									}
								}
								if(!isInserted){
									mCameraAPList.add(cameraAP);
									mCameraAPListTmp.add(cameraAP);
								}
							}
						}
					}
					Log.i("ModaLog", "get scanned list, bFoundOtherU2: "+bFoundOtherU2+", mCameraAPList: "+mCameraAPList);
					// With other cameras present, a LOGOUT that keeps the quad data is sent, and
					// its success opens the first add-camera dialog through isGoQuadView.
					// Otherwise the same LOGOUT runs here synchronously, and the finder starts on
					// an OK result.
					if(bFoundOtherU2){ 
						//multi-U2 is existed
						curCfgCameraIdx = cfgOKCameraIdx = 1;
						isGoQuadView = true;
						mAction = RemoteControlAction.LOGOUT;
						remoteControl(mAction, "<NotClear><Item>QUADVIEW</Item></NotClear>");
						return;
					}
					
					try {
						mBaseResponse = mCameraService.remoteControl(RemoteControlAction.LOGOUT, "<NotClear><Item>QUADVIEW</Item></NotClear>");
					} catch (ResponseException e) {
						e.printStackTrace();
					} catch (ConnectionException e) {
						e.printStackTrace();
					} catch (InvalidNetworkException e) {
						e.printStackTrace();
					}
					if(mBaseResponse.getResultStatus().equals("OK")){
						if (!isFinderWorking) {
							timeStartFinder = System.currentTimeMillis();
							IntentFilter intentFilter = new IntentFilter("CAMERALISTBROADCAST");
							registerReceiver(broadcastReceiver, intentFilter);
							isFinderWorking = true;
		
							refreshHandle();
		
							refreshCameraListRunnable.setBreakThread(false);
							sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
							sendDatagramPacketThread.start();
		
							receiveCameraListRunnable.setBreakThread(false);
							receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
							receiveDatagramPacketThread.start();
						}
					} else{
						Toast.makeText(Preview8Activity.this, "LOGOUT NG", Toast.LENGTH_SHORT).show();
					}
				}
			} else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
				NetworkInfo nwInfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				wifiInfo = wifiManager.getConnectionInfo();
				Log.i("ModaLog", "WiFiReceiver State: "+nwInfo.getState()+", isConnected: "+nwInfo.isConnected()+", ssid: "+wifiInfo.getSSID());

				if (State.CONNECTED.equals(nwInfo.getState())) {
					if (mCameraAPList.size() > 0) {
						boolean bConnect2GroupAP = false;
						int i = 0;
						boolean bGetConnectedAP = false;
						wifiInfo = wifiManager.getConnectionInfo();
						if (nwInfo.isConnected() && (wifiInfo.getSSID() != null)) {
							String ssid = wifiInfo.getSSID();
							if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
								ssid = ssid.substring(1, ssid.length() - 1);
							}
							Log.i("ModaLog", "WiFi is Connected to "+ssid);
							for (i = 0; i < mCameraAPList.size(); i++) {
								if(mCameraAPList.get(i).getSSID().equals(ssid)){
									mCameraAPList.get(i).setState(WIFI_AP_STATE.CONNECTED);
									bGetConnectedAP = true;
									if(timerConnect != null){
										timerConnect.cancel();
										timerConnect = null;
									}
									// Index 0 means the phone is back on the group AP. Both
									// connect timeouts are cancelled and the finder starts. For
									// any other AP only the first timeout is cancelled, and it
									// gets an auto-login with an empty password at the AP mode IP.
									if(i == 0){//Group U2
										bConnect2GroupAP = true;
										if(timerConnect2 != null){
											timerConnect2.cancel();
											timerConnect2 = null;
										}
									}
									break;
								}
							}
						}
						
						if (bConnect2GroupAP) {
							if (!isFinderWorking) {
								timeStartFinder = System.currentTimeMillis();
								IntentFilter intentFilter = new IntentFilter(
										"CAMERALISTBROADCAST");
								registerReceiver(broadcastReceiver,
										intentFilter);
								isFinderWorking = true;

								refreshHandle();

								refreshCameraListRunnable.setBreakThread(false);
								sendDatagramPacketThread = new Thread(
										refreshCameraListRunnable);
								sendDatagramPacketThread.start();

								receiveCameraListRunnable.setBreakThread(false);
								receiveDatagramPacketThread = new Thread(
										receiveCameraListRunnable);
								receiveDatagramPacketThread.start();
							}
						} else if(bGetConnectedAP){
							Camera camera = new Camera();
							camera.setIp(ApiConstant.AP_MODE_IP);
							String cameraName = mCameraAPList.get(i).getSSID();
							camera.setName(cameraName);
							callAutoLoginCameraApi(camera, "");
						}
					}
				} else if (State.CONNECTING.equals(nwInfo.getState())) {
					if (mCameraAPList.size() > 0) {
						wifiInfo = wifiManager.getConnectionInfo();
						ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo mWifi = connManager
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if (mWifi.isConnected() && (wifiInfo.getSSID() != null)) {
							String ssid = wifiInfo.getSSID();
							if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
								ssid = ssid.substring(1, ssid.length() - 1);
							}
							for (int i = 0; i < mCameraAPList.size(); i++) {
								if(mCameraAPList.get(i).getSSID().equals(ssid)){
									mCameraAPList.get(i).setState(WIFI_AP_STATE.CONNECTING);
									break;
								}
							}
						}
					}
				} else if (State.DISCONNECTED.equals(nwInfo.getState())) {
					if (CameraScanListActivity.bDisconnectByAP) {
						CameraScanListActivity.bDisconnectByAP = false;
					}
				} else {
					if ((mCameraAPList.size() > 0)
							&& (mCameraAPList.get(0).getState() == WIFI_AP_STATE.DISCONNECTED
									|| mCameraAPList.get(0).getState() == WIFI_AP_STATE.DISCONNECTING)) {
						mCameraAPList.get(0).setState(WIFI_AP_STATE.DISCONNECTED);
					}
				}
			}
		}

	}
}
