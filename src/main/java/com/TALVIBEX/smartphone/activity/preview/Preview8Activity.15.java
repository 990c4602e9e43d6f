package com.TALVIBEX.smartphone.activity.preview;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.AudioTrack;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.CameraGeneralSetting;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.GoCloudInfo;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.TALVIBEX.smartphone.util.SmartPhoneRunnable;
import com.TALVIBEX.smartphone.util.SmartphoneUtil;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener {
	private List<CameraAP> mCameraAPList, mCameraAPListTmp;
	private static List<Camera> mCfgCameraList, mCameraList, mCameraListtemp, mCameraList4in1Status;
	APList apScanList;
	private ItemCamerView itemCamerView;
	private Camera mCamera;
	private boolean startCamera;
	private static int cur4in1_Sel = 0, cur4in1_SelTemp = 0;
	private Timer cameraStatusTimer, cameraStatus4in1Timer, ap2Stationtimer;
	private TextView mPreviewNoStreamText;
	private ImageView mPreviewPhotoModeIcon, mPreviewVideoModeIcon;
	private LinearLayout mCamViewLL;
	AudioTrack track;
	private boolean isFirst, isFirst4Tcpstream;
	private static boolean bH264Path=true;
	private boolean isFinderWorking, isApplyRefresh, isSearch, isPressVideo, isPressAudio, isClickCamera, isClickVideo, isPressLoop, isPressVideoStop, isPressAudioStop, isPressLoopStop;
	private int mVideoStatu, mLoopRecStatu, cfgOKCameraIdx, curCfgCameraIdx;
	private int rotate;
	private boolean notAllowOrientation;
	private boolean isAlreadyGetVideoPhotoMode;
	private boolean isVideoNotAllowStreamMode;
	private ProgressBar mProgressBar;
	private Button mCameraButton, mAudioButton, mRecordButton, mRecButton, mScreenButton;
	private ToggleButton mReversionButton;
	private ItemButton mZoomWButton, mZoomTButton;
	private CameraGeneralSetting cameraSetting;
	private GoCloudInfo goCloudStatusInfo;
	private String videoMode, photoMode;
	private boolean ignoreCameraStatu;
	
	private SmartphoneApplication mSmartphoneApplication;

	private long timeStartFinder;
	
	private SmartPhoneAsyncTask<Void, Void, Void> mStartH264Stream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPost, mStartTcpAudioGetStream, mStartTcpAudioPlayStream, mStartTcpStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mCameraStatus4in1Task_2;
	private SmartPhoneAsyncTask<Void, Void, GoCloudInfo> mGetGoCloudStatusTask;
	private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatusTask;
	private CameraService mCameraService;

	private Thread sendDatagramPacketThread, receiveDatagramPacketThread;
	private SmartPhoneRunnable refreshCameraListRunnable, receiveCameraListRunnable;
	
	private BroadcastReceiver broadcastReceiver;
	
	int mAP2StationStatusCount;
	private static String AP2StationPassword = "";
	
	/*Find camera stations*/
	private void dealWithReceiver_2() 
	{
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
   
 
}
