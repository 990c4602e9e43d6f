/*
 * Lets the user choose which Wi-Fi access point the camera uses in cloud mode, using one list
 * built from the camera's scan results and its saved AP profiles. Each onResume starts a
 * background task that fetches both lists, and SortCloudAPList merges them into mCloudAPList,
 * which CloudAPAdapter renders. Tapping a row opens a dialog whose buttons call handleOkBtn,
 * handleOtherOkBtn or handleForgetBtn, and these reorder that same list in place. The list keeps
 * the active AP at index 0, then scanned-and-saved, scanned and saved-only entries, with an Other
 * entry last. A Timer created in onResume and cancelled in onPause polls camera status every
 * second through a Handler. Leaving by the back key or back button returns the index-0 AP to the
 * caller as the activity result.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.Adapter.CloudAPAdapter;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.AP2;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.CloudAP;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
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

public class CloudAPListActivity extends SmartphoneActivity{

	private ListView mCloudAPListView;
	/**
	 * This field and the next are bound only while the add-network dialog is open.
	 * showDialogButton sets both to null before it picks a layout, so a null value means the
	 * current dialog has no such fields.
	 */
	private EditText add_network_ssid;
	private EditText add_network_password;
	
	private MyAdapter2 adapter;
	private CloudAPAdapter mCloudAPAdapter;
	private String[] from_cloudinfo;
	private int[] to;
	/**
	 * Map keys for each scanned-AP row built by getSacnnedAPList. The code reads them by position
	 * (0 is checked, 1 is ssid, and so on), so reordering this array changes which value lands
	 * under which key.
	 */
	private String[] from_scanlist;
	private List<HashMap<String, String>> fillMaps_scanlist;
	private List<HashMap<String, String>> fillMaps_cloudmodeinfo;
	/**
	 * Slot array allocated with default_total entries when the fetch succeeds. The merge_condition
	 * methods and Sort_CloudAP_list write into it by index. SortCloudAPList builds its entries in
	 * local variables and does not use it.
	 */
	CloudAP cloudAP[];
	CloudAP cloudAP_condition3_temp[];
	/**
	 * The list the adapter renders. Every reordering method edits it in place, and the callers
	 * then hand it back to the adapter and notify it. When an AP is active it sits at index 0, and
	 * back2SetupAllWithResult depends on that.
	 */
	private List<CloudAP> mCloudAPList;
	/**
	 * Staging list. The sort methods first collect scanned and saved entries here, then copy them
	 * into mCloudAPList in display order.
	 */
	private List<CloudAP> mCloudAPList_temp;
	/**
	 * AP passed in through the launching intent's extras. When it is non-null, SortCloudAPList
	 * ignores the saved profiles' own active flags and marks this SSID active instead. If no
	 * scanned or saved AP has that SSID, it adds the AP as an out-of-range entry.
	 */
	CloudAP cloudAPtemp;
	/**
	 * Number of staged entries the grouping loops walk. The fetch task first sets it to the
	 * scanned count plus the saved count, and the sort methods then overwrite it with the size of
	 * the staged list.
	 */
	private int Aptotalnum = 0;
	private int cloudAptotalnum = 0;
	private int condition1_apnum;
	private int condition2_apnum;
	private int condition3_apnum;
	private int condition4_apnum;
	/**
	 * Write cursor into cloudAP, shared by the merge_condition methods. merge_condition5 sets it
	 * back to 0 after appending its two entries, so the next pass starts again from slot 0.
	 */
	private int count = 0;
	private int count_temp = 0;
	
	/**
	 * Comparison counters for merge_condition3 and merge_condition4. Each counts saved or scanned
	 * entries checked without an SSID match, and is reset to 0 when a match is found or an entry
	 * is added.
	 */
	private int count_condition3 = 0;
	private int count_condition4 = 0;
	/**
	 * Holds integer RSSI values. getSacnnedAPList writes one per scanned AP at the same index, so
	 * the array needs at least that many slots, and sort_rssi_condition3 sorts a prefix of it in
	 * descending order.
	 */
	private int[] rssi_arraylist;
	List<AP3> ap3_scanList;
	List<AP3> ap3_scanListSorted;
	List<AP2> ap2_saveList;
	APList apscanList;
	APModeInfo2 apModeInfo;
	private String back2setup_ssid;
	private String back2setup_password;
	private String back2setup_cipher;
	/**
	 * Set to "1" by Sort_CloudAP_list, together with the other back2setup fields, when it finds an
	 * active saved AP.
	 */
	private String back2setup_cloudactive = "0";
	
	/**
	 * Capacity of the cloudAP array, so any slot index the merge or sort methods use must stay
	 * below 100.
	 */
	private int default_total = 100;
	private SmartphoneApplication mSmartphoneApplication;
	private Camera mCamera;
	private List<Camera> mCameraList;
	
	private GetCameraStatus mGetCameraStatus;
	private GetCameraStatus4in1 mGetCameraStatus4in1;
	
	private CameraStatus mCameraStatus;
	private CameraService mCameraService;
	private Timer timer;
	private Handler handler;
	/**
	 * Counts connection failures tolerated by GetCameraStatus4in1. Only that task's
	 * handleException increments it and nothing in this class resets it, so the three tolerated
	 * failures are counted over the activity's whole lifetime.
	 */
	private int cntGetCameraStatusFail = 0;
	/**
	 * Poll guards: true means no status poll of that kind is running. A task built while its flag
	 * is false cancels itself in its constructor, so the one-second ticks never overlap.
	 */
	private boolean loadCameraStatu;
	private boolean loadCameraStatu4in1;
	private Button back_btn;
	private LinearLayout back_ll;
	private int list_position;
	private CloudAP mCloudAP;
	private Dialog dialog;
	private SmartPhoneAsyncTask<Void, Void, APList> mGetAPListTask;
	private SmartPhoneAsyncTask<Void, Void, APModeInfo2> mGetAPModeSettingTask;
	private SmartPhoneAsyncTask<Void, Void, APModeInfo2> mGetCloudModeSettingTask;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mSaveAPModeSettingTask;
	private BaseResponse mBaseResponse;
    /**
     * Request codes checked by onActivityResult; results with any other code are passed over.
     */
    private int NEW_AP_PROFILE = 0;
    private int EDIT_AP_PROFILE = 1;
    private boolean bGetList = false;
    private boolean bAnyModified = false;
    private boolean bSaving = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // setUpView builds the adapter with the application object, so these two fields must be
        // assigned before it runs.
        mSmartphoneApplication = (SmartphoneApplication)getApplication();
        mCameraService = mSmartphoneApplication.getCameraService();
		setUpView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        mCamera = mSmartphoneApplication.getCamera();
        mCameraList = mCameraService.getCameraList(false);
        // A cancelled Timer cannot schedule again, and onPause cancels it, so each resume creates
        // a new one.
        timer = new Timer();
		loadCameraStatu = true;
		loadCameraStatu4in1 = true;
		// Starting each resume with both guards true lets the first tick's task run even if a task
		// cancelled in onPause never reached onFinishHandle.
		bGetList = false;
		
		Bundle params = getIntent().getExtras();
		if (params != null) {
			cloudAPtemp = new CloudAP();
			cloudAPtemp.setSSID(params.getString("SSID"));
			cloudAPtemp.setPassword(params.getString("PASSWORD"));
			cloudAPtemp.setCipher(params.getString("CIPHER"));
			// Any CloudACTIVE value other than "1" gives NONACTIVE. The key must be present
			// whenever extras exist, because equals is called on the value it returns.
			cloudAPtemp.setActiveState(params.getString("CloudACTIVE").equals("1")?Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE:Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
			Log.i("ModaLog", "CloudAPList onResume, cloudAPtemp:" + cloudAPtemp);
		}
		// Starts the combined scan and saved-profile fetch. The list is filled later, on the UI
		// thread, when that task succeeds.
		getApScanListNCloudModeSetting();
		// setCameraView creates the Handler the timer tasks post to. It has to run before
		// setTimerTask because the first tick fires with no delay.
		setCameraView();
		// With at least one camera in the list, message 5 drives the multi-camera poll; otherwise
		// message 1 drives the single-camera poll.
		if (mCameraList != null && mCameraList.size() > 0) {
			setTimerTask(5);
		} else {
			setTimerTask(1);
		}
	}
	
    private void setUpView() {
        String locale = Locale.getDefault().getLanguage();
        setContentView(R.layout.page_setup_cloud_ap_list);
        back_ll = (LinearLayout) findViewById(R.id.LL_Back);
		back_btn = (Button) findViewById(R.id.btnBack);
		back_ll.setOnClickListener(clickBackBtnListener);
		
		mCloudAPListView = (ListView)findViewById(R.id.CloudAPList_ListView);
        // A cache color hint of 0 is transparent, so the list keeps its own background while
        // scrolling.
        mCloudAPListView.setCacheColorHint(0);
        from_cloudinfo = new String[] { "ssid", "password", "cloud_active" };
        to = new int[] { R.id.item1,R.id.item2};
        
        from_scanlist = new String[] {"checked", "ssid", "rssi", "cipher", "mode"};
        fillMaps_scanlist = new ArrayList<HashMap<String, String>>();
        fillMaps_cloudmodeinfo = new ArrayList<HashMap<String, String>>();
        mCloudAPList = new ArrayList<CloudAP>();
        mCloudAPList_temp = new ArrayList<CloudAP>();

        // The adapter receives the same list object that the sort and button handlers change, so
        // each change only needs setCloudAPList and notifyDataSetChanged.
        mCloudAPAdapter = new CloudAPAdapter(mSmartphoneApplication, this, mCloudAPList);
        mCloudAPListView.setAdapter(mCloudAPAdapter);
        mCloudAPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDialogButton(position);
            }
        });
    }
	
	private final View.OnClickListener clickBackBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The on-screen back control takes the same path as the hardware back key and returns
			// the current active AP to the caller.
			back2SetupAllWithResult();
        }
    };
    
    /**
     * Shows a one-button alert that cannot be cancelled by touching outside; its OK button only
     * closes it.
     */
    private void showNGAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setPositiveButton(
                        getResources().getString(R.string.ok_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create();
        builder.show();
    }    
    /**
     * Fetches the AP-mode setting in the background, stores it in apModeInfo and, on success, only
     * logs it.
     */
    private void getAPModeSetting() {
        mGetAPModeSettingTask = new SmartPhoneAsyncTask<Void, Void, APModeInfo2>(this, true) {
            @Override
            protected APModeInfo2 doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {
            	apModeInfo = mCameraService.getAPModeSetting2();
                return apModeInfo;
            }

            @Override
            protected void doOnSuccess(APModeInfo2 result) {
                if (result != null) {
                	String str = result.toString();
                    Log.i("ModaLog", str);
                }
            }
        };
        mGetAPModeSettingTask.execute();
    }
    
    /**
     * The background step returns whatever mBaseResponse holds at that moment, so the field has to
     * carry a response before this runs, because doOnSuccess reads its status. An "OK" status
     * clears bAnyModified and shows the saved message; any other status shows the not-saved
     * message.
     */
    private void callSaveAPModeSettingApi() {
    	mSaveAPModeSettingTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse> (
    		this, true, false, getString(R.string.waiting)) {
    		
    		@Override
    		protected BaseResponse doInBackground (Void param) 
    				throws ConnectionException, ResponseException, InvalidNetworkException {
    			return mBaseResponse;
    		}
    		
    		@Override
    		protected void doOnSuccess(BaseResponse result) {
    			if (result.getResultStatus().equals("OK")) {
    				bAnyModified = false;
    				ItemUtil.showAlert(CloudAPListActivity.this, getString(R.string.page_setup_change_is_save), 
    						new DialogInterface.OnClickListener() {
    						
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				});
    			} else {
    				ItemUtil.showAlert(CloudAPListActivity.this, getString(R.string.page_setup_change_is_not_save), 
    						new DialogInterface.OnClickListener() {
    						
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				});
    			}
    			// bSaving is cleared on success here and on failure in handleException, so it
    			// returns to false on both paths.
    			bSaving = false;
    		}
    		
    		@Override
    		protected boolean handleException(Exception ex) {
    			bSaving = false;				
    			return super.handleException(ex);
    		}
    	};
    	
    	mSaveAPModeSettingTask.execute();
    }

	/**
	 * Returns RESULT_OK with SSID, PASSWORD, CIPHER and CloudACTIVE "1" only when index 0 holds an
	 * active AP. If index 0 is inactive, only CloudACTIVE "0" is sent with RESULT_CANCELED, and an
	 * empty list gives RESULT_CANCELED with no extras. The activity finishes in every case.
	 */
	private void back2SetupAllWithResult() {
    	Intent it = new Intent();
    	if (mCloudAPList != null && mCloudAPList.size() > 0) {
    		CloudAP ap = mCloudAPList.get(0);
    		if (ap.getActiveState().equals(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE)) {
        		it.putExtra("SSID", ap.getSSID());
        		it.putExtra("PASSWORD", ap.getPassword());
        		it.putExtra("CIPHER", ap.getCipher());
        		it.putExtra("CloudACTIVE", ap.getActiveState().equals(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE)? "1":"0");
    			setResult(RESULT_OK, it);
    		} else {
    			it.putExtra("CloudACTIVE", ap.getActiveState().equals(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE)? "1":"0");
    			setResult(RESULT_CANCELED, it);
    		}
    	} else {
    		setResult(RESULT_CANCELED, it);
    	}
        finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true reports the key as handled. Back and Home are consumed here; every other
		// key goes to the superclass.
		boolean bTemp = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back2SetupAllWithResult();
		}else if(keyCode == KeyEvent.KEYCODE_HOME){
			// Home starts the launcher in a new task instead of closing this screen.
			Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
		} else {
			bTemp = super.onKeyDown(keyCode, event);
		}
		return bTemp;
	}
	
	/**
	 * Opens SetupActivity as a normal start, without asking for a result.
	 */
	private void toSetUpActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SetupActivity.class);
        startActivity(intent);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two profile request codes are logged; other results go straight past without
		// reaching the superclass call.
		if (requestCode != NEW_AP_PROFILE && requestCode != EDIT_AP_PROFILE)
			return;
		switch (resultCode) {
			case RESULT_OK:
				Log.i("ModaLog", ((requestCode == NEW_AP_PROFILE)?"NEW_AP_PROFILE":"EDIT_AP_PROFILE") + " OK");
				if (data != null) {
					String ssid = data.getStringExtra("SSID");
					Log.i("ModaLog", "ssid: " + ssid);
				}
				break;
			case RESULT_CANCELED:
				Log.i("ModaLog", ((requestCode == NEW_AP_PROFILE)?"NEW_AP_PROFILE":"EDIT_AP_PROFILE") + " CANCELED");
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Each accepted sid schedules a task with no first delay and a 1000 ms period on the Timer
	 * thread. The task only posts a message carrying sid, so the status task itself is created on
	 * the Handler's thread. An sid other than 1 or 5 schedules nothing.
	 */
	private void setTimerTask(int sid) {
		if (sid==1) {
			timer.schedule(new TimerTask() {                       
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}, 0, 1000);
		} else if (sid==5) {
			timer.schedule(new TimerTask() {                       
				@Override
				public void run() {
					Message message = new Message();
					message.what = 5;
					handler.sendMessage(message);
				}
			}, 0, 1000);
		}
	}
	
	private void setCameraView() {
		// Created during onResume on the main thread, so messages from the Timer thread are
		// handled on the UI thread where the async tasks are started.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
						// A new task is built on every tick. Its constructor cancels it at once if
						// the previous poll has not finished.
						mGetCameraStatus = new GetCameraStatus(CloudAPListActivity.this);
						mGetCameraStatus.execute();

					break;
				case 5:
					mGetCameraStatus4in1 = new GetCameraStatus4in1(CloudAPListActivity.this);
					mGetCameraStatus4in1.execute();
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onPause() {
		// The timer is stopped first so that no further ticks start tasks while the running ones
		// are being cancelled.
		if (timer != null) {
			timer.cancel();
		}
		if (mGetCameraStatus != null) {
			mGetCameraStatus.cancel(true);
		}
		if (mGetCameraStatus4in1 != null) {
			mGetCameraStatus4in1.cancel(true);
			// Only the multi-camera task reference is cleared. The other tasks keep their last
			// instance, which a later onPause cancels again.
			mGetCameraStatus4in1 = null;
		}
		if (mSaveAPModeSettingTask != null) {
			mSaveAPModeSettingTask.cancel(true);
		}
		super.onPause();
	}
	
	/**
	 * Single-camera status poll. The loadCameraStatu guard makes sure at most one poll runs at a
	 * time.
	 */
	protected class GetCameraStatus extends
			SmartPhoneAsyncTask<Void, Void, CameraStatus> {
		public GetCameraStatus(Activity context) {
			super(context, false);
			if (!loadCameraStatu) {
				cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// The guard is cleared when work starts, so tasks created by later ticks cancel
			// themselves until onFinishHandle sets it back to true.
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
			loadCameraStatu = true;
			super.onFinishHandle();
		}
	}
	
	/**
	 * Polls the status of every camera in mCameraList. It uses the same guard scheme as
	 * GetCameraStatus and allows a few connection failures before falling back to the superclass
	 * handling.
	 */
	protected class GetCameraStatus4in1 extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {
		
		public GetCameraStatus4in1(Activity context) {
			super(context, false);
			Log.i("ModaLog", "CameraStatus4in1 constructor, loadCameraStatu4in1:" + (loadCameraStatu4in1?" True":" False"));
			if (!loadCameraStatu4in1) {
				cancel(true);
			}
		}
		
		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu4in1 = false;
                // Cameras are queried one after another by index, using the application's
                // per-camera IP and session key. This expects the application to hold an entry for
                // every index of mCameraList. Only the last camera's status is returned, because
                // mCameraStatus is overwritten on each pass.
                for (int i=0; i<mCameraList.size();i++){
                	
                 	String ip_4in1 = mSmartphoneApplication.getCamera4in1(i).getIp(); 
                 	String session = mSmartphoneApplication.getSessionKey4in1(i);

                	mCameraStatus = mCameraService.getCameraStatus4in1(ip_4in1, session, false);

                }
			return mCameraStatus;
		}
		
		@Override
		protected void getErrorCode(String errorCode) {
			Log.i("ModaLog", "CameraStatus4in1.getErrorCode");
			super.getErrorCode(errorCode);
		}
		
		@Override
		protected void doOnSuccess(CameraStatus result) {
				// Resets the guard on success as well, in addition to onFinishHandle.
				loadCameraStatu4in1 = true;
		}
		
		@Override
		protected boolean handleException(Exception ex) {
			Log.i("ModaLog", "CameraStatus4in1.handleException, ex: " + ex);
			
			if (ex instanceof ConnectionException) {
				ConnectionException ce = (ConnectionException) ex;
				Log.i("ModaLog", "CameraStatus4in1.handleException, ce status code: " + ce.getStatusCode());
				// For the first three connection failures (counter 0, 1, 2) the guard is reset and
				// false is returned without calling the superclass handler. The fourth and later
				// failures go to super.handleException.
				if (cntGetCameraStatusFail < 3) {
					loadCameraStatu4in1 = true;
					++cntGetCameraStatusFail;
					return false;
				}
			} else {
				Log.i("ModaLog", "CameraStatus4in1.handleException, else");
			}
			return super.handleException(ex);
		}
		
		@Override
		protected void onFinishHandle() {
			Log.i("ModaLog", "CameraStatus4in1.onFinishHandle");
			loadCameraStatu4in1 = true;
			super.onFinishHandle();
		}
	}
    
    private void getSacnnedAPList() {
        // Fetches only the scan list and rebuilds fillMaps_scanlist from it, one map per AP with
        // "checked" starting at "0".
        mGetAPListTask = new SmartPhoneAsyncTask<Void, Void, APList>(this, true) {
            @Override
            protected APList doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {
            	apscanList = mCameraService.getScannedAPList();
                return apscanList;
            }

            @Override
            protected void doOnSuccess(APList result) {
                if (result != null) {
                	String str = result.toString();
                    Log.i("ModaLog", str);
                	if (mSmartphoneApplication != null) {
                		fillMaps_scanlist.clear();
                        ap3_scanList = result.getAPList();
                        int list_len_scan = ap3_scanList.size();
                		for (int i = 0; i < list_len_scan; i++){
                			HashMap<String,  String> map = new HashMap<String, String>();
                			AP3 ap = ap3_scanList.get(i);
                			map.put(from_scanlist[0], "0");
                			map.put(from_scanlist[1], ap.getSSID());
                			map.put(from_scanlist[2], ap.getRSSI());
                			map.put(from_scanlist[3], ap.getCipher());
                			map.put(from_scanlist[4], ap.getMode());
                			// RSSI arrives as text and is parsed here, so a non-numeric value
                			// throws NumberFormatException.
                			rssi_arraylist[i] = Integer.parseInt(ap.getRSSI());
                			fillMaps_scanlist.add(map);
                		}
                	}
                }
            }
        };
        mGetAPListTask.execute();
    }
    
    /**
     * Bubble-sorts the first sortnum entries of rssi_arraylist from strongest to weakest. For
     * example, [-70, -40, -55] with sortnum 3 becomes [-40, -55, -70]. Entries past sortnum are
     * left untouched, and a sortnum of 0 or 1 changes nothing.
     */
    private void sort_rssi_condition3(int sortnum){
		
		int temp;
		int len = sortnum;
		
		for (int i = 0; i < len - 1; i++) {
	        for (int j = 0; j < len - i - 1; j++) {
	            if (rssi_arraylist[j + 1] > rssi_arraylist[j]) {
	                temp = rssi_arraylist[j + 1];
	                rssi_arraylist[j + 1] = rssi_arraylist[j];
	                rssi_arraylist[j] = temp;
	            }
	        }
	    }
	}
    
    
    /**
     * Fetches the scan list and the saved AP profiles in one background task and builds the
     * display list from both when it succeeds.
     */
    private void getApScanListNCloudModeSetting() {
        mGetCloudModeSettingTask = new SmartPhoneAsyncTask<Void, Void, APModeInfo2>(this, true) {
            @Override
            protected APModeInfo2 doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {
            	// The two calls run in sequence. If either throws, doOnSuccess is skipped and
            	// handleException runs instead.
            	apscanList = mCameraService.getScannedAPList();
            	apModeInfo = mCameraService.getAPModeSetting2();
                return apModeInfo;
            }

            @Override
            protected boolean handleException(Exception ex) {
            	if (ex instanceof ResponseException) {
            		ResponseException responseException = (ResponseException) ex;
            		// Error code "-10" shows the camera_recording message. Confirming it closes
            		// this screen with RESULT_CANCELED, and returning false here skips the
            		// superclass handling for this case.
            		if (responseException.getErrorResponse().getErrorCode().equals("-10")) {
            			ItemUtil.showAlert(CloudAPListActivity.this, getString(R.string.camera_recording), 
            				new DialogInterface.OnClickListener() {
            					
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						setResult(RESULT_CANCELED, null);
        							finish();
            					}
            				});
            			return false;
            		}
            		else justOnlyShowOtherAp();
            	}
            	else justOnlyShowOtherAp();
            	
                return super.handleException(ex);
            }
            
            @Override
            protected void onFinishHandle() {
            	super.onFinishHandle();
            }
            
            @Override
            protected void doOnSuccess(APModeInfo2 result) {
                if (result != null) {
                	// apscanList is the field set in doInBackground, so it is read here from the
                	// same successful run.
                	String str_scan_ap = apscanList.toString();
                	String str_cloudmode = result.toString();
                    Log.i("ModaLog", str_scan_ap);
                    Log.i("ModaLog", str_cloudmode);
                	if (mSmartphoneApplication != null) {
                        ap3_scanList = apscanList.getAPList();
                        ap3_scanListSorted = new ArrayList<AP3>();
                        ap3_scanListSorted.clear();
                		fillMaps_scanlist.clear();
                		fillMaps_cloudmodeinfo.clear();
                        ap2_saveList = result.getAPList();
                        // Provisional total. SortCloudAPList replaces it with the real size of the
                        // staged list.
                        Aptotalnum = ap3_scanList.size() + ap2_saveList.size();	
                        // A fresh slot array is made on every successful fetch, so slots filled by
                        // earlier passes are not carried over.
                        cloudAP = new CloudAP[default_total];
                        SortCloudAPList();
                	}
                }
            }
        };
        mGetCloudModeSettingTask.execute();
    }
    
    /**
     * Appends every sorted scanned AP as a SCANNED normal entry, writing each into the next
     * cloudAP slot starting at count.
     */
    void merge_condition_nosavelist(){
    	for (int i=0;i<ap3_scanListSorted.size();i++){
    		{	
    			cloudAP[count] = new CloudAP();
				cloudAP[count].setSSID(ap3_scanListSorted.get(i).getSSID());
				cloudAP[count].setMac("XXXXXXXX");
				cloudAP[count].setAuth("OPEN");
				cloudAP[count].setCipher(ap3_scanListSorted.get(i).getCipher());
				cloudAP[count].setRssi(Integer.parseInt(ap3_scanListSorted.get(i).getRSSI()));
				cloudAP[count].setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
    			cloudAP[count].setState(Constants.CLOUD_AP_STATE.SCANNED);
    			mCloudAPList.add(cloudAP[count]);
    		}
    		// count is advanced between entries but not after the last one, so it ends on the last
    		// filled slot. Three entries starting at 0 fill slots 0, 1 and 2 and leave count at 2.
    		if (i==ap3_scanListSorted.size()-1){
    			break;
    		}
    		count++;
    	}
    }
    
    /**
     * Walks the RSSI-sorted scan list and maps each entry back to raw scan entries by equal RSSI
     * text. It adds those whose SSID is also saved, advancing count after each. Two scan entries
     * with the same RSSI text both match the same sorted entry.
     */
    void merge_condition2(){
    	for (int i=0;i<ap3_scanListSorted.size();i++){
    		for (int j=0; j<ap3_scanList.size();j++){
    			for (int k=0; k<ap2_saveList.size();k++){
    				// The inner break only stops the search through saved entries, so one raw scan
    				// entry is added at most once for each sorted entry it matches.
    				if (ap3_scanListSorted.get(i).getRSSI().equals(ap3_scanList.get(j).getRSSI()) && ap3_scanList.get(j).getSSID().equals(ap2_saveList.get(k).getSSID()) ){	
    					cloudAP[count] = new CloudAP();
        				cloudAP[count].setSSID(ap3_scanList.get(j).getSSID());
        				cloudAP[count].setMac("XXXXXXXX");
        				cloudAP[count].setAuth("OPEN");
        				cloudAP[count].setCipher(ap3_scanList.get(j).getCipher());
        				cloudAP[count].setRssi(Integer.parseInt(ap3_scanList.get(j).getRSSI()));
        				cloudAP[count].setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
    					cloudAP[count].setState(Constants.CLOUD_AP_STATE.SCANNED);
    					mCloudAPList.add(cloudAP[count]);
                		count++;
    					break;
    				}
    				
    			}
    		}
    	}
    }
    
    /**
     * Adds scanned APs, visited in sorted-RSSI order, whose SSID is not in the saved list. Such an
     * AP is detected when count_condition3 reaches the saved-list size without a match, and it is
     * added with cipher NONE. With an empty saved list the inner loop never runs, so nothing is
     * added.
     */
    void merge_condition3(){
    	for (int i=0;i<ap3_scanListSorted.size();i++){
    		for (int j=0; j<ap3_scanList.size();j++){
    			if(ap3_scanListSorted.get(i).getRSSI().equals(ap3_scanList.get(j).getRSSI())){
    				for (int k=0;k<ap2_saveList.size();k++){
    					count_condition3++;
    					
    					if(ap3_scanList.get(j).getSSID().equals(ap2_saveList.get(k).getSSID())){
    						count_condition3 = 0;
    						break;
    					}
    					else if (count_condition3 == ap2_saveList.size()){
    						// count is advanced before writing, so the entry lands in the slot
    						// after the last one filled.
    						count++;
    						cloudAP[count] = new CloudAP();
    						cloudAP[count].setSSID(ap3_scanList.get(j).getSSID());
            				cloudAP[count].setMac("XXXXXXXX");
            				cloudAP[count].setAuth("OPEN");
            				cloudAP[count].setCipher("NONE");
            				cloudAP[count].setRssi(Integer.parseInt(ap3_scanList.get(j).getRSSI()));
            				cloudAP[count].setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
        					cloudAP[count].setState(Constants.CLOUD_AP_STATE.SCANNED);
        					mCloudAPList.add(cloudAP[count]);
        					count_condition3 = 0;
    					}
    					
    				}
    			}
    		}
    	}
    	
    }
    
    /**
     * For each saved profile, counts scan entries compared without a match. When the count equals
     * the scan-list size, the SSID was not scanned and is appended as NOT_IN_RANGE.
     */
    void merge_condition4(){
    	for (int i=0;i<ap2_saveList.size();i++){
    		for (int j=0; j<ap3_scanList.size();j++){
    			count_condition4++;
    				if (ap3_scanList.get(j).getSSID().equals(ap2_saveList.get(i).getSSID())){	
    					count_condition4 = 0;
    					break;
    				}
    		}
    		if (count_condition4 == ap3_scanList.size()){
    			count++;
    			// Fills whatever CloudAP object already sits in slot count instead of creating a
    			// new one.
    			cloudAP[count].setSSID(ap2_saveList.get(i).getSSID());
				cloudAP[count].setMac("XXXXXXXX");
				cloudAP[count].setAuth("OPEN");
				cloudAP[count].setCipher("NONE");
				cloudAP[count].setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
    			cloudAP[count].setState(Constants.CLOUD_AP_STATE.NOT_IN_RANGE);
    			mCloudAPList.add(cloudAP[count]);
    			count_condition4 = 0;
    		}
    	}
    }
    
    /**
     * count is pre-incremented, so the first appended entry goes in the slot after the last one
     * the earlier merge methods filled.
     */
    void merge_condition5(){
    	// append "Cloud AP 5" and "Add Wi-Fi Network" entries at list end
    	++count;
    	cloudAP[count]= new CloudAP();
    	cloudAP[count].setSSID("Cloud AP 5");
    	cloudAP[count].setMac("XXXXXXXX");
    	cloudAP[count].setAuth("NONE");
    	cloudAP[count].setCipher("NONE");
    	cloudAP[count].setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
    	cloudAP[count].setState(Constants.CLOUD_AP_STATE.NOT_IN_RANGE);
    	mCloudAPList.add(cloudAP[count]);
    	
    	++count;
    	cloudAP[count]= new CloudAP();
    	cloudAP[count].setSSID("Add Wi-Fi Network");
    	cloudAP[count].setType(Constants.CLOUD_AP_TYPE.OTHER_AP);
    	mCloudAPList.add(cloudAP[count]);

    	// reset count
    	count = 0;
    }
    /**
     * Builds the per-row dialog. The layout and the set of visible buttons depend on the tapped
     * AP's type, active state, scan state and cipher. The three buttons then call handleOkBtn or
     * handleOtherOkBtn (OK), handleForgetBtn (the central delete button) or just cancel.
     */
    private void showDialogButton(final int position) {
	    String locale = Locale.getDefault().getLanguage();
	    dialog = new Dialog(this);
	    add_network_ssid = null;
	    add_network_password = null;
	    android.view.Window dialogWindow = dialog.getWindow();
	    android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    String text = getString(R.string.jvc_exit_config_message);
		String str_AppName = mSmartphoneApplication.getAppName();
		text.replace("####",str_AppName);
	    // Window features must be requested before setContentView, so this call has to stay ahead
	    // of the layout choice below.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Layout choice: the active AP gets the plain layout, the Other row gets SSID and password
	    // fields, and a scanned AP whose cipher is not "NONE" gets a password field. Everything
	    // else gets the plain layout.
	    if (mCloudAPList.get(position).getActiveState().equals(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE)) {
	    	dialog.setContentView(R.layout.item_message_dialog_pure);
	    } else {
	    	if (mCloudAPList.get(position).getType().equals(Constants.CLOUD_AP_TYPE.OTHER_AP)) {
		    	dialog.setContentView(R.layout.item_message_dialog_addnetwork);	
		    	add_network_ssid = (EditText) dialog
	        			.findViewById(R.id.item_login_dialog_ssid_input);	      	
	        	add_network_password = (EditText) dialog
	        			.findViewById(R.id.item_login_dialog_password_input_addnetwork);	      	
		    } else if (!mCloudAPList.get(position).getCipher().equals("NONE") &&
		    		mCloudAPList.get(position).getState().equals(Constants.CLOUD_AP_STATE.SCANNED)) {
	    		dialog.setContentView(R.layout.item_message_dialog_password);
	    	} else {
		    	dialog.setContentView(R.layout.item_message_dialog_pure);
		    }
	    }
	    // Sets the dialog width to 300 dp and its y offset to 20 dp, converted to pixels for the
	    // current screen.
	    lp.width = (int) DataUtil.dip2px(this, 300);
	    lp.y = (int) DataUtil.dip2px(this, 20);
	    dialogWindow.setAttributes(lp);
	    dialog.show();
	    TextView mtitle = (TextView) dialog.findViewById(R.id.item_message_dialog_title);
	    TextView view1 = (TextView) dialog.findViewById(R.id.item_message_dialog_text);
	    // Null when the chosen layout has no view with this id, which later tells the OK handler
	    // to keep the AP's stored password.
	    final EditText mpassword = (EditText) dialog
    			.findViewById(R.id.item_login_dialog_password_input);
	    // A row whose SSID is literally "Other..." shows the localized Other label as its title;
	    // every other row shows its SSID.
	    if (mCloudAPList.get(position).getSSID().equals("Other...")) {
	    	mtitle.setText(getString(R.string.page_setup_other));
	    } else {
	    	mtitle.setText(mCloudAPList.get(position).getSSID());
	    }
	    final Button central_btn = (Button) dialog.findViewById(R.id.item_message_dialog_central);
	    final Button cancel_btn = (Button) dialog.findViewById(R.id.item_message_dialog_cancel);
	    final Button ok_btn = (Button) dialog.findViewById(R.id.item_message_dialog_ok);
	    // OK starts disabled while the password field is empty, and the watcher keeps it enabled
	    // only while the field has text.
	    if (mpassword != null && mpassword.getVisibility() == View.VISIBLE) {
	    	if (mpassword.getText().toString().length() == 0) {
	    		ok_btn.setEnabled(false);
	    	}
	    	mpassword.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
		    		if (mpassword.getText().toString().length() == 0) {
		    			ok_btn.setEnabled(false);
		    		} else {
		    			ok_btn.setEnabled(true);		    			
		    		}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	    	// When the field takes focus the soft keyboard is forced visible for the dialog
	    	// window.
	    	mpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
	    }
	    
	    // Same gating for the add-network SSID field, so a network cannot be added without a name.
	    // Both watchers write the same OK button.
	    if (add_network_ssid != null && add_network_ssid.getVisibility() == View.VISIBLE) {
	    	if (add_network_ssid.getText().toString().length() == 0) {
	    		ok_btn.setEnabled(false);
	    	}

	    	add_network_ssid.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
		    		if (add_network_ssid.getText().toString().length() == 0) {
		    			ok_btn.setEnabled(false);
		    		} else {
		    			ok_btn.setEnabled(true);		    			
		    		}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	    	add_network_ssid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
	    }
	    cancel_btn.setText(getString(R.string.cancel_label));
	    // The central button is the delete action and leads to handleForgetBtn.
	    central_btn.setText(getString(R.string.delete_label));
	    ok_btn.setText(getString(R.string.ok_label));
	    cancel_btn.setVisibility(View.VISIBLE);
	    // Visibility rules: the active AP gets Cancel and Delete only, saved APs (SAVED or
	    // SCANNED_SAVED) get Cancel, OK and Delete, and scanned-only or Other rows get Cancel and
	    // OK.
	    if (mCloudAPList.get(position).getActiveState().equals(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE)) {
	    	ok_btn.setVisibility(View.GONE);
	    	central_btn.setVisibility(View.VISIBLE);
	    } else if (mCloudAPList.get(position).getState().equals(Constants.CLOUD_AP_STATE.SAVED)
	    		|| mCloudAPList.get(position).getState().equals(Constants.CLOUD_AP_STATE.SCANNED_SAVED)) {
	    	ok_btn.setVisibility(View.VISIBLE);
	    	central_btn.setVisibility(View.VISIBLE);
	    } else {
	    	ok_btn.setVisibility(View.VISIBLE);
	    	central_btn.setVisibility(View.GONE);
	    }
	    cancel_btn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {		// Cancel button
	    		dialog.cancel();
	    	}
	    });
	    
	    central_btn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {		// Central button
	    		dialog.cancel();
	    		// The dialog is closed first and the list is then reordered. The adapter is
	    		// refreshed and the view scrolled to the top, where any active AP is shown.
	    		handleForgetBtn(position);
	    		Log.i("ModaLog", "central_btn listener, mCloudAPList: " + mCloudAPList);
	    		mCloudAPAdapter.setCloudAPList(mCloudAPList);
	    		mCloudAPAdapter.notifyDataSetChanged();
	    		mCloudAPListView.setSelection(0);
	    	}
	    });
	    
	    ok_btn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {		// Ok button
	    		if (mCloudAPList.get(position).getType().equals(Constants.CLOUD_AP_TYPE.OTHER_AP)) {
	    			String ssid = add_network_ssid.getText().toString();
	    			String pass = add_network_password.getText().toString();
	    			// A false result means the SSID already exists in the list. The alert is shown
	    			// and the return below leaves the add-network dialog open so the name can be
	    			// changed.
	    			if (handleOtherOkBtn(ssid, pass) == false) {
	    				ItemUtil.showAlert(CloudAPListActivity.this, "Duplicated SSID", 
	    					new DialogInterface.OnClickListener() {
	    					
							@Override
							public void onClick(DialogInterface dialog, int which) {
					    		dialog.cancel();
							}
						});
	    				return;
	    			}
	    		} else {
		    		// The password is applied only when the dialog had a password field; a
		    		// plain-layout OK makes the AP active with its stored password.
		    		boolean bNeedModifyPassword = false;
		    		String pass = "";
		    		if (mpassword != null) {
		    			pass = mpassword.getText().toString();
		    			bNeedModifyPassword = true;
		    		}
		    		handleOkBtn(position, bNeedModifyPassword, pass);
	    		}
	    		
	    		dialog.dismiss();
	    		Log.i("ModaLog", "ok_btn listener, mCloudAPList: " + mCloudAPList);
	    		mCloudAPAdapter.setCloudAPList(mCloudAPList);
	    		mCloudAPAdapter.notifyDataSetChanged();
	    		mCloudAPListView.setSelection(0);
	    	}
	    });
	    // Back is consumed while the dialog is open, so it can only be closed through its buttons.
	    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    	@Override
	    	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    		if (keyCode==KeyEvent.KEYCODE_BACK) {
	    			return true;
	    		}
	    		return false;
	    	}
	    });
    }
    
	/**
	 * Array-based way to build the display list. It stages scanned and then unscanned saved
	 * entries in cloudAP slots, removes duplicate SSIDs, and groups them into mCloudAPList as
	 * active, scanned-and-saved, scanned and saved-only. An Other entry is appended at the end.
	 */
	void Sort_CloudAP_list(){
		
		count_temp = 0;
		condition1_apnum = 0;
		condition2_apnum = 0;
		condition3_apnum = 0;
		
		mCloudAPList.clear();
		mCloudAPList_temp.clear();
		
		if (ap3_scanList.size()>0){
			for (int i=0; i<ap3_scanList.size(); i++){
				AP3 ap_scan = ap3_scanList.get(i);
				int RSSI = Integer.parseInt(ap_scan.getRSSI());
				cloudAP[count_temp] = new CloudAP();
				cloudAP[count_temp].setSSID(ap_scan.getSSID());
				cloudAP[count_temp].setPassword("");
				cloudAP[count_temp].setMac("XXXXXXXX");
				cloudAP[count_temp].setAuth("OPEN");
				cloudAP[count_temp].setCipher(ap_scan.getCipher());
				cloudAP[count_temp].setRssi(RSSI);
				cloudAP[count_temp].setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
				// The inner loop sets SCANNED on every non-matching saved entry until a match sets
				// SCANNED_SAVED and breaks, so the final state reflects whether any saved SSID
				// matched.
				if (ap2_saveList.size() > 0) {
					for (int j=0; j<ap2_saveList.size(); j++) {
						AP2 ap = ap2_saveList.get(j);
						if (ap_scan.getSSID().equals(ap.getSSID())) {
							cloudAP[count_temp].setState(Constants.CLOUD_AP_STATE.SCANNED_SAVED);
							if (ap.getCloudActive().equals("1")) {
								cloudAP[count_temp].setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE);
								break;
							} else {
								cloudAP[count_temp].setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);			
							}
							break;
						} else {
							cloudAP[count_temp].setState(Constants.CLOUD_AP_STATE.SCANNED);
							cloudAP[count_temp].setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
						}
					}
				} else {
					cloudAP[count_temp].setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
					cloudAP[count_temp].setState(Constants.CLOUD_AP_STATE.SCANNED);
				}
				mCloudAPList_temp.add(cloudAP[count_temp]);
				count_temp++;
			}
		}
		
		int count_loop = count_temp;
		// Removes later entries that repeat an earlier SSID, keeping the first occurrence.
		// count_loop and j are stepped back after each removal so no entry is skipped; for A, B,
		// A, C the result is A, B, C.
		for (int i = 0; i < count_loop; i++) {
			for (int j = i+1; j< count_loop; j++) {
				if (mCloudAPList_temp.get(i).getSSID().equals(mCloudAPList_temp.get(j).getSSID())) {
					mCloudAPList_temp.remove(j);
					count_loop--;
					j--;
				}
			}
		}
		count_temp = count_loop;
		
		// Saved profiles whose SSID was also scanned set brepeat and are not added again, so each
		// SSID appears once in the staged list.
		if (ap2_saveList.size()>0){
			for (int i=0; i<ap2_saveList.size(); i++) {
				boolean brepeat = false;
				AP2 ap = ap2_saveList.get(i);
				cloudAP[count_temp] = new CloudAP();
				cloudAP[count_temp].setSSID(ap.getSSID());
				cloudAP[count_temp].setPassword(ap.getPassword());
				cloudAP[count_temp].setMac("XXXXXXXX");
				cloudAP[count_temp].setAuth("OPEN");
				cloudAP[count_temp].setCipher(ap.getCipher());
				cloudAP[count_temp].setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
				if (ap.getCloudActive().equals("1")) {
					cloudAP[count_temp].setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE);
				} else {
					cloudAP[count_temp].setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
				}
				if (ap3_scanList.size()>0){
					for (int j=0; j<ap3_scanList.size(); j++) {
						AP3 ap_scan = ap3_scanList.get(j);
						if (ap.getSSID().equals(ap_scan.getSSID())) {
							cloudAP[count_temp].setState(Constants.CLOUD_AP_STATE.SCANNED_SAVED);
							brepeat = true;
							break;
						}else{
							cloudAP[count_temp].setState(Constants.CLOUD_AP_STATE.SAVED);
							cloudAP[count_temp].setRssi(0);
						}
					}
				}else{
					cloudAP[count_temp].setState(Constants.CLOUD_AP_STATE.SAVED);
				}
				if (!brepeat) {
					mCloudAPList_temp.add(cloudAP[count_temp]);
					count_temp++;
				}
			}
		}
		
		// From here on Aptotalnum is the staged size that the grouping loops iterate over.
		Aptotalnum = count_temp;
		
		if (ap2_saveList.size() > 0) {
			for(int i=0; i<Aptotalnum; i++){
				// Each scanned-and-saved inactive AP is placed before the first listed entry with
				// lower RSSI. When no entry is lower, insertIdx stays 0 and the AP goes to the
				// front.
				int insertIdx = 0;
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SCANNED_SAVED && mCloudAPList_temp.get(i).getActiveState()==Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE) {
					for (int j=0; j<mCloudAPList.size(); j++) {
						if (mCloudAPList.get(j).getRssi() < mCloudAPList_temp.get(i).getRssi()) {
							insertIdx = j;
							break;
						}
					}
					
					condition2_apnum++;
					mCloudAPList.add(insertIdx, mCloudAPList_temp.get(i));
				}
			}
			// handle condition1
			for (int k = 0; k < Aptotalnum; ++k) {
				// Only the first active entry found is moved to the front, and its details are
				// also kept in the back2setup fields.
				if (mCloudAPList_temp.get(k).getActiveState()==Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE) {
					condition1_apnum++;
					back2setup_ssid = cloudAP[k].getSSID() ;
					back2setup_password = cloudAP[k].getPassword();
					back2setup_cipher = cloudAP[k].getCipher();
					back2setup_cloudactive = "1";
					mCloudAPList.add(0, mCloudAPList_temp.get(k));
					break;
				}
			}
			// handle condition3
			for (int i = 0; i < Aptotalnum; ++i) {
				// Scanned APs are searched for a position only after the active and
				// scanned-and-saved entries already placed, so they stay below those groups,
				// ordered by RSSI. When no weaker entry is found they are appended.
				int insertIdx = condition1_apnum+condition2_apnum;
				int insertIdx_temp = -1;
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SCANNED) {
					for (int j=insertIdx; j<mCloudAPList.size(); j++) {
						if (mCloudAPList.get(j).getRssi() < mCloudAPList_temp.get(i).getRssi()) {
							insertIdx = j;
							insertIdx_temp = insertIdx;
							break;
						}
					}
					if (insertIdx_temp == -1) 
						insertIdx = mCloudAPList.size();
					condition3_apnum++;
					mCloudAPList.add(insertIdx, mCloudAPList_temp.get(i));
				}
			}
			// handle condition4
			for (int i = 0; i < Aptotalnum; ++i) {
				// Saved profiles that were not scanned go last, in saved-list order.
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SAVED && mCloudAPList_temp.get(i).getActiveState()!=Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE) {
					mCloudAPList.add(mCloudAPList_temp.get(i));
				}
			}
			
		} else {
			// handle condition3
			for (int i = 0; i < Aptotalnum; ++i) {
				// With no saved profiles, scanned APs are ordered by RSSI from index 0, and any
				// active entry is then put at the front.
				int insertIdx = -1;				
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SCANNED) {
					for (int j=0; j<mCloudAPList.size(); j++) {
						if (mCloudAPList.get(j).getRssi() < mCloudAPList_temp.get(i).getRssi()) {
							insertIdx = j;
							break;
						}
					}
					if (insertIdx == -1) 
						insertIdx = mCloudAPList.size();
					condition3_apnum++;
					mCloudAPList.add(insertIdx, mCloudAPList_temp.get(i));
				}
			}
			for (int i = 0; i < Aptotalnum; ++i) {
				if (mCloudAPList_temp.get(i).getActiveState() == Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE) {
					condition1_apnum++;
					mCloudAPList.add(0, mCloudAPList_temp.get(i));
					break;
				}
			}
		}
		
		// The Other entry is stored one slot past the staged count, and Aptotalnum is then
		// advanced to count it.
		cloudAP[Aptotalnum+1] = new CloudAP();
		cloudAP[Aptotalnum+1].setSSID("Other...");
		cloudAP[Aptotalnum+1].setType(Constants.CLOUD_AP_TYPE.OTHER_AP);
		cloudAP[Aptotalnum+1].setCipher("");
		cloudAP[Aptotalnum+1].setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
		mCloudAPList.add(cloudAP[Aptotalnum+1]);
		
		mCloudAPAdapter.setCloudAPList(mCloudAPList);
		mCloudAPAdapter.notifyDataSetChanged();
		Aptotalnum++;
    }
	
	/**
	 * Rejects the new network if its SSID exactly matches any listed SSID, including the Other
	 * entry. Otherwise it creates an out-of-range normal AP, with cipher NONE for an empty
	 * password or UNKNOWN otherwise, and makes it active through handleOkBtn.
	 */
	boolean handleOtherOkBtn(String ssid, String password) {
		CloudAP newAP = new CloudAP();
		for (int i=0; i< mCloudAPList.size(); i++) {
			if (mCloudAPList.get(i).getSSID().equals(ssid)) {
				return false;
			}
		}
		newAP.setSSID(ssid);
		newAP.setPassword(password);
		newAP.setMac("XXXXXXXX");
		newAP.setAuth("OPEN");
		if (password.length() == 0) {
			newAP.setCipher("NONE");
		} else {
			newAP.setCipher("UNKNOWN");
		}
		newAP.setRssi(0);
		newAP.setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
		newAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
		newAP.setState(Constants.CLOUD_AP_STATE.NOT_IN_RANGE);
		// insert just before the trailing "Other..." entry
		int pos = mCloudAPList.size()-1;
		mCloudAPList.add(pos, newAP);
		// pos is the index just before the Other entry. handleOkBtn then moves the new AP from
		// there to index 0 as the active one.
		handleOkBtn(pos, true, password);
		return true;
	}
	
	/*
	 *  Makes the selected AP active at the top of the list and moves the previously active AP back into its group.
	 */
	void handleOkBtn(int position, boolean bApplyPW, String password) {
		// Needs at least one other entry left after the removal, because index 0 is read right
		// away; the trailing Other entry provides it.
		CloudAP thisAP = mCloudAPList.get(position);
		if (bApplyPW) {
			thisAP.setPassword(password);
		}
		thisAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE);
		mCloudAPList.remove(position);
		// Only an active AP at index 0 counts as the previous active one, which holds because the
		// sort and this method always put the active AP there.
		if (mCloudAPList.get(0).getActiveState().equals(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE)) {
			CloudAP oldActiveAP = mCloudAPList.get(0);
			oldActiveAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
			mCloudAPList.remove(0);
			// A demoted scanned-and-saved AP goes before the first scanned-and-saved entry with
			// equal or lower RSSI. For old RSSI -50 and entries -40 and -60 it goes just before
			// -60. If none qualifies it goes to index 0, just below where the new active AP is
			// then placed.
			if (oldActiveAP.getState().equals(Constants.CLOUD_AP_STATE.SCANNED_SAVED)) {
				boolean bInserted = false;
				for (int i=0; i<mCloudAPList.size(); i++) {
					if (mCloudAPList.get(i).getState().equals(Constants.CLOUD_AP_STATE.SCANNED_SAVED)) {
						if (oldActiveAP.getRssi()>=mCloudAPList.get(i).getRssi()) {
							bInserted = true;
							mCloudAPList.add(i, oldActiveAP);
							break;
						}
					}
				}
				if (!bInserted)
					mCloudAPList.add(0, oldActiveAP);
				
			} else if (oldActiveAP.getState().equals(Constants.CLOUD_AP_STATE.SCANNED)) {
				// These two indexes track the last scanned-and-saved and the last scanned position
				// seen, for use when no insertion point is found.
				int nLastScannedNSavedIdx = -1;
				int nLastScannedIdx = -1;
				boolean bInserted = false;
				for (int i=0; i<mCloudAPList.size(); i++) {
					if (mCloudAPList.get(i).getState().equals(Constants.CLOUD_AP_STATE.SCANNED_SAVED)) {
						nLastScannedNSavedIdx = i;
						continue;
					}
					if (mCloudAPList.get(i).getState().equals(Constants.CLOUD_AP_STATE.SCANNED)) {
						nLastScannedIdx = i;
						// A demoted scanned AP goes before the first scanned entry it matches or
						// beats in RSSI. Failing that it goes after the last scanned entry, then
						// after the last scanned-and-saved entry, and otherwise at index 0.
						if (oldActiveAP.getRssi() >= mCloudAPList.get(i).getRssi()) {
							bInserted = true;
							mCloudAPList.add(i, oldActiveAP);
							break;
						} else {
							continue;
						}
					} else {
						continue;
					}
				}
				if (!bInserted) {
					if (nLastScannedIdx!=-1) 
						mCloudAPList.add(nLastScannedIdx+1, oldActiveAP);
					else if (nLastScannedNSavedIdx!=-1)
						mCloudAPList.add(nLastScannedNSavedIdx+1, oldActiveAP);
					else 
						mCloudAPList.add(0, oldActiveAP);
				}
			} else if (oldActiveAP.getState().equals(Constants.CLOUD_AP_STATE.SAVED)
					|| oldActiveAP.getState().equals(Constants.CLOUD_AP_STATE.NOT_IN_RANGE)) {
				// A demoted saved-only or out-of-range AP goes before the first saved-only entry.
				// Failing that it uses the same fallback order as the scanned case.
				int nLastScannedNSavedIdx = -1;
				int nLastScannedIdx = -1;
				boolean bInserted = false;
				for (int i=0; i<mCloudAPList.size(); i++) {
					if (mCloudAPList.get(i).getState().equals(Constants.CLOUD_AP_STATE.SCANNED_SAVED)) {
						nLastScannedNSavedIdx = i;
						continue;
					}
					if (mCloudAPList.get(i).getState().equals(Constants.CLOUD_AP_STATE.SCANNED)) {
						nLastScannedIdx = i;
						continue;
					}
					if (mCloudAPList.get(i).getState().equals(Constants.CLOUD_AP_STATE.SAVED)) {
						bInserted = true;
						mCloudAPList.add(i, oldActiveAP);
						break;
					}
				}
				if (!bInserted) {
					if (nLastScannedIdx!=-1) 
						mCloudAPList.add(nLastScannedIdx+1, oldActiveAP);
					else if (nLastScannedNSavedIdx!=-1)
						mCloudAPList.add(nLastScannedNSavedIdx+1, oldActiveAP);
					else 
						mCloudAPList.add(0, oldActiveAP);
				}
			}
		}
		// The new active AP is inserted last, so it ends up at index 0 above the demoted one.
		mCloudAPList.add(0, thisAP);
	}
	
	
	
	void handleForgetBtn(int position) {
		// Makes the AP inactive and takes it out of the list. Only scanned or scanned-and-saved
		// APs are put back, as plain SCANNED entries; APs in any other state stay removed.
		CloudAP thisAP = mCloudAPList.get(position);
		thisAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
		mCloudAPList.remove(position);
		if (thisAP.getState().equals(Constants.CLOUD_AP_STATE.SCANNED_SAVED)
			|| thisAP.getState().equals(Constants.CLOUD_AP_STATE.SCANNED)) {
			thisAP.setState(Constants.CLOUD_AP_STATE.SCANNED);
			int nLastScannedIdx = -1;
			int nLastSavedIdx = -1;
			boolean bInserted = false;
			for (int j=0; j<mCloudAPList.size(); j++) {
				if (mCloudAPList.get(j).getState().equals(Constants.CLOUD_AP_STATE.SCANNED)) {
					nLastScannedIdx = j;
					// The AP is placed before the first scanned entry with equal or lower RSSI.
					// Scanned-and-saved entries are stepped over, and the search stops at the
					// first saved-only entry.
					if (thisAP.getRssi() >= mCloudAPList.get(j).getRssi()) {
						bInserted = true;
						mCloudAPList.add(j, thisAP);
						break;
					} else {
						continue;
					}
				} else if (mCloudAPList.get(j).getState().equals(Constants.CLOUD_AP_STATE.SAVED)) {
					// Reaching a saved-only entry ends the scanned group, so the scan stops there.
					nLastSavedIdx = j;
					break;
				}
			}
			// Fallbacks, in order: after the last scanned entry, then at the first saved-only
			// entry. Otherwise the AP goes before the final element, which is the Other entry.
			if (!bInserted) {
				if (nLastScannedIdx == -1) {
					if (nLastSavedIdx == -1) {
						mCloudAPList.add(mCloudAPList.size()-1, thisAP);
					} else {
						mCloudAPList.add(nLastSavedIdx, thisAP);
					}
				} else {
					mCloudAPList.add(nLastScannedIdx+1, thisAP);
				}
			}
		}
	}
	
	/**
	 * Builds the display list used after each successful fetch. It stages scanned APs, removes
	 * duplicate SSIDs, then adds saved profiles not seen in the scan and applies the intent's AP.
	 * The final order is active AP, scanned-and-saved by RSSI, scanned by RSSI, saved-only, then
	 * Other.
	 */
	void SortCloudAPList() {
		count_temp = 0;
		condition1_apnum = 0;
		condition2_apnum = 0;
		condition3_apnum = 0;
		
		mCloudAPList.clear();
		mCloudAPList_temp.clear();

		// collect ap info from scanned list
		for (int i=0; i<ap3_scanList.size(); i++){
			// Scanned APs start as inactive normal entries with an empty password. A matching
			// saved profile supplies its password and the SCANNED_SAVED state.
			AP3 ap_scan = ap3_scanList.get(i);
			int RSSI = Integer.parseInt(ap_scan.getRSSI());
			CloudAP cloudAP = new CloudAP();
			cloudAP.setSSID(ap_scan.getSSID());
			cloudAP.setPassword("");
			cloudAP.setMac("XXXXXXXX");
			cloudAP.setAuth("OPEN");
			cloudAP.setCipher(ap_scan.getCipher());
			cloudAP.setRssi(RSSI);
			cloudAP.setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
			cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);

			boolean bSameSSID = false;
			if (ap2_saveList.size() > 0) {
				for (int j=0; j<ap2_saveList.size(); j++) {
					AP2 ap = ap2_saveList.get(j);
					if (ap_scan.getSSID().equals(ap.getSSID())) {
						bSameSSID = true;
						cloudAP.setState(Constants.CLOUD_AP_STATE.SCANNED_SAVED);
						// A saved active flag makes the AP active only when no AP came in through
						// the intent; otherwise cloudAPtemp decides later.
						if (ap.getCloudActive().equals("1")) {
							if (cloudAPtemp == null) {
								cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE);
							}
						}
						cloudAP.setPassword(ap.getPassword());
						break;
					}
				}
			}
			// Scanned APs with no saved profile get SCANNED.
			if (!bSameSSID) 
				cloudAP.setState(Constants.CLOUD_AP_STATE.SCANNED);
			mCloudAPList_temp.add(cloudAP);
		}

		// remove duplicated ssid in scanned list
		for (int i = 0; i < mCloudAPList_temp.size(); i++) {
			for (int j = i+1; j < mCloudAPList_temp.size(); j++) {
				// Keeps the first entry for each SSID. j is stepped back after each removal so the
				// entry that slid into its place is still checked.
				if (mCloudAPList_temp.get(i).getSSID().equals(mCloudAPList_temp.get(j).getSSID())) {
					mCloudAPList_temp.remove(j);
					j--;
				}
			}
		}

		// collect ap info from saved list entries that were not scanned
		for (int i=0; i<ap2_saveList.size(); i++) {
			// bSkip drops saved profiles whose SSID was scanned, since those are already staged as
			// SCANNED_SAVED. The rest are added with RSSI 0.
			boolean bSkip = false;
			AP2 ap = ap2_saveList.get(i);
			CloudAP cloudAP = new CloudAP();
			cloudAP.setSSID(ap.getSSID());
			cloudAP.setPassword(ap.getPassword());
			cloudAP.setMac("XXXXXXXX");
			cloudAP.setAuth("OPEN");
			cloudAP.setCipher(ap.getCipher());
			cloudAP.setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
			cloudAP.setState(Constants.CLOUD_AP_STATE.SAVED);
			cloudAP.setRssi(0);
			if (ap.getCloudActive().equals("1")) {
				// cloudAPtemp, when given, decides the active AP instead
				if (cloudAPtemp == null) {
					cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE);
				} else {
					cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
				}
			} else {
				cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
			}
			for (int j=0; j< ap3_scanList.size(); j++) {
				AP3 ap_scan = ap3_scanList.get(j);
				if (ap.getSSID().equals(ap_scan.getSSID())) {
					bSkip = true;
					break;
				}
			}
			if (!bSkip) {
				mCloudAPList_temp.add(cloudAP);
			}
		}

		// Staged size before the intent's AP is applied. It is recomputed if a new entry has to be
		// added for that AP.
		Aptotalnum = mCloudAPList_temp.size();
		int j;
		if (cloudAPtemp != null) {
			boolean bFound = false;
			for (int i=0; i<mCloudAPList_temp.size(); i++) {
				
				// Every staged entry with the intent's SSID gets its password and becomes active.
				// Saved active flags were ignored while cloudAPtemp was non-null, so this is the
				// only active entry.
				if (mCloudAPList_temp.get(i).getSSID().equals(cloudAPtemp.getSSID())) {
					bFound = true;
					mCloudAPList_temp.get(i).setPassword(cloudAPtemp.getPassword());
					mCloudAPList_temp.get(i).setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE);
				}
				
			}
			
			// If no staged entry matched, the intent's AP is added as an active out-of-range
			// entry, so it still appears at the top.
			if (!bFound) {
				CloudAP cloudAP = new CloudAP();
				cloudAP.setSSID(cloudAPtemp.getSSID());
				cloudAP.setPassword(cloudAPtemp.getPassword());
				cloudAP.setMac("XXXXXXXX");
				cloudAP.setAuth("OPEN");
				cloudAP.setCipher(cloudAPtemp.getCipher());
				cloudAP.setType(Constants.CLOUD_AP_TYPE.NORMAL_AP);
				cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE);
				cloudAP.setState(Constants.CLOUD_AP_STATE.NOT_IN_RANGE);
				cloudAP.setRssi(0);
				mCloudAPList_temp.add(cloudAP);
				Aptotalnum = mCloudAPList_temp.size();
			}
		}
		if (ap2_saveList.size() > 0) {
			for(int i=0; i<Aptotalnum; i++){
				int insertIdx = -1;
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SCANNED_SAVED && mCloudAPList_temp.get(i).getActiveState()==Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE) {
					// Sorted insert, strongest first: the AP goes before the first listed entry
					// with lower RSSI, so an equal RSSI lands after the existing one. Inserting
					// -50 into [-40, -60] gives [-40, -50, -60]; a second -60 finds nothing lower
					// and is appended.
					for (j=0; j<mCloudAPList.size(); j++) {
						if (mCloudAPList.get(j).getRssi() < mCloudAPList_temp.get(i).getRssi()) {
							insertIdx = j;
							break;
						}
					}
					if (insertIdx == -1) 
						mCloudAPList.add(mCloudAPList.size(), mCloudAPList_temp.get(i));
					else 
						mCloudAPList.add(insertIdx, mCloudAPList_temp.get(i));
				}
			}
			// handle condition1
			for (int k = 0; k < Aptotalnum; ++k) {
				// At most one active entry is moved to the front, and only after the
				// scanned-and-saved group is in place.
				if (mCloudAPList_temp.get(k).getActiveState()==Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE) {
					mCloudAPList.add(0, mCloudAPList_temp.get(k));
					break;
				}
			}
		
			// handle condition3
			int inidx = mCloudAPList.size();
			// The search for scanned APs starts at inidx, the list size before this group, so they
			// are ordered only among themselves below the active and scanned-and-saved entries.
			for (int i = 0; i < Aptotalnum; ++i) {
				int insertIdx = -1;
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SCANNED && mCloudAPList_temp.get(i).getActiveState()==Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE) {
					for (j=inidx; j<mCloudAPList.size(); j++) {
						if (mCloudAPList.get(j).getRssi() < mCloudAPList_temp.get(i).getRssi()) {
							insertIdx = j;
							break;
						}
					}
					if (insertIdx == -1) 
						mCloudAPList.add(mCloudAPList.size(), mCloudAPList_temp.get(i));
					else
						mCloudAPList.add(insertIdx, mCloudAPList_temp.get(i));
				}
			}
			// handle condition4
			for (int i = 0; i < Aptotalnum; ++i) {
				// Inactive saved-only entries go last, in saved-list order, without sorting.
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SAVED && mCloudAPList_temp.get(i).getActiveState()==Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE) {
					mCloudAPList.add(mCloudAPList_temp.get(i));
				}
			}
			
		} else {
			// handle condition3
			int inidx = mCloudAPList.size();
			// With no saved profiles the list is empty here, so inidx is 0 and all scanned APs are
			// sorted by RSSI. An active entry can then only come from the intent's AP and is put
			// at the front.
			for (int i = 0; i < Aptotalnum; ++i) {
				int insertIdx = -1;				
				if (mCloudAPList_temp.get(i).getState()==Constants.CLOUD_AP_STATE.SCANNED && mCloudAPList_temp.get(i).getActiveState()==Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE) {
					for (j=inidx; j<mCloudAPList.size(); j++) {
						if (mCloudAPList.get(j).getRssi() < mCloudAPList_temp.get(i).getRssi()) {
							insertIdx = j;
							break;
						}
					}
					if (insertIdx == -1) 
						mCloudAPList.add(mCloudAPList.size(), mCloudAPList_temp.get(i));
					else 
						mCloudAPList.add(insertIdx, mCloudAPList_temp.get(i));
				}
			}
			for (int i = 0; i < Aptotalnum; ++i) {
				if (mCloudAPList_temp.get(i).getActiveState() == Constants.CLOUD_AP_ACTIVE_STATE.ACTIVE) {
					mCloudAPList.add(0, mCloudAPList_temp.get(i));
					break;
				}
			}
		}
		
		// Appends the Other row, whose title is the localized label plus "...". It opens the
		// add-network layout because of its OTHER_AP type.
		CloudAP cloudAP = new CloudAP();
		cloudAP.setSSID((String)getString(R.string.page_setup_other)+"...");
		cloudAP.setType(Constants.CLOUD_AP_TYPE.OTHER_AP);
		cloudAP.setCipher("");
		cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
		cloudAP.setState(Constants.CLOUD_AP_STATE.NOT_IN_RANGE);
		mCloudAPList.add(cloudAP);
		
		Log.i("ModaLog", "mCloudAPList: " + mCloudAPList);
		
		// The adapter is handed the same list and told to redraw after every rebuild.
		mCloudAPAdapter.setCloudAPList(mCloudAPList);
		mCloudAPAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fallback used when the fetch fails. It adds the Other row to the current list without
	 * clearing it first, then refreshes the adapter.
	 */
	void justOnlyShowOtherAp() {
		CloudAP cloudAP = new CloudAP();
		cloudAP.setSSID((String)getString(R.string.page_setup_other)+"...");
		cloudAP.setType(Constants.CLOUD_AP_TYPE.OTHER_AP);
		cloudAP.setCipher("");
		cloudAP.setActiveState(Constants.CLOUD_AP_ACTIVE_STATE.NONACTIVE);
		cloudAP.setState(Constants.CLOUD_AP_STATE.NOT_IN_RANGE);
		mCloudAPList.add(cloudAP);
		
		Log.i("ModaLog", "mCloudAPList: " + mCloudAPList);
		
		mCloudAPAdapter.setCloudAPList(mCloudAPList);
		mCloudAPAdapter.notifyDataSetChanged();
	}

	/**
	 * Item listener that logs the tapped view, position and id, prints "0" for the first row and
	 * "1" for any other, and marks the settings as modified.
	 */
	class OnItemListSelectedListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			Log.i("ModaLog", "View id: " + Integer.toString(view.getId())
					+ ", arg2: " + Integer.toString(position) + ", arg3: " + Long.toString(id));
			if (position == 0) {
				System.out.println("0");
			} else {
				System.out.println("1");
			}
			// Any tap sets bAnyModified. It is cleared only after callSaveAPModeSettingApi gets an
			// "OK" status.
			bAnyModified = true;
		}
	}
}
