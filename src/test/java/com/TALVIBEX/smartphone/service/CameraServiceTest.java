package com.TALVIBEX.smartphone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.PhotoInfo;
import com.TALVIBEX.smartphone.pojo.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.CameraStandIn;

/** CameraServiceImpl, as the application hands it out, against the camera stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {

	private CameraStandIn camera;
	private SmartphoneApplication application;
	private CameraService service;

	@Before
	public void setUp() throws Exception {
		// ApiConstant fields are static and outlive a test, so they are set again before each one.
		ApiConstant.AP_MODE_IP = "127.0.0.1";
		ApiConstant.FINDER_IP = "127.0.0.1";
		camera = new CameraStandIn("127.0.0.1", "JVC-12345678", "secret123");
		camera.start();
		application = (SmartphoneApplication) RuntimeEnvironment.getApplication();
		service = application.getCameraService();
	}

	@After
	public void tearDown() {
		// Closes the service's datagram socket, which the finder test uses.
		service.closeDatagramSocket();
		camera.stop();
	}

	private void login() throws Exception {
		Camera cam = new Camera();
		cam.setIp("127.0.0.1");
		service.loginCamera(cam, "secret123");
	}

	@Test
	public void loginKeepsTheSessionAndAWrongPasswordIsRefused() throws Exception {
		Camera cam = new Camera();
		cam.setIp("127.0.0.1");
		try {
			service.loginCamera(cam, "wrong-pass");
			fail();
		} catch (ResponseException e) {
			// The camera refuses a wrong password with error code -1.
			assertEquals("-1", e.getErrorResponse().getErrorCode());
		}
		service.loginCamera(cam, "secret123");
		assertNotNull(application.getSessionKey());
		// Replacing the stored key makes the next request fail with -2, so the key the application
		// holds is what each request is checked against.
		application.setSessionKey("stale");
		try {
			service.getCameraStatus();
			fail();
		} catch (ResponseException e) {
			assertEquals("-2", e.getErrorResponse().getErrorCode());
		}
	}

	@Test
	public void remoteControlChangesWhatTheStatusReports() throws Exception {
		login();
		camera.setStatus("Battery", "1");
		assertEquals("1", service.getCameraStatus().getBattery());
		service.remoteControl(Constants.RemoteControlAction.VIDEO_START);
		assertTrue(camera.isRecording());
		assertEquals("1", service.getCameraStatus().getRecording());
		service.remoteControl(Constants.RemoteControlAction.VIDEO_STOP);
		assertFalse(camera.isRecording());
	}

	@Test
	public void listsArePagedAndDeleteShortensThem() throws Exception {
		login();
		for (int i = 0; i < 7; i++) {
			camera.addPhoto();
		}
		camera.addVideo(30);
		assertEquals(7, service.totalFileNumber().getTotalPhoto());
		// The range works as start inclusive, end exclusive: 1 to 6 returns photos 1 to 5, and 6
		// to 11 returns the remaining two of the 7.
		PhotoInfo first = service.getPhotoList(1, 6);
		assertEquals(7, first.getTotalPhoto());
		assertEquals(5, first.getPhotoList().size());
		assertEquals(2, service.getPhotoList(6, 11).getPhotoList().size());
		VideoInfo videos = service.getVideoList(1, 6);
		assertEquals(1, videos.getVideoList().size());

		String uri = first.getPhotoList().get(0).getUri();
		service.remoteControl(Constants.RemoteControlAction.DELETE, "<File>" + uri + "</File>");
		// With one of the seven deleted, six remain in a range wide enough to hold all of them.
		assertEquals(6, service.getPhotoList(1, 11).getPhotoList().size());
		try {
			// Deleting the same file a second time answers -3.
			service.remoteControl(Constants.RemoteControlAction.DELETE, "<File>" + uri + "</File>");
			fail();
		} catch (ResponseException e) {
			assertEquals("-3", e.getErrorResponse().getErrorCode());
		}
	}

	@Test
	public void aSettingSetIsReadBack() throws Exception {
		login();
		service.setCameraGeneralSetup("<Sound>OFF</Sound><TVSystem>50HZ</TVSystem>");
		assertEquals("OFF", service.getCameraGeneralSetting().getCameraGeneralSetting().getSound());
		assertEquals("50HZ", service.getCameraGeneralSetting().getCameraGeneralSetting().getTVSystem());
	}

	@Test
	public void theFinderFindsTheCamera() throws Exception {
		service.clearCameraList();
		service.refreshCameraList(false);
		List<Camera> found = null;
		// The reply arrives over UDP, so receiving is tried up to five times, until a camera is
		// listed.
		for (int i = 0; i < 5 && (found == null || found.isEmpty()); i++) {
			service.receiveCameraList();
			found = service.getCameraList();
		}
		assertEquals(1, found.size());
		assertEquals("127.0.0.1", found.get(0).getIp());
		// The found name is the ID the camera was created with.
		assertEquals("JVC-12345678", found.get(0).getName());
	}
}
