/*
 * List-row view for one album video. It inflates a row layout chosen by locale into itself, caches
 * its child views, and offers setters for the thumbnail, name, size, time, resolution text, record
 * duration and delete icon. Getters return the thumbnail, play and delete image views, and
 * matching overloads can swap those fields for other views.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.Locale;

public class ItemAlbumVideo extends LinearLayout {

	private ImageView mVideoImage;
	private ImageView mVideoPlayImage;
	private TextView mVideoName;
	private TextView mVideoSize;
	private TextView mVideoTime;
	private ImageView mVideoDelete;
	private TextView mVideoRevolution;
	private TextView mVideoRecordTime_HourMinSec;
	
	public ItemAlbumVideo(Context context) {
		super(context); 
		// Set up layout view of item, out of context
		setUpView(); 
		// Logs the default language that chose the layout; only the one-argument constructor logs
		// it.
		Log.i("ItemAlbumVideo", "Locale.getDefault().getLanguage()，"+Locale.getDefault().getLanguage());	
	}  
	
	public ItemAlbumVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpView();
	}
	
	public void setUpView(){
		// Language "ar" selects the Arabic row layout and any other selects the default. Every id
		// looked up below must exist in both, or the field stays null and its setter throws
		// NullPointerException.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// Arabic locale uses its own layout
		if(Locale.getDefault().getLanguage().equals("ar"))
			inflater.inflate(R.layout.item_arab_album_video_listitem, this);	
		else
			inflater.inflate(R.layout.item_album_video_listitem, this);		

		mVideoImage 		= (ImageView) findViewById(R.id.ItemRowAlbum_Video_Image);
		mVideoPlayImage 	= (ImageView) findViewById(R.id.ItemRowAlbum_Video_PlayImage);
		mVideoName 	 		= (TextView) findViewById(R.id.ItemRowAlbum_Video_Name);
		mVideoSize 	 		= (TextView) findViewById(R.id.ItemRowAlbum_Video_Size);
		mVideoTime			= (TextView) findViewById(R.id.ItemRowAlbum_Video_Time);
		mVideoRevolution	= (TextView) findViewById(R.id.ItemRowAlbum_Video_Revolution);
		mVideoRecordTime_HourMinSec = (TextView) findViewById(R.id.ItemRowAlbum_Video_RecordTime_HourMinSec);
		mVideoDelete 		= (ImageView) findViewById(R.id.ItemRowAlbum_Video_Delete);
	}
	//-------------------------------------------------------------------------
	 
	
	// Set getter setter below
	// Setup value
	public void setVideoImage(int image_id) {
		// Takes a drawable resource id and sets the image content, unlike the photo row, which
		// sets a Drawable as background.
		mVideoImage.setImageResource(image_id);
	}
	public void setVideoName(String name) {
		mVideoName.setText(name);
	}
	public void setVideoSize(String size) {
		mVideoSize.setText(size);
	}
	public void setVideoTime(String time) {
		mVideoTime.setText(time);
	}
	public void setVideoDelete(int image_id) {
		mVideoDelete.setImageResource(image_id);
	}
	
	public ImageView getVideoImage() {
		return mVideoImage;
	}
	/**
	 * Overload that only rebinds the field; the old view stays in the layout, and later
	 * setVideoImage(int) calls act on the new one.
	 */
	public void setVideoImage(ImageView mVideoImage) {
		this.mVideoImage = mVideoImage;
	}
	public ImageView getVideoDelete() {
		return mVideoDelete;
	}
	public void setVideoDelete(ImageView videoDelete) {
		mVideoDelete = videoDelete;
	}
	public ImageView getVideoPlayImage() {
		return mVideoPlayImage;
	}
	public void setVideoPlayImage(ImageView videoPlayImage) {
		mVideoPlayImage = videoPlayImage;
	}
	
	/**
	 * Shows the given text unchanged; the caller does any formatting of the resolution.
	 */
	public void setVideoRevolution(String revolution) {
		mVideoRevolution.setText(revolution);
	}
	
	/**
	 * Shows the given text unchanged in the record-duration label; the caller formats hours,
	 * minutes and seconds.
	 */
	public void setVideoRecordTimeHourMinSec(String time) {
		mVideoRecordTime_HourMinSec.setText(time);
	}
	
}
