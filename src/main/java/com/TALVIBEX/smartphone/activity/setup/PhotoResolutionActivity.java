/*
 * Shows the photo resolutions held by the application, lets the user pick one, and sends the
 * choice to the camera through the camera service. On each resume it builds the view and registers
 * a tab-change receiver. It then starts a timer that every 10 seconds posts to a main-thread
 * Handler, which launches a camera status task; the first status that arrives marks the camera's
 * current resolution as selected. The click listener, both tasks and the adapter share selectIndex
 * and isShowLoading: the adapter shows a spinner on the selected row while a change is pending and
 * a check mark once it is confirmed. onPause stops the timer, cancels the tasks and unregisters
 * the receiver.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemSetup;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.PhotoRevolution;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoResolutionActivity extends SmartphoneActivity {
	private ItemSetup mItemPhotoResolution;
	private ListView mPhotoResolutionList;
	private PhotoResolutionAdapter mPhotoResolutionAdapter;
	private Drawable drawable;

	private Timer timer;
	/**
	 * True when no status request is running; a GetCameraStatus built while it is false cancels
	 * itself, so timer ticks during a slow request do not stack requests.
	 */
	private boolean loadCameraStatu;
	/**
	 * True while a resolution change has been sent and not yet confirmed as "OK".
	 */
	private boolean isShowLoading;

	private CameraService mCameraService;
	private GetCameraStatus mGetCameraStatus;
	private Handler handler;
	private SmartphoneApplication mSmartphoneApplication;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mRemoteCameraSetupTask;

	private int photoResolutionType;
	private List<PhotoRevolution> photoRevolutionList;
	private BaseResponse mBaseResponse;
	/**
	 * Only the first successful status poll after each resume sets the selection, so later polls
	 * do not override a choice the user has made.
	 */
	private boolean isFirst;

	/**
	 * List position drawn as selected, or -1 for none.
	 */
	private int selectIndex;
	private PhoneMainActivity mPhoneMainActivity;
	private CameraStatus mCameraStatus;
	private SmartPhoneAsyncTask<Void, Object, Void> mGetThumImageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mPhoneMainActivity = getPhoneMainActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpView();
		// Registered on every resume and unregistered in onPause, so registrations stay paired.
		IntentFilter intentFilter = new IntentFilter("CHANGETABBROADCAST");
		registerReceiver(ChangeTabReceiver, intentFilter);
		timer = new Timer();
		loadCameraStatu = true;
		isShowLoading = false;
		isFirst = true;
		// The Handler must exist before the timer starts, because the first tick runs with no
		// delay and posts to it.
		setCameraView();
		setTimerTask();
	}

	private void setUpView() {
		setContentView(R.layout.page_setup_photo_resolution);
		mPhoneMainActivity.setItemTitle(getString(R.string.page_setup_photo_resolution));
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		// Reset on every resume, so no row looks selected until the first status arrives.
		selectIndex = -1;
		photoResolutionType = -1;
		photoRevolutionList = new ArrayList<PhotoRevolution>();
		photoRevolutionList = mSmartphoneApplication.getPhotoRList().getPhotoRevolutionList();
		mPhotoResolutionList = (ListView) findViewById(R.id.PageSetUp_PhotoResolution_ListView);
		mPhotoResolutionAdapter = new PhotoResolutionAdapter();
		mPhotoResolutionList.setAdapter(mPhotoResolutionAdapter);
		mPhotoResolutionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the row whose change is still pending is ignored; a tap on any other
				// row, or on the same row once finished, sends a new request. Example: selectIndex
				// 2 and isShowLoading true, tap row 2 does nothing, tap row 3 sends row 3's name.
				if (selectIndex != position || isShowLoading == false) {
					String photoR = photoRevolutionList.get(position).getPhotoRName();
					selectIndex = position;
					isShowLoading = true;
					// Redrawing before the request starts puts the spinner on the new row at once.
					mPhotoResolutionAdapter.notifyDataSetChanged();
					callCameraDefaultSetting(Constants.SetupItem.PHOTO_RESOLUTION, photoR, null);
				}
			}
		});
	}

	/**
	 * Sends one setting to the camera off the UI thread. An "OK" result clears the loading flag
	 * and keeps selectIndex, so the row gets its check mark. Any other status clears the
	 * selection. An exception clears both, redraws, and then defers to the base handling.
	 */
	private void callCameraDefaultSetting(final Constants.SetupItem setupItem, final String value1, final String value2) {
		mRemoteCameraSetupTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, true) {
			@Override
			protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
				mBaseResponse = mCameraService.remoteCameraSetup(setupItem, value1, value2);
				return mBaseResponse;
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				if (result.getResultStatus().equals("OK")) {
					isShowLoading = false;
				}else{
					selectIndex = -1;
				}
				mPhotoResolutionAdapter.notifyDataSetChanged();
			}

			@Override
			protected boolean handleException(Exception ex) {
				isShowLoading = false;
				selectIndex = -1;
				mPhotoResolutionAdapter.notifyDataSetChanged();
				return super.handleException(ex);
			}
		};
		mRemoteCameraSetupTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toSetUpActivity();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void toSetUpActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SetupActivity.class);
		mPhoneMainActivity.startAnitivity(intent);
	}

	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPhoneMainActivity.changeTab();
		}
	};

	// Polls the camera status every 10 seconds.
	private void setTimerTask() {
		// The task runs on the Timer's own thread, so it only posts message 1; it runs at once and
		// then every 10000 ms.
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

		// Created here on the main thread so its messages are handled there; code 1 starts a
		// status task and other codes are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mGetCameraStatus = new GetCameraStatus(PhotoResolutionActivity.this);
					mGetCameraStatus.execute();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Fetches camera status in the background. It clears loadCameraStatu while running and sets it
	 * again in onFinishHandle, which keeps at most one poll in flight.
	 */
	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		public GetCameraStatus(Activity context) {
			super(context, false);
			if (loadCameraStatu == false) {
				this.cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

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
			if (result != null) {
				if (isFirst == true) {
					// The status gives the resolution as a numeric string, used directly as the
					// list position: "1" selects the second row. A non-numeric value makes
					// Integer.parseInt throw NumberFormatException.
					photoResolutionType = Integer.parseInt(result.getPhotoResolution());
					selectIndex = photoResolutionType;
					mPhotoResolutionAdapter.notifyDataSetChanged();
					isFirst = false;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// A cancelled java.util.Timer cannot schedule again, so it is dropped here and onResume
		// builds a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (handler != null) {
			handler = null;
		}
		
		if (mGetCameraStatus != null) {
			mGetCameraStatus.cancel(true);
			mGetCameraStatus = null;
		}
		
		if (mGetThumImageTask != null) {
			mGetThumImageTask.cancel(true);
			mGetThumImageTask = null;
		}
		
		if (mRemoteCameraSetupTask != null) {
			mRemoteCameraSetupTask.cancel(true);
			mRemoteCameraSetupTask = null;
		}

		// The field is initialised at construction and never reassigned, so this always
		// unregisters the receiver registered in onResume.
		if (ChangeTabReceiver != null) {
			unregisterReceiver(ChangeTabReceiver);
		}
		super.onPause();
	}

	/**
	 * Rows come from photoRevolutionList, and thumbnails come from the application's bitmap list
	 * at the same index.
	 */
	private class PhotoResolutionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoRevolutionList.size();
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
			if (convertView == null) {
				mItemPhotoResolution = new ItemSetup(PhotoResolutionActivity.this);
			} else {
				mItemPhotoResolution = (ItemSetup) convertView;
			}
			
			// A missing or null bitmap at this index shows the loading1 placeholder. If the bitmap
			// list itself is null, the image is not set, and a recycled row keeps its previous
			// image.
			if (mSmartphoneApplication.getPhotoRBitmapList() != null) {
				if (mSmartphoneApplication.getPhotoRBitmapList().size() > position
						&& mSmartphoneApplication.getPhotoRBitmapList().get(position) != null) {
					drawable = new BitmapDrawable(mSmartphoneApplication.getPhotoRBitmapList().get(position));
					mItemPhotoResolution.getImageView().setImageDrawable(drawable);
				} else {
					mItemPhotoResolution.getImageView().setImageResource(R.drawable.loading1);
				}
			}
			
			mItemPhotoResolution.setText(photoRevolutionList.get(position).getPhotoRName());
			// The selected row gets the highlight background and white text. Other rows alternate
			// by parity: positions 0 and 2 get #DCDDDF, and 1 and 3 get #CACBCF.
			if (position == selectIndex) {
				if (isShowLoading == true) {
					mItemPhotoResolution.getIsCheckImage().setVisibility(View.GONE);
					mItemPhotoResolution.getLoading().setVisibility(View.VISIBLE);
				} else {
					mItemPhotoResolution.getIsCheckImage().setVisibility(View.VISIBLE);
					mItemPhotoResolution.getLoading().setVisibility(View.GONE);
				}
				mItemPhotoResolution.setBackGround(R.drawable.selected_bg);
				mItemPhotoResolution.getText().setTextColor(Color.WHITE);
			} else {
				mItemPhotoResolution.getIsCheckImage().setVisibility(View.GONE);
				mItemPhotoResolution.getLoading().setVisibility(View.GONE);
				mItemPhotoResolution.getText().setTextColor(Color.BLACK);
				if (position % 2 == 0) {
					mItemPhotoResolution.setItemBackGround(Color.parseColor("#DCDDDF"));
				} else {
					mItemPhotoResolution.setItemBackGround(Color.parseColor("#CACBCF"));
				}
			}
			return mItemPhotoResolution;
		}
	}
}
