/*
 * A LinearLayout that holds at most one child and swaps it in place, giving each added view
 * MATCH_PARENT in both directions. showView is synchronized on the container instance.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ItemContainer extends LinearLayout {

	public static final String TAG = "ItemContainer";

	public ItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

	}


	// Shows the given view as the only child, replacing a different single child.
	public synchronized void showView(View newView) {
		int nCount = getChildCount();
		if (nCount == 0) {
			LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(newView, lp);
		} else if (nCount == 1) {
			// Passing the view that is already shown does nothing, so it is not removed and
			// re-added.
			if (getChildAt(0) != newView) {
				removeAllViews();

				LayoutParams lp = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addView(newView, lp);
			}
		}
	}
}
