package com.TALVIBEX.smartphone.activity.preview;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements FFMPEGListener, RTSPClient.OnRTPReceiveDataListener, Runnable, NTILCallback
{
	//four in one
	private static List<Camera> mCameraList4in1Status;
	private static boolean cur4in1_InverseFlag[] = new boolean[4];
	private ImageView mCamerView4in1[];
	private Bitmap bitmap4in1[];
	private SmartPhoneAsyncTask<Void, Integer, Void> mStart4in1TcpStream;
	private CameraStatus mCameraStatus; 
	static boolean isTcpStreamFlag = false;  //for 4in1
	static boolean  is4in1TcpStreamFlag = false; //for 4in1
	private SmartPhoneAsyncTask<Void, Void, BaseResponse> mStartStream;	
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
	private boolean isStreaming;
	private boolean loadCameraStatu4in1;
	private int cntGetCameraStatusFail;
	/* for 4 in 1 */
	private int cur4in1;
	private int totalCams;
	private int current4in1_Index;
	private int inverter4in1;
	private SmartPhoneAsyncTask<Void, Void, Void> mCameraStatus4in1Task_2;	
	private int curCfgCameraIdx; // the current camera index
	private int cfgOKCameraIdx;  // the config OK camera index
	private int screenWidth, screenHeight;  /*for screen width and height scale*/
	private int rotate  = 0;
	private boolean showError;
	private final static int ROTATE_LANDSCAPE = 1;
	private final static int ROTATE_LANDSCAPE_VERTICAL = 3;
	
	int []map4in1_R1; //map for ROTATE_LANDSCAPE
	int []map4in1_R3; //map for ROTATE_LANDSCAPE_VERTICAL

	private void start4in1TcpStream()
	{
		mStart4in1TcpStream = new SmartPhoneAsyncTask<Void, Integer, Void>(this, false){
			
			private boolean done = false;
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException
			{
				//for 4 in 1, use ntut's image stream
				isTcpStreamFlag = false;
				is4in1TcpStreamFlag  = true;
				cur4in1 = 0;
				int iconCnt = 0;
				System.currentTimeMillis();
				
				while (!done) {
					//Pictures will be taken to the small version of jpg
					bitmap4in1[cur4in1] = mCameraService
							.getCameraIcon4in1(ApiConstant.SP_4in1IP[cur4in1]);
					Log.i("ModaLog", "+++ in start4in1TcpStream(), iconCnt:"
							+ iconCnt + ", ip(" + cur4in1 + "): "
							+ ApiConstant.SP_4in1IP[cur4in1] + " bitmap4in1="
							+ bitmap4in1[cur4in1]);
					publishProgress(cur4in1);
					iconCnt++;
					cur4in1 = (cur4in1 + 1) % totalCams;
				}
				Log.i("ModaLog_leave_loop", "+++ in start4in1TcpStream()");
				mCameraService.resetTcpStream4in1Socket();
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... progress)
			{
				int cur = progress[0];
				
				Log.i("ModaLog", "bitmap4in1[" + cur + "]: "
						+ bitmap4in1[cur]);
				if(bitmap4in1[cur] != null){
					current4in1_Index = cur;
					Log.i("ModaLog", "+++++ start4in1TcpStream, onProgressUpdate"
							+ ", curCfgCameraIdx: " + curCfgCameraIdx
							+ ", cfgOKCameraIdx: " + cfgOKCameraIdx );
					if(rotate == ROTATE_LANDSCAPE){  //  rotate 90				
						setProgressBar4in1Visibility(map4in1_R1[cur], View.INVISIBLE);
						mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cur])); //rotate 90
					}else if(rotate == ROTATE_LANDSCAPE_VERTICAL){
						setProgressBar4in1Visibility(map4in1_R3[cur], View.INVISIBLE);
						mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cur])); //rotate 270
					}else{
						setProgressBar4in1Visibility(cur, View.INVISIBLE);
						mCamerView4in1[cur].setImageBitmap(setImageViewScale(mCamerView4in1[cur].getWidth(), mCamerView4in1[cur].getHeight(), rotate, bitmap4in1[cur], cur4in1_InverseFlag[cur]));	
					}
				}
				super.onProgressUpdate(progress);
			}


			@Override
			public void quit()
			{
				done = true;
			}

			@Override
			protected void onCancelled()
			{
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected boolean handleException(Exception ex)
			{
				Log.i("ModaLog", "start4in1TcpStream handleException ex" + ex);
				return super.handleException(ex);
			}
			
			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
			}
		
			@Override
			protected void doOnSuccess(Void result)
			{
			}
		};
		
		mStart4in1TcpStream.execute(new Void[]{});
	}
	
	
	private void startStream()
	{
		mStartStream = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, false){
			@Override
			protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException
			{
				try
				{
					//four in one
					mCameraService.startStreaming();
					mCameraService.setOnRTPReceiverDataListener(Preview8Activity.this);
					Log.i("ModaLog", "Debuglog: startStream");
				}
				catch (ResponseException e)
				{
					e.printStackTrace();
				}
				catch (ConnectionException e)
				{
					e.printStackTrace();
				}
				catch (InvalidNetworkException e)
				{
					e.printStackTrace();
				}
				return null;
			}
	
			@Override
			protected void doOnSuccess(BaseResponse result)
			{
				isStreaming = true;
			}
		};
		
		mStartStream.execute(new Void[]{});
	}
	
	/* for 4 in 1 */
	private void GetCameraStatus4in1_2()
	{
		//Update all 4 cameras status
		//ex: inverse
		mCameraStatus4in1Task_2 = new SmartPhoneAsyncTask<Void, Void, Void>(this,false){
			private boolean done = false;
			@Override
			protected Void doInBackground(Void params) throws ConnectionException, ResponseException,
					InvalidNetworkException
			{
				while (!done) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					Log.i("ModaLog", "Debuglog:  ### while(1) GetCameraStatus4in1_2 ### mCameraList4in1Status.size()="+mCameraList4in1Status.size());
					for(int i = 0; i < mCameraList4in1Status.size(); i++){
						String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
						String session=mSmartphoneApplication.getSessionKey4in1(i);
						Log.i("ModaLog", "Debuglog: ### GetCameraStatus4in1_2 ### i="+i+" ip="+ip+" session="+session+" mCameraList4in1Status.size()="+mCameraList4in1Status.size());
						mCameraStatus = mCameraService.getCameraStatus4in1(ip, session, false);
						
						inverter4in1 = Integer.parseInt(mCameraStatus.getInverter());
						if(inverter4in1 == 0){
							cur4in1_InverseFlag[i] = false;
						}else{
							cur4in1_InverseFlag[i] = true;
						}
					}
						 
				}	
				return null;
			}	

			@Override
			protected void getErrorCode(String errorCode)
			{
				Log.i("ModaLog", "CameraStatus4in1.getErrorCode");

				if (errorCode.equals("-2")) {
					showError = true;
					
					stopRTP();
				}
				super.getErrorCode(errorCode);
			}
			
			@Override
			public void quit()
			{
				done = true;
			}

			@Override
			protected void onCancelled()
			{
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected boolean handleException(Exception ex)
			{
				boolean handled = false;
				Log.e("ModaLog", "Debuglog: CameraStatus4in1.handleException, ex: "+ex);

				if (ex instanceof ConnectionException)
				{
					ConnectionException ce = (ConnectionException) ex;
					Log.i("ModaLog", "Debuglog: CameraStatus4in1.handleException, ce status code: "+ce.getStatusCode());
					
					if(cntGetCameraStatusFail < 3){
						loadCameraStatu4in1 = true;
						cntGetCameraStatusFail++;
					}else{
						String str_AppName = mSmartphoneApplication.getAppName();
						String errorMessage = getString(R.string.connect_problems_label);
						String errorMessagetemp = getString(R.string.exiting_3dot).replace("####", str_AppName);
						errorMessage+=errorMessagetemp;
						
						ItemUtil.showConnectionAlert(Preview8Activity.this, errorMessage, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{								
								dismissAllCameras_2();
							}
						});									
					}
				}
				else
				{
					
					if (ex instanceof ResponseException){
						   ResponseException responseException = (ResponseException) ex;
						   Log.i("ModaLog", "Debuglog: CameraStatus4in1.handleException ResponseException responseException.getErrorResponse()="+responseException.getErrorResponse());
					}else{
						Log.i("ModaLog", "Debuglog: CameraStatus4in1.handleException, else");
					}
					handled = super.handleException(ex);
				}
				return handled;
			}
			
			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
			}
			
			@Override
			protected void doOnSuccess(Void result)
			{
				
			}
		};

		mCameraStatus4in1Task_2.execute(new Void[]{});
	}
	
	private void remoteControl(Constants.RemoteControlAction action)
	{
		remoteControl(action, "");
	}

}
