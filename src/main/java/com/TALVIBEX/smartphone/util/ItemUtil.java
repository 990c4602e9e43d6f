/*
 * Shows and dismisses alert and progress dialogs titled with the app name, through static helpers.
 * One alert and one progress dialog are tracked in static fields, so each show replaces the
 * tracked one, and closeDialog or closeLoading acts only on the most recent. Alerts are not
 * cancelable, so they close only through a button or closeDialog.
 */
package com.TALVIBEX.smartphone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.TALVIBEX.smartphone.R;

public class ItemUtil {

	private static AlertDialog mAlertDialog;
	private static ProgressDialog mProgressDialog;

	public static void showAlert(Activity activity, String message, DialogInterface.OnClickListener listener) {
		// This replaces the tracked alert without dismissing an earlier one that may still be on
		// screen.
		mAlertDialog = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.app_name))
				.setMessage(message)
				.setPositiveButton(activity.getString(R.string.ok_label), listener)
				.setCancelable(false)
				.show();
	}

	public static void showConnectionAlert(Activity activity, String message, DialogInterface.OnClickListener listener) {
		showAlert(activity, message, listener);
	}

	public static void showConnectionNotOpenAlert(Activity activity, DialogInterface.OnClickListener listener) {
		showAlert(activity, activity.getString(R.string.mobile_wifi_not_available_and_turnon), listener);
	}

	// negative listener first, positive listener second
	public static void showTwoButtonAlert(Activity activity, String message, DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnClickListener okListener) {
		mAlertDialog = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.app_name))
				.setMessage(message)
				.setNegativeButton(activity.getString(R.string.cancel_label), cancelListener)
				.setPositiveButton(activity.getString(R.string.ok_label), okListener)
				.setCancelable(false)
				.show();
	}

	/**
	 * The cancel button only cancels the dialog, and the message comes from a string resource ID.
	 */
	public static void showTowButtonAlert(Activity activity, int messageId, DialogInterface.OnClickListener okListener) {
		showTwoButtonAlert(activity, activity.getString(messageId), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}, okListener);
	}

	/**
	 * This does nothing visible when no alert is showing, and clearing the field drops the
	 * reference to the Activity-bound dialog.
	 */
	public static void closeDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		mAlertDialog = null;
	}

	public static void showLoading(Activity activity, boolean cancelable, String message) {
		// Closing first keeps at most one spinner tracked and shown by this helper.
		closeLoading();
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(message);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(cancelable);
		// Touches outside never dismiss it, even when cancelable is true; only the back key can
		// then cancel it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public static void closeLoading() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The field is nulled even when the dialog was already hidden, so a later close does
		// nothing.
		mProgressDialog = null;
	}
}
