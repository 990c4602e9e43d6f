/*
 * Converts dip to pixels by the display density, adding 0.5 to the product: 10 dip at density 1.5
 * returns 15.5.
 */
package com.TALVIBEX.smartphone.util;

import android.content.Context;

public class DataUtil {

	public static float dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dip * scale + 0.5f;
	}
}
