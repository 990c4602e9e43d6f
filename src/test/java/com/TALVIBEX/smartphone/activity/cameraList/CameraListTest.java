package com.TALVIBEX.smartphone.activity.cameraList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.Adapter.CameraAdapter;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.Screens;
import com.TALVIBEX.smartphone.pojo.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

	private CameraStandIn camera, other;
	/**
	 * Every controller built by open, so tearDown can end each activity after the test, whether it
	 * passed or failed.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			// Activities are shut down in Android's order, and before the cameras stop.
			screen.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
		if (other != null) {
			other.stop();
		}
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// the launcher has run before any list (CameraScanListActivity.onCreate sets it)
		CameraScanListActivity.gContext = Screens.app();
		// A null intent gives Robolectric's default launch intent; the not-found test passes the
		// intent the list really started.
		ActivityController<T> screen = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		screens.add(screen);
		// setup() runs create, start and resume and makes the activity visible, so its views can
		// be found right away.
		return screen.setup().get();
	}

	// the list shows the cameras found by name and fetches their icons; the user picks one, types its password and logs in
	private void pickAndLogIn(Activity list, CameraStandIn picked, String... names) throws Exception {
		ListView cameras = list.findViewById(R.id.CameraList_ListView);
		// The child count must match the number of expected names, so the list has finished
		// filling before the rows are read.
		Screens.waitFor(() -> cameras.isShown() && cameras.getChildCount() == names.length, 15);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < cameras.getChildCount(); i++) {
			shown.add(((TextView) cameras.getChildAt(i).findViewById(R.id.ItemRowCamera_CameraName)).getText().toString());
		}
		// Compared as sets because the order in which the two discovery paths answer is not fixed.
		assertEquals(new HashSet<>(Arrays.asList(names)), new HashSet<>(shown));
		List<Camera> found = ((CameraAdapter) cameras.getAdapter()).getCameraList();
		// Icons load after the list is shown, so this waits until every listed Camera holds a
		// bitmap.
		Screens.waitFor(() -> found.stream().allMatch(camera -> camera.getBitmap() != null), 5);

		// The row is found by name, so the click hits the picked camera whatever order the list
		// took.
		shadowOf(cameras).performItemClick(shown.indexOf(picked.getSsid()));
		// The login dialog is the one the item click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item_login_dialog_password_input)).setText(picked.getPassword());
		dialog.findViewById(R.id.item_login_dialog_ok).performClick();
		// peek leaves the intent in place, so the next line can still take it and check its
		// target.
		Screens.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 10);
		assertEquals(PhoneMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(picked.getAddress(), Screens.app().getCamera().getIp());
		assertEquals(picked.getPassword(), Screens.app().getCameraPassword(picked.getSsid()));
		assertNotNull(Screens.app().getVideoRList());
	}

	@Test
	public void camerasOnTheLanAreFoundAndOneLoggedIn() throws Exception {
		camera = Screens.camera(); // answers the UDP finder
		other = new CameraStandIn(Screens.SCANNED_IP, "JVC-87654321", "87654321"); // found by the subnet scan
		other.start();
		pickAndLogIn(open(CameraListActivity.class, null), other, Screens.SSID, "JVC-87654321");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // an icon that is no picture decodes to no bitmap
	public void eachSearchRestartsTheIconLoadingOnceAndStopsTheOld() throws Exception {
		camera = Screens.camera();
		// With Integer.MAX_VALUE failures, every icon request in this test gets an error body
		// instead of a picture.
		camera.failNext("CAM_ICON", -10, Integer.MAX_VALUE);
		CameraListActivity list = open(CameraListActivity.class, null);
		ListView cameras = list.findViewById(R.id.CameraList_ListView);
		Screens.waitFor(() -> cameras.isShown() && cameras.getChildCount() == 1, 15);
		// Captured once the first search has listed the camera; the field is private, so it is
		// read by reflection.
		AsyncTask<?, ?, ?> old = ReflectionHelpers.getField(list, "mGetCameraIconTask");
		Screens.waitFor(() -> ReflectionHelpers.getField(list, "mGetCameraIconTask") != old, 15); // the next search's broadcast
		// The test passes only if a later search replaced the task and the old one reached
		// FINISHED.
		Screens.waitFor(() -> old.getStatus() == AsyncTask.Status.FINISHED, 5);
	}

	@Test
	public void noCameraOpensNotFoundWhoseRetryReturnsToTheList() throws Exception {
		CameraListActivity list = open(CameraListActivity.class, null);
		Screens.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 15);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(CameraNotFoundActivity.class.getName(), next.getComponent().getClassName());
		CameraNotFoundActivity notFound = open(CameraNotFoundActivity.class, next);
		notFound.findViewById(R.id.CameraNotFound_refresh).performClick();
		// Retry must start the list activity again.
		assertEquals(CameraListActivity.class.getName(), shadowOf(notFound).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quadViewListShowsNotFoundThenFindsAndLogsIn() throws Exception {
		CameraList2in1Activity list = open(CameraList2in1Activity.class, null);
		View notFound = list.findViewById(R.id.CameraNotFound_layout);
		// This list shows its not-found layout in place rather than starting another activity.
		Screens.waitFor(notFound::isShown, 15);

		// The camera starts only after not-found is shown, so only the refresh search can find it.
		camera = Screens.camera();
		list.findViewById(R.id.CameraNotFound_refresh).performClick();
		pickAndLogIn(list, camera, Screens.SSID);
	}
}
