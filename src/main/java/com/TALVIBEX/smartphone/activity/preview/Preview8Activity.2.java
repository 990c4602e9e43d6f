package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ntut.ntil.ffmpeg.FFMPEG;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;
import ntut.ntil.viewer.NTILCore;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener{
	private PhoneMainActivity mPhoneMainActivity;
	private CameraService mCameraService;
	private InputMethodManager imm;
	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private SmartphoneApplication mSmartphoneApplication;
	private static String mModelType;
	private static String mPnVer;
	
	AudioTrack track;
	
	private static FFMPEG ntilCodec;
	private static NTILCore ntilCore;
	//add for 4IN1, NTIL codec
	private static List<Camera> mCameraList=null;
	private static List<Camera> mCameraListtemp=null;//for 4in1 temp
	private static List<Camera> mCfgCameraList;	
	private static List<Camera> mCameraList4in1Status=null;
	
	private static String mFwVer;	
	private static int mFwVernum;		
	private static boolean mScreenButton_ProgressbBarFlag = false;
	private static boolean mQuadView2Single_ProgressFlag = false;	
	
    static boolean is4in1TcpStreamFlag = false;
    
    
	private static boolean startAudio=false;//for audio get data switch
	
	final int SLEEP_FPS30	= 33;
	final int SLEEP_FPS15   = 66;
	final int SLEEP_FPS10   = 100;
	final int SLEEP_FPS05   = 200;
	
	final int VBuf_MAXNUM	= 3;   
	final int ABuf_MAXNUM	= 6;
	
	private static int cur4in1_Sel = 0;
 	private static int cur4in1_SelTemp = 0;
	
		
	private static  boolean  bH264Path = true;	

	
	final Lock lock=new ReentrantLock();
	final Condition notRead=lock.newCondition();
    final Lock lock2=new ReentrantLock();
	final Condition notWrite=lock2.newCondition();
	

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
	
	private boolean isLadscape;
	private boolean isClickVideo;
	private boolean isClickVideoStop;
	private boolean isClickphoto_time_lapse;
	private boolean isClickphoto_time_lapseStop;
	private boolean isClickCamera;
	private boolean isStreaming;//for 4in1 streaming check

	private boolean startCamera;
	private boolean startRecord = false;
	
	private int photo_timelapse_status;
	
	private boolean receiveBroadcast;
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ModaLog","Debuglog: callAutoLoginCameraApi broadcastReceiver onReceive");
			receiveBroadcast=true;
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

	private Dialog dialog;
	
	//QuadView resource
	private int cloudErrorCode = 0;         // 1: Account Error,   2: Channel Error, 0 : others
	
	private boolean isScanByApp =false;      // whether the camera scan is done by the app
	private boolean isFinderWorking =false;      // Check that finder is working, if working , then True to trigger delay the SSID    
	private boolean isApplyRefresh = true;      //IOT FW UPDATE RTSP Animation setting 
	
    private int cameraLoadingTime = 6000;   
    private int autoSeachCameraTime = 10000;    

	
	//add for 4IN1
	private LinearLayout mllCtrl_4in1; 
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
    private boolean isAlreadyGetVideoPhotoMode = false;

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


    private boolean isStreamChangeflag = true;
    
    private boolean isTabletFlag=false;
    private boolean isGoQuadView = false;

	private int rotate = 0;
	private boolean b4in1 = false;
	private boolean breverser_flag = false;
	private boolean breverser4in1temp_flag = false;
	private boolean notAllowOrientation = false;
	private int cur4in1 = 0;
	private int totalCams = 4;
	private int current4in1_Index = 0;
	// 4in1 view index mapping for rotation 1 and rotation 3
	int[] map4in1_R1 = {1, 3, 0, 2};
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
        if( (mFwVer!=null) && (mModelType!=null) ) {
          mFwVernum = Integer.parseInt(mFwVer);
        }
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


}
