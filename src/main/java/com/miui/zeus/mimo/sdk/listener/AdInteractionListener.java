/*
 * Callback contract from an ad worker to its caller, covering failure and dismissal.
 */
package com.miui.zeus.mimo.sdk.listener;

/**
 * What a worker tells its caller: the ad failed (with an AdError name) or was dismissed.
 */
public interface AdInteractionListener
{
	void onAdFailed(String error);

	void onAdDismissed();
}
