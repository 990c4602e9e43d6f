/*
 * A second ListView subclass with no added behaviour, built only from context and XML attributes.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CornerListView2 extends ListView {

	public CornerListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
