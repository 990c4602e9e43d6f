/*
 * Shows the camera's current Wi-Fi ID and the stored password in editable fields and sends changes
 * to the camera. On each resume it fetches the Wi-Fi ID by the camera's IP, fills the form,
 * registers a change-tab receiver and starts a camera status poll every 10 seconds. The poll uses
 * a Timer thread that posts to a main-thread Handler, and the Handler then starts a
 * GetCameraStatus task. OK checks lengths and the password confirmation and sends the values only
 * if a field was edited; after a successful save it updates the app's camera data and returns to
 * SetupActivity. onPause undoes everything that onResume started.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.help.HelpDirectModeActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.ErrorResponse;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * WIFIID/Password Edit Activity.
 */
public class WifiIdOrPasswordActivity extends SmartphoneActivity {
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
	private InputMethodManager imm;
	/**
	 * Hold the values last read from the fields or fetched from the camera; the save call works on
	 * its own copies, value1 and value2.
	 */
	private String wifi_id, password, comfirmPassword;
	private EditText wifiid_et, password_et, comfirm_password_et, mac_address_et;
	private Button ok_btn;
	private Camera mCamera;
	private BaseResponse mBaseResponse;
	private PhoneMainActivity mPhoneMainActivity;
	private SmartPhoneAsyncTask<Void, Void, Object> mGetWifiIDTask;

	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mRemoteCameraSetupTask;
	/**
	 * Set by any text change in the three fields, including the setText calls in getWifiId's
	 * success handler; it is reset only after a save returns "OK".
	 */
	private boolean bAnyModified = false;
	/**
	 * Blocks the OK handler while a save is running; it is set in the background step and cleared
	 * on success or on an exception.
	 */
	private boolean bSaving = false;
	/**
	 * True when no status request is running; a GetCameraStatus built while it is false cancels
	 * itself, so slow requests do not pile up on top of each other.
	 */
	private boolean loadCameraStatu;
	private CameraStatus mCameraStatus;
	private GetCameraStatus mGetCameraStatus;
	/**
	 * Created on the main thread in setCameraView and fed with messages from the Timer thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		mPhoneMainActivity = getPhoneMainActivity();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		setUpView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mPhoneMainActivity.setItemTitle(getString(R.string.page_setup_direct_mode_setting));
		mPhoneMainActivity.setHeaderRightBtnText(getString(R.string.help_label));

		IntentFilter intentFilter = new IntentFilter("CHANGETABBROADCAST");
		this.registerReceiver(ChangeTabReceiver, intentFilter);

		// The camera is read again on every resume, so the IP and MAC reflect the app's current
		// selection.
		mCamera = mSmartphoneApplication.getCamera();

		// init camera status polling
		timer = new Timer();
		// The flag is reset here because a task cancelled in onPause may never have restored it.
		loadCameraStatu = true;

		getWifiId(mCamera.getIp());
		// setCameraView must run before setTimerTask: the first timer tick fires with no delay and
		// sends to the handler.
		setCameraView();
		setTimerTask();
	}

	private void setUpView() {
		// For an Arabic locale a separate layout is used; the lookups below expect the same view
		// IDs in both layouts.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			this.setContentView(R.layout.page_arab_setup_wifiid_password);
		} else {
			this.setContentView(R.layout.page_setup_wifiid_password);
		}

		// The header's right button, labelled help in onResume, hides the keyboard and then opens
		// the direct-mode help screen.
		mPhoneMainActivity.getRightButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				imm.hideSoftInputFromWindow(password_et.getWindowToken(), 0);
				toHelpDirectModeActivity();
			}
		});


		wifiid_et = (EditText) findViewById(R.id.setup_wifiid);
		password_et = (EditText) findViewById(R.id.setup_password);
		comfirm_password_et = (EditText) findViewById(R.id.setup_comfirm_password);
		mac_address_et = (EditText)findViewById(R.id.mac_address);
		ok_btn = (Button) findViewById(R.id.setup_ok);
		((LinearLayout)findViewById(R.id.ll_mac_address)).setVisibility(View.GONE);

		// An edit in any of the three fields marks the form as changed.
		wifiid_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				bAnyModified = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		password_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				bAnyModified = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		comfirm_password_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				bAnyModified = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// move the cursor to the start when an EditText loses focus
		wifiid_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					wifiid_et.setSelection(0);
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

		ok_btn.setOnClickListener(clickOkBtnListener);

	}

	private final View.OnClickListener clickHelpBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showHelpDialog();
		}
	};

	private final View.OnClickListener clickOkBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored while a save is in progress.
			if (!bSaving) {
				wifi_id = wifiid_et.getText().toString();
				password = password_et.getText().toString();
				comfirmPassword = comfirm_password_et.getText().toString();

				// The ID is checked first: "abc" (3 characters) fails, and 4 to 32 characters
				// pass. A mismatch is checked before password length, so a short pair that does
				// not match reports the mismatch.
				if (wifiid_et.getText().toString().length() < 4 || (wifiid_et.getText().toString().length() > 32)) {
					showNGAlert(getString(R.string.err_cam_id_length));
				} else {
					if (!password.equals(comfirmPassword)) {
						showNGAlert(getString(R.string.password_inconsistent));
					} else if (password_et.getText().toString().length() < 4
							|| (password_et.getText().toString().length() > 32)) {
						showNGAlert(getString(R.string.err_password_length));
					} else {
						// If nothing was edited, a valid OK press does nothing and shows no alert.
						if (bAnyModified) {
							callSetWifiIdOrPasswordApi(Constants.SetupItem.WIFIID_PASSWORD, wifi_id, password);
						}
					}

				}
			}
		}
	};

	private void showHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.help_label)).setMessage(getResources().getString(R.string.help_content_label))
				.setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create();
		builder.show();
	}

	private void showNGAlert(String msg) {
		AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
		builder3
				.setTitle(getString(R.string.app_name))
				.setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();
		builder3.show();
	}

	private void getWifiId(final String ip) {
		mGetWifiIDTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true) {

			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException {
				String wifiID = mCameraService.getWifiID(ip);
				// A null reply is turned into a ResponseException with code "-10", so it takes the
				// task's exception path instead of doOnSuccess.
				if (wifiID == null) {
					ErrorResponse response=new ErrorResponse();
					response.setErrorCode("-10");
					throw new ResponseException(response);
				}
				return wifiID;
			}

			@Override
			protected void doOnSuccess(Object result) {
				if (result != null) {
					wifi_id = result.toString();

					if (mSmartphoneApplication != null) {
						// The password comes from the app's stored value, not from the camera; the
						// confirm field gets the same value so an unedited form passes the match
						// check.
						password = mSmartphoneApplication.getCameraPassword();
						wifiid_et.setText(wifi_id);
						password_et.setText(password);
						comfirm_password_et.setText(password);

						String mac = mSmartphoneApplication.getCamera().getMac();
						mac_address_et.setText(mac);
					}
				}
			}


		};

		mGetWifiIDTask.execute(new Void[0]);
	}

	/**
	 * For this call, value1 is the Wi-Fi ID and value2 is the password.
	 */
	private void callSetWifiIdOrPasswordApi(final Constants.SetupItem setupItem, final String value1, final String value2) {
		mRemoteCameraSetupTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(WifiIdOrPasswordActivity.this,
				true) {

			@Override
			protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException {
				bSaving = true;
				mBaseResponse = mCameraService.remoteCameraSetup(setupItem, value1, value2);
				return mBaseResponse;
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				// Only the literal status "OK" counts as saved; anything else shows the not-saved
				// alert and leaves the form marked as changed.
				if (result.getResultStatus().equals("OK")) {
					bAnyModified = false;
					ItemUtil.showAlert(WifiIdOrPasswordActivity.this,
							getString(R.string.page_setup_change_is_save), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									imm.hideSoftInputFromWindow(password_et.getWindowToken(), 0);
									// The camera's name is set to the new Wi-Fi ID and the stored
									// password is updated only after the user dismisses the saved
									// alert.
									mCamera.setName(value1);
									mSmartphoneApplication.setCameraPassword(value2);

									mSmartphoneApplication.saveCameraPassword("",value1);
									toSetUpActivity();
								}
							});

				} else {
					ItemUtil.showAlert(WifiIdOrPasswordActivity.this, getString(R.string.page_setup_change_is_not_save),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
				// Cleared once either alert has been shown, not when it is dismissed.
				bSaving = false;
			}

			@Override
			protected boolean handleException(Exception ex) {
				// Clearing the flag on failure lets the user press OK again to retry.
				bSaving = false;
				return super.handleException(ex);
			}
		};
		mRemoteCameraSetupTask.execute(new Void[0]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are both consumed (true is returned): Back goes to the setup screen
		// instead of finishing, and Home starts the launcher.
		boolean bResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toSetUpActivity();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(intent);
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	private void toSetUpActivity() {
		Intent intent = new Intent();
		intent.setClass(WifiIdOrPasswordActivity.this, SetupActivity.class);
		// Navigation goes through the host PhoneMainActivity rather than this activity's own
		// startActivity.
		mPhoneMainActivity.startAnitivity(intent);
	}

	private void toHelpDirectModeActivity() {
		Intent intent = new Intent();
		intent.setClass(WifiIdOrPasswordActivity.this, HelpDirectModeActivity.class);
		mPhoneMainActivity.startAnitivity(intent);
	}

	// switches the tab when the change-tab broadcast arrives
	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mPhoneMainActivity.changeTab();
		}
	};

