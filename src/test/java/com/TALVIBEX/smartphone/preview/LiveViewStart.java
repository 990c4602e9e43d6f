package com.TALVIBEX.smartphone.preview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.preview.Preview8Activity;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.service.CameraService;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStandIn;

/** Until the app's start (host/AppStart) lands: log in to the camera in AP mode as CameraScanListActivity does, then show PhoneMainActivity's View tab. */
final class LiveViewStart {

	/** Set when the app calls System.exit, which is refused so the test runs on. */
	static volatile boolean exited;
	private static ActivityController<PhoneMainActivity> main;

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace())
					if (e.getClassName().startsWith("com.TALVIBEX.smartphone.activity.")) {
						exited = true;
						throw new SecurityException("System.exit(" + status + ")");
					}
			}
		});
	}

	static CameraStandIn camera(String address, String ssid, String password) throws Exception {
		CameraStandIn camera = new CameraStandIn(address, ssid, password);
		camera.start();
		return camera;
	}

	/** The camera in AP mode is {@code apCamera}; the UDP finder is sent to it too. */
	static Preview8Activity open(CameraStandIn apCamera) throws Exception {
		exited = false;
		// a new process: the app's statics that only its exit resets (Robolectric keeps the classes between tests)
		ApiConstant.SP_4in1IP = new String[4];
		for (String flag : new String[] { "isTcpStreamFlag", "is4in1TcpStreamFlag", "mScreenButton_ProgressbBarFlag" })
			ReflectionHelpers.setStaticField(Preview8Activity.class, flag, false);
		System.setProperty("camera.apIp", apCamera.getAddress());
		System.setProperty("camera.finderIp", apCamera.getAddress());
		ApiConstant.AP_MODE_IP = System.getProperty("camera.apIp");
		ApiConstant.FINDER_IP = System.getProperty("camera.finderIp");

		// CameraScanListActivity: callAutoLoginCameraApi (here on the JPEG path) and its doOnSuccess, toPreviewHandle, onPause
		SmartphoneApplication app = (SmartphoneApplication) RuntimeEnvironment.getApplication();
		CameraService service = app.getCameraService();
		Camera camera = new Camera();
		camera.setIp(ApiConstant.AP_MODE_IP);
		camera.setName(apCamera.getSsid());
		LoginResponse login = service.loginCamera(camera, apCamera.getPassword(), false);
		app.setFwVersion(login.getFwVer());
		app.setModel(login.getModel());
		app.setPn(login.getPn());
		app.setCameraID(login.getCameraID());
		app.setH264Path(false);
		app.setParentSessionKey(login.getSession());
		app.setParentCameraPassword(apCamera.getPassword());
		app.setCamera(camera);
		app.setSessionKey(login.getSession());
		app.setCameraPassword(apCamera.getPassword());
		app.saveCameraPassword(apCamera.getPassword(), camera.getName());
		service.clearCameraList();
		service.resetHttpCount();
		service.closeDatagramSocket();
		app.setFromCameraScanList2Preview(true);

		// what the phone does and Robolectric does not (as host/AppStart does): AsyncTasks side by side, no SDK sandbox
		// for an ActivityGroup's activities, getParent() answered
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity a, Bundle b) {
				shadowOf(a).setParent(ReflectionHelpers.getField(a, "mParent"));
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		main = Robolectric.buildActivity(PhoneMainActivity.class).setup();
		return (Preview8Activity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Leaves the app as the phone would (its timers and streams stop), then stops the cameras. */
	static void close(CameraStandIn... cameras) {
		if (main != null)
			main.pause().stop().destroy();
		main = null;
		for (CameraStandIn camera : cameras)
			if (camera != null)
				camera.stop();
	}

	/** Runs the main looper, its clock kept in step with real time, until {@code condition} holds or {@code seconds} pass. */
	static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}
}
