/*
 * Shows the video resolutions held by the application as a list with thumbnails, and sends the one
 * the user taps to the camera through the camera service. selectIndex and isShowLoading drive the
 * adapter. The tapped row shows a spinner until the request finishes, then a check mark; it loses
 * its highlight if the camera does not answer OK or the request fails. While resumed, a Timer
 * posts a message every ten seconds to a main-thread Handler that polls the camera status. The
 * first successful poll after each resume sets the highlighted row from the camera's current
 * resolution. A receiver registered in onResume and unregistered in onPause passes tab-change
 * broadcasts to the main activity.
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
import com.TALVIBEX.smartphone.pojo.VideoRevolution;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoResolutionActivity extends SmartphoneActivity{

	private ListView mVideoResolutionList;
	private ItemSetup mItemVideoResolution;
	private PhoneMainActivity mPhoneMainActivity;
	private VideoResolutionAdapter mVideoResolutionAdapter;
	
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mRemoteCameraSetupTask;
	private SmartPhoneAsyncTask<Void, Object, Void> mGetThumImageTask;
	/** Remote camera service */
	private CameraService mCameraService;
	
	/** Application */
	private SmartphoneApplication mSmartphoneApplication;
	
	private Timer timer;
	private Handler handler;
	private GetCameraStatus mGetCameraStatus;
	private CameraStatus mCameraStatus;
	private boolean loadCameraStatu;
	/**
	 * Set in onResume and cleared by the first successful status poll. Only that poll moves the
	 * selection, so later polls do not override a row the user picked.
	 */
	private boolean isFirst;
	
	/**
	 * Position of the highlighted row, or -1 for none. isShowLoading is true while a setup request
	 * for that row is pending.
	 */
	private int selectIndex;
	private boolean isShowLoading;
	private Drawable drawable;
	private BaseResponse mBaseResponse;
	private List<VideoRevolution> videoRevolutionList;
	
	private int videoResolutionType;
	/**
	 * Each "CHANGETABBROADCAST" intent received while the screen is resumed asks the main activity
	 * to change tab.
	 */
	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			mPhoneMainActivity.changeTab();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPhoneMainActivity = getPhoneMainActivity();
		mSmartphoneApplication = (SmartphoneApplication) this.getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The view, adapter and selection are rebuilt on every resume, so no row is highlighted
		// until the first status poll arrives.
		setUpView();
		// Registered here and unregistered in onPause, so the receiver is active only while this
		// screen is in front.
		IntentFilter filter = new IntentFilter("CHANGETABBROADCAST");
		registerReceiver(ChangeTabReceiver, filter);
		
		isShowLoading = false;
		timer = new Timer();
		loadCameraStatu = true;
		isFirst = true;
		
		setCameraView();
		// setCameraView must run first, because the timer's first tick has no delay and posts to
		// handler from the timer thread.
		setTimerTask();
	}
	
	private void setUpView(){
		
		setContentView(R.layout.page_setup_video_resolution);
		mPhoneMainActivity.setItemTitle(getString(R.string.page_setup_video_resolution));
		selectIndex = -1;
		videoResolutionType = -1;
		mVideoResolutionList = (ListView)findViewById(R.id.PageSetUp_VideoResolution_ListView);
		mVideoResolutionAdapter = new VideoResolutionAdapter();
		
		videoRevolutionList = new ArrayList<VideoRevolution>();
		// Rows come from the application's stored list. The adapter reads this field, so it must
		// be set before the list gets its adapter.
		videoRevolutionList = mSmartphoneApplication.getVideoRList().getVideoRevolutionList();
		mVideoResolutionList.setAdapter(mVideoResolutionAdapter);
		mVideoResolutionList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on the row already selected, or while a request is pending, are ignored.
				// Setting selectIndex and isShowLoading before notifyDataSetChanged puts the
				// spinner on the new row before the request is sent. The value sent is the
				// resolution's name.
				if(selectIndex != position && !isShowLoading){
					String videoR = videoRevolutionList.get(position).getVideoRName();
					selectIndex = position;
					isShowLoading = true;
					mVideoResolutionAdapter.notifyDataSetChanged();
					callCameraDefaultSetting(Constants.SetupItem.VIDEO_RESOLUTION, videoR, null);
				}
			}
		});
	}
	
	/**
     * 設定相機相關的設定
     */
    private void callCameraDefaultSetting(final Constants.SetupItem setupItem, final String value1, final String value2) {
    	mRemoteCameraSetupTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, false){
    		@Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
        		mBaseResponse = mCameraService.remoteCameraSetup(setupItem, value1, value2);
                return mBaseResponse;
            }
            
            @Override
            protected void doOnSuccess(BaseResponse result) {
            	// Any status other than "OK" clears the highlight. In both cases the spinner
            	// stops, and the refresh redraws the list.
            	if(result.getResultStatus().equals("OK"))
            		isShowLoading = false;
            	else {
            		selectIndex = -1;
            		isShowLoading = false;
            	}
            	mVideoResolutionAdapter.notifyDataSetChanged();
            }

            @Override
            protected boolean handleException(Exception ex) {
            	// A failed request also clears the highlight and spinner before the inherited
            	// handling runs.
            	selectIndex = -1;
            	isShowLoading = false;
            	mVideoResolutionAdapter.notifyDataSetChanged();
            	return super.handleException(ex);
            }
    	};
    	mRemoteCameraSetupTask.execute();
    }
    

	private class VideoResolutionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows the application's list. getItem returns null and getItemId returns
			// 0, so rows are identified only by position.
			return videoRevolutionList.size();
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
			
			// Recycled rows are reused as ItemSetup, so the branches below must reset the
			// visibility, colours and background a row may carry over.
			if (convertView == null) {
				mItemVideoResolution = new ItemSetup(
						VideoResolutionActivity.this);
			} else {
				mItemVideoResolution = (ItemSetup) convertView;
			}
			mItemVideoResolution.setText(videoRevolutionList.get(position).getVideoRName());
			
			// The thumbnail comes from the application's bitmap list at the same position. A
			// missing or null entry shows the loading1 placeholder. When the whole list is null,
			// the image view is left as it was.
			if(mSmartphoneApplication.getVideoRBitmapList() != null){
				if (mSmartphoneApplication.getVideoRBitmapList().size() > position && mSmartphoneApplication.getVideoRBitmapList().get(position) != null) {
					drawable = new BitmapDrawable((Bitmap) mSmartphoneApplication.getVideoRBitmapList().get(position));
					mItemVideoResolution.getImageView().setImageDrawable(drawable);
				} else {
					mItemVideoResolution.getImageView().setImageResource(
							R.drawable.loading1);
				}
			}
			
			
			// The selected row shows the spinner while its request is pending and the check mark
			// otherwise, on the selected background with white text.
			if (position == selectIndex) {
				if (isShowLoading) {
					mItemVideoResolution.getIsCheckImage().setVisibility(
							View.GONE);
					mItemVideoResolution.getLoading().setVisibility(
							View.VISIBLE);
				} else {
					mItemVideoResolution.getIsCheckImage().setVisibility(
							View.VISIBLE);
					mItemVideoResolution.getLoading().setVisibility(View.GONE);
				}
				mItemVideoResolution.setBackGround(R.drawable.selected_bg);
				mItemVideoResolution.getText().setTextColor(Color.WHITE);
			} else {
				mItemVideoResolution.getLoading().setVisibility(View.GONE);
				mItemVideoResolution.getIsCheckImage().setVisibility(View.GONE);
				mItemVideoResolution.getText().setTextColor(Color.BLACK);
				// Unselected rows alternate between two background colours by position parity:
				// rows 0, 2 and 4 use the first, and rows 1, 3 and 5 use the second.
				if (position % 2 == 0)
					mItemVideoResolution.setItemBackGround(Color
							.parseColor("#DCDDDF"));
				else
					mItemVideoResolution.setItemBackGround(Color
							.parseColor("#CACBCF"));
			}

			return mItemVideoResolution;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to SetupActivity through the main activity and consumes the key. Home opens
		// the launcher. Other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toSetUpActivity();
		}else if(keyCode == KeyEvent.KEYCODE_HOME){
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
		intent.setClass(VideoResolutionActivity.this, SetupActivity.class);
		mPhoneMainActivity.startAnitivity(intent);
	}
	
	private void setTimerTask() {
		// First tick fires immediately, then every 10000 ms. run executes on the Timer thread, so
		// it only posts message 1 to the main-thread Handler.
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
		// Built on the main thread in onResume, so each GetCameraStatus is created and executed
		// there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
						mGetCameraStatus = new GetCameraStatus(
								VideoResolutionActivity.this);
						mGetCameraStatus.execute();
					break;
				}
			}
		};
	}
	
	@Override
	protected void onPause() {
		// Stops polling and cancels any pending status, setup or thumbnail task. A cancelled Timer
		// cannot be reused, so onResume makes a new one. Unregistering the receiver here balances
		// its registration in onResume.
		if (timer != null)
			timer.cancel();
		if (mGetCameraStatus != null) {
			mGetCameraStatus.cancel(true);
		}
		if (mRemoteCameraSetupTask != null) {
			mRemoteCameraSetupTask.cancel(true);
		}
		if(mGetThumImageTask != null)
			mGetThumImageTask.cancel(true);
		if(ChangeTabReceiver != null)
			unregisterReceiver(ChangeTabReceiver);
		super.onPause();
	}
	
	protected class GetCameraStatus extends
			SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		/**
		 * Cancels itself if the previous poll has not finished. loadCameraStatu is cleared in
		 * doInBackground and restored in onFinishHandle.
		 */
		public GetCameraStatus(Activity context) {
			super(context, false);
			if(!loadCameraStatu) cancel(true);
		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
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

		@Override
		protected void doOnSuccess(CameraStatus result) {
			// Only the first non-null status after a resume is applied.
			if(result == null || !isFirst) return;
			
			// The camera's resolution value is parsed as a row index, so "2" highlights the third
			// row; a non-numeric value throws NumberFormatException. isShowLoading is left
			// unchanged, so unless a tapped request is still pending the row shows the check mark.
			videoResolutionType = Integer.parseInt(result.getVideoResolution());
        	selectIndex = videoResolutionType;
        	mVideoResolutionAdapter.notifyDataSetChanged();
        	
        	isFirst = false;
		}
	}

}
