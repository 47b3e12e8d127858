/*
 * Callbacks the caller of an AdLoader receives when a load fails or delivers a view.
 */
package com.miui.zeus.mimo.sdk.loader;

import android.view.View;

public interface AdLoadListener
{
	void onAdLoadFailed(AdLoader loader);

	/**
	 * Called on the main thread with the ad's view.
	 */
	void onAdLoaded(AdLoader loader, View adView);
}
