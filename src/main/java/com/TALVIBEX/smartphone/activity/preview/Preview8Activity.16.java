package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemCamerView;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.GoCloudInfo;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.DateUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import ntut.ntil.ffmpeg.FFMPEG;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener  {

    private static FFMPEG ntilCodec = null;
	static int VBufPutIndex=0, VBufPlayIndex=0;
	private static boolean mQuadView2Single_ProgressFlag = false;
	static boolean isTcpStreamFlag=false, is4in1TcpStreamFlag=false;

	APList apScanList;
	APList apRescan;
	AudioTrack track;
	private boolean isClickCamera;
	private Dialog dialogWarnMessage;
	byte[][] VBuf;
	int[] VBufLen;
	boolean[] VBufFull;
	  
	private LinearLayout mCamViewLL;
	private ImageView mCamerView;

    private Button mRecButton;
    private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpStream;
    private SmartPhoneAsyncTask<Void, Void, Void> mStartH264Stream; 
	private SmartPhoneAsyncTask<Void, Void, Object> mScanAPAndRescanTask;
	private int  curCfgCameraIdx, cfgOKCameraIdx;

	private boolean isFirst;
	private int screenHeight;
	private int screenWidth;

    private int loop, time, JD_count;
	private boolean isPressVideoStop;
	private boolean isPressLoopStop;

	private boolean isFirstEnterRecordTimer;

	private CameraService mCameraService;
	private ItemCamerView itemCamerView;
	private String strEventShow;

	private TextView warningMessage;
	private int cloudErrorCode;

	private int time_timer;
	private int time_timer_temp;

	private Bitmap bitmap;
	private  int rotate;
	private ImageView mBarRecordLight;
	private TextView mBarRecordingTime;
	private ProgressBar mProgressBar;
	private boolean breverser_flag;

	private void checkCloudInfoIfError(GoCloudInfo result) {

		if (!result.getGoCloudStatus().equals("0")) {

			dialogWarnMessage = new Dialog(this);
			final Window dialogWindow = dialogWarnMessage.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWarnMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogWarnMessage.setContentView(R.layout.item_cloudmessage_dialog);
			lp.width = (int) DataUtil.dip2px(this, 300);
			lp.y = (int) DataUtil.dip2px(this, 20);

			dialogWindow.setAttributes(lp);
			dialogWarnMessage.show();

			warningMessage =(TextView) dialogWarnMessage.findViewById(R.id. item_cloudmessage_dialog_text);
			Button ok_btn = (Button) dialogWarnMessage.findViewById(R.id.item_cloudmessage_dialog_ok);

			if (result.getGoCloudStatus().equals("-1")) {
				cloudErrorCode=-1;
				warningMessage.setText(getString(R.string.cloud_ap_not_connected));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			} else if (result.getGoCloudStatus().equals("-2")) {
				cloudErrorCode=-2;
				warningMessage.setText(getString(R.string.connect_fail_label));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			} else if (result.getGoCloudStatus().equals("-3")) {
				cloudErrorCode=-3;
				warningMessage.setText(getString(R.string.cloud_login_ng));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			} else if (result.getGoCloudStatus().equals("-4")) {
				cloudErrorCode=-4;
				warningMessage.setText(getString(R.string.account_not_create));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWarnMessage.cancel();
					}
				});

			}

		}
	}

	@Override
	public void NTILEvent(int status_code, int msg_id) {
		String status="";
 		switch(status_code){
 		case 65517:
 			status="SIP_REGISTER_OK";
 			break;
 		case 65518:
 			status="SIP_REGISTER_FAIL";
 			break;
 		case 65537:
 			status="SIP_REGISTER_STOP";
 			break;
 		case 65504:
 			status="SIP_CALLOUT_ANSWER";
 			break;
 		case 65524:
 			status="SIP_CALLOUT_FAIL";
 			break;
 		case 65520:
 			status="SIP_CALL_STOP_OK";
 			break;
 		case 65535:
 			status="SIP_CALL_STOP_FAIL";
 			break;
 		case 65523:
 			status="SIP_SEND_MSG_FAIL";
 			break;
 		case 65503:
 			status="SIP_CALLOUT_RINGING";
 			break;
 		case 65555:
 			status="SIP_OPTIONS_AAA_SUCCESS";
 			break;
 		case 65556:
 			status="SIP_OPTIONS_AAA_FAIL";
 			break;
 		case 65554:
 			status="SIP_CAM_BUSY";
 			break;
 		case 65521:
 			status="S_NO_ANS";
 			break;
 		case 65552:
 			status="NETWORK_TCP_FD_CLOSE";
 			break;
 		case 65557:
 			status="SIP_OPTIONS_CHECK_SUCESS";
 			break;
 		case 65705:
 			status="RTP_PLAY_AUDIO_EVENT";
 			break;
 		case 65701:
 			status="RTP_PACKET_LOSS_EVENT";
 			break;

 		default:
 			return;
			}
		strEventShow += status + "\n";
	    runOnUiThread(new Runnable() {
	        public void run() {
	        }
	    });
	}

	@Override
	public void NTILVideoPush(int type, byte[] data, int len) {
		Log.e("Sample", "receive video data");
		// play video :Push video data to ntilCodec
		ntilCodec.CFFMPEGDecoder(data, len);
	}

	@Override
	public void NTILAudioPush(int type, byte[] data, int len) {
		Log.e("Sample", "receive audio data");
		ntilCodec.AACDecode(data, len);
	}

	@Override
	public void onFFMPEGAudio(byte[] audioByteArray, int length) {
		Log.e("ModaLog_Audio", "onFFMPEGAudio: decode AAC frame form FFMPEG library"
				+ " buf=" + audioByteArray + " len=" + length);
		
		if (track != null) 
			track.write(audioByteArray, 0, length);
		
	}

	@Override
	public void onFFMPEGVideo(int type, byte[] buff, int length) {
		JD_count ++;
		Log.e("ModaLog_Video", "VideoProcessdebug JD_count=" + JD_count + " VBufFull[" + VBufPutIndex + "]=" + VBufFull[VBufPutIndex] + " len=" + length);
		if(VBufFull[VBufPutIndex]==false)
		{
			Log.e("ModaLog_Video", "## SET VBufFull["+VBufPutIndex+"]=" + VBufFull[VBufPutIndex]);
			System.arraycopy(buff, 0, VBuf[VBufPutIndex], 0, length);
			VBufLen[VBufPutIndex] = length;
			VBufFull[VBufPutIndex] = true;
			VBufPutIndex++;
			if(VBufPutIndex>=3)
			{
				VBufPutIndex = 0;
			}
		}
	}
	private void startH264Stream() {

		mStartH264Stream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {

			private boolean done = false;
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {

				isTcpStreamFlag = true;
				is4in1TcpStreamFlag = false;
				int iconCnt = 0;
				long currentTimeMillis1 = System.currentTimeMillis();//time m sec
				long currentTimeMillis2;
				while (!done) {

					currentTimeMillis2 = System.currentTimeMillis();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(VBufFull[VBufPlayIndex]==true)
					{

						if (isClickCamera) {
							publishProgress();
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							bitmap = BitmapFactory.decodeByteArray(VBuf[VBufPlayIndex], 0, VBufLen[VBufPlayIndex]);

							if(bitmap!=null) {
								// Push the bitmap to mCamView(ImageView)
								publishProgress();
							}
							else
							{
								Log.e("ModaLog_Video", "## bitmap = null ");
							}
						}

						VBufFull[VBufPlayIndex] = false;
						VBufPlayIndex++;
						if(VBufPlayIndex>=3)
						{
							VBufPlayIndex = 0;
						}
					}
					iconCnt++;
				}

				for(int i=0;i<3;i++)
				{
					VBufFull[i] = false;
				}
				  VBufPutIndex =0;
				  VBufPlayIndex=0;
				return null;
			}
		    @Override
		    protected void onProgressUpdate(Void... progress) {
		    	if(bitmap!=null && bitmap.getWidth()>0 && bitmap.getHeight()>0) {

					if (rotate == 1 || rotate == 3)
					{
						mCamerView.setImageBitmap(setImageViewScale(screenHeight, screenWidth, rotate, bitmap, breverser_flag));
						mProgressBar.setVisibility(View.INVISIBLE);
						if (bitmap!=null && !bitmap.isRecycled()){
							bitmap.recycle();
							bitmap = null;
						}
					}
		    		else// for rotation 0 and 2 case
		    	{

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCamViewLL.getLayoutParams();
					params.height = ((mCamViewLL.getWidth()-4) * bitmap.getHeight()) / bitmap.getWidth()+4;
                    mCamViewLL.setLayoutParams(params);
					mCamerView.setImageBitmap(setImageViewScale(mCamerView.getWidth(),mCamerView.getHeight(), rotate, bitmap,breverser_flag));
                    if (bitmap!=null && !bitmap.isRecycled()){
						bitmap.recycle();
						bitmap = null;
                    }
				        mProgressBar.setVisibility(View.INVISIBLE);

					    mRecButton.postDelayed(new Runnable() {
							@Override
							public void run() {
							if(mQuadView2Single_ProgressFlag){
								mQuadView2Single_ProgressFlag = false;
							}
							}
					    }, 1000);
					}
		    	}
				super.onProgressUpdate(progress);
		    }
			@Override
			public void quit() {
				done = true;
				
				Log.i("ModaLog", "VideoProcess quit()");
	        }
			@Override
		    protected void onCancelled() {
				done = true;
		        Log.i("ModaLog_Video", "VideoProcess onCancelled");
		        super.onCancelled();
		    }
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
			@Override
			protected void doOnSuccess(Void success) {

			}


			@Override
			protected boolean handleException(Exception ex) {
				Log.i("ModaLog_Video", "handleException, ex: " + ex);
				return super.handleException(ex);
			}
		};

		mStartH264Stream.execute();
	}

	public void stopMethod() {
		finish();
	}

	public void stopH264AacSetting() {

		itemCamerView.setDatagramPacket(null);
		stopRTP();
		mCameraService.closeRTSPSocket();

		if (mStartH264Stream != null) {
			mStartH264Stream.quit();
			mStartH264Stream.cancel(true);
			mStartH264Stream = null;
		}
		if (track != null) {
			try {
				track.stop();
				track = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for(int i=0;i<3;i++)
		{
			VBufFull[i] = false;
		}
	}

	public void startH264AacSetting() {

		if (mStartTcpStream != null) {
			mStartTcpStream.quit();
			mStartTcpStream.cancel(true);
			mStartTcpStream = null;

		}
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
		track.play();
		isFirst = true;
	}



	public boolean isTablet(Context context) {

		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		boolean normal = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		boolean small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

		Log.i("ModaLog", "DebugLog: rotation: " + "xlarge=" + xlarge + " large=" + large + " normal=" + normal + " small=" + small);

        return xlarge;

	}

    /* Reads /proc/cpuinfo and returns the integer part of the BogoMIPS value,
     * 0 when it can't be found or parsed.
     */
    private int getCpuBogoMIPSInfo(){
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        if (new File("/proc/cpuinfo").exists()) {

            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {

                    sb.append(aLine + "\n");
                }
                if (br != null) {
                    br.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }

        }
        String str=sb.toString();
        int Cont_len_num=0;
        int str_index, str_index_End;

        try {
            str_index = str.indexOf("BogoMIPS");
            str_index_End = str.indexOf(".", str_index);
            if(str_index_End == -1)
            str_index_End = str.indexOf("\n", str_index);

            int l0 = str_index + "BogoMIPS".length()+2;
            int l1 = str_index_End;
            try {
                str = str.substring(l0, l1);
            }catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return Cont_len_num;
            }

            str=str.trim();
            try {
                Cont_len_num = Integer.parseInt(str);
            } catch( NumberFormatException e ) {
                e.printStackTrace();
                return Cont_len_num;
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
            return Cont_len_num;
        }
        return Cont_len_num;
    }

    private int getAvaiProceNumInfo(){
        return Runtime.getRuntime().availableProcessors();
    }

	private void showRecordVideoTimeUi() {
		Log.i("ModaLog", "Record Time is" + time);
		if (isPressVideoStop || isPressLoopStop) {
			return;
		}

		mProgressBar.setVisibility(View.INVISIBLE);

		if (isFirstEnterRecordTimer) {
			time_timer = time;
			isFirstEnterRecordTimer = false;
		}
		time_timer++;
		time_timer_temp = time_timer;
		// blink the record light every other second
		if (time_timer % 2 == 1) {
			mBarRecordLight.setVisibility(View.VISIBLE);
		} else {
			mBarRecordLight.setVisibility(View.INVISIBLE);

		}
		if (loop == 1) {
			mBarRecordingTime.setText(DateUtil.timeForSecond(time_timer_temp));
		} else {
			mBarRecordingTime.setText(DateUtil.timeForSecond(time_timer));
		}
	}


	public void callScanAPandRescan() {
		mScanAPAndRescanTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {

			@Override
			protected Object doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {

				apRescan = mCameraService.getQuadViewRescan();
				Log.i("ModaLog", "Debuglog: callScanAPandRescan apRescan=" + apRescan);

				for (int i = 0; i < 5; i++) {
					apScanList = mCameraService.getQuadViewScannedAPList();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (apScanList.getTotalAP() > 0)
						break;
				}
				Log.e("ModaLog", "Debuglog: callScanAPandRescan apScanList=" + apScanList);
				
				// nothing found: rescan once more
				if (apScanList.getTotalAP() == 0) {
					apRescan = mCameraService.getQuadViewRescan();
					for (int i = 0; i < 5; i++) {
						apScanList = mCameraService.getQuadViewScannedAPList();
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					Log.e("ModaLog", "Debuglog: callScanAPandRescan 2nd apScanList=" + apScanList);
				}

				// keep only the "JVC-" access points
				for (int i=0; i<apScanList.getAPList().size();i++) {					
					if (((AP3) apScanList.getAPList().get(i)).getSSID().indexOf("JVC-") != -1) {
					}	
					else {
						apScanList.getAPList().remove(i);
						apScanList.setTotalAP(apScanList.getAPList().size());
						i--;
					}
				}				
				Log.e("ModaLog", "Debuglog: callScanAPandRescan final apScanList=" + apScanList);
				
				return apScanList;
			}
		
			@Override
			protected boolean handleException(Exception e) {
				Log.i("ModaLog", "Debuglog: callScanAPandRescan handleException ex=" + e);
				return super.handleException(e);
			}
	
			@Override
			protected void doOnSuccess(Object result) {
				Log.i("ModaLog", "Debuglog: callScanAPandRescan doOnSuccess apScanList.getResultStatus()=" + apScanList.getResultStatus() + " apScanList.getTotalAP()=" + apScanList.getTotalAP());
				if (apScanList.getTotalAP() > 0) {
					curCfgCameraIdx = 1;
					cfgOKCameraIdx = 1;
					showCameraAPDialog_2();
				}				
				else {
					setTimerTask(6,100);
					setProgressBar4in1Visibility(0, View.INVISIBLE);
				}
			}
		};
		mScanAPAndRescanTask.execute();
	}

}
