/*
 * Shows a live preview from a remote camera and drives it: it polls camera status, starts or
 * reattaches the RTP stream, and sends zoom, photo and video commands through the application's
 * CameraService. A Timer posts numbered messages to a Handler built in setCameraView. Message 2
 * launches a GetCameraStatus task and message 3 repeats a zoom step during a long press. Each
 * status result refreshes the bar icons, recording time and buttons, and may start streaming or
 * leave the preview. RTP packets go to ItemCamerView and post this activity as a Runnable that
 * enables or disables the buttons. Flags such as ignoreCameraStatu, startRecord and ischangeTab
 * are shared by the click handlers, the command task, the status task and the tab-change receiver.
 */
package com.TALVIBEX.smartphone.activity.preview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.VideoRevolution;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.service.WindowOrientationService;
import com.TALVIBEX.smartphone.util.DateUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.net.DatagramPacket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable so that run() can be posted to the camera view once per packet, and the RTP
 * listener so the camera service delivers packets here.
 */
public class PreviewActivity extends SmartphoneActivity implements Runnable,
		RTSPClient.OnRTPReceiveDataListener {
	private static final String TAG = "PreviewActivity";
	/**
	 * Hosting activity, used for the tab title, dialogs, tab switching, the orientation listener
	 * and starting the scan list.
	 */
	private PhoneMainActivity mPhoneMainActivity;
	private SmartphoneApplication mSmartphoneApplication;
	private BaseResponse mBaseResponse;
	private PowerManager mPowerManager;

	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mStartStream;
	/**
	 * Holds the most recent remote command task; every button handler cancels it before issuing a
	 * new command.
	 */
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mCameraremote;

	private CameraStatus mCameraStatus;
	private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatusTask;

	/** UI **/
	private LinearLayout mZoomLayout, mCamerViewParentLayout;
	private RelativeLayout mCamerViewLayout;

	private LinearLayout mRecordLayout;

	private TextView mVideoRevolutionText;
	private TextView mBarRecordingTime;
	private TextView mBarZoomText;

	private ImageView mBarRecordLight, mBarRecordMode;
	private ImageView mCamerView, mBarWifi, mBarPower;

	private ProgressBar mProgressBar;
	private Button mRecordButton, mCameraButton;
	private ItemCamerView itemCamerView;
	private ItemButton mZoomTButton, mZoomWButton;

	/** Camera Status **/
	private String cameraRSSI, cameraBattery;

	private String cameraRecordingTime, cameraRemainingTime;
	/**
	 * Parsed from the last status result; streamMode 0 leads to startStream on the first poll, and
	 * 1 leads to reconnectRTSPSocket.
	 */
	private int streamMode, videoRevolution, wifiMode;

	/**
	 * Updated only by the status poll, so it stays 0.0f until the first result arrives.
	 */
	private float cameraZoom;
	private int recording;

	/** Mode **/
	private static final int minZoom = 0;
	/**
	 * The last command issued; the command task's success and error handlers read this field, not
	 * their own action parameter, so they act on whichever command was sent most recently.
	 */
	private Constants.RemoteControlAction mAction;
	private float maxCamerZoom;

	/** Other **/
	private PowerManager.WakeLock wakeLock;
	/**
	 * Elapsed and remaining recording seconds from the status, formatted with
	 * DateUtil.timeForSecond.
	 */
	private int time, timeRemain;

	/**
	 * Created on each long press and cancelled on release; it drives message 3.
	 */
	private Timer longTimer;
	/**
	 * Status poll timer, created in onResume and cancelled and nulled in onPause.
	 */
	private Timer timer;
	private boolean isLadscape;
	private boolean isZoomTLongClick, isZoomWLongClick;
	private boolean startCamera;

	/**
	 * 0 means the record button sends VIDEO_START next, 1 means it sends VIDEO_STOP.
	 */
	private int mVideoStatu = 0;
	/**
	 * -1 repeats zoom in, 1 repeats zoom out; message 3 reads it.
	 */
	private int zoomType;

	/** Ui Mode **/
	private boolean showError;
	private boolean startRecord = false;
	private boolean readyReceive;

	private boolean isFirst, isKeyBack, receiveRTPData, isClickCamera,
			isClickVideo, isClickVideoStop, ignoreCameraStatu, ischangeTab, isShowingActivity;
	/**
	 * True while no status request is running; GetCameraStatus clears it in the background and
	 * restores it in onFinishHandle.
	 */
	private boolean loadCameraStatu = true;
	/**
	 * Tells onPause whether an RTSP socket must be closed.
	 */
	private boolean isStreaming;

	private Handler handler;

	private CameraService mCameraService;

	/**
	 * Set by the first landscape rotation and stays null until then; removeViewImmediate calls are
	 * guarded by isLadscape.
	 */
	private WindowManager mWm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		mPhoneMainActivity = getPhoneMainActivity();

		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		// The shared service that carries every command, status request and streaming call of this
		// screen.
		mCameraService = mSmartphoneApplication.getCameraService();

		isLadscape = false;
		setUpView();
		isStreaming = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Gates onRTPReceiveData, so packets arriving after onPause are ignored.
		isShowingActivity = true;
		
		mPhoneMainActivity.setItemTitle(getString(R.string.Item_Tab_View));

		/**
		 * 註冊切換分頁的廣播接收器
		 */
		IntentFilter intentFilter = new IntentFilter("CHANGETABBROADCAST");

		// Registered on every resume and unregistered in onPause, so the two calls stay paired.
		registerReceiver(ChangeTabReceive, intentFilter);
		/**
		 * 保持螢幕ON
		 */
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new lock is taken on each resume; onPause releases it through releaseWakeLock.
		wakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				this.getClass().getCanonicalName());
		wakeLock.acquire();

		// Controls stay disabled until run() sees RTP data or a status reports recording.
		mZoomTButton.setEnabled(false);
		mZoomWButton.setEnabled(false);
		mRecordButton.setEnabled(false);
		mCameraButton.setEnabled(false);

		isFirst = true;
		receiveRTPData = false;
		readyReceive = false;
		showError = false;
		isKeyBack = false;
		ignoreCameraStatu = false;
		isClickVideoStop = false;
		isClickCamera = false;
		isClickVideo = false;
		ischangeTab = false;
		startCamera = false;
		loadCameraStatu = true;

		// A fresh Timer is needed because onPause cancels the old one, and a cancelled
		// java.util.Timer cannot schedule tasks again.
		timer = new Timer();

		// Camera View
		setCameraView();
		// Posts message 2 every 1000 ms after a 3000 ms initial delay.
		setTimerTask(2, 1000);

		mCameraService.setOnRTPReceiverDataListener(this);

		mPhoneMainActivity
				.setOnOrientationChangeListener(new WindowOrientationService.OnOrientationChangeListener() {
					@Override
					public void onOrientationChanged(int ori) {
						// Stays 0 for any orientation other than 1 or 3.
						int rotation = 0;

						// Orientations 1 and 3 move the camera layout out of the page into a
						// window added through the WindowManager; any other value moves it back.
						if (ori == 1 || ori == 3) {
							if (showError)
								return;

							// Detaching the layout from its page parent is required before it can
							// be added as a window view.
							mCamerViewParentLayout.removeAllViews();

							if (isLadscape)
								mWm.removeViewImmediate(mCamerViewLayout);

							itemCamerView.getLoadingProgressBar().setVisibility(View.VISIBLE);

							mWm = (WindowManager) getSystemService(WINDOW_SERVICE);

							WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

							mWm.addView(mCamerViewLayout, mParams);

							isLadscape = true;
							
							if (ori == 1) {
								rotation = 1;
							} else {
								rotation = 3;
							}

							// ori 1 gives rotation 1, and ori 3 gives rotation 3.
							itemCamerView.setRotate(rotation);
						} else {
							if (isLadscape) {
								// The layout returns to the page only if an earlier rotation moved
								// it out.
								mWm.removeViewImmediate(mCamerViewLayout);
								mCamerViewParentLayout.addView(mCamerViewLayout);
							}
							mProgressBar.setVisibility(View.VISIBLE);

							isLadscape = false;
							itemCamerView.setRotate(rotation);
						}
					}
				});
	}

	private void setUpView() {
		setContentView(R.layout.page_preview);

		zoomType = 0;

		mCamerView = (ImageView) findViewById(R.id.PagePreview_CamerView);

		mRecordLayout = (LinearLayout) findViewById(R.id.PagePreview_RecorderLayout);
		mVideoRevolutionText = (TextView) findViewById(R.id.PagePreview_VideoRevolution);

		mZoomLayout = (LinearLayout) findViewById(R.id.PagePreview_ZoomLayout);
		mCamerViewParentLayout = (LinearLayout) findViewById(R.id.PagePreview_CamerViewParentLayout);
		mCamerViewLayout = (RelativeLayout) findViewById(R.id.PagePreview_CamerViewLayout);

		mBarRecordLight = (ImageView) findViewById(R.id.PagePreview_BarRecorder_Light);
		
		mBarRecordMode = (ImageView) findViewById(R.id.PagePreview_Mode);
		mBarZoomText = (TextView) findViewById(R.id.PagePreview_BarZoomText);

		mBarRecordingTime = (TextView) findViewById(R.id.PagePreview_BarRecorder_Time);
		mBarWifi = (ImageView) findViewById(R.id.PagePreview_BarWifi);
		mBarPower = (ImageView) findViewById(R.id.PagePreview_BarPower);

		mZoomTButton = (ItemButton) findViewById(R.id.PagePreview_Zoom_TButton);
		mZoomWButton = (ItemButton) findViewById(R.id.PagePreview_Zoom_WButton);

		mRecordButton = (Button) findViewById(R.id.PagePreview_RecordButton);
		mCameraButton = (Button) findViewById(R.id.PagePreview_CameraButton);

		mProgressBar = (ProgressBar) findViewById(R.id.PagePreview_CamerLoadingProgressBar);

		// Screen size is passed to ItemCamerView for sizing the preview.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		itemCamerView = new ItemCamerView(mCamerView, mSmartphoneApplication,
				screenWidth, screenHeight);
		mProgressBar.setBackgroundColor(Color.TRANSPARENT);
		// The orientation handler later reads this progress bar back through
		// getLoadingProgressBar.
		itemCamerView.setLoadingProgressBar(mProgressBar);

		mZoomTButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCameraremote != null) {
					mCameraremote.cancel(true);
				}
				isZoomTLongClick = false;
				// A tap at maximum zoom sends nothing; for example, zoom 4.0 with max 4.0 returns
				// here.
				if (maxCamerZoom == cameraZoom)
					return;
				mAction = Constants.RemoteControlAction.ZOOM_IN;
				remoteControl(mAction);
			}
		});
		mZoomTButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mCameraremote != null) {
					mCameraremote.cancel(true);
				}
				isZoomTLongClick = true;
				if (maxCamerZoom == cameraZoom)
					return true;
				// Each long press gets its own Timer, because release cancels it; message 3 fires
				// at once and then every 350 ms.
				longTimer = new Timer();
				
				zoomType = -1;
				
				setTimerTask(3, 350);
				return true;
			}
		});
		mZoomTButton.setRealseListener(new ItemButton.OnRealseListener() {
			@Override
			public void onRealseListener() {
				// Release stops the repeat only when this press started as a long press.
				if (isZoomTLongClick && longTimer != null) {
					longTimer.cancel();
				}
			}
		});
		mZoomWButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCameraremote != null) {
					mCameraremote.cancel(true);
				}
				isZoomWLongClick = false;
				// A tap at zoom 0 sends nothing.
				if (minZoom == cameraZoom)
					return;
				mAction = Constants.RemoteControlAction.ZOOM_OUT;
				remoteControl(mAction);
			}
		});
		mZoomWButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mCameraremote != null) {
					mCameraremote.cancel(true);
				}
				isZoomWLongClick = true;
				if (minZoom == cameraZoom)
					return true;
				longTimer = new Timer();
				
				zoomType = 1;
				
				setTimerTask(3, 350);
				return true;
			}
		});
		mZoomWButton.setRealseListener(new ItemButton.OnRealseListener() {
			@Override
			public void onRealseListener() {
				if (isZoomWLongClick && longTimer != null) {
					longTimer.cancel();
				}
			}
		});
		mRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCameraremote != null) {
					mCameraremote.cancel(true);
				}
				// Pauses the status poll while the command is pending, so a status result cannot
				// overwrite the button state in between.
				ignoreCameraStatu = true;
				// Toggles mVideoStatu: 0 turns into 1 with VIDEO_START, 1 turns into 0 with
				// VIDEO_STOP.
				if (0 == mVideoStatu) {
					mVideoStatu = 1;
					isClickVideo = true;
					
					mCameraButton.setEnabled(false);
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					
					mAction = Constants.RemoteControlAction.VIDEO_START;
					
				} else if (1 == mVideoStatu) {
					mVideoStatu = 0;
					isClickVideoStop = true;
					mCameraButton.setEnabled(false);
					mRecordButton.setEnabled(false);
					
					mZoomTButton.setEnabled(false);
					mZoomWButton.setEnabled(false);
					
					mAction = Constants.RemoteControlAction.VIDEO_STOP;
				}

				remoteControl(mAction);
			}
		});

		mCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCameraremote != null) {
					mCameraremote.cancel(true);
				}
				ignoreCameraStatu = true;
				// startCamera marks a capture in progress, so the tab-change receiver waits behind
				// a dialog instead of switching at once.
				isClickCamera = true;
				startCamera = true;
				mCameraButton.setEnabled(false);
				
				mZoomTButton.setEnabled(false);
				mZoomWButton.setEnabled(false);
				
				mVideoStatu = 0;
				
				mAction = Constants.RemoteControlAction.PHOTO;
				remoteControl(mAction);
			}
		});
	}

	private void startStream() {
		mStartStream = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this,
				false) {
			@Override
			protected BaseResponse doInBackground(Void v)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				// Service exceptions are caught and printed here, so they never reach the task's
				// error handling; the method returns null.
				try {
					mCameraService.startStreaming();
					mCameraService
							.setOnRTPReceiverDataListener(PreviewActivity.this);
				} catch (ResponseException e) {
					e.printStackTrace();
				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (InvalidNetworkException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				// Lets onPause know it must close the RTSP socket.
				isStreaming = true;
			}
		};
		mStartStream.execute();
	}

	private void remoteControl(final Constants.RemoteControlAction action) {
		mCameraremote = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this,
				isKeyBack) {
			@Override
			protected BaseResponse doInBackground(Void u)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				// The response is also kept in mBaseResponse.
				mBaseResponse = mCameraService.remoteControl(action);
				return mBaseResponse;
			}

			@Override
			protected void getErrorCode(String code) {
				// Code "-7" sets showError, which also blocks orientation changes, and stops the
				// stream.
				if (code.equals("-7")) {
					showError = true;
					stopRTP();
				}

				// VIDEO_START, PHOTO时指令失败
				if ((mAction == Constants.RemoteControlAction.VIDEO_START || mAction == Constants.RemoteControlAction.PHOTO)
						&& (code.equals("-5") || code.equals("-6") || code.equals("-9"))) {
					// For a failed photo or video start with code -5, -6 or -9, the click state is
					// undone and the buttons re-enabled; super is not called, so the base handling
					// of the code is skipped.
					isClickCamera = false;
					startCamera = false;
					
					mVideoStatu = 0;
					isClickVideo = false;

					mCameraButton.setEnabled(true);
					mZoomTButton.setEnabled(true);
					mZoomWButton.setEnabled(true);
					mRecordButton.setEnabled(true);

					ignoreCameraStatu = false;
				} else if (mAction == Constants.RemoteControlAction.VIDEO_START && code.equals("-8")) {
					//Cancel Record Time
					mVideoStatu = 0;
					// Code -8 on video start resets the video state only; isClickCamera and
					// startCamera keep their values.
					isClickVideo = false;

					mCameraButton.setEnabled(true);
					mZoomTButton.setEnabled(true);
					mZoomWButton.setEnabled(true);
					mRecordButton.setEnabled(true);

					ignoreCameraStatu = false;
				} else {
					// 去掉之前旋转屏幕,是预览图像填充屏幕
					if (isLadscape) {
						// Any other code restores the portrait layout, clears every pending flag,
						// re-enables the buttons, closes the tab-change dialog and then defers to
						// the base handler.
						mWm.removeViewImmediate(mCamerViewLayout);
						mCamerViewParentLayout.addView(mCamerViewLayout);
					}
					
					isLadscape = false;
					itemCamerView.setRotate(0);

					startRecord = false;
					startCamera = false;

					isClickCamera = false;
					isClickVideo = false;
					isClickVideoStop = false;
					
					ischangeTab = false;

					ignoreCameraStatu = false;

					mZoomTButton.setEnabled(true);
					mZoomWButton.setEnabled(true);
					mCameraButton.setEnabled(true);
					mRecordButton.setEnabled(true);

					mPhoneMainActivity.closeDialog();
					
					super.getErrorCode(code);
				}
			}

			@Override
			protected boolean handleException(Exception e) {
				return super.handleException(e);
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				// Only an "OK" result status acts; any other status does nothing here.
				if (result.getResultStatus().equals("OK")) {
					if (mAction.equals(Constants.RemoteControlAction.ZOOM_IN)) {
						// setZoomView redraws from cameraZoom, which changes only when the next
						// status poll arrives.
						setZoomView();
					}
					if (mAction.equals(Constants.RemoteControlAction.ZOOM_OUT)) {
						setZoomView();
					}

					// Start Recording Time
					if (mAction.equals(Constants.RemoteControlAction.VIDEO_START)) {
						// startRecord switches the status handling and the back and tab paths into
						// recording mode; the buttons come back 2000 ms later with the stop
						// background.
						startRecord = true;

						ignoreCameraStatu = false;

						mRecordButton.postDelayed(new Runnable() {
							public void run() {
								// 延長 2秒 後再啟用按鈕
								mRecordButton.setEnabled(true);
								mZoomTButton.setEnabled(true);
								mZoomWButton.setEnabled(true);
								
								mRecordButton.setBackgroundResource(R.drawable.btn_bg_stop_video);
							}
						}, 2000L);
					}
					if (mAction.equals(Constants.RemoteControlAction.VIDEO_STOP)) {
						// isClickVideoStop stays true for 2000 ms, so run() keeps every control
						// disabled until the record button is re-enabled.
						isClickVideo = false;
						ignoreCameraStatu = false;

						mRecordButton.postDelayed(new Runnable() {
							@Override
							public void run() {
								isClickVideoStop = false;
								
								mRecordButton.setEnabled(true);
								
								mRecordButton.setBackgroundResource(R.drawable.btn_bg_video);
							}
						}, 2000L);
					}
					if (mAction.equals(Constants.RemoteControlAction.PHOTO)) {
						// isClickCamera is cleared after 2000 ms, which holds run() in its
						// disabled branch until then.
						startCamera = false;
						ignoreCameraStatu = false;

						mCameraButton.postDelayed(new Runnable() {
							public void run() {
								isClickCamera = false;
							}
						}, 2000L);
						
					}

					// Change Tab
					if (ischangeTab) {
						// A pending tab change stops the stream and switches tabs 3000 ms later,
						// closing the dialog first.
						stopRTP();
						startRecord = false;

						mCameraButton.postDelayed(new Runnable() {
							public void run() {
								mPhoneMainActivity.closeDialog();
								mPhoneMainActivity.changeTab();
							}
						},3000);
					}

					if (isKeyBack) {
						// After back was pressed, logs out and returns to the scan list with
						// CLEAR_TOP, then finishes.
						mSmartphoneApplication.logout();

						Intent in = new Intent();
						in.setClass(PreviewActivity.this,
								CameraScanListActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mPhoneMainActivity.startActivity(in);

						finish();

					}
				}
			}
		};
		mCameraremote.execute();
	}

	private void initCameraView() {
		if (cameraRSSI != null) {
			mBarWifi.setVisibility(View.VISIBLE);
			// Level 1, 2 or 3 picks the matching icon, and any other value, such as 0 or 5, shows
			// ico_wifi_4.
			int rssi = Integer.parseInt(cameraRSSI);

			if (rssi == 1) {
				mBarWifi.setImageResource(R.drawable.ico_wifi_1);
			} else if (rssi == 2) {
				mBarWifi.setImageResource(R.drawable.ico_wifi_2);
			} else if (rssi == 3) {
				mBarWifi.setImageResource(R.drawable.ico_wifi_3);
			} else {
				mBarWifi.setImageResource(R.drawable.ico_wifi_4);
			}
		}

		if (cameraBattery != null) {
			mBarPower.setVisibility(View.VISIBLE);
			// Levels 4, 3 and 2 pick their icons, and anything else, including 0, shows
			// ico_butter_1.
			int battery = Integer.parseInt(cameraBattery);

			if (battery == 4) {
				mBarPower.setImageResource(R.drawable.ico_butter_4);
			} else if (battery == 3) {
				mBarPower.setImageResource(R.drawable.ico_butter_3);
			} else if (battery == 2) {
				mBarPower.setImageResource(R.drawable.ico_butter_2);
			} else {
				mBarPower.setImageResource(R.drawable.ico_butter_1);
			}
		}

		// videoRevolution is used as an index into the application's resolution list, so it must
		// lie within that list.
		VideoRevolution vr = (VideoRevolution) mSmartphoneApplication
				.getVideoRList().getVideoRevolutionList().get(videoRevolution);
		mVideoRevolutionText.setText(vr.getVideoRName());
		setZoomView();
	}

	/**
	 * 產生執行緒
	 */
	private void setTimerTask(final int messId, final int time) {
		// messId 3 runs on longTimer with no delay and messId 2 on timer after 3000 ms; any other
		// id schedules nothing. The matching timer must not be null.
		if (messId == 3) {
			longTimer.schedule(new TimerTask() {
				public void run() {
					// Going through the handler makes the tasks start on the thread that created
					// it, which is the UI thread in onResume.
					Message message = new Message();
					message.what = messId;
					handler.sendMessage(message);
				}
			}, 0L, time);
		} else if (messId == 2) {
			timer.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = messId;
					handler.sendMessage(message);
				}
			}, 3000L, time);
		}
	}

	@SuppressWarnings("unused")
	private void setCameraView() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int messId = msg.what;
				switch (messId) {
				case 3:
					// 長按調整 CamerZoom
					if (zoomType == 1) {
						if (cameraZoom > minZoom) {
							mAction = Constants.RemoteControlAction.ZOOM_OUT;
							remoteControl(mAction);
						}
					} else {
						if(zoomType == -1) {
							if (cameraZoom < maxCamerZoom) {
								mAction = Constants.RemoteControlAction.ZOOM_IN;
								remoteControl(mAction);
							}
						}
					}
					break;

				case 2:
					// 去取回 CAMERA STATUS
					Log.i("ModaLog", "setCameraView.handleMessage "
							+ "messId is " + messId + ", ignoreCameraStatu" + (ignoreCameraStatu ? " True" : " False"));
					// Skipped while a command is pending.
					if (!ignoreCameraStatu) {
						mCameraStatusTask = new GetCameraStatus(
								PreviewActivity.this);
						mCameraStatusTask.execute();
					}
					break;
				}
			}
		};
	}

	private void setZoomView() {
		// Hidden at zoom 0 or below and at exactly 1.0; otherwise it shows the value, for example
		// "2.5X".
		if (!(cameraZoom > minZoom)) {
			mZoomLayout.setVisibility(View.GONE);
		} else {
			if (cameraZoom == 1.0) {
				mZoomLayout.setVisibility(View.GONE);
			} else {
				mZoomLayout.setVisibility(View.VISIBLE);
				mBarZoomText.setText(cameraZoom + "X");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShowingActivity = false;
		
		// The socket is closed only when a stream was started.
		if(isStreaming) {
			mCameraService.closeRTSPSocket();
		}
				
		if (ChangeTabReceive != null) {
			unregisterReceiver(ChangeTabReceive);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (longTimer != null) {
			longTimer.cancel();
			longTimer = null;
		}
		if (mCameraStatusTask != null) {
			mCameraStatusTask.cancel(true);
			mCameraStatusTask = null;
		}
		// ItemCamerView keeps its own timer, which is stopped here as well.
		if (itemCamerView.getTimer() != null) {
			itemCamerView.getTimer().cancel();
			itemCamerView.setTimer(null);
		}
		
		releaseWakeLock();

		// Puts the layout back into the page, so no window view stays attached while paused.
		if (isLadscape) {
			mWm.removeViewImmediate(mCamerViewLayout);
			mCamerViewParentLayout.addView(mCamerViewLayout);
			isLadscape = false;
			itemCamerView.setRotate(0);
		}

		// Cleared here and set again in onResume.
		mPhoneMainActivity.setOnOrientationChangeListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are consumed; other keys go to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is ignored while a video start is pending, that is, when isClickVideo is true
			// and startRecord is false.
			if (!isClickVideo || startRecord) {
				isKeyBack = true;
				exitPreview();
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * @see com.TALVIBEX.smartphone.rtsp.RTSPClient.
	 *      OnRTPReceiveDataListener#onRTPReceiveData
	 *      (java.net.DatagramPacket)
	 */
	@Override
	public void onRTPReceiveData(DatagramPacket datagramPacket) {
		// A packet longer than 10 bytes counts as data; an 8-byte packet sets receiveRTPData
		// false, and run() then disables the controls.
		if(isShowingActivity) {
			if (datagramPacket.getLength() > 10) {
				receiveRTPData = true;
			} else {
				receiveRTPData = false;
			}
			// Posting this makes run() execute on the UI thread once for each packet.
			mCamerView.post(this);
			itemCamerView.setDatagramPacket(datagramPacket);
		}
	}

	/**
	 * @implements Runnable
	 */
	@Override
	public void run() {
		// A pending video start disables only the camera button; data with no pending photo or
		// stop enables all four; otherwise all four are disabled.
		if (isClickVideo) {
			mCameraButton.setEnabled(false);
		} else if (receiveRTPData && !isClickCamera && !isClickVideoStop) {
			mZoomTButton.setEnabled(true);
			mZoomWButton.setEnabled(true);
			mRecordButton.setEnabled(true);
			mCameraButton.setEnabled(true);
		} else {
			mZoomTButton.setEnabled(false);
			mZoomWButton.setEnabled(false);
			mRecordButton.setEnabled(false);
			mCameraButton.setEnabled(false);
		}
	}

	protected class GetCameraStatus extends
			SmartPhoneAsyncTask<Void, Void, CameraStatus> {
		/**
		 * Cancels itself at once if a previous status request is still running.
		 */
		public GetCameraStatus(Activity context) {
			super(context, false);

			Log.i("ModaLog", "CameraStatus constructor, loadCameraStatu:" + (loadCameraStatu ? " True" : " False"));
			if (!loadCameraStatu) {
				cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void v)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

		@Override
		protected void getErrorCode(String code) {
			Log.i("ModaLog", "CameraStatus.getErrorCode");
			// Code "-2" sets showError and stops the stream; in every case the portrait layout is
			// restored before the base handler runs.
			if (code.equals("-2")) {
				showError = true;
				stopRTP();
			}
			
			// 去掉之前旋转屏幕,是预览图像填充屏幕
			if (isLadscape) {
				mWm.removeViewImmediate(mCamerViewLayout);
				mCamerViewParentLayout.addView(mCamerViewLayout);
			}
			
			isLadscape = false;
			itemCamerView.setRotate(0);

			super.getErrorCode(code);
		}

		@Override
		protected boolean handleException(Exception e) {
			Log.i("ModaLog", "CameraStatus.handleException");
			// An exception lets the poll launch status tasks again.
			ignoreCameraStatu = false;
			return super.handleException(e);
		}

		@Override
		protected void onFinishHandle() {
			Log.i("ModaLog", "CameraStatus.onFinishHandle");
			loadCameraStatu = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {
			// A null result changes nothing. Each parse throws NumberFormatException on a
			// non-numeric field, before any UI is updated.
			if (result != null) {
				result.getRecordingTime();

				cameraRSSI = result.getRssi();
				cameraBattery = result.getBattery();
				recording = Integer.parseInt(result.getRecording());
				cameraRecordingTime = result.getRecordingTime();
				time = Integer.parseInt(cameraRecordingTime);
				cameraRemainingTime = result.getRemainingTime();
				timeRemain = Integer.parseInt(cameraRemainingTime);
				cameraZoom = Float.parseFloat(result.getDigitalZoom());
				maxCamerZoom = Float.parseFloat(result.getDigitalZoomMax());
				streamMode = Integer.parseInt(result.getRemoteMode());
				videoRevolution = Integer.parseInt(result.getVideoResolution());
				wifiMode = Integer.parseInt(result.getMode());

				String str = String.format(
						"Rssi(%s), Batt(%s), rec(%d), recT(%s), " +
						"zoom(%f), zoomMax(%f), stream(%d), vdoRes(%d)",
						cameraRSSI,
						cameraBattery,
						recording,
						cameraRecordingTime,
						cameraZoom,
						maxCamerZoom,
						streamMode,
						videoRevolution);

				Log.i("ModaLog", str);

				// Recording while streamMode is 0 leaves the preview; exitPreview sends VIDEO_STOP
				// instead if startRecord is set.
				if (streamMode == 0 && recording == 1) {
					exitPreview();
				} else {

					// Mode 0 and 1 pick their icons; any other value keeps the current one.
					if (wifiMode == 0) {
						mBarRecordMode.setBackgroundResource(R.drawable.ico_direct_mode);
					} else if (wifiMode == 1) {
						mBarRecordMode.setBackgroundResource(R.drawable.ico_ap_mode);
					}

					// When the camera is idle and no command is pending, the remaining time is
					// shown; if recording was assumed, the record button reverts to its start
					// state.
					if (recording == 0
							&& !ignoreCameraStatu) {

						isClickVideo = false;
						isClickVideoStop = false;
						mRecordLayout.setVisibility(View.VISIBLE);
						mBarRecordingTime.setText(DateUtil
								.timeForSecond(timeRemain));
						mBarRecordLight.setVisibility(View.INVISIBLE);

						if (startRecord) {
							// Recording Stop
							mRecordButton
									.setBackgroundResource(R.drawable.btn_bg_video);
							mVideoStatu = 0;
							startRecord = false;
						}
					} else if (recording == 1) {
						// Time
						if (!startRecord) {
							startRecord = true;
						}

						mRecordLayout.setVisibility(View.VISIBLE);
						mBarRecordingTime.setText(DateUtil
								.timeForSecond(time));

						// The light blinks with the elapsed seconds: at 7 it is visible, at 8
						// hidden.
						if (time % 2 == 1) {
							mBarRecordLight.setVisibility(View.VISIBLE);
						} else {
							mBarRecordLight.setVisibility(View.INVISIBLE);
						}

						// 錄影中,啟用按鈕
						mRecordButton.setEnabled(true);
						mZoomTButton.setEnabled(true);
						mZoomWButton.setEnabled(true);
						
						mRecordButton
								.setBackgroundResource(R.drawable.btn_bg_stop_video);
					}

					// 第一次進來時,啟動串流
					if (isFirst && streamMode == 0) {
						// On the first status after resume, streamMode 0 starts the stream and 1
						// reconnects the socket; isFirst makes this happen once per resume.
						startStream();
					}

					// 第一次進來,設定 RTSP Connection
					if (isFirst) {
						if (streamMode == 1) {
							mCameraService.reconnectRTSPSocket();
						}

						isFirst = false;
					}

					// 標記可接收 Rtp 資料
					if (streamMode == 1) {
						readyReceive = true;
					}

					// Stream 判斷,是否在Preview
					if ((receiveRTPData || readyReceive) && streamMode == 0) {
						exitPreview();
					}

					// The listener is registered again on every poll.
					mCameraService.setOnRTPReceiverDataListener(PreviewActivity.this);

					initCameraView();
				}
			}
		}
	}

	/** 動作監聽的廣播接收器 **/
	private BroadcastReceiver ChangeTabReceive = new BroadcastReceiver() {
		/**
		 * 通常会在receiver里做很简短的事，若需做较复杂的动作或是乡进行较复杂的UI处理，则应该要传intent给service处理
		 */
		public void onReceive(Context context, Intent intent) {
			// Ignored while a video start is pending.
			if (!isClickVideo || startRecord) {
				// While recording, stops the recording first; the success handler then switches
				// tabs after 3000 ms.
				if (startRecord) {
					ischangeTab = true;
					
					mPhoneMainActivity.showDialog();
					
					mAction = Constants.RemoteControlAction.VIDEO_STOP;

					remoteControl(mAction);
				} else {
					if (startCamera) {
						// With a capture in progress, the PHOTO success handler performs the
						// switch because ischangeTab is set.
						ischangeTab = true;
						
						mPhoneMainActivity.showDialog();
					} else {
						// When idle, stops the stream and switches at once.
						stopRTP();
						mPhoneMainActivity.changeTab();
					}
				}
			}
		}
	};

	private void releaseWakeLock() {
		// The null check and reset make repeated calls harmless.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * 若目前是录影模式，则发指令关闭录影模式，否则停止串流并返回相机列表
	 */
	private void exitPreview() {
		// Without a recording, logs out, reopens the scan list and finishes both activities; with
		// one, sends VIDEO_STOP and leaves the rest to the success handler.
		if (!startRecord) {
			stopRTP();
			mSmartphoneApplication.logout();
			Intent in = new Intent();
			in.setClass(this, CameraScanListActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mPhoneMainActivity.startActivity(in);
			finish();
			mPhoneMainActivity.finish();
		} else {
			ischangeTab = true;
			mAction = Constants.RemoteControlAction.VIDEO_STOP;
			remoteControl(mAction);

		}
	}

	private void stopRTP() {
		try {
			// Audio is closed before streaming stops; if stopStreaming throws, the exception is
			// printed and isStreaming stays true.
			itemCamerView.setAudioClose();
			mCameraService.stopStreaming();
			isStreaming = false;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (InvalidNetworkException e) {
			e.printStackTrace();
		}
	}

}
