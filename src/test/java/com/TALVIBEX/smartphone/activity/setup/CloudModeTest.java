/*
 * Runs the cloud mode screen against a camera and two account servers on loopback; their URLs go
 * into system properties before any screen opens. Accounts are made either in
 * SensrNewAccountActivity or in a WebViewActivity page that Browser fills in and submits. Saving
 * then signs in and writes the account to the camera's site record, which each test reads back.
 * The tests of refused input check the dialog shown and that the site's USERNAME stays empty.
 * setUp starts both servers for every test, and tearDown stops the screens only when a test made
 * them.
 */
package com.TALVIBEX.smartphone.activity.setup;

import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.SensrStandIn;
import standin.UstreamStandIn;

/** Cloud mode against the camera, Sensr and Ustream stand-ins: accounts made and signed in on the screens, refused input. */
@RunWith(RobolectricTestRunner.class)
public class CloudModeTest {

	private SensrStandIn sensr;
	private UstreamStandIn ustream;
	private SetupScreens screens;
	private CloudModeSettingActivity cloud;

	@Before
	public void setUp() throws Exception {
		sensr = new SensrStandIn(SetupScreens.ADDRESS, 0);
		sensr.start();
		ustream = new UstreamStandIn(SetupScreens.ADDRESS, 0);
		ustream.start();
		// read by ApiConstant.initLinkType at login, and by CloudModeSettingActivity
		System.setProperty("sensr.apiUrl", sensr.getUrl());
		System.setProperty("ustream.apiUrl", ustream.getUrl());
		// The web URL points at the same server as the API URL.
		System.setProperty("ustream.webUrl", ustream.getUrl());
	}

	@After
	public void tearDown() {
		// Each test makes its own SetupScreens, so this may still be null here; the servers come
		// from setUp.
		if (screens != null)
			screens.stop();
		sensr.stop();
		ustream.stop();
	}

