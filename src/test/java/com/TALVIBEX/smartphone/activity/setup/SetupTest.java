/*
 * Drives the SETUP tab of the main screen through SetupScreens and checks what each settings
 * screen sends to the camera and what it reads back from it. Each test gets a fresh SetupScreens
 * in setUp, which starts the camera, logs in and waits for the SETUP tab, and tearDown ends both
 * again. The helpers open a menu row by its resource title, look views up on the tab's current
 * activity and read a list row's check mark. Screens opened for a result are built by hand from
 * the intent the main activity recorded, and their result is handed back with deliverResult.
 */
package com.TALVIBEX.smartphone.activity.setup;

import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The SETUP tab and the camera settings it opens, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/**
	 * Built anew for each test, so every test starts from its own login and a freshly started
	 * camera.
	 */
	private SetupScreens screens;

	@Before
	public void setUp() throws Exception {
		screens = new SetupScreens();
	}

	@After
	public void tearDown() {
		// Pauses, stops and destroys the main activity, then stops the camera; without it this
		// test's activity and camera would outlive it.
		screens.stop();
	}

	private void open(int titleId) {
		// Clicks the SETUP menu row whose drawn text equals the string for titleId; a missing
		// title fails with an AssertionError from SetupScreens.position.
		screens.pick(R.id.PageSetUp_ListView, screens.app.getString(titleId));
	}

	private View view(int id) {
		// Looked up on whichever activity the tab group shows at the time of the call, so a view
		// must be fetched after the screen it belongs to is current.
		return screens.current().findViewById(id);
	}

	private boolean checked(int listId, String text) {
		// Checked means the row's check image is VISIBLE; INVISIBLE and GONE both read as
		// unchecked, and the row is drawn fresh on every call, so polling sees the latest state.
		return screens.row(listId, text).getIsCheckImage().getVisibility() == View.VISIBLE;
	}

	@Test
	public void videoResolutionIsPickedFromTheCameraList() throws Exception {
		// the list comes from the camera at login in CameraListActivity; the SETUP menu has no row for it, so open it as its handler does
		screens.app.setVideoRList(screens.service.getVideoRevolutionList());
		screens.main.startAnitivity(new Intent(screens.main, VideoResolutionActivity.class));
		int list = R.id.PageSetUp_VideoResolution_ListView;
		// 1080p30 is the camera's current resolution as the screen reads it; the pick below only
		// counts once this first read has landed.
		waitFor(() -> checked(list, "1080p30"));

		screens.pick(list, "720p60");
		waitFor(() -> checked(list, "720p60"));
		// The old row must lose its mark, so the list shows a single pick.
		assertFalse(checked(list, "1080p30"));
		// Reads the value the camera stored, so this proves the request reached the camera and not
		// only that the list redrew its mark.
		assertEquals("2", screens.camera.getStatus("VideoResolution"));
	}

	@Test
	public void photoResolutionIsPickedFromTheCameraList() throws Exception {
		screens.app.setPhotoRList(screens.service.getPhotoRevolutionList());
		screens.main.startAnitivity(new Intent(screens.main, PhotoResolutionActivity.class));
		int list = R.id.PageSetUp_PhotoResolution_ListView;
		waitFor(() -> checked(list, "16M"));

		screens.pick(list, "3M");
		waitFor(() -> checked(list, "3M"));
		assertEquals("2", screens.camera.getStatus("PhotoResolution"));
	}

	@Test
	public void soundAndTvSystemAreSaved() throws Exception {
		open(R.string.page_setup_camera_setup);
		ToggleButton sound = (ToggleButton) view(R.id.setup_sound_on_off), tv = (ToggleButton) view(R.id.setup_tv_system);
		// Both toggles must show the camera's ON values before they are clicked; a click before
		// that read lands would start from the wrong state.
		waitFor(() -> sound.isChecked() && tv.isChecked());

		sound.performClick();
		tv.performClick();
		view(R.id.setup_ok).performClick();
		// The saved dialog is the sign the OK request finished, so the camera's settings are read
		// only after it.
		screens.dialog(R.string.page_setup_change_is_save);
		assertEquals("OFF", screens.camera.getSetting("Sound"));
		assertEquals("50HZ", screens.camera.getSetting("TVSystem"));
	}

	@Test
	public void cameraTimeIsSetAndReadBack() throws Exception {
		open(R.string.page_setup_camera_setup);
		Activity cameraSetup = screens.current();
		view(R.id.setup_time_setting).performClick();
		// Taking the request removes it from the shadow's queue, so its requestCode is kept here
		// for deliverResult later.
		ShadowActivity.IntentForResult request = shadowOf(screens.main).getNextStartedActivityForResult();
		// Built by hand from the recorded intent, because Robolectric records a started activity
		// without launching it.
		Activity time = Robolectric.buildActivity(TimeSettingActivity.class, request.intent).setup().get();
		Button date = (Button) time.findViewById(R.id.setup_date);
		// The date button stays empty until the screen has read the camera's time.
		waitFor(() -> date.getText().length() > 0);

		date.performClick();
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so month 2 is read back below as month 3.
		datePicker.updateDate(2031, 2, 14);
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work left by the dialog's button before the time button is pressed.
		screens.idle();
		time.findViewById(R.id.setup_time).performClick();
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(9, 26);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screens.idle();
		// Back ends the time screen with its result; deliverResult then passes its result code and
		// intent to the camera setup tab under the kept request code.
		time.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screens.deliverResult(cameraSetup, request.requestCode, time);
		cameraSetup.findViewById(R.id.setup_ok).performClick();
		screens.dialog(R.string.page_setup_change_is_save);

		// A second time screen, built with no intent, reads the camera's time again, so the checks
		// see what the camera stored rather than what the first screen showed.
		Activity readBack = Robolectric.buildActivity(TimeSettingActivity.class).setup().get();
		Button readDate = (Button) readBack.findViewById(R.id.setup_date);
		waitFor(() -> "2031-3-14".equals(readDate.getText().toString()));
		// The hour is padded to two digits: 9 becomes 09.
		assertEquals("09:26", ((Button) readBack.findViewById(R.id.setup_time)).getText().toString());
	}

	@Test
	public void defaultSettingResetsTheCameraAfterConfirmation() throws Exception {
		// Sound is turned off first, so the reset has something to change and the ON check below
		// proves it.
		screens.camera.setSetting("Sound", "OFF");
		open(R.string.page_setup_camera_setup);
		ToggleButton sound = (ToggleButton) view(R.id.setup_sound_on_off), tv = (ToggleButton) view(R.id.setup_tv_system);
		// Only tv is waited on: sound is expected unchecked, and waiting for that could not be
		// told apart from not yet read.
		waitFor(tv::isChecked);
		assertFalse(sound.isChecked());

		view(R.id.setup_reset).performClick();
		// On this confirmation the NEGATIVE button is the one that carries out the reset.
		screens.dialog(R.string.page_setup_default_setting_text).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		screens.dialog(R.string.default_settings_succ_label);
		waitFor(sound::isChecked);
		assertEquals("ON", screens.camera.getSetting("Sound"));
		// The reset also sets the camera's password to 0000, and the application holds the same
		// value afterwards.
		assertEquals("0000", screens.camera.getPassword());
		assertEquals("0000", screens.app.getCameraPassword());
	}

	@Test
	public void formatSdEmptiesTheCardAfterConfirmation() throws Exception {
		// One photo makes the card non-empty, so an empty list afterwards shows the format reached
		// the camera.
		screens.camera.addPhoto();
		open(R.string.page_setup_camera_setup);

		view(R.id.setup_format).performClick();
		screens.dialog(R.string.page_setup_format_text).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		screens.dialog(R.string.format_sd_succ_label);
		assertTrue(screens.camera.getPhotos().isEmpty());
	}

	/**
	 * Opens the direct mode screen, waits for it to show the camera's current SSID and password,
	 * types the three fields and presses OK; each caller checks the dialog that follows.
	 */
	private void enterWifi(String id, String password, String confirm) throws Exception {
		open(R.string.page_setup_direct_mode_setting);
		EditText wifiId = (EditText) view(R.id.setup_wifiid);
		waitFor(() -> "JVC-12345678".equals(wifiId.getText().toString()));
		assertEquals("12345678", ((EditText) view(R.id.setup_password)).getText().toString());
		wifiId.setText(id);
		((EditText) view(R.id.setup_password)).setText(password);
		((EditText) view(R.id.setup_comfirm_password)).setText(confirm);
		view(R.id.setup_ok).performClick();
	}

	@Test
	public void wifiIdAndPasswordAreSent() throws Exception {
		enterWifi("JVC-HOME", "secret99", "secret99");
		AlertDialog saved = screens.dialog(R.string.page_setup_change_is_save);
		assertEquals("JVC-HOME", screens.camera.getSsid());
		assertEquals("secret99", screens.camera.getPassword());

		// The password on the application is checked only after the saved dialog is confirmed and
		// the tab has returned to the SETUP menu.
		saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screens.current() instanceof SetupActivity);
		assertEquals("secret99", screens.app.getCameraPassword());
	}

	@Test
	public void tooShortWifiIdIsRejected() throws Exception {
		enterWifi("JVC", "secret99", "secret99");
		// A three-character id is refused, and the camera's SSID stays as it was.
		screens.dialog(R.string.err_cam_id_length);
		assertEquals("JVC-12345678", screens.camera.getSsid());
	}

	@Test
	public void mismatchedPasswordIsRejected() throws Exception {
		enterWifi("JVC-HOME", "secret99", "secret98");
		// Password and confirmation differ in their last character, so nothing reaches the camera.
		screens.dialog(R.string.password_inconsistent);
		assertEquals("12345678", screens.camera.getPassword());
	}

	@Test
	public void tooShortPasswordIsRejected() throws Exception {
		enterWifi("JVC-HOME", "abc", "abc");
		// Three characters are refused as too short, and the camera's password is unchanged.
		screens.dialog(R.string.err_password_length);
		assertEquals("12345678", screens.camera.getPassword());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		open(R.string.page_setup_about_wivideo);
		// The about dialog is matched by its whole message, so any change to the version text
		// fails here.
		screens.dialog("Version 1.0");
	}

	@Test
	public void backLogsOutToTheCameraList() throws Exception {
		// Back on the main screen must start the camera list, clear the application's camera and
		// finish the main activity; all three are checked below.
		screens.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(screens.main).getNextStartedActivity();
		assertEquals(CameraScanListActivity.class.getName(), next.getComponent().getClassName());
		assertNull(screens.app.getCamera());
		assertTrue(screens.main.isFinishing());
	}
}
