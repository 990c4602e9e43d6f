package com.TALVIBEX.smartphone.service;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the phone's orientation sensor and reports the screen rotation
 * (0..3, as Surface.ROTATION_0..ROTATION_270) whenever it changes.
 */
public class WindowOrientationService {

	public interface OnOrientationChangeListener {

		void onOrientationChanged(int rotation);
	}

	private OnOrientationChangeListener mOnOrientationChangeListener;
	private OrientationEventListener mOrientationEventListener;
	private int mRotation = 0;

	public WindowOrientationService(Context context) {
		mOrientationEventListener = new OrientationEventListener(context) {

			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				// the device turned clockwise by "orientation" degrees: the screen turns the other way
				int rotation = ((360 - orientation + 45) / 90) % 4;
				// For example, orientation 90 gives 315/90 = 3, orientation 0 gives 405/90 = 4 and
				// wraps to 0, and 350 gives 0. Only a change in rotation is reported.
				if (rotation != mRotation) {
					mRotation = rotation;
					if (mOnOrientationChangeListener != null) {
						mOnOrientationChangeListener.onOrientationChanged(rotation);
					}
				}
			}
		};
	}

	public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
		mOnOrientationChangeListener = listener;
		// After this reset, a new listener is not told about rotation 0. It first hears of a turn
		// away from 0.
		mRotation = 0;
		if (listener != null) {
			mOrientationEventListener.enable();
		} else {
			mOrientationEventListener.disable();
		}
	}
}
