/*
 * Shows the camera's recorded videos and photos in two paged lists on one album tab, and lets the
 * user play an item or save it to external storage. After onResume, a Timer posts messages to a
 * Handler every second: message 1 runs GetTotalFileNumber, whose result either clears the current
 * list or reloads both lists from item 1, and message 5 polls each listed camera's status. Each
 * list task appends a page and then starts a thumbnail task that fills missing bitmaps one at a
 * time. Boolean guards are set inside background work and reset when a task finishes, so a task
 * built while another of its kind runs cancels itself. onPause cancels timers and tasks and
 * releases the wake lock taken in onResume. Back opens an exit dialog that logs out or dismisses
 * each listed camera, then ends the process.
 */
package com.TALVIBEX.smartphone.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TALVIBEX.smartphone.Adapter.PhotoAdapter;
import com.TALVIBEX.smartphone.Adapter.VideoAdapter;
import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.http.SmartphoneHttpClient;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraFileInfo;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.Photo;
import com.TALVIBEX.smartphone.pojo.PhotoInfo;
import com.TALVIBEX.smartphone.pojo.Video;
import com.TALVIBEX.smartphone.pojo.VideoInfo;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.Exif;
import com.TALVIBEX.smartphone.util.ImageUtil;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.CommonHttpClient;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

