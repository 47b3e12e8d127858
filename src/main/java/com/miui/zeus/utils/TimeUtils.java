/*
 * Holds the length of one second in milliseconds.
 */
package com.miui.zeus.utils;

public class TimeUtils
{
	public static final int ONE_SECOND = 1000;
}
