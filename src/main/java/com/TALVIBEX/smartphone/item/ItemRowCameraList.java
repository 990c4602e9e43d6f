/*
 * A row view for a camera list. It inflates an Arabic or a standard layout depending on the
 * default locale and caches the title image, camera name and border. The setters write directly
 * into those views.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.Locale;

public class ItemRowCameraList extends LinearLayout {

	private ImageView mTitleImage;
	private TextView mCameraName;
	private LinearLayout mBorderLayout;
	
	public ItemRowCameraList(Context context) {
		super(context);
		
		setupView();
	}

	public ItemRowCameraList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setupView();
		
	}
	
	public void setupView(){
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		
		String language = Locale.getDefault().getLanguage();
		
		// getLanguage returns a lowercase language code, so only Arabic selects the alternate
		// layout. Both layouts need the same three ids, otherwise findViewById returns null.
		if(language.equals("ar")){
			li.inflate(R.layout.item_arab_row_cameralist, this);
		}else{
			li.inflate(R.layout.item_row_cameralist, this);
		}
		
		mTitleImage = (ImageView)findViewById(R.id.ItemRowCamera_CameraTitleImage);
		mCameraName = (TextView)findViewById(R.id.ItemRowCamera_CameraName);
		mBorderLayout = (LinearLayout)findViewById(R.id.ItemRowCamera_CameraBorder);
		
	}

	/**
	 * Both status methods have empty bodies, so they leave this row unchanged.
	 */
	public void initLoginStatusView(){
	}
	public void initLogoutStatusView(){
	}
	
	public void setTitleImage(int id){
		mTitleImage.setImageResource(id);
	}
	
	public void setCameraName(String CameraName){
		mCameraName.setText(CameraName);
	}

	public LinearLayout getBorderLayout() {
		return mBorderLayout;
	}

	/**
	 * Swaps only the cached reference; the inflated border stays in the view tree.
	 */
	public void setBorderLayout(LinearLayout mBorderLayout) {
		this.mBorderLayout = mBorderLayout;
	}
}
