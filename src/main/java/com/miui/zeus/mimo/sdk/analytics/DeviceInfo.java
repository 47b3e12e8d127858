/*
 * Static readers for the host app's version name, the device id and the HTTP user agent. Each
 * returns null, rather than throwing, when its value cannot be read.
 */
package com.miui.zeus.mimo.sdk.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.miui.zeus.logger.Logger;

/**
 * Device and app fields for the statistics ping; a value that can't be read is null.
 */
final class DeviceInfo
{
	static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Needs READ_PHONE_STATE; newer systems refuse it to ordinary apps.
	 */
	static String getImei(Context context)
	{
		try
		{
			// The broad catch covers a SecurityException without the permission and a null
			// service.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e)
		{
			Logger.warn("DeviceInfo", "getImei: " + e);
			return null;
		}
	}

	static String getUserAgent()
	{
		// The runtime sets this system property; where it is unset, the result is null.
		return System.getProperty("http.agent");
	}
}
