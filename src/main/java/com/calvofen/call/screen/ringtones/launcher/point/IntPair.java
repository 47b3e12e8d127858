/*
 * Holds a mutable pair of integers, x and y, in public fields.
 */
package com.calvofen.call.screen.ringtones.launcher.point;

public class IntPair {
	public int x, y;
	
	public IntPair(final int x, final int y){
		this.x = x;
		this.y = y;
	}
}
