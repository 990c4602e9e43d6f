/*
 * Edits an access-point profile: the fields are filled from the launching intent's SSID and
 * PASSWORD extras, with the password copied into the confirmation field. Pressing OK reads the
 * fields again and, if both passwords match, returns the SSID and password to the caller with
 * RESULT_OK and finishes. If they differ, a dialog is shown and the page stays open. Back finishes
 * with RESULT_CANCELED.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.item.ItemHeader;

import java.util.Locale;

/*
 * Page_setup_ap_profile_setting Activity: this page lets the user set the AP mode
 * profile (ssid,password,password confirm) info
 *
 */
public class APProfileSettingActivity extends SmartphoneActivity {
	private ItemHeader mItemHeader;
	private EditText ssid_et, password_et, comfirm_et;
	private Button ok_btn;
	private InputMethodManager imm;
	/**
	 * Start as the intent values and are overwritten with the on-screen text on each OK press.
	 */
	private String ssid, password, comfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setUpView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setUpView() {
		Locale l = Locale.getDefault();
		String currentLanguage = l.getLanguage();
		
		{
			setContentView(R.layout.page_setup_ap_profile_setting);
			mItemHeader = (ItemHeader) this
					.findViewById(R.id.AP_Profile_header);
			
			ssid_et = (EditText) this.findViewById(R.id.setup_ap_ssid);
			password_et = (EditText) this.findViewById(R.id.setup_password);
			comfirm_et = (EditText) this
					.findViewById(R.id.setup_comfirm_password);
			ok_btn = (Button) this.findViewById(R.id.setup_ok);
			
			ssid = getIntent().getStringExtra("SSID");
			password = getIntent().getStringExtra("PASSWORD");
			// The confirmation starts equal to the password, so an unedited form passes the match
			// check when OK is pressed.
			comfirmPassword = password;
			ssid_et.setText(ssid);
			password_et.setText(password);
			comfirm_et.setText(comfirmPassword);
			// When a field loses focus, its cursor moves to position 0, so long text is shown from
			// its start.
			ssid_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						ssid_et.setSelection(0);
					}
				}
			});
			password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						password_et.setSelection(0);
					}
				}
			});
			comfirm_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						comfirm_et.setSelection(0);
					}
				}
			});
			ok_btn.setOnClickListener(clickOkBtnListener);
		}

	}
		
	private void showPasswordAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The only button just dismisses the dialog, leaving the typed text in place for
        // correction.
        builder.setTitle(this.getString(R.string.app_name)).setMessage(this.getString(R.string.password_inconsistent)).
        setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).create();
        builder.show();
	}
	
	/*
	 * define OK button click event
	 */
	private final View.OnClickListener clickOkBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// The fields are read again here, so the result reflects what is on screen at the
			// press, not the values from the launching intent.
			ssid = ssid_et.getText().toString();
			password = password_et.getText().toString();
			comfirmPassword = comfirm_et.getText().toString();

			// The comparison is exact and case-sensitive. Two empty fields count as a match, and
			// the SSID is not checked.
			if (!password.equals(comfirmPassword)) {
				showPasswordAlert();
			} else {			
		    	Intent it = new Intent();    	
		    	// These use the same keys as the incoming extras, so the caller reads the result
		    	// back under the names it sent.
		    	it.putExtra("SSID", ssid);  	
		    	it.putExtra("PASSWORD", password);
				setResult(Activity.RESULT_OK,it);
				finish();
			}

		}
	};

	/**
	 * Back and Home both return true, consuming the key. Home opens the launcher through an
	 * ACTION_MAIN/CATEGORY_HOME intent without finishing this page. All other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			APProfileSettingActivity.this.finish();

		}

		else if (keyCode == KeyEvent.KEYCODE_HOME) {
        	Intent intent = new Intent(Intent.ACTION_MAIN);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.addCategory(Intent.CATEGORY_HOME);
		    startActivity(intent);		
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

}
