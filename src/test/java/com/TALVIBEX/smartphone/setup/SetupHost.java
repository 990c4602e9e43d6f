package com.TALVIBEX.smartphone.setup;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.CameraStandIn;

/** Until the app's start (host/AppStart) lands: logs in to the camera as CameraScanListActivity's login does, opens the main screen and its SETUP tab. */
public class SetupHost {

	public static final String IP = "127.0.0.10";

	static ActivityController<PhoneMainActivity> mainController;

	public static PhoneMainActivity openMain(CameraStandIn camera) throws Exception {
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
		// the tabs are started by LocalActivityManager, whose launch path reads the system context Robolectric leaves unset
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
		// and asks the (unshadowed) package manager about SDK sandbox activities unless that platform flag is off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Robolectric's getParent() answers from its shadow: hand each tab the parent LocalActivityManager gave it
		app.registerActivityLifecycleCallbacks(new ParentSetter());
		mainController = Robolectric.buildActivity(PhoneMainActivity.class).setup();
		return mainController.get();
	}

	/** The user leaves the app: the main screen (and the tab screen in it) is paused and destroyed, which ends its camera polling. */
	public static void close() {
		if (mainController != null) {
			mainController.pause().stop().destroy();
			mainController = null;
		}
		shadowOf(getMainLooper()).idle();
	}

	/** SETUP tab, then the row titled {@code title} (e.g. R.string.page_setup_ap_mode_setting); returns the screen it opens. */
	public static Activity openSetupItem(PhoneMainActivity main, int title) throws Exception {
		main.findViewById(R.id.SmarkPhone_setUpTab).performClick();
		shadowOf(getMainLooper()).idle();
		return setupRow(main, title);
	}

	/** On the SETUP list: the row titled {@code title}. */
	public static Activity setupRow(PhoneMainActivity main, int title) {
		Activity setup = current(main);
		ListView list = setup.findViewById(R.id.PageSetUp_ListView);
		String text = setup.getString(title);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.item_setup_text);
			if (text.equals(row.getText().toString())) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(getMainLooper()).idle();
		return current(main);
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

	/** The phone's BACK key (the main screen hands it to the screen shown). */
	public static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
	}

	public static Activity current(PhoneMainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The screen a tab screen started for a result, started as Android would start it (the main screen goes to the background). */
	public static <T extends Activity> T started(PhoneMainActivity main, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(main).peekNextStartedActivityForResult();
		if (next == null || !next.intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("not started: " + type.getSimpleName());
		mainController.pause();
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/** Hands the finished screen's result back to the tab screen that started it. */
	public static void finished(PhoneMainActivity main, Activity child) {
		if (!child.isFinishing())
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		// Android returns it to the tab screen that asked, by the id LocalActivityManager gave that screen
		String who = ReflectionHelpers.getField(current(main), "mEmbeddedID");
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", ClassParameter.from(String.class, who),
				ClassParameter.from(int.class, next.requestCode), ClassParameter.from(int.class, shadowOf(child).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(child).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		mainController.resume();
		shadowOf(getMainLooper()).idle();
	}

	public static void type(Activity activity, int editText, String text) {
		((EditText) activity.findViewById(editText)).setText(text);
	}

	/** The message of the alert shown last ("" if none). */
	public static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not reached");
	}
}
