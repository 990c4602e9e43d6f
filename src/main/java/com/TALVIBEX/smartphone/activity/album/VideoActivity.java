/*
 * Plays a remote video in a VideoView, using a URL made from a domain constant plus the "Url"
 * intent extra, and sends the app's session key as a Cookie header. Until playback starts, a check
 * that reposts itself every 300 ms keeps a progress bar visible. The prepared callback hides the
 * bar and cancels a 20-second timer that would otherwise restart the video. On resume, a
 * one-second timer posts messages to a Handler that start camera status requests, choosing the
 * request by whether the camera list is empty. onPause saves the position, stops playback and
 * cancels both timers and any pending requests, and onResume seeks back.
 */
package com.TALVIBEX.smartphone.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity extends Activity {
	private static final String TAG = "VideoActivity";
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
	private String sessionKey;
	private CameraStatus mCameraStatus;
	private MediaController mMediaController;
	private List<Camera> mCameraList;
	private Timer timer;
	private Timer timerstartVideo;
	private Handler handler;
	private GetCameraStatus mGetCameraStatus;
	private GetCameraStatus4in1 mGetCameraStatus4in1;
	private VideoView mVideoView;
	private Intent intent;
	/**
	 * Guard for GetCameraStatus: it is cleared when background work begins and set again in
	 * onFinishHandle, so a task built while one is running cancels itself in its constructor.
	 */
	private boolean loadCameraStatu;
	private boolean loadCameraStatu4in1;
	private ProgressBar mProgressBar;
	/**
	 * Set only by the error listener; the completion listener reads it to decide whether to close
	 * the activity.
	 */
	private boolean showError;
	private boolean stopChangeLayout;
	private String uri;
	/**
	 * -1 means no saved position; onResume restarts and seeks only when it is 0 or more, then
	 * resets it to -1.
	 */
	private int mPositionWhenPaused = -1;

	private final View.OnClickListener viewViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("110", "OnClickListener>>");
		}
	};
	private final MediaPlayer.OnCompletionListener viewViewCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.i("ModaLog", "debuglog: onCompletion>>showError="+showError);
			// A completion that follows no error leaves the activity open.
			if (!showError)
				return;

			VideoActivity.this.finish();
		}
	};

	private final MediaPlayer.OnErrorListener viewViewErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			showError = true;
			return false; // will cause view to call onCompletion
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_album_videoview);

		intent = getIntent();
		uri = ApiConstant.SP_DOMAIN + intent.getStringExtra("Url");
		mVideoView = (VideoView) findViewById(R.id.PageAlbumVideo_VideoView);
		mProgressBar = (ProgressBar) findViewById(R.id.PageAlbumVideo_progressBar);
		// Started before the video is opened so the bar is visible while the stream buffers.
		runChangeLayoutViewThread();

		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnClickListener(viewViewClickListener);
		mVideoView.setOnCompletionListener(viewViewCompletionListener);
		mVideoView.setOnErrorListener(viewViewErrorListener);

		startVideo();
	}

	private void runChangeLayoutViewThread() {
		// The method runs the visibility check on the UI thread, then schedules itself again 300
		// ms later through the progress bar. The loop ends once stopChangeLayout is true, which
		// the check itself, onPrepared or onPause sets.
		if (!stopChangeLayout) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// isPlaying alone can be true before any frame is shown, so a position above 0
					// is also required before the bar is hidden.
					if (mVideoView.isPlaying()&&mVideoView.getCurrentPosition() >0 ) {
						mProgressBar.setVisibility(View.GONE);
						stopChangeLayout = true;
					} else
						mProgressBar.setVisibility(View.VISIBLE);
				}
			});
			mProgressBar.postDelayed(new Runnable() {
				@Override
				public void run() {
					runChangeLayoutViewThread();
				}
			}, 300);
		}
	}

	private void startVideo() {
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		sessionKey = mSmartphoneApplication.getSessionKey();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "Session=" + sessionKey);

		// setVideoURI(Uri, Map) is not public, so it is called by reflection to pass the session cookie
		Class<VideoView> cls = VideoView.class;
		try {
			Method method = cls.getMethod("setVideoURI", new Class[] { Uri.class, Map.class });
			method.invoke(mVideoView, new Object[] { Uri.parse(uri), headers });
		} catch (Exception e) {
			e.printStackTrace();
		}

		videoStartMethod();
	}

	private void videoStartMethod() {
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	protected void onResume() {
		// Cleared so the polling loop stopped by onPause runs again.
		stopChangeLayout = false;
		runChangeLayoutViewThread();
		// stopPlayback in onPause released the player, so the URI is set again before seeking to
		// the saved position.
		if (mPositionWhenPaused >= 0) {
			startVideo();
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}

		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();

		timer = new Timer();
		loadCameraStatu = true;
		loadCameraStatu4in1 = true;
		mCameraList = mCameraService.getCameraList(false);
		// Must run before the timers are scheduled, because the timer tasks send to the handler
		// field that this call creates.
		setCameraView();
		// Example: a list of 2 cameras schedules message 5 every second, and an empty or null list
		// schedules message 1.
		if (mCameraList != null && mCameraList.size() > 0) {
			setTimerTask(5);

		} else {
			setTimerTask(1);
		}
		// One-shot restart that fires after 20 s unless onPrepared cancels it first.
		setTimerTask(6);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Read before stopPlayback, which releases the player.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		stopChangeLayout = true;

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerstartVideo != null) {
			timerstartVideo.cancel();
			timerstartVideo = null;
		}

		if (mGetCameraStatus != null) {
			mGetCameraStatus.cancel(true);
			mGetCameraStatus = null;
		}

		if (mGetCameraStatus4in1 != null) {
			mGetCameraStatus4in1.cancel(true);
			mGetCameraStatus4in1 = null;
		}

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VideoActivity.this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * sid 1 and 5 repeat every 1000 ms after a 1000 ms delay on the shared timer. sid 6 uses its
	 * own timer so that onPrepared can cancel it without stopping the polling. Any other sid
	 * schedules nothing.
	 */
	private void setTimerTask(int sid) {
		if (sid == 1) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					// Tasks run on the Timer thread, so they hand work to the handler instead of
					// touching views or starting tasks directly.
					handler.sendMessage(message);
				}
			}, 1000, 1000);
		} else if (sid == 5) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 5;
					handler.sendMessage(message);
				}
			}, 1000, 1000);
		}else if (sid == 6){
			if (timerstartVideo!=null) {				
				timerstartVideo.cancel();
				timerstartVideo = null;
			}
			timerstartVideo = new Timer();
			timerstartVideo.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 6;
					handler.sendMessage(message);
				}
			}, 20000);
		}
	}

	private void setCameraView() {
		// Created in onResume on the main thread, so messages are handled there. A new handler
		// replaces the old one on each resume.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
				switch (msgId) {
				case 1:
					mGetCameraStatus = new GetCameraStatus(VideoActivity.this);
					mGetCameraStatus.execute();
					break;
				case 5:
					mGetCameraStatus4in1 = new GetCameraStatus4in1(VideoActivity.this);
					mGetCameraStatus4in1.execute();
					break;
				case 6:
					// Playback was not prepared within 20 s, so the URI is set again and start is
					// retried.
					startVideo();
					break;
				default:
					break;
				}
			}

		};

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override 
			public void onPrepared(MediaPlayer mp) {
				Log.i("ModaLog", "debuglog: onPrepared");
				mp.setLooping(true);
				mProgressBar.setVisibility(View.GONE);
				stopChangeLayout = true;
				// Preparation succeeded, so the pending 20-second restart is no longer needed.
				if (timerstartVideo!=null) {				
					timerstartVideo.cancel();
					timerstartVideo = null;
				}
			}
		});
	}

	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {
		public GetCameraStatus(Activity context) {
			super(context, false);
			if (!loadCameraStatu)
				cancel(true);
		}

		@Override
		protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// Cleared on the background thread before the request, so the next one-second tick
			// cancels its own task.
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			Log.i("ModaLog", "debuglog: mCameraStatus="+mCameraStatus);
			return mCameraStatus;
		}

		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void onFinishHandle() {
			// Reopens the guard so a later tick can start a new request.
			loadCameraStatu = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {
		}
	}

	protected class GetCameraStatus4in1 extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		public GetCameraStatus4in1(Activity context) {
			super(context, false);
			Log.i("ModaLog", "CameraStatus4in1 constructor, loadCameraStatu4in1:"+(loadCameraStatu4in1 ? " True" : " False"));
			if (!loadCameraStatu4in1)
				cancel(true);
		}

		@Override
		protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu4in1 = false;

			// Each index of mCameraList selects the camera IP and session from the application.
			// After the loop, mCameraStatus holds the last result: with 3 cameras, 3 calls are
			// made and the result for index 2 is returned.
			for (int i = 0; i < mCameraList.size(); i++) {
				String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
				String session = mSmartphoneApplication.getSessionKey4in1(i);
				mCameraStatus = mCameraService.getCameraStatus4in1(ip, session, false);
			}
			return mCameraStatus;
		}

		@Override
		protected void getErrorCode(String errorCode) {
			Log.i("ModaLog", "CameraStatus4in1.getErrorCode");
			super.getErrorCode(errorCode);
		}

		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void onFinishHandle() {
			// Reopens the guard for the next tick, as in GetCameraStatus.
			loadCameraStatu4in1 = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {
		}

	}

}
