package com.TALVIBEX.smartphone.setup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.setup.APModeSettingActivity;
import com.TALVIBEX.smartphone.activity.setup.APProfileSettingActivity;
import com.TALVIBEX.smartphone.activity.setup.NewAPProfileActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class APModeTest {

	CameraStandIn camera;

	@Before
	public void setUp() throws Exception {
		camera = new CameraStandIn(SetupHost.IP, "JVC-10101010", "12345678");
		camera.addPeer(new CameraStandIn("127.0.0.11", "HomeAP", "homepass1"));
		camera.start();
	}

	@After
	public void tearDown() {
		SetupHost.close();
		camera.stop();
	}

	@Test
	public void newProfileIsSavedToTheCameraAndReadBack() throws Exception {
		PhoneMainActivity main = SetupHost.openMain(camera);
		APModeSettingActivity apMode = (APModeSettingActivity) SetupHost.openSetupItem(main, R.string.page_setup_ap_mode_setting);
		ListView profiles = apMode.findViewById(R.id.aplist);
		SetupHost.waitFor(() -> profiles.getAdapter().getCount() == 0);

		apMode.findViewById(R.id.setup_new).performClick();
		NewAPProfileActivity newProfile = SetupHost.started(main, NewAPProfileActivity.class);
		ListView scanned = newProfile.findViewById(R.id.aplist);
		SetupHost.waitFor(() -> scanned.getAdapter().getCount() == 1);
		scanned.performItemClick(scanned.getAdapter().getView(0, null, scanned), 0, 0);
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.item_login_dialog_password_input)).setText("homepass1");
		password.findViewById(R.id.item_login_dialog_ok).performClick();
		SetupHost.back(newProfile);
		SetupHost.finished(main, newProfile);

		apMode.findViewById(R.id.setup_save_to_camera).performClick();
		String saved = apMode.getString(R.string.page_setup_change_is_save);
		SetupHost.waitFor(() -> saved.equals(SetupHost.alert()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Map<String, String> profile = camera.getApProfiles().get(1);
		assertEquals("HomeAP", profile.get("SSID"));
		assertEquals("homepass1", profile.get("PASSWORD"));

		// read back: the screen opened again shows the profile from the camera
		SetupHost.back(main);
		APModeSettingActivity again = (APModeSettingActivity) SetupHost.setupRow(main, R.string.page_setup_ap_mode_setting);
		ListView list = again.findViewById(R.id.aplist);
		SetupHost.waitFor(() -> list.getAdapter().getCount() == 1);
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.item2);
		assertEquals("HomeAP", row.getText().toString().trim());
		assertEquals("HomeAP", ((TextView) again.findViewById(R.id.setup_active_ap)).getText().toString());

		// edit it: a new password
		again.findViewById(R.id.setup_edit).performClick();
		APProfileSettingActivity edit = SetupHost.started(main, APProfileSettingActivity.class);
		assertEquals("HomeAP", ((TextView) edit.findViewById(R.id.setup_ap_ssid)).getText().toString());
		SetupHost.type(edit, R.id.setup_password, "homepass2");
		SetupHost.type(edit, R.id.setup_comfirm_password, "homepass2");
		edit.findViewById(R.id.setup_ok).performClick();
		SetupHost.finished(main, edit);
		again.findViewById(R.id.setup_save_to_camera).performClick();
		SetupHost.waitFor(() -> saved.equals(SetupHost.alert()) && camera.getApProfiles().get(1).get("PASSWORD").equals("homepass2"));
		assertEquals(2, camera.getApProfiles().size());
	}
}
