package com.TALVIBEX.smartphone.activity.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable,
		RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener {
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
	private static List<Camera> mCameraList4in1Status;
	private WindowManager mWm;

	private ItemCamerView itemCamerView;
	private RelativeLayout mCamerViewLayout;
	private ProgressBar mProgressBar;
	
	private LinearLayout mCamerViewParentLayout;
	private LinearLayout mCamerView4in1Layout;
	private LinearLayout mCamerView4in1ParentLayout;
	private static boolean bH264Path = true;

	// Password used to connect to the camera's AP.
	private static String AP2StationPassword = "";
	private static String gSharePreferencePassword = "";

	private boolean isSharePreferencePassword;
	private BaseResponse mBaseResponse;
	private Timer cameraRecordTimer;

	private ProgressBar mProgressBar4in1_2;
	private ProgressBar mProgressBar4in1_3;
	private ProgressBar mProgressBar4in1_4;
	private TextView mCameraSsidText4in1_2;
	private TextView mCameraSsidText4in1_3;
	private TextView mCameraSsidText4in1_4;

	private Dialog dialog;

	APList apScanList;
	private CameraStatus mCameraStatus;
	private boolean isKeyBack;

	private boolean ignoreCameraStatu;
	private boolean isLadscape;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mDismissCamera;
	private Constants.RemoteControlAction mActionTmp;
	private boolean b4in1;

	private int curCfgCameraIdx;
	private int cfgOKCameraIdx;
	private boolean showError;
	private int cntGetCameraStatusFail;

	private int cameraStatusTempTime;
	private int recordTimeNoIncCount;
	private boolean loadCameraStatu;
	private boolean isMemoryFullFlag;
	private int isCardLockCount;
	private int isMemoryFullCount;
	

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
				if (cameraRecordTimer != null) {
					cameraRecordTimer.cancel();
					cameraRecordTimer = null;
				}
			} else if (e instanceof ResponseException) {
				loadCameraStatu = true;
				ResponseException re = (ResponseException) e;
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

}