	// polls the camera status periodically
	private Timer timer;

	private void setTimerTask() {
		// The first tick comes at 0 ms and then every 10000 ms on the Timer's thread; run only
		// posts what=1, so the task itself is created on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 0L, 10000L);

	}

	private void setCameraView() {
		// The no-argument Handler binds to the looper of the thread that creates it, which here is
		// the main thread inside onResume.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						mGetCameraStatus = new GetCameraStatus(WifiIdOrPasswordActivity.this);
						mGetCameraStatus.execute(new Void[0]);
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	protected void onPause() {
		// Each step reverses onResume: the cancelled Timer cannot schedule again, which is why
		// onResume creates a new one, and the receiver registered there is unregistered here.
		if (timer != null)
			timer.cancel();
		if (mGetCameraStatus != null)
			mGetCameraStatus.cancel(true);
		if (mRemoteCameraSetupTask != null)
			mRemoteCameraSetupTask.cancel(true);
		if (ChangeTabReceiver != null)
			unregisterReceiver(ChangeTabReceiver);
		super.onPause();
	}

	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		public GetCameraStatus(Activity context) {
			super(context, false);
			// When a previous status request is still running, the new task is cancelled at
			// construction, before execute is called.
			if (!loadCameraStatu) {
				cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// Cleared when the request starts and restored in onFinishHandle.
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

		@Override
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
}
