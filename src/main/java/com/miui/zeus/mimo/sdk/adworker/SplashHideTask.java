/*
 * Posted by hideSplash to the main handler, this fades the owner's container from alpha 1 to 0
 * over FADE_DURATION_MS, after which SplashHideAnimationListener empties and hides it.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.view.animation.AlphaAnimation;

import com.miui.zeus.utils.task.SafeRunnable;

class SplashHideTask extends SafeRunnable
{
	final SplashAdWorker owner;

	SplashHideTask(SplashAdWorker owner, String tag, String errMsg)
	{
		super(tag, errMsg);
		this.owner = owner;
	}

	@Override
	protected void execute() throws Exception
	{
		AlphaAnimation animation = new AlphaAnimation(1F, 0F);
		animation.setDuration(SplashAdWorker.FADE_DURATION_MS);

		animation.setAnimationListener(new SplashHideAnimationListener(this));

		owner.container.startAnimation(animation);
	}
}
