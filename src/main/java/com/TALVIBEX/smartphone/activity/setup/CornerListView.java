/*
 * ListView subclass adding no behaviour; its single constructor passes context and XML attributes
 * to ListView.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
