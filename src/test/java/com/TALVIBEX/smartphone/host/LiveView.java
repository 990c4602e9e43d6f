package com.TALVIBEX.smartphone.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.preview.Preview8Activity;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.LoginResponse;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CameraStandIn;

/**
 * The live view of one camera stand-in: logs in through the app's CameraService and sets on the application what
 * CameraScanListActivity's auto login sets, then starts PhoneMainActivity (its VIEW tab is Preview8Activity), as
 * toPreviewHandle does. To be swapped for the app's start (AppStart) when it lands.
 */
public class LiveView {

	public final CameraStandIn camera = new CameraStandIn("127.0.0.6", "JVC-12345678", "12345678");
	public final SmartphoneApplication app = (SmartphoneApplication) RuntimeEnvironment.getApplication();
	public ActivityController<PhoneMainActivity> main;
	public Preview8Activity preview;
	public volatile boolean exited;

	/** h264: the login's stream choice (CameraScanListActivity takes H.264 unless the phone is weak). */
	public LiveView open(boolean h264) throws Exception {
		System.setProperty("camera.apIp", camera.getAddress());
		System.setProperty("camera.hotspotIp", camera.getAddress());
		System.setProperty("camera.finderIp", camera.getAddress());
		AppStart.phone();
		camera.start();
		Camera c = new Camera();
		c.setIp(camera.getAddress());
		c.setName(camera.getSsid());
		LoginResponse login = app.getCameraService().loginCamera(c, camera.getPassword(), h264);
		app.setFwVersion(login.getFwVer());
		app.setModel(login.getModel());
		app.setPn(login.getPn());
		app.setCameraID(login.getCameraID());
		app.setH264Path(h264);
		app.setParentSessionKey(login.getSession());
		app.setParentCameraPassword(camera.getPassword());
		app.setCamera(c);
		app.setSessionKey(login.getSession());
		app.setCameraPassword(camera.getPassword());
		app.saveCameraPassword(camera.getPassword(), c.getName());
		app.getCameraService().clearCameraList();
		app.setFromCameraScanList2Preview(true);
		main = Robolectric.buildActivity(PhoneMainActivity.class).setup();
		preview = (Preview8Activity) main.get().getLocalActivityManager().getCurrentActivity();
		return this;
	}

	/** The app's own exits end in System.exit: from here on they set exited and throw a SecurityException instead. */
	public void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) {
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
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** Runs the main looper (its clock kept with the real one) until the condition holds, at most 20 s. */
	public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	public void close() {
		if (main != null)
			main.pause().stop().destroy();
		camera.stop();
		System.setSecurityManager(null);
	}
}
