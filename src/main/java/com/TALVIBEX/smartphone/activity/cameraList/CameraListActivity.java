/*
 * Lists the cameras found on the local network and logs into the one the user picks. On resume,
 * two looping runnables start on their own threads. One asks the camera service to refresh the
 * list and posts a broadcast five seconds later. The other keeps calling the service's receive
 * step. Each broadcast handled by this activity copies the service's camera list into the adapter
 * and restarts a background loop that fetches missing camera icons. A timed task opens the
 * not-found screen if the list is still empty after the wait. A password dialog leads to a login
 * task that loads the video and photo resolution lists and their images before opening the preview
 * screen, and onPause stops the tasks, threads and dialogs and recycles the bitmaps.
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
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemHeader;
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

public class CameraListActivity extends Activity {
	private static final String TAG = "CameraListActivity";
	/**
	 * Timer task built by callGotoPageView; cancelled in onPause and by the refresh button.
	 */
	private SmartPhoneAsyncTask<Void, Void, Void> mGotoPageViewTask;
	private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCheckCameraStatue;
	private SmartPhoneAsyncTask<Void, Void, Object> mLoginCameraTask;
	private SmartPhoneAsyncTask<Void, Void, Void> mGetCameraIconTask;
	private SmartphoneApplication mSmartphoneApplication;
	private List<Bitmap> mBitmapList;
	private VideoRList videoRevolutionList;
	private PhotoRList photoRevolutionList;
	/**
	 * Counts every getBitMap call, retries included, and is reset to zero after each resolution
	 * entry, so the cap of five in getBitMap covers both calls made for one entry.
	 */
	private int loadRevolutionImagCount;//记录获取控图片的次数
	public static final String CAMERALIST = "CAMERALIST";
	private List<Camera> mCameraList;
	private CameraService mCameraService;
	private Camera mCamer;
	private LoginResponse mLoginResponse;
	private RelativeLayout loadingCameras_layout;
	private LinearLayout cameraList_layout;
	private ListView mCameraListView;
	private ItemHeader mItemHeader;
	private CameraAdapter mCameraAdapter;
	private boolean receiveBroadcast;
	/**
	 * True only for the first refreshCameraList call; runLoop clears it after that call and no
	 * shown code sets it back.
	 */
	private boolean isApplyRefresh = true;
	private boolean isKeyback;
	private boolean isSearch;
	/**
	 * Stop flag read on each pass of the icon loop; set true in onPause and dealWithReceiver, and
	 * false when a new icon task is created.
	 */
	private boolean cancelCameraThum;
	/**
	 * Milliseconds callGotoPageView sleeps before checking whether any camera was found.
	 */
	private int cameraLoadingTime = 6000;
	private Thread sendDatagramPacketThread;
	private Thread receiveDatagramPacketThread;
	private int autoSeachCameraTime = 10000;
	private SmartPhoneRunnable refreshCameraListRunnable;
	private SmartPhoneRunnable receiveCameraListRunnable;
	private Dialog dialog;
	private InputMethodManager imm;
	/**
	 * Created in onCreate on the main thread, so the broadcast runnable posted from the refresh
	 * thread runs on the main thread.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_camera_list);
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		// The service must be fetched before setUpView, which calls resetHttpCount on it.
		mCameraService = mSmartphoneApplication.getCameraService();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		handler = new Handler();
		setUpView();
	}

	/**
	 * Builds the header and list views and the adapter, and resets the search flags. An item click
	 * marks the row as selected and stores the camera in mCamer, which the dialog and the login
	 * task then use.
	 */
	public void setUpView() {
		mItemHeader = (ItemHeader) findViewById(R.id.CameraList_header);
		loadingCameras_layout = (RelativeLayout) findViewById(R.id.LoadingCameras_layout);
		cameraList_layout = (LinearLayout) findViewById(R.id.CameraList_layout);
		mCameraListView = (ListView) findViewById(R.id.CameraList_ListView);
		mCameraListView.setCacheColorHint(0);
		mItemHeader.setLeft_btn(getString(R.string.refresh_label));
		mItemHeader.getLeft_btn().setBackgroundResource(R.drawable.header_btn_round);
		mItemHeader.getLeft_btn().setOnClickListener(onClickRefreshBtnListener);
		mCameraList = new ArrayList<Camera>();
		mBitmapList = new ArrayList<Bitmap>();
		revolutionState = false;
		isKeyback = false;
		isSearch = false;
		mCameraService.resetHttpCount();
		mCameraAdapter = new CameraAdapter(mSmartphoneApplication, this, mCameraList, mBitmapList);
		mCameraListView.setAdapter(mCameraAdapter);
		mCameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				mCameraAdapter.setSelectIndex(position);
				mCameraAdapter.notifyDataSetChanged();
				// The position indexes mCameraList, which after a broadcast is the list returned
				// by the service and also handed to the adapter, so rows and cameras stay aligned.
				mCamer = mCameraList.get(position);
				showPassWordDialog();
			}
		});
	}

	/**
	 * Clears both the local and the service lists so that the not-found timer and the broadcast
	 * handler start from an empty list.
	 */
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		cancelCameraThum = false;
		isSearch = false;
		mCameraList.clear();
		mCameraService.clearCameraList();
		loadingCameras_layout.setVisibility(android.view.View.VISIBLE);
		cameraList_layout.setVisibility(android.view.View.GONE);
		// The action must match the one sent by the delayed runnable in refreshHandle, or no
		// broadcast reaches dealWithReceiver.
		IntentFilter intentFilter = new IntentFilter(CAMERALIST + "BROADCAST");
		registerReceiver(broadcastReceiver, intentFilter);
		// refreshHandle has to run before setBreakThread because it creates the two runnables,
		// which are null on the first resume. It builds new objects, so the pair flagged in
		// onPause is not reused.
		refreshHandle();
		refreshCameraListRunnable.setBreakThread(false);
		sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
		sendDatagramPacketThread.start();
		receiveCameraListRunnable.setBreakThread(false);
		receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
		receiveDatagramPacketThread.start();
		// 延时6秒钟
		callGotoPageView();
	}

	protected void onPause() {
		super.onPause();
		// Setting the flag lets the icon loop leave at its next check even if cancel does not
		// interrupt it.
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
		if(dialog!=null){
			dialog.dismiss();
		}
		ItemUtil.closeDialog();
		if(mCheckCameraStatue !=null){
			mCheckCameraStatue.cancel(true);
			mCheckCameraStatue = null;
		}
		// Recycles each bitmap not already recycled, then empties the list so no recycled image
		// stays reachable through it.
		for (int i = 0; i < mBitmapList.size(); i++) {
			if (mBitmapList.get(i) != null && !mBitmapList.get(i).isRecycled()) {
				mBitmapList.get(i).recycle();
			}
		}
		mBitmapList.clear();
		mCameraList.clear();
		mCameraService.clearCameraList();
		mCameraService.closeDatagramSocket();
		// Both runnables are flagged to stop and the socket is closed, ending the discovery
		// started in onResume until the next resume builds new threads.
		refreshCameraListRunnable.setBreakThread(true);
		receiveCameraListRunnable.setBreakThread(true);
		// Pairs with registerReceiver in onResume.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 等待6秒，仍未发现摄像头时，跳转到没有发现摄像头界面
	 */
	private void callGotoPageView() {
		// Sleeps cameraLoadingTime (6000 ms) off the main thread, then doOnSuccess opens the
		// not-found screen only if no broadcast has filled mCameraList.
		mGotoPageViewTask = new SmartPhoneAsyncTask<Void, Void, Void>(CameraListActivity.this, false) {
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException,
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
				// For example, if a broadcast at about 5 s listed two cameras, the size here is 2
				// and the list screen stays.
				if(mCameraList.size() == 0){
					Log.i(TAG, "mCameraList");
					toNotFoundCameraHandle();
				}
			}
		};
		mGotoPageViewTask.execute();
	}


	/**
	 * 后台任务接收如下broadcast消息
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While the password dialog is showing, the list is not replaced, so the row the user
			// picked keeps its position. That broadcast is skipped, and a later one updates the
			// list once the dialog is closed.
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

	public void toNotFoundCameraHandle() {
		Intent in = new Intent();
		in.setClass(CameraListActivity.this, CameraNotFoundActivity.class);
		startActivity(in);
		// Finishing means that going back from the not-found screen does not return here.
		finish();
	}

	/**
	 * 调用登陆摄像头API
	 */

	public void callLoginCameraApi(final Camera camera, final Dialog dialog, final String password) {
		// In the background it logs in, stores the camera, session and password in the
		// application, then loads the video resolution list with one image per entry, then the
		// photo list with its images. revolutionState becomes true only after both lists load.
		// Failures are returned as a ResponseException object rather than thrown, so they reach
		// doOnSuccess, not handleException.
		mLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(CameraListActivity.this, true, false) {
			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException {
				// Resetting to null means that a login whose status is not OK returns null, which
				// doOnSuccess reports as a failed login.
				photoRevolutionList = null;
				loadRevolutionImagCount = 0;
				mLoginResponse = mCameraService.loginCamera(camera, password);
				// An empty session returns a ResponseException here. A non-empty session with a
				// non-OK status skips the rest and returns null.
				if(!mLoginResponse.getSession().equals("")){
					 if(mLoginResponse.getResultStatus().equals("OK")){
			                mSmartphoneApplication.setCamera(camera);
			                mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
			                mSmartphoneApplication.setCameraPassword(password);
			                videoRevolutionList = mCameraService.getVideoRevolutionList();
			                if(videoRevolutionList.getResultStatus().equals("OK")){
			                    mSmartphoneApplication.setVideoRList(videoRevolutionList);
			                    int revolutionListSize =videoRevolutionList.getVideoRevolutionList().size();
			                    for(int i =0 ; i<revolutionListSize; i++){
			                        String videoRIconUrl = videoRevolutionList.getVideoRevolutionList().get(i).getVideoRIconUrl();
			                        // The first result is used only for the null check; the stored
			                        // bitmap comes from a second getBitMap call on the same URL.
			                        Bitmap videoRevolutionBitmap = getBitMap(videoRIconUrl);
			                        if(videoRevolutionBitmap == null){
										ErrorResponse response = new ErrorResponse();
										response.setErrorCode("-10");
										return  new ResponseException(response);
			                        }else{
			                            mSmartphoneApplication.getVideoRBitmapList().add(i,getBitMap(videoRIconUrl));
			                        }
			                        loadRevolutionImagCount = 0;
			                    }
			                    photoRevolutionList = mCameraService.getPhotoRevolutionList();
			                    if(photoRevolutionList.getResultStatus().equals("OK")){
			                        mSmartphoneApplication.setPhotoRList(photoRevolutionList);
			                        revolutionListSize =photoRevolutionList.getPhotoRevolutionList().size();
			                        for(int i =0 ; i<revolutionListSize; i++){
			                            String photoRIconUrl = photoRevolutionList.getPhotoRevolutionList().get(i).getPhotoRIconUrl();
			                           Bitmap photoRBitmap = getBitMap(photoRIconUrl);
			                            if(photoRBitmap == null){
			    									ErrorResponse response = new ErrorResponse();
			    									response.setErrorCode("-10");
			    									return  new ResponseException(response);
			                            }else{
			                                mSmartphoneApplication.getPhotoRBitmapList().add(i,getBitMap(photoRIconUrl));
			                            }
			                            loadRevolutionImagCount = 0;
			                        }
			                        // The only place the flag is set true, and it is reached only
			                        // when both lists report OK and every image decoded.
			                        revolutionState = true;
			                    }
			                }
			            }
				}else{
					ErrorResponse response = new ErrorResponse();
					response.setErrorCode("-10");
					return  new ResponseException(response);
				}
	            return photoRevolutionList;
			}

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
				// Only an OK photo list counts as success; a returned ResponseException or null
				// shows the failure toast. On success, the password is saved under the camera name
				// when it differs from the stored one. The flag is then reset so that the next
				// login must set it again.
				if (result instanceof PhotoRList && ((PhotoRList)result).getResultStatus().equals("OK")) {
					if(revolutionState){
						dialog.cancel();
					    String cameraName = camera.getName();
					    String savePassword = mSmartphoneApplication.getCameraPassword(cameraName);
					    if(!savePassword.equals(password)){
					        mSmartphoneApplication.saveCameraPassword(password, cameraName);
					    }
					    toPreviewHandle();
					    revolutionState = false;
					}else{
						Toast.makeText(CameraListActivity.this, getString(R.string.fail_login) , Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CameraListActivity.this, getString(R.string.fail_login) , Toast.LENGTH_SHORT).show();
				}
			}
		};
		mLoginCameraTask.execute();
	}

	/**
	 * Shared between the background half of the login task and its doOnSuccess; also cleared in
	 * setUpView.
	 */
	private boolean revolutionState;
	/**
	 * 调用获取摄像头头像API
	 */
	public void callGetCameraIconApi() {
		// Once a second it checks a snapshot of mCameraList, fetches an icon for each camera that
		// lacks one, and repeats while any fetch failed. For example, with three cameras where one
		// icon fails, the adapter refreshes and that camera is tried again a second later. When no
		// fetch fails, the loop breaks and doOnSuccess refreshes the adapter.
		cancelCameraThum = false;
		mGetCameraIconTask = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException {
				boolean loadCamera = false;
				while (!cancelCameraThum && !isCancelled()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A copy is taken because dealWithReceiver can replace mCameraList on the main
					// thread during the pass.
					List<Camera> cameras = new ArrayList<Camera>(mCameraList);
					for (int i = 0; i < cameras.size(); i++) {
						Camera camera = cameras.get(i);
						if (camera.getBitmap() == null) {
							Bitmap bitmap = mCameraService.getCameraIcon(camera.getIp());
							if (bitmap == null) {
								loadCamera = true;
							}
							// A failed fetch stores null, so getBitmap stays null and the camera
							// is fetched again on the next pass.
							camera.setBitmap(bitmap);
						}
					}
					// On the final pass publishProgress is skipped; the refresh comes from
					// doOnSuccess instead.
					if (!loadCamera) {
						break;
					} else {
						loadCamera = false;
					}
					publishProgress();
				}
				return params;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Starts a new icon task when the task ends with a ConnectionException whose
				// status code is 404.
				if (result instanceof ConnectionException) {
					int errorCode = ((ConnectionException) result).getStatusCode();
					if (errorCode == 404) {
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
	 * 摄像头列表界面跳转到摄像头预览界面
	 */
	public void toPreviewHandle() {
		// Used after a successful login and when the picked camera is the one already logged in.
		// The socket is closed here as well as in the onPause that follows finish.
		Intent in = new Intent();
		in.setClass(CameraListActivity.this, PhoneMainActivity.class);
		startActivity(in);
		finish();
		mCameraService.resetHttpCount();
		mCameraService.closeDatagramSocket();
	}

	/**
	 * handle when you receive the camera list broadcast
	 */
	private void dealWithReceiver() {
		// Replaces the list reference with the service's list, so the click handler and the next
		// icon loop read the service's list. A non-empty list shows the list screen and replaces
		// any running icon task. An empty list opens the not-found screen at once, without waiting
		// for the timer.
		mCameraList = mCameraService.getCameraList();
		mCameraAdapter.setCameraList(mCameraList);
		mCameraAdapter.notifyDataSetChanged();
		SmartphoneUtil.checkWifi(CameraListActivity.this);
		Log.i(TAG, "mCameraList =========" + mCameraList);
		if(mCameraList.size()!=0){
			loadingCameras_layout.setVisibility(android.view.View.GONE);
			cameraList_layout.setVisibility(android.view.View.VISIBLE);
			cancelCameraThum = true;
			if (mGetCameraIconTask != null) {
				mGetCameraIconTask.cancel(true);
			}
			callGetCameraIconApi();
		}else{
			toNotFoundCameraHandle();
		}
	}

	private void refreshHandle() {
		// Each pass asks the service to refresh, passing true only the first time. It then posts
		// the broadcast 5000 ms later through the main-thread handler. The 6000 ms not-found timer
		// is longer than this delay.
		refreshCameraListRunnable = new SmartPhoneRunnable(autoSeachCameraTime) {
			@Override
			public void runLoop() {
				mCameraService.refreshCameraList(isApplyRefresh);
				isApplyRefresh = false;
				handler.postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(CAMERALIST + "BROADCAST");
						mSmartphoneApplication.sendBroadcast(intent);
					}
				}, 5000);
			}
		};
		// The receive runnable only calls receiveCameraList on each pass; the camera list it fills
		// is read later by dealWithReceiver.
		receiveCameraListRunnable = new SmartPhoneRunnable(1000) {
			@Override
			protected void runLoop() {
				mCameraService.receiveCameraList();
			}
		};
	}

	/**
	 * Shows the loading view, cancels the timer, clears both lists, closes the socket and flags
	 * the running runnables to stop. After 1200 ms it builds new runnables and threads and
	 * restarts the timer. The old runnables keep their break flag because new objects replace
	 * them.
	 */
	private final View.OnClickListener onClickRefreshBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i(TAG, "onClick");
			SmartphoneUtil.checkWifi(CameraListActivity.this);
			loadingCameras_layout.setVisibility(android.view.View.VISIBLE);
			cameraList_layout.setVisibility(android.view.View.GONE);
			if (mGotoPageViewTask != null) {
				mGotoPageViewTask.cancel(true);
			}
			isSearch = false;
			mCameraList.clear();
			mCameraService.clearCameraList();
			mCameraService.closeDatagramSocket();
			refreshCameraListRunnable.setBreakThread(true);
			receiveCameraListRunnable.setBreakThread(true);
			cameraList_layout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCameraService.resetHttpCount();
					refreshHandle();
					refreshCameraListRunnable.setBreakThread(false);
					sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
					sendDatagramPacketThread.start();
					receiveCameraListRunnable.setBreakThread(false);
					receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
					receiveDatagramPacketThread.start();
					//延时6秒钟
					callGotoPageView();
				}
			}, 1200);

		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event){
		// For the back key super.onKeyDown is not called, so the default back handling does not
		// run and the exit prompt shows instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKeyback = true;
			exitHandle();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private void exitHandle() {
		// The first listener just closes the prompt. The second logs out and stores FIRSTRUN as
		// true in SETTING_INFO. It then stops the background service, closes the socket, finishes,
		// opens the home screen and ends the process with System.exit(0).
		ItemUtil.showTwoButtonAlert(this, getString(R.string.exit_config_message), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						isKeyback = false;
					}},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", 0);
						settings.edit()
								.putBoolean("FIRSTRUN", true)
								.commit();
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
		);
	}
	/**
	 * 获取录像视频的图片
	 * @param url
	 * @return
	 */
	private Bitmap getBitMap(String url){
		// Downloads the bytes and decodes them. When the decode gives null and the counter is
		// still below 5, the method calls itself again. Tracing from a counter of 0 where every
		// decode fails: calls 1 to 4 retry, and call 5 sees a count of 5 and returns null even if
		// it decoded. Null bytes or any exception give null with no retry.
		loadRevolutionImagCount++;
		String imagUrl = url;
		Bitmap bitmap = null;
		byte[] bitmapByte = null;
		try{
			bitmapByte = ImageUtil.getByteByUrl(imagUrl,this);
			if(bitmapByte != null ){
				bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
				if(loadRevolutionImagCount<5){
					if(bitmap == null ){
						bitmap =getBitMap(imagUrl);
					}
				}else{
					bitmap = null;
				}
			}
		}catch (Exception e){
		}
		return bitmap;
	}

	private void showPassWordDialog(){
		// When the application already holds a camera with the same IP as the picked one, the
		// preview opens with no password prompt.
		if(mSmartphoneApplication.getCamera()!=null&&
				mSmartphoneApplication.getCamera().getIp().equals(mCamer.getIp())){
			toPreviewHandle();
		}else{
			String language = Locale.getDefault().getLanguage();
			dialog = new Dialog(this);
			Window dialogWindow = dialog.getWindow();
			// The layout params are read before the content is set and are applied after width and
			// offset are changed: 260 dp wide and 20 dp down.
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			String title = getString(R.string.enter_password_tip_label);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Arabic uses its own dialog layout; every other language uses the default one.
			if(language.equals("ar")){
				dialog.setContentView(R.layout.item_arab_login_dialog);
			}else {
				dialog.setContentView(R.layout.item_login_dialog);
			}
			lp.width = (int) DataUtil.dip2px(CameraListActivity.this, 260);
			lp.y = (int) DataUtil.dip2px(this, 20);
			dialogWindow.setAttributes(lp);
			dialog.show();
			TextView mtitle = (TextView) dialog.findViewById(R.id.item_login_dialog_title);
			mtitle.setText(title);
			Button cancel_btn = (Button) dialog.findViewById(R.id.item_login_dialog_cancel);
			Button ok_btn = (Button) dialog.findViewById(R.id.item_login_dialog_ok);
			final EditText password_input_et = (EditText)dialog.findViewById(R.id.item_login_dialog_password_input);
			String cameraName = mCamer.getName();
			// The field is prefilled with the password saved under this camera's name by a
			// previous successful login.
			String cameraPassword = mSmartphoneApplication.getCameraPassword(cameraName);
			password_input_et.setText(cameraPassword);
			cancel_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mCameraAdapter.setSelectIndex(-1);
					mCameraAdapter.notifyDataSetChanged();
				}	
			});

			ok_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The trimmed password is sent. The dialog stays open until the login succeeds
					// or handleException cancels it.
					final String password = password_input_et.getText().toString().trim();
					imm.hideSoftInputFromWindow(password_input_et.getWindowToken(),0);
					callLoginCameraApi(mCamer, dialog,password);
				}	
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The back key is consumed, so the dialog closes only through its buttons, a
					// login result, or onPause.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						return true;
					}else{
						return false;
					}
				}
			});

		}

	}

}
