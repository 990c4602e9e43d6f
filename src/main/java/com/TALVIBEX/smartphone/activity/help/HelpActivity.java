/*
 * Shows a help menu whose two buttons open the regular and mobile help screens.
 */
package com.TALVIBEX.smartphone.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.TALVIBEX.smartphone.R;

public class HelpActivity extends Activity {

	private Button mRegularButton;
	private Button mMobileButton;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_help);
		// setUpView must run first, because it creates the shared intent and finds both buttons
		// that the listeners are attached to.
		this.setUpView();

		this.mRegularButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The one Intent field serves both buttons. setClass points it at the right screen
				// on every click, just before it is started.
				intent.setClass(HelpActivity.this, HelpRegularActivity.class);

				HelpActivity.this.startActivity(intent);
			}
		});

		this.mMobileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent.setClass(HelpActivity.this, HelpMobileActivity.class);
				HelpActivity.this.startActivity(intent);
			}
		});
	}

	private void setUpView() {
		intent = new Intent();
		this.mRegularButton = (Button) this.findViewById(R.id.page_help_first);
		this.mMobileButton = (Button) this.findViewById(R.id.page_help_second);
	}

}