	private void openCloudMode() throws Exception {
		// Created here, after setUp has set the URLs. liveViewShowsTheGoCloudStatus makes its own
		// instead, since it never opens cloud mode.
		screens = new SetupScreens();
		screens.pick(R.id.PageSetUp_ListView, screens.app.getString(R.string.page_setup_cloud_mode_setting));
		cloud = (CloudModeSettingActivity) screens.current();
		RadioButton ustream = cloud.findViewById(R.id.option_ustream), sensr = cloud.findViewById(R.id.option_sensr);
		// Waits until one of the two options is checked before any test clicks or types.
		waitFor(() -> ustream.isChecked() || sensr.isChecked());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills the cloud screen's user, password and confirm fields; for example, pw1234 against
	 * pw12345 makes the two passwords differ.
	 */
	private void typeAccount(String user, String password, String confirm) {
		type(cloud, R.id.setup_username, user);
		type(cloud, R.id.setup_password, password);
		type(cloud, R.id.setup_confirm, confirm);
	}

	/** "New account": the screen cloud mode starts for a result. */
	private <T extends Activity> T newAccount(Class<T> type) {
		cloud.findViewById(R.id.setup_new_account).performClick();
		return screens.launchRequested(type);
	}

	@Test
	public void sensrAccountMadeOnTheScreensIsTheCameraCloudAccount() throws Exception {
		openCloudMode();
		cloud.findViewById(R.id.option_sensr).performClick();
		SensrNewAccountActivity signUp = newAccount(SensrNewAccountActivity.class);
		type(signUp, R.id.setup_email, "anna@example.com");
		type(signUp, R.id.setup_password, "s3cret");
		type(signUp, R.id.setup_comfirm_password, "s3cret");
		signUp.findViewById(R.id.setup_signup).performClick();
		// The sign-up screen's result is returned only after it is finishing.
		waitFor(signUp::isFinishing);
		screens.returnResult(cloud, signUp);
		// The account is on the server already, before anything has been saved to the camera.
		assertNotNull(sensr.getAccount("anna@example.com"));

		typeAccount("anna@example.com", "s3cret", "s3cret");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		screens.dialog(R.string.page_setup_change_is_save);
		// Both maps are read after the save dialog: the camera's site record, and the camera the
		// server holds for the account.
		Map<String, String> site = screens.camera.getSite("Sensr"), sensrCamera = sensr.getCamera("anna@example.com");
		assertEquals("1", site.get("ACTIVE"));
		assertEquals("anna@example.com", site.get("USERNAME"));
		// The token saved on the camera must belong to the same account on the server.
		assertEquals("anna@example.com", sensr.getTokenOwner(site.get("ACCESS_TOKEN")));
		assertEquals(sensrCamera.get("name"), site.get("CAMERA_NAME"));
		assertEquals(sensrCamera.get("ftp_password"), site.get("FTP_PASSWORD"));
		assertEquals("private", sensrCamera.get("accessibility"));
		// Profile 0 still holds the SSID of the camera the app logged in to.
		assertEquals("JVC-12345678", screens.camera.getApProfiles().get(0).get("SSID"));
	}

	@Test
	public void ustreamSignInBringsTheChannelToTheCamera() throws Exception {
		openCloudMode();
		WebViewActivity signUp = newAccount(WebViewActivity.class);
		// Browser loads the sign-up page and submits the typed fields as the user's form.
		Browser.browse(signUp.findViewById(R.id.webView1), ustream.getUrl(), Map.of("Username", "ben", "Email", "ben@example.com", "Password", "pw1234"));
		screens.returnResult(cloud, signUp);

		typeAccount("ben", "pw1234", "pw1234");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		// Saving loads a sign-in page in the cloud screen's own WebView. Because typed is null,
		// Browser submits what the app's form-filling script sets.
		Browser.browse(cloud.findViewById(R.id.webView1), ustream.getUrl(), null);
		screens.dialog(R.string.page_setup_change_is_save);
		Map<String, String> site = screens.camera.getSite("Ustream");
		// Element 0 of the channel is its ID and element 1 its name, matching the CHANNEL_ID and
		// CHANNEL_NAME keys.
		String[] channel = ustream.getChannels("ben").get(0);
		assertEquals("1", site.get("ACTIVE"));
		assertEquals("ben", site.get("USERNAME"));
		assertEquals("ben", ustream.getTokenOwner(site.get("ACCESS_TOKEN")));
		assertEquals(channel[0], site.get("CHANNEL_ID"));
		assertEquals(channel[1], site.get("CHANNEL_NAME"));
	}

	@Test
	public void liveViewShowsTheGoCloudStatus() throws Exception {
		screens = new SetupScreens();
		screens.camera.setSetting("GoCloudStatus", "-4"); // the camera could not go to the cloud: no account
		screens.main.findViewById(R.id.SmarkPhone_ViewTab).performClick();
		String expected = screens.app.getString(R.string.account_not_create);
		// Polls for a showing dialog whose text view holds the account_not_create string; a dialog
		// that is still missing or dismissed counts as not yet.
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.item_cloudmessage_dialog_text);
			return text != null && expected.equals(text.getText().toString());
		});
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		openCloudMode();
		cloud.findViewById(R.id.option_sensr).performClick();
		SensrNewAccountActivity signUp = newAccount(SensrNewAccountActivity.class);
		// With every field empty, require_username comes first. After the email is typed, the next
		// click brings require_password, so the fields are checked one at a time.
		signUp.findViewById(R.id.setup_signup).performClick();
		screens.dialog(R.string.require_username).dismiss();
		type(signUp, R.id.setup_email, "anna@example.com");
		signUp.findViewById(R.id.setup_signup).performClick();
		screens.dialog(R.string.require_password);
		// No account reaches the server while a field is missing.
		assertNull(sensr.getAccount("anna@example.com"));
	}

	@Test
	public void passwordsThatDifferAreRefused() throws Exception {
		openCloudMode();
		// The confirm field differs by one trailing character. No option is clicked, so the
		// screen's initial choice applies, and its site record stays blank.
		typeAccount("ben", "pw1234", "pw12345");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		screens.dialog(R.string.password_inconsistent);
		assertEquals("", screens.camera.getSite("Ustream").get("USERNAME"));
	}

	@Test
	public void sensrRefusesAnAccountItDoesNotHave() throws Exception {
		openCloudMode();
		cloud.findViewById(R.id.option_sensr).performClick();
		typeAccount("nobody@example.com", "s3cret", "s3cret");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		// cloud_login_ng2 answers an account the server does not have; the wrong-password test
		// below expects cloud_login_ng instead.
		screens.dialog(R.string.cloud_login_ng2);
		assertEquals("", screens.camera.getSite("Sensr").get("USERNAME"));
	}

	@Test
	public void ustreamRefusesAWrongPassword() throws Exception {
		openCloudMode();
		typeAccount("ben", "wrong", "wrong");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		// Here the refusal only comes after Browser has submitted the sign-in page.
		Browser.browse(cloud.findViewById(R.id.webView1), ustream.getUrl(), null);
		screens.dialog(R.string.cloud_login_ng);
		assertEquals("", screens.camera.getSite("Ustream").get("USERNAME"));
	}
}
