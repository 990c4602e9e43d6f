/*
 * Collects an e-mail address and a password entered twice, checks them, and asks the camera
 * service to create an account, returning RESULT_OK or RESULT_CANCELED to the caller. The sign-up
 * runs as a background task; it counts as successful when the word "error" does not appear
 * anywhere in the returned JSON text. While the screen is visible, a timer posts every 10 seconds
 * to a main-thread Handler, which starts a GetCameraStatus task whose result is discarded. onPause
 * cancels the timer and both tasks.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SensrNewAccountActivity extends SmartphoneActivity {
	private EditText email_et;
	private EditText password_et;
	private EditText comfirm_password_et;
	private Button cancel_btn;
	private Button signup_btn;
	private CameraService mCameraService;
	private Camera mCamera;
	private String email;
	private String username;
	private String password;
	private String comfirmPassword;
	private SmartPhoneAsyncTask<Void, Void, JSONObject> mSensrNewAccountTask;
	private InputMethodManager imm;
	private JSONObject jArray;
	
	private Timer timer;
	/**
	 * True when no status request is running; a GetCameraStatus created while it is false cancels
	 * itself.
	 */
	private boolean loadCameraStatu;

	private GetCameraStatus mGetCameraStatus;
	private Handler handler;
	private SmartphoneApplication mSmartphoneApplication;
	private CameraStatus mCameraStatus;
	private BaseResponse mBaseResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setUpView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = mSmartphoneApplication.getCamera();
		// onPause cancels the timer and a cancelled Timer cannot be reused, so each resume makes a
		// new one.
		timer = new Timer();
		loadCameraStatu = true;
		// The Handler must exist first, because the timer's first tick runs with no delay and
		// posts to it.
		setCameraView();
		setTimerTask();
	}

	private void setUpView() {
		Locale.getDefault().getLanguage();
		setContentView(R.layout.page_setup_sensr_new_account);
		email_et = (EditText) findViewById(R.id.setup_email);
		password_et = (EditText) findViewById(R.id.setup_password);
		comfirm_password_et = (EditText) findViewById(R.id.setup_comfirm_password);
		cancel_btn = (Button) findViewById(R.id.setup_cancel);
		signup_btn = (Button) findViewById(R.id.setup_signup);
		
		// When a field loses focus, its cursor moves back to the start of the text.
		email_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					email_et.setSelection(0);
				}
			}
		});
		
		password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					password_et.setSelection(0);
				}
			}
		});
		
		comfirm_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					comfirm_password_et.setSelection(0);
				}
			}
		});
		
		cancel_btn.setOnClickListener(clickCancelBtnListener);
		signup_btn.setOnClickListener(clickSignUpBtnListener);
	}

	private final View.OnClickListener clickCancelBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	private final View.OnClickListener clickSignUpBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			email = email_et.getText().toString();
			// The user name is the local part of the e-mail address.
			int atIndex = email.indexOf('@');
			// Without an '@' the name is empty and the require_username alert is shown. When the
			// '@' is at index 3, the name is the first three characters.
			username = atIndex >= 0 ? email.substring(0, atIndex) : "";
			password = password_et.getText().toString();
			comfirmPassword = comfirm_password_et.getText().toString();
			// Checks run in order and only the first failing one shows an alert. The passwords
			// must match exactly, case included.
			if (username.length() == 0) {
				showAlert(getString(R.string.require_username));
			} else if (email.length() == 0) {
				showAlert(getString(R.string.require_email));
			} else if (password.length() == 0) {
				showAlert(getString(R.string.require_password));
			} else {
				if (password.equals(comfirmPassword)) {
					callSensrNewAccountApi(username, email, password);
				} else {
					showPasswordAlert();
				}
			}
		}
	};

	/**
	 * Shows a dialog titled with the app name and one OK button that only dismisses it.
	 */
	private void showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name)).setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create();
		builder.show();
	}
	
	private void showPasswordAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.password_inconsistent))
				.setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create();
		builder.show();
	}

	/**
	 * On a failed request, the sensr_no_connect alert is shown; its OK hides the keyboard, returns
	 * RESULT_CANCELED and closes the screen, and base handling then runs.
	 */
	private void callSensrNewAccountApi(final String username, final String email, final String password) {
		mSensrNewAccountTask = new SmartPhoneAsyncTask<Void, Void, JSONObject>(this, true) {
			@Override
			protected JSONObject doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
				jArray = mCameraService.newSensrAccount(username, email, password);
				return jArray;
			}

			@Override
			protected boolean handleException(Exception ex) {
				ItemUtil.showAlert(SensrNewAccountActivity.this, getString(R.string.sensr_no_connect),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						imm.hideSoftInputFromWindow(password_et.getWindowToken(), 0);
						setResult(RESULT_CANCELED);
						finish();
					}
				});
				return super.handleException(ex);
			}

			@Override
			protected void onFinishHandle() {
				super.onFinishHandle();
			}

			@Override
			protected void doOnSuccess(JSONObject result) {
				String str = result.toString();
				Log.i("ModaLog", result.toString());
				
				// Any occurrence of "error" in the JSON text, in a key or a value, shows the
				// new_account_result_duplicate alert and keeps the form open. Otherwise the screen
				// closes with RESULT_OK.
				if (str.indexOf("error")==-1) {
					setResult(RESULT_OK);
					finish();
				}else{
					ItemUtil.showAlert(SensrNewAccountActivity.this, getString(R.string.new_account_result_duplicate),
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
				
			}
		};
		mSensrNewAccountTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED, the same as the Cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void toCloudModeSettingActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CloudModeSettingActivity.class);
		startActivity(intent);
	}

	// Polls the camera status every 10 seconds.
	private void setTimerTask() {
		// Runs on the Timer thread, so it only posts message 1 to the Handler; it runs at once and
		// then every 10000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 0, 10000);
	}

	private void setCameraView() {

		// Built on the main thread; code 1 starts a status task and other codes are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mGetCameraStatus = new GetCameraStatus(SensrNewAccountActivity.this);
					mGetCameraStatus.execute();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Fetches camera status with no effect on the screen. The flag keeps at most one request in
	 * flight: it is cleared in doInBackground and set again in onFinishHandle.
	 */
	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		public GetCameraStatus(Activity context) {
			super(context, false);
			if (loadCameraStatu == false) {
				this.cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void onFinishHandle() {
			loadCameraStatu = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {
		}
	}

	/**
	 * Stops polling and any pending sign-up when the screen leaves the foreground; the next
	 * onResume creates a new Timer and Handler.
	 */
	protected void onPause() {
		if (timer != null) {
			timer.cancel();
		}
		if (mGetCameraStatus != null) {
			mGetCameraStatus.cancel(true);
		}

		if (mSensrNewAccountTask != null) {
			mSensrNewAccountTask.cancel(true);
		}

		super.onPause();
	}

}
