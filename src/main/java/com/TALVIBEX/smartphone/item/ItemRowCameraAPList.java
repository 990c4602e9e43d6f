/*
 * A row view for a list of access points. It inflates item_row_cameraaplist, caches the border,
 * type image, SSID text, state text and signal image, and exposes setters that push values
 * straight into those views. initLoginStatusView and initLogoutStatusView recolor the border
 * background to mark the two states.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.Locale;

public class ItemRowCameraAPList extends LinearLayout {

	
	private LinearLayout mBorderLayout;
	private ImageView mTypeImage;
	private TextView mSSID;
	private TextView mState;
	private ImageView mRssiImage;
	
	public ItemRowCameraAPList(Context context) {
		super(context);
		
		setupView();
	}

	public ItemRowCameraAPList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setupView();
	}

	public void setupView(){
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		
		String language = Locale.getDefault().getLanguage();
		
		li.inflate(R.layout.item_row_cameraaplist, this);
				
		// The lookups run right after inflation. Both constructors call setupView first, so the
		// setters never see null fields.
		mBorderLayout = (LinearLayout)findViewById(R.id.ItemRowCameraAP_Border);
		mTypeImage = (ImageView)findViewById(R.id.ItemRowCameraAP_TypeImage);
		mSSID = (TextView)findViewById(R.id.ItemRowCameraAP_SSID);
		mState = (TextView)findViewById(R.id.ItemRowCameraAP_State);
		mRssiImage = (ImageView)findViewById(R.id.ItemRowCameraAP_RssiImage);
		
	}
	
	public void initLoginStatusView(){
		// Color.parseColor reads #RRGGBB with either letter case, so both literals parse. A
		// malformed string would throw IllegalArgumentException.
		mBorderLayout.setBackgroundColor(Color.parseColor("#FBB138"));
	}
	public void initLogoutStatusView(){
		mBorderLayout.setBackgroundColor(Color.parseColor("#29AAe1"));
	}
	
	public void setTypeImage(int id){
		mTypeImage.setImageResource(id);
	}
	
	public void setSSID(String SSID){
		mSSID.setText(SSID);
	}
	
	public void setSSIDColor(int color){
		mSSID.setTextColor(color);
	}
	
	public void setState(String string){
		mState.setText(string);
	}
	
	public void setStateColor(int color){
		mState.setTextColor(color);
	}
	
	/**
	 * There are two overloads, one taking a Drawable and one taking a drawable resource id. Both
	 * replace the current signal image.
	 */
	public void setRssiIamge(Drawable rssi){
		mRssiImage.setImageDrawable(rssi);
	}
	
	public void setRssiIamge(int id){
		mRssiImage.setImageResource(id);
	}

	public LinearLayout getBorderLayout() {
		return mBorderLayout;
	}

	/**
	 * Replaces only the field, so later status calls color the new layout and not the inflated
	 * border.
	 */
	public void setBorderLayout(LinearLayout mBorderLayout) {
		this.mBorderLayout = mBorderLayout;
	}
}
