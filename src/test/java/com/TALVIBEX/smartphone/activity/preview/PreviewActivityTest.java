/*
 * Logs in to a camera on loopback and opens PreviewActivity inside PhoneMainActivity. It checks
 * the status values on screen, then drives zoom, a photo and recording, reading each result back
 * from the camera object. tearDown destroys the main screen, stops the app's streaming and stops
 * the camera, in that order, and skips whatever the test never made.
 */
package com.TALVIBEX.smartphone.activity.preview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.host.AppStart;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	private CameraStandIn camera;
	private ActivityController<PhoneMainActivity> main;

	@After
	public void tearDown() throws Exception {
		if (main != null) {
			main.pause().stop().destroy();
		}
		Screens.app().getCameraService().stopStreaming();
		if (camera != null) {
			camera.stop();
		}
	}

	@Test
	public void liveViewShowsTheStatusAndDrivesTheCamera() throws Exception {
		camera = Screens.camera();
		// The stream mode is set on the camera before login, so the session finds it already in
		// place.
		camera.setStatus("RemoteStreamMode", "1");
		AppStart.login(camera, true);
		main = Screens.phoneMain();
		PhoneMainActivity phone = main.get();
		phone.startAnitivity(new Intent(phone, PreviewActivity.class));
		PreviewActivity preview = (PreviewActivity) phone.getLocalActivityManager().getCurrentActivity();
		View record = preview.findViewById(R.id.PagePreview_RecordButton);
		TextView time = preview.findViewById(R.id.PagePreview_BarRecorder_Time);

		// the status shows and the RTP stream enables the controls
		Screens.waitFor(() -> record.isEnabled() && time.getText().length() > 0, 15);
		// The remaining 7200 s shows as 2 hours, 0 minutes and 0 seconds.
		assertEquals("02:00:00", time.getText().toString());
		assertEquals("1080p30", ((TextView) preview.findViewById(R.id.PagePreview_VideoRevolution)).getText().toString());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.PagePreview_BarPower).getVisibility());

		preview.findViewById(R.id.PagePreview_Zoom_TButton).performClick();
		TextView zoom = preview.findViewById(R.id.PagePreview_BarZoomText);
		// One press of the T button must show 1.5X, and the camera's zoom must then equal 1.5
		// exactly, with a delta of 0.
		Screens.waitFor(() -> zoom.isShown() && zoom.getText().toString().equals("1.5X"), 10);
		assertEquals(1.5f, camera.getZoom(), 0f);

		View photo = preview.findViewById(R.id.PagePreview_CameraButton);
		Screens.waitFor(photo::isEnabled, 10);
		photo.performClick();
		// The photo counts once the camera's photo list holds exactly one entry.
		Screens.waitFor(() -> camera.getPhotos().size() == 1, 10);

		Screens.waitFor(record::isEnabled, 10);
		record.performClick();
		// Recording is confirmed on the camera and by the timer starting over below ten seconds,
		// with text such as 00:00:03.
		Screens.waitFor(() -> camera.isRecording() && time.getText().toString().startsWith("00:00:0"), 10);
	}
}
