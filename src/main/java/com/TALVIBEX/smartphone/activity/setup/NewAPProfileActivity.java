/*
 * Lets the user pick a Wi-Fi access point from the list the camera service has scanned, and
 * returns the chosen SSID and password to the calling activity when Back is pressed. onResume
 * loads the scan list into the adapter-backed list view, builds the handler and then starts a
 * 10-second timer. Each timer tick posts message 1, and the handler answers it by launching a
 * GetCameraStatus request. Tapping an open network selects it at once, while a secured network
 * first opens a password dialog. onPause stops the timer and any running status request.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemHeader;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NewAPProfileActivity extends SmartphoneActivity {
	private InputMethodManager imm;
	private SmartPhoneAsyncTask<Void, Void, APList> mGetAPListTask;
	private List<HashMap<String, String>> fillMaps;
	private String[] from;
	private int[] to;
	private MyAdapter2 adapter;
	private Dialog dialog;
	/**
	 * An empty ssid means nothing has been chosen, and onKeyDown then returns RESULT_CANCELED.
	 */
	private String ssid = "";
	private String password = "";
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
	private Timer timer;
	private Handler handler;
	private CameraStatus mCameraStatus;
	/**
	 * Guards against overlapping status polls: doInBackground clears it, onFinishHandle sets it
	 * again, and a task built while it is false cancels itself.
	 */
	private boolean loadCameraStatu;
	private CornerListView2 mListView = null;
	/**
	 * When true, the next onResume skips the scan request once, and onResume then resets it to
	 * false.
	 */
	private boolean bGetList = false;
	APList apList;
	private ItemHeader mItemHeader;
	private BaseResponse mBaseResponse;
	private Camera mCamera;
	private GetCameraStatus mGetCameraStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setUpView();


    }

	@Override
	protected void onResume() {
		super.onResume();
		mItemHeader = (ItemHeader)findViewById(R.id.New_AP_Profile_header);
		mCamera = mSmartphoneApplication.getCamera();
		// A new Timer is needed on every resume, because onPause cancels the old one and a
		// cancelled java.util.Timer throws IllegalStateException if schedule is called on it.
		timer = new Timer();
		loadCameraStatu = true;
		if(!bGetList){
			getSacnnedAPList();
		}
		bGetList = false;
		// Must run before setTimerTask, because the first tick fires with zero delay and uses
		// handler.
		setCameraView();
		setTimerTask();
	}



	private void setUpView(){
		String language = Locale.getDefault().getLanguage();
		setContentView(R.layout.page_new_ap_profile);
		mListView = (CornerListView2)findViewById(R.id.aplist);
		// These keys are the map keys filled in doOnSuccess; from[1] (SSID) and from[3] (cipher)
		// are also read back by the click handlers.
		from = new String[] { "checked", "ssid", "rssi", "cipher", "mode" };
		to = new int[] { R.id.imageChecked, R.id.tvSSID, R.id.imageLock, R.id.imageRSSI0, R.id.imageRSSI1, R.id.imageRSSI2, R.id.imageRSSI3, R.id.imageRSSI4 };
		fillMaps = new ArrayList<HashMap<String, String>>();
		adapter = new MyAdapter2(this, fillMaps, R.layout.grid_item2, from, to);
		// The dialog's window attributes are changed and written back below, so width and vertical
		// offset hold when it is shown.
		adapter.SetActiveKeyIndex(0);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemListSelectedListener());
	}

	private void showPasswordDialog(){
		String language = Locale.getDefault().getLanguage();
		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		String title = getString(R.string.enter_password_tip_label);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Arabic locales get a separate dialog layout; every other language uses the default one.
		if (language.equals("ar")){
			dialog.setContentView(R.layout.item_arab_login_dialog);
		}
		else {
			dialog.setContentView(R.layout.item_login_dialog);
		}
		// 260dp and 20dp are converted to pixels for the current screen density before being
		// applied.
		lp.width = (int)DataUtil.dip2px(this,260);
		lp.y = (int)DataUtil.dip2px(this,20);
		dialogWindow.setAttributes(lp);
		dialog.show();
		TextView mtitle = (TextView)dialog.findViewById(R.id.item_login_dialog_title);
		mtitle.setText(title);
		final Button cancel_btn = (Button)dialog.findViewById(R.id.item_login_dialog_cancel);
		final Button ok_btn = (Button)dialog.findViewById(R.id.item_login_dialog_ok);
		final EditText password_input_et = (EditText)dialog.findViewById(R.id.item_login_dialog_password_input);
		cancel_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(password_input_et.getWindowToken(),0);
				dialog.dismiss();
				// Clearing the checked row and both strings undoes the tap, so a later Back
				// returns RESULT_CANCELED.
				adapter.setChecked(-1);
				adapter.notifyDataSetChanged();
				ssid = "";
				password = "";
			}
		});
		ok_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String pw = password_input_et.getText().toString().trim();
				imm.hideSoftInputFromWindow(password_input_et.getWindowToken(),0);
				dialog.dismiss();
				// The SSID is read from the row the adapter marks as checked, which the item click
				// set just before the dialog opened.
				ssid = (String)fillMaps.get(adapter.getChecked()).get(from[1]);
				password = pw;
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {            //监听返回键

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming Back means the dialog can only be closed with its two buttons, which
				// keeps ssid and password consistent with the checked row.
				if (keyCode==KeyEvent.KEYCODE_BACK) {
					return true; //防止返回上一个页面

				}
				return false;
			}
		});
	}

	private void showNGAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name))
				.setMessage(msg)
				.setPositiveButton(
						getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								dialog.dismiss();
							}
						}).create();
		builder.show();

	}
	private void getSacnnedAPList() {
		mGetAPListTask = new SmartPhoneAsyncTask<Void, Void, APList>(this, true) {

			@Override
			protected APList doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				apList = mCameraService.getScannedAPList();
				return apList;
			}

			@Override
			protected void doOnSuccess(APList result) {
				// A null result leaves the current list unchanged.
				if (result != null) {
					String str = result.toString();
					Log.i("ModaLog", str);
					if (mSmartphoneApplication != null) {
						// The list is rebuilt from scratch on each scan, and every row starts
						// unchecked ("0") with its SSID, signal, cipher and mode strings.
						fillMaps.clear();
						List<AP3> apList = result.getAPList();
						for (int i = 0; i < apList.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							AP3 ap = apList.get(i);
							map.put(from[0], "0");
							map.put(from[1], ap.getSSID());
							map.put(from[2], ap.getRSSI());
							map.put(from[3], ap.getCipher());
							map.put(from[4], ap.getMode());
							fillMaps.add(map);
						}
						adapter.setList(fillMaps);
						adapter.notifyDataSetChanged();
						mListView.setSelection(0);//1.跳到第一个位置
					}
				}
			}

		};
		mGetAPListTask.execute();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, picking "Lab" with password "abc" returns RESULT_OK with extras
			// SSID="Lab" and PASSWORD="abc".
			if (ssid.equals("")){
				this.setResult(RESULT_CANCELED);
			}
			else {
				Intent it = new Intent();
				it.putExtra("SSID",ssid);
				it.putExtra("PASSWORD",password);
				this.setResult(RESULT_OK,it);
			}

			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home is handled by starting the launcher directly, and true is returned so the key
			// goes no further.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}


	class OnItemListSelectedListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Log.i("ModaLog", "View id: " + Integer.toString(view.getId())
					+ ", position: " + Integer.toString(position) + ", id: "
					+ Long.toString(id));

			adapter.setChecked(position);
			adapter.notifyDataSetChanged();

			// A cipher of "NONE" in any case counts as an open network, so it is selected at once
			// with an empty password. Any other cipher waits for the dialog's OK before ssid is
			// set.
			if (((String)fillMaps.get(position).get(from[3])).equalsIgnoreCase("NONE")){
				ssid = (String)fillMaps.get(adapter.getChecked()).get(from[1]);
				password = "";

			}

			else {
				showPasswordDialog();
			}
		}
	}

	private void setTimerTask() {
		// Runs immediately and then every 10000 ms on the timer thread. It only posts a message,
		// so the task is created and started on the handler's thread.
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 0, 10000);
	}




	private void setCameraView() {
		// A no-argument Handler binds to the thread running onResume, which is the main thread
		// here; message 1 starts one status request.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
				switch (msgId) {
					case 1:
						mGetCameraStatus = new GetCameraStatus(NewAPProfileActivity.this);
						mGetCameraStatus.execute();
						break;
					default:
						break;
				}
			}
		};
	}






	@Override
	protected void onPause() {
		if(timer!=null){
			// Cancelling before super.onPause stops new ticks, and cancel(true) asks the running
			// status request to interrupt.
			timer.cancel();
		}
		if(mGetCameraStatus!=null){
			mGetCameraStatus.cancel(true);
		}

		super.onPause();
	}
	protected class GetCameraStatus extends
			SmartPhoneAsyncTask<java.lang.Void, Void, CameraStatus> {
		public GetCameraStatus(Activity context) {
			super(context, false);
			// If a previous request has not yet finished, this one cancels itself right away, so
			// at most one poll runs at a time.
			if(loadCameraStatu==false){
				this.cancel(true);
			}

		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu = false;
			// The status is only stored in mCameraStatus; doOnSuccess does nothing with it.
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {

		}

		@Override
		protected void onFinishHandle() {
			// Setting the flag again here, after success or failure, lets the next timer tick
			// start a new request.
			loadCameraStatu = true;
			super.onFinishHandle();
		}



	}


}
