/*
 * Drives the app end to end under Robolectric through an AppStart. One test goes from the start to
 * the main screen, checks its bottom bar and the live view, then switches between the three tabs.
 * The other reaches the password dialog and enters a password that is too short. Each test gets
 * its own AppStart, and tearDown stops it after every test, whether it passed or failed.
 */
package com.TALVIBEX.smartphone.activity;

import static com.TALVIBEX.smartphone.host.AppStart.tab;
import static com.TALVIBEX.smartphone.host.AppStart.texts;
import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.activity.preview.Preview8Activity;
import com.TALVIBEX.smartphone.activity.setup.SetupActivity;
import com.TALVIBEX.smartphone.host.AppStart;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the camera list, through joining the camera's Wi-Fi and the login, to the main screen's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit makes a new StartTest object for each test method, so every test starts from a fresh
	 * AppStart; the first test also reads its camera field.
	 */
	private final AppStart app = new AppStart();

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void theCameraListLeadsToTheLiveViewAndItsTabs() throws Exception {
		PhoneMainActivity main = app.startToMainScreen();
		// The bottom bar's texts are compared as one string, so the labels and their order are
		// checked at once.
		assertEquals("[View, Album, Setup]", texts(main.findViewById(R.id.SmarkPhone_BottomView)).toString());
		assertTrue(tab(main) instanceof Preview8Activity);
		assertEquals(main.getString(R.string.Item_Tab_View), ((TextView) main.findViewById(R.id.ItemHeader_Title)).getText());

		// the live view polls the camera's status: its remaining 7200 s, its battery level, its name
		waitFor(() -> texts(tab(main).getWindow().getDecorView()).contains("02:00:00"));
		// The texts are read once, after the wait, so the battery and name checks see the same
		// screen that showed the remaining time.
		List<String> live = texts(tab(main).getWindow().getDecorView());
		assertTrue(live.toString(), live.contains(app.camera.getStatus("Battery")) && live.contains(AppStart.SSID));
		// the login took the H.264 stream (a multi-core phone); once its pictures show, the remote controls come on
		assertEquals("RTP_H264_WQVGA", app.camera.getStatus("StreamType"));
		waitForChangingPictures(main);
		waitFor("remote controls", () -> tab(main).findViewById(R.id.PagePreview_CameraButton).isEnabled()
				&& tab(main).findViewById(R.id.PagePreview_ScreenButton).isEnabled());

		// Every tab click is followed by a wait, because the new tab's activity only shows once
		// the looper has run. Returning to View also checks that its pictures start changing
		// again.
		main.findViewById(R.id.SmarkPhone_AlbumTab).performClick();
		waitFor(() -> tab(main) instanceof AlbumActivity);
		main.findViewById(R.id.SmarkPhone_ViewTab).performClick();
		waitFor(() -> tab(main) instanceof Preview8Activity);
		waitForChangingPictures(main);
		main.findViewById(R.id.SmarkPhone_setUpTab).performClick();
		waitFor(() -> tab(main) instanceof SetupActivity);
	}

	@Test
	public void aPasswordOfTheWrongLengthIsAskedForAgain() throws Exception {
		app.toPasswordDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item_login_dialog_password_input)).setText("abc");
		dialog.findViewById(R.id.item_login_dialog_ok).performClick();
		// "abc" has three characters, below the minimum of 8 that the toast names. The dialog
		// gives way to a new one that is showing, not the same one reused.
		assertEquals("A WPA2 password must be 8 to 32 characters long.", ShadowToast.getTextOfLatestToast());
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Waits for three new pictures in a row. Each round remembers the drawable on screen and waits
	 * for a different, non-null one, so a single frozen frame cannot pass.
	 */
	private static void waitForChangingPictures(PhoneMainActivity main) throws InterruptedException {
		ImageView picture = tab(main).findViewById(R.id.PagePreview_CamerView);
		for (int i = 0; i < 3; i++) {
			Drawable last = picture.getDrawable();
			waitFor("new picture", () -> picture.getDrawable() != null && picture.getDrawable() != last);
		}
	}
}
