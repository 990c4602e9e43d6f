/*
 * Lets the user pick a date and time for the camera and hands the choice back to the calling
 * screen as activity-result extras. Starting values come from YEAR/MONTH/DAY/HOUR/MINUTE extras in
 * the launching intent, or, when those are absent, from a background request to the camera
 * service. The picker dialogs write into the shared mYear..mMinute fields. updateDisplay shows
 * those fields on two buttons, and toCameraSetupActivity returns them. While the screen is
 * resumed, a Timer posts a message every ten seconds to a main-thread Handler, which starts a
 * camera status request. The loadCameraStatu flag skips a new request while an earlier one is
 * still running.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemHeader;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.CameraTimeSetting;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TimeSettingActivity extends SmartphoneActivity{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	static final int TIME_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID = 1;
    private Button date_btn, time_btn;
    /**
     * The month is held zero-based, as DatePicker uses it, so January is 0; updateDisplay adds 1
     * when showing it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private BaseResponse mBaseResponse;
    private CameraStatus mCameraStatus;
    
    private CameraTimeSetting timeSetting; 
 
    private CameraService mCameraService;
    private SmartPhoneAsyncTask<Void, Void, CameraTimeSetting> mGetTimeSettingTask;
    private SmartphoneApplication mSmartphoneApplication;
    
    private ItemHeader mItemHeader;
    private Timer timer;
    private Handler handler;
    /**
     * True when no status request is in flight. A GetCameraStatus built while this is false
     * cancels itself; doInBackground clears the flag and onFinishHandle sets it again.
     */
    private boolean loadCameraStatu;
    private Camera mCamera;
    
    /**
     * bUpdateFromDV is set when the launching intent carried no date, so the time is fetched from
     * the camera. bEverModified means the values came from the intent or a picker, so they are
     * returned to the caller rather than overwritten.
     */
    private boolean bUpdateFromDV = false;
    private boolean bEverModified = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSmartphoneApplication = (SmartphoneApplication) this.getApplication();
        mCameraService = mSmartphoneApplication.getCameraService();
        setUpView();
    }
    
    protected void onResume() {
        super.onResume();
        
        mCamera = mSmartphoneApplication.getCamera();
        timer = new Timer();
        loadCameraStatu = true;
        // The camera's time is fetched only when no value was passed in or picked, so such a value
        // is not replaced when the screen resumes.
        if(bUpdateFromDV && !bEverModified)
        	getTimeSetting();
        // The Handler must exist before the timer starts, because the first tick fires with no
        // delay and calls handler.sendMessage on the timer thread.
        setCameraView();
		setTimerTask();
    }
    
    private void setUpView(){
    	Locale language = Locale.getDefault(); 
		String lang = language.getLanguage(); 
		setContentView(R.layout.page_setup_time_setting);
		mItemHeader = (ItemHeader)findViewById(R.id.TimeSetting_header);
        date_btn = (Button)findViewById(R.id.setup_date);
        time_btn = (Button)findViewById(R.id.setup_time);

        date_btn.setOnClickListener(clickDateBtnListener);
        time_btn.setOnClickListener(clickTimeBtnListener);
        
        // A YEAR extra of -1 (or none) means no date was passed. Any other value means the caller
        // sent a full date and time, which is shown at once and treated as already modified.
        if(getIntent() != null && getIntent().getIntExtra("YEAR", -1) != -1){
        	Log.i("ModaLog", "setUpView, getExtras...");
        	bUpdateFromDV = false;
        	bEverModified = true;
        	// Each getIntExtra falls back to the current field value, which is 0 in a freshly
        	// created activity.
        	mYear = getIntent().getIntExtra("YEAR", mYear);
        	mMonth = getIntent().getIntExtra("MONTH", mMonth);
        	mDay = getIntent().getIntExtra("DAY", mDay);
        	mHour = getIntent().getIntExtra("HOUR", mHour);
        	mMinute = getIntent().getIntExtra("MINUTE", mMinute);
        	updateDisplay();
        }else
        	bUpdateFromDV = true;
    }
    private final View.OnClickListener clickDateBtnListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
	    };
	    
	    private final View.OnClickListener clickTimeBtnListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
	    };
	    
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
                bEverModified = true;
            }
        };
        
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                updateDisplay();
                bEverModified = true;
            }
        };
    
    /**
     * Builds each picker from the current fields. Android caches a managed dialog per id after the
     * first showDialog, so onPrepareDialog resets it to the current values each time it is shown,
     * for example after the camera's time has arrived.
     */
    @Override     
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case TIME_DIALOG_ID:
            // The false argument selects a 12-hour picker.
            dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
            break;
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case TIME_DIALOG_ID:
            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
            break;
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }
    
    
	    /**
	     * Update the current date and time on the date/time buttons
	     */
	    private void updateDisplay() {
	        // The date is shown as year-month-day without padding, so mMonth 0 and mDay 5 appear
	        // as "1-5" after the year. The time is shown as padded 24-hour HH:mm, so 9 and 5 give
	        // "09:05".
	        date_btn.setText(
	            new StringBuilder()
	                    .append(mYear).append("-")
	                    .append(mMonth + 1).append("-")
	                    .append(mDay)); 
	        time_btn.setText(new StringBuilder()
            .append(pad(mHour)).append(":")
            .append(pad(mMinute)));
	    }

	    /**
	     * Pad the time to xx format
	     */
	    private static String pad(int c) {
	        // Adds a leading zero below 10: 7 gives "07", while 12 stays "12".
	        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	    }
    
 /**
 * 取得相機時間設定
 */
