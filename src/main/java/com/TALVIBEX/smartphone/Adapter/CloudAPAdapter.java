/*
 * Builds list rows for cloud access points, showing each SSID, a signal icon from a 0 to 4 level,
 * a lock icon for secured entries, and colors plus an active label driven by the entry's active
 * state and its saved or scanned state. Because rows are recycled, each call first makes the
 * signal icon visible and then hides it again for SAVED entries, whether active or inactive. Lock
 * and active-label visibility are likewise set on every path. The list is held by reference, and
 * selectIndex is only stored and returned.
 */
package com.TALVIBEX.smartphone.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.TALVIBEX.smartphone.Constants.CLOUD_AP_ACTIVE_STATE;
import com.TALVIBEX.smartphone.Constants.CLOUD_AP_STATE;
import com.TALVIBEX.smartphone.Constants.CLOUD_AP_TYPE;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.setup.CloudAPListActivity;
import com.TALVIBEX.smartphone.item.ItemRowCloudAPList;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CloudAP;

import java.util.ArrayList;
import java.util.List;

public class CloudAPAdapter extends BaseAdapter 
{
	private List<CloudAP> mCloudAPList = new ArrayList<CloudAP>();
	private ItemRowCloudAPList mItemRowCloudAPList;
	private Camera c;
	private SmartphoneApplication mSmartphoneApplication;
	private int selectIndex;
	private CloudAPListActivity mActivity;
	private InputMethodManager imm;
	
	public CloudAPAdapter(SmartphoneApplication smartphoneapplication,CloudAPListActivity activity, List<CloudAP> cloudAPList){
		mSmartphoneApplication = smartphoneapplication;
		mActivity = activity;
		mCloudAPList = cloudAPList;
		selectIndex = -1;
		imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	@Override
	public int getCount() {
		return mCloudAPList.size();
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
			mItemRowCloudAPList = new ItemRowCloudAPList(mActivity);
		} else  {
			mItemRowCloudAPList = (ItemRowCloudAPList)convertView;
		}

		CloudAP caCloudAP = mCloudAPList.get(position);
		
		if( null != caCloudAP ){
			String strNames = caCloudAP.getSSID();
			mItemRowCloudAPList.setSSID(strNames);
			
			int rssi = caCloudAP.getRssi();
			
        	// Unlike the dBm bands used for camera APs, this value is compared as a small level: 0
        	// or below shows 00, 1 shows 01, 2 shows 02, 3 shows 03, and 4 or more shows 04.
        	if( rssi < 1 )
        		mItemRowCloudAPList.setRssiImage(R.drawable.ico_signal_00);
        	else if( rssi < 2 )
        		mItemRowCloudAPList.setRssiImage(R.drawable.ico_signal_01);
        	else if( rssi < 3 )
        		mItemRowCloudAPList.setRssiImage(R.drawable.ico_signal_02);
        	else if( rssi < 4 )
        		mItemRowCloudAPList.setRssiImage(R.drawable.ico_signal_03);
        	else
        		mItemRowCloudAPList.setRssiImage(R.drawable.ico_signal_04);
        	// Reset to visible on every call, because a recycled row may have had the icon hidden
        	// for a SAVED entry.
        	mItemRowCloudAPList.setRssiImageVisibility(View.VISIBLE);
        	
        	String cipher = caCloudAP.getCipher();
        	String auth = caCloudAP.getAuth();
        	String password = caCloudAP.getPassword();
        	
        	CLOUD_AP_TYPE type = caCloudAP.getType();
        	
    		CLOUD_AP_STATE state = caCloudAP.getState();
    		CLOUD_AP_ACTIVE_STATE activestate = caCloudAP.getActiveState();
    		
    		// secured AP: show the lock icon
    		if((auth != null && !(auth.equals("NONE") || auth.equals("OPEN")))|| !cipher.equals("NONE")){
    			// This branch runs when auth is non-null and neither NONE nor OPEN, or when cipher
    			// is anything but NONE. For example, auth OPEN with cipher NONE skips it and hides
    			// the lock. Active secured entries get lock_0 and all others get lock_1.
    			if(activestate == CLOUD_AP_ACTIVE_STATE.ACTIVE){
    				mItemRowCloudAPList.setLockImage(R.drawable.lock_0);
    			} else {
    				mItemRowCloudAPList.setLockImage(R.drawable.lock_1);
    			}
    			
    			mItemRowCloudAPList.setLockImageVisibility(View.VISIBLE);
        	} else {
        		// INVISIBLE rather than GONE keeps the lock's space in the row layout.
        		mItemRowCloudAPList.setLockImageVisibility(View.INVISIBLE);
        	}
			
			// An active entry shows its SSID and active label in the connected color. If the entry
			// is SAVED and not scanned, its signal icon is hidden.
			if( activestate == CLOUD_AP_ACTIVE_STATE.ACTIVE ){                         
				mItemRowCloudAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_connected));
				mItemRowCloudAPList.setActiveStateColor(mActivity.getResources().getColor(R.color.ap_connected));
				
				mItemRowCloudAPList.setActiveStateVisibility(View.VISIBLE);
				
				if( state == CLOUD_AP_STATE.SAVED)
					mItemRowCloudAPList.setRssiImageVisibility(View.INVISIBLE);
			} else { 	  
				// GONE removes the active label and its space for inactive entries. Every inactive
				// state uses the available color for both SSID and state text, and only SAVED also
				// hides the signal icon.
				mItemRowCloudAPList.setActiveStateVisibility(View.GONE);
				if( state == CLOUD_AP_STATE.SCANNED ){
            		mItemRowCloudAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
            		mItemRowCloudAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_available));
            	} else if ( state == CLOUD_AP_STATE.SCANNED_SAVED ){
            		mItemRowCloudAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
            		mItemRowCloudAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_available));
            	}else if ( state == CLOUD_AP_STATE.SAVED ){
            		mItemRowCloudAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
            		mItemRowCloudAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_available));
            		mItemRowCloudAPList.setRssiImageVisibility(View.INVISIBLE);
            	}else{
            		mItemRowCloudAPList.setSSIDColor(mActivity.getResources().getColor(R.color.ap_available));
            		mItemRowCloudAPList.setStateColor(mActivity.getResources().getColor(R.color.ap_available));
            	}
			}
		}
		return mItemRowCloudAPList;
	}

	public List<CloudAP> getCloudAPList() {
		return mCloudAPList;
	}

	public void setCloudAPList(List<CloudAP> mCloudAPList) {
		this.mCloudAPList = mCloudAPList;
	}
	
	public int getSelectIndex(){
		return selectIndex;
	}
	
	public void setSelectIndex( int index ){
		selectIndex = index;
	}

}
