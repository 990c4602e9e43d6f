/*
 * Shows and edits a connected camera's general settings: sound on/off, TV system 50/60 Hz and
 * clock time, plus SD-card format and factory reset. On resume it fetches the current settings
 * into cameraSetting and sets the toggles from them, and starts a 10-second timer that polls
 * camera status through a Handler. Toggle clicks change cameraSetting in place, and the time
 * screen's result fills the mYear..mMinute fields. OK then builds an XML fragment from both and
 * sends it in one request. onPause cancels the timer, all pending tasks and the tab-change
 * receiver that onResume registered, so every resume starts them afresh.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraGeneralSetting;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CameraSetupActivity extends SmartphoneActivity{
	/**
	 * Holds the last fetched settings and, between fetch and save, the user's unsaved toggle
	 * edits; null until the first fetch succeeds.
	 */
	CameraGeneralSetting cameraSetting;
	private CameraService mCameraService;
	private SmartPhoneAsyncTask<Void, Void, CameraGeneralSetting> mGetCameraSetupTask;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mSetCameraSetupTask;
	private ToggleButton sound_tbtn;
	private ToggleButton tv_system_tbtn;;
	private Button edit_btn;
	private Button format_btn;
	private Button reset_btn;
	private Button ok_btn;
	private Camera mCamera;
	private String strSound;
	private String strTVSystem;
	/**
	 * A zero year means no time has been picked; the time fields reset to zero after a successful
	 * save.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	/**
	 * Set when leaving for the time screen so the next onResume skips refetching and keeps the
	 * pending edits in cameraSetting.
	 */
	private boolean getSetup = false;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private int TIME_SETTING = 0;
	/**
	 * True once the time screen has returned a time; together with a nonzero mYear it adds the
	 * Time block to the save request.
	 */
	private boolean bTimeEverModified = false;
	private boolean bAnyModified = false;
	/**
	 * Guards the OK button against a second save while one is in flight; cleared on success and on
	 * exception.
	 */
	private boolean bSaving = false;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mRemoteCameraSetupTask;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mRemoteCameraSetup2Task;
	private BaseResponse mBaseResponse;
	private Timer timer;
	private Handler handler;
	private GetCameraStatus mGetCameraStatus;
	private SmartphoneApplication mSmartphoneApplication;
	/**
	 * True when no status poll is running: doInBackground clears it and onFinishHandle sets it
	 * again, so at most one poll is active.
	 */
	private boolean loadCameraStatu;
	private CameraStatus mCameraStatus;
	private PhoneMainActivity mPhoneMainActivity;
	
	/**
	 * Polls camera status; the fetched value is kept in mCameraStatus, and nothing is done with it
	 * on success.
	 */
	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		public GetCameraStatus(Activity context) {
			super(context, false);
			// A poll started while the previous one is still running is cancelled at construction,
			// so slow responses do not pile up behind the 10-second timer.
			if (!loadCameraStatu) {
				cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params) throws ConnectionException,
		ResponseException, InvalidNetworkException {	
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		};

		@Override
		protected void onFinishHandle() {
			// Reopens polling whether the request succeeded or failed.
			loadCameraStatu = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		mPhoneMainActivity = getPhoneMainActivity();
		setUpView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Title is set through the hosting main activity, which owns the title bar.
		mPhoneMainActivity.setItemTitle(getString(R.string.page_setup_camera_setup));
		IntentFilter intentFilter1 = new IntentFilter("CHANGETABBROADCAST");
		// Paired with unregisterReceiver in onPause; registering here instead of onCreate keeps
		// the two calls balanced across pause/resume cycles.
		registerReceiver(ChangeTabReceiver, intentFilter1);
		mCamera = mSmartphoneApplication.getCamera();
		// A fresh Timer is needed each resume because onPause cancels the old one, and
		// java.util.Timer cannot schedule again after cancel.
		timer = new Timer();
		// Resets the poll gate in case a poll cancelled by onPause never reached onFinishHandle.
		loadCameraStatu = true;
		if(!getSetup){
			getCameraSetup();
		}
		// The skip lasts only one resume; any later return to this screen reloads settings from
		// the camera.
		getSetup=false;
		// Must run before setTimerTask: the timer fires at delay 0 and sends to handler at once,
		// so handler must already exist.
		setCameraView();
		setTimerTask();
	}

	private void setUpView() {
		Locale.getDefault().getLanguage();
		setContentView(R.layout.page_setup_camera_setup);
		edit_btn = (Button)findViewById(R.id.setup_time_setting);
		sound_tbtn = (ToggleButton)findViewById(R.id.setup_sound_on_off);
		tv_system_tbtn= (ToggleButton)findViewById(R.id.setup_tv_system);
		format_btn = (Button)findViewById(R.id.setup_format);
		reset_btn =(Button)findViewById(R.id.setup_reset);
		ok_btn = (Button)findViewById(R.id.setup_ok);
		edit_btn.setOnClickListener(clickEditBtnListener);
		sound_tbtn.setOnClickListener(clickSoundBtnListener);
		tv_system_tbtn.setOnClickListener(clickTVSystemBtnListener);
		format_btn.setOnClickListener(clickFormatBtnListener);
		reset_btn.setOnClickListener(clickResetBtnListener);
		ok_btn.setOnClickListener(clickOkBtnListener);
	}
	
	private void showPasswordAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name)).setMessage(
				getString(R.string.password_inconsistent)).setPositiveButton(
				getResources().getString(R.string.ok_label),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create();
		builder.show();
	}
	
	/**
	 * Fetches settings on a background task and, on success, keeps them in cameraSetting for the
	 * toggle listeners and the save request.
	 */
	private void getCameraSetup(){
		mGetCameraSetupTask = new SmartPhoneAsyncTask<Void, Void, CameraGeneralSetting>(this, true) {

			@Override
			protected CameraGeneralSetting doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				cameraSetting = mCameraService.getCameraGeneralSetting();
				return cameraSetting;
			}

			@Override
			protected void doOnSuccess(CameraGeneralSetting result) {
				if(result != null){
					// Sound is checked only for exactly "ON" and TV system only for exactly
					// "60HZ"; any other value shows unchecked.
					boolean bSoundOn = result.getCameraGeneralSetting().getSound().equals("ON");
					boolean b60HZ = result.getCameraGeneralSetting().getTVSystem().equals("60HZ");
					sound_tbtn.setChecked(bSoundOn);
					tv_system_tbtn.setChecked(b60HZ);
				}
			}
		};
		mGetCameraSetupTask.execute();
	}
	
	/**
	 * Saves pending edits; only clickOkBtnListener calls this, and only when something was
	 * modified and no save is running.
	 */
	private void callSetCameraSetupApi() {
		mSetCameraSetupTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, true) {
			
			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				bSaving = true;
				StringBuilder sb = new StringBuilder();
				// Time is sent only if the user picked one; a nonzero mYear alone is not enough
				// once bTimeEverModified is false.
				if(bTimeEverModified && mYear != 0)
				{
					sb.append("<Time>\n");
					sb.append("<Year>").append(mYear).append("</Year>\n");
					// The month is sent one higher than stored, so a stored 0 goes out as
					// <Month>1</Month> and 11 as <Month>12</Month>.
					sb.append("<Month>").append(mMonth + 1).append("</Month>\n");
					sb.append("<Day>").append(mDay).append("</Day>\n");
					sb.append("<Hour>").append(mHour).append("</Hour>\n");
					sb.append("<Minute>").append(mMinute).append("</Minute>\n");
					sb.append("</Time>\n");
				}
				// Sound and TVSystem come from cameraSetting as edited by the toggles; if settings
				// never loaded, only the Time block (or an empty string) is sent.
				if (cameraSetting != null) {
					sb.append("<Sound>").append(cameraSetting.getCameraGeneralSetting().getSound()).append("</Sound>");
					sb.append("<TVSystem>").append(cameraSetting.getCameraGeneralSetting().getTVSystem()).append("</TVSystem>");
				}
				String strXML = sb.toString();
				
				mBaseResponse = mCameraService.setCameraGeneralSetup(strXML);
				return mBaseResponse;
			}		

			@Override
			protected void doOnSuccess(BaseResponse result) {				
				if (result.getResultStatus().equals("OK")) {
					// Clearing the flag and time fields means a second OK press sends nothing
					// until another edit is made.
					bAnyModified = false;
					mYear = mMonth = mDay = mHour = mMinute = 0;
					ItemUtil.showAlert(CameraSetupActivity.this,
							getString(R.string.page_setup_change_is_save),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				} else {
					ItemUtil.showAlert(CameraSetupActivity.this,
							getString(R.string.page_setup_change_is_not_save),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									
								}
							});
				}	
				bSaving = false;
			}
			
			@Override
			protected boolean handleException(Exception ex) {
				bSaving = false;
				return super.handleException(ex);
			}
		};
		mSetCameraSetupTask.execute();
	}
	
	
	/**
	 * On the tab-change broadcast, hands control to the main activity's changeTab.
	 */
	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPhoneMainActivity.changeTab();
		}
	};

	private final View.OnClickListener clickEditBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Marks the page modified even if the user later cancels the time screen.
			bAnyModified = true;
			getSetup = true;
			toTimeSettingActivity();
		}
	};
	
	private final View.OnClickListener clickSoundBtnListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Before settings load there is nothing to edit, so the click is ignored and the page
			// is not marked modified.
			if (cameraSetting == null) {
				return;
			}
			bAnyModified = true;
			// ToggleButton flips its checked state before calling the click listener, so isChecked
			// is already the new value.
			if(sound_tbtn.isChecked()){
				cameraSetting.getCameraGeneralSetting().setSound("ON");
			}else{
				cameraSetting.getCameraGeneralSetting().setSound("OFF");
			}
		}
	};
	
	private final View.OnClickListener clickTVSystemBtnListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (cameraSetting == null) {
				return;
			}
			bAnyModified = true;
			// Checked maps to "60HZ" and unchecked to "50HZ", the inverse of the mapping used when
			// loading.
			if(tv_system_tbtn.isChecked()){
				cameraSetting.getCameraGeneralSetting().setTVSystem("60HZ");
			}else{
				cameraSetting.getCameraGeneralSetting().setTVSystem("50HZ");
			}
		}
	};
	
	private final View.OnClickListener clickFormatBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			formatSD();
		}
	};
	
	private final View.OnClickListener clickResetBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			defaultSetting();
		}
	};
	
	private final View.OnClickListener clickOkBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!bSaving && bAnyModified)
			callSetCameraSetupApi();
		}
	};
	
	/**
	 * Asks for confirmation first; the negative button is labelled OK and starts the format, while
	 * the positive one, labelled cancel, only dismisses.
	 */
	private void formatSD(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name))
				.setMessage(
						getResources().getString(
								R.string.page_setup_format_text))
				.setNegativeButton(
						getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callCameraFormatSD(Constants.SetupItem.FORMAT_SD,
										null, null);
							}
						}).setPositiveButton(
						getResources().getString(R.string.cancel_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();
		builder.show();		
	}

	/**
	 * Sends the format command with no extra values; a null response shows the not-formatted
	 * message, and an OK status shows success.
	 */
	private void callCameraFormatSD(final Constants.SetupItem setupItem,
			final String value1, final String value2) {
		mRemoteCameraSetupTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, true) {
			
			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {		
				
				mBaseResponse = mCameraService.remoteCameraSetup(setupItem, value1, value2);
				return mBaseResponse;
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				if (result != null) {
					// A non-null response whose status is not "OK" shows no dialog.
					if (result.getResultStatus().equals("OK")) {
						setupItem.equals(Constants.SetupItem.FORMAT_SD);
						formatSDResult(getString(R.string.format_sd_succ_label));
					}
				} else {
					formatSDResult(getString(R.string.page_setup_sd_is_not_formatted));
				}
			}		
		};
		mRemoteCameraSetupTask.execute();
	}
	
	/**
	 * Same confirm layout as formatSD, with OK on the negative button leading to
	 * callCameraDefaultSetting.
	 */
	private void defaultSetting(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name))
				.setMessage(
						getResources().getString(
								R.string.page_setup_default_setting_text))
				.setNegativeButton(
						getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callCameraDefaultSetting(Constants.SetupItem.DEFAULT_SETTING,
										null, null);
							}
						}).setPositiveButton(
						getResources().getString(R.string.cancel_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();
		builder.show();		
	}
	
	/**
	 * Resets the camera to defaults, then refetches settings so the toggles show the reset values.
	 */
	private void callCameraDefaultSetting(final Constants.SetupItem setupItem,
			final String value1, final String value2) {
		mRemoteCameraSetup2Task = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, true) {
			
			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {

				mBaseResponse = mCameraService.remoteCameraSetup(setupItem, value1, value2);
				return mBaseResponse;
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				if (result != null) {
					if (result.getResultStatus().equals("OK")) {
						if (setupItem.equals(Constants.SetupItem.DEFAULT_SETTING)) {
							// A reset clears the stored password for this camera's name and sets
							// the app's current camera password to "0000".
							mSmartphoneApplication.saveCameraPassword("", mSmartphoneApplication.getCamera().getName());
							mSmartphoneApplication.setCameraPassword("0000");
						}

						defaultSettingResult(getString(R.string.default_settings_succ_label));
					}
				} else {
					defaultSettingResult(getString(R.string.page_setup_change_is_not_save));
				}
			}		

			@Override
			protected void onPostExecute(Object result) {
				// Refetching here, after the base handling, runs on both success and failure paths
				// that reach onPostExecute.
				super.onPostExecute(result);
				getCameraSetup();
			}
		};
		mRemoteCameraSetup2Task.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the setup list through the main activity rather than finishing; the
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toSetUpActivity();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_HOME) {
			// Home is handled by launching the launcher in a new task.
			Intent intent= new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void toSetUpActivity() {
		Intent intent = new Intent();
		intent.setClass(this,SetupActivity.class);
		// Navigation goes through the hosting main activity's startAnitivity rather than this
		// activity's own startActivity.
		mPhoneMainActivity.startAnitivity(intent);
	}
	
	private void toTimeSettingActivity(){
		Intent intent = new Intent(CameraSetupActivity.this,
				TimeSettingActivity.class);
		// A previously picked time is passed back so the time screen opens on it; with mYear 0 it
		// opens without extras.
		if(mYear != 0)
		{
			intent.putExtra("YEAR", mYear);
			intent.putExtra("MONTH", mMonth);
			intent.putExtra("DAY", mDay);
			intent.putExtra("HOUR", mHour);
			intent.putExtra("MINUTE", mMinute);
		}
		startActivityForResult(intent, TIME_SETTING);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if(requestCode == TIME_SETTING){
			switch(resultCode){
				case RESULT_OK:{
					Log.i("ModaLog", "onActivityResult, RESULT_OK");
					// A missing or -1 YEAR means the time screen sent no time, so current values
					// stay; otherwise each other field falls back to its current value when
					// absent.
					if(data != null && data.getIntExtra("YEAR", -1) != -1)
					{
						bTimeEverModified = true;
						mYear = data.getIntExtra("YEAR", mYear);
						mMonth = data.getIntExtra("MONTH", mMonth);
						mDay = data.getIntExtra("DAY", mDay);
						mHour = data.getIntExtra("HOUR", mHour);
						mMinute = data.getIntExtra("MINUTE", mMinute);
						Log.i("ModaLog", 
								"onActivityResult, mYear: " + mYear + "\n" + 
										"mMonth: " + mMonth + "\n" + 
										"mDay: " + mDay + "\n" + 
										"mHour: " + mHour + "\n" + 
										"mMinute: " + mMinute);
					}
						
				}break;
				
				case RESULT_CANCELED:{
					Log.i("ModaLog", "onActivityResult, RESULT_CANCELED");
				}break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Fires at once and then every 10000 ms on the Timer's own thread, so it only sends message 1
	 * and lets handler start the task.
	 */
	private void setTimerTask() {  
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
		// Created in onResume on the main thread, so handleMessage runs there and the async task
		// is built and started from the main thread.
		handler = new Handler(){
	        @Override  
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);  
	            int msgId = msg.what;
	            switch(msgId){
	                case 1:
	                	// A new task each tick, since a task instance runs only once; the
	                	// constructor cancels it if a poll is still running.
	                	mGetCameraStatus = new GetCameraStatus(CameraSetupActivity.this);
	                	mGetCameraStatus.execute();
	                	break;	
	                default:
	                	break;
	            }  
	          }};
    };
	
    /**
     * Shows the format outcome in a one-button dialog.
     */
    private void formatSDResult(String text){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name))
				.setMessage(text)
				.setPositiveButton(
						getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();
		builder.show();		
    }
    
    /**
     * Shows the reset outcome in a one-button dialog.
     */
    private void defaultSettingResult(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name))
				.setMessage(msg)
				.setPositiveButton(
						getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();
		builder.show();	
    }

	@Override
	protected void onPause() {
        // Stops polling before the tasks are cancelled, so no new status task starts after this
        // point.
        if (timer != null) {  
            timer.cancel();
        }
        if(mGetCameraStatus != null){
        	mGetCameraStatus.cancel(true);
        }
        
        if(mRemoteCameraSetupTask != null){
        	mRemoteCameraSetupTask.cancel(true);
        }
        
        if(mRemoteCameraSetup2Task != null){
        	mRemoteCameraSetup2Task.cancel(true);
        }
        if (mSetCameraSetupTask != null) {
			mSetCameraSetupTask.cancel(true);
		}
		if(ChangeTabReceiver != null){
			// Matches the registerReceiver in onResume; it must run on each pause because the next
			// resume registers again.
			unregisterReceiver(ChangeTabReceiver);
		}
		super.onPause();
	}
	
	
}
