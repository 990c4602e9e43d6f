/*
 * A Button that calls an optional release listener whenever a touch gesture ends, then hands the
 * event to the normal button handling.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that also reports when the finger is lifted (ends a long press).
 */
public class ItemButton extends Button {

	public interface OnRealseListener {

		void onRealseListener();
	}

	private OnRealseListener mRealseListener;

	public ItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRealseListener(OnRealseListener realseListener) {
		mRealseListener = realseListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Both UP and CANCEL count as a release, so the listener also fires when the gesture is
		// taken from the button; with no listener set, nothing extra happens.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mRealseListener != null) {
			mRealseListener.onRealseListener();
		}
		// Always delegating keeps clicks and long clicks working, so the listener is only an extra
		// notification.
		return super.onTouchEvent(event);
	}
}
