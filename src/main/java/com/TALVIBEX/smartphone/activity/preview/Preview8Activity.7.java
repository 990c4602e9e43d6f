package com.TALVIBEX.smartphone.activity.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.Constants.RemoteControlAction;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable,RTSPClient.OnRTPReceiveDataListener,NTILCallback,FFMPEGListener{

	private boolean isFirst;
	private boolean startCamera;
	private boolean isClickCamera;
	private boolean isClickVideo;
	private boolean isClickVideoStop;
	private boolean isPressVideo;
	private boolean isPressLoop;
	private boolean isPressLoopStop;
	private boolean isPressVideoStop;
	private boolean isPressAudio;
	private boolean isPressAudioStop;
	private boolean isLadscape;
	private boolean ischangeTab;
	private boolean showError;
	private int timeRemain;
	private Timer cameraStatusTimer;
	private Timer cameraStatus4in1Timer;
	private WindowManager mWm;
	
	private RelativeLayout mCamerViewLayout;
	private LinearLayout mCamerViewParentLayout;
	
	private boolean ignoreCameraStatu;
	private boolean isKeyBack;
	private boolean streamNullActionFlag;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mCameraremote;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpStream;
	private static boolean mScreenButton_ProgressbBarFlag = false;
	private static boolean wifiStreamOffFlag = false;
	static boolean isTcpStreamFlag = false;
	static boolean is4in1TcpStreamFlag = false;
	private boolean isStreamChangeflag;
	private boolean isGoQuadView;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartH264Stream;
	private LoginResponse mLoginResponseRecordingStop;
	private boolean startRecord;
	private boolean isFirst4Tcpstream;
	private Constants.RemoteControlAction mActionTmp;
	private Constants.RemoteControlAction mAction;
	private int mLoopRecStatu;
	private boolean isVideoNotAllowStreamMode;
	private static int mFwVernum;
	private boolean is1080P60Mode;
	private boolean isStartFor960P30Mode;
	private static boolean startAudio = false;
	AudioTrack track;
	private boolean breverser_flag;
	private int mVideoStatu;
	private boolean is960P30Mode;
	private boolean isClickphoto_time_lapse;
	private ImageView mCamerView;
	private ToggleButton mReversionButton;
	private TextView mCameraSsidText;
	private Button mRecButton;
	private ProgressBar mProgressBar;
	private TextView mRecord1080PNoStreamText;
	private Bitmap bitmap;
	private boolean isClickphoto_time_lapseStop;
	private boolean notAllowOrientation;
	private PhoneMainActivity mPhoneMainActivity;
	private static List<Camera> mCameraList;
	private boolean loadCameraStatu;
    private BaseResponse mBaseResponse;
    private CameraService mCameraService;
    private static List<Camera> mCameraList4in1Status;
    private Camera mCamer;
    private SmartphoneApplication mSmartphoneApplication;
    private LinearLayout mCamerView4in1ParentLayout;
    private Camera mCamera;
    private static boolean bH264Path = true;
    private static int cur4in1_Sel = 0;
	private Button mRecordButton;
	private Button mScreenButton;
	private static boolean[] is960P30ModeFlag = new boolean[4];
	private TextView mCameraSsidText4in1_1;
	private TextView mCameraSsidText4in1_2;
	private TextView mCameraSsidText4in1_3;
	private TextView mCameraSsidText4in1_4;
	private TextView mPreviewNoStreamText;
	private Button mCameraButton;
	private Button mAudioButton;
	private ImageView[] mCamerView4in1;
	private ItemButton mZoomTButton;
	private ItemButton mZoomWButton;
	private ItemCamerView itemCamerView;
	private boolean b4in1;
	private LinearLayout mCamerView4in1Layout;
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
						
					        if(mCameraList4in1Status.size()!=0){
					        	
								if(mCameraList4in1Status.get(0).getIp().equals(mSmartphoneApplication.getCamera().getIp()))
								{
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
					        
							
					        if(!parameter.equals("IGNOREVIDEOSTOP"))
							try 
							{
								Thread.sleep(10000);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
							
			                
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
				if (errorCode.equals("-7")) {
					showError= true;
					stopRTP();

					if (mCameraList != null
							&& mCameraList.size() > 0) {
						dismissAllCameras();
						
					}
				}
			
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

}
