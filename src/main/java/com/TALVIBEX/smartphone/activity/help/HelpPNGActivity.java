/*
 * Shows the page_help_png layout in onCreate and then calls setUpView, which stores a new empty
 * Intent in a field.
 */
package com.TALVIBEX.smartphone.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.TALVIBEX.smartphone.R;

public class HelpPNGActivity extends Activity{
	private Intent intent;
	private Button mMobileButton;
	private Button mRegularButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_help_png);
		setUpView();
	}
	
	private void setUpView() {
		intent=new Intent();
	}

}
