package com.TALVIBEX.smartphone.album;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.LoginResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStandIn;

/** Logs in to the stand-in as CameraScanListActivity's login does, then opens the main screen's ALBUM tab. */
public class AlbumHost {

	public static final String IP = "127.0.0.8";

	public static PhoneMainActivity openAlbum(CameraStandIn camera) throws Exception {
		SmartphoneApplication app = (SmartphoneApplication) RuntimeEnvironment.getApplication();
		Camera c = new Camera();
		c.setIp(IP);
		c.setName(camera.getSsid());
		LoginResponse login = app.getCameraService().loginCamera(c, camera.getPassword(), false);
		app.setFwVersion(login.getFwVer());
		app.setModel(login.getModel());
		app.setPn(login.getPn());
		app.setCameraID(login.getCameraID());
		app.setH264Path(false);
		app.setParentSessionKey(login.getSession());
		app.setParentCameraPassword(camera.getPassword());
		app.setCamera(c);
		app.setSessionKey(login.getSession());
		app.setCameraPassword(camera.getPassword());
		app.saveCameraPassword(camera.getPassword(), c.getName());
		app.getCameraService().clearCameraList();
		// the tabs are started by LocalActivityManager; its launch path asks the (unshadowed) package manager about
		// SDK sandbox activities unless that platform flag is off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Robolectric's getParent() answers from its shadow: hand each tab the parent LocalActivityManager gave it
		app.registerActivityLifecycleCallbacks(new ParentSetter());
		PhoneMainActivity main = start(PhoneMainActivity.class, null);
		main.findViewById(R.id.SmarkPhone_AlbumTab).performClick();
		shadowOf(getMainLooper()).idle();
		return main;
	}

	static class ParentSetter implements Application.ActivityLifecycleCallbacks {
		public void onActivityPreCreated(Activity activity, Bundle state) {
			shadowOf(activity).setParent(ReflectionHelpers.getField(activity, "mParent"));
		}
		public void onActivityCreated(Activity activity, Bundle state) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityPaused(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		public void onActivityDestroyed(Activity activity) {}
	}

	private static final List<ActivityController<?>> started = new ArrayList<>();

	/** Starts a screen; {@link #closeAll()} pauses and destroys it, which stops its polling timers. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		started.add(controller);
		return controller.get();
	}

	public static void closeAll() {
		for (int i = started.size() - 1; i >= 0; i--)
			started.get(i).pause().stop().destroy();
		started.clear();
	}

	public static Activity current(PhoneMainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not reached");
	}
}
