package com.TALVIBEX.smartphone.activity.cameraList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.Adapter.CameraAdapter;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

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

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// the launcher has run before any list (CameraScanListActivity.onCreate sets it)
		CameraScanListActivity.gContext = Screens.app();
		ActivityController<T> screen = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		screens.add(screen);
		return screen.setup().get();
	}

	// the list finds the camera, shows its name and icon; the user picks it, types the password and logs in
	private void findAndLogIn(Activity list) throws Exception {
		ListView cameras = list.findViewById(R.id.CameraList_ListView);
		Screens.waitFor(() -> cameras.isShown() && cameras.getChildCount() == 1, 15);
		assertEquals(Screens.SSID, ((TextView) cameras.getChildAt(0).findViewById(R.id.ItemRowCamera_CameraName)).getText().toString());
		CameraAdapter adapter = (CameraAdapter) cameras.getAdapter();
		Screens.waitFor(() -> adapter.getCameraList().get(0).getBitmap() != null, 5);

		shadowOf(cameras).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item_login_dialog_password_input)).setText(Screens.PASSWORD);
		dialog.findViewById(R.id.item_login_dialog_ok).performClick();
		Screens.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 10);
		assertEquals(PhoneMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Screens.SSID, Screens.app().getCamera().getName());
		assertEquals(Screens.PASSWORD, Screens.app().getCameraPassword(Screens.SSID));
		assertNotNull(Screens.app().getVideoRList());
	}

	@Test
	public void cameraOnTheLanIsFoundAndLoggedIn() throws Exception {
		camera = Screens.camera();
		findAndLogIn(open(CameraListActivity.class, null));
	}

	@Test
	public void noCameraOpensNotFoundWhoseRetryReturnsToTheList() throws Exception {
		CameraListActivity list = open(CameraListActivity.class, null);
		Screens.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 15);
		CameraNotFoundActivity notFound = open(CameraNotFoundActivity.class, shadowOf(list).getNextStartedActivity());
		notFound.findViewById(R.id.CameraNotFound_refresh).performClick();
		assertEquals(CameraListActivity.class.getName(), shadowOf(notFound).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quadViewListShowsNotFoundThenFindsAndLogsIn() throws Exception {
		CameraList2in1Activity list = open(CameraList2in1Activity.class, null);
		View notFound = list.findViewById(R.id.CameraNotFound_layout);
		Screens.waitFor(notFound::isShown, 15);

		camera = Screens.camera();
		list.findViewById(R.id.CameraNotFound_refresh).performClick();
		findAndLogIn(list);
	}
}
