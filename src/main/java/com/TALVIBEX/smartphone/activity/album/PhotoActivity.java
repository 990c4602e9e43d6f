/*
 * Shows one album photo full-screen and, while visible, polls camera status once a second. The
 * image URL comes in as an intent extra. A background task downloads the bytes, picks a
 * power-of-two sample size, turns the image 180 degrees when EXIF says so, and hands the bitmap to
 * ItemAlbumImageView inside the layout. onResume starts a Timer whose ticks post messages to a
 * Handler, and the Handler starts a single-camera or 4in1 status task depending on whether the
 * camera list was non-empty. onPause cancels the timer and any running status task.
 */
package com.TALVIBEX.smartphone.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.item.ItemAlbumImageView;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.ErrorResponse;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.Exif;
import com.TALVIBEX.smartphone.util.ImageUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoActivity extends Activity{
    
	private static final String TAG = "PhotoActivity";
	/**
	 * Read from the display in onCreate and onConfigurationChanged; in this class they only appear
	 * in log lines.
	 */
	private int screenWidth;
	private int screenHeight;
    private ItemAlbumImageView mItemAlbumImageView;
    private SmartPhoneAsyncTask<Void, Void, Object> mGetImagetTask;
    private Intent mIntent;
    private String url;
    private Bitmap bitmap;
    private LinearLayout mLinearLayout;
    /**
     * Raw downloaded image bytes, decoded twice: once for bounds, once for pixels.
     */
    private byte [] mByte;
    
    //for timer /////////
	private SmartphoneApplication mSmartphoneApplication;
	private CameraService mCameraService;
    private CameraStatus mCameraStatus;
    /**
     * Each flag is cleared when its status task starts and set again when it finishes; a task
     * built while its flag is false calls cancel on itself, so ticks do not pile up overlapping
     * requests.
     */
    private boolean loadCameraStatu,loadCameraStatu4in1;
    /**
     * Loaded in onResume; being non-empty selects the 4in1 polling, and its size bounds the loop
     * in GetCameraStatus4in1.
     */
    private List<Camera> mCameraList;
    private Timer mTimer;
    private Handler mHandler;
    private GetCameraStatus mGetCameraStatus;
    private GetCameraStatus4in1 mGetCameraStatus4in1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i("ModaLog","debuglog: PhotoActivity, onCreate");
        // requestWindowFeature must come before setContentView, which Android enforces with an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        //去除標題列
        getWindow().setFlags( WindowManager.LayoutParams. FLAG_FULLSCREEN , 
        		WindowManager.LayoutParams. FLAG_FULLSCREEN );   //去除狀態列       
        setContentView(R.layout.page_album_photoview);
        mLinearLayout = (LinearLayout)findViewById(R.id.page_album_photoview_layout);
		WindowManager windowManager= this.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		mIntent = getIntent();
        url = mIntent.getStringExtra("AlbumContentImageUrl");
        
        // Without a URL no download starts and the layout stays empty, though status polling still
        // runs from onResume.
        if (url != null){
        	mGetImagetTask = new SmartPhoneAsyncTask<Void, Void, Object>(
        			PhotoActivity.this, true) {
        		
        		@Override
        		protected Object doInBackground(Void params) throws ConnectionException,
        		ResponseException, InvalidNetworkException {

        			try {
        				mByte = ImageUtil.getByteByUrl(url,PhotoActivity.this);
                		int Orientation = Exif.getOrientation(mByte);
	      			    final int REQUIRED_WIDTH = 640,REQUIRED_HEIGHT = 480;
	      				int scale = 1,output_width, output_height;

	      				BitmapFactory.Options option = new BitmapFactory.Options();
	      				// Bounds-only decoding fills outWidth and outHeight without allocating
	      				// pixels, so the full-size image is never held in memory just to measure
	      				// it.
	      				option.inJustDecodeBounds = true;
	    
	      				BitmapFactory.decodeByteArray(mByte, 0, mByte.length , option);
	      			    output_width = option.outWidth;
	      			    output_height = option.outHeight;
	      				// Halves while both halves stay at or above 640x480, so the output never
	      				// drops below that unless the source was already smaller, in which case
	      				// scale stays 1. Example: 2592x1944 becomes 1296x972 (scale 2), then
	      				// 648x486 (scale 4), then stops because 324 is below 640.
	      				while(output_width/2 >= REQUIRED_WIDTH && output_height/2 >= REQUIRED_HEIGHT )
	      				{
	      					output_width/=2 ;
	      					output_height/=2;
	      					scale *=2;
	      				}
	      				Log.i("ModaLog", "PhotoActivity, Orientation:" + Orientation + " scale:" + scale + " width=" + output_width + " height=" + output_height);

	      				BitmapFactory.Options option1 = new BitmapFactory.Options();
	      			    option1.inSampleSize = scale;
		                // inSampleSize set to the power of two found above makes the decoder
		                // subsample directly to roughly output_width by output_height.
		                bitmap = BitmapFactory.decodeByteArray(mByte, 0, mByte.length , option1);

		                Matrix matrix = new Matrix();
		                // Only an orientation value of 180 rotates; any other value keeps the
		                // image as decoded.
		                if(Orientation == 180 ){
		                	matrix.postRotate(180);
		                } else {
		                	matrix.postRotate(0);
		                }

		                if( bitmap != null ){
		                	// Copies the computed width and height from the top-left corner
		                	// through the rotation matrix, with filtering on; the result replaces
		                	// the field.
		                	bitmap = Bitmap.createBitmap(bitmap, 0, 0, output_width, output_height, matrix, true);
		                }

		                // A failed decode becomes a ResponseException with error code "-10", so
		                // the base task's exception handling reports it instead of showing an
		                // empty view.
		                if( bitmap == null ){
		                	ErrorResponse mErrorResponse = new ErrorResponse();
		                	mErrorResponse.setErrorCode("-10");
		                	throw new ResponseException(mErrorResponse);
		                }
		            } catch (ConnectionException e) {
        				e.printStackTrace();
        			}
        			return bitmap;
        		}
        		
        		@Override
        		protected boolean handleException(Exception ex) {
                    return super.handleException(ex);
                }
        		
        		@Override
        		protected void doOnSuccess(Object result) {
        			// Checks the field rather than result; both refer to the same bitmap returned
        			// above.
        			if(bitmap != null){       				
        				mItemAlbumImageView = new ItemAlbumImageView(PhotoActivity.this , mLinearLayout , bitmap );
        			}
        		}

        	};
        	mGetImagetTask.execute();
        }
    }
     
    @Override
	protected void onResume() {
		super.onResume();
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mCameraService = mSmartphoneApplication.getCameraService();
		// Recreated on every resume because onPause cancels and drops the timer, and a cancelled
		// java.util.Timer cannot schedule again.
		mTimer = new Timer();
		// Reset to true so the first tasks after a resume are not cancelled by flags left false
		// from before the pause.
		loadCameraStatu = true;
		loadCameraStatu4in1 = true;
		mCameraList = mCameraService.getCameraList( false );
		// Builds mHandler before any timer is scheduled; the first tick fires after one second and
		// needs a handler to post to.
		setCameraView();
		// Non-empty list uses message 5 (GetCameraStatus4in1); empty or null list uses message 1
		// (GetCameraStatus).
		if ( mCameraList != null && mCameraList.size() > 0 ){
			setTimerTask( 5 );
		} else {
			setTimerTask( 1 );
		}
	}
    
    @Override
	protected void onPause() {
		
		// Stops further ticks first, then cancels any status task already started.
		if ( mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}

		if ( mGetCameraStatus != null ) {
			mGetCameraStatus.cancel(true);
			mGetCameraStatus = null;
		}
		if ( mGetCameraStatus4in1 != null ) {
			mGetCameraStatus4in1.cancel(true);
			mGetCameraStatus4in1 = null;
		}
		super.onPause();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
  		  // Recycling frees the bitmap's pixel memory before finishing; the key event is still
  		  // passed to super afterward.
  		  if (bitmap != null) {
				if(!bitmap.isRecycled()){
				 bitmap.recycle();
				 bitmap = null;
				}
			}
	        finish();        
      	}
      	return super.onKeyDown(keyCode, event);
    }
    
	private void setTimerTask( int sid ) {

		// Both branches use a one-second delay and one-second period and differ only in
		// message.what; any sid other than 1 or 5 schedules nothing.
		if ( sid == 1 ) {
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread, so it only posts a message and leaves
					// task creation to the Handler.
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}, 1000, 1000);	
		} else if ( sid == 5 ) {
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);
				}
			}, 1000, 1000);	
		}
	}
	private void setCameraView() {

		// A no-argument Handler binds to the calling thread's looper, here the main thread from
		// onResume, so the status tasks are created and executed there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
				
				switch (msgId) {
				case 1:
					mGetCameraStatus = new GetCameraStatus(PhotoActivity.this);
			        mGetCameraStatus.execute();
					break;
				case 5:
					mGetCameraStatus4in1 = new GetCameraStatus4in1(PhotoActivity.this);
					mGetCameraStatus4in1.execute();
					break;
				}
			}
	    };
	}
    
    	@SuppressWarnings("unused")
		private void ShowExif(ExifInterface exif)
  {
	    Log.d(TAG, "show++");
	    String myAttribute = "Exif information ---\n";
	    myAttribute += getTagString(ExifInterface.TAG_DATETIME, exif);
	    myAttribute += getTagString(ExifInterface.TAG_FLASH, exif);
	    myAttribute += getTagString(ExifInterface.TAG_GPS_LATITUDE, exif);
	    myAttribute += getTagString(ExifInterface.TAG_GPS_LATITUDE_REF, exif);
	    myAttribute += getTagString(ExifInterface.TAG_GPS_LONGITUDE, exif);
	    myAttribute += getTagString(ExifInterface.TAG_GPS_LONGITUDE_REF, exif);
	    myAttribute += getTagString(ExifInterface.TAG_IMAGE_WIDTH, exif);
	    myAttribute += getTagString(ExifInterface.TAG_IMAGE_LENGTH, exif);
	    myAttribute += getTagString(ExifInterface.TAG_MAKE, exif);
	    myAttribute += getTagString(ExifInterface.TAG_MODEL, exif);
	    myAttribute += getTagString(ExifInterface.TAG_ORIENTATION, exif);
	    myAttribute += getTagString(ExifInterface.TAG_WHITE_BALANCE, exif);
	    Log.e(TAG, "Exif Info:" + myAttribute);
	    Log.d(TAG, "show--");
  }
	private String getTagString(String tag, ExifInterface exif)
	  {
	    // A missing attribute comes back as null and is written as the text "null" by string
	    // concatenation.
	    return(tag + " : " + exif.getAttribute(tag) + "\n");
	  }
	
	/**
	 * Android calls this instead of recreating the activity only for changes listed in the
	 * manifest's configChanges. Both branches refit the image view the same way and differ only in
	 * their log text; the bitmap check keeps them from touching a view that was never created.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        WindowManager windowManager= this.getWindowManager(); 
			Display display = windowManager.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
	        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	        	
			      if(bitmap != null){			      
				        mItemAlbumImageView.fitView(newConfig);
			      }	        			
	        	Log.i("ModaLog", "debuglog: PhotoActivity, 橫屏    LCDscreenWidth="+screenWidth+" screenHeight="+screenHeight);
	        }else{
	        	
			      if(bitmap != null){
			          mItemAlbumImageView.fitView(newConfig);
			      }	        			
	        	Log.i("ModaLog", "debuglog: PhotoActivity, 豎屏  LCD screenWidth="+screenWidth+" screenHeight="+screenHeight);
	        }  
	}
	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

		/**
		 * Passing false to the base constructor differs from the image task, which passes true.
		 */
		public GetCameraStatus(Activity context) {
			super(context, false);

			if ( !loadCameraStatu ) {
				cancel(true);
			}
		}
		
		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			
			// Cleared at the start of the work so a task built on the next tick cancels itself
			// while this one runs.
			loadCameraStatu = false;
			// The result is stored in the shared field; doOnSuccess below does nothing with it.
			mCameraStatus = mCameraService.getCameraStatus();
			Log.i( "ModaLog", "debuglog: mCameraStatus=" + mCameraStatus );
			return mCameraStatus;
		}

		@Override
		protected boolean handleException(Exception ex) {
			
			return super.handleException(ex);
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {}

		@Override
		protected void onFinishHandle() {  
			
			// Re-enables polling so the next tick's task is allowed to run.
			loadCameraStatu = true;
			super.onFinishHandle();
	    }		
	}
	
	protected class GetCameraStatus4in1 extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {
		
		public GetCameraStatus4in1(Activity context) {
			super(context, false);
			Log.i( "ModaLog", "CameraStatus4in1 constructor, loadCameraStatu4in1:" + (loadCameraStatu4in1?" True": " False"));	
			if (!loadCameraStatu4in1) {
				cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException, InvalidNetworkException {

			loadCameraStatu4in1 = false;
			// Index i is used both for getCamera4in1 and getSessionKey4in1, so each index below
			// mCameraList's size must be valid in both; mCameraStatus ends holding the last
			// camera's status.
			for (int i=0 ; i<mCameraList.size() ; i++) {
				String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
				String session = mSmartphoneApplication.getSessionKey4in1(i);
				mCameraStatus = mCameraService.getCameraStatus4in1( ip,session,false);
			}
			return mCameraStatus;
		}
		
		@Override
		protected void getErrorCode(String errorCode) {
			Log.i( "ModaLog", "CameraStatus4in1.getErrorCode");	
			super.getErrorCode(errorCode);
		}
		
		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {}
		
		@Override
		protected void onFinishHandle() {
			// Sets the flag back to true so the next one-second tick can start a fresh 4in1 poll.
			loadCameraStatu4in1 = true;
			super.onFinishHandle();
	    }	
	}
}
