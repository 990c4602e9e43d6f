/*
 * Finds a camera over Wi-Fi and logs into it. WifiReceiver turns scan results into a list of
 * networks whose SSID has a fixed camera prefix, ranked by signal. Tapping one joins it through
 * connectCameraAP, and the next connected broadcast fetches the camera identity and calls
 * callAutoLoginCameraApi. A second path runs datagram send and receive loops on two threads, and
 * broadcastReceiver passes the cameras gathered by CameraService to dealWithReceiver. Timers paced
 * by timeStartScan re-scan Wi-Fi, time out a connect after 60 s and fall back to discovery,
 * reaching the UI thread through handler; a successful login opens PhoneMainActivity.
 */
package com.TALVIBEX.smartphone.activity.cameraList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TALVIBEX.smartphone.Adapter.CameraAPAdapter;
import com.TALVIBEX.smartphone.Adapter.CameraAdapter;
import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.help.HelpPNGActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.ErrorResponse;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.pojo.PhotoRList;
import com.TALVIBEX.smartphone.pojo.VideoRList;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.ImageUtil;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.TALVIBEX.smartphone.util.SmartPhoneRunnable;
import com.TALVIBEX.smartphone.util.SmartphoneUtil;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CameraScanListActivity extends Activity {

	private static final String TAG = "CameraScanListActivity";
	public static final String CAMERALIST = "CAMERALIST";
	/**
	 * Application context stored statically in onCreate, so it outlives this activity instance and
	 * can be read from static code.
	 */
	public static Context gContext;
	private InputMethodManager imm;

	private CameraService mCameraService;
	private SmartphoneApplication mSmartphoneApplication;

	/**
	 * Threads running refreshCameraListRunnable and receiveCameraListRunnable. Each restart makes
	 * new Thread objects, and the old loops are stopped only through setBreakThread(true) on their
	 * runnables.
	 */
	private Thread sendDatagramPacketThread;
	private Thread receiveDatagramPacketThread;
	/**
	 * Cameras shown in mCameraListView. dealWithReceiver swaps this reference for CameraService's
	 * list and hands it to the adapter, which is why the reset paths call both clear() here and
	 * clearCameraList() on the service.
	 */
	private List<Camera> mCameraList;

	private CameraAdapter mCameraAdapter;
	/**
	 * Bitmaps handed to CameraAdapter; onPause recycles each non-null entry that is not yet
	 * recycled, then clears the list.
	 */
	private List<Bitmap> mBitmapList;
	private CameraAP mCameraAP;
	/**
	 * Access points shown in the list. WifiReceiver builds the next order in mCameraAPListTmp and
	 * copies it here only when complete, so the shown list changes in one step.
	 */
	private List<CameraAP> mCameraAPList;
	private List<CameraAP> mCameraAPListTmp;
	private CameraAPAdapter mCameraAPAdapter;
	private ListView mCameraAPListView;

	private LoginResponse mLoginResponse;
	private BaseResponse mBaseResponse;
	private Dialog dialog;

	private Button mRescan;
	private Button mRefresh;
	private Button mHelp;
	private ImageView imgLogo;

	private ListView mCameraListView;

	private PhotoRList photoRevolutionList;
	private boolean revolutionState;
	private boolean isKeyback;
	private Camera mCamer;
	private int loadRevolutionImagCount;
	private VideoRList videoRevolutionList;
	/**
	 * True only until the first refreshCameraList call of this instance; runLoop sets it false and
	 * no code here sets it back.
	 */
	private boolean isApplyRefresh = true;
	/**
	 * Milliseconds that callGotoPageView sleeps in the background.
	 */
	private int cameraLoadingTime = 6000;
	/**
	 * Overwritten with 5000 by refreshHandle before it is passed to the refresh runnable.
	 */
	private int autoSeachCameraTime = 10000;
	/**
	 * Set once the refresh runnable has sent a discovery request; the refresh, rescan and resume
	 * paths clear it so the next loop sends again.
	 */
	private boolean isSearch;
	private boolean isClickingRefresh = false; // guards against the refresh
												// button being pressed too often

	private boolean isScanByApp = false;

	private int TOTAL_ICON_CNT = 1000;
	/**
	 * Stop flag polled by the icon task's loop; onPause and dealWithReceiver set it, while
	 * callGetCameraIconApi and onResume clear it.
	 */
	private boolean cancelCameraThum;

	private WifiInfo wifiInfo;
	private WifiReceiver receiverWifi;
	/**
	 * Static so the static connect and exit helpers can reach it. It is assigned in onCreate, so
	 * those helpers need onCreate to have run first.
	 */
	private static WifiManager wifiManager;
	/**
	 * Last Wi-Fi password typed in a password dialog, trimmed; getCameraAPWifiId() logs in with
	 * it.
	 */
	public static String Global_password = "";
	/**
	 * Set by both connectCameraAP overloads and cleared when the next DISCONNECTED network state
	 * arrives.
	 */
	public static boolean bDisconnectByAP = false;
	/**
	 * Password stored for the chosen SSID. The connected-state handler logs in with it when
	 * non-empty and with Global_password otherwise.
	 */
	public static String gSharePreferencePassword = "";
	public static boolean bWifiKey_OpenStatus = true; // true when the selected
														// network has no encryption
	public static boolean bWifiKey_ErrorStatus = false;
	/**
	 * Last results from WifiManager.getScanResults, read again on a tap to find the chosen
	 * network's capabilities; it stays null until the first handled scan.
	 */
	List<ScanResult> scanResult;
	/**
	 * Start time of the current Wi-Fi scan; WifiReceiver uses it to space scans about 5.1 seconds
	 * apart.
	 */
	public static long timeStartScan = 0;
	public static long timeStartConnect = 0;

	/**
	 * Shared timer for delayed rescans (message id 1). onPause cancels it and onResume replaces
	 * it, since a cancelled java.util.Timer throws if scheduled again.
	 */
	private Timer timer;
	/**
	 * Holds the single pending connect timeout (id 2). setTimerTask replaces it, and a connected
	 * broadcast or the wrong-password alert cancels it.
	 */
	private Timer timerConnect;
	/**
	 * Holds the single pending discovery fallback (id 3); a handled scan result cancels it.
	 */
	private Timer timerRefresh;
	/**
	 * Created on the UI thread in setCameraView. Timer tasks post messages 2 and 3 here, so their
	 * handling runs on the UI thread.
	 */
	private Handler handler;

	// Auto check scan wifi for U2AP.
	public static boolean bStopScan = false;

	/**
	 * Same values as WifiManager.WIFI_STATE_DISABLED and WifiManager.WIFI_STATE_ENABLED.
	 */
	public static int WIFI_STATE_DISABLED = 1;
	public static int WIFI_STATE_ENABLED = 3;

	private int iconCnt;

	private RelativeLayout cameraFinding_layout;
	private RelativeLayout cameraNotFound_layout;
	private LinearLayout finderLL;
	private LinearLayout listLL;
	private RelativeLayout tabRL;
	private TextView tvLoading;

	private SmartPhoneAsyncTask<Void, Void, Void> mGotoPageViewTask;
	private SmartPhoneAsyncTask<Void, Void, Void> mGetCameraIconTask;
	private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCheckCameraStatue;
	private SmartPhoneAsyncTask<Void, Void, Object> mLoginCameraTask;
	private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCameraTask;
	private SmartPhoneAsyncTask<Void, Void, Object> mGetWifiIDTask;

	private SmartPhoneRunnable refreshCameraListRunnable;
	private SmartPhoneRunnable receiveCameraListRunnable;
	/**
	 * Reacts to a camera-list broadcast by calling dealWithReceiver, but not while the current
	 * dialog is showing, so an open login or password dialog is not interrupted. receiveBroadcast
	 * is set in both cases.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			receiveBroadcast = true;
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dealWithReceiver();
				}
			} else {
				dealWithReceiver();
			}
		}
	};
	
	final static int mfwForH264Ver = 695;
	private boolean receiveBroadcast;

	/**
	 * Chosen on each login from the CPU checks and copied to the application with setH264Path
	 * after a successful login.
	 */
	private static boolean bH264Path = true;
	/**
	 * Guards the teardown in onPause and DoRescan, so broadcastReceiver is unregistered only while
	 * this flag says finder work is active.
	 */
	private boolean isFinderWorking = false;
	/**
	 * Set when a tap starts joining an access point. The next CONNECTED broadcast for a listed
	 * SSID consumes it, so the camera login starts once per join.
	 */
	private boolean isConnectByApp = false;

	/**
	 * Tells showWiFiPasswordDialog that a saved password was in use, so a newly typed one replaces
	 * gSharePreferencePassword.
	 */
	private boolean isSharePreferencePassword = false;

	/**
	 * SSID of the network connected at scan time, quotes removed; exitConnectOrigAP rejoins it.
	 */
	public static String Global_ssid;
	/**
	 * SSID most recently passed to connectCameraAP.
	 */
	public static String gSsid;

	/**
	 * Wires services, the Wi-Fi receiver and the views. setCameraView must run here because
	 * setTimerTask and onPause use handler, and timer is created so that onResume has one to
	 * cancel.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_camera_scan_list);
		gContext = this.getApplicationContext();
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Get the WifiInfo
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();

		// Register Broadcastreceiver
		receiverWifi = new WifiReceiver();
		// Listens for scan completion, network state and supplicant state, the three actions
		// WifiReceiver dispatches on.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		registerReceiver(receiverWifi, intentFilter);

		// Turns off output from the shared logging helper.
		com.gt.common.util.Log.loggable = false;
		setUpView();
		setCameraView();
		// onResume cancels and replaces this timer before it is first used.
		timer = new Timer();

		// Only logs screen metrics.
		getScreenSizeandDensity();

	}

	/**
	 * Binds views and adapters and sets the tap logic for both lists. mCameraService must already
	 * be set, since resetHttpCount is called here.
	 */
	public void setUpView() {
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		cameraFinding_layout = (RelativeLayout) findViewById(R.id.CameraFinding_layout);
		cameraNotFound_layout = (RelativeLayout) findViewById(R.id.CameraNotFound_layout);

		finderLL = (LinearLayout) findViewById(R.id.finderLL);
		listLL = (LinearLayout) findViewById(R.id.listLL);
		tvLoading = (TextView) findViewById(R.id.txtLoading);
		mCameraListView = (ListView) findViewById(R.id.CameraList_ListView);
		mCameraListView.setCacheColorHint(0);
		mCameraAPListView = (ListView) findViewById(R.id.CameraAPList_ListView);
		mCameraAPListView.setCacheColorHint(0);
		tabRL = (RelativeLayout) findViewById(R.id.tabRL);

		mRescan = ((Button) findViewById(R.id.CameraNotFound_rescan));
		mRefresh = ((Button) findViewById(R.id.CameraNotFound_refresh));
		mHelp = ((Button) findViewById(R.id.CameraNotFound_help));

		// set listener for click
		mRescan.setOnClickListener(onClickRescanBtnListener);
		mRefresh.setOnClickListener(onClickRefreshBtnListener);
		mHelp.setOnClickListener(onClickHelpBtnListener);

		mCameraList = new ArrayList<Camera>();
		mBitmapList = new ArrayList<Bitmap>();

		revolutionState = false;
		isKeyback = false;

		// notify camera list refresh
		isSearch = false;
		// Starts discovery with a fresh HTTP counter in CameraService.
		mCameraService.resetHttpCount();
		mCameraAdapter = new CameraAdapter(mSmartphoneApplication, this,
				mCameraList, mBitmapList);
		mCameraListView.setAdapter(mCameraAdapter);
		mCameraListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Tapping a camera selects it, records every found camera IP with the chosen
					// one first, then logs in with an empty password.
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						mCameraAdapter.setSelectIndex(position);
						mCameraAdapter.notifyDataSetChanged();
						mCamer = mCameraList.get(position);
						// Fills ApiConstant.SP_4in1IP with the chosen IP at index 0 and the others
						// after it in list order; for example, list A, B, C with B tapped gives B,
						// A, C.
						int cnt = 0;
						ApiConstant.CameraFound4in1 = mCameraList.size();
						ApiConstant.SP_4in1IP[cnt] = mCamer.getIp();
						cnt++;
						for (int i = 0; i < mCameraList.size(); i++) {
							if (!mCameraList.get(i).equals(mCamer)) {
								ApiConstant.SP_4in1IP[cnt] = mCameraList.get(i)
										.getIp();
								cnt++;
							}
						}
						// Tries an empty password first; a wrong-password reply (code -1) makes
						// callAutoLoginCameraApi open the password dialog.
						callAutoLoginCameraApi(mCamer, "");
					}
				});

		// wifi ap list
		mCameraAPList = new ArrayList<CameraAP>();
		mCameraAPListTmp = new ArrayList<CameraAP>();
		mCameraAPAdapter = new CameraAPAdapter(mSmartphoneApplication, this,
				mCameraAPList);
		mCameraAPListView.setAdapter(mCameraAPAdapter);
		mCameraAPListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Tapping an access point checks whether it is encrypted, then either logs in
					// over the current connection or joins the network.
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						mCameraAP = mCameraAPList.get(position);
						// A network counts as encrypted when its capabilities text contains WPA,
						// WEP, WPA2 or WPS. If no scanResult entry matches the SSID, the previous
						// bWifiKey_OpenStatus value stays.
						for (int i = 0; i < scanResult.size(); i++) {
							if (mCameraAP.getSSID().equals(
									scanResult.get(i).SSID)) {
								if ((scanResult.get(i).capabilities
										.indexOf("WPA") > -1)
										|| (scanResult.get(i).capabilities
												.indexOf("WEP") > -1)
										|| (scanResult.get(i).capabilities
												.indexOf("WPA2") > -1)
										|| (scanResult.get(i).capabilities
												.indexOf("WPS") > -1)) {
									bWifiKey_OpenStatus = false;
								} else {
									bWifiKey_OpenStatus = true;
								}

								Log.i("ModaLog",
										"Debuglog: mCameraAPListView onItemClick position="
												+ position
												+ " mCameraAP.getSSID()="
												+ mCameraAP.getSSID());
								Log.i("ModaLog",
										"Debuglog: mCameraAPListView onItemClick scanResult.size()="
												+ scanResult.size() + " i="
												+ i + " scanResult.get(i).SSID="
												+ scanResult.get(i).SSID
												+ " bWifiKey_OpenStatus="
												+ bWifiKey_OpenStatus
												+ " scanResult.get(i).capabilities="
												+ scanResult.get(i).capabilities);
							}
						}

						// Only camera-type entries, marked by the SSID prefix, go further; any
						// other entry shows a hint dialog.
						if (mCameraAP.getType().equals(
								Constants.WIFI_AP_TYPE.U2_AP)) {
							// stop the auto-scan of wifi
							bStopScan = true;

							// Entry 0 is the current network only when the phone was connected at
							// scan time. Tapping that entry skips rejoining when the network is
							// encrypted.
							if (mCameraAPList.get(0).getState() == Constants.WIFI_AP_STATE.CONNECTED) {

								if (position == 0) {
									showFinderLayout();
									// Encrypted: logs in over the existing link with the saved
									// password, or asks for one without reconnecting.
									if (!bWifiKey_OpenStatus) // For Login
									{
										gSharePreferencePassword = mSmartphoneApplication
												.getCameraPassword(mCameraAP
														.getSSID());
										Log.i("ModaLog",
												"Debuglog: mCameraAPListView onItemClick  position="
														+ position
														+ " mCameraAP.getSSID()="
														+ mCameraAP.getSSID());
										if (gSharePreferencePassword
												.equals("")) {
											showWiFiPasswordDialog_noConnect();
										} else {
											isSharePreferencePassword = true;
											// A new Dialog that is never shown keeps dialog
											// non-null but not showing, which lets
											// broadcastReceiver and the wrong-password alert in
											// WifiReceiver go ahead.
											dialog = new Dialog(
													CameraScanListActivity.this);
											getCameraAPWifiId(gSharePreferencePassword);
										}
									} else {
										// Open network: rejoins it and arms the 60-second connect
										// timeout.
										connectCameraAP(mCameraAP.getSSID());

										setTimerTask(2, 60000);
										Toast.makeText(
												CameraScanListActivity.this,
												getString(R.string.connect_to)
														+ mCameraAP.getSSID(),
												Toast.LENGTH_SHORT).show();
									}
									return;
								} else {
									// Another network was tapped while entry 0 is connected, so
									// entry 0 is marked as leaving to show the switch.
									mCameraAPList
											.get(0)
											.setState(
													Constants.WIFI_AP_STATE.DISCONNECTING);
								}
							}

							showFinderLayout();

							mCameraAPAdapter.setSelectIndex(position);
							mCameraAPAdapter.notifyDataSetChanged();

							// Lets the next CONNECTED broadcast for a listed SSID start fetching
							// the camera identity.
							isConnectByApp = true;
							timeStartConnect = System.currentTimeMillis();
							if (!bWifiKey_OpenStatus) // For Login
							{
								gSharePreferencePassword = mSmartphoneApplication
										.getCameraPassword(mCameraAP.getSSID());
								Log.i("ModaLog",
										"Debuglog: mCameraAPListView onItemClick  position="
												+ position
												+ " mCameraAP.getSSID()="
												+ mCameraAP.getSSID());
								// Without a saved password the dialog collects one and connects;
								// with one, the join starts at once.
								if (gSharePreferencePassword.equals("")) {
									showWiFiPasswordDialog();
								} else {
									isSharePreferencePassword = true;
									dialog = new Dialog(
											CameraScanListActivity.this);
									connectCameraAP(mCameraAP.getSSID(),
											gSharePreferencePassword);
									setTimerTask(2, 60000);
									Toast.makeText(
											CameraScanListActivity.this,
											getString(R.string.connect_to)
													+ mCameraAP.getSSID(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								connectCameraAP(mCameraAP.getSSID());
								setTimerTask(2, 60000);
								Toast.makeText(
										CameraScanListActivity.this,
										getString(R.string.connect_to)
												+ mCameraAP.getSSID(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// only camera access points can be selected
							showSelectU2APDialog();
						}
					}
				});

	}

	/**
	 * Resets both lists to empty, shows the scanning view and starts a Wi-Fi scan. The scan result
	 * fills the access-point list later, not this method.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "CameraScanlistActivity onResume");

		// onPause cancelled timer, and a cancelled Timer cannot schedule again, so a new one is
		// made.
		timer.cancel();
		timer = new Timer();

		mCameraAPList.clear();
		mCameraAPAdapter.notifyDataSetChanged();

		cancelCameraThum = false;

		isSearch = false;
		mCameraList.clear();
		mCameraService.clearCameraList();
		mCameraAdapter.notifyDataSetChanged();

		// show animation
		showScannerLayout();

		// Register Broadcastreceiver
		IntentFilter intentFilter2 = new IntentFilter();
		// Re-registers WifiReceiver; onPause unregisters it.
		intentFilter2.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter2.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter2.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		registerReceiver(receiverWifi, intentFilter2);

		// start the auto-scan of wifi
		if (wifiManager.isWifiEnabled())
		{
			// Clears bStopScan so a new round of scan results is handled, and marks this scan as
			// started by the app, because WifiReceiver ignores results otherwise.
			bStopScan = false;
			timeStartScan = System.currentTimeMillis();
			wifiManager.startScan();
			isScanByApp = true;
			setTimerTask(3, 20000); // for Re-scan for WiFi AP
			Log.i("ModaLog",
					"wifiManger isWifiEnabled: " + wifiManager.isWifiEnabled()
							+ ", isScanByApp: " + isScanByApp);
		} else {
			showWiFiOffAlert();
		}

		iconCnt = 0;

		// Builds fresh discovery runnables so the refresh paths have break flags to set; no thread
		// starts here.
		refreshHandle();

		isClickingRefresh = false;

	}

	/**
	 * Stops the work started for this screen: tasks, dialog, bitmaps, finder work, receiver,
	 * timers and queued messages, so queued timeouts and rescans do not act while paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		cancelCameraThum = true;

		// cancel tasks
		if (mGotoPageViewTask != null) {
			mGotoPageViewTask.cancel(true);
			mGotoPageViewTask = null;
		}

		if (mLoginCameraTask != null) {
			mLoginCameraTask.cancel(true);
			mLoginCameraTask = null;
		}

		if (mAutoLoginCameraTask != null) {
			mAutoLoginCameraTask.cancel(true);
			mAutoLoginCameraTask = null;
		}

		if (mGetCameraIconTask != null) {
			mGetCameraIconTask.cancel(true);
			mCheckCameraStatue = null;
		}

		if (dialog != null) {
			dialog.dismiss();
		}
		ItemUtil.closeDialog();

		if (mCheckCameraStatue != null) {
			mCheckCameraStatue.cancel(true);
			mCheckCameraStatue = null;
		}

		// Recycles each bitmap once; null and already recycled entries are skipped.
		for (int i = 0; i < mBitmapList.size(); i++) {
			if (mBitmapList.get(i) != null) {
				if (!mBitmapList.get(i).isRecycled()) {
					mBitmapList.get(i).recycle();
				}
			}
		}
		mBitmapList.clear();

		if (isFinderWorking) {
			mCameraList.clear();
			mCameraService.clearCameraList();
			mCameraAdapter.notifyDataSetChanged();

			mCameraService.closeDatagramSocket();

			if (refreshCameraListRunnable != null)
				refreshCameraListRunnable.setBreakThread(true);
			if (receiveCameraListRunnable != null)
				receiveCameraListRunnable.setBreakThread(true);
			
			unregisterReceiver(broadcastReceiver);
			
			isFinderWorking = false; 
		}
		
		mCameraService.clearCameraList();

		mSmartphoneApplication.setFromCameraScanList2Preview(true);

		mCameraAPList.clear();
		mCameraAPAdapter.notifyDataSetChanged();

		// UnRegister Broadcastreceiver
		unregisterReceiver(receiverWifi);

		// Cancels pending rescans; onResume makes a new timer.
		timer.cancel();
		if (timerConnect != null) {
			timerConnect.cancel();
			timerConnect = null;
		}
		if (timerRefresh != null) {
			timerRefresh.cancel();
			timerRefresh = null;
		}
		// Drops connect-timeout and discovery messages the timers have already queued.
		handler.removeMessages(2);
		handler.removeMessages(3);

	}

	/**
	 * Starts a background wait of cameraLoadingTime (6000 ms). When it finishes it only logs if no
	 * camera was found; the refresh and rescan paths cancel it through mGotoPageViewTask.
	 */
	private void callGotoPageView() {

		mGotoPageViewTask = new SmartPhoneAsyncTask<Void, Void, Void>(this,
				false) {
			@Override
			protected Void doInBackground(Void param)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				try {
					Thread.sleep(cameraLoadingTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return param;
			}

			@Override
			protected void doOnSuccess(Void result) {
				if (mCameraList.size() == 0) {
					Log.i(TAG, "mCameraList");
				}
			}
		};
		mGotoPageViewTask.execute();
	}

	/**
	 * Shows the access-point list and hides the camera list, the finder and the not-found views.
	 */
	private void showCameraAPListLayout() {
		finderLL.setVisibility(View.GONE);
		mCameraListView.setVisibility(View.GONE);
		mCameraAPListView.setVisibility(View.VISIBLE);
		listLL.setVisibility(View.VISIBLE);
		cameraFinding_layout.setVisibility(View.INVISIBLE);
		cameraNotFound_layout.setVisibility(View.GONE);
	}

	/**
	 * Shows the camera list in place of the access-point list.
	 */
	private void showCameraListLayout() {
		finderLL.setVisibility(View.GONE);
		mCameraListView.setVisibility(View.VISIBLE);
		mCameraAPListView.setVisibility(View.GONE);
		listLL.setVisibility(View.VISIBLE);
		cameraFinding_layout.setVisibility(View.INVISIBLE);
		cameraNotFound_layout.setVisibility(View.GONE);
	}

	/**
	 * Scanner view: the finder area with the scanning label and no list.
	 */
	private void showScannerLayout() {
		tvLoading.setVisibility(View.VISIBLE);
		tvLoading.setText(R.string.scanning_label);
		finderLL.setVisibility(View.VISIBLE);
		mCameraListView.setVisibility(View.GONE);
		mCameraAPListView.setVisibility(View.GONE);
		listLL.setVisibility(View.GONE);
		cameraFinding_layout.setVisibility(View.VISIBLE);
		cameraNotFound_layout.setVisibility(View.GONE);
	}

	/**
	 * Finder view like showScannerLayout but with the label hidden; used while joining, logging in
	 * or discovering.
	 */
	private void showFinderLayout() {
		tvLoading.setVisibility(View.INVISIBLE);
		finderLL.setVisibility(View.VISIBLE);
		mCameraListView.setVisibility(View.GONE);
		mCameraAPListView.setVisibility(View.GONE);
		listLL.setVisibility(View.GONE);
		cameraFinding_layout.setVisibility(View.VISIBLE);
		cameraNotFound_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Swaps the finding view for the not-found view; other views keep their visibility.
	 */
	public void toNotFoundCameraHandle() {
		cameraFinding_layout.setVisibility(View.GONE);
		cameraNotFound_layout.setVisibility(View.VISIBLE);
	}

	private final OnClickListener onClickHelpBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			in.setClass(CameraScanListActivity.this, HelpPNGActivity.class);
			startActivity(in);
		}
	};

	private final OnClickListener onClickRescanBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			DoRescan();
		}
	};

	/**
	 * Restarts datagram discovery by tearing down the running loops, then building new runnables
	 * and threads after 1200 ms. isClickingRefresh makes taps do nothing until the restart has
	 * run.
	 */
	private final OnClickListener onClickRefreshBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Log.i(TAG, "onClick");

			if (!isClickingRefresh) {
				isClickingRefresh = true;
				SmartphoneUtil.checkWifi(CameraScanListActivity.this);
				showFinderLayout();
				if (mGotoPageViewTask != null) {
					mGotoPageViewTask.cancel(true);
				}
				isSearch = false;
				mCameraList.clear();
				mCameraService.clearCameraList();
				mCameraAdapter.notifyDataSetChanged();

				// Closing the socket and setting both break flags ends the old loops before new
				// ones start.
				mCameraService.closeDatagramSocket();
				refreshCameraListRunnable.setBreakThread(true);
				receiveCameraListRunnable.setBreakThread(true);

				// The restart waits 1200 ms after the teardown; isClickingRefresh stays set until
				// then.
				cameraNotFound_layout.postDelayed(new Runnable() {
					@Override
					public void run() {

						mCameraService.resetHttpCount();
						// refreshHandle makes new runnables, so the setBreakThread(false) calls
						// below act on those and not on the ones just broken.
						refreshHandle();
						refreshCameraListRunnable.setBreakThread(false);
						sendDatagramPacketThread = new Thread(
								refreshCameraListRunnable);
						sendDatagramPacketThread.start();
						
						receiveCameraListRunnable.setBreakThread(false);
						receiveDatagramPacketThread = new Thread(
								receiveCameraListRunnable);
						receiveDatagramPacketThread.start();
						callGotoPageView();
						isClickingRefresh = false;

					}
				}, 1200);
			}
		}
	};

	/**
	 * Logs in with a typed password while the password dialog stays open. On OK it saves the
	 * password if it changed and opens preview; on a wrong password it reopens the dialog.
	 */
	public void callLoginCameraApi(final Camera camera, final Dialog dialog, final String password) {

		mLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(this,
				true, false) {
			@Override
			protected Object doInBackground(Void param)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				Object object = null;

				// Picks the video path flag. It is false only with fewer than 2 available
				// processors, last processor index 0 and BogoMIPS under 1000, for example one core
				// at 798; any second core gives true.
				if (getAvaiProceNumInfo() < 2 && getCpuProcessorNumInfo() < 1
						&& getCpuBogoMIPSInfo() < 1000) {
					bH264Path = false;
					mLoginResponse = mCameraService.loginCamera(camera, password, bH264Path);
				} else {
					bH264Path = true;
					mLoginResponse = mCameraService.loginCamera(camera, password, bH264Path);
				}

				// An empty session becomes a ResponseException with code -10 that is returned as
				// the result, not thrown; onPostExecute then rescans.
				if (mLoginResponse.getSession().equals("")) {
					ErrorResponse mSDKErrorResponse = new ErrorResponse();
					mSDKErrorResponse.setErrorCode("-10");
					object = new ResponseException(mSDKErrorResponse);
				} else {

					if ((mLoginResponse.getResultStatus()).equals("OK")) {
						
						// Firmware version, model, Pn, camera ID, path flag and parent session and
						// password are stored only when both firmware version and model came back.
						if (mLoginResponse.getFwVer()!=null && mLoginResponse.getModel()!=null){
							mSmartphoneApplication.setFwVersion(mLoginResponse.getFwVer());							
							mSmartphoneApplication.setModel(mLoginResponse.getModel());							
							mSmartphoneApplication.setPn(mLoginResponse.getPn());
							mSmartphoneApplication.setCameraID(mLoginResponse.getCameraID());
							mSmartphoneApplication.setH264Path(bH264Path);
							mSmartphoneApplication.setParentSessionKey(mLoginResponse.getSession());
							mSmartphoneApplication.setParentCameraPassword(password);
						}
						
						Log.i("ModaLog", "CameraInfo FW Ver >>> " + mSmartphoneApplication.getFwVersion());
						Log.i("ModaLog", "CameraInfo Model >>> " + mSmartphoneApplication.getModel());
						Log.i("ModaLog", "CameraInfo Pn >>> " + mSmartphoneApplication.getPn());
						Log.i("ModaLog", "CameraInfo CameraID >>> " + mSmartphoneApplication.getCameraID());

						Log.i("ModaLog", "CameraInfo AvailableProcessors >>> " + getAvaiProceNumInfo());
						Log.i("ModaLog", "CameraInfo processornum >>> " + getCpuProcessorNumInfo());

						Log.i("ModaLog", "CameraInfo H264Path >>> " + mSmartphoneApplication.getH264Path());
						// Camera, session key and password are stored on every OK login, even
						// without firmware data.
						mSmartphoneApplication.setCamera(camera);
						mSmartphoneApplication.setSessionKey(mLoginResponse
								.getSession());
						mSmartphoneApplication.setCameraPassword(password);
					}
					object = mLoginResponse;
				}
				return object;
			}

			// A ResponseException closes the password dialog, and code -1 shows a wrong-password
			// alert whose OK reopens showPassWordDialog. Other exceptions go to the base handler.
			@Override
			protected boolean handleException(Exception ex) {
				boolean handled = false;

				if (ex instanceof ResponseException) {
					dialog.cancel();
					ResponseException e = (ResponseException) ex;
					if (e.getErrorResponse().getErrorCode().equals("-1")) {
						ItemUtil.showAlert(
								CameraScanListActivity.this,
								getString(R.string.wrong_password),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										showPassWordDialog();
									}
								});
					}
				} else {
					handled = super.handleException(ex);
				}

				return handled;
			}

			// OK saves the password under the camera name when it differs from the stored one,
			// then goes to preview. Any other status shows a failure toast and rescans.
			@Override
			protected void doOnSuccess(Object result) {
				if ((((LoginResponse) result).getResultStatus()).equals("OK")) {
					dialog.cancel();
					String cameraName = camera.getName();
					String password2 = mSmartphoneApplication.getCameraPassword(cameraName);

					if (!password2.equals(password)) {
						mSmartphoneApplication.saveCameraPassword(password, cameraName);
					}
					mCameraService.clearCameraList();
					toPreviewHandle();
				} else {
					Toast.makeText(CameraScanListActivity.this, getString(R.string.fail_login), Toast.LENGTH_SHORT).show();
					DoRescan();
				}
			}

			// Rescans for each of the three exception types when one arrives as the result.
			@Override
			protected void onPostExecute(Object result) {

				super.onPostExecute(result);

				if (result instanceof InvalidNetworkException) {
					DoRescan();
				} else if (result instanceof ConnectionException) {
					DoRescan();
				} else if (result instanceof ResponseException) {
					DoRescan();
				}
			}

		};
		mLoginCameraTask.execute();
	}
	
	/**
	 * Same login as callLoginCameraApi but without a dialog; it runs after a camera tap, after
	 * discovery and after joining an access point.
	 */
	public void callAutoLoginCameraApi(final Camera camera,final String password) {

		mAutoLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(this,
				true, false) {
			@Override
			protected Object doInBackground(Void param)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				Object object = null;

				if (getAvaiProceNumInfo() < 2 && getCpuProcessorNumInfo() < 1
						&& getCpuBogoMIPSInfo() < 1000) {
					bH264Path = false;
					mLoginResponse = mCameraService.loginCamera(camera, password, bH264Path);
				} else {
					bH264Path = true;
					mLoginResponse = mCameraService.loginCamera(camera, password, bH264Path);
				}

				if (mLoginResponse.getSession().equals("")) {
					ErrorResponse mSDKErrorResponse = new ErrorResponse();
					mSDKErrorResponse.setErrorCode("-10");
					object = new ResponseException(mSDKErrorResponse);
				} else {

					if ((mLoginResponse.getResultStatus()).equals("OK")) {
						
						if (mLoginResponse.getFwVer()!=null && mLoginResponse.getModel()!=null){
							mSmartphoneApplication.setFwVersion(mLoginResponse.getFwVer());							
							mSmartphoneApplication.setModel(mLoginResponse.getModel());							
							mSmartphoneApplication.setPn(mLoginResponse.getPn());
							mSmartphoneApplication.setCameraID(mLoginResponse.getCameraID());
							mSmartphoneApplication.setH264Path(bH264Path);
							mSmartphoneApplication.setParentSessionKey(mLoginResponse.getSession());
							mSmartphoneApplication.setParentCameraPassword(password);
						}
						
						Log.i("ModaLog", "CameraInfo FW Ver >>> " + mSmartphoneApplication.getFwVersion());
						Log.i("ModaLog", "CameraInfo Model >>> " + mSmartphoneApplication.getModel());
						Log.i("ModaLog", "CameraInfo Pn >>> " + mSmartphoneApplication.getPn());
						Log.i("ModaLog", "CameraInfo CameraID >>> " + mSmartphoneApplication.getCameraID());

						Log.i("ModaLog", "CameraInfo AvailableProcessors >>> " + getAvaiProceNumInfo());
						Log.i("ModaLog", "CameraInfo processor >>> " + getCpuProcessorNumInfo());

						Log.i("ModaLog", "CameraInfo H264Path >>> " + mSmartphoneApplication.getH264Path());
						mSmartphoneApplication.setCamera(camera);
						mSmartphoneApplication.setSessionKey(mLoginResponse
								.getSession());
						mSmartphoneApplication.setCameraPassword(password);
					}
					object = mLoginResponse;
				}
				return object;
			}

			@Override
			protected boolean handleException(Exception ex) {
				boolean handled = false;

				if (ex instanceof ResponseException) {

					ResponseException e = (ResponseException) ex;
					String ec = e.getErrorResponse().getErrorCode();					
					// Code -1 opens the password dialog, and -9 shows the camera_occupied2 alert
					// whose OK rescans. Other codes and non-response exceptions go to the base
					// handler.
					if (ec.equals("-1")) {
						showPassWordDialog();
					} else if (ec.equals("-9")) {
						ItemUtil.showAlert(
								CameraScanListActivity.this,
								getString(R.string.camera_occupied2),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										DoRescan();
									}
								});
					} else {
						handled = super.handleException(ex);
					}
				} else {
					handled = super.handleException(ex);
				}

				return handled;
			}

			@Override
			protected void doOnSuccess(Object result) {
				// OK always saves the password, even an empty one, under the camera name before
				// preview. A non-OK status asks for a password.
				if ((((LoginResponse) result).getResultStatus()).equals("OK")) {
					String cameraName = camera.getName();
					mSmartphoneApplication.saveCameraPassword(password, cameraName);
					mCameraService.clearCameraList();
					toPreviewHandle();
				} else {
					showPassWordDialog();
				}
			}
		};
		mAutoLoginCameraTask.execute();
	}

	/**
	 * Fetches an icon for each camera that lacks one, repeating full passes while any fetch
	 * returned null and cancelCameraThum is unset. Each incomplete pass refreshes the list through
	 * publishProgress.
	 */
	public void callGetCameraIconApi() {

		cancelCameraThum = false;

		mGetCameraIconTask = new SmartPhoneAsyncTask<Void, Void, Void>(this,
				false) {
			@Override
			protected Void doInBackground(Void param)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {

				boolean loadCamera = false;

				// A pass in which every missing icon loads, or none is missing, ends the loop; for
				// example, 3 cameras with one failed fetch cause another pass that retries only
				// that one.
				while (!cancelCameraThum) {
					for (int i = 0; i < mCameraList.size(); i++) {
						if (mCameraList.get(i).getBitmap() == null) {
							Bitmap bitmap = mCameraService
									.getCameraIcon1(mCameraList.get(i).getIp());

							if (bitmap == null)
								loadCamera = true;

							if (bitmap != null) {
								mCameraList.get(i).setBitmap(bitmap);
							}
						}
					}

					if (loadCamera) {
						loadCamera = false;
						publishProgress();
					} else {
						break;
					}
				}
				return param;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// A 404 ConnectionException result restarts the whole task.
				if (result instanceof ConnectionException
						&& ((ConnectionException) result).getStatusCode() == 404) {
					callGetCameraIconApi();
				}
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				if (values != null) {
					mCameraAdapter.notifyDataSetChanged();
				}

				super.onProgressUpdate(values);
			}

			@Override
			protected void doOnSuccess(Void result) {

				mCameraAdapter.notifyDataSetChanged();
			}
		};
		mGetCameraIconTask.execute();
	}

	/**
	 * Opens PhoneMainActivity and finishes this one. finish() does not stop this method, so the
	 * counter reset and socket close still run.
	 */
	public void toPreviewHandle() {
		Intent in = new Intent();
		in.setClass(CameraScanListActivity.this, PhoneMainActivity.class);
		startActivity(in);
		finish();
		mCameraService.resetHttpCount();
		mCameraService.closeDatagramSocket();
	}
	
	/**
	 * Takes the cameras CameraService gathered. If there are any, it stops discovery and logs into
	 * the one at ApiConstant.AP_MODE_IP; otherwise it shows the not-found view.
	 */
	private void dealWithReceiver() {
		mCameraList = mCameraService.getCameraList();
		mCameraAdapter.setCameraList(mCameraList);
		mCameraAdapter.notifyDataSetChanged();

		// ---- check wifi status
		SmartphoneUtil.checkWifi(CameraScanListActivity.this);

		Log.i(TAG, "mCameraList =========" + mCameraList);
		Log.i("ModaLog", "mCameraList.size() " + mCameraList.size());

		if (mCameraList.size() != 0) {
			mSmartphoneApplication.stopBackgroundService();

			cancelCameraThum = true;

			if (mGetCameraIconTask != null)
				mGetCameraIconTask.cancel(true);
			mCameraService.closeDatagramSocket();

			if (refreshCameraListRunnable != null)
				refreshCameraListRunnable.setBreakThread(true);
			if (receiveCameraListRunnable != null)
				receiveCameraListRunnable.setBreakThread(true);

			// Selects the listed camera whose IP equals AP_MODE_IP. When none matches, a Camera at
			// that IP is made and named after the connected SSID.
			boolean bFound = false;
			for (int i = 0; i < mCameraList.size(); i++) {
				if (mCameraList.get(i).getIp().equals(ApiConstant.AP_MODE_IP)) {
					mCameraAdapter.setSelectIndex(i);
					mCameraAdapter.notifyDataSetChanged();
					mCamer = mCameraList.get(i);
					bFound = true;
					break;
				}
			}

			if (!bFound) {
				Camera cam = new Camera();
				cam.setIp(ApiConstant.AP_MODE_IP);
				wifiInfo = wifiManager.getConnectionInfo();
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Falls back to the name UNKNOWN SSID when Wi-Fi is not connected. WifiInfo
				// returns quoted SSIDs, so surrounding quotes are stripped; for example, "CAM1"
				// becomes CAM1.
				if (!mWifi.isConnected() || (wifiInfo.getSSID() == null)) {
					Log.e("ModaLog",
							"CameraScanListActivity, dealWithReceiver, UNKNOWN SSID");
					cam.setName("UNKNOWN SSID");
				} else {
					String ssid0 = wifiInfo.getSSID();
					String ssid = ssid0;
					if (ssid0 != null && ssid0.startsWith("\"")
							&& ssid0.endsWith("\"")) {
						ssid = ssid0.substring(1, ssid0.length() - 1);
					}
					cam.setName(ssid);
				}
				mCamer = cam;
			}
			
			// Logs in with an empty password; a wrong-password reply opens the password dialog.
			callAutoLoginCameraApi(mCamer, "");
		} else {
			toNotFoundCameraHandle();
		}

	}

	/**
	 * Goes back to a fresh Wi-Fi scan. It stops finder work when running, empties the access-point
	 * list, then starts a scan with the 20-second discovery fallback or shows the Wi-Fi-off alert.
	 */
	private void DoRescan() {
		if (mGotoPageViewTask != null) {
			mGotoPageViewTask.cancel(true);
		}
		isSearch = false;

		if (isFinderWorking) {
			mCameraList.clear();
			mCameraService.clearCameraList();
			mCameraAdapter.notifyDataSetChanged();

			mCameraService.closeDatagramSocket();
			refreshCameraListRunnable.setBreakThread(true);
			receiveCameraListRunnable.setBreakThread(true);
			
			unregisterReceiver(broadcastReceiver);
			
			isFinderWorking = false; 
		}
		
		// show animation
		showScannerLayout();

		mCameraAPList.clear();
		mCameraAPAdapter.notifyDataSetChanged();

		if (wifiManager.isWifiEnabled())
		{
			bStopScan = false;
			timeStartScan = System.currentTimeMillis();
			wifiManager.startScan();
			isScanByApp = true;
			setTimerTask(3, 20000);
		} else {
			showWiFiOffAlert();
		}
	}

	/**
	 * Replaces both discovery runnables without starting them; callers start threads on them and
	 * stop them through the break flag.
	 */
	private void refreshHandle() {
		autoSeachCameraTime = 5000;
		refreshCameraListRunnable = new SmartPhoneRunnable(autoSeachCameraTime) {

			@Override
			public void runLoop() {
				// Sends one discovery request per cycle, because isSearch blocks repeats until a
				// refresh or rescan clears it. isApplyRefresh is true only for the first request
				// of this instance.
				if (!isSearch) {
					mCameraService.refreshCameraList(isApplyRefresh);
					isApplyRefresh = false;
					isSearch = true;
				}
			}
		};
		
		receiveCameraListRunnable = new SmartPhoneRunnable(1000) {

			@Override
			protected void runLoop() {
				// Collects discovery replies on each loop pass.
				mCameraService.receiveCameraList();
			}
		};

	}

	/**
	 * For Back, super is not called, so the default Back action does not run and the exit dialog
	 * opens instead.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKeyback = true;
			exitHandle();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Asks whether to quit. OK logs out, sets FIRSTRUN to true in SETTING_INFO, stops the
	 * background service, closes the socket, goes to the home screen and ends the process with
	 * System.exit(0).
	 */
	private void exitHandle() {
		String language = Locale.getDefault().getLanguage();

		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		String text = getString(R.string.jvc_exit_config_message);

		String str_AppName = mSmartphoneApplication.getAppName();
		// Puts the application name in place of the #### marker in the message.
		text = text.replace("####", str_AppName);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_message_dialog);
		lp.width = (int) DataUtil.dip2px(this, 280); // 设置宽度
		lp.y = (int) DataUtil.dip2px(this, 20); // 设置Y坐标
		dialogWindow.setAttributes(lp);
		dialog.show();
		TextView mtitle = (TextView) dialog
				.findViewById(R.id.item_message_dialog_title);
		TextView mtext = (TextView) dialog
				.findViewById(R.id.item_message_dialog_text);
		mtext.setText(text);
		Button cancel_btn = (Button) dialog
				.findViewById(R.id.item_message_dialog_cancel);
		Button ok_btn = (Button) dialog
				.findViewById(R.id.item_message_dialog_ok);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isKeyback = false;
			}
		});

		ok_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSmartphoneApplication.logout();
				mCameraService.resetHttpCount();

				SharedPreferences settings = getSharedPreferences("SETTING_INFO",0);
				settings.edit().putBoolean("FIRSTRUN", true).commit();		
				
				mSmartphoneApplication.stopBackgroundService();
				mCameraService.closeDatagramSocket();
				
				finish();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);			
								
				System.exit(0);
			}
		});
		// Consuming Back keeps the dialog up until one of its buttons is pressed.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * Downloads and decodes an image, retrying by recursion while the shared
	 * loadRevolutionImagCount is below 5. The counter is not reset here, so the call that raises
	 * it to 5 or more returns null even after a good decode. Errors are swallowed, returning
	 * whatever was decoded before them.
	 */
	private Bitmap getBitMap(String url) {

		loadRevolutionImagCount++;

		Bitmap mBitmap = null;
		String imagUrl = url;
		try {

			byte[] bitmapByte = ImageUtil.getByteByUrl(imagUrl, this);
			if (bitmapByte != null) {
				mBitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
						bitmapByte.length);
				if (loadRevolutionImagCount < 5) { // 防止无限循环
					if (mBitmap == null)
						mBitmap = getBitMap(imagUrl);
				} else {
					mBitmap = null;
				}
			}
		} catch (Exception e) {
		}
		return mBitmap;
	}

	/**
	 * Asks for the camera login password unless the application already holds a camera with
	 * mCamer's IP, in which case it goes straight to preview.
	 */
	private void showPassWordDialog() {

		if (mSmartphoneApplication.getCamera() == null
				|| !mSmartphoneApplication.getCamera().getIp()
						.equals(mCamer.getIp())) {
			String language = Locale.getDefault().getLanguage();
			dialog = new Dialog(this);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// The Arabic locale gets its own layout; other languages share item_login_dialog.
			if (language.equals("ar")) {
				dialog.setContentView(R.layout.item_arab_login_dialog);
			} else {
				dialog.setContentView(R.layout.item_login_dialog);
			}

			lp.width = (int) DataUtil.dip2px(this, 260);
			lp.y = (int) DataUtil.dip2px(this, 20);
			dialogWindow.setAttributes(lp);
			dialog.show();
			TextView mtitle = (TextView) dialog
					.findViewById(R.id.item_login_dialog_title);
			mtitle.setText(mCamer.getName());
			Button cancel_btn = (Button) dialog
					.findViewById(R.id.item_login_dialog_cancel);
			Button ok_btn = (Button) dialog
					.findViewById(R.id.item_login_dialog_ok);
			final EditText password_input_et = (EditText) dialog
					.findViewById(R.id.item_login_dialog_password_input);
			password_input_et
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Forces the soft keyboard open when the field gains focus.
							if (hasFocus) {
								dialog.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}

						}
					});
			cancel_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Cancel clears the selection and starts a fresh scan.
					mCameraAdapter.setSelectIndex(-1);
					mCameraAdapter.notifyDataSetChanged();
					DoRescan();
				}
			});

			ok_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String password = password_input_et.getText().toString()
							.trim();
					imm.hideSoftInputFromWindow(
							password_input_et.getWindowToken(), 0);
					// The dialog is passed so the login task can close it on success or on a
					// response error.
					callLoginCameraApi(mCamer, dialog, password);
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});

		} else {
			mCameraService.clearCameraList();
			toPreviewHandle();
		}
	}

	/**
	 * Collects a Wi-Fi password for mCameraAP and joins the network. Lengths outside 8 to 32 show
	 * a toast and reopen the dialog; for example, a 7-character entry is rejected.
	 */
	private void showWiFiPasswordDialog() {
		String language = Locale.getDefault().getLanguage();
		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		String title = getString(R.string.enter_password_tip_label);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (language.equals("ar")) {
			dialog.setContentView(R.layout.item_arab_login_dialog);
		} else {
			dialog.setContentView(R.layout.item_login_dialog);
		}

		lp.width = (int) DataUtil.dip2px(this, 260);
		lp.y = (int) DataUtil.dip2px(this, 20);
		dialogWindow.setAttributes(lp);
		dialog.show();
		TextView mtitle = (TextView) dialog
				.findViewById(R.id.item_login_dialog_title);
		mtitle.setText(title);
		Button cancel_btn = (Button) dialog
				.findViewById(R.id.item_login_dialog_cancel);
		Button ok_btn = (Button) dialog.findViewById(R.id.item_login_dialog_ok);
		final EditText password_input_et = (EditText) dialog
				.findViewById(R.id.item_login_dialog_password_input);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mCameraAdapter.setSelectIndex(-1);
				mCameraAdapter.notifyDataSetChanged();
				DoRescan();
			}
		});

		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Global_password = password_input_et.getText().toString().trim();
				imm.hideSoftInputFromWindow(
						password_input_et.getWindowToken(), 0);
				if (Global_password.length() < 8
						|| Global_password.toString().length() > 32) // 8 ~ 32
				{
					Toast.makeText(
							CameraScanListActivity.this,
							getString(R.string.wpa2_err_password_length),
							Toast.LENGTH_LONG).show();
					showWiFiPasswordDialog();
				} else {
					// When a saved password was in use, the new one replaces
					// gSharePreferencePassword so the connected handler logs in with it; otherwise
					// Global_password is used.
					if (isSharePreferencePassword) {
						gSharePreferencePassword = Global_password;
						connectCameraAP(CameraScanListActivity.this.mCameraAP
								.getSSID(), gSharePreferencePassword);
						isSharePreferencePassword = false;
					} else {
						connectCameraAP(
								CameraScanListActivity.this.mCameraAP.getSSID(),
								Global_password);
					}
					// Arms the 60-second check that reports failure if Wi-Fi is still not
					// connected.
					setTimerTask(2, 60000);
					Toast.makeText(
							CameraScanListActivity.this,
							getString(R.string.connect_to)
									+ mCameraAP.getSSID(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Like showWiFiPasswordDialog but for the network already joined: a valid password goes
	 * straight to getCameraAPWifiId, and Cancel only closes the dialog.
	 */
	private void showWiFiPasswordDialog_noConnect() {
		String language = Locale.getDefault().getLanguage();
		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		String title = getString(R.string.enter_password_tip_label);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (language.equals("ar")) {
			dialog.setContentView(R.layout.item_arab_login_dialog);
		} else {
			dialog.setContentView(R.layout.item_login_dialog);
		}

		lp.width = (int) DataUtil.dip2px(this, 260);
		lp.y = (int) DataUtil.dip2px(this, 20);
		dialogWindow.setAttributes(lp);
		dialog.show();
		TextView mtitle = (TextView) dialog
				.findViewById(R.id.item_login_dialog_title);
		mtitle.setText(title);
		Button cancel_btn = (Button) dialog
				.findViewById(R.id.item_login_dialog_cancel);
		Button ok_btn = (Button) dialog.findViewById(R.id.item_login_dialog_ok);
		final EditText password_input_et = (EditText) dialog
				.findViewById(R.id.item_login_dialog_password_input);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Global_password = password_input_et.getText().toString().trim();
				imm.hideSoftInputFromWindow(
						password_input_et.getWindowToken(), 0);
				if (Global_password.length() < 8
						|| Global_password.toString().length() > 32) // 8 ~ 32
				{
					Toast.makeText(
							CameraScanListActivity.this,
							getString(R.string.wpa2_err_password_length),
							Toast.LENGTH_LONG).show();
					showWiFiPasswordDialog_noConnect();
				} else {
					getCameraAPWifiId();
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Hint shown when a non-camera network is tapped, drawn at 0.8 window alpha; Back or OK closes
	 * it.
	 */
	private void showSelectU2APDialog() {
		String language = Locale.getDefault().getLanguage();
		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_select_u2ap_dialog);
		lp.alpha = ((float) 0.8); // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		Button ok_btn = (Button) dialog
				.findViewById(R.id.item_select_u2ap_dialog_ok);
		ok_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Non-cancelable alert shown when Wi-Fi is off. OK rescans if Wi-Fi was turned on meanwhile;
	 * otherwise it quits the app the same way as the exit dialog.
	 */
	private void showWiFiOffAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.mobile_wifi_not_available_and_turnon))
				.setPositiveButton(getResources().getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

								if (wifiManager.isWifiEnabled())
								{
									bStopScan = false;
									timeStartScan = System
											.currentTimeMillis();
									wifiManager.startScan();
									isScanByApp = true;
									setTimerTask(3, 20000); // for Re-scan for
															// WiFi AP
								} else {
									mSmartphoneApplication.logout();
									mCameraService.resetHttpCount();

									SharedPreferences settings = getSharedPreferences("SETTING_INFO",0);
									settings.edit().putBoolean("FIRSTRUN", true).commit();		
									
									mSmartphoneApplication.stopBackgroundService();
									mCameraService.closeDatagramSocket();
									
									finish();
									Intent startMain = new Intent(Intent.ACTION_MAIN);
									startMain.addCategory(Intent.CATEGORY_HOME);
									startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startMain);			
													
									System.exit(0);
								}
							}
						}).setCancelable(false).create();
		builder.show();
	}

	/**
	 * Runs on the UI thread for the three registered Wi-Fi actions. Scan results rebuild the
	 * access-point list, network states update entry states and start login after an app-made
	 * connect, and supplicant errors catch wrong passwords.
	 */
	class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			Log.i("ModaLog", "WiFiReceiver action: " + action);
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

				// Only scans this screen started count, and none after an access point was chosen.
				// Clearing isScanByApp means one scan gives one rebuild.
				if (isScanByApp && !bStopScan) {
					// A result arrived, so the 20-second discovery fallback is cancelled.
					if (timerRefresh != null) {
						timerRefresh.cancel();
						timerRefresh = null;
					}

					isScanByApp = false;

					mCameraAPAdapter.setSelectIndex(-1);
					mCameraAPAdapter.notifyDataSetChanged();

					showCameraAPListLayout();

					mCameraAPListTmp.clear();
					boolean isConnected = false;
					wifiInfo = wifiManager.getConnectionInfo();
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mWifi = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// The current network goes first as CONNECTED, typed as camera or external by
					// its SSID prefix.
					if (mWifi.isConnected() && (wifiInfo.getSSID() != null)) {

						CameraAP cameraAP = new CameraAP();
						String ssid0 = wifiInfo.getSSID();
						String ssid = ssid0;
						if (ssid0 != null && ssid0.startsWith("\"")
								&& ssid0.endsWith("\"")) {
							ssid = ssid0.substring(1, ssid0.length() - 1);
						}
						Global_ssid = ssid;
						cameraAP.setSSID(ssid);
						cameraAP.setMac(wifiInfo.getMacAddress());
						cameraAP.setRssi(wifiInfo.getRssi());
						if (ssid.indexOf("JVC-") == 0) {
							cameraAP.setType(Constants.WIFI_AP_TYPE.U2_AP);
						} else {
							cameraAP.setType(Constants.WIFI_AP_TYPE.EXTERNAL_AP);
						}

						cameraAP.setState(Constants.WIFI_AP_STATE.CONNECTED);
						mCameraAPListTmp.add(cameraAP);

						isConnected = true;
					}

					// Each scanned SSID with the camera prefix, other than the connected one, is
					// inserted before the first entry with a weaker signal, never ahead of a
					// connected entry 0. For example, RSSI -70 then -50 gives the order -50, -70.
					scanResult = wifiManager.getScanResults();

					Log.i("ModaLog", "Debuglog: scanResult=" + scanResult);
					boolean isInserted = false;
					boolean bFoundU2 = false;
					for (int i = 0; i < scanResult.size(); i++) {

						if (scanResult.get(i).SSID.indexOf("JVC-") == 0) {
							bFoundU2 = true;

							String ssid0 = wifiInfo.getSSID();
							String ssid = ssid0;
							if (ssid0 != null && ssid0.startsWith("\"")
									&& ssid0.endsWith("\"")) {
								ssid = ssid0.substring(1, ssid0.length() - 1);
							}
							if ((ssid != null)
									&& ssid.equals(scanResult.get(i).SSID)) {
							} else {
								CameraAP cameraAP = new CameraAP();
								cameraAP.setSSID(scanResult.get(i).SSID);
								cameraAP.setMac(scanResult.get(i).BSSID);
								cameraAP.setRssi(scanResult.get(i).level);
								cameraAP.setType(Constants.WIFI_AP_TYPE.U2_AP);
								cameraAP.setState(Constants.WIFI_AP_STATE.AVAILABLE);
								isInserted = false;
								for (int j = isConnected ? 1 : 0; j < mCameraAPListTmp
										.size(); j++) {
									if (cameraAP.getRssi() > mCameraAPListTmp
											.get(j).getRssi()) {
										mCameraAPListTmp.add(j, cameraAP);
										isInserted = true;
										break;
									}
								}

								if (!isInserted) {
									mCameraAPListTmp.add(cameraAP);
								}
							}
						}
					}

					// Copies the finished order into the shown list.
					mCameraAPList.clear();
					for (int k = 0; k < mCameraAPListTmp.size(); k++) {
						mCameraAPList.add(mCameraAPListTmp.get(k));
					}

					Log.e("ModaLog", "Debuglog: get mCameraAPList="
							+ mCameraAPList);

					mCameraAPAdapter.setCameraAPList(mCameraAPList);
					mCameraAPAdapter.notifyDataSetChanged();
					Log.i("ModaLog", "get scanned list");

					// When the scan holds no SSID with the camera prefix, the not-found view is
					// shown.
					if (bFoundU2 == false) {
						toNotFoundCameraHandle();
					}

					// Spaces scans: a result 1,200 ms after the start waits 3,900 ms (5,100 minus
					// the elapsed time), while a result after 5 s or more leads to the next scan
					// in 100 ms.
					if (!bStopScan) {
						long time = System.currentTimeMillis() - timeStartScan;
						if (time < 5000) {
							setTimerTask(1, (int) (5100 - time)); // for re-scan
																	// wifi after
																	// 5 secs.
						} else {
							setTimerTask(1, 100); // for re-scan wifi
						}
					}
				}
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) { // If
																					// networkstate
																					// changed.
				NetworkInfo nwInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				wifiInfo = wifiManager.getConnectionInfo();
				Log.i("ModaLog",
						"WiFiReceiver State: " + nwInfo.getState()
								+ ", isConnected: " + nwInfo.isConnected()
								+ ", ssid: " + wifiInfo.getSSID());
				// On CONNECTED, the listed entry with that SSID is marked connected. After an
				// app-made connect, the camera identity is fetched 1.5 s later, with the saved
				// password when one exists.
				if ((NetworkInfo.State.CONNECTED).equals(nwInfo.getState())) {
					if (mCameraAPList.size() > 0) {
						wifiInfo = wifiManager.getConnectionInfo();
						if (nwInfo.isConnected() && (wifiInfo.getSSID() != null)) {
							String ssid0 = wifiInfo.getSSID();
							String ssid = ssid0;
							if (ssid0 != null && ssid0.startsWith("\"")
									&& ssid0.endsWith("\"")) {
								ssid = ssid0.substring(1, ssid0.length() - 1);
							}

							for (int i = 0; i < mCameraAPList.size(); i++) {
								if (mCameraAPList.get(i).getSSID().equals(ssid))
								{
									mCameraAPList
											.get(i)
											.setState(
													Constants.WIFI_AP_STATE.CONNECTED);
									mCameraAPAdapter.notifyDataSetChanged();
									if (isConnectByApp) {
										if (timerConnect != null) {
											timerConnect.cancel();
											timerConnect = null;
										}

										isConnectByApp = false;

										cameraNotFound_layout
												.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																showFinderLayout();
																if (gSharePreferencePassword.equals("")) {
																	getCameraAPWifiId();
																} else {
																	getCameraAPWifiId(gSharePreferencePassword);
																}

															}
														}, 1500);
									}
									break;
								}
							}
						}
					}
				} else if ((NetworkInfo.State.CONNECTING).equals(nwInfo
						.getState())) {
					// Marks the listed entry with the current SSID as connecting.
					if (mCameraAPList.size() > 0) {
						wifiInfo = wifiManager.getConnectionInfo();
						if (nwInfo.isConnected() && (wifiInfo.getSSID() != null)) {
							String ssid0 = wifiInfo.getSSID();
							String ssid = ssid0;
							if (ssid0 != null && ssid0.startsWith("\"")
									&& ssid0.endsWith("\"")) {
								ssid = ssid0.substring(1, ssid0.length() - 1);
							}
							for (int i = 0; i < mCameraAPList.size(); i++) {
								if (mCameraAPList.get(i).getSSID().equals(ssid)) {
									mCameraAPList
											.get(i)
											.setState(
													Constants.WIFI_AP_STATE.CONNECTING);
									mCameraAPAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				} else if ((NetworkInfo.State.DISCONNECTED).equals(nwInfo
						.getState())) {

					// Clears the flag set when connectCameraAP started the disconnect.
					if (bDisconnectByAP) {
						bDisconnectByAP = false;
					}
				} else {
					// For other states, an entry 0 that was leaving or already disconnected is
					// shown as disconnected.
					if (mCameraAPList.size() > 0) {
						if (mCameraAPList.get(0).getState() == Constants.WIFI_AP_STATE.DISCONNECTED
								|| mCameraAPList.get(0).getState() == Constants.WIFI_AP_STATE.DISCONNECTING) {
							mCameraAPList.get(0).setState(
									Constants.WIFI_AP_STATE.DISCONNECTED);
							mCameraAPAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
					.equals(action)) {
				// Maps the supplicant state to a label used only in the log line.
				Log.i("ModaLog", "Debuglog: SUPPLICANT_STATE_CHANGED_ACTION");
				SupplicantState sState = wifiManager.getConnectionInfo()
						.getSupplicantState();
				String state = null;
				if (sState == SupplicantState.ASSOCIATED) {
					state = ("关联AP完成");
				} else if (sState.toString().equals("AUTHENTICATING")) {
					state = ("正在验证");
				} else if (sState == SupplicantState.ASSOCIATING) {
					state = ("正在关联AP...");
				} else if (sState == SupplicantState.COMPLETED) {
					state = ("已连接");
				} else if (sState == SupplicantState.DISCONNECTED) {
					state = ("已断开");
				} else if (sState == SupplicantState.DORMANT) {
					state = ("暂停活动");
				} else if (sState == SupplicantState.FOUR_WAY_HANDSHAKE) {
					state = ("四路握手中...");
				} else if (sState == SupplicantState.GROUP_HANDSHAKE) {
					state = ("GROUP_HANDSHAKE");
				} else if (sState == SupplicantState.INACTIVE) {
					state = ("休眠中...");
				} else if (sState == SupplicantState.INVALID) {
					state = ("无效");
				} else if (sState == SupplicantState.SCANNING) {
					state = ("扫描中...");
				} else if (sState == SupplicantState.UNINITIALIZED) {
					state = ("未初始化");
				}
				Log.e("ModaLog",
						"Debuglog: SUPPLICANT_STATE_CHANGED_ACTION: " + state);

				// Reads the supplicant error extra, -1 when absent.
				int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);				
				Log.e("ModaLog",
						"Debuglog: SUPPLICANT_STATE_CHANGED_ACTION errorCode: " + supl_error);
				
				// an authentication failure while disconnected means a wrong wifi password
				if (supl_error == WifiManager.ERROR_AUTHENTICATING && sState == SupplicantState.DISCONNECTED && dialog != null) {
					Log.e("ModaLog",
							"Debuglog: dialog.isShowing(): " + dialog.isShowing() + " bWifiKey_ErrorStatus=" + bWifiKey_ErrorStatus);					
					// bWifiKey_ErrorStatus and the showing check allow one alert at a time. The
					// connect timeout is cancelled so its failure alert does not also appear.
					if (!dialog.isShowing() && !bWifiKey_ErrorStatus){
						bWifiKey_ErrorStatus = true;
						if (timerConnect != null) {
							timerConnect.cancel();
							timerConnect = null;
						}
						ItemUtil.showAlert(
								CameraScanListActivity.this,
								getString(R.string.wrong_password),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										bWifiKey_ErrorStatus = false;
										dialog.cancel();
										showWiFiPasswordDialog();
									}
								});
					}
				}
			}

		}

	}

	/**
	 * Joins an open network. It disconnects, drops saved open configurations with the same quoted
	 * SSID, adds a fresh one and enables it with all others disabled, then reassociates.
	 */
	public static void connectCameraAP(String ssid) {
		Log.i("ModaLog", "connectCameraAP, ssid: " + ssid);
		wifiManager.disconnect();	
		bDisconnectByAP = true;

		gSsid = ssid;
		WifiConfiguration wc = new WifiConfiguration();
		// WifiConfiguration SSIDs are quoted, for example CAM1 becomes "CAM1", matching the form
		// compared against getConfiguredNetworks.
		wc.SSID = "\"" + ssid + "\"";
		wc.hiddenSSID = false;
		wc.status = WifiConfiguration.Status.ENABLED;
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		List<WifiConfiguration> wclist = wifiManager.getConfiguredNetworks();
		for (int i = 0; i < wclist.size(); i++) {
			if (wc.SSID.equals(wclist.get(i).SSID)
					&& wclist.get(i).allowedKeyManagement
							.get(WifiConfiguration.KeyMgmt.NONE)) {
				int netId = wclist.get(i).networkId;
				wifiManager.removeNetwork(netId);
				wifiManager.saveConfiguration();
			}
		}

		int netId = wifiManager.addNetwork(wc);
		boolean ret = wifiManager.enableNetwork(netId, true);
		Log.i("ModaLog", "enableNetwork returned " + ret);
		wifiManager.reassociate();
	}

	/**
	 * Joins with WPA-PSK using TKIP and CCMP ciphers and the RSN protocol. The password is quoted,
	 * which marks it as an ASCII passphrase.
	 */
	public static void connectCameraAP(String ssid, String password) {
		Log.i("ModaLog", "Debuglog: connectCameraAP, ssid: " + ssid);
		wifiManager.disconnect();
		bDisconnectByAP = true;

		gSsid = ssid;
		WifiConfiguration wc = new WifiConfiguration();
		wc.SSID = "\"" + ssid + "\"";
		wc.preSharedKey = "\"" + password + "\"";
		wc.hiddenSSID = false;
		wc.status = WifiConfiguration.Status.ENABLED;
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wc.allowedKeyManagement.clear(WifiConfiguration.KeyMgmt.NONE);

		// remove existing open configurations with the same SSID
		List<WifiConfiguration> wclist = wifiManager.getConfiguredNetworks();
		for (int i = 0; i < wclist.size(); i++) {
			if (wc.SSID.equals(wclist.get(i).SSID)
					&& wclist.get(i).allowedKeyManagement
							.get(WifiConfiguration.KeyMgmt.NONE)) {
				int netId = wclist.get(i).networkId;
				wifiManager.removeNetwork(netId);
				wifiManager.saveConfiguration();
			}
		}

		int netId = wifiManager.addNetwork(wc);
		Log.i("ModaLog", "Debuglog: addNetwork returned " + netId);
		boolean ret = wifiManager.enableNetwork(netId, true);
		Log.i("ModaLog", "Debuglog: enableNetwork returned " + ret);
		wifiManager.reassociate();
	}

	/**
	 * Reads the camera identity from ApiConstant.AP_MODE_IP over the joined network and logs in
	 * with Global_password. A null result shows the not-found view.
	 */
	private void getCameraAPWifiId() {
		mGetWifiIDTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, false) {
			@Override
			protected Object doInBackground(Void param)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				Camera camera = mCameraService.getCameraMacAndId(ApiConstant.AP_MODE_IP);

				return camera;
			}

			@Override
			protected void doOnSuccess(Object result) {
				if (result != null) {
					Camera cam = (Camera) result;
					mCamer = cam;
					callAutoLoginCameraApi(mCamer,Global_password);
				} else {
					toNotFoundCameraHandle();
				}
			}
		};
		mGetWifiIDTask.execute();
	}

	/**
	 * Same as getCameraAPWifiId() but logs in with the given saved password.
	 */
	private void getCameraAPWifiId(final String SharePreferencePassword) {
		mGetWifiIDTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, false) {
			@Override
			protected Object doInBackground(Void param)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				Camera camera = mCameraService.getCameraMacAndId(ApiConstant.AP_MODE_IP);

				return camera;
			}

			@Override
			protected void doOnSuccess(Object result) {
				if (result != null) {
					Camera cam = (Camera) result;
					mCamer = cam;
					callAutoLoginCameraApi(mCamer, SharePreferencePassword);
				} else {
					toNotFoundCameraHandle();
				}
			}
		};
		mGetWifiIDTask.execute();
	}

	/**
	 * Rejoins the network recorded in Global_ssid at scan time. When no saved configuration has
	 * that SSID, netId stays -1 when it is passed to enableNetwork.
	 */
	public static void exitConnectOrigAP() {
		String ssid = Global_ssid;

		if (ssid != null) {
			Log.i("ModaLog", "exitConnectOrigAP, ssid: " + ssid);
			wifiManager.disconnect();

			WifiConfiguration wc = new WifiConfiguration();
			wc.SSID = "\"" + ssid + "\"";

			int netId = -1;
			List<WifiConfiguration> wclist = wifiManager
					.getConfiguredNetworks();
			for (int i = 0; i < wclist.size(); i++) {
				if (wc.SSID.equals(wclist.get(i).SSID)) {
					netId = wclist.get(i).networkId;
					break;
				}
			}

			boolean ret = wifiManager.enableNetwork(netId, true);
			Log.i("ModaLog", "enableNetwork returned " + ret);
			wifiManager.reassociate();
		}
	}

	/**
	 * Schedules one of three delays. Id 1 rescans on timer when bStopScan is still clear and
	 * re-arms the fallback. Ids 2 and 3 replace any pending Timer of their kind and post their id
	 * to handler, because the work they trigger touches views.
	 */
	private void setTimerTask(final int messId, final int time) {
		if (messId == 1) {
			timer.schedule(new TimerTask() {
				public void run() {
					Log.i("ModaLog", "bStopScan: "
							+ bStopScan
							+ ", curTime-startScantime: "
							+ (System.currentTimeMillis() - timeStartScan));
					if (!bStopScan) {
						timeStartScan = System.currentTimeMillis();
						wifiManager.startScan();
						isScanByApp = true;
						setTimerTask(3, 20000); // for Re-scan for WiFi AP
					}
				}
			}, time);
		} else if (messId == 2) {
			if (timerConnect != null) {
				timerConnect.cancel();
				timerConnect = null;
			}

			timerConnect = new Timer();
			timerConnect.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = messId;
					handler.sendMessage(message);
				}
			}, time);
		} else if (messId == 3) {
			if (timerRefresh != null) {
				timerRefresh.cancel();
				timerRefresh = null;
			}

			timerRefresh = new Timer();
			timerRefresh.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = messId;
					handler.sendMessage(message);
				}
			}, time);
		}
	}

	/**
	 * Creates the UI-thread handler for timer messages: 2 is the connect timeout, and 3 switches
	 * from Wi-Fi scanning to datagram discovery.
	 */
	private void setCameraView() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int msgId = msg.what;

				switch (msgId) {
				case 2:
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mWifi = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					Log.i("ModaLog", "Connect timeout check, isConnected: "
							+ mWifi.isConnected());
					// Still not on Wi-Fi after the 60-second wait: reports failure, and on OK
					// drops the attempt and rescans.
					if (!mWifi.isConnected()) {
						ItemUtil.showAlert(CameraScanListActivity.this,
								getString(R.string.fail_login),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										wifiManager.disconnect();
										DoRescan();
									}
								});
					} 
					
					break;
				// Reached when no handled scan result cancelled timerRefresh within 20 s, such as
				// after bStopScan was set. It runs the same restart as the Refresh button, with
				// the same 1200 ms wait and isClickingRefresh guard.
				case 3:
					if (!isClickingRefresh) {
						isClickingRefresh = true;
						SmartphoneUtil.checkWifi(CameraScanListActivity.this);
						showFinderLayout();
						if (mGotoPageViewTask != null) {
							mGotoPageViewTask.cancel(true);
						}
						isSearch = false;
						mCameraList.clear();
						mCameraService.clearCameraList();
						mCameraAdapter.notifyDataSetChanged();

						mCameraService.closeDatagramSocket();
						refreshCameraListRunnable.setBreakThread(true);
						receiveCameraListRunnable.setBreakThread(true);

						cameraNotFound_layout.postDelayed(new Runnable() {
							@Override
							public void run() {
								mCameraService.resetHttpCount();
								refreshHandle();
								refreshCameraListRunnable
										.setBreakThread(false);
								sendDatagramPacketThread = new Thread(
										refreshCameraListRunnable);
								sendDatagramPacketThread.start();
								
								receiveCameraListRunnable.setBreakThread(false);
								receiveDatagramPacketThread = new Thread(
										receiveCameraListRunnable);
								receiveDatagramPacketThread.start();
								
								callGotoPageView();

								isClickingRefresh = false;
							}
						}, 1200);

					}
					break;
				}
			}
		};
	}

	/**
	 * Reads /proc/cpuinfo after an abi line and parses the integer part of the first BogoMIPS
	 * value. Skipping 10 characters passes the name, a tab and the colon; for example, BogoMIPS,
	 * tab, colon, 38.40 gives 38.
	 */
	private int getCpuBogoMIPSInfo() {
		String str2 = "";
		String s = "";
		int Cont_len_num = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("abi: ").append(Build.CPU_ABI).append("\n");
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(
						"/proc/cpuinfo")));
				while ((str2 = br.readLine()) != null) {
					sb.append(str2 + "\n");
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String str = sb.toString();

		try {
			int str_index = str.indexOf("BogoMIPS");
			// Ends at the first dot after the label, or at the line end for a whole number.
			int str_index_End = str.indexOf(".", str_index);
			if (str_index_End == -1) {
				str_index_End = str.indexOf("\n", str_index);
			}
			s = str.substring(str_index + 10, str_index_End);
		} catch (Exception e) {
			// Any error or non-integer text leaves 0, which the login check counts as a slow
			// device.
			e.printStackTrace();
			return Cont_len_num;
		}
		s = s.trim();

		try {
			Cont_len_num = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Cont_len_num;
	}

	/**
	 * Returns the number on the last processor line, which is the highest core index; for example,
	 * four cores listed 0 to 3 give 3. No such line, or unparseable text, gives 0.
	 */
	private int getCpuProcessorNumInfo() {
		String str2 = "";
		String s = "";
		int Cont_len_num = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("abi: ").append(Build.CPU_ABI).append("\n");
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(
						"/proc/cpuinfo")));
				while ((str2 = br.readLine()) != null) {
					sb.append(str2 + "\n");
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String str = sb.toString();

		try {
			int str_index = str.lastIndexOf("processor");
			if (str_index == -1) {
				return Cont_len_num;
			}

			int str_index_End = str.indexOf("\n", str_index);
			s = str.substring(str_index + 11, str_index_End);
		} catch (Exception e) {
			e.printStackTrace();
			return Cont_len_num;
		}
		s = s.trim();

		try {
			Cont_len_num = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Cont_len_num;
	}

	/**
	 * Cores the JVM can use now; the login check treats fewer than 2 as a low-end device.
	 */
	private int getAvaiProceNumInfo() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Logs width, height, density and dpi only; nothing is stored.
	 */
	void getScreenSizeandDensity() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		int width = metric.widthPixels; // px
		int height = metric.heightPixels; // px
		float density = metric.density; // display density scaling factor
		int densityDpi = metric.densityDpi; // dpi

		Log.i("ModaLog", "Debuglog: getScreenSizeandDensity width=" + width
				+ " height=" + height + " density=" + density + " densityDpi="
				+ densityDpi);
	}

}
