package com.TALVIBEX.smartphone.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.host.AppStart;
import com.TALVIBEX.smartphone.service.ThreadService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CameraStandIn;

/** Shared setup of the screen tests: loopback settings, a logged-in camera, the host's part, waiting. */
public class Screens {

	// the settings point at loopback (pom.xml): a camera on the finder's address answers the UDP finder,
	// one at .100 of the hotspot's subnet is found by the subnet scan
	public static final String CAMERA_IP = System.getProperty("camera.finderIp");
	/**
	 * The last run of digits is replaced; for example, a.b.c.7 becomes a.b.c.100. If the property
	 * is unset, class initialization fails with a NullPointerException.
	 */
	public static final String SCANNED_IP = System.getProperty("camera.hotspotIp").replaceAll("\\d+$", "100");
	public static final String SSID = "JVC-12345678";
	public static final String PASSWORD = "12345678";

	public static SmartphoneApplication app() {
		return (SmartphoneApplication) RuntimeEnvironment.getApplication();
	}

	public static CameraStandIn camera() throws Exception {
		CameraStandIn camera = new CameraStandIn(CAMERA_IP, SSID, PASSWORD);
		camera.start();
		return camera;
	}

	/**
	 * PhoneMainActivity, whose tabs are activities of its LocalActivityManager. The host's part: launching an
	 * embedded activity asks the system context about SDK-sandbox activities, which Robolectric's ActivityThread lacks.
	 */
	public static ActivityController<PhoneMainActivity> phoneMain() {
		AppStart.phone();
		return Robolectric.buildActivity(PhoneMainActivity.class).setup();
	}

	/** The host's part Robolectric leaves out: it runs the services the app started. */
	public static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Drains the whole queue on each call. Started services other than ThreadService are
			// dropped without running.
			if (intent.getComponent().getClassName().equals(ThreadService.class.getName())) {
				// No flags, start id 1.
				Robolectric.buildService(ThreadService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Runs seconds * 10 rounds of 100 ms, so 5 seconds gives 50 rounds. The condition is
		// checked after each idle and before sleeping.
		for (int i = 0; i < seconds * 10; i++) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			// The real sleep gives background threads time. idleFor only advances the main looper.
			Thread.sleep(100);
		}
		fail("timed out");
	}
}
