package com.TALVIBEX.smartphone.activity.setup;

import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.host.AppStart;
import com.TALVIBEX.smartphone.item.ItemSetup;
import com.TALVIBEX.smartphone.service.CameraService;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.CameraStandIn;

/**
 * A stand-in camera, logged in as CameraScanListActivity's auto-login does, and PhoneMainActivity on its SETUP tab.
 */
final class SetupScreens {

	/**
	 * A loopback address, so the camera this class starts listens on this machine; the same value
	 * goes to the system properties below and to ApiConstant.
	 */
	static final String ADDRESS = "127.0.9.1";

	static {
		// Runs when the class loads, before the instance fields create the camera and read the
		// application, so code that reads these properties on first use sees this address.
		for (String key : new String[] { "camera.apIp", "camera.hotspotIp", "camera.finderIp" })
			System.setProperty(key, ADDRESS);
	}

	final CameraStandIn camera = new CameraStandIn(ADDRESS, "JVC-12345678", "12345678");
	final SmartphoneApplication app = (SmartphoneApplication) RuntimeEnvironment.getApplication();
	final CameraService service = app.getCameraService();
	final ActivityController<PhoneMainActivity> controller;
	final PhoneMainActivity main;

	/**
	 * Order matters: the camera must serve before login, and phone() must run before
	 * PhoneMainActivity is built, because the tab activities start under its flags and executor.
	 */
	SetupScreens() throws Exception {
		// the settings are read when ApiConstant loads, maybe in an earlier test
		ApiConstant.AP_MODE_IP = ApiConstant.FINDER_IP = ADDRESS;
		camera.start();
		AppStart.login(camera, true);
		AppStart.phone();
		controller = Robolectric.buildActivity(PhoneMainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.SmarkPhone_setUpTab).performClick();
		// The tab click only queues the switch; waitFor runs the looper until SetupActivity is the
		// current tab.
		waitFor(() -> current() instanceof SetupActivity);
	}

	Activity current() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Hands a finished activity's result to the tab that started it, as the system does: by the tab's id in the ActivityGroup. */
	void deliverResult(Activity tab, int requestCode, Activity finished) {
		// The ClassParameter types must match the platform method's parameters exactly, or the
		// reflective call finds no method; the last argument is only a label.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	/** Launches the activity the current tab asked for with startActivityForResult. */
	<T extends Activity> T launchRequested(Class<T> type) {
		// Only peeks, so the request stays queued for returnResult, which takes it off.
		ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		if (!request.intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("requested: " + request.intent);
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	/** Hands the launched activity's result back to the tab that asked for it. */
	void returnResult(Activity tab, Activity finished) {
		// Must follow launchRequested for the same request, since this consumes the queued request
		// to get its code.
		deliverResult(tab, shadowOf(main).getNextStartedActivityForResult().requestCode, finished);
		idle();
	}

	/** The row of the current screen's list that shows {@code text}, as its adapter draws it now. */
	ItemSetup row(int listId, String text) {
		ListView list = (ListView) current().findViewById(listId);
		// Passing null builds a fresh row, so it shows the adapter's data now and not a recycled
		// view's.
		return (ItemSetup) list.getAdapter().getView(position(list, text), null, list);
	}

	void pick(int listId, String text) {
		ListView list = (ListView) current().findViewById(listId);
		int position = position(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	/**
	 * The first row whose text matches wins; throws when no row matches, so a wrong label fails
	 * the test here.
	 */
	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(((ItemSetup) list.getAdapter().getView(i, null, list)).getText().getText().toString()))
				return i;
		throw new AssertionError("no row " + text);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a shown dialog with this message. */
	AlertDialog dialog(int messageId) throws InterruptedException {
		return dialog(app.getString(messageId));
	}

	// a dialog of an earlier test's activity may show too (its late status poll finds its session gone)
	AlertDialog dialog(String message) throws InterruptedException {
		// A one-element array, because the lambda can only capture an effectively final local.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			// Dismissed dialogs are skipped; when several showing dialogs match, the last one in
			// the shown list is kept.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	void stop() {
		controller.pause().stop().destroy();
		camera.stop();
	}
}
