/*
 * When the fade-out animation ends, this empties the owner's container and sets it GONE, reaching
 * the worker through the hide task; start and repeat events are ignored.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.view.View;
import android.view.animation.Animation;

class SplashHideAnimationListener implements Animation.AnimationListener
{
	final SplashHideTask task;

	SplashHideAnimationListener(SplashHideTask task)
	{
		this.task = task;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		task.owner.container.removeAllViews();
		task.owner.container.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}
}
