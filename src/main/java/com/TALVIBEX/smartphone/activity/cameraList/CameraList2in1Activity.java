/*
 * Finds cameras on the local network, lists them, and logs in to the one the user taps. onResume
 * registers a receiver for "CAMERALISTBROADCAST" and starts two threads: one asks the camera
 * service to refresh its list, the other collects replies. Five seconds after each refresh request
 * a broadcast makes the activity copy the service's camera list into the adapter and start
 * fetching thumbnails, while a separate task shows the "not found" panel if nothing has arrived
 * after cameraLoadingTime. Tapping a camera opens a password dialog; login stores the session and
 * the video and photo resolution lists with their icons in the application object, then opens
 * PhoneMainActivity. onPause undoes what onResume started: it cancels tasks, recycles bitmaps,
 * closes the socket, flags the threads to stop and unregisters the receiver.
 */
package com.TALVIBEX.smartphone.activity.cameraList;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TALVIBEX.smartphone.Adapter.CameraAdapter;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.help.HelpActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.Camera;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraList2in1Activity extends Activity {

	private static final String TAG = "CameraList2in1Activity";

	public static final String CAMERALIST = "CAMERALIST";

	/**
	 * Result of the latest login attempt, written from the login task's background thread.
	 */
	private LoginResponse mLoginResponse;

	private SmartphoneApplication mSmartphoneApplication;

	private RelativeLayout cameraFinding_layout;
	private RelativeLayout cameraNotFound_layout;

	private LinearLayout finderLL;

	private ListView mCameraListView;

	private CameraAdapter mCameraAdapter;

	private CameraService mCameraService;

	/**
	 * Starts as the list handed to the adapter, but dealWithReceiver replaces it with the
	 * service's list and gives that to the adapter, so later clear() calls act on the
	 * service-owned list.
	 */
	private List<Camera> mCameraList;
	
	/**
	 * True only for the first refreshCameraList call in this activity's lifetime; runLoop sets it
	 * false and nothing shown sets it back.
	 */
	private boolean isApplyRefresh= true;

	/**
	 * Camera picked last in the list; read by the password dialog and passed to the login call.
	 */
	private Camera mCamer;

	private SmartPhoneRunnable refreshCameraListRunnable;

	private SmartPhoneRunnable receiveCameraListRunnable;

	/**
	 * Milliseconds callGotoPageView waits before deciding no camera answered.
	 */
	private int cameraLoadingTime = 6000;
	
	/**
	 * Value given to the discovery-sending runnable; the receiving runnable is given 1000.
	 */
	private int autoSeachCameraTime = 10000;

	private Thread sendDatagramPacketThread;

	private Thread receiveDatagramPacketThread;

	private boolean isSearch;

	private VideoRList videoRevolutionList;

	private PhotoRList photoRevolutionList;

	/**
	 * Shared with the adapter; onPause recycles every entry before clearing it.
	 */
	private List<Bitmap> mBitmapList;

	/**
	 * Set true only after both the video and photo resolution icons have loaded; doOnSuccess
	 * requires it and resets it after opening the preview.
	 */
	private boolean revolutionState;

	private Handler handler;

	private Button mHelp;

	private Button mRefresh;

	private InputMethodManager imm;

	/**
	 * Stop flag polled by the thumbnail loop in callGetCameraIconApi, set true on pause and before
	 * the loop is restarted.
	 */
	private boolean cancelCameraThum;

	private boolean receiveBroadcast;

	/**
	 * Password dialog currently built for a camera; while it is showing, incoming broadcasts do
	 * not replace the list.
	 */
	private Dialog dialog;

	private boolean isKeyback;

	/**
	 * Guards the refresh button so repeated taps during its 1200 ms delay start only one new
	 * search.
	 */
	private boolean isClickingRefresh = false;

	/**
	 * Attempt counter used by getBitMap; reset to 0 before each login and after each icon that
	 * loads.
	 */
	private int loadRevolutionImagCount;

	private SmartPhoneAsyncTask<Void, Void, Void> mGotoPageViewTask;

	private SmartPhoneAsyncTask<Void, Void, Object> mLoginCameraTask;

	private SmartPhoneAsyncTask<Void, Void, Void> mGetCameraIconTask;

	/**
	 * Only refreshes the list when no password dialog is visible, so rows do not change under an
	 * open dialog.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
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

	private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCheckCameraStatue;

	/**
	 * The service and handler are fetched before setUpView because setUpView already calls
	 * resetHttpCount on the service.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_camera_list_2in1);
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		handler = new Handler();
		setUpView();

	}

	@SuppressWarnings("static-access")
	public void setUpView() {
		cameraFinding_layout = (RelativeLayout) findViewById(R.id.CameraFinding_layout);
		cameraNotFound_layout = (RelativeLayout) findViewById(R.id.CameraNotFound_layout);
		finderLL = (LinearLayout) findViewById(R.id.finderLL);
		mCameraListView = (ListView) findViewById(R.id.CameraList_ListView);
		// A zero cache colour hint keeps the list background visible while scrolling.
		mCameraListView.setCacheColorHint(0);
		mRefresh = (Button) findViewById(R.id.CameraNotFound_refresh);
		mHelp = (Button) findViewById(R.id.CameraNotFound_help);
		mRefresh.setOnClickListener(onClickRefreshBtnListener);
		mHelp.setOnClickListener(onClickHelpBtnListener);

		mCameraList = new ArrayList<Camera>();
		mBitmapList = new ArrayList<Bitmap>();
		revolutionState = false;
		isKeyback = false;
		isSearch = false;
		mCameraService.resetHttpCount();
		mCameraAdapter = new CameraAdapter(mSmartphoneApplication, this,
				mCameraList, mBitmapList);

		mCameraListView.setAdapter(mCameraAdapter);
		// Marks the tapped row as selected, remembers its camera and asks for a password, or goes
		// straight to preview if that camera is already the logged-in one.
		mCameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mCameraAdapter.setSelectIndex(position);
				mCameraAdapter.notifyDataSetChanged();
				mCamer = mCameraList.get(position);
				showPassWordDialog();
			}
		});
	}

	private final View.OnClickListener onClickHelpBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			in.setClass(CameraList2in1Activity.this, HelpActivity.class);
			startActivity(in);
		}
	};

	private final View.OnClickListener onClickRefreshBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(TAG, "onClick");
			
			// Later taps are ignored until the delayed restart below clears the flag.
			if (!isClickingRefresh) {
				isClickingRefresh = true;
				SmartphoneUtil.checkWifi(CameraList2in1Activity.this);

				finderLL.setVisibility(View.VISIBLE);
				mCameraListView.setVisibility(View.GONE);
				cameraFinding_layout.setVisibility(View.VISIBLE);
				cameraNotFound_layout.setVisibility(View.GONE);

				// Stops the pending empty-list check from an earlier search so it cannot show "not
				// found" during this one.
				if (mGotoPageViewTask != null) {
					mGotoPageViewTask.cancel(true);
				}
				isSearch = false;
				mCameraList.clear();
				mCameraService.clearCameraList();
				mCameraAdapter.notifyDataSetChanged();
				// The socket is closed and both runnables are told to break before new ones are
				// created, so the old threads wind down.
				mCameraService.closeDatagramSocket();

				refreshCameraListRunnable.setBreakThread(true);
				receiveCameraListRunnable.setBreakThread(true);

				// The 1200 ms pause gives the old threads time to notice the break flag before new
				// runnables and threads are started.
				cameraNotFound_layout.postDelayed(new Runnable() {

					@Override
					public void run() {
						mCameraService.resetHttpCount();
						// refreshHandle builds new runnable objects, so the old threads keep their
						// own flagged instances and are not restarted.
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
						isClickingRefresh =false;
					}
				}, 1200);
			}
			

		}
	};

	/**
	 * Resets the screen to the searching state, then registers the receiver before the threads
	 * start so the first broadcast is caught.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

		cancelCameraThum = false;

		isSearch = false;
		mCameraList.clear();
		mCameraService.clearCameraList();
		mCameraAdapter.notifyDataSetChanged();

		finderLL.setVisibility(View.VISIBLE);
		mCameraListView.setVisibility(View.GONE);
		cameraFinding_layout.setVisibility(View.VISIBLE);
		cameraNotFound_layout.setVisibility(View.GONE);

		IntentFilter intentFilter = new IntentFilter("CAMERALISTBROADCAST");
		registerReceiver(broadcastReceiver, intentFilter);

		refreshHandle();
		// The break flag is cleared on the new runnables before their threads start.
		refreshCameraListRunnable.setBreakThread(false);
		sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
		sendDatagramPacketThread.start();

		receiveCameraListRunnable.setBreakThread(false);
		receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
		receiveDatagramPacketThread.start();

		callGotoPageView();
		isClickingRefresh = false;
	}

	/**
	 * Cancels each background task and dismisses any dialog before tearing down discovery, so no
	 * task callback runs against a paused screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		cancelCameraThum = true;
		if (mGotoPageViewTask != null) {
			mGotoPageViewTask.cancel(true);
			mGotoPageViewTask = null;
		}
		if (mLoginCameraTask != null) {
			mLoginCameraTask.cancel(true);
			mLoginCameraTask = null;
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
		
		// recycle the bitmaps before clearing the list
		for (int i = 0; i < mBitmapList.size(); i ++) {
			if (mBitmapList.get(i) != null && ! mBitmapList.get(i).isRecycled()) {
				mBitmapList.get(i).recycle();
			}
		}
		mBitmapList.clear();
		
		mCameraList.clear();
		mCameraService.clearCameraList();
		mCameraAdapter.notifyDataSetChanged();
		mCameraService.closeDatagramSocket();

		refreshCameraListRunnable.setBreakThread(true);
		receiveCameraListRunnable.setBreakThread(true);
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Sleeps cameraLoadingTime off the main thread and then shows the "not found" panel only if
	 * the list is still empty. For example, with no reply within 6000 ms the panel appears, but a
	 * broadcast with cameras arriving later still shows the list through dealWithReceiver.
	 */
	private void callGotoPageView() {
		mGotoPageViewTask = new SmartPhoneAsyncTask<Void, Void, Void>(
				CameraList2in1Activity.this, false) {

			@Override
			protected Void doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				try {
					Thread.sleep(cameraLoadingTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return params;
			}

			@Override
			protected void doOnSuccess(Void result) {
				if (mCameraList.size() == 0) {
					Log.i(TAG, "mCameraList");
					toNotFoundCameraHandle();
				}
			}
		};
		mGotoPageViewTask.execute();
	}

	public void toNotFoundCameraHandle() {
		cameraFinding_layout.setVisibility(View.GONE);
		cameraNotFound_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Logs in with the given password, then loads the video and the photo resolution lists and
	 * downloads each icon into the application's bitmap lists. Failures with an empty session or a
	 * missing icon are returned as a ResponseException value, not thrown, so doOnSuccess sees a
	 * non-PhotoRList result and shows the failure toast.
	 */
	public void callLoginCameraApi(final Camera camera, final Dialog dialog,
			final String password) {
		mLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(
				CameraList2in1Activity.this, true, false) {

			@Override
			protected Object doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				// Cleared first so a login or video-list failure returns null and is reported as a
				// failed login.
				photoRevolutionList = null;
				loadRevolutionImagCount = 0;
				mLoginResponse = mCameraService.loginCamera(camera, password);
				// An empty session means the camera refused the login; error code "-10" marks this
				// case.
				if (mLoginResponse.getSession().equals("")) {
					ErrorResponse response = new ErrorResponse();
					response.setErrorCode("-10");
					return new ResponseException(response);
				}
				if (mLoginResponse.getResultStatus().equals("OK")) {
					mSmartphoneApplication.setCamera(camera);
					mSmartphoneApplication
							.setSessionKey(mLoginResponse.getSession());
					mSmartphoneApplication.setCameraPassword(password);
					videoRevolutionList = mCameraService
							.getVideoRevolutionList();
					if (videoRevolutionList.getResultStatus().equals("OK")) {
						mSmartphoneApplication.setVideoRList(videoRevolutionList);
						int size = videoRevolutionList.getVideoRevolutionList()
								.size();
						for (int i = 0; i < size; i++) {
							String url = videoRevolutionList
									.getVideoRevolutionList().get(i)
									.getVideoRIconUrl();
							Bitmap bitmap = getBitMap(url);
							if (bitmap == null) {
								ErrorResponse response = new ErrorResponse();
								response.setErrorCode("-10");
								return new ResponseException(response);
							}
							// Icons are inserted at the same index as their entry in the
							// resolution list, keeping the two lists aligned.
							mSmartphoneApplication.getVideoRBitmapList().add(i, getBitMap(url));
							// Resetting the counter gives every icon its own full set of attempts
							// in getBitMap.
							loadRevolutionImagCount = 0;
						}
						photoRevolutionList = mCameraService
								.getPhotoRevolutionList();
						if (photoRevolutionList.getResultStatus().equals("OK")) {
							mSmartphoneApplication
									.setPhotoRList(photoRevolutionList);
							int size1 = photoRevolutionList
									.getPhotoRevolutionList().size();
							for (int i = 0; i < size1; i++) {
								String url = photoRevolutionList
										.getPhotoRevolutionList().get(i)
										.getPhotoRIconUrl();
								Bitmap bitmap = getBitMap(url);
								if (bitmap == null) {
									ErrorResponse response = new ErrorResponse();
									response.setErrorCode("-10");
									return new ResponseException(response);
								}
								mSmartphoneApplication.getPhotoRBitmapList().add(i, getBitMap(url));
								loadRevolutionImagCount = 0;
							}
							revolutionState = true;
						}
					}
				}
				// Returns null unless the photo list was fetched; revolutionState tells
				// doOnSuccess whether all icons also loaded.
				return photoRevolutionList;
			}

			// Undoes the camera, session and password stored on the application and clears the row
			// selection, then leaves reporting to the base class.
			@Override
			protected boolean handleException(Exception ex) {
				dialog.cancel();
				mSmartphoneApplication.setCamera(null);
				mSmartphoneApplication.setSessionKey(null);
				mSmartphoneApplication.setCameraPassword(null);
				mCameraAdapter.setSelectIndex(-1);
				mCameraAdapter.notifyDataSetChanged();
				return super.handleException(ex);
			}

			@Override
			protected void doOnSuccess(Object result) {
				// Only a PhotoRList with status OK plus loaded icons counts as success; any other
				// result keeps the dialog open and shows the failure toast.
				if (result instanceof PhotoRList && ((PhotoRList) result).getResultStatus().equals("OK")) {
					if (revolutionState) {

						dialog.cancel();
						String cameraName = camera.getName();
						// The password is saved under the camera's name only when it differs from
						// the one already stored.
						String pwd = mSmartphoneApplication
								.getCameraPassword(cameraName);
						if (!pwd.equals(password)) {
							mSmartphoneApplication.saveCameraPassword(password,
									cameraName);
						}

						toPreviewHandle();
						revolutionState = false;
					} else {
						Toast.makeText(CameraList2in1Activity.this,
								getString(R.string.fail_login),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CameraList2in1Activity.this,
							getString(R.string.fail_login),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		mLoginCameraTask.execute();
	}

	/**
	 * Polls once a second: copies the camera list, fetches an icon for each camera still without
	 * one, and refreshes the list view through publishProgress while any icon is missing. The loop
	 * ends once every camera has an icon, or when cancelCameraThum is set or the task is
	 * cancelled.
	 */
	public void callGetCameraIconApi() {
		cancelCameraThum = false;
		mGetCameraIconTask = new SmartPhoneAsyncTask<Void, Void, Void>(
				CameraList2in1Activity.this, false) {
			@Override
			protected Void doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				boolean loadCamera = false;
				while (!cancelCameraThum && !isCancelled()) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Works on a copy because the main thread may clear or replace mCameraList
					// while this loop runs.
					List<Camera> cameras = new ArrayList<Camera>(mCameraList);
					for (int i = 0; i < cameras.size(); i++) {
						Camera camera = cameras.get(i);
						if (camera.getBitmap() == null) {
							Bitmap bitmap = mCameraService
									.getCameraIcon(camera.getIp());
							if (bitmap == null) {
								loadCamera = true;
							}
							camera.setBitmap(bitmap);
						}
					}
					if (!loadCamera) {
						return params;
					} else {
						loadCamera = false;
						publishProgress();
					}
				}
				return params;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A result that is a ConnectionException with status 404 starts a new icon task.
				if (result instanceof ConnectionException) {
					ConnectionException ex = (ConnectionException) result;
					if (ex.getStatusCode() == 404) {
						callGetCameraIconApi();
					}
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
	 * Starts the main screen and finishes this one, then resets the service's counter and closes
	 * the discovery socket, since searching is no longer needed.
	 */
	public void toPreviewHandle() {
		Intent in = new Intent();
		in.setClass(this, PhoneMainActivity.class);
		startActivity(in);
		finish();
		mCameraService.resetHttpCount();
		mCameraService.closeDatagramSocket();
	}

	/**
	 * Takes the service's current list as the activity's list. When it has cameras, the list is
	 * shown and any running thumbnail task is stopped by both the flag and cancel before a new one
	 * starts; the new task clears the flag again, while the old one still stops through
	 * isCancelled. An empty list shows the "not found" panel.
	 */
	private void dealWithReceiver() {
		mCameraList = mCameraService.getCameraList();
		mCameraAdapter.setCameraList(mCameraList);
		mCameraAdapter.notifyDataSetChanged();
		SmartphoneUtil.checkWifi(CameraList2in1Activity.this);

		Log.i(TAG, "mCameraList =========" + mCameraList);

		if (mCameraList.size() != 0) {
			finderLL.setVisibility(View.GONE);
			mCameraListView.setVisibility(View.VISIBLE);
			cameraFinding_layout.setVisibility(View.INVISIBLE);
			cameraNotFound_layout.setVisibility(View.GONE);

			cancelCameraThum = true;
			if (mGetCameraIconTask != null) {
				mGetCameraIconTask.cancel(true);
			}
			callGetCameraIconApi();
		} else {
			toNotFoundCameraHandle();
		}
	}

	/**
	 * Creates the two runnables used by the discovery threads. Each send also posts the list
	 * broadcast 5000 ms later on the main-thread handler, giving replies time to reach the service
	 * before the list is read.
	 */
	private void refreshHandle() {
		refreshCameraListRunnable = new SmartPhoneRunnable(autoSeachCameraTime) {
			@Override
			public void runLoop() {
				mCameraService.refreshCameraList(isApplyRefresh);
				isApplyRefresh = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("CAMERALISTBROADCAST");
						mSmartphoneApplication.sendBroadcast(intent);
					}
				}, 5000);
			}

		};

		// Given 1000; its body only asks the service to collect discovery replies.
		receiveCameraListRunnable = new SmartPhoneRunnable(1000) {
			@Override
			protected void runLoop() {
				mCameraService.receiveCameraList();
			}

		};
	}

	/**
	 * Back opens an exit confirmation instead of closing the screen; returning false here means
	 * the default back action does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKeyback = true;
			exitHandle();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The first listener only closes the alert. The second logs out, sets FIRSTRUN back to true,
	 * stops the background service, closes the socket, sends the user to the home screen and ends
	 * the process.
	 */
	private void exitHandle() {
		ItemUtil.showTwoButtonAlert(CameraList2in1Activity.this,
				getString(R.string.exit_config_message),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						isKeyback = false;
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", 0);
						settings.edit().putBoolean("FIRSTRUN", true).commit();
						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();
						CameraList2in1Activity.this.finish();
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}
				});
	}

	// Downloads and decodes the image, retrying while decoding fails, up to five attempts
	private Bitmap getBitMap(String url) {
		loadRevolutionImagCount++;
		String imagUrl = url;
		try {
			byte[] bitmapByte = ImageUtil.getByteByUrl(imagUrl, this);
			if (bitmapByte != null) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
						bitmapByte.length);
				if (loadRevolutionImagCount < 5) {
					if (bitmap == null) {
						return getBitMap(imagUrl);
					} else {
						return bitmap;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Skips the dialog when the picked camera has the same IP as the one already logged in.
	 * Otherwise it shows a 260 dp wide dialog, prefilled with the password saved for that camera's
	 * name, with an Arabic layout chosen for the "ar" locale.
	 */
	private void showPassWordDialog() {
		
		if (mSmartphoneApplication.getCamera() != null && mSmartphoneApplication.getCamera().getIp().equals(mCamer.getIp())) {
			toPreviewHandle();
		} else {
			String language = Locale.getDefault().getLanguage();

			String title;

			dialog = new Dialog(this);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			title = getString(R.string.enter_password_tip_label);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (language.equals("ar")) {
				dialog.setContentView(R.layout.item_arab_login_dialog);
			} else {
				dialog.setContentView(R.layout.item_login_dialog);
			}
			// Width and vertical offset are converted from dp to pixels and applied before show.
			lp.width = (int) DataUtil.dip2px(CameraList2in1Activity.this, 260);
			lp.y = (int) DataUtil.dip2px(CameraList2in1Activity.this, 20);
			dialogWindow.setAttributes(lp);
			dialog.show();

			TextView mtitle = (TextView) dialog
					.findViewById(R.id.item_login_dialog_title);
			mtitle.setText(title);

			Button cancel_btn = (Button) dialog
					.findViewById(R.id.item_login_dialog_cancel);
			Button ok_btn = (Button) dialog
					.findViewById(R.id.item_login_dialog_ok);
			final EditText password_input_et = (EditText) dialog
					.findViewById(R.id.item_login_dialog_password_input);

			String cameraName = mCamer.getName();
			String cameraPassword = mSmartphoneApplication
					.getCameraPassword(cameraName);
			password_input_et.setText(cameraPassword);

			cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mCameraAdapter.setSelectIndex(-1);
					mCameraAdapter.notifyDataSetChanged();
				}
			});

			// The password is trimmed and the keyboard hidden; the dialog stays open until the
			// login task cancels it.
			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String password = password_input_et.getText().toString()
							.trim();
					imm.hideSoftInputFromWindow(password_input_et.getWindowToken(), 0);
					callLoginCameraApi(mCamer, dialog, password);
				}
			});

			// Back is swallowed so the dialog closes only through its buttons or the login result.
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
	}

}
