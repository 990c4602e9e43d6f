package com.TALVIBEX.smartphone.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.setup.CloudModeSettingActivity;
import com.TALVIBEX.smartphone.activity.setup.SensrNewAccountActivity;
import com.TALVIBEX.smartphone.activity.setup.WebViewActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CameraStandIn;
import standin.SensrStandIn;
import standin.UstreamStandIn;

@RunWith(RobolectricTestRunner.class)
public class CloudModeTest {

	CameraStandIn camera;
	SensrStandIn sensr;
	UstreamStandIn ustream;
	PhoneMainActivity main;

	@Before
	public void setUp() throws Exception {
		camera = new CameraStandIn(SetupHost.IP, "JVC-10101010", "12345678");
		camera.start();
		sensr = new SensrStandIn(SetupHost.IP, 0);
		sensr.start();
		ustream = new UstreamStandIn(SetupHost.IP, 0);
		ustream.start();
		System.setProperty("sensr.apiUrl", sensr.getUrl());
		System.setProperty("ustream.apiUrl", ustream.getUrl());
		System.setProperty("ustream.webUrl", ustream.getUrl());
	}

	@After
	public void tearDown() {
		SetupHost.close();
		camera.stop();
		sensr.stop();
		ustream.stop();
	}

	CloudModeSettingActivity openCloudMode() throws Exception {
		main = SetupHost.openMain(camera);
		CloudModeSettingActivity cloud = (CloudModeSettingActivity) SetupHost.openSetupItem(main, R.string.page_setup_cloud_mode_setting);
		TextView activeAp = cloud.findViewById(R.id.setup_active_ap);
		SetupHost.waitFor(() -> activeAp.length() > 0);
		return cloud;
	}

	void typeAccount(CloudModeSettingActivity cloud, String user, String password, String confirm) {
		SetupHost.type(cloud, R.id.setup_username, user);
		SetupHost.type(cloud, R.id.setup_password, password);
		SetupHost.type(cloud, R.id.setup_confirm, confirm);
	}

	@Test
	public void sensrAccountMadeOnTheScreensIsTheCameraCloudAccount() throws Exception {
		CloudModeSettingActivity cloud = openCloudMode();
		cloud.findViewById(R.id.option_sensr).performClick();
		cloud.findViewById(R.id.setup_new_account).performClick();
		SensrNewAccountActivity signUp = SetupHost.started(main, SensrNewAccountActivity.class);
		SetupHost.type(signUp, R.id.setup_email, "anna@example.com");
		SetupHost.type(signUp, R.id.setup_password, "s3cret");
		SetupHost.type(signUp, R.id.setup_comfirm_password, "s3cret");
		signUp.findViewById(R.id.setup_signup).performClick();
		SetupHost.waitFor(signUp::isFinishing);
		SetupHost.finished(main, signUp);
		assertNotNull(sensr.getAccount("anna@example.com"));

		typeAccount(cloud, "anna@example.com", "s3cret", "s3cret");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		String saved = cloud.getString(R.string.page_setup_change_is_save);
		SetupHost.waitFor(() -> saved.equals(SetupHost.alert()));
		Map<String, String> site = camera.getSite("Sensr");
		assertEquals("1", site.get("ACTIVE"));
		assertEquals("anna@example.com", site.get("USERNAME"));
		assertEquals("anna@example.com", sensr.getTokenOwner(site.get("ACCESS_TOKEN")));
		assertEquals(sensr.getCamera("anna@example.com").get("name"), site.get("CAMERA_NAME"));
		assertEquals(sensr.getCamera("anna@example.com").get("ftp_password"), site.get("FTP_PASSWORD"));
		assertEquals("private", sensr.getCamera("anna@example.com").get("accessibility"));
		assertEquals("JVC-10101010", camera.getApProfiles().get(0).get("SSID"));
	}

