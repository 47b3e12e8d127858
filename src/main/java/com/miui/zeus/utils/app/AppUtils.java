/*
 * Reads the host package's versionCode and uses -1 as a sentinel for a missing package.
 */
package com.miui.zeus.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils
{
	/**
	 * The host app's version code, -1 when the package is not found.
	 */
	public static int getVersionCode(Context context)
	{
		try
		{
			// versionCode is the int field; newer API levels deprecate it in favor of
			// longVersionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			return -1;
		}
	}
}
