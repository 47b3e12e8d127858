/*
 * One shared cached pool: it starts new threads as needed and reuses idle ones.
 */
package com.miui.zeus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the SDK's loads.
 */
public class ThreadPool
{
	public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