	@Test
	public void ustreamSignInBringsTheChannelToTheCamera() throws Exception {
		CloudModeSettingActivity cloud = openCloudMode();
		cloud.findViewById(R.id.setup_new_account).performClick();
		WebViewActivity signUp = SetupHost.started(main, WebViewActivity.class);
		Browser.browse(signUp.findViewById(R.id.webView1), ustream.getUrl(), Map.of("Username", "ben", "Email", "ben@example.com", "Password", "pw1234"));
		SetupHost.finished(main, signUp);

		typeAccount(cloud, "ben", "pw1234", "pw1234");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		Browser.browse(cloud.findViewById(R.id.webView1), ustream.getUrl(), null);
		String saved = cloud.getString(R.string.page_setup_change_is_save);
		SetupHost.waitFor(() -> saved.equals(SetupHost.alert()));
		Map<String, String> site = camera.getSite("Ustream");
		assertEquals("1", site.get("ACTIVE"));
		assertEquals("ben", site.get("USERNAME"));
		assertEquals("ben", ustream.getTokenOwner(site.get("ACCESS_TOKEN")));
		String[] channel = ustream.getChannels("ben").get(0);
		assertEquals(channel[0], site.get("CHANNEL_ID"));
		assertEquals(channel[1], site.get("CHANNEL_NAME"));
	}

	@Test
	public void liveViewShowsTheGoCloudStatus() throws Exception {
		camera.setSetting("GoCloudStatus", "-4");
		main = SetupHost.openMain(camera);
		String expected = main.getString(R.string.account_not_create);
		SetupHost.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView text = d == null ? null : d.findViewById(R.id.item_cloudmessage_dialog_text);
			return text != null && expected.equals(text.getText().toString());
		});
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		CloudModeSettingActivity cloud = openCloudMode();
		cloud.findViewById(R.id.option_sensr).performClick();
		cloud.findViewById(R.id.setup_new_account).performClick();
		SensrNewAccountActivity signUp = SetupHost.started(main, SensrNewAccountActivity.class);
		signUp.findViewById(R.id.setup_signup).performClick();
		assertEquals(signUp.getString(R.string.require_username), SetupHost.alert());
		SetupHost.type(signUp, R.id.setup_email, "anna@example.com");
		signUp.findViewById(R.id.setup_signup).performClick();
		assertEquals(signUp.getString(R.string.require_password), SetupHost.alert());
		assertNull(sensr.getAccount("anna@example.com"));
	}

	@Test
	public void passwordsThatDifferAreRefused() throws Exception {
		CloudModeSettingActivity cloud = openCloudMode();
		typeAccount(cloud, "ben", "pw1234", "pw12345");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		assertEquals(cloud.getString(R.string.password_inconsistent), SetupHost.alert());
		assertEquals("", camera.getSite("Ustream").get("USERNAME"));
	}

	@Test
	public void sensrRefusesAnAccountItDoesNotHave() throws Exception {
		CloudModeSettingActivity cloud = openCloudMode();
		cloud.findViewById(R.id.option_sensr).performClick();
		typeAccount(cloud, "nobody@example.com", "s3cret", "s3cret");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		String refused = cloud.getString(R.string.cloud_login_ng2);
		SetupHost.waitFor(() -> refused.equals(SetupHost.alert()));
		assertEquals("", camera.getSite("Sensr").get("USERNAME"));
	}

	@Test
	public void ustreamRefusesAWrongPassword() throws Exception {
		CloudModeSettingActivity cloud = openCloudMode();
		typeAccount(cloud, "ben", "wrong", "wrong");
		cloud.findViewById(R.id.setup_save_to_camera).performClick();
		Browser.browse(cloud.findViewById(R.id.webView1), ustream.getUrl(), null);
		String refused = cloud.getString(R.string.cloud_login_ng);
		SetupHost.waitFor(() -> refused.equals(SetupHost.alert()));
		assertEquals("", camera.getSite("Ustream").get("USERNAME"));
	}
}
