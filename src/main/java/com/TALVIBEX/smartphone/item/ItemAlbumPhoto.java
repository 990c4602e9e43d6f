/*
 * List-row view for one album photo. It inflates a row layout chosen by locale into itself and
 * offers setters for the thumbnail, name, size, time and delete icon. Both constructors inflate at
 * once, so the child views are ready when construction returns.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.Locale;

public class ItemAlbumPhoto extends LinearLayout {

	private ImageView mPhotoImage;
	private TextView mPhotoName;
	private TextView mPhotoSize;
	private TextView mPhotoTime;
	private ImageView mPhotoDelete;

	public ItemAlbumPhoto(Context context) {
		super(context);
		// Set up layout view of item, out of context
		setUpView();		
	} 
	
	public ItemAlbumPhoto(Context context, AttributeSet attrs) { 
		super(context, attrs);
		setUpView();
	}
	
	public void setUpView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		// Language "ar" selects the Arabic row layout. Both layouts must define every id looked up
		// below, or that field is null and its setter throws NullPointerException.
		if(Locale.getDefault().getLanguage().equals("ar"))
			inflater.inflate(R.layout.item_arab_album_photo_listitem, this);	
		else
			inflater.inflate(R.layout.item_album_photo_listitem, this);

		mPhotoImage 		= (ImageView) findViewById(R.id.ItemRowAlbum_Photo_Image);
		mPhotoName 	 		= (TextView) findViewById(R.id.ItemRowAlbum_Photo_Name);
		mPhotoSize 	 		= (TextView) findViewById(R.id.ItemRowAlbum_Photo_Size);
		mPhotoTime			= (TextView) findViewById(R.id.ItemRowAlbum_Photo_Time);
		mPhotoDelete 		= (ImageView) findViewById(R.id.ItemRowAlbum_Photo_Delete);

	}
	//-------------------------------------------------------------------------
	
	
	// Set getter setter below
	// Setup value
	public void setPhotoImage(Drawable d) {
		// Sets the drawable as the view's background, not its image content.
		mPhotoImage.setBackgroundDrawable(d);
	}
	public void setPhotoName(String name) {
		mPhotoName.setText(name);
	}
	public void setPhotoSize(String size) {
		mPhotoSize.setText(size);
	}
	public void setPhotoTime(String time) {
		mPhotoTime.setText(time);
	}
	public void setPhotoDelete(int image_id) {
		mPhotoDelete.setImageResource(image_id);
	}
	
	public ImageView getPhotoImage() {
		return mPhotoImage;
	}
	/**
	 * Rebinds only the field; the old view stays in the layout, and later setPhotoImage(Drawable)
	 * calls go to the new one.
	 */
	public void setPhotoImage(ImageView mPhotoImage) {
		this.mPhotoImage = mPhotoImage;
	}
	public ImageView getPhotoDelete() {
		return mPhotoDelete;
	}
	public void setPhotoDelete(ImageView photoDelete) {
		mPhotoDelete = photoDelete;
	}
	
}
