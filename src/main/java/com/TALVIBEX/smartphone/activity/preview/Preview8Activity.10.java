package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioTrack;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.net.DatagramPacket;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements RTSPClient.OnRTPReceiveDataListener,Runnable,NTILCallback,FFMPEGListener
{
	static int VBufPutIndex=0;
	static int VBufPlayIndex=0;
	
	private Timer timer,longTimer,cameraStatusTimer,cameraStatus4in1Timer,cameraRecordTimer,ap2Stationtimer;
	private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatusTask,mCameraStatus4in1Task;
	private SmartPhoneAsyncTask<Void, Integer, Void> mStart4in1TcpStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpStream,mStartTcpAudioGetStream,mStartTcpAudioPlayStream,mStartTcpAudioPost,mCameraStatus4in1Task_2;
	private SmartPhoneAsyncTask<Void, Void, Object> mScanAPAndRescanTask;
	private boolean isStreaming;
	private static boolean mScreenButton_ProgressbBarFlag=false;
	private boolean isShowingActivity;
	private boolean isKeyBack;
	private boolean isClickVideo;
	private boolean startRecord;
	private boolean ischangeTab;

	private Dialog dialog;
	private Dialog dialog1;
	private Constants.RemoteControlAction mAction;
	private int recording;

	private PowerManager.WakeLock wakeLock;
	private BroadcastReceiver ChangeTabReceive;
	private int is720P60ModeCount;
	private int is960P30ModeCount;
	
	private static List<Camera> mCameraList;
	private WifiReceiver receiverWifi;
	static boolean isTcpStreamFlag=false;
	static boolean is4in1TcpStreamFlag=false;
	private static boolean isEverOnPauseFlag=false;
	
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
	private static boolean bH264Path = true;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartH264Stream;
	
	private boolean receiveRTPData;
	private PhoneMainActivity mPhoneMainActivity;
	AudioTrack track;
	private ImageView mCamerView;
	private ItemCamerView itemCamerView;
	boolean[] VBufFull;
	@Override
	protected void onPause() {
		super.onPause();
		if(recording==1)
			isEverOnPauseFlag=true;
		
		reset1080P60CheckCardVar(); is720P60ModeCount=0;is960P30ModeCount=0;
		isShowingActivity=false;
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
			if (invert == true) {
				matrix.postRotate(180);
			} else {
				matrix.postRotate(0);
				
			}
		}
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

}
