package com.TALVIBEX.smartphone.activity.preview;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.item.ItemButton;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.service.WindowOrientationService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import java.util.List;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements
	Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener{
	
	private SmartphoneApplication mSmartphoneApplication;

	private PhoneMainActivity mPhoneMainActivity;
	private RelativeLayout mCamerViewLayout;
	private LinearLayout mCamerView4in1Layout;
	private LinearLayout mCamerViewParentLayout;
	private LinearLayout mCamerView4in1ParentLayout;
	private ItemCamerView itemCamerView;
	private TextView mCameraSsidText;
	private RelativeLayout mCamer4in1SsidLayout1;
	private RelativeLayout mCamer4in1SsidLayout2;
	private LinearLayout mllCtrl;
	private LinearLayout mllCtrl_4in1;
	private Button mRecordButton;
	private Button mRecButton;
	private ImageView mCamerView;
	private ImageView[] mCamerView4in1;
	private ProgressBar mProgressBar;
	private ProgressBar mProgressBar4in1_1;
	private ProgressBar mProgressBar4in1_2;
	private ProgressBar mProgressBar4in1_3;
	private ProgressBar mProgressBar4in1_4;
	private boolean isClickCamera;
	private boolean isClickVideo;
	private boolean isClickVideoStop;
	private boolean isClickphoto_time_lapse;
	private boolean isClickphoto_time_lapseStop;
	boolean[] VBufFull=new boolean[3];
	static int VBufPutIndex=0;
	static int VBufPlayIndex=0;

	private ItemButton mZoomTButton;
	private ItemButton mZoomWButton;
	private Button mCameraButton;
	private ToggleButton mReversionButton;
	private Button mAudioButton;
	private Button mScreenButton;
	private boolean isTabletFlag;
	private boolean isSearch;
	private boolean showError;
	private boolean ignoreCameraStatu;
	private boolean isPressVideo;
	private boolean isPressVideoStop;
	private boolean isPressAudio;
	private boolean isPressAudioStop;
	private boolean isKeyBack;
	private static boolean mScreenButton_ProgressbBarFlag = false;
	private boolean isPressLoop;
	private boolean isPressLoopStop;
	private boolean isPressInvert;
	private boolean isPressInvertStop;
	private static boolean mCamerNotFound4in1flag[]=new boolean[4];
	private static boolean mCamerNotFound4in1tempflag[]=new boolean[4];
	private boolean isPressphoto_time_lapse;
	private boolean isPressphoto_time_lapseStop;
	static boolean isTcpStreamFlag = false;      //check 1ch stream mode
	static boolean is4in1TcpStreamFlag = false;  //check 4in1 stream mode
	private WindowManager mWm;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock wakeLock;
	private CameraService mCameraService;
	private static List<Camera> mCameraList;
	private static List<Camera> mCfgCameraList;
	private static List<Camera> mCameraList4in1Status;
	private Timer timer;
	private Timer cameraStatus4in1Timer;
	private Timer cameraStatusTimer;
	private Camera mCamera;
    private Camera mCamer;
    private boolean ischangeTab;
    private boolean isFirst;
    private boolean startCamera;

	private static boolean isEverOnPauseFlag = false;
    private static boolean wifiStreamOffFlag = false;
    private static int cur4in1_Sel=0;
	private static boolean cur4in1_InverseFlag[]=new boolean[4];
	private static int mFwVernum= 0;
	private static boolean firstEntryFlag = true;
	private static boolean bH264Path =  true;


	private LinearLayout mllCtrl_Cxx;
    
    
    private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatusTask;

	private boolean isFirst4Tcpstream;
	private boolean readyReceive;
	private boolean receiveRTPData;
	private boolean isShowingActivity;
	private boolean isFirstEnterCamerastatus;
	private boolean isAlreadyGetVideoPhotoMode;
	private boolean isVideoNotAllowStreamMode;
	private boolean notAllowOrientation;
	private boolean isStreamChangeflag;
	private boolean isLadscape;
	private boolean b4in1;
	private int rotate;
	private boolean loadCameraStatu = true;
	private boolean loadCameraStatu4in1 = true;

	private ImageView mCamerNotFound4in1[]=new ImageView[4];

    int[] map4in1_R1=new int[4];
    int[] map4in1_R3=new int[4];

	private int cntGetCameraStatusFail = 0;

	private BroadcastReceiver ChangeTabReceive;

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ModaLog", "Debuglog: Order onResumeStart");
		isShowingActivity = true;
		isAlreadyGetVideoPhotoMode = false;

		mCamera = mSmartphoneApplication.getCamera();
		if(mCameraStatusTask == null) {
			Log.i("ModaLog", "Debuglog: Order getGoCloudStatusSetting");
			getGoCloudStatusSetting(mCamera.getIp());
		}

		if(bH264Path)
			isFirst = true;
		else {
			isFirst = false;
			if(wifiStreamOffFlag && isEverOnPauseFlag && mFwVernum <= 579  )
				isFirst4Tcpstream=false;
			else
				isFirst4Tcpstream = true;
		}

		for(int i=0;i<3;i++)
    	VBufFull[i]=false;
		VBufPutIndex=0;
		VBufPlayIndex=0;
		isFirstEnterCamerastatus = true;
		mCamerView.setImageBitmap(null);
		mPhoneMainActivity.setItemTitle(getString(R.string.Item_Tab_View));
		mCameraSsidText.setText(mCamera.getName());
		if(firstEntryFlag)
		{
			for(int i=0;i<4;i++)
				cur4in1_InverseFlag[i]=false;
			firstEntryFlag = false;
		}
		IntentFilter ChangeTabFilter = new IntentFilter("CHANGETABBROADCAST");
		registerReceiver(ChangeTabReceive, ChangeTabFilter);

		//防止过久节电眠
		mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = mPowerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				this.getClass().getCanonicalName());
		wakeLock.acquire();
		mCamer = mSmartphoneApplication.getCamera();
		if (mSmartphoneApplication.getFromCameraScanList2Preview()) {
			mCameraList = mCameraService.getCameraList(false);
			mSmartphoneApplication.setFromCameraScanList2Preview(false);
		} else {
			mCameraList = mCameraService.getCameraList(false);
		}

		mZoomTButton.setEnabled(false);
		mZoomWButton.setEnabled(false);
		mRecordButton.setEnabled(false);
		mCameraButton.setEnabled(false);
		mRecButton.setEnabled(false);
		mReversionButton.setEnabled(false);
		mAudioButton.setEnabled(false);
		mScreenButton.setEnabled(false);
		mAudioButton.setBackgroundResource(R.drawable.btn_bg_audio);
		mRecordButton.setBackgroundResource(R.drawable.btn_bg_video);
		mRecButton.setBackgroundResource(R.drawable.btn_bg_rec);
		isSearch = false;
		receiveRTPData = false;
		readyReceive = false;
		showError = false;
		isKeyBack = false;
		ignoreCameraStatu = false;
		isClickVideoStop = false;
		isClickCamera = false;
		isClickVideo = false;
		isPressVideo = false;
		isPressVideoStop = false;
		isPressAudio = false;
		isPressAudioStop = false;
		isPressLoop = false;
		isPressLoopStop = false;
		isClickphoto_time_lapse = false;
		isClickphoto_time_lapseStop = false;
        isPressphoto_time_lapse = false;
		isPressphoto_time_lapseStop = false;
		ischangeTab = false;
		startCamera = false;
        isPressInvert = false;
		isPressInvertStop = false;
		loadCameraStatu = true;
		loadCameraStatu4in1 = true;
		cntGetCameraStatusFail = 0;
		timer = new Timer();
    	
		setCameraView();
		if (mCameraList == null || mCameraList.size() == 0) {
			b4in1 = false;
			cur4in1_Sel = 0;
			mCfgCameraList.clear();
			mCameraList4in1Status.clear();
		} else {
			b4in1 = true;
		}

		Log.e("ModaLog", "Debuglog: ==onResume b4in1=" + b4in1 + " isTcpStreamFlag="
				+ isTcpStreamFlag + " is4in1TcpStreamFlag=" + is4in1TcpStreamFlag + " bH264Path="
				+ bH264Path + " isFirst="
				+ isFirst + " isStreamChangeflag="
				+ isStreamChangeflag);
		Log.e("ModaLog", "Debuglog: ==onResume mCameraList="+mCameraList+" mCameraList.size()="+mCameraList.size());
		if (b4in1) {
			if (cameraStatus4in1Timer == null) {
				cameraStatus4in1Timer = new Timer();
				setTimerTask(5, 3000);
			}
			// find the index of the current camera in the 4in1 list
			if(mCfgCameraList.size()!=mCameraList4in1Status.size())
			{
				for(int i=0;i<mCfgCameraList.size();i++)					{
					if(mCfgCameraList.get(i).getName().equals(mCamer.getName()))
					{
						cur4in1_Sel=i;
						break;
					}
				}
			}
			else 
				{
					for(int i=0;i<mCameraList4in1Status.size();i++)					{
						if(mCameraList4in1Status.get(i).getName().equals(mCamer.getName()))
						{
							cur4in1_Sel=i;
							break;
						}
					}
				}
			if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
				mCamerViewParentLayout.setVisibility(View.GONE);
				mCamerView4in1ParentLayout.setVisibility(View.VISIBLE);
				mCamer4in1SsidLayout1.setVisibility(View.VISIBLE);
				mCamer4in1SsidLayout2.setVisibility(View.VISIBLE);

				setTimerTask(6, 100);
				mllCtrl.setVisibility(View.VISIBLE);
				mllCtrl_4in1.setVisibility(View.GONE);
				for (int i = 0; i < 4; i++) {
					mCamerView4in1[i].setImageBitmap(null);
					mProgressBar4in1_1.setVisibility(View.VISIBLE);
					mProgressBar4in1_2.setVisibility(View.VISIBLE);
					mProgressBar4in1_3.setVisibility(View.VISIBLE);
					mProgressBar4in1_4.setVisibility(View.VISIBLE);
				}
			} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
				cameraStatusTimer = new Timer();
				setTimerTask(2, 1000);
				mCamerViewParentLayout.setVisibility(View.VISIBLE);
				mCamerView4in1ParentLayout.setVisibility(View.GONE);
				mCamer4in1SsidLayout1.setVisibility(View.GONE);
				mCamer4in1SsidLayout2.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				setTimerTask(16, 5000);
			}

		} else {
			cameraStatusTimer = new Timer();
			setTimerTask(2, 1000);
			mCamerViewParentLayout.setVisibility(View.VISIBLE);
			mCamerView4in1ParentLayout.setVisibility(View.GONE);
			mCamer4in1SsidLayout1.setVisibility(View.GONE);
			mCamer4in1SsidLayout2.setVisibility(View.GONE);

			mProgressBar.setVisibility(View.VISIBLE);
			mllCtrl.setVisibility(View.VISIBLE);
			mllCtrl_4in1.setVisibility(View.GONE);
			mllCtrl_Cxx.setVisibility(View.GONE);
			Log.i("ModaLog","Debuglog: Order before setTimerTask4");
			setTimerTask(4, 1000);
		}

		mPhoneMainActivity
				.setOnOrientationChangeListener(new WindowOrientationService.OnOrientationChangeListener() {
					@Override
					public void onOrientationChanged(int rotation) {
						// ignored while in full screen or while orientation changes are blocked
						if (mScreenButton_ProgressbBarFlag || notAllowOrientation)
							return;
						isTabletFlag = isTablet(Preview8Activity.this);
						Log.i("ModaLog", "DebugLog: rotation=" + rotation
								+ " showError=" + showError + " b4in1=" + b4in1
								+ " isLadscape=" + isLadscape+ " cur4in1_Sel="+cur4in1_Sel
								+ " isTabletFlag=" + isTabletFlag
								+ " isTcpStreamFlag=" + isTcpStreamFlag
								+ " is4in1TcpStreamFlag=" + is4in1TcpStreamFlag+ " isTabletFlag="+isTabletFlag);
						rotate = rotation;
						if (b4in1) {
							for (int i = 0; i < 4; i++) {
								mCamerView4in1[i].setImageBitmap(null);
							}
							if(rotation == 0 || rotation == 2)
							{
								DisplayCamerView4in1Layout_RL(cur4in1_Sel);
								for(int i=0;i<4;i++){
									if(mCamerNotFound4in1flag[i] ){
										mCamerNotFound4in1[i].setVisibility(View.VISIBLE);
										mCamerNotFound4in1[i].setImageResource(R.drawable.ico_warning);
									}
									else
										mCamerNotFound4in1[i].setVisibility(View.INVISIBLE);
								}
							}
							else if(rotation == 1)
							{
								DisplayCamerView4in1Layout_RL((map4in1_R1[cur4in1_Sel]));
								for(int i=0;i<4;i++){
									mCamerNotFound4in1tempflag[map4in1_R1[i]]=mCamerNotFound4in1flag[i];
								}
								for(int i=0;i<4;i++){

									if(mCamerNotFound4in1tempflag[i]){
										mCamerNotFound4in1[i].setVisibility(View.VISIBLE);
										mCamerNotFound4in1[i].setImageResource(R.drawable.ico_warning_right);
									}
									else
										mCamerNotFound4in1[i].setVisibility(View.INVISIBLE);
								}
							}
							else{
								DisplayCamerView4in1Layout_RL((map4in1_R3[cur4in1_Sel]));
								for(int i=0;i<4;i++){
									mCamerNotFound4in1tempflag[map4in1_R3[i]]=mCamerNotFound4in1flag[i];
								}
								for(int i=0;i<4;i++){

									if(mCamerNotFound4in1tempflag[i]){
										mCamerNotFound4in1[i].setVisibility(View.VISIBLE);
										mCamerNotFound4in1[i].setImageResource(R.drawable.ico_warning_left);
									}
									else
										mCamerNotFound4in1[i].setVisibility(View.INVISIBLE);
								}
							}
						}
						if (isTabletFlag) {
							if (rotation != 1 && rotation != 3) {
								if (isLadscape) {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mCamerView4in1ParentLayout.removeAllViews();
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mCamerViewParentLayout.removeAllViews();
										}
									} else {
										mCamerViewParentLayout.removeAllViews();
									}
									itemCamerView.getLoadingProgressBar().setVisibility(View.VISIBLE);
									mWm = (WindowManager) Preview8Activity.this
											.getSystemService(Context.WINDOW_SERVICE);
		
									final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.addView(mCamerView4in1Layout, mParams);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.addView(mCamerViewLayout, mParams);
										}
									} else {
										mWm.addView(mCamerViewLayout, mParams);
									}
								} else {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mCamerView4in1ParentLayout.removeAllViews();
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mCamerViewParentLayout.removeAllViews();
										}
									} else {
										mCamerViewParentLayout.removeAllViews();
									}
									itemCamerView.getLoadingProgressBar().setVisibility(View.VISIBLE);
									mWm = (WindowManager) Preview8Activity.this
											.getSystemService(Context.WINDOW_SERVICE);
		
									final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.addView(mCamerView4in1Layout, mParams);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.addView(mCamerViewLayout, mParams);
										}
									} else {
										mWm.addView(mCamerViewLayout, mParams);
									}
								}
								isLadscape = false;
								rotate = 1;
								Log.i("ModaLog","DebugLog: rotation Tablet rotation 0 But Portrait display!!");
							} else if (!showError) {
								if (b4in1) {
									if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
										mCamerView4in1ParentLayout.removeAllViews();
										if (mWm != null)
											mWm.removeViewImmediate(mCamerView4in1Layout);
										mCamerView4in1ParentLayout.addView(mCamerView4in1Layout);
									} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
										mCamerViewParentLayout.removeAllViews();
										if (mWm != null)
											mWm.removeViewImmediate(mCamerViewLayout);
										mCamerViewParentLayout.addView(mCamerViewLayout);
									}
								} else {
									mCamerViewParentLayout.removeAllViews();
									if (mWm != null)
										mWm.removeViewImmediate(mCamerViewLayout);
									mCamerViewParentLayout.addView(mCamerViewLayout);
									mProgressBar.setVisibility(View.VISIBLE);
								}
								isLadscape = true;
								rotate = 0;
								Log.i("ModaLog","DebugLog: rotation Tablet rotation 1 or 3 But Landscape display!!");
							}
						} else {
							if (rotation != 1 && rotation != 3) {
								if (isLadscape) {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerView4in1Layout);
											mCamerView4in1ParentLayout.addView(mCamerView4in1Layout);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerViewLayout);
											mCamerViewParentLayout.addView(mCamerViewLayout);
										}
									} else {
										mWm.removeViewImmediate(mCamerViewLayout);
										mCamerViewParentLayout.addView(mCamerViewLayout);
										mProgressBar.setVisibility(View.VISIBLE);
									}
								}
								isLadscape = false;
								itemCamerView.setRotate(0);
							} else if (!showError) {
		
								if (b4in1) {
									if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
										mCamerView4in1ParentLayout.removeAllViews();
									} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
										mCamerViewParentLayout.removeAllViews();
									}
								} else {
									mCamerViewParentLayout.removeAllViews();
								}
		
								if (isLadscape) {
									if (b4in1) {
										if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerView4in1Layout);
										} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
											mWm.removeViewImmediate(mCamerViewLayout);
										}
									} else {
										mWm.removeViewImmediate(mCamerViewLayout);
									}
								}
								itemCamerView.getLoadingProgressBar().setVisibility(
										View.VISIBLE);
								mWm = (WindowManager) Preview8Activity.this
										.getSystemService(Context.WINDOW_SERVICE);
		
								final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
								if (b4in1) {
									if (!isTcpStreamFlag && is4in1TcpStreamFlag) {
										mWm.addView(mCamerView4in1Layout, mParams);
									} else if (isTcpStreamFlag && !is4in1TcpStreamFlag) {
										mWm.addView(mCamerViewLayout, mParams);
									}
								} else {
									mWm.addView(mCamerViewLayout, mParams);
								}
								isLadscape = true;
								if (rotation == 1)
									itemCamerView.setRotate(1);
								else
									itemCamerView.setRotate(3);
							}
		
						}
						if (isVideoNotAllowStreamMode) {
							if (rotate == 0 || rotate == 2) {
								notAllowOrientation = true;
								mProgressBar.setVisibility(View.INVISIBLE);
							}
						}

					}

				});
		Log.i("ModaLog", "Debuglog: Order onResumeEnd");
	}
}
