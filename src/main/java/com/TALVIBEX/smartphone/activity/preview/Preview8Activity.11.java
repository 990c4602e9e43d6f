package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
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
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener,
	NTILCallback, FFMPEGListener {
	private static boolean[] cur4in1_InverseFlag = new boolean[4];

	private static List<Camera> mCfgCameraList;

	private Constants.RemoteControlAction mAction;
	private CameraService mCameraService;
	private LoginResponse mLoginResponse;
	private CameraStatus mCameraStatus;
	private CameraAP mCameraGroupAP;
	private List<CameraAP> mCameraAPList;

	private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCameraTask;
	private SmartPhoneAsyncTask<Void, Void, Object> mLoginCameraTask;

	private Bitmap[] bitmap4in1;
	private ImageView[] mCamerView4in1;

	private int screenWidth;
	private int screenHeight;
	private int rotate;
	private int curCfgCameraIdx;
	private int cfgOKCameraIdx;
	private int inverter4in1temp;
	private boolean notAllowOrientation;

	int[] map4in1_R1;
	int[] map4in1_R3;
	private SmartphoneApplication mSmartphoneApplication;

	public void callLoginCameraApi(final Camera camera, final Dialog dialog, final String password) {
		mLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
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
				dialog.cancel();
				mSmartphoneApplication.setCamera(null);
				mSmartphoneApplication.setSessionKey(null);
				mSmartphoneApplication.setCameraPassword(null);

				Log.i("ModaLog", "++++++++++ callLoginCameraApi, handleException, curCfgCameraIdx: "
					+ curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx);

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
}