// Album main page
public class AlbumActivity extends SmartphoneActivity implements
		CommonHttpClient.OnDownLoadListener, SmartphoneHttpClient.OnDownLoadListener2 {
	private static final String TAG = "AlbumActivity";
	/**
	 * Downloads are written directly under this folder on external storage; downLoad creates it
	 * when it is missing and refuses names that resolve outside it.
	 */
	public static final String IMAGEPATH = Environment
			.getExternalStorageDirectory() + "/TALVIBEX/";
	private ListView mVideoListView, mPhotoListView;
	private TextView mVideoText, mPhotoText, mNoRecord;
	private LinearLayout mVideoLinearLayout, mPhotoLinearLayout;
	private ImageView mVideoImage, mPhotoImage;
	/**
	 * Static, so the chosen tab (1 for video, 2 for photo) outlives this instance;
	 * GetTotalFileNumber uses it to decide which list to clear when the camera reports no files.
	 */
	private static int albumStatus;
	/**
	 * Page size. A scroll request with 10 items loaded asks for start 11 and end 16, that is size
	 * + 1 and size + 5 + 1.
	 */
	private static int loadData = 5;
	private List<Photo> mPhotoList;
	private List<Photo> mRefrashPhotoList;
	private List<Video> mVideoList;
	private List<Video> mRefreshVideoList;
	private SmartphoneApplication mSmartphoneApplication;
	private VideoAdapter mVideoAdapter;
	private PhotoAdapter mPhotoAdapter;
	private Handler handler;
	private CameraService mCameraService;
	/**
	 * Running byte count of the current download, reset to 0 when a download starts and pushed
	 * into the progress dialog on each chunk.
	 */
	private int downLoadData;
	private SmartPhoneAsyncTask<Void, Void, Void> mDownLoadVideo;
	/**
	 * True while a page request started by scrolling or by a finished thumbnail task is pending,
	 * so further scroll events do not stack requests; a successful page with a positive total
	 * clears it.
	 */
	private boolean isLoadVideoData, isLoadPhotoData;
	private ProgressDialog mProgressDialog;
	/**
	 * True until the first video page arrives, which keeps setVideoView from showing the empty
	 * notice before anything has been fetched.
	 */
	private boolean isLodingVideo;
	/**
	 * The first ranges are 1 to 6; later requests recompute them from the current list size.
	 */
	private int mVideoStart = 1, mVideoEnd = mVideoStart + loadData;
	private int mPhotoStart = 1, mPhotoEnd = mPhotoStart + loadData;
	/**
	 * isPhotoChange and isVideoChange are raised after a changed-files poll so that switching to
	 * the other tab shows its list, not the empty notice, while it reloads; isFirst does the same
	 * for photos until the first photo page arrives.
	 */
	private boolean isPhotoChange, isVideoChange, isFirst;
	/**
	 * Static and shared by the item menus and the exit dialog; a changed-files poll dismisses
	 * whichever one is showing.
	 */
	private static Dialog dialog;
	/**
	 * Drives the one-second polls. It is cancelled during a download and in onPause, and a fresh
	 * Timer is created each time polling restarts, because a cancelled Timer cannot schedule
	 * again.
	 */
	private Timer timer;
	private SmartPhoneAsyncTask<Void, Void, CameraFileInfo> mGetCameraFileTask;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mCameraremote,
			mDismissCamera;
	private Camera mCamer, mCamertemp;
	private Constants.RemoteControlAction mAction;
	private BaseResponse mBaseResponse;
	/**
	 * Filled from the camera service in onResume; a non-empty list enables status polling and the
	 * multi-camera exit path, and dismissAllCameras removes entries as it goes.
	 */
	private List<Camera> mCameraList;
	private SmartPhoneAsyncTask<Void, Object, Void> mGetVideoThumImageTask,
			mGetPhotoThumImageTask;
	private SmartPhoneAsyncTask<Void, Void, VideoInfo> mAlbumVideoTask;
	private SmartPhoneAsyncTask<Void, Void, PhotoInfo> mAlbumPhotoTask;
	private VideoInfo mVideoInfo;
	private PhotoInfo mPhotoInfo;
	/**
	 * Each guard is false while its list request runs, so a new GetVideoList or GetPhotoList built
	 * meanwhile cancels itself in its constructor.
	 */
	private boolean canLoadVideoApi, canLoadPhotoApi;
	/**
	 * Totals reported by the latest list page; scroll loading stops once the adapter count equals
	 * them.
	 */
	private int mVideoTotal, mPhotoTotal;
	private CameraFileInfo fileInfo;
	/**
	 * Guard for the file-count poll, so the one-second timer does not stack a new request on a
	 * slow one.
	 */
	private boolean canLoadTotalFile;
	/**
	 * Records a scroll to the end that arrived while thumbnails were loading; the thumbnail task's
	 * success handler then requests the next page.
	 */
	private boolean isScrollVideo, isScrollPhoto;
	/**
	 * Static; set when the photo viewer is opened so that returning to this activity reopens the
	 * photo tab.
	 */
	private static boolean bclickPhotoItemflag = false;
	private PhoneMainActivity mPhoneMainActivity;
	private Bitmap bitmap;
	/**
	 * False while the matching thumbnail task runs, which makes any new thumbnail task cancel
	 * itself and defers scroll requests.
	 */
	private boolean canLoadVideoImage, canLoadPhotoImage;
	private View viewVideoFooter, viewPhotoFooter;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Consecutive connection failures of the status poll; reset in onResume, and up to three are
	 * absorbed without the base error handling.
	 */
	private int cntGetCameraStatusFail = 0;
	private CameraStatus mCameraStatus;
	private String photo_width;
	private String photo_height;
	/**
	 * Guard for the status poll, working like canLoadTotalFile.
	 */
	private boolean loadCameraStatu4in1;
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mAlbumDeleteFileTask;
	/**
	 * fileToken_temp holds the token of the latest delete request and fileToken_temp2 the token
	 * last sent, so a repeat of the same token is ignored until the card-locked alert or a
	 * changed-files poll with one file left clears it.
	 */
	private String fileToken_temp = "";
	private String fileToken_temp2 = "";
	/**
	 * Set in onPause so that the loops in the thumbnail tasks stop at their next pass.
	 */
	private boolean cancelPhotoThum;
	private boolean cancelVideoThum;
	private GetCameraStatus4in1 mGetCameraStatus4in1;
	/**
	 * Raw bytes of the latest downloaded thumbnail, shared by both thumbnail tasks.
	 */
	private byte[] bitmapByte;
	/**
	 * Counts from the latest file-count poll; setVideoView and setPhotoView read them to choose
	 * between the list and the empty notice.
	 */
	private int totalPhoto;
	private int totalVideo;

	private SmartphoneHttpClient mSmartphoneHttpClient;
	private Timer timer_disableNoFile;
	/**
	 * Camera names compared in onResume to drop lists that belong to a different camera.
	 */
	String oldName;
	String currentName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPhoneMainActivity = getPhoneMainActivity();
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		mCamer = mSmartphoneApplication.getCamera();
		// Remembers the camera seen at creation so onResume can tell whether the active camera has
		// changed.
		mCamertemp = mCamer;
		// Must run before onResume, which reads the lists and views created here.
		setUpView();
	}

	@Override
	protected void onResume() {
		mCamer = mSmartphoneApplication.getCamera();
		currentName = mCamer.getName();
		oldName = mCamertemp.getName();

		// When the camera has changed, both lists are emptied; the next poll that reports
		// unchanged files sees them empty and requests pages again.
		if (!oldName.equals(currentName)) {
			if (!mPhotoList.isEmpty())
				mPhotoList.clear();
			if (!mVideoList.isEmpty())
				mVideoList.clear();
			
		}

		mCamertemp = mCamer;
		// Returning from the photo viewer reopens the photo tab; otherwise the tab follows
		// albumStatus.
		if (bclickPhotoItemflag) {
			bclickPhotoItemflag = false;
			defaultPhotolayoutSetting();
		} else {
			if (albumStatus == 2) {
				defaultPhotolayoutSetting();
			} else {
				defaultVideolayoutSetting();
			}
		}
		
		mPhoneMainActivity.setItemTitle(getString(R.string.Item_Tab_Album));		
		mPowerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen on while the album is shown; releaseWakeLock frees it
		// in onPause.
		wakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
		wakeLock.acquire();
		// Every guard and stop flag is reset here because onPause stopped the polls and loaders,
		// and a new round must be able to start.
		canLoadVideoImage = true;
		canLoadPhotoImage = true;
		canLoadVideoApi = true;
		canLoadPhotoApi = true;
		isLoadPhotoData = false;
		isLoadVideoData = false;
		canLoadTotalFile = true;
		cancelPhotoThum = false;
		cancelVideoThum = false;
		loadCameraStatu4in1 = true;
		cntGetCameraStatusFail = 0;
		mCameraList = mCameraService.getCameraList(false);
		// Registered on every resume and unregistered in onPause, so the two calls stay paired.
		IntentFilter intentFilter1 = new IntentFilter("CHANGETABBROADCAST");
		registerReceiver(ChangeTabReceiver, intentFilter1);

		// Lists kept from an earlier visit get their missing thumbnails fetched again, since
		// onPause stopped the loaders.
		if (mPhotoList.size() > 0) {
			mGetPhotoThumImageTask = new GetPhotoThumbnailImage(this);
			mGetPhotoThumImageTask.execute();
		}
		if (mVideoList.size() > 0) {
			mGetVideoThumImageTask = new GetVideoThumbnailImage(this);
			mGetVideoThumImageTask.execute();
		}
		// A new Timer is needed because onPause cancelled the old one; setCameraView then creates
		// the Handler that the timer tasks post to before the first tick one second later.
		timer = new Timer();
		setCameraView();
		setTimerTask(1);
		// Status polling (message 5) only runs when at least one camera is listed.
		if (mCameraList != null && mCameraList.size() > 0) {
			setTimerTask(5);
		}
		super.onResume();    
	}

	/**
	 * Inflates the layout, binds both ListViews to adapters over mVideoList and mPhotoList, and
	 * installs the tab, item and scroll handlers. Each list gets a footer row that is removed once
	 * all items are loaded.
	 */
	public void setUpView() {
		setContentView(R.layout.page_album);
		mVideoLinearLayout = (LinearLayout) findViewById(R.id.PageAlbum_Video_Layout);
		mPhotoLinearLayout = (LinearLayout) findViewById(R.id.PageAlbum_Photo_Layout);
		mVideoImage = (ImageView) findViewById(R.id.PageAlbum_Video_Image);
		mPhotoImage = (ImageView) findViewById(R.id.PageAlbum_Photo_Image);
		mVideoText = (TextView) findViewById(R.id.PageAlbum_Video_Text);
		mPhotoText = (TextView) findViewById(R.id.PageAlbum_Photo_Text);
		mVideoListView = (ListView) findViewById(R.id.PageAlbum_Video_ListView);
		mPhotoListView = (ListView) findViewById(R.id.PageAlbum_Photo_ListView);
		mNoRecord = (TextView) findViewById(R.id.PageAlibum_NoRecord);

		mVideoListView.setCacheColorHint(0);
		mPhotoListView.setCacheColorHint(0);

		viewVideoFooter = View.inflate(this, R.layout.item_footer, null);
		viewPhotoFooter = View.inflate(this, R.layout.item_footer, null);

		mVideoListView.addFooterView(viewVideoFooter);
		mPhotoListView.addFooterView(viewPhotoFooter);

		// The page starts on the video tab.
		albumStatus = 1;

		isLoadVideoData = false;
		isLoadPhotoData = false;
		isPhotoChange = false;
		isVideoChange = false;
		isFirst = true;
		isLodingVideo = true;

		mVideoList = new ArrayList<Video>();
		mPhotoList = new ArrayList<Photo>();
		mRefreshVideoList = new ArrayList<Video>();
		mRefrashPhotoList = new ArrayList<Photo>();
		// The adapters hold these very list objects; the code changes them in place and calls
		// notifyDataSetChanged, so mVideoList and mPhotoList must never be reassigned.
		mVideoAdapter = new VideoAdapter(AlbumActivity.this, mVideoList);
		mPhotoAdapter = new PhotoAdapter(AlbumActivity.this, mPhotoList);
		mVideoListView.setAdapter(mVideoAdapter);
		mPhotoListView.setAdapter(mPhotoAdapter);

		mVideoLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab already shown does nothing; switching tabs scrolls the new list
				// back to the top.
				if (albumStatus != 1) {
					albumStatus = 1;
					mVideoListView.setSelection(0);
					setVideoView();
				}
			}
		});
		mPhotoLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (albumStatus != 2) {
					albumStatus = 2;
					mPhotoListView.setSelection(0);
					setPhotoView();
				}
			}
		});
		mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row also reports clicks, so it is ignored here.
				if (view != viewVideoFooter) {
					clickVideoItem(position);
				}
			}

		});

		mVideoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// ListView's count includes the footer, so this holds while the footer is
				// attached; a page is requested on any scroll-state change when none is pending
				// and fewer items than the total are loaded. Example: 6 of 20 loaded gives start 7
				// and end 12.
				if (mVideoAdapter.getCount() == view.getCount() - 1
						&& !isLoadVideoData
						&& mVideoAdapter.getCount() != mVideoTotal) {
					// While thumbnails are loading, the request is deferred through isScrollVideo
					// and sent by GetVideoThumbnailImage when it finishes.
					if (!canLoadVideoImage) {
						isScrollVideo = true;
					} else {
						mVideoStart = mVideoList.size() + 1;
						mVideoEnd = mVideoList.size() + loadData + 1;
						isLoadVideoData = true;
						mAlbumVideoTask = new GetVideoList(AlbumActivity.this,
								mVideoStart, mVideoEnd);
						mAlbumVideoTask.execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mPhotoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("ModaLog", "Debuglog: AlbumActivity onItemClick position=" + position
						+ " isShowDeleteDilog="
						+ mPhotoAdapter.isShowDeleteDilog());
				// Taps are ignored while the photo adapter shows its delete dialog, so deleting
				// does not also open the item menu.
				if (view != viewPhotoFooter
						&& !mPhotoAdapter.isShowDeleteDilog()) {
					clickPhotoItem(position);
				}
			}
		});
		mPhotoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mPhotoAdapter.getCount() == view.getCount() - 1
						&& !isLoadPhotoData
						&& mPhotoAdapter.getCount() != mPhotoTotal) {
					if (!canLoadPhotoImage) {
						isScrollPhoto = true;
					} else {
						mPhotoStart = mPhotoList.size() + 1;
						mPhotoEnd = mPhotoList.size() + loadData + 1;
						isLoadPhotoData = true;
						mAlbumPhotoTask = new GetPhotoList(AlbumActivity.this,
								mPhotoStart, mPhotoEnd);
						mAlbumPhotoTask.execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Adds each reported chunk to the running total and moves the progress bar, whose maximum is
	 * the expected size in bytes given to downLoad.
	 */
	@Override
	public void onDownLoadData(int size) {
		downLoadData = downLoadData + size;
		mProgressDialog.setProgress(downLoadData);
	}

	/**
	 * Saves a camera file under IMAGEPATH. It checks that storage is mounted, that the name stays
	 * inside the folder and that free space exceeds the expected size, then shows a progress
	 * dialog and runs the transfer in a background task; each failed check shows a toast or only
	 * logs.
	 */
	public void downLoad(final String videoUrl, final String fileName,
			float videoSize) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File dirFile = new File(IMAGEPATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// isInsideDirectory rejects names such as ../a.jpg that resolve outside the folder,
			// and null names.
			if (!isInsideDirectory(dirFile, fileName)) {
				Log.e(TAG, "downLoad: invalid file name " + fileName);
				return;
			}
			File path = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());
			long blocSize = statfs.getBlockSize();
			long availaBlock = statfs.getAvailableBlocks();
			// The float size is narrowed to int for the space check and the progress maximum; Java
			// turns a float above 2147483647 into Integer.MAX_VALUE.
			int maxSize = (int) videoSize;
			// Example: 1000 free blocks of 4096 bytes give 4,096,000 bytes, which is enough for a
			// 3.5 MB file of 3,670,016 bytes.
			if (availaBlock * blocSize > maxSize) {
				mDownLoadVideo = new SmartPhoneAsyncTask<Void, Void, Void>(
						this, false, false) {
					@Override
					protected Void doInBackground(Void params)
							throws ConnectionException, ResponseException,
							InvalidNetworkException {
						// Polling stops for the whole download; handleException and doOnSuccess
						// restart it through restartPollingTimer.
						if (timer != null) {
							timer.cancel();
						}
						downLoadData = 0;

						// The item URI is a path relative to SP_DOMAIN.
						String url = ApiConstant.SP_DOMAIN + videoUrl;
						mSmartphoneHttpClient = new SmartphoneHttpClient(url,
								AlbumActivity.this, true, true,
								null);
						mSmartphoneHttpClient
								.setOnDownLoadListener2(AlbumActivity.this);
						try {
							// Writes to IMAGEPATH + fileName, and chunk sizes come back through
							// the listener set just above.
							mSmartphoneHttpClient.getFile(IMAGEPATH + fileName);
						} catch (ConnectionException e) {
							e.printStackTrace();
							throw e;
						} catch (InvalidNetworkException e) {
							e.printStackTrace();
							throw e;
						}
						return null;
					}

					@Override
					protected boolean handleException(Exception ex) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						restartPollingTimer();
						return super.handleException(ex);
					}

					@Override
					protected void doOnSuccess(Void result) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						restartPollingTimer();
						Toast.makeText(
								AlbumActivity.this,
								getString(R.string.download_success_label)
										+ "\n(" + IMAGEPATH + ")",
								Toast.LENGTH_SHORT).show();
					}
				};
				// The dialog is built and shown before execute, so progress callbacks always find
				// mProgressDialog set.
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mProgressDialog.setMax(maxSize);
				// Cancel stops the task, closes the HTTP client and restarts only the file-count
				// poll on a new Timer; status polling is not restarted here.
				mProgressDialog.setButton(getString(R.string.cancel_label),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(mDownLoadVideo != null){
									mDownLoadVideo.cancel(true);
								}
								if(mSmartphoneHttpClient != null){
									mSmartphoneHttpClient.closeHttpClient();
								}
								timer = new Timer();
								setTimerTask(1);
							}
						});
				// Back cannot close the dialog, so only the button or the end of the download
				// dismisses it.
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				mDownLoadVideo.execute();
			} else {
				Toast.makeText(this, getString(R.string.not_enough_memory),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, getString(R.string.not_sdcard),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the camera to delete one file by its token. The lists are not edited here; the next
	 * file-count poll that reports a change reloads both lists.
	 */
	public void deleteList(final String fileToken, final int type,
			final int position) {
		Log.i("ModaLog", "AlbumActivity Debuglog: deleteList: start fileToken=" + fileToken
				+ " fileToken_temp2=" + fileToken_temp2);
		fileToken_temp = fileToken;
		// A second request for the same token is ignored until the recorded token is cleared.
		if (fileToken_temp2.equals(fileToken)) {
			Log.e("ModaLog", "AlbumActivity Debuglog: deleteList: return condition fileToken_temp2= " + fileToken_temp2);
		} else {
			mAlbumDeleteFileTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
					this, true) {
				@Override
				protected BaseResponse doInBackground(Void params)
						throws ConnectionException, ResponseException,
						InvalidNetworkException {
					// The token sent is recorded here, taken from fileToken_temp as set by the
					// latest deleteList call.
					fileToken_temp2 = fileToken_temp;
					Log.i("ModaLog", "AlbumActivity Debuglog: deleteList doInBackground" + " fileToken=" + fileToken
							+ " fileToken_temp2=" + fileToken_temp2);
					// The request body wraps the token in a File element, for example
					// <File>token</File>.
					String par = "<File>" + fileToken + "</File>";
					mBaseResponse = mCameraService.remoteControl(
							Constants.RemoteControlAction.DELETE, par);
					return mBaseResponse;
				}

				@Override
				protected boolean handleException(Exception ex) {
					if (ex instanceof ResponseException) {
						ResponseException responseException = (ResponseException) ex;
						String errorCode = responseException.getErrorResponse()
								.getErrorCode();
						Log.i("ModaLog", "AlbumActivity Debuglog: ex=" + ex + " errorCode="
								+ errorCode);
						// Error code -5 shows the card_locked alert, whose button clears the
						// recorded token so the same file can be tried again; returning false
						// skips the base handling.
						if (errorCode.equals("-5")) {
							ItemUtil.showAlert(AlbumActivity.this,
									getString(R.string.card_locked),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											fileToken_temp2 = "";
										}
									});
							return false;
						} 
					}
					
					return super.handleException(ex);
				}

				@Override
				protected void doOnSuccess(BaseResponse result) {
					Log.i("ModaLog", "AlbumActivity Debuglog: deleteList" + " doOnSuccess"
							+ " result.getResultStatus()="
							+ result.getResultStatus());
					if (result.getResultStatus().equals("OK")) {
					}
				}
			};
			mAlbumDeleteFileTask.execute();
		}	
	}

	/**
	 * Schedules on the current timer a task that posts message sid to the handler every second
	 * after a one-second delay; only 1 and 5 schedule anything. The timer must be live, and the
	 * handler must be non-null when the task fires.
	 */
	private void setTimerTask(int sid) {
		if (sid == 1) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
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
		}
	}

	/**
	 * Called when a download ends. It does nothing once onPause has cleared the handler, so a
	 * download ending in the background does not restart polling. The old timer is cancelled first
	 * so two timers never post at once.
	 */
	private void restartPollingTimer() {
		if (handler == null) {
			return;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		setTimerTask(1);
		if (mCameraList != null && mCameraList.size() > 0) {
			setTimerTask(5);
		}
	}

	private void setCameraView() {
		// Built on the main thread, so its messages, and the AsyncTasks they start, run on the
		// main looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
				switch (msgId) {
				// Poll the camera file count
				case 1:
					mGetCameraFileTask = new GetTotalFileNumber(
							AlbumActivity.this);
					mGetCameraFileTask.execute();
					break;
				// Poll the 4-in-1 camera status
				case 5:
					mGetCameraStatus4in1 = new GetCameraStatus4in1(
							AlbumActivity.this);
					mGetCameraStatus4in1.execute();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Shows the empty notice only when no video is loaded, the last poll counted no videos, no
	 * change flag is set and the first page has arrived; otherwise the list is shown and
	 * isVideoChange is used up.
	 */
	private void setVideoView() {
		if (mVideoList.size() <= 0 && totalVideo <= 0 && !isVideoChange
				&& !isLodingVideo) {
			mVideoListView.setVisibility(View.GONE);
			mPhotoListView.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.VISIBLE);
		} else {
			mVideoListView.setVisibility(View.VISIBLE);
			mPhotoListView.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.GONE);
			isVideoChange = false;
		}
		mVideoImage.setImageResource(R.drawable.ico_tab_video_on);
		mVideoText.setTextColor(getResources().getColor(R.color.orange_text));
		mVideoLinearLayout
				.setBackgroundResource(R.drawable.album_header_left_on);
		mPhotoImage.setImageResource(R.drawable.ico_tab_album_off);
		mPhotoText.setTextColor(getResources().getColor(R.color.gray_text));
		mPhotoLinearLayout
				.setBackgroundResource(R.drawable.album_header_right_off);
	}

	/**
	 * Same rule as setVideoView for photos, with isFirst standing in for the first-page check;
	 * showing the list uses up isPhotoChange.
	 */
	private void setPhotoView() {
		if (mPhotoList.size() <= 0 && totalPhoto <= 0 && !isFirst
				&& !isPhotoChange) {
			mPhotoListView.setVisibility(View.GONE);
			mVideoListView.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.VISIBLE);
		} else {
			mPhotoListView.setVisibility(View.VISIBLE);
			mVideoListView.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.GONE);
			isPhotoChange = false;
		}
		mVideoImage.setImageResource(R.drawable.ico_tab_video_off);
		mVideoText.setTextColor(getResources().getColor(R.color.gray_text));
		mVideoLinearLayout
				.setBackgroundResource(R.drawable.album_header_left_off);
		mPhotoImage.setImageResource(R.drawable.ico_tab_album_on);
		mPhotoText.setTextColor(getResources().getColor(R.color.orange_text));
		mPhotoLinearLayout
				.setBackgroundResource(R.drawable.album_header_right_on);
	}

	private void clickPhotoItem(final int index) {
		Log.i("ModaLog", "Debuglog: AlbumActivity clickPhotoItem");
		// The adapter is told a menu is open; every way out of this menu (either button or cancel)
		// sets it back to false.
		mPhotoAdapter.setShowContent(true);
		Log.i("ModaLog", "Debuglog: AlbumActivity isShowContent=" + mPhotoAdapter.isShowContent());
		dialog = new Dialog(AlbumActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_download_video);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		// The dialog is 260 dp wide, converted to pixels for the current screen.
		lp.width = (int) DataUtil.dip2px(this, 260);
		dialogWindow.setAttributes(lp);
		dialog.show();
		Button playVideo = (Button) dialog.findViewById(R.id.play_video);
		playVideo.setText(getString(R.string.playback));
		playVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoAdapter.setShowContent(false);
				// Makes onResume reopen the photo tab when the viewer returns.
				bclickPhotoItemflag = true;
				String url = ApiConstant.SP_DOMAIN
						+ mPhotoList.get(index).getUri();
				if (url != null) {
					Intent intent = new Intent();
					intent.setClass(AlbumActivity.this, PhotoActivity.class);
					intent.putExtra("AlbumContentImageUrl", url);
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		Button saveVideo = (Button) dialog.findViewById(R.id.save_video);
		saveVideo.setText(getString(R.string.save));
		saveVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoAdapter.setShowContent(false);
				dialog.dismiss();
				// The size string is converted to bytes by its unit, for example 1.5MB gives 1.5 ×
				// 1024 × 1024 = 1,572,864; a string with no KB, MB or GB leaves 0.
				float photoSize = 0;
				String s = mPhotoList.get(index).getSize();
				if(s.contains("KB")){
					String size = s.replace("KB", "");
					photoSize = Float.parseFloat(size) * 1024;
				}
				if(s.contains("MB")){
					String size = s.replace("MB", "");
					photoSize = Float.parseFloat(size) * 1024 * 1024;
				}
				if(s.contains("GB")){
					String size = s.replace("GB", "");
					photoSize =  Float.parseFloat(size) * 1024 * 1024 * 1024;
				}
				downLoad(mPhotoList.get(index).getUri(), mPhotoList.get(index)
						.getName(), photoSize);
			}
		});

		// Back or a tap outside the dialog also clears the adapter's menu state.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mPhotoAdapter.setShowContent(false);
			}
		});
	}

	/**
	 * Opens the same play-or-save menu as clickPhotoItem for a video. Saving first compares the
	 * parsed size with the free space measured when the menu opened, then calls downLoad, which
	 * checks the space again.
	 */
	private void clickVideoItem(final int index) {
		dialog = new Dialog(AlbumActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_download_video);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		lp.width = (int) DataUtil.dip2px(this, 260);
		dialogWindow.setAttributes(lp);
		dialog.show();
		
		StatFs stat = new StatFs(Environment
				.getExternalStorageDirectory().getPath());
		final long bytesAvailable = (long) stat.getBlockSize()
				* (long) stat.getAvailableBlocks();
		// Only logged.
		final long megAvailable = bytesAvailable / (1024 * 1024);
		Log.i("ModaLog", "Debuglog: clickVideoItem index=" + index
				+ " VideoSize=" + mVideoList.get(index).getSize());
		Log.i("ModaLog", "Debuglog: Available MB : " + megAvailable
				+ " bytesAvailable=" + bytesAvailable);

		Button playVideo = (Button) dialog.findViewById(R.id.play_video);
		playVideo.setText(getString(R.string.playback));
		playVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != viewVideoFooter) {
					Intent it = new Intent();
					it.setClass(AlbumActivity.this, VideoActivity.class);
					// VideoActivity receives the relative URI, while the photo viewer receives the
					// full URL.
					it.putExtra("Url", mVideoList.get(index).getUri());
					startActivity(it);
				}
				dialog.dismiss();
			}
		});
		Button saveVideo = (Button) dialog.findViewById(R.id.save_video);
		saveVideo.setText(getString(R.string.save));
		saveVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Same unit conversion as for photos; for example 120MB gives 125,829,120 bytes.
				float videoSize = 0;
				String s = mVideoList.get(index).getSize();
				if(s.contains("KB")){
					String size = s.replace("KB", "");
					videoSize = Float.parseFloat(size) * 1024;
				}
				if(s.contains("MB")){
					String size = s.replace("MB", "");
					videoSize = Float.parseFloat(size) * 1024 * 1024;
				}
				if(s.contains("GB")){
					String size = s.replace("GB", "");
					videoSize =  Float.parseFloat(size) * 1024 * 1024 * 1024;
				}

				// Example: with 50 MB free (52,428,800 bytes), a 120MB video shows the
				// no_enough_space_download alert instead of downloading.
				if (bytesAvailable < (videoSize)) {
					ItemUtil.showAlert(AlbumActivity.this,
							getString(R.string.no_enough_space_download),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
				} else {
					downLoad(mVideoList.get(index).getUri(), mVideoList.get(
							index).getName(), videoSize);
				}
			}
		});
	}

	/**
	 * Back opens the exit dialog instead of finishing, and Home launches the home screen; both are
	 * consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitHandle();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	@Override
	protected void onPause() {
		// Stop flags are raised first so that running thumbnail loops end even if cancellation
		// does not reach them.
		cancelVideoThum = true;
		cancelPhotoThum = true;
		// Cancelling the timers before clearing the handler means no new poll is posted during the
		// pause.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer_disableNoFile != null) {
			timer_disableNoFile.cancel();
			timer_disableNoFile = null;
		}
		// With the handler null, restartPollingTimer does nothing until onResume builds a new one.
		if (handler != null)
			handler = null;
		if (mGetCameraFileTask != null) {
			mGetCameraFileTask.cancel(true);
			mGetCameraFileTask = null;
		}
		if (mGetCameraStatus4in1 != null) {
			mGetCameraStatus4in1.cancel(true);
			mGetCameraStatus4in1 = null;
		}
		if (mGetPhotoThumImageTask != null) {
			mGetPhotoThumImageTask.cancel(true);
			mGetPhotoThumImageTask = null;
		}
		if (mGetVideoThumImageTask != null) {
			mGetVideoThumImageTask.cancel(true);
			mGetVideoThumImageTask = null;
		}
		if (mAlbumVideoTask != null) {
			mAlbumVideoTask.cancel(true);
			mAlbumVideoTask = null;
		}
		if (mAlbumPhotoTask != null) {
			mAlbumPhotoTask.cancel(true);
			mAlbumPhotoTask = null;
		}
		// The field is always set, so this undoes the registration made in onResume.
		if (ChangeTabReceiver != null)
			unregisterReceiver(ChangeTabReceiver);
		releaseWakeLock();
		super.onPause();
	}

	/**
	 * On the CHANGETABBROADCAST broadcast, hands the tab change to the main activity.
	 */
	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPhoneMainActivity.changeTab();
		}
	};

	/**
	 * One file-count poll per timer tick. The constructor cancels the task while the previous poll
	 * still runs, and doOnSuccess turns the reported counts into list clears or reloads.
	 */
	protected class GetTotalFileNumber extends
			SmartPhoneAsyncTask<Void, Void, CameraFileInfo> {

		public GetTotalFileNumber(Activity context) {
			super(context, false);
			if (!canLoadTotalFile) {
				cancel(true);
			}

		}

		@Override
		protected CameraFileInfo doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// Set in the background and cleared in onFinishHandle, so at most one poll is in
			// flight.
			canLoadTotalFile = false;
			fileInfo = mCameraService.totalFileNumber();
			Log.i("ModaLog", "AlbumActivity Debuglog: GetTotalFileNumber CameraFileInfo fileInfo=" + String.valueOf(fileInfo));
			return fileInfo;
		}

		@Override
		protected boolean handleException(Exception ex) {
			// Error code -10 shows the camera_recording alert, whose button asks the main activity
			// to change view; returning false skips the base handling.
			if (ex instanceof ResponseException) {
				ResponseException responseException = (ResponseException) ex;
				if (responseException.getErrorResponse().getErrorCode()
						.equals("-10")) {
					ItemUtil.showAlert(AlbumActivity.this,
							getString(R.string.camera_recording),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mPhoneMainActivity.changeTabToView();
								}
							});
					return false;
				}
			}
			return super.handleException(ex);
		}

		@Override
		protected void onFinishHandle() {
			canLoadTotalFile = true;
			super.onFinishHandle();
		}

		/**
		 * Only an OK status is acted on. With unchanged files, zero files clear the current tab's
		 * list, otherwise any empty list has its first page requested. With changed files, open
		 * dialogs close and both lists reload from item 1.
		 */
		@Override
		protected void doOnSuccess(CameraFileInfo result) {
			if (result.getResultStatus().equals("OK")) {
				totalPhoto = result.getTotalPhoto();
				totalVideo = result.getTotalVideo();
				Log.i("ModaLog", "AlbumActivity Debuglog: GetTotalFileNumber" + " CameraFileInfo doOnSuccess"
						+ ", fileChanged:" + result.getFileChanged() + ", totalPhoto=" + totalPhoto + " mPhotoList.size()=" + mPhotoList.size()
						+ ", totalVideo=" + totalVideo + " mVideoList.size()=" + mVideoList.size());
				if (result.getFileChanged() == Constants.FileChanged.UNCHANG) {
					Log.e("ModaLog", "AlbumActivity Debuglog: FileChanged.UNCHANG albumStatus=" + albumStatus);
					if (totalPhoto == 0 && totalVideo == 0) {
						if (albumStatus == 2) {
							mPhotoList.clear();
							mPhotoAdapter.notifyDataSetChanged();
							mNoRecord.setVisibility(View.VISIBLE);
							mPhotoListView.setVisibility(View.GONE);
							mPhotoListView.removeFooterView(viewPhotoFooter);
						} else {
							mVideoList.clear();
							mVideoAdapter.notifyDataSetChanged();
							mNoRecord.setVisibility(View.VISIBLE);
							mVideoListView.setVisibility(View.GONE);
							mVideoListView.removeFooterView(viewVideoFooter);
						}
					} else {
						// Files exist but nothing is loaded yet: fetch the first pages
						if (mVideoList.size() == 0) {
							Log.i("ModaLog", "AlbumActivity Debuglog: Enter mVideoList.size() == 0");
							mVideoList.clear();
							mAlbumVideoTask = new GetVideoList(
									AlbumActivity.this, mVideoStart, mVideoEnd);
							mAlbumVideoTask.execute();
						}
						if (mPhotoList.size() == 0) {
							Log.i("ModaLog", "AlbumActivity Debuglog: Enter mPhotoList.size() == 0");
							mPhotoList.clear();
							mAlbumPhotoTask = new GetPhotoList(
									AlbumActivity.this, mPhotoStart, mPhotoEnd);
							mAlbumPhotoTask.execute();
						}
					}
				} else {
					Log.e("ModaLog", "AlbumActivity Debuglog: FileChanged.CHANG albumStatus=" + albumStatus);
					
					// Reads as (one photo and photo tab) or (one video and video tab); in either
					// case the recorded delete token is cleared so deleteList accepts it again.
					if (totalPhoto == 1 && albumStatus == 2 || totalVideo == 1 && albumStatus == 1){
						fileToken_temp2 = "";
					}
					
					// An open item menu refers to a position in a list about to be cleared, so it
					// is closed.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
					if (totalPhoto == 0 && totalVideo == 0) {
						if (albumStatus == 2) {
							mPhotoList.clear();
							mPhotoAdapter.notifyDataSetChanged();
							mNoRecord.setVisibility(View.VISIBLE);
							mPhotoListView.setVisibility(View.GONE);
							mPhotoListView.removeFooterView(viewPhotoFooter);
						} else {
							mVideoList.clear();
							mVideoAdapter.notifyDataSetChanged();
							mNoRecord.setVisibility(View.VISIBLE);
							mVideoListView.setVisibility(View.GONE);
							mVideoListView.removeFooterView(viewVideoFooter);
						}
					} else {
						// The flag for the other tab makes its next switch show the list while it
						// reloads.
						if (albumStatus == 1) {
							mNoRecord.setVisibility(View.GONE);
							mVideoListView.setVisibility(View.VISIBLE);
							isPhotoChange = true;
						}
						if (albumStatus == 2) {
							mNoRecord.setVisibility(View.GONE);
							mPhotoListView.setVisibility(View.VISIBLE);
							isVideoChange = true;
						}
						// Both lists restart at start 1 and end 6, and each footer is added back
						// if an earlier full load removed it.
						mVideoStart = 1;
						mVideoList.clear();
						mVideoAdapter.notifyDataSetChanged();
						if (mVideoListView.getFooterViewsCount() == 0) {
							mVideoListView.addFooterView(viewVideoFooter);
						}
						mVideoEnd = mVideoStart + loadData;
						mAlbumVideoTask = new GetVideoList(AlbumActivity.this,
								mVideoStart, mVideoEnd);
						mAlbumVideoTask.execute();
						mPhotoStart = 1;
						mPhotoList.clear();
						mPhotoAdapter.notifyDataSetChanged();
						if (mPhotoListView.getFooterViewsCount() == 0) {
							mPhotoListView.addFooterView(viewPhotoFooter);
						}
						mPhotoEnd = mPhotoStart + loadData;
						mAlbumPhotoTask = new GetPhotoList(AlbumActivity.this,
								mPhotoStart, mPhotoEnd);
						mAlbumPhotoTask.execute();
					}
				}
			}
		}
	}

	/**
	 * Polls the status of every listed camera in one task per tick. Up to three connection
	 * failures per resume are absorbed by re-enabling the guard; after that, and for other errors,
	 * the base handling runs.
	 */
	protected class GetCameraStatus4in1 extends
			SmartPhoneAsyncTask<Void, Void, CameraStatus> {
		public GetCameraStatus4in1(Activity context) {
			super(context, false);
			Log.i("ModaLog", "CameraStatus4in1 constructor, loadCameraStatu4in1:"
					+ (loadCameraStatu4in1 ? " True" : " False"));
			if (!loadCameraStatu4in1) {
				cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu4in1 = false;
			// Iterates over the size of mCameraList but reads each IP and session from the
			// application by index; only the last status is kept.
			for (int i = 0; i < mCameraList.size(); i++) {
				String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
				String session = mSmartphoneApplication.getSessionKey4in1(i);
				mCameraStatus = mCameraService
						.getCameraStatus4in1(ip, session, false);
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
			Log.i("ModaLog", "CameraStatus4in1.handleException, ex: " + ex);

			if (ex instanceof ConnectionException) {
				ConnectionException ce = (ConnectionException) ex;
				Log.i("ModaLog", "CameraStatus4in1.handleException, ce status code: "
						+ ce.getStatusCode());
				// The counter is only reset in onResume. Example: the fourth connection failure
				// after a resume falls through to super.handleException.
				if (cntGetCameraStatusFail < 3) {
					loadCameraStatu4in1 = true;
					cntGetCameraStatusFail++;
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

		@Override
		protected void doOnSuccess(CameraStatus result) {
			loadCameraStatu4in1 = true;
		}
	}

	/**
	 * Fetches one page of videos for the range given at construction. Success appends it to the
	 * adapter's list, removes the footer when all are loaded and starts a thumbnail task; the
	 * constructor cancels the task while another list request runs.
	 */
	protected class GetVideoList extends
			SmartPhoneAsyncTask<Void, Void, VideoInfo> {

		private int start;
		private int end;

		public GetVideoList(Activity context, int start, int end) {
			super(context, false);
			this.start = start;
			this.end = end;
			if (!canLoadVideoApi) {
				cancel(true);
			}
		}

		@Override
		protected VideoInfo doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// Set in the background and cleared in onFinishHandle, so at most one video page
			// request is in flight.
			canLoadVideoApi = false;
			mVideoInfo = mCameraService.getVideoList(start, end);
			Log.i("ModaLog", "mVideoInfo=" + String.valueOf(mVideoInfo)
					+ " start=" + start + " end=" + end);
			return mVideoInfo;
		}

		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void onFinishHandle() {
			canLoadVideoApi = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(VideoInfo result) {
			// Cleared on any success, even an empty one, so setVideoView may show the empty notice
			// from now on.
			isLodingVideo = false;
			if (result != null) {
				mRefreshVideoList.clear();
				mVideoTotal = result.getTotalVideo();

				if (result.getTotalVideo() > 0) {
					// The returned page replaces mRefreshVideoList and its items are appended to
					// mVideoList, so both lists hold the same Video objects.
					mRefreshVideoList = result.getVideoList();
					mVideoList.addAll(mRefreshVideoList);
					mVideoAdapter.notifyDataSetChanged();
					// Example: with a reported total of 8, the footer is removed once the adapter
					// holds all 8.
					if (mVideoAdapter.getCount() == mVideoTotal) {
						mVideoListView.removeFooterView(viewVideoFooter);
					}
					isLoadVideoData = false;
					mGetVideoThumImageTask = new GetVideoThumbnailImage(
							AlbumActivity.this);
					mGetVideoThumImageTask.execute();
				} else {
					// A total of 0 shows the empty notice and drops the footer.
					mNoRecord.setVisibility(View.VISIBLE);
					mVideoListView.setVisibility(View.GONE);
					mVideoListView.removeFooterView(viewVideoFooter);
				}
			}
		}
	}

	/**
	 * Fills missing video thumbnails one item per loop pass and refreshes the adapter after each.
	 * It stops when no item lacks a bitmap, or at the next pass after onPause raises
	 * cancelVideoThum.
	 */
	protected class GetVideoThumbnailImage extends
			SmartPhoneAsyncTask<Void, Object, Void> {

		public GetVideoThumbnailImage(Activity context) {
			super(context, false);
			if (!canLoadVideoImage)
				cancel(true);
		}

		@Override
		protected Void doInBackground(Void params) throws ConnectionException,
				ResponseException, InvalidNetworkException {
			canLoadVideoImage = false;
			// Items whose thumbnail could not be loaded are recorded so the loop does not keep
			// retrying them forever.
			List<Video> failedVideos = new ArrayList<Video>();
			while (!cancelVideoThum) {
				Video video = null;
				// The loop runs downward and keeps overwriting, so it picks the lowest index that
				// lacks a bitmap and has not failed. Example: if items 0 to 2 lack bitmaps, item 0
				// is chosen.
				for (int i = mVideoList.size() - 1; i >= 0; i--) {
					if (mVideoList.get(i).getBitmap() == null
							&& !failedVideos.contains(mVideoList.get(i)))
						video = mVideoList.get(i);
				}
				Log.i("ModaLog", "AlbumActivity GetVideoThumbnailImage video=" + video);

				if (video != null) {
					String url = ApiConstant.SP_DOMAIN + video.getThumbnail();
					try {
						bitmapByte = ImageUtil.getByteByUrl(url,
								AlbumActivity.this);
						BitmapFactory.Options option = new BitmapFactory.Options();
						// A bounds-only decode reads the image size without allocating pixels.
						option.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(bitmapByte, 0,
								bitmapByte.length, option);
						int width = option.outWidth;
						int height = option.outHeight;
						int inSampleSize = 1;
						// Halve the size until it is close to 80x60
						while (width / 2 >= 80 && height / 2 >= 60) {
							width /= 2;
							height /= 2;
							inSampleSize *= 2;
						}

						// Example: a 640x480 thumbnail halves to 320x240, 160x120 and 80x60,
						// giving inSampleSize 8.
						BitmapFactory.Options option1 = new BitmapFactory.Options();
						option1.inSampleSize = inSampleSize;
						bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
								bitmapByte.length, option1);
						if (video != null) {
							video.setBitmap(bitmap);
						}
					} catch (Exception e) {
						Log.w(TAG, "Video thumbnail not loaded: " + url, e);
					}
					// Also catches an exception thrown above, which leaves the bitmap null.
					if (video.getBitmap() == null) {
						failedVideos.add(video);
					}
					// With no arguments, values arrives as an empty array, not null, so
					// onProgressUpdate refreshes the adapter.
					publishProgress();
				} else {
					return null;
				}
			}
			return null;
		}

		@Override
		protected void onFinishHandle() {
			canLoadVideoImage = true;
			super.onFinishHandle();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			if (values != null) {
				mVideoAdapter.notifyDataSetChanged();
			}
			super.onProgressUpdate(values);
		}

		/**
		 * Sends the scroll request deferred while thumbnails were loading. Example: with 12 items
		 * it asks for 13 to 18.
		 */
		@Override
		protected void doOnSuccess(Void result) {
			if (isScrollVideo) {
				mVideoStart = mVideoList.size() + 1;
				mVideoEnd = mVideoList.size() + loadData + 1;
				isLoadVideoData = true;
				mAlbumVideoTask = new GetVideoList(AlbumActivity.this,
						mVideoStart, mVideoEnd);
				mAlbumVideoTask.execute();
				isScrollVideo = false;
			}
			mVideoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Photo counterpart of GetVideoList: it appends the page, removes the footer when all are
	 * loaded and starts a thumbnail task; the constructor cancels the task while another photo
	 * request runs.
	 */
	protected class GetPhotoList extends
			SmartPhoneAsyncTask<Void, Void, PhotoInfo> {
		private int start;
		private int end;

		public GetPhotoList(Activity context, int start, int end) {
			super(context, false);
			this.start = start;
			this.end = end;
			if (!canLoadPhotoApi) {
				cancel(true);
			}
		}

		@Override
		protected PhotoInfo doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			// Set in the background and cleared in onFinishHandle, so at most one photo page
			// request is in flight.
			canLoadPhotoApi = false;
			mPhotoInfo = mCameraService.getPhotoList(start, end);
			Log.i("ModaLog", "mPhotoInfo="
					+ String.valueOf(mPhotoInfo) + " start=" + start
					+ " end=" + end);
			return mPhotoInfo;
		}

		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void onFinishHandle() {
			canLoadPhotoApi = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(PhotoInfo result) {
			if (result != null) {
				mRefrashPhotoList.clear();
				mPhotoTotal = result.getTotalPhoto();
				if (mPhotoTotal > 0) {
					// The page replaces mRefrashPhotoList and its items are appended to
					// mPhotoList, so both lists hold the same Photo objects.
					mRefrashPhotoList = result.getPhotoList();
					mPhotoList.addAll(mRefrashPhotoList);
					mPhotoAdapter.notifyDataSetChanged();
					if (mPhotoAdapter.getCount() == mPhotoTotal) {
						mPhotoListView.removeFooterView(viewPhotoFooter);
					}
					isLoadPhotoData = false;
					mGetPhotoThumImageTask = new GetPhotoThumbnailImage(
							AlbumActivity.this);
					mGetPhotoThumImageTask.execute();
				} else {
					mNoRecord.setVisibility(View.VISIBLE);
					mPhotoListView.setVisibility(View.GONE);
					mPhotoListView.removeFooterView(viewPhotoFooter);
				}
				// After the first photo page, setPhotoView may show the empty notice.
				if (isFirst) {
					isFirst = false;
				}
			}
		}
	}

	/**
	 * Photo counterpart of GetVideoThumbnailImage. It also reads the image's Exif orientation and
	 * turns the thumbnail by 180 degrees when that value is 180.
	 */
	protected class GetPhotoThumbnailImage extends
			SmartPhoneAsyncTask<Void, Object, Void> {
		int str_index = 0;

		public GetPhotoThumbnailImage(Activity context) {
			super(context, false);
			if (!canLoadPhotoImage) {
				cancel(true);
			}
		}

		@Override
		protected Void doInBackground(Void params) throws ConnectionException,
				ResponseException, InvalidNetworkException {
			canLoadPhotoImage = false;
			List<Photo> failedPhotos = new ArrayList<Photo>();

			while (!cancelPhotoThum) {
				Log.i("AlbumActivity", "GetPhotoThumbnailImage");
				Photo photo = null;
				// As in the video task, this picks the lowest index that still lacks a bitmap and
				// has not failed.
				for (int i = mPhotoList.size() - 1; i >= 0; i--) {
					if (mPhotoList.get(i).getPhotoBitmap() == null
							&& !failedPhotos.contains(mPhotoList.get(i)))
						photo = mPhotoList.get(i);
				}

				// Nothing left to load, so the task ends and doOnSuccess runs.
				if (photo == null)
					return null;

				String url = ApiConstant.SP_DOMAIN + photo.getThumbnail();
				try {
					bitmapByte = ImageUtil.getByteByUrl(url, AlbumActivity.this);

					int Orientation = Exif.getOrientation(bitmapByte);
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(bitmapByte, 0,
							bitmapByte.length, option);
					int width = option.outWidth;
					int height = option.outHeight;
					int inSampleSize = 1;
					// Halve the size until it is close to 80x60
					while (width / 2 >= 80 && height / 2 >= 60) {
						width /= 2;
						height /= 2;
						inSampleSize *= 2;
					}
					BitmapFactory.Options option1 = new BitmapFactory.Options();
					option1.inSampleSize = inSampleSize;
					bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
							bitmapByte.length, option1);

					Matrix matrix = new Matrix();
					// Only an orientation of 180 turns the image; any other value applies a zero
					// rotation.
					if (Orientation == 180) {
						matrix.postRotate(180);
					} else {
						matrix.postRotate(0);
					}
					// Takes the width by height area computed by the halving loop from the decoded
					// bitmap, applying the rotation matrix with filtering.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
							matrix, true);
					if (photo != null) {
						photo.setPhotoBitmap(bitmap);
					}
				} catch (Exception e) {
					Log.w(TAG, "Photo thumbnail not loaded: " + url, e);
				}
				// Also reached after an exception, which leaves the bitmap null and marks the
				// photo as failed.
				if (photo.getPhotoBitmap() == null) {
					failedPhotos.add(photo);
				}
				publishProgress();
			}
			return null;

		}

		@Override
		protected void onFinishHandle() {
			canLoadPhotoImage = true;
			super.onFinishHandle();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			if (values != null) {
				mPhotoAdapter.notifyDataSetChanged();
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void doOnSuccess(Void result) {

			// Sends a scroll request deferred while thumbnails were loading, using the same range
			// rule as the scroll listener.
			if (isScrollPhoto) {

				mPhotoStart = mPhotoList.size() + 1;
				mPhotoEnd = mPhotoList.size() + loadData + 1;
				isLoadPhotoData = true;
				mAlbumPhotoTask = new GetPhotoList(AlbumActivity.this,
						mPhotoStart, mPhotoEnd);
				mAlbumPhotoTask.execute();
				isScrollPhoto = false;
			}
		}
	}

	/**
	 * Forces the video tab on and always hides the empty notice, unlike setVideoView, which checks
	 * the counts first.
	 */
	private void defaultVideolayoutSetting() {

		albumStatus = 1;
		mVideoListView.setVisibility(View.VISIBLE);
		mPhotoListView.setVisibility(View.GONE);
		mNoRecord.setVisibility(View.GONE);
		mVideoImage.setImageResource(R.drawable.ico_tab_video_on);
		mVideoText.setTextColor(getResources().getColor(R.color.orange_text));
		mVideoLinearLayout
				.setBackgroundResource(R.drawable.album_header_left_on);
		mPhotoImage.setImageResource(R.drawable.ico_tab_album_off);
		mPhotoText.setTextColor(getResources().getColor(R.color.gray_text));
		mPhotoLinearLayout
				.setBackgroundResource(R.drawable.album_header_right_off);
	}

	/**
	 * Forces the photo tab on and always hides the empty notice, unlike setPhotoView.
	 */
	private void defaultPhotolayoutSetting() {
		albumStatus = 2;
		mPhotoListView.setVisibility(View.VISIBLE);
		mVideoListView.setVisibility(View.GONE);
		mNoRecord.setVisibility(View.GONE);
		mVideoImage.setImageResource(R.drawable.ico_tab_video_off);

		mVideoText.setTextColor(getResources().getColor(R.color.gray_text));
		mVideoLinearLayout
				.setBackgroundResource(R.drawable.album_header_left_off);
		mPhotoImage.setImageResource(R.drawable.ico_tab_album_on);

		mPhotoText.setTextColor(getResources().getColor(R.color.orange_text));
		mPhotoLinearLayout
				.setBackgroundResource(R.drawable.album_header_right_on);
	}

	/**
	 * Sends an action to the camera. Both callbacks test the field mAction, not the action
	 * parameter, which is why exitHandle sets the field first. For LOGOUT they log out, reset the
	 * HTTP count, set FIRSTRUN, stop the background service, close the datagram socket, finish,
	 * leave the camera network, go home and end the process.
	 */
	private void remoteControl(final Constants.RemoteControlAction action) {
		mCameraremote = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this,
				true) {
			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				mBaseResponse = mCameraService.remoteControl(action, "");
				return mBaseResponse;
			}

			@Override
			protected boolean handleException(Exception ex) {
				// The exit sequence runs even when the request fails; System.exit ends the
				// process, so the return below is then not reached.
				if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
					mSmartphoneApplication.logout();
					mCameraService.resetHttpCount();
					SharedPreferences settings = getSharedPreferences(
							"SETTING_INFO", MODE_PRIVATE);
					// commit writes FIRSTRUN to the SETTING_INFO preferences at once, before the
					// process is ended below.
					settings.edit().putBoolean("FIRSTRUN", true).commit();
					mSmartphoneApplication.stopBackgroundService();
					mCameraService.closeDatagramSocket();
					finish();
					CameraScanListActivity.exitConnectOrigAP();
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
					System.exit(0);
				}
				return super.handleException(ex);
			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				if (result.getResultStatus().equals("OK")) {
					if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", MODE_PRIVATE);
						settings.edit().putBoolean("FIRSTRUN", true).commit();
						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();
						finish();
						CameraScanListActivity.exitConnectOrigAP();
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}
				}
			}
		};
		mCameraremote.execute();
	}

	/**
	 * Dismisses the listed cameras one per task, from the end of the list, and each callback calls
	 * this method again until the list is empty, then runs the exit sequence. Example: three
	 * cameras get DIRECT_RESTART, DIRECT_RESTART and LOGOUT, then the process ends.
	 */
	private void dismissAllCameras() {
		mDismissCamera = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
				this, true) {

			@Override
			protected BaseResponse doInBackground(Void params)
					throws ConnectionException, ResponseException,
					InvalidNetworkException {
				if (mCameraList.size() >= 2) {
					mAction = Constants.RemoteControlAction.DIRECT_RESTART;
					String ip = mSmartphoneApplication.getCamera4in1(
							mCameraList.size() - 1).getIp();
					String session = mSmartphoneApplication
							.getSessionKey4in1(mCameraList.size() - 1);
					// The entry is removed before the request, so a failing camera still moves the
					// chain on to the next one.
					mCameraList.remove(mCameraList.size() - 1);
					mBaseResponse = mCameraService.dismissCamera4in1(ip,
							session, mAction);
					return mBaseResponse;
				} else if (mCameraList.size() > 0) {
					mAction = Constants.RemoteControlAction.LOGOUT;
					String ip = mSmartphoneApplication.getCamera4in1(
							mCameraList.size() - 1).getIp();
					String session = mSmartphoneApplication
							.getSessionKey4in1(mCameraList.size() - 1);
					mCameraList.remove(mCameraList.size() - 1);
					mBaseResponse = mCameraService.dismissCamera4in1(ip,
							session, mAction);
					return mBaseResponse;
				}
				// Null only when the list was already empty; doOnSuccess treats null as the end
				// and exits.
				return null;
			}

			// For the three actions checked, a failure does not stop the chain: the next camera is
			// dismissed, or the exit sequence runs when none is left; any other action gets the
			// base handling.
			@Override
			protected boolean handleException(Exception ex) {
				if (mAction.equals(Constants.RemoteControlAction.OFF_4IN1)) {
					if (mCameraList.size() > 0) {
						dismissAllCameras();
					} else {
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", MODE_PRIVATE);
						settings.edit().putBoolean("FIRSTRUN", true).commit();
						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();
						finish();
						CameraScanListActivity.exitConnectOrigAP();
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}
				} else if (mAction.equals(Constants.RemoteControlAction.DIRECT_RESTART)) {
					Log.e("ModaLog", "Debuglog: dismissAllCameras handleException DIRECT_RESTART");
					if (mCameraList.size() > 0) {
						dismissAllCameras();
					} else {
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", MODE_PRIVATE);
						settings.edit().putBoolean("FIRSTRUN", true).commit();
						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();
						finish();
						CameraScanListActivity.exitConnectOrigAP();
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}
				} else if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
					Log.e("ModaLog", "Debuglog: dismissAllCameras handleException LOGOUT");
					if (mCameraList.size() > 0) {
						dismissAllCameras();
					} else {
						mSmartphoneApplication.logout();
						mCameraService.resetHttpCount();
						SharedPreferences settings = getSharedPreferences(
								"SETTING_INFO", MODE_PRIVATE);
						settings.edit().putBoolean("FIRSTRUN", true).commit();
						mSmartphoneApplication.stopBackgroundService();
						mCameraService.closeDatagramSocket();
						finish();
						CameraScanListActivity.exitConnectOrigAP();
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}
				} else {
					return super.handleException(ex);
				}
				return false;
			}

			// Replaces the base error-code handling with nothing for these requests.
			@Override
			protected void getErrorCode(String errorCode) {

			}

			@Override
			protected void doOnSuccess(BaseResponse result) {
				// An empty camera list gives a null result, which means all cameras are done.
				if (result == null) {

					mSmartphoneApplication.logout();
					mCameraService.resetHttpCount();
					SharedPreferences settings = getSharedPreferences(
							"SETTING_INFO", MODE_PRIVATE);
					settings.edit().putBoolean("FIRSTRUN", true).commit();
					mSmartphoneApplication.stopBackgroundService();
					mCameraService.closeDatagramSocket();
					finish();
					CameraScanListActivity.exitConnectOrigAP();
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
					System.exit(0);
				} else {
					// A result that is not OK ends the chain without exiting.
					if (result.getResultStatus().equals("OK")) {
						if (mAction.equals(Constants.RemoteControlAction.DIRECT_RESTART)) {
							Log.e("ModaLog", "Debuglog: dismissAllCameras doOnSuccess DIRECT_RESTART");
							if (mCameraList.size() > 0) {
								dismissAllCameras();
							} else {
								mSmartphoneApplication.logout();
								mCameraService.resetHttpCount();
								SharedPreferences settings = getSharedPreferences(
										"SETTING_INFO", MODE_PRIVATE);
								settings.edit().putBoolean("FIRSTRUN", true)
										.commit();
								mSmartphoneApplication.stopBackgroundService();
								mCameraService.closeDatagramSocket();
								finish();
								CameraScanListActivity.exitConnectOrigAP();
								Intent startMain = new Intent(Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startMain);
								System.exit(0);
							}
						} else if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
							Log.e("ModaLog", "Debuglog: dismissAllCameras doOnSuccess LOGOUT");
							if (mCameraList.size() > 0) {
								dismissAllCameras();
							} else {
								mSmartphoneApplication.logout();
								mCameraService.resetHttpCount();
								SharedPreferences settings = getSharedPreferences(
										"SETTING_INFO", MODE_PRIVATE);
								settings.edit().putBoolean("FIRSTRUN", true)
										.commit();
								mSmartphoneApplication.stopBackgroundService();
								mCameraService.closeDatagramSocket();
								finish();
								CameraScanListActivity.exitConnectOrigAP();
								Intent startMain = new Intent(Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startMain);
								System.exit(0);
							}
						}
					}
				}
			}
		};
		mDismissCamera.execute();
	}

	/**
	 * Asks the user to confirm leaving, with the app name put in place of #### in the message. OK
	 * stops the thumbnail loaders, recycles all thumbnails and empties the lists, then dismisses
	 * every listed camera, or sends LOGOUT when none is listed.
	 */
	private void exitHandle() {
		String temlang = Locale.getDefault().getLanguage();
		String text = null;
		dialog = new Dialog(AlbumActivity.this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		text = getString(R.string.jvc_exit_config_message);
		String str_AppName = mSmartphoneApplication.getAppName();
		text = text.replace("####", str_AppName);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_message_dialog);
		// The dialog is 280 dp wide and moved down by 20 dp.
		lp.width = (int) DataUtil.dip2px(this, 280);
		lp.y = (int) DataUtil.dip2px(this, 20);
		dialogWindow.setAttributes(lp);
		dialog.show();
		TextView view1 = (TextView) dialog
				.findViewById(R.id.item_message_dialog_title);
		TextView mtext = (TextView) dialog
				.findViewById(R.id.item_message_dialog_text);
		mtext.setText(text);
		Button cancel_btn = (Button) dialog
				.findViewById(R.id.item_message_dialog_cancel);
		Button ok_btn = (Button) dialog.findViewById(R.id.item_message_dialog_ok);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loaders are cancelled first, then the bitmaps they fill are recycled.
				if (mGetPhotoThumImageTask != null) {
					mGetPhotoThumImageTask.cancel(true);
					mGetPhotoThumImageTask = null;
				}
				if (mGetVideoThumImageTask != null) {
					mGetVideoThumImageTask.cancel(true);
					mGetVideoThumImageTask = null;
				}
				// Each bitmap is recycled only once; since the refresh lists share objects with
				// the main lists, the null and isRecycled checks below skip bitmaps already
				// cleared here.
				for (int i = 0; i < mVideoList.size(); i++) {
					if (mVideoList.get(i).getBitmap() != null
							&& !mVideoList.get(i).getBitmap().isRecycled()) {
						mVideoList.get(i).getBitmap().recycle();
						mVideoList.get(i).setBitmap(null);
					}
				}
				mVideoList.clear();
				mVideoAdapter.notifyDataSetChanged();
				for (int i = 0; i < mPhotoList.size(); i++) {
					if (mPhotoList.get(i).getPhotoBitmap() != null
							&& !mPhotoList.get(i).getPhotoBitmap().isRecycled()) {
						mPhotoList.get(i).getPhotoBitmap().recycle();
						mPhotoList.get(i).setPhotoBitmap(null);
					}
				}
				mPhotoList.clear();
				mPhotoAdapter.notifyDataSetChanged();
				for (int i = 0; i < mRefreshVideoList.size(); i++) {
					if (mRefreshVideoList.get(i).getBitmap() != null
							&& !mRefreshVideoList.get(i).getBitmap()
									.isRecycled()) {
						mRefreshVideoList.get(i).getBitmap().recycle();
						mRefreshVideoList.get(i).setBitmap(null);
					}
				}
				mRefreshVideoList.clear();
				for (int i = 0; i < mRefrashPhotoList.size(); i++) {
					if (mRefrashPhotoList.get(i).getPhotoBitmap() != null
							&& !mRefrashPhotoList.get(i).getPhotoBitmap()
									.isRecycled()) {
						mRefrashPhotoList.get(i).getPhotoBitmap().recycle();
						mRefrashPhotoList.get(i).setPhotoBitmap(null);
					}
				}
				mRefrashPhotoList.clear();
				// Timers and polls stop first, so no new poll runs against cameras being
				// dismissed.
				if (mCameraList != null && mCameraList.size() > 0) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (mGetCameraFileTask != null) {
						mGetCameraFileTask.cancel(true);
						mGetCameraFileTask = null;
					}
					if (mGetCameraStatus4in1 != null) {
						mGetCameraStatus4in1.cancel(true);
						mGetCameraStatus4in1 = null;
					}
					dismissAllCameras();
				} else {
					// The field is set before the call because remoteControl's callbacks read
					// mAction.
					mAction = Constants.RemoteControlAction.LOGOUT;
					remoteControl(mAction);
				}
			}
		});
		// Back is consumed while the dialog is open, so only its buttons close it.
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
	 * Resolves the folder and the named file to canonical paths and requires the file's path to
	 * begin with the folder's path plus a separator. A null name or an IOException gives false;
	 * a.jpg passes, and ../a.jpg resolves to the parent and fails.
	 */
	private static boolean isInsideDirectory(File dir, String name) {
		if (name == null) {
			return false;
		}
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return new File(dir, name).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Clearing the field makes a second call a no-op; onResume takes a new wake lock each time.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
