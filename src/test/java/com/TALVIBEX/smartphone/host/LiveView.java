package com.TALVIBEX.smartphone.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.preview.Preview8Activity;

import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStandIn;

/**
 * The live view of one camera stand-in: logs in through the app's CameraService and sets on the application what
 * CameraScanListActivity's auto login sets, then starts PhoneMainActivity (its VIEW tab is Preview8Activity), as
 * toPreviewHandle does; the login takes the stream the test names, where the app's start takes the one the
 * phone's CPU calls for.
 */
public class LiveView {

	public final CameraStandIn camera;
	public final SmartphoneApplication app = (SmartphoneApplication) RuntimeEnvironment.getApplication();
	public ActivityController<PhoneMainActivity> main;
	public Preview8Activity preview;
	public volatile boolean exited;

	public LiveView() {
		this(new CameraStandIn("127.0.0.6", "JVC-12345678", "12345678"));
	}

	/** camera: the camera in AP mode, where the UDP finder is sent too. */
	public LiveView(CameraStandIn camera) {
		this.camera = camera;
	}

	/** h264: the login's stream choice (CameraScanListActivity takes H.264 unless the phone is weak). */
	public LiveView open(boolean h264) throws Exception {
		// The HTTP calls and the UDP finder both go to the camera's loopback address.
		ApiConstant.AP_MODE_IP = ApiConstant.FINDER_IP = camera.getAddress();
		// a new process: the app's statics that only its exit resets (Robolectric keeps the classes between tests)
		ApiConstant.SP_4in1IP = new String[4];
		for (String flag : new String[] { "isTcpStreamFlag", "is4in1TcpStreamFlag", "mScreenButton_ProgressbBarFlag" })
			ReflectionHelpers.setStaticField(Preview8Activity.class, flag, false);
		AppStart.phone();
		camera.start();
		AppStart.login(camera, h264);
		// The service is reset to the state of a fresh start, whatever the login or earlier tests
		// left in it.
		app.getCameraService().clearCameraList();
		app.getCameraService().resetHttpCount();
		app.getCameraService().closeDatagramSocket();
		// This flag is what the scan list's auto login sets before the preview opens.
		app.setFromCameraScanList2Preview(true);
		main = Robolectric.buildActivity(PhoneMainActivity.class).setup();
		// Right after setup the VIEW tab is the current one; the cast fails if another tab comes
		// first.
		preview = (Preview8Activity) main.get().getLocalActivityManager().getCurrentActivity();
		return this;
	}

	/** The app's own exits end in System.exit: from here on they set exited and throw a SecurityException instead. */
	public void trapExit() {
		// Every other permission is allowed, so only exits are refused.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) {
				// exited is volatile because the exit may be called from a background thread.
				exited = true;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		return (T) preview.findViewById(id);
	}

	/** The resource a drawable was made from. */
	public static int resourceOf(Drawable drawable) {
		// No drawable gives 0, so a comparison with a resource id fails instead of throwing.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	public void close() {
		// main is null if open never got as far as the activity; the camera is stopped either way.
		if (main != null)
			main.pause().stop().destroy();
		camera.stop();
		// Exits behave normally again for the tests that follow.
		System.setSecurityManager(null);
	}
}
