package com.TALVIBEX.smartphone.activity;

import static com.TALVIBEX.smartphone.host.AppStart.tab;
import static com.TALVIBEX.smartphone.host.AppStart.texts;
import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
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

/** From the camera list, through joining the camera's Wi-Fi and the login, to the main screen's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final AppStart app = new AppStart();

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void theCameraListLeadsToTheLiveViewAndItsTabs() throws Exception {
		// at 960P30 the live view takes the camera's JPEG stream whatever the login chose
		app.camera.setStatus("VideoResolution", "960P30");
		PhoneMainActivity main = app.startToMainScreen();
		assertEquals("[View, Album, Setup]", texts(main.findViewById(R.id.SmarkPhone_BottomView)).toString());
		assertTrue(tab(main) instanceof Preview8Activity);
		assertEquals(main.getString(R.string.Item_Tab_View), ((TextView) main.findViewById(R.id.ItemHeader_Title)).getText());

		// the live view polls the camera's status: its remaining 7200 s, its battery level, its name
		waitFor(() -> texts(tab(main).getWindow().getDecorView()).contains("02:00:00"));
		List<String> live = texts(tab(main).getWindow().getDecorView());
		assertTrue(live.toString(), live.contains(app.camera.getStatus("Battery")) && live.contains(AppStart.SSID));
		ImageView picture = tab(main).findViewById(R.id.PagePreview_CamerView);
		waitFor(() -> "HTTP_JPEG_WQVGA".equals(app.camera.getStatus("StreamType")));
		Drawable first = picture.getDrawable();
		waitFor(() -> picture.getDrawable() != null && picture.getDrawable() != first);

		main.findViewById(R.id.SmarkPhone_AlbumTab).performClick();
		waitFor(() -> tab(main) instanceof AlbumActivity);
		main.findViewById(R.id.SmarkPhone_setUpTab).performClick();
		waitFor(() -> tab(main) instanceof SetupActivity);
	}
}
