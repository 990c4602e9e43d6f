/*
 * Starts two CameraStandIns at their own loopback addresses, adds one as the other's peer, and
 * opens the live view on the parent. startQuadView goes through the screen button and the
 * add-camera question, up to the password dialog. From there one test gives the right password and
 * checks both cells, their labels and where the controls act; the other test gives a wrong
 * password. NATIVE graphics mode gives the bitmaps real pixels, which textOnLeft reads.
 */
package com.TALVIBEX.smartphone.preview;

import static com.TALVIBEX.smartphone.host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.preview.Preview8Activity;
import com.TALVIBEX.smartphone.host.LiveView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.CameraStandIn;

/** The quad view: the parent camera scans for other JVC- cameras, the user adds one with its password, both are shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuadViewTest {

	/**
	 * The parent is the camera the app logs into; its scan is what finds the peer.
	 */
	private final CameraStandIn parent = new CameraStandIn("127.0.7.1", "JVC-70000001", "70000001");
	private final CameraStandIn peer = new CameraStandIn("127.0.7.2", "JVC-70000002", "70000002");
	private final LiveView live = new LiveView(parent);

	/**
	 * The peer has to be running and added before open, because the parent's scan is what offers
	 * it; trapExit is armed here because leaving ends in System.exit.
	 */
	private Preview8Activity startQuadView() throws Exception {
		peer.start();
		parent.addPeer(peer);
		Preview8Activity preview = live.open(false).preview;
		live.trapExit();
		TextView screen = preview.findViewById(R.id.PagePreview_ScreenButton);
		waitFor("screen button", screen::isEnabled);
		screen.performClick();
		// the parent's scan found the peer: "Add the camera JVC-70000002 ...?"
		waitFor("add-camera question", () -> dialogWith(R.id.item_message_dialog_ok) != null);
		Dialog add = dialogWith(R.id.item_message_dialog_ok);
		assertTrue(((TextView) add.findViewById(R.id.item_message_dialog_text)).getText().toString().contains(peer.getSsid()));
		add.findViewById(R.id.item_message_dialog_ok).performClick();
		waitFor("password dialog", () -> dialogWith(R.id.item_login_dialog_password_input) != null);
		return preview;
	}

	private void enterPassword(String password) {
		Dialog login = dialogWith(R.id.item_login_dialog_password_input);
		((EditText) login.findViewById(R.id.item_login_dialog_password_input)).setText(password);
		login.findViewById(R.id.item_login_dialog_ok).performClick();
	}

	private static Dialog dialogWith(int viewId) {
		// Searches every dialog shown so far, not only the newest, because several may be open at
		// once; it returns null when no showing dialog holds the view, and callers poll on that.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(viewId) != null)
				return d;
		return null;
	}

	private static Bitmap frame(ImageView cell) {
		// Null while the cell has no bitmap yet.
		return cell.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) cell.getDrawable()).getBitmap() : null;
	}

	// the stand-in writes its white caption from the left edge
	private static boolean textOnLeft(Bitmap frame) {
		int left = 0, right = 0;
		// Counts the pixels whose red is above 0xC0 in each half; on a frame 100 pixels wide,
		// columns 0 to 49 count as left. More on the left means the caption is upright; more on
		// the right means the frame is turned.
		for (int x = 0; x < frame.getWidth(); x++)
			for (int y = 0; y < frame.getHeight(); y++)
				if (Color.red(frame.getPixel(x, y)) > 0xC0) {
					if (x < frame.getWidth() / 2)
						left++;
					else
						right++;
				}
		return left > right;
	}

	private static String alertMessage() {
		// ProgressDialog is a subclass of AlertDialog, so it is skipped explicitly, along with
		// alerts that have no message.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog) && shadowOf((AlertDialog) d).getMessage() != null)
				return shadowOf((AlertDialog) d).getMessage().toString();
		return null;
	}

	@After
	public void close() {
		// LiveView stops only its own camera, so the peer is stopped here.
		live.close();
		peer.stop();
	}

	@Test
	public void twoCamerasShowInTheQuadViewAndAreDismissedOnLeaving() throws Exception {
		Preview8Activity preview = startQuadView();
		// Set before the password, so the peer's frames are turned from the first one on.
		peer.setStatus("Inverter", "1"); // the peer is mounted upside down
		enterPassword(peer.getPassword());
		ImageView cell1 = preview.findViewById(R.id.PagePreview_CamerView4in1_1), cell2 = preview.findViewById(R.id.PagePreview_CamerView4in1_2);
		waitFor("frames in both cells", () -> frame(cell1) != null && frame(cell2) != null);
		// then each cell keeps getting new frames from its own camera
		for (int i = 0; i < 3; i++) {
			// Compares by identity: each pass waits until both cells hold a new Bitmap object,
			// three times in a row.
			Bitmap last1 = frame(cell1), last2 = frame(cell2);
			waitFor("new frames", () -> frame(cell1) != last1 && frame(cell2) != last2);
		}
		// each cell follows its own camera's status: only the peer's frames are turned
		assertTrue(textOnLeft(frame(cell1)));
		// The parent's frames keep the caption on the left and the peer's do not, so each cell
		// follows its own camera's Inverter status.
		assertFalse(textOnLeft(frame(cell2)));
		// Once the password is accepted, the parent records the peer's SSID as its station.
		assertEquals(peer.getSsid(), parent.getStationSsid());
		assertEquals(parent.getSsid(), ((TextView) preview.findViewById(R.id.PagePreview_U2_Ssid1)).getText().toString());
		assertEquals(peer.getSsid(), ((TextView) preview.findViewById(R.id.PagePreview_U2_Ssid2)).getText().toString());

		// the controls reach the camera of the tapped cell
		preview.findViewById(R.id.PagePreview_CamerView4in1Layout_2).performClick();
		View shutter = preview.findViewById(R.id.PagePreview_CameraButton);
		waitFor("shutter", shutter::isEnabled);
		shutter.performClick();
		waitFor("photo on the peer", () -> peer.getPhotos().size() == 1);
		assertEquals(0, parent.getPhotos().size());

		// leaving: Back, then OK on the exit question
		preview.getParent().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// OK on the exit question; before the exit, the peer is told DIRECT_RESTART and the parent
		// gets LOGOUT.
		dialogWith(R.id.item_message_dialog_ok).findViewById(R.id.item_message_dialog_ok).performClick();
		waitFor("exit", () -> live.exited);
		assertTrue(peer.getActions().contains("DIRECT_RESTART"));
		assertTrue(parent.getActions().contains("LOGOUT"));
	}

	@Test
	public void wrongApPasswordShowsWrongPassword() throws Exception {
		Preview8Activity preview = startQuadView();
		enterPassword("wrongpassword");
		waitFor("message", () -> alertMessage() != null);
		assertEquals(preview.getString(R.string.wrong_password), alertMessage());
		// A refused password leaves the parent with no station SSID.
		assertNull(parent.getStationSsid());
	}
}
