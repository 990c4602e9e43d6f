/*
 * A row view for a list of access points with more detail than the camera variant. It inflates
 * item_row_cloudaplist and caches the border, type image and its wrapping layout, SSID, state,
 * active state, lock image and signal image. Setters write text, colors, images and visibility
 * directly into those views. The two status methods repaint the border background.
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

public class ItemRowCloudAPList extends LinearLayout {

	
	private LinearLayout mBorderLayout;
	private LinearLayout mTypeImageLL;
	private ImageView mTypeImage;
	private TextView mSSID;
	private TextView mState;
	private TextView mActiveState;
	private ImageView mLockImage;
	private ImageView mRssiImage;
	
	public ItemRowCloudAPList(Context context) {
		super(context);
		
		setupView();
	}

	public ItemRowCloudAPList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setupView();
	}

	public void setupView(){
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		
		String language = Locale.getDefault().getLanguage();
		
		li.inflate(R.layout.item_row_cloudaplist, this);
				
		mBorderLayout = (LinearLayout)findViewById(R.id.ItemRowCloudAP_Border);
		mTypeImage = (ImageView)findViewById(R.id.ItemRowCloudAP_TypeImage);
		// setTypeImageVisibility acts on this layout rather than on mTypeImage itself.
		mTypeImageLL = (LinearLayout)findViewById(R.id.TypeImageLL);
		mSSID = (TextView)findViewById(R.id.ItemRowCloudAP_SSID);
		mState = (TextView)findViewById(R.id.ItemRowCloudAP_State);
		mActiveState = (TextView)findViewById(R.id.ItemRowCloudAP_ActiveState);
		mLockImage = (ImageView)findViewById(R.id.ItemRowCloudAP_LockImage);
		mRssiImage = (ImageView)findViewById(R.id.ItemRowCloudAP_RssiImage);
		
	}
	
	/**
	 * Uses the same two border colors as the camera access-point row.
	 */
	public void initLoginStatusView(){
		mBorderLayout.setBackgroundColor(Color.parseColor("#FBB138"));
	}
	public void initLogoutStatusView(){
		mBorderLayout.setBackgroundColor(Color.parseColor("#29AAe1"));
	}
	
	public void setTypeImage(int id){
		mTypeImage.setImageResource(id);
	}
	
	/**
	 * The int goes to setVisibility unchanged, so it should be View.VISIBLE, INVISIBLE or GONE.
	 * The same applies to every visibility setter here.
	 */
	public void setTypeImageVisibility(int visibility){
		mTypeImageLL.setVisibility(visibility);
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
	
	public void setStateVisibility(int visibility){
		mState.setVisibility(visibility);
	}
	
	public void setActiveState(String activeState){
		mActiveState.setText(activeState);
	}
	
	public void setActiveStateColor(int color){
		mActiveState.setTextColor(color);
	}
	
	public void setActiveStateVisibility(int visibility){
		mActiveState.setVisibility(visibility);
		
	}
	
	/**
	 * This overload takes a Drawable. The one below takes a resource id, and both replace the lock
	 * image.
	 */
	public void setLockImage(Drawable lock){
		mLockImage.setImageDrawable(lock);
	}
	
	public void setLockImageVisibility(int visibility){
		mLockImage.setVisibility(visibility);
	}
	
	public void setLockImage(int id){
		mLockImage.setImageResource(id);
	}
	
	/**
	 * As with the lock image, there are Drawable and resource-id overloads that each replace the
	 * signal image.
	 */
	public void setRssiImage(Drawable rssi){
		mRssiImage.setImageDrawable(rssi);
	}
	
	public void setRssiImage(int id){
		mRssiImage.setImageResource(id);
	}
	
	public void setRssiImageVisibility(int visibility){
		mRssiImage.setVisibility(visibility);
	}

	public LinearLayout getBorderLayout() {
		return mBorderLayout;
	}

	/**
	 * Replaces only the field; initLoginStatusView and initLogoutStatusView then color the new
	 * layout.
	 */
	public void setBorderLayout(LinearLayout mBorderLayout) {
		this.mBorderLayout = mBorderLayout;
	}
}
