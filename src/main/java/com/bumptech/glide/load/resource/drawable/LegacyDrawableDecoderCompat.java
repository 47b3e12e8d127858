/*
 * Loads a drawable by resource id, trying the AppCompat loader first and otherwise the support
 * ResourcesCompat loader with a theme. A static flag records the first time the AppCompat class is
 * missing, so later calls go straight to the fallback.
 */
package com.bumptech.glide.load.resource.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A class that allows loading resources appropriately for the current SDK.
 */
public final class LegacyDrawableDecoderCompat {

	/**
	 * Volatile so that a switch to false made on one thread is seen by the others; once it is
	 * false it never goes back to true.
	 */
	private static volatile boolean shouldCallAppCompatResources = true;

	public static Drawable getDrawable(Context context, int resourceId) {
		return getDrawable(context, resourceId, null);
	}

	public static Drawable getDrawable(Context context, int resourceId, Resources.Theme theme) {
		try {
			if (shouldCallAppCompatResources) {
				return loadDrawableV7(context, resourceId);
			}
		} catch (NoClassDefFoundError e) {
			// we're missing AppCompat, fall back to the framework from now on
			shouldCallAppCompatResources = false;
		}
		Resources.Theme theTheme = theme == null ? context.getTheme() : theme;
		return loadDrawableV4(context, resourceId, theTheme);
	}

	private static Drawable loadDrawableV7(Context context, int resourceId) {
		return android.support.v7.content.res.AppCompatResources.getDrawable(context, resourceId);
	}

	private static Drawable loadDrawableV4(Context context, int resourceId,
			Resources.Theme theTheme) {
		return android.support.v4.content.res.ResourcesCompat.getDrawable(context.getResources(), resourceId, theTheme);
	}
}
