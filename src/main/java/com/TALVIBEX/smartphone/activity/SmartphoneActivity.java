/*
 * Base for screens embedded in PhoneMainActivity; getPhoneMainActivity casts getParent, which
 * throws if the parent is another activity type.
 */
package com.TALVIBEX.smartphone.activity;

import android.app.Activity;
import android.os.Bundle;

public class SmartphoneActivity extends Activity {
	
	private PhoneMainActivity mPhoneMainActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	public PhoneMainActivity getPhoneMainActivity(){
		mPhoneMainActivity = (PhoneMainActivity) getParent();
		return mPhoneMainActivity;
	};

}
