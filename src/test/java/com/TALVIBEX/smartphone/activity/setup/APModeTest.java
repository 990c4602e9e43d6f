/*
 * Exercises AP mode setup through SetupScreens and its camera. The profile list is opened from the
 * setup list. A new profile is picked from the camera's scan, given a password and saved. The
 * screen is then opened again to read the profile back and change its password. The peer added in
 * setUp is the only SSID the scan reports. Screens reached for a result are opened with
 * launchRequested and handed back with returnResult, and tearDown stops them after each test.
 */
package com.TALVIBEX.smartphone.activity.setup;

import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CameraStandIn;

/** AP mode: the camera's AP profiles, a new one picked from the APs the camera scans, edited, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class APModeTest {

	/**
	 * Made anew for each test in setUp; it holds the app, the camera and the open screens.
	 */
	private SetupScreens screens;

	@Before
	public void setUp() throws Exception {
		screens = new SetupScreens();
		// the camera's scan (ScanAP) lists its peers' SSIDs
		screens.camera.addPeer(new CameraStandIn("127.0.9.2", "HomeAP", "homepass1"));
	}

	@After
	public void tearDown() {
		screens.stop();
	}

	private APModeSettingActivity openAPMode() throws Exception {
		screens.pick(R.id.PageSetUp_ListView, screens.app.getString(R.string.page_setup_ap_mode_setting));
		APModeSettingActivity apMode = (APModeSettingActivity) screens.current();
		ListView profiles = apMode.findViewById(R.id.aplist);
		waitFor(() -> profiles.getAdapter().getCount() >= 0); // -1 until read; the camera's default AP is no row
		return apMode;
	}

	@Test
	public void newProfileIsSavedToTheCameraAndReadBack() throws Exception {
		APModeSettingActivity apMode = openAPMode();
		apMode.findViewById(R.id.setup_new).performClick();
		NewAPProfileActivity newProfile = screens.launchRequested(NewAPProfileActivity.class);
		ListView scanned = newProfile.findViewById(R.id.aplist);
		// The scan must list exactly one AP: the peer added in setUp.
		waitFor(() -> scanned.getAdapter().getCount() == 1);
		// performItemClick takes the row's view, its position and an id; row 0 is that peer.
		scanned.performItemClick(scanned.getAdapter().getView(0, null, scanned), 0, 0);
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.item_login_dialog_password_input)).setText("homepass1");
		password.findViewById(R.id.item_login_dialog_ok).performClick();
		// Back closes the new-profile screen, and returnResult then hands its result to apMode.
		newProfile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screens.returnResult(apMode, newProfile);

		apMode.findViewById(R.id.setup_save_to_camera).performClick();
		// Saving asks for confirmation, and only the positive button writes the profiles to the
		// camera.
		screens.dialog(R.string.page_setup_change_is_save).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Index 1, not 0: entry 0 is the camera's default AP, which the list does not show as a
		// row.
		Map<String, String> profile = screens.camera.getApProfiles().get(1);
		assertEquals("HomeAP", profile.get("SSID"));
		assertEquals("homepass1", profile.get("PASSWORD"));

		// read back: the screen opened again shows the profile from the camera, as the active one
		apMode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Lets the closing screen finish before the setup list is picked again.
		screens.idle();
		APModeSettingActivity again = openAPMode();
		ListView list = again.findViewById(R.id.aplist);
		// Exactly one row is expected, the saved profile, because the default AP is still left
		// out.
		waitFor(() -> list.getAdapter().getCount() == 1);
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.item2);
		assertEquals("HomeAP", row.getText().toString().trim());
		assertEquals("HomeAP", ((TextView) again.findViewById(R.id.setup_active_ap)).getText().toString());

		// edit it: a new password
		again.findViewById(R.id.setup_edit).performClick();
		APProfileSettingActivity edit = screens.launchRequested(APProfileSettingActivity.class);
		assertEquals("HomeAP", ((TextView) edit.findViewById(R.id.setup_ap_ssid)).getText().toString());
		((EditText) edit.findViewById(R.id.setup_password)).setText("homepass2");
		((EditText) edit.findViewById(R.id.setup_comfirm_password)).setText("homepass2");
		edit.findViewById(R.id.setup_ok).performClick();
		screens.returnResult(again, edit);
		again.findViewById(R.id.setup_save_to_camera).performClick();
		// The save is awaited on the camera itself, where the password changes from homepass1 to
		// homepass2.
		waitFor(() -> "homepass2".equals(screens.camera.getApProfiles().get(1).get("PASSWORD")));
		screens.dialog(R.string.page_setup_change_is_save);
		// Still two profiles, the default and HomeAP, so the edit replaced the entry instead of
		// adding one.
		assertEquals(2, screens.camera.getApProfiles().size());
	}
}
