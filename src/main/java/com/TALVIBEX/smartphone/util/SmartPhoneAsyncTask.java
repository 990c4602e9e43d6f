/*
 * Wraps AsyncTask so that a subclass supplies a single-argument background call and a success
 * callback. This base class catches any exception as the task's result, and on the UI side either
 * shows a default alert for it or hands the value to doOnSuccess. A loading indicator is driven by
 * timers that post numbered messages to one Handler. The indicator appears only if the task runs
 * past one second, stays at least one more second, and is closed by a 500 ms poll started after
 * completion. Several alert buttons end in a logout that terminates the process.
 */
package com.TALVIBEX.smartphone.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.service.CameraService;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The third AsyncTask type is Object rather than Result because doInBackground returns either the
 * subclass's Result or the caught Exception, and onPostExecute tells them apart with instanceof.
 */
public abstract class SmartPhoneAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Object> {

	private final static String tag = "SmartPhoneAsyncTask";
	private Activity activity;
	private ProgressDialog progressDialog;
	private Timer timer;
	private boolean isShowLoading = true;
	/**
	 * When true the user may dismiss the loading indicator, and onCancelled then leaves the
	 * indicator and its timer alone.
	 */
	private boolean canCloseLoading = false;
	private boolean isLadscape = false;
	private String message;
	private Handler handler;
	/**
	 * Set by handler message 1 once the indicator is actually shown; it stays false if the task
	 * finished or was cancelled before the one-second delay elapsed.
	 */
	private boolean isShowingLoading = false;
	/**
	 * Set by message 2 one second after the indicator is shown; message 3 closes the indicator
	 * only after this is true, so it is never visible for less than a second.
	 */
	private boolean longEnough2CloseLoading = false;

	private Params param;

	private boolean isConnectionException;

	private Timer timer2;
	private Timer timer3;

	private SmartphoneApplication mSmartphoneApplication;

	/**
	 * Keeps a repeated -7 response from stacking low-battery alerts; it is cleared only when that
	 * alert's button is pressed.
	 */
	private boolean isShowingLowBattery = false;

	public SmartPhoneAsyncTask(Activity activity) {
		this.activity = activity;
		this.isShowLoading = true;
		this.message = activity.getString(R.string.waiting);
		timer = new Timer();
		setCameraView();
	}

	public SmartPhoneAsyncTask(Activity activity, boolean isShowLoading) {
		this.activity = activity;
		this.isShowLoading = isShowLoading;
		this.message = activity.getString(R.string.waiting);
		timer = new Timer();
		setCameraView();
	}

	public SmartPhoneAsyncTask(Activity activity, boolean isShowLoading, boolean canClosLoading) {
		this.activity = activity;
		this.isShowLoading = isShowLoading;
		this.canCloseLoading = canClosLoading;
		this.message = activity.getString(R.string.waiting);
		timer = new Timer();
		setCameraView();
	}

	public SmartPhoneAsyncTask(Activity activity, boolean isShowLoading, boolean canClosLoading, String message) {
		this.activity = activity;
		this.isShowLoading = isShowLoading;
		this.canCloseLoading = canClosLoading;
		this.message = activity.getString(R.string.waiting);
		timer = new Timer();
		setCameraView();
	}

