package com.renromex.android;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shadow, not app logic. Robolectric's ShadowActivity.getParent() answers only what setParent stored,
 * so a tab started by LocalActivityManager (whose real Activity.mParent is set by attach) sees null.
 * Fall back to the real mParent.
 */
@Implements(Activity.class)
public class ShadowActivityRealParent extends ShadowActivity {
	@Override
	@Implementation
	protected Activity getParent() {
		Activity p = super.getParent();
		return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