private void getTimeSetting() {
        
    	mGetTimeSettingTask = new SmartPhoneAsyncTask<Void, Void, CameraTimeSetting>(this, true) {

            @Override
            protected CameraTimeSetting doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {

                // Runs off the main thread; the result is also kept in the timeSetting field.
                timeSetting = mCameraService
                        .getCameraTimeSetting();

                return timeSetting;
            }

            @Override
            protected void doOnSuccess(CameraTimeSetting result) {
                // A null result leaves the fields and buttons unchanged.
                if (result != null) {
                    // The camera reports each part as a string, which Integer.valueOf parses;
                    // non-numeric text throws NumberFormatException. The camera's 1-based month is
                    // shifted to the zero-based form the picker uses, so "3" becomes 2.
                    mYear = Integer.valueOf(result.getCameraTimeSetting().getYear());
                    mMonth = Integer.valueOf(result.getCameraTimeSetting().getMonth()) - 1;
                    mDay = Integer.valueOf(result.getCameraTimeSetting().getDay());
                    mHour = Integer.valueOf(result.getCameraTimeSetting().getHour());
                    mMinute = Integer.valueOf(result.getCameraTimeSetting().getMinute());
                    updateDisplay();
                }

                
            }
        };

        mGetTimeSettingTask.execute();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back returns the chosen values to the caller and consumes the key. Home opens the
		// launcher. All other keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			toCameraSetupActivity();
		}else if(keyCode == KeyEvent.KEYCODE_HOME){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
    }
    
    private void toCameraSetupActivity(){
    	Intent it = new Intent();
		it.setClass(TimeSettingActivity.this, CameraSetupActivity.class);
		// Values are sent back with RESULT_OK only when they were modified. Otherwise
		// RESULT_CANCELED carries no extras, so the caller can tell whether to apply anything.
		if(bEverModified){
			it.putExtra("YEAR", mYear);
			it.putExtra("MONTH", mMonth);
			it.putExtra("DAY", mDay);
			it.putExtra("HOUR", mHour);
			it.putExtra("MINUTE", mMinute);
			setResult(RESULT_OK, it);
		}else
			setResult(RESULT_CANCELED, it);
		finish();
    }
    
    private void setTimerTask() {
		// Zero delay and then a 10000 ms period, so the first status request starts as soon as the
		// screen resumes and repeats every ten seconds. run executes on the Timer thread, so it
		// only posts a message and leaves task creation to the Handler.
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
		// Created in onResume on the main thread, so handleMessage runs there, and so does the
		// GetCameraStatus it starts. Message what 1 is the only case handled.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mGetCameraStatus = new GetCameraStatus(
							TimeSettingActivity.this);
					mGetCameraStatus.execute();
					break;
				}
			}
		};
	}
	
	private GetCameraStatus mGetCameraStatus;

	@Override
	protected void onPause() {
		
		// A cancelled Timer cannot be rescheduled, which is why onResume creates a new one. The
		// in-flight status request is cancelled too.
		if (timer != null)
			timer.cancel();
		if (mGetCameraStatus != null)
			mGetCameraStatus.cancel(true);
		super.onPause();
	}
	
	protected class GetCameraStatus extends
			SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		/**
		 * Cancels itself at construction while an earlier request has not finished, so timer ticks
		 * do not pile up requests.
		 */
		public GetCameraStatus(Activity context) {
			super(context, false);
			if (!loadCameraStatu)
				cancel(true);
		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// Cleared at the start of the background step and restored in onFinishHandle, so the
			// flag stays false for as long as the request runs.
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
