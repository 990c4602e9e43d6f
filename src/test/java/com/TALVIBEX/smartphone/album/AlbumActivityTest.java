/*
 * Tests the ALBUM tab against the camera through AlbumHost, which starts the app to its main
 * screen in setUp and, in tearDown, ends the screens it opened and then the app. Most tests put
 * videos or photos on the camera before opening the album, as AlbumHost expects. The helpers read
 * row names through the adapter, wait for laid-out rows, drag a list up to load its next page, and
 * pick a row from the play or save menu. Screens the album asks to start are built with host.open
 * from the intent the album recorded, so teardown ends them as well.
 */
package com.TALVIBEX.smartphone.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.activity.album.PhotoActivity;
import com.TALVIBEX.smartphone.activity.album.VideoActivity;
import com.TALVIBEX.smartphone.host.AppStart;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStandIn;

/** The ALBUM tab against the camera stand-in: list, view, play, download, delete, and what an empty or busy camera shows. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	/**
	 * Kept for the whole test, so tearDown can end the photo and video screens opened through it
	 * along with the app.
	 */
	private final AlbumHost host = new AlbumHost();
	private CameraStandIn camera;
	private AlbumActivity album;

	@Before
	public void setUp() throws Exception {
		camera = host.startApp();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void open() throws Exception {
		album = host.openAlbum();
	}

	private ListView list(int id) {
		return album.findViewById(id);
	}

	/** The names shown in the list's rows. */
	private static List<String> names(ListView list, int nameId) {
		List<String> names = new ArrayList<>();
		// Draws every row through the adapter, not only the laid-out ones, and leaves out rows
		// that have no view with nameId.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(nameId);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	private static View row(ListView list, int position) throws InterruptedException {
		// The row must be laid out as a child and also counted as a data row rather than a footer;
		// getChildAt counts from the first visible row, so this assumes the list is at its top.
		AppStart.waitFor(() -> list.getChildCount() > position && list.getCount() - list.getFooterViewsCount() > position);
		return list.getChildAt(position);
	}

	/** A finger dragging the list up. */
	private static void drag(ListView list) throws InterruptedException {
		// Waiting for the second row makes sure the list is laid out with at least two rows before
		// the touch lands on it.
		row(list, 1);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 250 and lifts at y 10: a 240-pixel drag up over 100 ms of
		// event time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Picks a row and presses a button of the play/save menu it opens. */
	private void pick(ListView list, int position, int button) throws InterruptedException {
		list.performItemClick(row(list, position), position, 0);
		// The menu is taken to be the latest dialog, so no other dialog may open between the click
		// and this lookup.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Opens the Video or Photo tab of the album (the album reopens on the tab last shown). */
	private ListView tab(int tab, int list) {
		album.findViewById(tab).performClick();
		return list(list);
	}

	private ListView videoTab() {
		return tab(R.id.PageAlbum_Video_Layout, R.id.PageAlbum_Video_ListView);
	}

	private ListView photoTab() {
		return tab(R.id.PageAlbum_Photo_Layout, R.id.PageAlbum_Photo_ListView);
	}

	@Test
	public void listsVideosAndPhotosPageByPage() throws Exception {
		// Eight of each, with video lengths 10 to 17, so the first page shows five rows and the
		// drag loads the other three.
		for (int i = 0; i < 8; i++) {
			camera.addVideo(10 + i);
			camera.addPhoto();
		}
		open();
		ListView videos = videoTab();
		AppStart.waitFor(() -> names(videos, R.id.ItemRowAlbum_Video_Name).size() == 5);
		drag(videos);
		AppStart.waitFor(() -> names(videos, R.id.ItemRowAlbum_Video_Name).size() == 8);
		// The eighth row names the eighth video on the camera, so the second page is appended in
		// the camera's order.
		assertEquals(camera.getVideos().get(7).get("Name"), names(videos, R.id.ItemRowAlbum_Video_Name).get(7));
		View first = videos.getAdapter().getView(0, null, videos);
		// The first video was added with 10 and shows as 00:00:10, so this view carries the
		// length.
		assertEquals("00:00:10", ((TextView) first.findViewById(R.id.ItemRowAlbum_Video_Size)).getText().toString());
		// Only the first 10 characters of the camera's time string are shown.
		assertEquals(camera.getVideos().get(0).get("Time").substring(0, 10),
				((TextView) first.findViewById(R.id.ItemRowAlbum_Video_Time)).getText().toString());
		// Thumbnails arrive after the names, so the image is waited for separately until it holds
		// a bitmap.
		AppStart.waitFor(() -> ((ImageView) videos.getAdapter().getView(0, null, videos)
				.findViewById(R.id.ItemRowAlbum_Video_Image)).getDrawable() instanceof BitmapDrawable);

		ListView photos = photoTab();
		AppStart.waitFor(() -> names(photos, R.id.ItemRowAlbum_Photo_Name).size() == 5);
		drag(photos);
		AppStart.waitFor(() -> names(photos, R.id.ItemRowAlbum_Photo_Name).size() == 8);
	}

	@Test
	public void pagesPastAThumbnailTheCameraCannotSend() throws Exception {
		for (int i = 0; i < 8; i++) {
			camera.addVideo(10 + i);
			camera.addPhoto();
		}
		// Removing the first video's thumbnail makes that one fetch fail; paging must still reach
		// all eight rows.
		camera.removeFile(camera.getVideos().get(0).get("Thumbnail"));
		open();
		ListView videos = videoTab();
		AppStart.waitFor(() -> names(videos, R.id.ItemRowAlbum_Video_Name).size() == 5);
		drag(videos);
		AppStart.waitFor(() -> names(videos, R.id.ItemRowAlbum_Video_Name).size() == 8);
	}

	@Test
	public void showsThePickedPhoto() throws Exception {
		camera.addPhoto();
		open();
		pick(photoTab(), 0, R.id.play_video);
		// Built by host.open from the intent the album recorded, so tearDown ends it too.
		PhotoActivity photo = host.open(PhotoActivity.class, shadowOf(album).getNextStartedActivity());
		LinearLayout layout = photo.findViewById(R.id.page_album_photoview_layout);
		// The photo view gains one child once the picture has arrived; the test expects it at 640
		// by 480.
		AppStart.waitFor(() -> layout.getChildCount() == 1);
		Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(640, shown.getWidth());
		assertEquals(480, shown.getHeight());
	}

	@Test
	public void playsThePickedVideoWithTheSessionCookie() throws Exception {
		camera.addVideo(3);
		open();
		pick(videoTab(), 0, R.id.play_video);
		VideoActivity player = host.open(VideoActivity.class, shadowOf(album).getNextStartedActivity());
		VideoView view = player.findViewById(R.id.PageAlbumVideo_VideoView);
		// mUri and mHeaders are private, so they are read by reflection: the URI joins the camera
		// address with the file's URI path, and the Cookie header is Session= followed by the
		// application's session key.
		assertEquals("http://" + AppStart.ADDRESS + camera.getVideos().get(0).get("URI"), ReflectionHelpers.getField(view, "mUri").toString());
		Map<String, String> headers = ReflectionHelpers.getField(view, "mHeaders");
		assertEquals("Session=" + ((SmartphoneApplication) album.getApplication()).getSessionKey(), headers.get("Cookie"));
		// START only shows that playback was started, not that any frames came.
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
	}

	@Test
	public void savesThePickedPhotoWithProgress() throws Exception {
		camera.addPhoto();
		// A mounted card with 1000-block StatFs figures is registered, so the storage checks on
		// the save path see a card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		open();
		pick(photoTab(), 0, R.id.save_video);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog closing marks the end of the download, whether it worked or not.
		AppStart.waitFor(() -> !progress.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(album.getString(R.string.download_success_label)));
		// The saved file is compared byte for byte with a fresh download of the same URI.
		byte[] saved = Files.readAllBytes(new File(AlbumActivity.IMAGEPATH, camera.getPhotos().get(0).get("Name")).toPath());
		try (InputStream in = new URL("http://" + AppStart.ADDRESS + camera.getPhotos().get(0).get("URI")).openStream()) {
			assertArrayEquals(in.readAllBytes(), saved);
		}
		// the progress counts the bytes up to the size the list gives (0.1 KB steps)
		assertEquals(saved.length, progress.getProgress());
		// Both sides are divided by 1024, so the 0.1 delta is in KB: a 2048-byte file passes for
		// any max from 1946 to 2150.
		assertEquals(saved.length / 1024f, progress.getMax() / 1024f, 0.1f);
	}

	@Test
	public void aPhotoTheCameraCannotSendIsNotReportedSaved() throws Exception {
		camera.addPhoto();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		open();
		ListView photos = photoTab();
		// Removed after the list has loaded, so the row still shows but its download fails.
		camera.removeFile(camera.getPhotos().get(0).get("URI"));
		pick(photos, 0, R.id.save_video);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		AppStart.waitFor(() -> !progress.isShowing());
		// String.valueOf turns a missing toast into the text null, so this also passes when no
		// toast shows at all.
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(album.getString(R.string.download_success_label)));
	}

	@Test
	public void deletesTheVideoOnTheCamera() throws Exception {
		camera.addVideo(3);
		// The name returned here is the one expected to remain after the first video is deleted.
		String kept = camera.addVideo(4);
		open();
		ListView videos = videoTab();
		row(videos, 0).findViewById(R.id.ItemRowAlbum_Video_Delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(album.getString(R.string.page_album_video_delete), shadowOf(confirm).getMessage().toString());
		// On this confirmation the NEGATIVE button carries out the deletion.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The list is read again until it holds only the kept name; the camera is then checked for
		// the same.
		AppStart.waitFor(() -> names(videos, R.id.ItemRowAlbum_Video_Name).equals(Arrays.asList(kept)));
		assertEquals(1, camera.getVideos().size());
		assertEquals(kept, camera.getVideos().get(0).get("Name"));
	}

	@Test
	public void anEmptyCardShowsNoFiles() throws Exception {
		open();
		TextView noRecord = album.findViewById(R.id.PageAlibum_NoRecord);
		// The empty-card state is the no-file text showing while the video list is GONE.
		AppStart.waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
		assertEquals(album.getString(R.string.page_album_no_file), noRecord.getText().toString());
		assertEquals(View.GONE, list(R.id.PageAlbum_Video_ListView).getVisibility());
	}

	@Test
	public void aRecordingCameraSaysSo() throws Exception {
		camera.addPhoto();
		open();
		// Set after the album opened, so only the album's later status checks can see it; every
		// shown dialog is searched, not just the latest.
		camera.setStatus("Recording", "1");
		String recording = album.getString(R.string.camera_recording);
		AppStart.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
				d -> d instanceof AlertDialog && recording.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
	}
}
