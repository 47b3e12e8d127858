/*
 * Starts an ad load for a request and releases the loader afterwards.
 */
package com.miui.zeus.mimo.sdk.loader;

import com.xiaomi.ad.common.request.AdRequest;

public interface AdLoader
{
	void load(AdRequest request);

	void destroy();
}
