package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.ErrorResponse;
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

/**
 * Preview screen for up to four cameras at once (4-in-1 view).
 * Includes the asynchronous auto-login flow for a camera: it logs in, stores the session
 * and camera details, updates the preview image and then decides what to show next.
 */
public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener,
		NTILCallback, FFMPEGListener {
	private CameraService mCameraService;
	private LoginResponse mLoginResponse;
	private CameraStatus mCameraStatus;
	private Dialog dialog;
	private ImageView[] mCamerView4in1;
	private Bitmap[] bitmap4in1;
	private SmartphoneApplication mSmartphoneApplication;
	private Timer cameraStatus4in1Timer;
	private int inverter4in1temp, screenWidth, screenHeight, cfgOKCameraIdx;
	private static boolean[] cur4in1_InverseFlag = new boolean[4];
	private static boolean is960P30ModeFlag[] = new boolean[4];
	private static boolean is720P60ModeFlag[] = new boolean[4];
	private static List<Camera> mCameraList;
	private int curCfgCameraIdx;
	private static List<Camera> mCameraList4in1Status;
	private List<CameraAP> mCameraAPList;
	APList apScanList;
	private static List<Camera> mCfgCameraList;
	private boolean notAllowOrientation;
	private int rotate;
	int[] map4in1_R1;
	int[] map4in1_R3;

	private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCameraTask;

	public void callAutoLoginCameraApi_2(final Camera camera, final String password) {

		mAutoLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(Preview8Activity.this, true, false) {

			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
				Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi_2 camera=" + camera);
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

					ApiConstant.SP_4in1IP[curCfgCameraIdx] = camera.getIp();
					curCfgCameraIdx++;
					cfgOKCameraIdx++;

					if (apScanList.getAPList().size() <= (curCfgCameraIdx - 1) || cfgOKCameraIdx >= 4) {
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

}
