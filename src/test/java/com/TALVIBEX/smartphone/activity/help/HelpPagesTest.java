/*
 * Walks the help screens under Robolectric. It goes from CameraNotFoundActivity through
 * HelpActivity to the two pages that open the phone's Wi-Fi and wireless settings, and from
 * CameraScanListActivity to the picture help. For three setting screens embedded in
 * PhoneMainActivity, it also follows the Help button and then Back. next reads the intent the
 * previous screen started and builds the next screen with it, so each step follows the app's own
 * navigation. Controllers go into screens and the camera into its field, and tearDown closes both
 * after each test.
 */
package com.TALVIBEX.smartphone.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.host.AppStart;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.Screens;
import com.TALVIBEX.smartphone.activity.cameraList.CameraNotFoundActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.activity.setup.APModeSettingActivity;
import com.TALVIBEX.smartphone.activity.setup.CloudModeSettingActivity;
import com.TALVIBEX.smartphone.activity.setup.WifiIdOrPasswordActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

	/**
	 * Only modeHelp sets this; the other tests run without a camera, so tearDown checks it for
	 * null.
	 */
	private CameraStandIn camera;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
	}

	/**
	 * The controller is recorded before setup, so tearDown reaches it once the test has gone on.
	 */
	private <T extends Activity> T open(ActivityController<T> screen) {
		screens.add(screen);
		return screen.setup().get();
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent out of the queue. Calling next twice on
		// HelpActivity therefore needs two clicks, one per page, as the first test does.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(Robolectric.buildActivity(type, intent));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void helpPagesOpenThePhonesNetworkSettings() {
		CameraNotFoundActivity notFound = open(Robolectric.buildActivity(CameraNotFoundActivity.class));
		notFound.findViewById(R.id.CameraNotFound_help).performClick();
		HelpActivity help = next(notFound, HelpActivity.class);

		help.findViewById(R.id.page_help_first).performClick();
		HelpRegularActivity regular = next(help, HelpRegularActivity.class);
		assertTrue(text(regular, R.id.page_help_regular_text).length() > 0);
		regular.findViewById(R.id.page_help_regular_wifi_image).performClick();
		// Only the intent's action is checked, because Robolectric records the settings screen as
		// started instead of showing it.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(regular).getNextStartedActivity().getAction());

		help.findViewById(R.id.page_help_second).performClick();
		HelpMobileActivity mobile = next(help, HelpMobileActivity.class);
		assertTrue(text(mobile, R.id.page_help_mobile_text).length() > 0);
		mobile.findViewById(R.id.page_help_mobile_wifi_image).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(mobile).getNextStartedActivity().getAction());
	}

	@Test
	public void pictureHelpOpensFromTheScanList() {
		CameraScanListActivity scanList = open(Robolectric.buildActivity(CameraScanListActivity.class));
		scanList.findViewById(R.id.CameraNotFound_help).performClick();
		assertFalse(next(scanList, HelpPNGActivity.class).isFinishing());
	}

	// the setting screen's Help button shows the mode's help, which polls the camera; Back returns to the setting screen
	private void modeHelp(Class<? extends Activity> setting, Class<? extends Activity> helpPage, int textId)
			throws Exception {
		// The camera is kept in the field so tearDown stops it even if a wait below times out.
		camera = Screens.camera();
		AppStart.login(camera, false);
		ActivityController<PhoneMainActivity> main = Screens.phoneMain();
		screens.add(main);
		PhoneMainActivity phone = main.get();
		// startAnitivity opens the setting screen inside PhoneMainActivity. The current screen is
		// therefore read from its LocalActivityManager, not from the started-activity queue.
		phone.startAnitivity(new Intent(phone, setting));
		Screens.waitFor(() -> phone.getLocalActivityManager().getCurrentActivity().getClass() == setting, 5);

		phone.getRightButton().performClick();
		Screens.waitFor(() -> phone.getLocalActivityManager().getCurrentActivity().getClass() == helpPage, 5);
		Activity help = phone.getLocalActivityManager().getCurrentActivity();
		// The title lives in the main screen's shared header and switches to the help label; the
		// page text is looked up in the embedded help activity.
		assertEquals(phone.getString(R.string.help_label), text(phone, R.id.ItemHeader_Title));
		// Only the first 10 characters of the mode's text resource have to appear in the page.
		assertTrue(text(help, R.id.help_direct_tv).contains(phone.getString(textId).substring(0, 10)));

		// Back is sent to PhoneMainActivity, not to the embedded help page. The wait then checks
		// that the setting screen is current again.
		phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.waitFor(() -> phone.getLocalActivityManager().getCurrentActivity().getClass() == setting, 5);
	}

	@Test
	public void directModeHelpLeadsToItsSettings() throws Exception {
		modeHelp(WifiIdOrPasswordActivity.class, HelpDirectModeActivity.class, R.string.page_help_direct_mode_text);
	}

	@Test
	public void apModeHelpLeadsToItsSettings() throws Exception {
		modeHelp(APModeSettingActivity.class, HelpAPModeActivity.class, R.string.page_help_ap_mode_text);
	}

	@Test
	public void cloudModeHelpLeadsToItsSettings() throws Exception {
		modeHelp(CloudModeSettingActivity.class, HelpCloudModeActivity.class, R.string.page_help_cloud_mode_text);
	}
}