	/**
	 * The Handler is bound to the looper of the thread that constructs the task, so every message
	 * sent from the Timer threads is processed there, and the loading flags are changed only on
	 * that thread.
	 */
	private void setCameraView() {
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int msgId = msg.what;

				Log.i("ModaLog", "SmartPhoneAsyncTask timer: " + Integer.toString(msgId) + ", isShowLoading:" + isShowLoading + ", isShowingLoading:" + isShowingLoading+", longEnough2CloseLoading:"+longEnough2CloseLoading);
				switch (msgId) {
					// Sent one second after onPreExecute; if onPostExecute cancels the timer
					// first, the indicator never appears.
					case 1: {
						if (isShowLoading) {
							ItemUtil.showLoading(activity, canCloseLoading, message);
							isShowingLoading = true;

							// the loading stays visible for at least one second
							timer2 = new Timer();
							timer2.schedule(new TimerTask() {

								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							}, 1000);
						}
						break;
					}
					case 2: {
						if (isShowLoading && isShowingLoading) {
							longEnough2CloseLoading = true;
						}
						break;
					}
					// Polled every 500 ms after completion until message 2 has set the flag; for
					// example, an indicator shown at 1.0 s for a task finishing at 1.2 s is closed
					// by the 2.2 s poll.
					case 3: {
						if (isShowLoading && isShowingLoading && longEnough2CloseLoading) {
							timer3.cancel();
							ItemUtil.closeLoading();
						}
						break;
					}
					default:
						break;
				}
			}
		};
	}

	/**
	 * Called from onPreExecute, so the one-second delay counts from the start of the task.
	 */
	private void setTimerTask() {
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 1000);
	}



	public boolean isConnectionException() {
		return isConnectionException;
	}

	public void setConnectionException(boolean isConnectionException) {
		this.isConnectionException = isConnectionException;
	}

	public boolean isLadscape() {
		return isLadscape;
	}

	public void setLadscape(boolean isLadscape) {
		this.isLadscape = isLadscape;
	}

	/**
	 * For a cancelled task, a shown indicator that the user cannot dismiss is closed, and one not
	 * yet shown is prevented by cancelling its timer.
	 */
	protected void onCancelled() {
		Log.i("ModaLog", "SmartPhoneAsyncTask onCancelled, isShowLoading:" + isShowLoading + ", canCloseLoading:" + canCloseLoading + ", isShowingLoading:" + isShowingLoading);

		if (isShowLoading && !canCloseLoading) {
			if (isShowingLoading) {
				ItemUtil.closeLoading();
			}
			else if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		setTimerTask();
	}

	protected abstract Result doInBackground(Params param) throws ConnectionException, ResponseException, InvalidNetworkException, InterruptedException;

	@Override
	protected Object doInBackground(Params... params) {
		// Only the first argument is passed on; with no arguments the subclass receives null.
		param = null;
		if (params != null && params.length > 0) {
			param = params[0];
		}
		Object result;
		try {
			result = doInBackground(param);
		}
		catch (Exception e) {
			// Any exception, checked or runtime, becomes the result so it can be handled on the UI
			// thread in onPostExecute.
			result = e;
		}
		return result;
	}

	/**
	 * Hook deciding whether the default alert is shown for an exception result; a subclass that
	 * returns false skips that alert and any logout it would lead to.
	 */
	protected boolean handleException(Exception e) {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		try {
			super.onPostExecute(result);
			// Stops the pending message 1, so a task that finishes within one second never shows
			// the indicator.
			timer.cancel();

			Log.i("result ", "result " + result);

			if (result != null) {
				if (result instanceof InvalidNetworkException) {
					boolean isShowDefExceptionAlert = handleException((InvalidNetworkException) result);
					if (isShowDefExceptionAlert) {
						ItemUtil.showConnectionNotOpenAlert(activity, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								onFinishHandle();
								dialog.cancel();
							}
						});
					}
				}
				else if (result instanceof ConnectionException) {
					ConnectionException ce = (ConnectionException) result;
					// The failing URL decides which failures stay silent; a malformed URL throws
					// here and is only logged by the catch below.
					URL url = new URL(ce.getUrl());
					boolean isShowDefExceptionAlert = handleException((ConnectionException) result);
					if (isShowDefExceptionAlert) {
						if (url.getPath().equals(ApiConstant.GET_CAMERA_ICON_URI)
								|| url.getPath().equals(ApiConstant.GET_CAMERA_ICON_URI2)
								|| url.getHost().indexOf("google") != -1
								|| url.getHost().indexOf("ustream") != -1
								|| url.getHost().indexOf("sensr") != -1) {
							// no alert for camera icons and third-party hosts
						}
						else {
							mSmartphoneApplication = (SmartphoneApplication) activity.getApplicationContext();
							String str_AppName = mSmartphoneApplication.getAppName();
							String errorMessage = activity.getString(R.string.connect_problems_label);
							String errorMessagetemp = activity.getString(R.string.exiting_3dot).replace("####", str_AppName);
							errorMessage = errorMessage + errorMessagetemp;
							ItemUtil.showConnectionAlert(activity, errorMessage, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {									
									// Ends the session locally and exits the process, without
									// sending a logout command to the camera.
									handleNoRemoteLogout();
									onFinishHandle();
									dialog.cancel();
								}
							});
						}
					}
				}
				else if (result instanceof ResponseException) {
					boolean isShowDefExceptionAlert = handleException((Exception) result);
					if (isShowDefExceptionAlert) {
						ResponseException responseException = (ResponseException) result;
						String errorCode = responseException.getErrorResponse().getErrorCode();
						// Subclass hook that sees the error code before the default message
						// handling.
						getErrorCode(errorCode);
						handleErrorMessage(errorCode);
					}
				}
				else if (result instanceof InterruptedException) {
					// An interrupted task gets neither onFinishHandle nor doOnSuccess.
					Log.e(tag, "InterruptedException error" + result.toString());
				}
				else {
					onFinishHandle();
					doOnSuccess((Result) result);
				}
			}
			else {
				// A null result counts as success, so doOnSuccess can receive null.
				onFinishHandle();
				doOnSuccess((Result) result);
			}

		}
		catch (Exception e) {
			// Exceptions from the handling above, including ones from doOnSuccess, are logged and
			// not rethrown, and the finally block still schedules the indicator's close.
			e.printStackTrace();
			Log.e(tag, "error" + e.toString());
		}
		finally {

			// Starts only when message 1 has shown the indicator; message 3 cancels timer3 once it
			// closes the indicator.
			if (isShowLoading && isShowingLoading) {
				timer3 = new Timer();
				timer3.schedule(new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}, 0, 500);
			}
		}
	}

	protected void getErrorCode(String errorCode) {

	}

	private void handleErrorMessage(final String errorCode) {
		String errorMessage = null;

		mSmartphoneApplication = (SmartphoneApplication) activity.getApplicationContext();
		String str_AppName = mSmartphoneApplication.getAppName();

		String errorMessagetemp;
		// The code must be a decimal integer; otherwise parseInt throws and the catch in
		// onPostExecute logs it without any alert.
		switch (Integer.parseInt(errorCode)) {
			case -1:
				errorMessage = activity.getString(R.string.wrong_password);
				break;
			case -2:
				errorMessage = activity.getString(R.string.invalid_session_key);
				errorMessagetemp = activity.getString(R.string.exiting_3dot).replace("####", str_AppName);
				errorMessage = errorMessage + errorMessagetemp;
				break;
			case -3:
				errorMessage = activity.getString(R.string.invalid_file);
				break;
			case -4:
				errorMessage = activity.getString(R.string.invalid_parameter);
				errorMessagetemp = activity.getString(R.string.exiting_3dot).replace("####", str_AppName);
				errorMessage = errorMessage + errorMessagetemp;
				break;
			case -5:
				errorMessage = activity.getString(R.string.card_locked);
				break;
			case -6:
				errorMessage = activity.getString(R.string.memory_full);
				break;
			case -7:
				errorMessage = activity.getString(R.string.low_battery);
				errorMessagetemp = activity.getString(R.string.exiting_3dot).replace("####", str_AppName);
				errorMessage = errorMessage + errorMessagetemp;
				break;
			case -8:
				errorMessage = activity.getString(R.string.no_sd_card);
				break;
			case -9:
				errorMessage = activity.getString(R.string.camera_occupied2);
				break;
			case -10:
				errorMessage = activity.getString(R.string.camera_recording);
				break;
			case -11:
				errorMessage = activity.getString(R.string.page_setup_change_is_not_save);
				break;
			default:
				break;
		}

		// -8 shows a toast instead of a dialog and finishes without a logout.
		if (Integer.parseInt(errorCode) == -8) {
			Toast.makeText(activity, activity.getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
			onFinishHandle();
		}
		else if (Integer.parseInt(errorCode) == -14) {
			// -14 is ignored
		}
		else if (Integer.parseInt(errorCode) == -7) {
			// Only the first low-battery alert is shown; its button clears the flag and calls
			// handleLogout, which also sends a logout command to the camera before exiting.
			if (!isShowingLowBattery) {
				ItemUtil.showAlert(activity, errorMessage, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						onFinishHandle();
						dialog.cancel();
						isShowingLowBattery = false;
						handleLogout();
					}
				});
			}
			isShowingLowBattery = true;
		}
		else  {
			ItemUtil.showAlert(activity, errorMessage, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					onFinishHandle();
					dialog.cancel();
					
					// For -10, -11 and -5 the user stays in the app; any other code shown here
					// ends the session and exits.
					if (!errorCode.equals("-10") && !errorCode.equals("-11") && !errorCode.equals("-5"))
						handleNoRemoteLogout();
				}
			});
		}
	}

	/**
	 * Failures of the remote logout are only logged, so the local logout, the FIRSTRUN reset,
	 * stopping the background service, the jump to the home screen and System.exit(0) all happen
	 * regardless.
	 */
	protected void handleLogout() {

		mSmartphoneApplication = (SmartphoneApplication) activity.getApplicationContext();
		CameraService mCameraService = mSmartphoneApplication.getCameraService();

		try {
			mCameraService.remoteControl(Constants.RemoteControlAction.LOGOUT);
		}
		catch (ResponseException e) {
			e.printStackTrace();
		}
		catch (ConnectionException e) {
			e.printStackTrace();
		}
		catch (InvalidNetworkException e) {
			e.printStackTrace();
		}
		mSmartphoneApplication.logout();

		CameraScanListActivity.exitConnectOrigAP();

		SharedPreferences settings = activity.getSharedPreferences("SETTING_INFO", 0);

		settings.edit().putBoolean("FIRSTRUN", true).commit();

		mSmartphoneApplication.stopBackgroundService();

		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(startMain);
		System.exit(0);
	}
	
	/**
	 * Runs the same local teardown as handleLogout but sends no logout command to the camera; the
	 * getCameraService result is discarded.
	 */
	protected void handleNoRemoteLogout() {

		mSmartphoneApplication = (SmartphoneApplication) activity.getApplicationContext();
		mSmartphoneApplication.getCameraService();

		mSmartphoneApplication.logout();
		CameraScanListActivity.exitConnectOrigAP();
		
		SharedPreferences settings = activity.getSharedPreferences("SETTING_INFO", 0);

		settings.edit().putBoolean("FIRSTRUN", true).commit();

		mSmartphoneApplication.stopBackgroundService();

		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(startMain);
		System.exit(0);
	}
	
	/**
	 * Hook run before doOnSuccess on success and from most alert buttons; empty by default.
	 */
	protected void onFinishHandle() {

	}

	protected abstract void doOnSuccess(Result result);

	public void quit() {

	}
}
