/*
 * Builds list rows for camera access points, showing each entry's SSID, a signal icon picked from
 * its RSSI in dBm, an icon for its AP type, and text colors plus a label taken from its connection
 * state. The adapter holds the caller's list by reference, so getCount and getView always read
 * whatever list was last passed to the constructor or to setCameraAPList. selectIndex starts at -1
 * and is only stored and returned here; getView does not use it to style rows.
 */
package com.TALVIBEX.smartphone.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.TALVIBEX.smartphone.Constants.WIFI_AP_STATE;
import com.TALVIBEX.smartphone.Constants.WIFI_AP_TYPE;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.item.ItemRowCameraAPList;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;

import java.util.ArrayList;
import java.util.List;

public class CameraAPAdapter extends BaseAdapter 
{
	private List<CameraAP> mCameraAPList = new ArrayList<CameraAP>();
	private ItemRowCameraAPList mItemRowCameraAPList;
	private Camera c;
	private SmartphoneApplication mSmartphoneApplication;
	private int selectIndex;
	private CameraScanListActivity mActivity;
	private InputMethodManager imm;
	
	public CameraAPAdapter(SmartphoneApplication smartphoneapplication,CameraScanListActivity activity, List<CameraAP> cameraAPList){
		mSmartphoneApplication = smartphoneapplication;
		mActivity = activity;
		mCameraAPList = cameraAPList;
		// -1 means no row has been selected yet, since no list position is negative.
		selectIndex = -1;
		imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	@Override
	public int getCount() {
		return mCameraAPList.size();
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
			mItemRowCameraAPList = new ItemRowCameraAPList(mActivity);
		} else  {
			// A recycled row is cast back to ItemRowCameraAPList. Each of its fields below is set
			// again for the new entry, so a row does not keep its previous entry's values, apart
			// from the state label when no label case matches.
			mItemRowCameraAPList = (ItemRowCameraAPList)convertView;
		}

		CameraAP caCam = mCameraAPList.get(position);

		if( null != caCam ){
			String strNames =caCam.getSSID();
			mItemRowCameraAPList.setSSID(strNames);
			
			int rssi = caCam.getRssi();
			
        	// The tests are strict, giving five bands: below -94 shows level 00, -94 to -85 shows
        	// level 01, -84 to -75 shows level 02, -74 to -65 shows level 03, and -64 or stronger
        	// shows level 04. For example, -80 fails the first two tests and lands on
        	// ico_signal_02.
        	if( rssi < -94 )
        		mItemRowCameraAPList.setRssiIamge(R.drawable.ico_signal_00);
        	else if( rssi < -84 )
        		mItemRowCameraAPList.setRssiIamge(R.drawable.ico_signal_01);
        	else if( rssi < -74 )
        		mItemRowCameraAPList.setRssiIamge(R.drawable.ico_signal_02);
        	else if( rssi < -64 )
        		mItemRowCameraAPList.setRssiIamge(R.drawable.ico_signal_03);
        	else
        		mItemRowCameraAPList.setRssiIamge(R.drawable.ico_signal_04);
        	
        	WIFI_AP_TYPE type = caCam.getType();
        	
        	// Only EXTERNAL_AP gets the plain AP icon; every other type value falls through to the
        	// camera icon.
        	if( type == WIFI_AP_TYPE.EXTERNAL_AP ){
        		mItemRowCameraAPList.setTypeImage(R.drawable.ico_ap);
        	} else {
        		mItemRowCameraAPList.setTypeImage(R.drawable.ico_ucam);
        	}
        	
        	WIFI_AP_STATE state = caCam.getState();

        	// CONNECTED is the only state that colors the SSID as connected. Every other state
        	// keeps the SSID in the available color and varies only the state text color, and
        	// states not listed here use the available color for both.
        	if(state == WIFI_AP_STATE.CONNECTED){
        		mItemRowCameraAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_connected));
        		mItemRowCameraAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_connected));
        	} else if ( state == WIFI_AP_STATE.DISCONNECTED ){
        		mItemRowCameraAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
        		mItemRowCameraAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_disconnected));
        	}else if ( state == WIFI_AP_STATE.CONNECTING ){
        		mItemRowCameraAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
        		mItemRowCameraAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_connecting));
        	}else if ( state == WIFI_AP_STATE.DISCONNECTING ){
        		mItemRowCameraAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
        		mItemRowCameraAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_disconnecting));
        	}else{
        		mItemRowCameraAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
        		mItemRowCameraAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_available));
        	}
        	
        	// The label is chosen by matching the state's string form against fixed texts. A state
        	// whose text matches none of these five leaves the row's earlier label in place.
        	if(state.toString().equals("Available")){
        		 mItemRowCameraAPList.setState(mActivity.getString(R.string.available_label));
        	} else if (state.toString().equals("Connected")){
        		 mItemRowCameraAPList.setState(mActivity.getString(R.string.connected_label));
        	} else if ( state.toString().equals("Disconnected")){
        		 mItemRowCameraAPList.setState(mActivity.getString(R.string.disconnected_label));
        	} else if ( state.toString().equals("Connecting...")){
        		 mItemRowCameraAPList.setState(mActivity.getString(R.string.connecting_label));
        	} else if ( state.toString().equals("Disconnecting...")){
        		 mItemRowCameraAPList.setState(mActivity.getString(R.string.disconnecting_label));
        	}
        	
			getSelectIndex();
		}
		return mItemRowCameraAPList;
	}

	public List<CameraAP> getCameraAPList() {
		return mCameraAPList;
	}

	public void setCameraAPList(List<CameraAP> mCameraAPList) {
		this.mCameraAPList = mCameraAPList;
	}
	
	public int getSelectIndex(){
		return selectIndex;
	}
	
	/**
	 * Stores the index only; callers read it back through getSelectIndex.
	 */
	public void setSelectIndex( int index ){
		selectIndex = index;
	}

}
