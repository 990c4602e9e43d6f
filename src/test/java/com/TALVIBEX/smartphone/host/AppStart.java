package com.TALVIBEX.smartphone.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.activity.setup.SetupActivity;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.service.CameraService;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStandIn;

/**
 * The app's start, with Robolectric as its host (the phone): settings on loopback, the camera stand-in, the
 * launcher activity, the phone's Wi-Fi scan showing the camera's access point and the phone joining it when the
 * app asks. The user's pick and password go through the app's own views. Prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Loopback, so the camera this class starts runs on this machine.
	 */
	public static final String ADDRESS = "127.0.0.1", SSID = "JVC-12345678", PASSWORD = "12345678";

	static {
		// Set when the class loads, before any test code creates the camera or touches the app.
		System.setProperty("camera.apIp", ADDRESS);
		System.setProperty("camera.hotspotIp", ADDRESS);
		System.setProperty("camera.finderIp", ADDRESS);
	}

	public final CameraStandIn camera = new CameraStandIn(ADDRESS, SSID, PASSWORD);
	public boolean print;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	/** Starts the camera and the app, and goes as the user from the camera list to the main screen. */
	public PhoneMainActivity startToMainScreen() throws Exception {
		// Leaves the app at its password dialog, which is then the latest dialog.
		CameraScanListActivity list = toPasswordDialog();
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// the user types the password into the app's dialog
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item_login_dialog_password_input)).setText(PASSWORD);
		show(dialog.getWindow().getDecorView(), "password dialog");
		dialog.findViewById(R.id.item_login_dialog_ok).performClick();

		// the phone joins the network the app enabled
		waitFor(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(SSID);
		// Connection info, network state and the broadcast together make the join visible to the
		// app; the broadcast carries the same connected info.
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));

		// the app finds the camera, logs in and starts the main screen
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return launch(PhoneMainActivity.class, shadowOf(list).getNextStartedActivity());
	}

	/** Starts the camera and the app; the user picks the camera's access point, and the app asks for its password. */
	public CameraScanListActivity toPasswordDialog() throws Exception {
		// ApiConstant may have loaded in an earlier test with other settings, so its fields are
		// set directly.
		ApiConstant.AP_MODE_IP = ApiConstant.FINDER_IP = ADDRESS;
		camera.start();
		phone();
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Launched before the scan result is sent, so its receiver is registered when the
		// broadcast goes out.
		CameraScanListActivity list = launch(CameraScanListActivity.class, null);

		// the phone's Wi-Fi scan finds the camera's access point
		ScanResult ap = new ScanResult();
		ap.SSID = SSID;
		ap.BSSID = "02:00:00:00:00:01";
		ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
		ap.level = -50;
		shadowOf(wifi).setScanResults(Collections.singletonList(ap));
		// The broadcast makes the app read the scan results set just above.
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ListView aps = list.findViewById(R.id.CameraAPList_ListView);
		waitFor(() -> texts(aps).contains(SSID));
		show(list);

		// the user picks it
		shadowOf(aps).performItemClick(0);
		idle();
		return list;
	}

	// what the phone's system does and Robolectric does not
	public static void phone() {
		Application application = RuntimeEnvironment.getApplication();
		// an app written for Android before 3.0 gets AsyncTasks that run side by side (ActivityThread)
		if (application.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.HONEYCOMB_MR1)
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// no SDK sandbox: ActivityThread starts an ActivityGroup's activities without asking for one
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The flags are read from this static field, so replacing it makes the platform see the
		// flag as off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Logs in to the camera and sets on the application what the camera lists' logins set before they start
	 * PhoneMainActivity, for the stream the test names (the start takes the one the phone's CPU calls for).
	 */
	public static Camera login(CameraStandIn camera, boolean isH264Path) throws Exception {
		SmartphoneApplication app = (SmartphoneApplication) RuntimeEnvironment.getApplication();
		CameraService service = app.getCameraService();
		Camera c = new Camera();
		c.setIp(camera.getAddress());
		c.setName(camera.getSsid());
		// The session key from this login is set both as the parent and as the current session
		// below.
		LoginResponse login = service.loginCamera(c, camera.getPassword(), isH264Path);
		app.setFwVersion(login.getFwVer());
		app.setModel(login.getModel());
		app.setPn(login.getPn());
		app.setCameraID(login.getCameraID());
		app.setH264Path(isH264Path);
		app.setParentSessionKey(login.getSession());
		app.setParentCameraPassword(camera.getPassword());
		app.setCamera(c);
		app.setSessionKey(login.getSession());
		app.setCameraPassword(camera.getPassword());
		app.saveCameraPassword(camera.getPassword(), c.getName());
		// The resolution lists are read after login, with its session.
		app.setVideoRList(service.getVideoRevolutionList());
		app.setPhotoRList(service.getPhotoRevolutionList());
		return c;
	}

	private <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Added before setup, so stop() still destroys the activity when setup throws.
		controllers.add(controller);
		controller.setup();
		// Runs the work setup posted to the main looper before the activity is used.
		idle();
		return controller.get();
	}

	/** The activity that the main screen shows for its selected tab. */
	public static Activity tab(PhoneMainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app's main looper (posted and delayed work) until the condition holds, 20 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		waitFor("timed out", condition);
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds: the looper's clock moves 100 ms per round (40 s in all) while the
		// thread sleeps 50 ms (20 s in all), giving the app's background threads and the camera's
		// server time to run.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a timeout fails with the message.
		assertTrue(what, condition.getAsBoolean());
	}

	/** The visible texts under a view, in layout order; typed text in brackets. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// An invisible view hides its children too, so none of its texts are listed.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	public void show(Activity activity) {
		show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName()
				+ (activity instanceof PhoneMainActivity ? " / " + tab((PhoneMainActivity) activity).getClass().getSimpleName() : ""));
	}

	public void show(View root, String title) {
		if (print)
			System.out.println("== " + title + ": " + String.join(" | ", texts(root)));
	}

	@After
	public void stop() {
		// Activities the app already finished are skipped; the others are paused, stopped and
		// destroyed, then the camera stops.
		for (ActivityController<?> controller : controllers)
			if (!controller.get().isFinishing())
				controller.pause().stop().destroy();
		camera.stop();
	}

	/** The start: from the camera list to the live view, then the other two tabs. */
	@Test
	public void start() throws Exception {
		print = true;
		PhoneMainActivity main = startToMainScreen();
		waitFor(() -> texts(tab(main).getWindow().getDecorView()).contains("02:00:00"));
		// the remote controls and the quad-view button come on once the stream's pictures show
		waitFor(() -> tab(main).findViewById(R.id.PagePreview_CameraButton).isEnabled()
				&& tab(main).findViewById(R.id.PagePreview_ScreenButton).isEnabled());
		show(main);
		main.findViewById(R.id.SmarkPhone_AlbumTab).performClick();
		waitFor(() -> tab(main) instanceof AlbumActivity);
		show(main);
		main.findViewById(R.id.SmarkPhone_setUpTab).performClick();
		waitFor(() -> tab(main) instanceof SetupActivity);
		show(main);
	}
}
