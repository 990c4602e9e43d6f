package com.TALVIBEX.smartphone.activity.preview;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.rtsp.PCMU;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements
		Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener  {
	
	private static boolean mScreenButton_ProgressbBarFlag = false;
	private static boolean mQuadView2Single_ProgressFlag  = false;

	// device_info
	private Camera mCamer;
	private CameraService mCameraService; 
	private BaseResponse mBaseResponse;

	// UI
	private ImageView mCamerView;
	private Button mRecButton;
	private ProgressBar mProgressBar;
	private LinearLayout mCamViewLL;

	static boolean isTcpStreamFlag = false;
	static boolean is4in1TcpStreamFlag = false;
	
	static int BUF_SIZE_CAM = 65536;
	static int SAMPLE_RATE_IN_DIV_GCD = 44100 / SAMPLE_RATE_GCD;
	static int SAMPLE_RATE_OUT_DIV_GCD = 12000 / SAMPLE_RATE_GCD;
	static int BUF_SIZE_IN = 264600;
	static int BUF_SIZE_OUT = 72000;

	private byte[] getArray;
	private byte[] pcm16Array;
	AudioTrack track;

	private boolean isClickCamera;
	private int recording;
	private int screenHeight;
	private int screenWidth;
	private boolean isAlreadyGetVideoPhotoMode;
	private boolean isVideoNotAllowStreamMode;
	private Bitmap bitmap;
	private int rotate;
	private boolean breverser_flag;

	// tcp stream
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPost;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioGetStream;
	private SmartPhoneAsyncTask<Void, Void, Void> mStartTcpAudioPlayStream;

	private void startTcpAudioStream() {
		mStartTcpAudioGetStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException, InterruptedException{
				AudioTrack track = new AudioTrack(
						AudioManager.STREAM_MUSIC,
						48000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, BUF_SIZE_CAM,
						AudioTrack.MODE_STREAM);
				track.play();

				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();
				
				while(!done) {	
					Log.i("ModaLog_get", "+++ in startTcpAudioStream(), iconCnt:" + iconCnt + ", time: " + Long.toString(System.currentTimeMillis() - t0));
					
					getArray = mCameraService.getCameraAudio(mCamer.getIp());
					Log.i("ModaLog_get", "+++ getCameraAudio time: " + Long.toString(System.currentTimeMillis() - t0));
										
					if (getArray != null && getArray.length > 0) {
						pcm16Array = new byte[getArray.length];
						System.arraycopy(getArray, 0, pcm16Array, 0, getArray.length);						
						if (pcm16Array != null && pcm16Array.length > 0) {
				            byte[] alaw = PCMU.ulaw2linear(pcm16Array, pcm16Array.length);
				            track.write(alaw, 0, alaw.length);					
							
							pcm16Array = null;
						}
					}					
					Log.i("ModaLog_get", "+++ arraycopy time: " + Long.toString(System.currentTimeMillis() - t0));	
					
					iconCnt++;
				}
				
				track.stop();
				track.release();

				Log.i("ModaLog_leave_loop", "+++ in startTcpAudioStream()");
				mCameraService.resetTcpAudioStreamSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
		
		mStartTcpAudioGetStream.execute();

		mStartTcpAudioPlayStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException, InterruptedException{
				AudioTrack track = new AudioTrack(
						AudioManager.STREAM_MUSIC,
						48000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, BUF_SIZE_CAM,
						AudioTrack.MODE_STREAM);
				track.play();
				
				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();
				
				while(!done) {	
					if (pcm16Array != null && pcm16Array.length > 0) {						
						Log.i("ModaLog_play", "+++ in mStartTcpAudioPlayStream, iconCnt:" + iconCnt + ", time: " + Long.toString(System.currentTimeMillis() - t0));
						
						track.write(pcm16Array, 0, pcm16Array.length);
						pcm16Array = null;
					}
					
					iconCnt++;
				}
				
				track.stop();
				track.release();

				Log.i("ModaLog_leave_loop", "+++ in startTcpAudioStream()");
				mCameraService.resetTcpAudioStreamSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
	}

	private void startTcpAudioPost() {
		mStartTcpAudioPost = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			private int bytes_read = 0;
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException{
				
				AudioRecord audio_recorder = new AudioRecord(
						MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, BUF_SIZE_IN);

				byte[] bufIn  = new byte[BUF_SIZE_IN];
				byte[] bufOut = new byte[BUF_SIZE_OUT]; 
				
				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();

				audio_recorder.startRecording();
				Log.i("ModaLog", "BUF_SIZE_IN:" + BUF_SIZE_IN + ", BUF_SIZE_OUT:" + BUF_SIZE_OUT + ", SAMPLE_RATE_OUT_DIV_GCD:" + SAMPLE_RATE_OUT_DIV_GCD + ", SAMPLE_RATE_IN_DIV_GCD:" + SAMPLE_RATE_IN_DIV_GCD);
				
				while(!done) {
					int xSampleRateIn;
					int idx;
					int remainderXSampleRateOut;
					
					Log.i("ModaLog", "+++ in startTcpAudioPost(), iconCnt:" + iconCnt);

					bytes_read = audio_recorder.read(bufIn, 0, BUF_SIZE_IN);
					// resample 16-bit PCM from 44100 Hz to 12000 Hz by linear interpolation
					for(int i = 0; i < (BUF_SIZE_OUT/2); i++) {
						xSampleRateIn = i * 44100;
						idx = xSampleRateIn / 12000;
						remainderXSampleRateOut = xSampleRateIn - idx * 12000;
						if (remainderXSampleRateOut == 0) {
							bufOut[i*2] = bufIn[idx*2];
							bufOut[i*2+1] = bufIn[idx*2+1];
						} else {
							Short sample0 = (short) ((bufIn[idx*2+1] << 8) | (bufIn[idx*2] & 0x0ff));
							Short sample1 = (short) ((bufIn[(idx+1)*2+1] << 8) | (bufIn[(idx+1)*2] & 0x0ff));
							Integer tmp = (int) (sample0 * (12000 - remainderXSampleRateOut) + sample1 * remainderXSampleRateOut);
							Short newSample = (short) (tmp / 12000);
							bufOut[i*2] = (byte) (newSample & 0x0ff);
							bufOut[i*2+1] = (byte) ((newSample >> 8) & 0x0ff);
						}
					}
					
					Log.i("ModaLog", "+++ read, bytes_read:" + bytes_read);

					mBaseResponse = mCameraService.postMobileAudio(bufOut);
					Log.i("ModaLog", "+++ postMobileAudio time: " + Long.toString(System.currentTimeMillis() - t0));

					iconCnt++;
				}
				
				Log.i("ModaLog_leave_loop", "+++ in startTcpAudioPost()");
				audio_recorder.stop();
				audio_recorder.release();
				
				mCameraService.resetTcpAudioPostSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
		
		mStartTcpAudioPost.execute();
	}

	private void startTcpStream() {
		mStartTcpStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException{
				
				isTcpStreamFlag = true;
				is4in1TcpStreamFlag = false;

				int iconCnt = 0;	
				long t0 = System.currentTimeMillis();

				while(!done) {
					Log.i("ModaLog", "in startTcpStream(), isClickCamera:" + isClickCamera);

					t0 = System.currentTimeMillis();
					
					if (isClickCamera) {
						publishProgress();
						try {
							Thread.sleep(100);
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (isAlreadyGetVideoPhotoMode && !isVideoNotAllowStreamMode){
						bitmap = mCameraService.getCameraIcon2(mCamer.getIp());
						Log.i("ModaLog", "+++ getCameraIcon2 time: " + Long.toString(System.currentTimeMillis() - t0) + " bitmap:" + String.valueOf(bitmap));
						publishProgress();

						iconCnt++;
					}
					else if(bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}	
				}

				Log.i("ModaLog_leave_loop", "+++ in startTcpStream()");
				mCameraService.resetTcpStreamSocket();
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					if ((rotate == 1) || (rotate == 3)) {
						mCamerView.setImageBitmap(setImageViewScale(screenHeight, screenWidth, rotate, bitmap, breverser_flag));
						if (bitmap != null && !bitmap.isRecycled() && !mScreenButton_ProgressbBarFlag) {
							bitmap.recycle();
							bitmap = null;
						}
						if (recording == 0) {
							mProgressBar.setVisibility(View.INVISIBLE);
						}	
					}
					else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCamViewLL.getLayoutParams();
						params.height = ((mCamViewLL.getWidth()-4)*bitmap.getHeight()/bitmap.getWidth())+4;
						mCamViewLL.setLayoutParams(params);
						
						mCamerView.setImageBitmap(setImageViewScale(mCamerView.getWidth(), mCamerView.getHeight(), rotate, bitmap, breverser_flag));
						if (bitmap != null && !bitmap.isRecycled() && !mScreenButton_ProgressbBarFlag) {
							bitmap.recycle();
							bitmap = null;
						}
						if (recording == 0) {
							mProgressBar.setVisibility(View.INVISIBLE);
						}	
					}
										
					mRecButton.postDelayed(new Runnable() {
								public void run() {
									if (mQuadView2Single_ProgressFlag) {
										mQuadView2Single_ProgressFlag = false;
									}
								}
							}, 1000);					
				}

				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void doOnSuccess(Void result) {
			}	
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}					
		};
		
		mStartTcpStream.execute();
	}
	
	private void getTcpPic() {
		mStartTcpStream = new SmartPhoneAsyncTask<Void, Void, Void>(this, false) {
			private boolean done;
			
			{
				done = false;
			}
			
			@Override
			protected Void doInBackground(Void params) throws ConnectionException,
					ResponseException, InvalidNetworkException{
				
				long t0 = System.currentTimeMillis();

				t0 = System.currentTimeMillis();
				
				bitmap = mCameraService.getCameraIcon(mCamer.getIp());
				Log.i("ModaLog", "+++ getCameraIcon2 time: " + Long.toString(System.currentTimeMillis() - t0));
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			public void quit() {
				done = true;
			}
			
			@Override
			protected void onCancelled() {
				done = true;
				super.onCancelled();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
			
			@Override
			protected void doOnSuccess(Void result) {
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					if ((rotate == 1) || (rotate == 3)) {
						mCamerView.setImageBitmap(setImageViewScale(screenHeight, screenWidth, rotate, bitmap, false));
					}
					else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCamViewLL.getLayoutParams();
						params.height = ((mCamViewLL.getWidth()-4)*bitmap.getHeight()/bitmap.getWidth())+4;
						mCamViewLL.setLayoutParams(params);
						
						mCamerView.setImageBitmap(setImageViewScale(mCamerView.getWidth(), mCamerView.getHeight(), rotate, bitmap, false));
					}
					
					bitmap.recycle();
					bitmap = null;
				}
			}	
		};
		
		mStartTcpStream.execute();
	}
}
