/*
 * Builds album rows showing each photo's name, size, formatted time, and either its loaded bitmap
 * or a loading placeholder. Tapping a row's delete control opens a confirmation dialog unless
 * isShowContent is set. Opening the dialog sets isShowDeleteDilog; the cancel path clears it at
 * once, while the confirm path asks AlbumActivity to delete the photo and clears the flag 2000 ms
 * later through a posted Runnable. Callers read the flag through isShowDeleteDilog.
 */
package com.TALVIBEX.smartphone.Adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.item.ItemAlbumPhoto;
import com.TALVIBEX.smartphone.pojo.Photo;
import com.TALVIBEX.smartphone.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter
{
	private static final String TAG = "PhotoAdapter";

	private List<Photo> mPhotoList = new ArrayList<Photo>();
	private ItemAlbumPhoto mItemAlbumPhoto;
	private AlbumActivity mAlbumActivity;
	private int ratio_width_height;
	private String photo_width;
	private String photo_height;
	private boolean isShowContent = false;
	private boolean isShowDeleteDilog = false;
	private int str_index = 0;
	/**
	 * Posted after a confirmed delete, so the flag stays true for two seconds after the tap.
	 */
	private final Runnable ResetShowDeleteDilog = new Runnable(){
        public void run(){
        	try{
        		isShowDeleteDilog = false;
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
	};
	
	public PhotoAdapter(AlbumActivity activity, List<Photo> photoList) {
		mAlbumActivity = activity;
		mPhotoList = photoList;
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if( convertView == null ){
			mItemAlbumPhoto = new ItemAlbumPhoto(mAlbumActivity);
		}else{
			mItemAlbumPhoto = (ItemAlbumPhoto) convertView;
		}

		mItemAlbumPhoto.setPhotoName(mPhotoList.get(position).getName());
		mItemAlbumPhoto.setPhotoSize(mPhotoList.get(position).getSize());
		mItemAlbumPhoto.setPhotoTime(DateUtil.albumListDate(mPhotoList.get(position).getTime()));

		// A row whose photo has no bitmap yet gets the loading drawable, which also replaces any
		// image left in a recycled row.
		if( mPhotoList != null && mPhotoList.size() > position && mPhotoList.get(position) != null){
			if( mPhotoList.get(position).getPhotoBitmap() != null ){
				Drawable photo_drawable = new BitmapDrawable(mPhotoList.get(position).getPhotoBitmap());
				mItemAlbumPhoto.getPhotoImage().setImageDrawable(photo_drawable);
			}else{
				mItemAlbumPhoto.getPhotoImage().setImageResource(R.drawable.loading);
			}
		}

		// The listener is replaced on each call and captures this call's position, so a recycled
		// row deletes the photo it now shows.
		mItemAlbumPhoto.getPhotoDelete().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View s){
				Log.i("ModaLog", "Debuglog: PhotoAdapter onClick isShowContent="+isShowContent);
				
				// While isShowContent is true, taps on the delete control do nothing.
				if(!isShowContent) {
					deleteDilog(mPhotoList.get(position).getName(), position);
				}	
			}
		});
		return mItemAlbumPhoto;
	}
	
	public void deleteDilog(String imageName, final int position){
		// The handler binds to the looper of the calling thread, which for a click listener is the
		// UI thread.
		final Handler handler = new Handler();
		isShowDeleteDilog = true;
		// The uri and position are captured now, so the confirm button acts on the entry that was
		// tapped.
		final String fileUri = mPhotoList.get(position).getUri();

		String strMsg = mAlbumActivity.getString(R.string.page_album_photo_delete);
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mAlbumActivity);
		dlgBuilder
		.setMessage(strMsg)
		.setNegativeButton( mAlbumActivity.getString( R.string.ok_label ),  new DialogInterface.OnClickListener(){
			// The button labelled OK confirms the delete. It passes the uri, the constant 1 and
			// the position to deleteList.
			public void onClick(DialogInterface dialog, int id){
				
				handler.postDelayed(ResetShowDeleteDilog, 2000);
				mAlbumActivity.deleteList(fileUri, 1, position);
			}
		}
		)
		.setPositiveButton(mAlbumActivity.getString(R.string.cancel_label), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				isShowDeleteDilog = false;
				dialog.dismiss();
			}
		}
		)
		.setCancelable(false)
		.create();

		// Because the dialog is not cancelable, the flag changes only through one of its two
		// buttons or the delayed reset.
		dlgBuilder.show();
	}
	
	public boolean isShowContent() {
		return isShowContent;
	}

	/**
	 * While set to true, delete taps are ignored and no dialog opens.
	 */
	public void setShowContent(boolean isShowContent) {
		this.isShowContent = isShowContent;
	}

	public boolean isShowDeleteDilog() {
		return isShowDeleteDilog;
	}
}
