package com.TALVIBEX.smartphone.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for PhoneMainActivity's tabs: an activity its LocalActivityManager starts has the group as
 * parent, which Robolectric's ShadowActivity hides (its getParent answers only what setParent gave it).
 */
@Implements(Activity.class)
public class EmbeddedActivityShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		// A parent given through setParent wins; otherwise the field the framework sets when the
		// tab group starts the activity is read.
		Activity parent = super.getParent();
		// Without this fallback getParent is null for the tab activities, and preview.getParent()
		// in the tests would fail.
		return parent != null ? parent : ReflectionHelpers.getField(activity, "mParent");
	}
}
