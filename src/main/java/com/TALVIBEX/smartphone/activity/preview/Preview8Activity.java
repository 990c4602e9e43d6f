package com.TALVIBEX.smartphone.activity.preview;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.CameraGeneralSetting;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.CameraTimeSetting;
import com.TALVIBEX.smartphone.pojo.CarCamcorderGeneralSetting;
import com.TALVIBEX.smartphone.pojo.GoCloudInfo;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.TALVIBEX.smartphone.util.SmartPhoneRunnable;
import com.Unieye.smartphone.decoder.H264AACDecoder;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import ntut.ntil.ffmpeg.FFMPEG;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;
import ntut.ntil.viewer.NTILCore;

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
    private ImageView []mCamerView4in1;
    private ImageView []mCamerNotFound4in1;
    private LinearLayout mCamerView4in1ParentLayout;
    private LinearLayout mCamerViewParentLayout;
    private LinearLayout mCamerView4in1Layout;
    private RelativeLayout []mCamerView4in1Layout_RL;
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
    final int SLEEP_FPS30;
    final int SLEEP_FPS15;
    final int SLEEP_FPS10;
    final int SLEEP_FPS05;
    final int VBuf_MAXNUM;
    final int ABuf_MAXNUM;
    AudioTrack track;
    H264AACDecoder h264aacDecoder = new H264AACDecoder(3, 2, 48000L);
    private byte[] pcm16Array;
    static int VBufPutIndex = 0;
    static int VBufPlayIndex = 0;
    static int ABufPutIndex = 0;
    static int ABufPlayIndex = 0;
    byte[][] VBuf;
    int[] VBufLen;
    boolean VBufFull[];

    byte[][] ABuf;
    int[] ABufLen;
    boolean ABufFull[];
    private static boolean startAudio = false;
    private WifiReceiver receiverWifi;

    private boolean readyReceive;
    private boolean receiveRTPData;
    private static boolean isEverOnPauseFlag = false;

    private static List<Camera> mCameraList;
    private static List<Camera> mCameraListtemp;
    private static List<Camera> mCfgCameraList;
    private int adapter;
    APList apScanList, apRescan;
    private GoCloudInfo goCloudStatusInfo;

    private int JD_count;
    private String strEventShow;
    private int cloudErrorCode;
    private boolean isScanByApp;
    private boolean isFinderWorking;
    private boolean isApplyRefresh;
    private int cameraLoadingTime;
    private int autoSeachCameraTime;
    private boolean streamNullActionFlag;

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

    private int mphoto_time_lapse;
    private int mVideoStatu;
    private int mLoopRecStatu;
    private int mAudioStatu;
    private int mPhoto_time_lapse;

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
    final int workaroundFWVer;

    private static List<Camera> mCameraList4in1Status;

    private static int cur4in1_Sel = 0;
    private static int cur4in1_SelTemp = 0;
    private static String videoresolution = "";

    private boolean isSearch;
    private boolean showError;

    private int cfgOKCameraIdx;
    private int curCfgCameraIdx;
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
    static int SAMPLE_RATE_GCD = gcd.intValue();
    static int SAMPLE_RATE_LCM = 48000 * 11025 / SAMPLE_RATE_GCD;
    static int SAMPLE_RATE_IN_DIV_GCD = SAMPLE_RATE_IN / SAMPLE_RATE_GCD;
    static int SAMPLE_RATE_OUT_DIV_GCD = SAMPLE_RATE_OUT / SAMPLE_RATE_GCD;
    static int BUF_SIZE_IN = 264600;
    static int BUF_SIZE_OUT = 72000;
    static int BUF_SIZE_CAM = 65536;

    static boolean isTcpStreamFlag = false;
    static boolean is4in1TcpStreamFlag = false;
    static boolean bGoPlay = false;

    final Lock lock;
    final Condition notRead;

    final Lock lock2;
    final Condition notWrite;
    private int cntGetCameraStatusFail;
    FileOutputStream FOS;

    private static boolean mScreenButton_ProgressbBarFlag = false;
    private static boolean mQuadView2Single_ProgressFlag= false;
    private boolean isSharePreferencePassword;
    private boolean isFirst;
    private static final float IMAGESCALE1 = 4.0f/3.0f;//1.333333
    private static final float IAMGESCALE2 = 16.0f/9.0f;//1.77777
    private static final float IAMGESCALE3 = 1.8f;
    private static final float IAMGESCALE4 = 1.7666667f;
    private boolean isLadscape;
    private boolean isVideoNotAllowStreamMode;
    private static String AP2StationPassword = "";

    private static String gSharePreferencePassword = "";
    private int photo_timelapse_status;

    private boolean isAlreadyGetVideoPhotoMode = false;
    private boolean loadCameraStatu = false;
    private boolean loadCameraStatu4in1 = false;

    private boolean startRecord;
    private boolean isMemoryFullFlag = false;
    private boolean isFirstEnterRecordTimer;
    private boolean isFirstEnterCamerastatus;
    private int isRecordIngCount;
    private int isRecordIngFirstTempTime;
    private int isRecordIngTempTime;

    private int time_timer;
    private int time_timer_temp;
    private int cameraStatusTempTime;
    private int recordTimeNoIncCount;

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

    int mAP2StationStatusCount;

    static boolean isFirstEnter = true;

    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver ChangeTabReceive;

    private boolean isStartFor720P60Mode;
    private boolean isStartFor960P30Mode;

    private boolean is1080P60Mode;
    private boolean is720P60Mode;
    private boolean is960P30Mode;
    private int is960P30ModeCount;
    private int is720P60ModeCount;

    Camera camrea_stationtemp;

    private boolean isStreamChangeflag;

    private boolean isTabletFlag = false;
    private static boolean[] cur4in1_InverseFlag = new boolean[4];

    private static boolean[] is960P30ModeFlag = new boolean[4];
    private static boolean[] is720P60ModeFlag = new boolean[4];

    private boolean isGoQuadView;

    private static FFMPEG ntilCodec;

    private Bitmap bitmap;
    private Bitmap bitmap4in1[];
    private static boolean firstEntryFlag = true;
    private int rotate;

    private boolean bRemainingTimeLess30Min;

    private boolean b4in1;
    private boolean breverser_flag;
    private boolean breverser4in1temp_flag;

    private boolean notAllowOrientation = false;
    private boolean ignoreCameraStatu;

    private static boolean bH264Path = true;

    private int cur4in1;
    private int totalCams;
    private int current4in1_Index;
    int map4in1_R1[];
    int map4in1_R3[];
}
