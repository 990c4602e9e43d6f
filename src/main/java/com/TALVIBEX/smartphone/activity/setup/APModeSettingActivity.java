/*
 * Loads the camera's AP-mode settings (a list of site credential records and a list of Wi-Fi
 * access points) through CameraService, shows the access points in a list, and writes the whole
 * set back as one XML document. Both lists are held as string maps: fillMapsSites uses the
 * fromSite keys and fillMaps uses the from keys. The load callback, the add/edit/remove handlers
 * and onActivityResult all change them, and callSaveAPModeSettingApi serializes them. Row 0 of
 * fillMaps is the default AP, and the chosen AP is kept at row 1. onResume registers the tab
 * receiver, reloads unless returning from a profile editor, and starts a 10-second camera-status
 * poll; onPause stops all of it.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.help.HelpAPModeActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.AP2;
import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.Site;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class APModeSettingActivity extends SmartphoneActivity{
	private CornerListView mListView = null;
	private MyAdapter adapter;
	/**
	 * Access-point rows shown by the adapter. Index 0 is the default AP, which edit and remove
	 * refuse to touch, and a newly chosen AP is moved to index 1.
	 */
	private List<HashMap<String, String>> fillMaps;
	/**
	 * Site credential rows from the last load, sent back unchanged on save. Index 0 is written
	 * with channel fields and the others with FTP fields.
	 */
	private List<HashMap<String, String>> fillMapsSites;
	
	private Camera mCamera;
	private Button new_btn;
	private Button edit_btn;
	private Button remove_btn;
	private Button save_to_camera_btn;
	private TextView active_ap_et;
	
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
	private SmartPhoneAsyncTask<Void, Void, APModeInfo2> mGetAPModeSettingTask;
	APModeInfo2 apModeInfo;
	/**
	 * The code reads these keys by position: 0 is the active flag, 1 the SSID, 2 the password and
	 * 3 the cloud flag.
	 */
	private String[] from;
	private String[] fromSite;
	private int[] to;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell an added
	 * profile from an edited one.
	 */
	private int NEW_AP_PROFILE = 0;
	private int EDIT_AP_PROFILE = 1;
	private PhoneMainActivity mPhoneMainActivity;
	private BaseResponse mBaseResponse;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mSaveAPModeSettingTask;
	
	/**
	 * Set before opening a profile editor so the next onResume skips the reload and keeps the row
	 * that onActivityResult has just inserted.
	 */
	private boolean bGetList = false;
	/**
	 * Save does nothing until this is true. Any list tap, add, edit or remove sets it, and a
	 * successful save clears it.
	 */
	private boolean bAnyModified = false;
	/**
	 * True while a save request runs, so a second tap on save cannot start an overlapping request.
	 */
	private boolean bSaving = false;
	private Handler handler;
	private CameraStatus mCameraStatus;
	private GetCameraStatus mGetCameraStatus;
	private Timer timer;
	/**
	 * True when no status fetch is in flight. A GetCameraStatus built while it is false cancels
	 * itself, so timer ticks never stack requests.
	 */
	private boolean loadCameraStatu;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSmartphoneApplication = (SmartphoneApplication) this.getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		mPhoneMainActivity = getPhoneMainActivity();

		setUpView();
	}
	
	/**
	 * Forwards the tab-change broadcast to the hosting main activity. It is registered in onResume
	 * and unregistered in onPause.
	 */
	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			mPhoneMainActivity.changeTab();
		}
	};

	
	@Override
	protected void onResume() {
		super.onResume();
		mPhoneMainActivity.setItemTitle(getString(R.string.page_setup_ap_mode_setting));
		mPhoneMainActivity.setHeaderRightBtnText(getString(R.string.help_label));
		
		IntentFilter intentFilter = new IntentFilter("CHANGETABBROADCAST");
		registerReceiver(ChangeTabReceiver, intentFilter);
		mCamera = mSmartphoneApplication.getCamera();
		// A fresh Timer is needed on each resume because onPause cancels the old one, and a
		// cancelled Timer cannot schedule again.
		timer = new Timer();
		loadCameraStatu = true;
		// Android delivers onActivityResult before onResume, so a row added or edited there
		// survives because this reload is skipped once.
		if(!bGetList) {
			getAPModeSetting();
		}
		bGetList = false;
		// The handler must exist before the timer starts, because the first tick fires at once and
		// posts to it.
		setCameraView();
		setTimerTask();
	}
	
	private void setUpView() {
		Locale.getDefault().getLanguage();
		setContentView(R.layout.page_setup_ap_mode_setting);
		
		// The header's right button belongs to the hosting activity, so its listener is replaced
		// here to open the AP-mode help page.
		mPhoneMainActivity.getRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toHelpAPModeActivity();
			}
		});
		
		active_ap_et = (TextView)findViewById(R.id.setup_active_ap);
		new_btn = (Button)findViewById(R.id.setup_new);
		edit_btn = (Button)findViewById(R.id.setup_edit);
		remove_btn = (Button)findViewById(R.id.setup_remove);
		save_to_camera_btn = (Button)findViewById(R.id.setup_save_to_camera);
		
		new_btn.setOnClickListener(clickNewBtnListener);
		edit_btn.setOnClickListener(clickEditBtnListener);
		remove_btn.setOnClickListener(clickRemoveBtnListener);
		save_to_camera_btn.setOnClickListener(clickSaveToCameraBtnListener);
		// Find handle to object
		mListView = (CornerListView)findViewById(R.id.aplist);

		// Set the adapter fields and keys used
		fromSite = new String[] { "active", "username", "password", "access_token", "mac_key", "created_at", "c_name", "ch_id", "ftp_url", "ftp_acc", "ftp_pas" };
		from = new String[] { "active", "ssid", "password", "cloud_active" };
		to = new int[] {R.id.item1, R.id.item2};
		fillMaps = new ArrayList<HashMap<String, String>>();
		fillMapsSites = new ArrayList<HashMap<String, String>>();
		adapter = new MyAdapter(APModeSettingActivity.this, fillMaps, R.layout.grid_item, from, to);
		adapter.SetActiveKeyIndex(0);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemListSelectedListener());
	}
	
	private final View.OnClickListener clickNewBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The check runs before the insert, so a list of exactly 10 rows can still grow to 11.
			if (fillMaps.size() > 10){
				showNGAlert(getString(R.string.num_of_ap_over));
			}
			else {
				bAnyModified = true;
				bGetList = true;
				toNewAPProfileActivity(NEW_AP_PROFILE);
			}
		}
	};
	
	private void showNGAlert(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name))
		.setMessage(msg)
		.setPositiveButton(getResources().getString(R.string.ok_label),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
					}
			})
			.create();
		builder.show();
	}

	private final View.OnClickListener clickEditBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Index 0 (the default AP) and no selection both fall in this branch, so only rows 1
			// and up can be edited.
			if (adapter.getSelected() < 1){
			}
			else {
				bAnyModified = true;
				bGetList = true;
		        HashMap<String, String> item = (HashMap<String, String>)adapter.getItem(adapter.getSelected());
		        toAPProfileSettingActivity(item.get(from[1]), item.get(from[2]), EDIT_AP_PROFILE);
			}
		}
	};

	private final View.OnClickListener clickRemoveBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (adapter.getSelected() < 1){
			}
			else {
				bAnyModified = true;
				// If the removed row was the active one, the new row 1 takes over the active flag.
				// For example, removing A from [default, A(1), B] leaves [default, B(1)]. When
				// only the default row is left, no row is marked.
				if (fillMaps.get(adapter.getSelected()).get(from[0]).equals("1")){
					fillMaps.remove(adapter.getSelected());
					if(fillMaps.size() > 1) fillMaps.get(1).put(from[0], "1");
				}
				else
		        {
					fillMaps.remove(adapter.getSelected());
				}
				adapter.setList(fillMaps);
				adapter.notifyDataSetChanged();
				mListView.setSelection(0);
			}
		}
	};
	
	private final View.OnClickListener clickSaveToCameraBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// An AP other than the default must be checked. The request is sent only when nothing
			// is being saved and something has changed.
			if (adapter.getChecked() < 1){
				showNGAlert(getString(R.string.select_ap_before_save));
			}
			else {
				if(!bSaving) {
					if(bAnyModified) {
						callSaveAPModeSettingApi();
					}
				}
			}
		}
	};

	private void getAPModeSetting() {
		mGetAPModeSettingTask = new SmartPhoneAsyncTask<Void, Void, APModeInfo2>(APModeSettingActivity.this, true) {

			@Override
			protected APModeInfo2 doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				// The result is also kept in apModeInfo, so the activity holds the last loaded
				// settings.
				apModeInfo = mCameraService.getAPModeSetting2();
				return apModeInfo;
			}

			@Override
			protected void doOnSuccess(APModeInfo2 result) {
				if (result == null) {
					return;
				}
				else {
					String rstString = result.toString();
					String activeAP = "";
					Log.i("ModaLog", rstString);

					// Both lists are rebuilt from scratch, so local edits not yet saved are
					// dropped on each reload.
					if (mSmartphoneApplication != null) {
						fillMapsSites.clear();
						List<Site> siteList = result.getSiteList();
						for (int i=0; i< siteList.size(); i++)
						{
							HashMap<String, String> mapSite = new HashMap<String, String>();
							Site st = siteList.get(i);
							mapSite.put(fromSite[0], st.getActive());
							mapSite.put(fromSite[1], st.getUsername());
							mapSite.put(fromSite[2], st.getPassword());
							mapSite.put(fromSite[3], st.getAccessToken());
							mapSite.put(fromSite[4], st.getMacKey());
							mapSite.put(fromSite[5], st.getCreatedAt());
							mapSite.put(fromSite[6], st.getCName());
							mapSite.put(fromSite[7], st.getChID());
							mapSite.put(fromSite[8], st.getFTPUrl());
							mapSite.put(fromSite[9], st.getFTPAcc());
							mapSite.put(fromSite[10], st.getFTPPas());
							fillMapsSites.add(mapSite);
						}
						fillMaps.clear();
						List<AP2> apList = result.getAPList();
						for (int i=0; i< apList.size(); i++)
						{
							HashMap<String, String> map = new HashMap<String, String>();
							AP2 ap = apList.get(i);
							map.put(from[1], ap.getSSID());
							map.put(from[2], ap.getPassword());
							// The row's active flag is filled from the AP's cloud flag, and the
							// cloud_active key itself is left unset.
							map.put(from[0], ap.getCloudActive());
							fillMaps.add(map);
							// Row 0 is skipped, so the label shows the SSID of the last
							// non-default AP whose cloud flag is "1", or stays empty.
							if (i > 0){
								if (ap.getCloudActive().equals("1")){
									activeAP = ap.getSSID();
								}
							}
						}						
						adapter.setList(fillMaps);
						adapter.notifyDataSetChanged();
						// When a row other than the default is checked, it is moved to index 1,
						// and checked and selected follow it there. A checked 0 is simply kept.
						if (adapter.getChecked() ==0 ) {
							adapter.setChecked(0);
							adapter.setSelected(0);
						}
						else if (adapter.getChecked() >0 ){
							HashMap<String, String> map = fillMaps.get(adapter.getChecked());
							fillMaps.remove(adapter.getChecked());
							fillMaps.add(1, map);
							adapter.setList(fillMaps);
							adapter.setChecked(1);
							adapter.setSelected(1);
						}
						adapter.notifyDataSetChanged();
						mListView.setSelection(0);
						active_ap_et.setText(activeAP);
					}
				}
			}
		};
		mGetAPModeSettingTask.execute();
	}

	private void callSaveAPModeSettingApi() {
		mSaveAPModeSettingTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(APModeSettingActivity.this, true, false, getString(R.string.waiting)) {
			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				// Set inside the background work, and cleared both in handleException and at the
				// end of doOnSuccess, so a failed request does not leave save blocked.
				bSaving = true;
				StringBuilder xml = new StringBuilder();
				xml.append("<APSetting>\n");
				// The first site is written in its own element with MAC key, creation time and
				// channel fields. Every later site gets the other element with camera name and FTP
				// fields. Username, password, token and active flag are written for all of them.
				for (int i=0; i< fillMapsSites.size(); i++)
				{
					HashMap<String, String> mapSite = fillMapsSites.get(i);
					
					if (i == 0) {
						xml.append("<Ustream>\n");
					}
					else{
						xml.append("<Sensr>\n");
					}
					xml.append("<USERNAME>" + xmlText(mapSite.get(fromSite[1])) + "</USERNAME>\n");
					xml.append("<PASSWORD>" + xmlText(mapSite.get(fromSite[2])) + "</PASSWORD>\n");
					xml.append("<ACCESS_TOKEN>" + xmlText(mapSite.get(fromSite[3])) + "</ACCESS_TOKEN>\n");
					if (i == 0) {
						xml.append("<MAC_KEY>" + xmlText(mapSite.get(fromSite[4])) + "</MAC_KEY>\n");
						xml.append("<CREATED_AT>" + xmlText(mapSite.get(fromSite[5])) + "</CREATED_AT>\n");
						xml.append("<CHANNEL_NAME>" + xmlText(mapSite.get(fromSite[6])) + "</CHANNEL_NAME>\n");
						xml.append("<CHANNEL_ID>" + xmlText(mapSite.get(fromSite[7])) + "</CHANNEL_ID>\n");
					}
					else {
						xml.append("<CAMERA_NAME>" + xmlText(mapSite.get(fromSite[6])) + "</CAMERA_NAME>\n");
						xml.append("<FTP_URL>" + xmlText(mapSite.get(fromSite[8])) + "</FTP_URL>\n");
						xml.append("<FTP_USERNAME>" + xmlText(mapSite.get(fromSite[9])) + "</FTP_USERNAME>\n");
						xml.append("<FTP_PASSWORD>" + xmlText(mapSite.get(fromSite[10])) + "</FTP_PASSWORD>\n");
					}
					xml.append("<ACTIVE>" + xmlText(mapSite.get(fromSite[0])) + "</ACTIVE>\n");
					if (i == 0) {
						xml.append("</Ustream>\n");
					}
					else {
						xml.append("</Sensr>\n");
					}
				}
				// Row 0 becomes the DefaultAP element and every later row an AP element. One site
				// and three APs give one site element followed by an APList with one DefaultAP and
				// two AP entries.
				xml.append("<APList>\n");
				for (int i=0; i< fillMaps.size(); i++)
				{
					HashMap<String, String> map = fillMaps.get(i);
					if (i == 0) {
						xml.append("<DefaultAP>\n");
					}
					else{
						xml.append("<AP>\n");
					}
					xml.append("<SSID>" + xmlText(map.get(from[1])) + "</SSID>\n");
					xml.append("<PASSWORD>" + xmlText(map.get(from[2])) + "</PASSWORD>\n");
					xml.append("<ACTIVE>" + xmlText(map.get(from[0])) + "</ACTIVE>\n");
					// Both ACTIVE and CloudACTIVE are filled from the same active-flag key.
					xml.append("<CloudACTIVE>" + xmlText(map.get(from[0])) + "</CloudACTIVE>\n");
					if (i == 0) {
						xml.append("</DefaultAP>\n");
					}
					else {
						xml.append("</AP>\n");
					}
					
				}
				xml.append("</APList>\n");
				xml.append("</APSetting>");
				String strXML = xml.toString();
				mBaseResponse = mCameraService.setAPModeSetting2(strXML);
				return mBaseResponse;
			}

			@Override
			protected boolean handleException(Exception ex) {
				bSaving = false;
				return super.handleException(ex);
			}
			@Override
			protected void doOnSuccess(BaseResponse result) {
				// Only an "OK" status clears the modified flag. The list and label are updated
				// only after the user dismisses the confirmation.
				if (result.getResultStatus().equals("OK")) {
					bAnyModified = false;
					ItemUtil.showAlert(APModeSettingActivity.this, getString(R.string.page_setup_change_is_save),
									new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// The label shows the checked AP's SSID, or stays
												// empty when the default row (index 0) is the
												// checked one.
												String activeAP = fillMaps.get(adapter.getChecked()).get(from[1]);
												if (adapter.getChecked() ==0) 
													activeAP = "";										
												
												if (adapter.getChecked() ==0 ) {
													adapter.setChecked(0);
													adapter.setSelected(0);
												}
												else if (adapter.getChecked() >0 ){
													HashMap<String, String> map = fillMaps.get(adapter.getChecked());
													fillMaps.remove(adapter.getChecked());
													fillMaps.add(1, map);
													adapter.setList(fillMaps);
													adapter.setChecked(1);
													adapter.setSelected(1);
												}
												adapter.notifyDataSetChanged();
												mListView.setSelection(0);
												active_ap_et.setText(activeAP);
											}
					});
				} 
				else {
					ItemUtil.showAlert(APModeSettingActivity.this, getString(R.string.page_setup_change_is_not_save),
								new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
								});
				}
				bSaving = false;
			}
		};
		mSaveAPModeSettingTask.execute();
	}
	
	/**
	 * String.valueOf turns a null field into the text "null", and htmlEncode escapes &, <, >, and
	 * the quote characters so that values cannot break the XML.
	 */
	private static String xmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Back and Home are consumed by returning true. Back goes to the setup screen through the
		// main activity, and Home opens the launcher.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toSetUpActivity();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
	private void toSetUpActivity() {
		Intent i = new Intent();
		i.setClass(this, SetupActivity.class);
		mPhoneMainActivity.startAnitivity(i);
	}
	
	private void toHelpAPModeActivity() {
		Intent i = new Intent();
		i.setClass(this, HelpAPModeActivity.class);
		mPhoneMainActivity.startAnitivity(i);
	}
	
	private void toAPProfileSettingActivity(String ssid, String password, int type) {
		Intent i = new Intent();
		i.setClass(this, APProfileSettingActivity.class);
		i.putExtra("SSID", ssid);
		i.putExtra("PASSWORD", password);
		// The type is the request code, so onActivityResult can tell an edit from an add.
		startActivityForResult(i, type);
	}
	
	private void toNewAPProfileActivity(int type) {
		Intent i = new Intent();
		i.setClass(this, NewAPProfileActivity.class);
		startActivityForResult(i, type);
	}
	

	class OnItemListSelectedListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			Log.i("ModaLog", "View id: " + Integer.toString(view.getId()) + ", arg2: " + Integer.toString(position) + ", arg3: " + Long.toString(id));
			if (position == 0) System.out.println("0");
			else System.out.println("1");
			// Any tap marks the list as modified, which lets save go ahead even when no row has
			// changed.
			bAnyModified = true;
		}
	}
	
	/** Get data back from NewAPProfileActivity and APProfileSettingActivity */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code other than NEW_AP_PROFILE is labelled as an edit, but the label is only logged
		// inside the check below.
		String resultLog = requestCode == NEW_AP_PROFILE ? "NEW_AP_PROFILE" : "EDIT_AP_PROFILE";
		if (requestCode == NEW_AP_PROFILE || requestCode == EDIT_AP_PROFILE)
		{
			switch (resultCode) {
				case RESULT_OK:
					resultLog += " OK";
					Log.i("ModaLog", resultLog);
					
					if (data != null) {
						String ssid = data.getStringExtra("SSID");
						String password = data.getStringExtra("PASSWORD");
						Log.i("ModaLog", "ssid: " + ssid);
						
						HashMap<String, String>  map = new HashMap<String, String>();
						// The returned profile always gets the active flag "1", whether it is new
						// or edited.
						map.put(from[0], "1");
						map.put(from[1], ssid);
						map.put(from[2], password);
						if (requestCode == NEW_AP_PROFILE) {
							map.put(from[3], "0");
							// On an empty list the new profile becomes row 0, the default.
							// Otherwise it goes to index 1, so with 3 rows it lands at 1 and the
							// others shift down.
							int newIndex = Math.min(1, fillMaps.size());
							fillMaps.add(newIndex, map);
							adapter.setList(fillMaps);
							adapter.setChecked(newIndex);
							adapter.setSelected(newIndex);
						}
						else {
							// The edited row keeps its old cloud flag, is taken out of its old
							// position and put back at index 1 as the checked row.
							map.put(from[3], fillMaps.get(adapter.getSelected()).get(from[3]));
							fillMaps.remove(adapter.getSelected());
							fillMaps.add(1, map);
							adapter.setList(fillMaps);
							adapter.setChecked(1);
							adapter.setSelected(1);
						}
						adapter.notifyDataSetChanged();
						mListView.setSelection(0);
					}
					break;
				case RESULT_CANCELED:
					resultLog += " CANCELED";
					Log.i("ModaLog", resultLog);
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void setTimerTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// TimerTask runs on the timer's own thread, so it only posts message 1 and lets
				// the handler start the async task on the UI thread.
				handler.sendMessage(message);
			}
		};
		
		// The first tick fires at once, then one every 10 000 ms until onPause cancels the timer.
		timer.schedule(task, 0, 10000);
	}
	
	private void setCameraView() {
		// The no-argument Handler binds to the looper of the thread calling it, which is the UI
		// thread here since onResume calls this method.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
				switch (msgId) {
					case 1:
						mGetCameraStatus = new GetCameraStatus(APModeSettingActivity.this);
						mGetCameraStatus.execute();
						break;
				}
			}
		};
	}
	
	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {
		
		public GetCameraStatus(Activity context) {
			super(context, false);
			// The task cancels itself before execute when the previous fetch has not finished yet.
			if (!loadCameraStatu) {
				this.cancel(true);
			}

		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// Cleared here and set again in onFinishHandle, so only one fetch is in flight at a
			// time.
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

		/**
		 * The fetched status is only stored in mCameraStatus, and no view is updated from it.
		 */
		@Override
		protected void doOnSuccess(CameraStatus result) {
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
		
	}
	
	@Override
	protected void onPause() {
		// Stops the poll, cancels the running tasks and unregisters the receiver, which is always
		// non-null and matches the registration in onResume.
		if (timer != null) {
			timer.cancel();
		}
		if (mGetCameraStatus != null) {
			mGetCameraStatus.cancel(true);
		}
		if (mSaveAPModeSettingTask != null) {
			mSaveAPModeSettingTask.cancel(true);
		}
		if(ChangeTabReceiver != null) {
			unregisterReceiver(ChangeTabReceiver);
		}
		super.onPause();
	}
}
