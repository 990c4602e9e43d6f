/*
 * Writes each reply body to a temporary file and hands its path to GetPhotoListParser,
 * LoginCameraParser or FindCameraIdParser, then checks the returned object or the
 * ResponseException raised. The photo-list cases cover both kinds of failure: an ErrorCode element
 * carried into the exception, and a body that stops partway through an element.
 */
package com.TALVIBEX.smartphone.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.pojo.Photo;
import com.TALVIBEX.smartphone.pojo.PhotoInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's replies as the client hands them to the parsers: a file holding the body. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * The body is written as UTF-8, the encoding the XML declarations name; the file is deleted
	 * when the JVM exits, not after the test.
	 */
	private static String reply(String body) throws Exception {
		File f = File.createTempFile("reply", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), body.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void errorCodeBecomesResponseException() throws Exception {
		try {
			new GetPhotoListParser().parse(reply("<PhotoList><ErrorCode>-2</ErrorCode></PhotoList>"));
			// Reached only if parse returns normally; fail throws an AssertionError, which the
			// ResponseException catch does not swallow.
			fail();
		} catch (ResponseException e) {
			assertEquals("-2", e.getErrorResponse().getErrorCode());
		}
		try {
			// The body breaks off inside TotalPhoto, so there is no error code to read: the
			// exception carries a type and a null error response.
			new GetPhotoListParser().parse(reply("<PhotoList><TotalPhoto>1"));
			fail();
		} catch (ResponseException e) {
			assertEquals(ResponseException.ERROR_TYPE_XML_FORMAT_ERROR, e.getErrorType());
			assertNull(e.getErrorResponse());
		}
	}

	@Test
	public void numberedItemsBecomeThePhotoList() throws Exception {
		// The items are elements named by their position, 1 and 2, and each is expected to become
		// one Photo, in document order.
		PhotoInfo info = new GetPhotoListParser().parse(reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<PhotoList><TotalPhoto>7</TotalPhoto>"
				+ "<1><Name>P1.JPG</Name><Size>1.5MB</Size><URI>/DCIM/P1.JPG</URI><Time>2024/05/01 12:30:00</Time></1>"
				+ "<2><Name>P2.JPG</Name><Size>800KB</Size><Thumbnail>/DCIM/P2.THM</Thumbnail></2></PhotoList>"));
		assertEquals("OK", info.getResultStatus());
		// TotalPhoto is read from its element, not counted: 7 is reported while only two items are
		// listed.
		assertEquals(7, info.getTotalPhoto());
		assertEquals(2, info.getPhotoList().size());
		Photo first = info.getPhotoList().get(0);
		assertEquals("P1.JPG", first.getName());
		assertEquals("/DCIM/P1.JPG", first.getUri());
		assertEquals("2024/05/01 12:30:00", first.getTime());
		assertEquals("/DCIM/P2.THM", info.getPhotoList().get(1).getThumbnail());
	}

	@Test
	public void loginReplyIsReadWithoutARootElement() throws Exception {
		LoginResponse login = new LoginCameraParser().parse(reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<CameraLogin><Login>OK</Login><FWVER>1.02</FWVER><MODEL>GC-XA2</MODEL><CameraID>JVC-1</CameraID></CameraLogin>"));
		assertEquals("OK", login.getLoginStatus());
		assertEquals("1.02", login.getFwVer());
		assertEquals("GC-XA2", login.getModel());
		assertEquals("JVC-1", login.getCameraID());
	}

	@Test
	public void bareFinderIdIsTakenWhole() throws Exception {
		// The body is a lone ID element followed by a newline; its whole text, prefix and dash
		// included, becomes the Wi-Fi ID.
		Camera camera = new FindCameraIdParser().parse(reply("<ID>JVC-12345678</ID>\n"));
		assertEquals("OK", camera.getResultStatus());
		assertEquals("JVC-12345678", camera.getWifiID());
	}
}
