package com.TALVIBEX.smartphone.album;

import android.app.Activity;
import android.content.Intent;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.host.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.CameraStandIn;

/** The app started to its main screen (AppStart), its ALBUM tab, and the photo and video screens opened from it. */
public class AlbumHost {

	private final AppStart start = new AppStart();
	/**
	 * Screens started by open() are kept so close() can destroy them.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	private PhoneMainActivity main;

	/** Starts the camera and the app; what is added to the camera before {@link #openAlbum()} is on its card. */
	public CameraStandIn startApp() throws Exception {
		main = start.startToMainScreen();
		return start.camera;
	}

	public AlbumActivity openAlbum() throws Exception {
		main.findViewById(R.id.SmarkPhone_AlbumTab).performClick();
		// The tab click only queues the switch; the looper must run before AlbumActivity is
		// current.
		AppStart.waitFor(() -> AppStart.tab(main) instanceof AlbumActivity);
		return (AlbumActivity) AppStart.tab(main);
	}

	/** Starts a screen the album asked for; {@link #close()} ends it with the app, which stops its polling timers. */
	public <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	public void close() {
		// The finally stops the app and camera even when destroying one of the screens throws.
		try {
			for (ActivityController<?> controller : opened)
				controller.pause().stop().destroy();
		} finally {
			start.stop();
		}
	}
}
