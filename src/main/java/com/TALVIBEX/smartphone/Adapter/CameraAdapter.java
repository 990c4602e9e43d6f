/*
 * Builds list rows for cameras, setting each row's name and switching it to a logged-in or
 * logged-out status view depending on whether its position equals the stored selectIndex. The
 * constructor used depends on which of three camera-list activities owns the adapter. Each
 * constructor stores that activity, the camera list and the bitmap list, starts selectIndex at -1,
 * and leaves the other two activity fields null. The bitmap list is kept and exposed through its
 * getter and setter, but getView does not read it.
 */
package com.TALVIBEX.smartphone.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.cameraList.CameraList2in1Activity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraListActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.item.ItemRowCameraList;
import com.TALVIBEX.smartphone.pojo.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraAdapter extends BaseAdapter 
{
	private List<Camera> mCameraList = new ArrayList<Camera>();
	private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	private ItemRowCameraList mItemRowCameraList;
	private Camera c;
	private SmartphoneApplication mSmartphoneApplication;
	private int selectIndex;
	private CameraListActivity mActivity;
	private CameraScanListActivity mCameraScanListActivity;
	private CameraList2in1Activity mCameraList2in1Activity;
	private InputMethodManager imm;
	
	public CameraAdapter(SmartphoneApplication smartphoneapplication,CameraListActivity activity, List<Camera> cameraList, List<Bitmap> bitmapList){
		mSmartphoneApplication = smartphoneapplication;
		mActivity = activity;
		mCameraList = cameraList;
		mBitmapList = bitmapList;
		selectIndex = -1;
		imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public CameraAdapter(SmartphoneApplication smartphoneapplication,CameraScanListActivity activity, List<Camera> cameraList, List<Bitmap> bitmapList){
		mSmartphoneApplication = smartphoneapplication;
		mCameraScanListActivity = activity;
		mCameraList = cameraList;
		mBitmapList = bitmapList;
		selectIndex = -1;
		imm = (InputMethodManager)mCameraScanListActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public CameraAdapter(SmartphoneApplication smartphoneapplication,CameraList2in1Activity activity, List<Camera> cameraList, List<Bitmap> bitmapList){
		mSmartphoneApplication = smartphoneapplication;
		mCameraList2in1Activity = activity;
		mCameraList = cameraList;
		mBitmapList = bitmapList;
		selectIndex = -1;
		imm = (InputMethodManager)mCameraList2in1Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	@Override
	public int getCount() {
		return mCameraList.size();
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
		if( convertView == null ){ // row 생성
			// The row is built from the parent's context rather than from an activity field, so it
			// works whichever constructor set up this instance.
			mItemRowCameraList = new ItemRowCameraList(parent.getContext());
		} else  {
			mItemRowCameraList = (ItemRowCameraList)convertView;
		}

		Camera caCam = mCameraList.get(position);

		if( null != caCam ){
			String strNames = caCam.getName();
			mItemRowCameraList.setCameraName(strNames);

			int select_position = getSelectIndex(); 
			 
			// With selectIndex 2, row 2 gets the login view and every other row gets the logout
			// view. At the initial -1 no position matches, so every row shows logout.
			if( select_position == position ){                         
				mItemRowCameraList.initLoginStatusView();          
			} else {
				mItemRowCameraList.initLogoutStatusView();          
			}
		}
		return mItemRowCameraList;
	}

	/**
	 * Returns the same list object the adapter reads, so changes made through it change what
	 * getCount and getView see.
	 */
	public List<Camera> getCameraList() {
		return mCameraList;
	}

	public void setCameraList(List<Camera> mCameraList) {
		this.mCameraList = mCameraList;
	}
	
	public List<Bitmap> getBitmapList(){
		return mBitmapList;
	}
	
	public void setBitmapList(List<Bitmap> mBitmapList){
		this.mBitmapList = mBitmapList;
	}
	
	public int getSelectIndex(){
		return selectIndex;
	}
	
	/**
	 * The new index appears on screen only when the list view calls getView again for the affected
	 * rows.
	 */
	public void setSelectIndex( int index ){
		selectIndex = index;
	}

}
