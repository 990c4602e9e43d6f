/*
 * Binds each Video in the list supplied by AlbumActivity to an ItemAlbumVideo row showing its
 * name, size, formatted date and time, resolution and thumbnail. Each row's delete button opens a
 * confirmation dialog, and confirming hands the deletion back to AlbumActivity.deleteList with the
 * video's URI and position. While the externally set isShowContent flag is true, that dialog is
 * not opened.
 */
package com.TALVIBEX.smartphone.Adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.item.ItemAlbumVideo;
import com.TALVIBEX.smartphone.pojo.Video;
import com.TALVIBEX.smartphone.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	
	private static final String TAG = "VideoAdapter";
	private AlbumActivity mAlbumActivity;      
	/**
	 * The constructor replaces this with the caller's list by reference, so each getView call
	 * reads whatever the activity's list holds at that moment.
	 */
	private List<Video> mVideoList = new ArrayList<Video>();
	private ItemAlbumVideo mItemAlbumVideo;
	private String video_width, video_height;
	private int ratio_width_height;
	private int str_index = 0;
	private boolean isShowContent;
    private Drawable drawable;
	
	public VideoAdapter(AlbumActivity activity, List<Video> data) {
		mAlbumActivity = activity;
		mVideoList = data;
	}
	
	@Override
	public int getCount() {
		
		return mVideoList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused by casting convertView, which assumes this adapter only ever
		// hands ItemAlbumVideo views to the list.
		if(convertView == null){
			mItemAlbumVideo = new ItemAlbumVideo(mAlbumActivity);
		}else{
			mItemAlbumVideo = (ItemAlbumVideo) convertView;
		}
		mItemAlbumVideo.setVideoName(mVideoList.get(position).getName());
		mItemAlbumVideo.setVideoSize(mVideoList.get(position).getLength());
		mItemAlbumVideo.setVideoTime(DateUtil.albumListDate(mVideoList.get(position).getTime()));
		mItemAlbumVideo.setVideoRevolution(mVideoList.get(position).getResolution());
		mItemAlbumVideo.setVideoRecordTimeHourMinSec(DateUtil.albumListTimeofDate(mVideoList.get(position).getTime()));
		Log.i("ModaLog", TAG + " getView mItemAlbumVideo position="+position+" getTime="+mVideoList.get(position).getTime());
		
		// These bounds and null checks guard only the thumbnail step below.
		if(mVideoList != null && mVideoList.size() > position && mVideoList.get(position) != null){
			// A loaded bitmap is wrapped as a drawable and shown. Otherwise the loading image
			// stands in, so a recycled row never keeps a previous video's thumbnail. The play icon
			// is hidden in both cases.
			if(mVideoList.get(position).getBitmap() != null){
				Drawable drawable = new BitmapDrawable(mVideoList.get(position).getBitmap());
				mItemAlbumVideo.getVideoImage().setImageDrawable(drawable);
				mItemAlbumVideo.getVideoPlayImage().setVisibility(View.GONE);
				Log.i("ModaLog", TAG + " getView after px_width="+((mItemAlbumVideo.getVideoImage().getLayoutParams().width))+" px_height="+((mItemAlbumVideo.getVideoImage().getLayoutParams().height)));

					
			}else{
				mItemAlbumVideo.getVideoImage().setImageResource(R.drawable.loading);
				mItemAlbumVideo.getVideoPlayImage().setVisibility(View.GONE);
			}
		}
		
		// The listener is set again on every bind and captures this call's position, so a recycled
		// row acts on the video it now shows.
		mItemAlbumVideo.getVideoDelete().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isShowContent){
					deleteDilog(mVideoList.get(position).getName(),position);
				}	
			}
		});
		
		return mItemAlbumVideo;
	}

	/**
	 * The URI is read when the button is clicked and captured, along with the position, for the
	 * confirm handler.
	 */
	public void deleteDilog(String imageName,final int position){

		final String FileUri = mVideoList.get(position).getUri();
		String message = mAlbumActivity.getString(R.string.page_album_video_delete);
		AlertDialog.Builder builder = new AlertDialog.Builder(mAlbumActivity);
		builder.setMessage(message)
			.setNegativeButton(mAlbumActivity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int id) {
					mAlbumActivity.deleteList(FileUri,0,position);
				}
			})
			.setPositiveButton(mAlbumActivity.getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setCancelable(false)
			.create();
		builder.show();
	}
	
	public boolean isShowContent() {
		return isShowContent;
	}

	public void setShowContent(boolean isShowContent) {
		this.isShowContent = isShowContent;
	}
}
