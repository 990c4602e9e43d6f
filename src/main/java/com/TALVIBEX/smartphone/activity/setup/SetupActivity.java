/*
 * Builds the setup tab: a list of setup entries that opens sub-screens, a confirm dialog that
 * resets the camera to defaults, and a version alert. While the screen is resumed, it also polls
 * the camera status every ten seconds. onResume gets the camera service, creates the handler,
 * starts the timer and builds the list. The timer thread posts message 1 to the handler, and the
 * handler starts a GetCameraStatus task. The shared loadCameraStatu flag keeps status requests
 * from overlapping. onPause tears down the timer, both tasks and the tab-change receiver. The Back
 * key logs out and returns to the camera scan list.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemSetup;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SetupActivity extends SmartphoneActivity{
	
	private ListView mSetUpList;
	private SetUpAdapter mSetUpAdapter;
	private Intent intent;
	private PhoneMainActivity mPhoneMainActivity;
	private SmartphoneApplication mSmartphoneApplication;
	private String[] mTitle;
	private ItemSetup mItemSetup;
	private CameraService mCameraService;
	private CameraStatus mCameraStatus;
	private BaseResponse mBaseResponse;
	/**
	 * Set in setUpView to the size of the application's video resolution list, but only when that
	 * list exists and its first entry is non-null; otherwise it keeps its previous value.
	 */
	private int videoRevolutionCount = 0;
	private int photoRevolutionCount = 0;
	private GetCameraStatus mGetCameraStatus;
	private Timer timer;
	/**
	 * True while no status request is running: doInBackground clears it, onFinishHandle sets it
	 * again, and a GetCameraStatus built while it is false cancels itself.
	 */
	private boolean loadCameraStatu;
	private Handler handler;
	/**
	 * Parallel to mTitle by index; the adapter takes its count from mTitle.length and indexes this
	 * array with the same position, so both arrays must stay the same length.
	 */
	private int[] mImage;
	/**
	 * Kept in a field so onPause can cancel a reset request that is still running.
	 */
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mRemoteCameraSetupTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSmartphoneApplication = (SmartphoneApplication)getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		
		mPhoneMainActivity = this.getPhoneMainActivity();
		
		// A new Timer is needed on each resume because onPause cancels it and sets it to null, and
		// a cancelled java.util.Timer cannot be scheduled again.
		timer = new Timer();
		loadCameraStatu = true;
		
		// Registered here and unregistered in onPause, so each resume/pause pair stays balanced.
		IntentFilter intentFilter = new IntentFilter("CHANGETABBROADCAST");
		this.registerReceiver(ChangeTabReceiver, intentFilter);
		
		// setCameraView must run before setTimerTask: the timer fires with no delay, and its task
		// sends to handler, which would still be null otherwise.
		setCameraView();
		setTimerTask();
		setUpView();
	}

	private void setUpView(){
		// The layout and adapter are rebuilt on every resume, not once in onCreate.
		this.setContentView(R.layout.page_setup);
		mPhoneMainActivity.setItemTitle(this.getString(R.string.Item_Tab_Setup));
		
		if(mSmartphoneApplication.getVideoRList() != null && mSmartphoneApplication.getVideoRList().getVideoRevolutionList() != null && mSmartphoneApplication.getVideoRList().getVideoRevolutionList().get(0) != null){
			videoRevolutionCount = mSmartphoneApplication.getVideoRList().getVideoRevolutionList().size();
		}

		if(mSmartphoneApplication.getPhotoRList() != null && mSmartphoneApplication.getPhotoRList().getPhotoRevolutionList() != null && mSmartphoneApplication.getPhotoRList().getPhotoRevolutionList().get(0) != null){
			photoRevolutionCount = mSmartphoneApplication.getPhotoRList().getPhotoRevolutionList().size();
		}
		
		mSetUpList = (ListView)this.findViewById(R.id.PageSetUp_ListView);
		mSetUpAdapter = new SetUpAdapter();
		
		// Entries are matched by their text, not their position, so the order here only sets what
		// is shown; a new entry also needs a matching branch in the click handler.
		mTitle = new String[]{
				this.getResources().getString(R.string.page_setup_camera_setup),
				this.getResources().getString(R.string.page_setup_direct_mode_setting), 
				this.getResources().getString(R.string.page_setup_ap_mode_setting), 
				this.getResources().getString(R.string.page_setup_cloud_mode_setting),
				this.getResources().getString(R.string.page_setup_about_wivideo)};
		
		// Icons follow the order of mTitle: the entry at index i shows mImage[i].
		mImage = new int[]{
				R.drawable.bullet_ico_camera_setting,R.drawable.camera_id,R.drawable.bullet_ico_ap_mode_setting,R.drawable.bullet_ico_cloud_mode_setting,
				R.drawable.bullet_ico_about};
		
		mSetUpList.setAdapter(mSetUpAdapter);
		mSetUpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Each tap compares the tapped title with each localized string in turn, and the
				// first match picks the action.
				if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_video_resolution))){
					intent = new Intent();
					intent.setClass(SetupActivity.this, com.TALVIBEX.smartphone.activity.setup.VideoResolutionActivity.class);
					mPhoneMainActivity.startAnitivity(intent);
				}else if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_photo_resolution))){
					intent = new Intent();
					intent.setClass(SetupActivity.this, com.TALVIBEX.smartphone.activity.setup.PhotoResolutionActivity.class);
					mPhoneMainActivity.startAnitivity(intent);
				}else if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_direct_mode_setting))){
					setWifiIdOrPassword();
				}else if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_ap_mode_setting))){
					setAPModeSetting();
				}else if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_cloud_mode_setting))){
					setCloudModeSetting();
				}else if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_camera_setup))){
					setCameraSetup();
				}else if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_default_setting))){
					
					// The two confirm dialogs place OK and Cancel on swapped buttons, and OK
					// starts the same reset in both.
					if (Locale.getDefault().getLanguage().equals("ar")) 
					{
						defaultArabSetting();
					}
					else {
						defaultSetting();
					}
					
					
					
				}else if(mTitle[position].equals(SetupActivity.this.getString(R.string.page_setup_about_wivideo))){
					// The alert text is the version label, a space, then the version number, each
					// taken from string resources.
					ItemUtil.showAlert(SetupActivity.this, new StringBuilder(SetupActivity.this.getString(R.string.version)).append(" ").append(SetupActivity.this.getString(R.string.version_number)).toString(), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
		});	
	}
	
	private void setWifiIdOrPassword(){
		intent = new Intent();
		intent.setClass(this, WifiIdOrPasswordActivity.class);
		// Sub-screens are opened through the host's startAnitivity rather than through this
		// activity's own startActivity.
		mPhoneMainActivity.startAnitivity(intent);
	}

	private void setAPModeSetting(){
		intent = new Intent();
		intent.setClass(this, APModeSettingActivity.class);
		mPhoneMainActivity.startAnitivity(intent);
	}
	
	private void setCloudModeSetting(){
		intent = new Intent();
		intent.setClass(this, CloudModeSettingActivity.class);
		mPhoneMainActivity.startAnitivity(intent);
	}
	
	private void setCameraSetup(){
		intent = new Intent();
		intent.setClass(this, CameraSetupActivity.class);
		mPhoneMainActivity.startAnitivity(intent);
	}

	/**
	 * OK is bound to the negative button and Cancel to the positive one; OK sends DEFAULT_SETTING
	 * with both values null.
	 */
	private void defaultSetting(){
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
        builder
        .setTitle(getResources().getString(R.string.page_setup_default_setting))
        .setMessage(getResources().getString(R.string.page_setup_default_setting_text))
        .setNegativeButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	callCameraDefaultSetting(Constants.SetupItem.DEFAULT_SETTING, null, null);
            }
        })
        .setPositiveButton(getResources().getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
        
        builder.show();
	}
	

	/**
	 * Mirror of defaultSetting with the buttons swapped: here the positive button carries OK.
	 */
	private void defaultArabSetting(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
        builder
        .setTitle(getResources().getString(R.string.page_setup_default_setting))
        .setMessage(getResources().getString(R.string.page_setup_default_setting_text))
        .setNegativeButton(getResources().getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        })
        .setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callCameraDefaultSetting(Constants.SetupItem.DEFAULT_SETTING, null, null);
            }
        })
        .create();
        
        builder.show();
	}

	/**
	 * Sends setupItem and both values to the camera through remoteCameraSetup in the background,
	 * then reports the outcome from doOnSuccess.
	 */
	private void callCameraDefaultSetting(final Constants.SetupItem setupItem, final String value1, final String value2) {
		
		mRemoteCameraSetupTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(SetupActivity.this, true){
			@Override
			protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException{
					mBaseResponse = mCameraService.remoteCameraSetup(setupItem, value1, value2);
					return mBaseResponse;
			}
				
			@Override
			protected void doOnSuccess(BaseResponse result) {
				// A null result shows the "not saved" dialog; a non-null result whose status is
				// not "OK" shows nothing.
				if (result != null) {
					if (result.getResultStatus().equals("OK")) {
						if(setupItem.equals(Constants.SetupItem.DEFAULT_SETTING)){
							// After a reset, the saved password for this camera's name becomes an
							// empty string and the in-memory password is set to the literal given
							// here.
							mSmartphoneApplication.saveCameraPassword("", mSmartphoneApplication.getCamera().getName()); 
							mSmartphoneApplication.setCameraPassword("0000");
						}
						defaultSetting(getString(R.string.default_settings_succ_label));
					}
				} else {
					defaultSetting(getString(R.string.page_setup_change_is_not_save));
				}
			}
		};
		mRemoteCameraSetupTask.execute();
	}
	
	/**
	 * getItem and getItemId return placeholders because both the click handler and getView work
	 * from the position alone.
	 */
	private class SetUpAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mTitle.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are cast back to ItemSetup; this holds because this adapter only ever
			// returns ItemSetup views.
			if(convertView == null){
				mItemSetup = new ItemSetup(SetupActivity.this);
			}else{
				mItemSetup = (ItemSetup)convertView;
			}
			mItemSetup.setImageView(mImage[position]);
			mItemSetup.setText(mTitle[position]);
			return mItemSetup;
		}
	}
	
	private void setTimerTask(){
		// The schedule has a delay of 0 and a period of 10000 ms, so the first status request
		// starts at once and then repeats every 10 seconds. run executes on the timer's own
		// thread, so it only sends a message and the handler does the rest.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message mMessage = new Message();
				mMessage.what = 1;
				handler.sendMessage(mMessage);
			}
		}, 0, 10000);
	}
	
	private void setCameraView(){
		// Created in onResume, so the handler is bound to that thread's looper, and the tasks it
		// starts are created there instead of on the timer thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
				switch (msgId) {
					case 1:
						// A new task is created on each tick, because one task instance is not
						// reused across ticks.
						mGetCameraStatus = new GetCameraStatus(SetupActivity.this);
						mGetCameraStatus.execute();
					break;
				}
			}
		};
	}
	
	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus>{
		public GetCameraStatus(Activity context) {
			super(context, false);
			// If the previous request is still running, this tick's task marks itself cancelled,
			// so slow responses do not pile up requests.
			if(loadCameraStatu == false){
				this.cancel(true);
			}
		}
		@Override
		protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
			// The flag is cleared when the work starts, not when the task is constructed.
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}
		@Override
		protected void doOnSuccess(CameraStatus result) {

		}
		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}	
		@Override
		protected void onFinishHandle() {
			// Sets the flag again so the next timer tick can start a new request.
			loadCameraStatu = true;
			super.onFinishHandle();
		}
	}

	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires on the "CHANGETABBROADCAST" action registered in onResume and passes the
			// request on to the host activity.
			mPhoneMainActivity.changeTab();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back logs out, reopens the scan list with CLEAR_TOP through the host, and finishes both
		// this activity and the host. Home launches the launcher. Both return true, so default key
		// handling is skipped for them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mSmartphoneApplication.logout();
			Intent in = new Intent();
			in.setClass(this, CameraScanListActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mPhoneMainActivity.startActivity(in);
			finish();
			mPhoneMainActivity.finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Overload with a message, used to report the result of a reset; it has a single button that
	 * only closes the dialog.
	 */
	private void defaultSetting(String str){
		
		
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);	
        dialog
        .setTitle(getString(R.string.default_settings))
        .setMessage(str)
        .setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            	
            }
        })
        .create();
        
        dialog.show();
	}
	@Override
	protected void onPause() {
		// Fields are set to null after cancelling so that the next onResume starts with a fresh
		// timer and fresh tasks.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(mGetCameraStatus != null){
			mGetCameraStatus.cancel(true);
			mGetCameraStatus = null;
		}
		if(mRemoteCameraSetupTask != null){
			mRemoteCameraSetupTask.cancel(true);
			mRemoteCameraSetupTask = null;
		}
		// Always true because the field is assigned where it is declared; this unregister pairs
		// with the register in onResume.
		if(ChangeTabReceiver != null){
			unregisterReceiver(ChangeTabReceiver);
		}
		super.onPause();
	}
}
