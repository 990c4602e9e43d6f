/*
 * Each test opens the live view through LiveView against a CameraStandIn. It then presses a
 * control or sends a touch or key event, and polls with waitFor until the camera's recorded state
 * and the views agree. Status and settings set before open are what the first status reading
 * shows. failNext makes a named request answer with an error code a set number of times. Tests
 * that reach the app's exit arm trapExit first.
 */
package com.TALVIBEX.smartphone.preview;

import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static com.TALVIBEX.smartphone.host.LiveView.resourceOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.host.LiveView;
import com.TALVIBEX.smartphone.item.ItemButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live view's remote controls and status bar against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewControlsTest {

	/**
	 * JUnit builds a new instance for every test, so each test gets its own LiveView and camera,
	 * which close shuts down afterwards.
	 */
	private final LiveView live = new LiveView();

	@After
	public void close() {
		live.close();
	}

	/**
	 * Returns the button once it is enabled; calling it again after a click waits for the control
	 * to come back, so the next step starts only after the previous command has finished.
	 */
	private Button ready(int id) throws Exception {
		Button button = live.view(id);
		waitFor(id + " enabled", button::isEnabled);
		return button;
	}

	@Test
	public void statusBarShowsTheCameraStatus() throws Exception {
		live.camera.setStatus("Battery", "2");
		live.camera.setStatus("RSSI", "1");
		// RemainingTime is in seconds: 3725 is 1 h 2 min 5 s, which the bar shows as 01:02:05.
		live.camera.setStatus("RemainingTime", "3725");
		live.open(false);
		TextView power = live.view(R.id.PagePreview_BarPower);
		ImageView wifi = live.view(R.id.PagePreview_BarWifi);
		TextView time = live.view(R.id.PagePreview_BarRecorder_Time);
		waitFor("status shown", () -> "01:02:05".equals(time.getText().toString()));
		assertEquals("2", power.getText().toString());
		assertEquals(R.drawable.ico_wifi_1, resourceOf(wifi.getDrawable()));
		// Set after open, so the plug icon can only come from a later status reading.
		live.camera.setStatus("Adaptor", "1");
		waitFor("plug shown", () -> resourceOf(power.getBackground()) == R.drawable.ico_plug);
	}

	@Test
	public void photo() throws Exception {
		live.open(true); // the H.264 stream, as a multi-core phone takes it
		ready(R.id.PagePreview_CameraButton).performClick();
		waitFor("photo taken", () -> live.camera.getPhotos().size() == 1);
		ready(R.id.PagePreview_CameraButton);
	}

	@Test
	public void videoRecordingShowsLightAndTime() throws Exception {
		live.open(true); // the H.264 stream, as a multi-core phone takes it
		Button record = ready(R.id.PagePreview_RecordButton);
		record.performClick();
		ImageView light = live.view(R.id.PagePreview_BarRecorder_Light);
		TextView time = live.view(R.id.PagePreview_BarRecorder_Time);
		waitFor("light on", () -> light.getVisibility() == View.VISIBLE);
		// While recording, the time field counts the elapsed time; 00:00:02 means two seconds have
		// passed.
		waitFor("recording time", () -> "00:00:02".equals(time.getText().toString()));
		assertTrue(live.camera.isRecording());
		assertEquals(R.drawable.btn_bg_stop_video, resourceOf(record.getBackground()));
		ready(R.id.PagePreview_RecordButton).performClick();
		waitFor("stopped", () -> resourceOf(record.getBackground()) == R.drawable.btn_bg_video);
		assertEquals(1, live.camera.getVideos().size());
		// After the stop, the light is hidden and the field goes back to the remaining time, here
		// 02:00:00.
		waitFor("light off, remaining time", () -> light.getVisibility() != View.VISIBLE
				&& "02:00:00".equals(time.getText().toString()));
	}

	@Test
	public void timeLapse() throws Exception {
		// In this photo mode the shutter toggles time-lapse shooting, which the camera tracks in
		// its PhotoTimeLapse status.
		live.camera.setSetting("PHOTO_MODE", "PHOTO_TIME_LAPSE");
		live.open(false);
		Button shutter = ready(R.id.PagePreview_CameraButton);
		shutter.performClick();
		waitFor("time-lapse on", () -> resourceOf(shutter.getBackground()) == R.drawable.btn_bg_camera_time_lapse);
		assertEquals("1", live.camera.getStatus("PhotoTimeLapse"));
		ready(R.id.PagePreview_CameraButton).performClick();
		waitFor("time-lapse off", () -> resourceOf(shutter.getBackground()) == R.drawable.btn_bg_camera);
		assertEquals("0", live.camera.getStatus("PhotoTimeLapse"));
	}

	@Test
	public void zoomHeldThenReleased() throws Exception {
		live.open(false);
		ItemButton tele = (ItemButton) ready(R.id.PagePreview_Zoom_TButton);
		long down = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent at first, so the button stays held and the zoom keeps rising
		// until it reaches the camera's maximum of 4.0.
		tele.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor("zoomed to the maximum", () -> live.camera.getZoom() == 4.0f);
		tele.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		TextView zoom = live.view(R.id.PagePreview_BarZoomText);
		waitFor("4.0X shown", () -> "4.0X".equals(zoom.getText().toString()));
		// A single click on the wide button steps the zoom down by 0.5, from 4.0X to 3.5X.
		ready(R.id.PagePreview_Zoom_WButton).performClick();
		waitFor("3.5X shown", () -> "3.5X".equals(zoom.getText().toString()));
		assertEquals(3.5f, live.camera.getZoom(), 0);
	}

	@Test
	public void loopRecordingAndInverter() throws Exception {
		live.open(false);
		Button loop = ready(R.id.PagePreview_RecButton);
		loop.performClick();
		// The test also waits for the button to be enabled, so that the second click is not made
		// while the button is still disabled from the first.
		waitFor("loop recording", () -> resourceOf(loop.getBackground()) == R.drawable.btn_bg_stop_rec && loop.isEnabled());
		assertEquals("1", live.camera.getStatus("Loop"));
		loop.performClick();
		waitFor("loop stopped", () -> resourceOf(loop.getBackground()) == R.drawable.btn_bg_rec);
		assertTrue(!live.camera.isRecording());
		ToggleButton inverter = (ToggleButton) ready(R.id.PagePreview_ReversionButton);
		inverter.performClick();
		waitFor("inverted", () -> "1".equals(live.camera.getStatus("Inverter")));
		// Checked and enabled are awaited together before the second click, as with the loop
		// button.
		waitFor("shown inverted", () -> inverter.isChecked() && inverter.isEnabled());
		inverter.performClick();
		waitFor("upright", () -> "0".equals(live.camera.getStatus("Inverter")) && !inverter.isChecked());
	}

	@Test
	public void audioPostsTheMicrophone() throws Exception {
		// Feeds the app's AudioRecord from this source instead of a microphone.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				// In each 2-byte step only the second byte is written: 0x10 while i is 0 to 98,
				// -0x10 while i is 100 to 198, and so on, so the sign flips every 50 pairs.
				for (int i = 0; i < sizeInBytes; i += 2)
					audioData[offsetInBytes + i + 1] = (byte) (i % 200 < 100 ? 0x10 : -0x10);
				SystemClock.sleep(200);
				return sizeInBytes;
			}
		});
		live.open(false);
		Button audio = ready(R.id.PagePreview_AudioButton);
		audio.performClick();
		waitFor("microphone posted", () -> live.camera.getAudioPosts() > 0);
		assertEquals(72000, live.camera.getLastAudio().length);
		waitFor("audio on", () -> resourceOf(audio.getBackground()) == R.drawable.btn_bg_press_audio && audio.isEnabled());
		audio.performClick();
		waitFor("audio off", () -> "0".equals(live.camera.getStatus("Audio"))
				&& resourceOf(audio.getBackground()) == R.drawable.btn_bg_audio);
		int posts = live.camera.getAudioPosts();
		// After waiting 600 ms, one more post is allowed, for a post already under way when audio
		// was switched off.
		Thread.sleep(600);
		assertTrue("posting stopped", live.camera.getAudioPosts() <= posts + 1);
		ShadowAudioRecord.clearSource();
	}

	/**
	 * True only when the newest alert is showing and its message begins with the given string;
	 * startsWith allows further text after it.
	 */
	private boolean alertSays(int message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert != null && alert.isShowing()
				&& shadowOf(alert).getMessage().toString().startsWith(live.preview.getString(message));
	}

	private void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that work the button's handler posted runs before ok returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraErrorsShowTheirMessages() throws Exception {
		live.camera.setStatus("SD", "0");
		live.open(false);
		ready(R.id.PagePreview_CameraButton).performClick();
		waitFor("no SD card", () -> live.preview.getString(R.string.no_sd_card).equals(ShadowToast.getTextOfLatestToast()));
		live.camera.setStatus("SD", "1");
		// The next RemoteControl request answers -6 once: the app shows memory_full, and recording
		// does not start.
		live.camera.failNext("RemoteControl", -6, 1);
		ready(R.id.PagePreview_RecordButton).performClick();
		waitFor("card full", () -> alertSays(R.string.memory_full));
		ok();
		ready(R.id.PagePreview_RecordButton);
		assertFalse(live.camera.isRecording());
		// A -7 leads to the low_battery alert, whose OK logs out and exits; the exit happens
		// inside the click, so ok itself throws.
		live.camera.failNext("RemoteControl", -7, 1);
		ready(R.id.PagePreview_CameraButton).performClick();
		waitFor("low battery", () -> alertSays(R.string.low_battery));
		live.trapExit();
		assertThrows(SecurityException.class, this::ok);
		assertTrue(live.exited);
		assertTrue(live.camera.getActions().contains("LOGOUT"));
		assertNull(live.app.getCamera());
	}

	@Test
	public void busyCameraAtOpen() throws Exception {
		// The first GoCloudStatus request during open answers -10, which the app reports as the
		// camera already recording; after OK, the loading spinner is hidden.
		live.camera.failNext("GoCloudStatus", -10, 1);
		live.open(false);
		waitFor("camera recording", () -> alertSays(R.string.camera_recording));
		ok();
		assertEquals(View.INVISIBLE, live.view(R.id.PagePreview_CamerLoadingProgressBar).getVisibility());
	}

	@Test
	public void backKeyExitLogsOut() throws Exception {
		live.open(false);
		ready(R.id.PagePreview_CameraButton);
		// The key goes to the tab host, PhoneMainActivity, which asks before exiting.
		live.main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		TextView text = exit.findViewById(R.id.item_message_dialog_text);
		assertEquals("Do you want to exit TALVIBEX?", text.getText().toString());
		live.trapExit();
		exit.findViewById(R.id.item_message_dialog_ok).performClick();
		// Unlike the low-battery case, this exit does not come out of the click itself, so the
		// test polls for it.
		waitFor("exited", () -> live.exited);
		assertTrue(live.camera.getActions().contains("LOGOUT"));
		assertNull(live.app.getCamera());
		assertTrue(live.preview.isFinishing());
	}
}
