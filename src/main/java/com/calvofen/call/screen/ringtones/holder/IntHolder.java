package com.calvofen.call.screen.ringtones.holder;

/**
 * Primitive Integer Holder
 *
 */
public class IntHolder {

	/**
	 * actual value
	 */
	public int value;

	/**
	 * constructor
	 */
	public IntHolder(int value) {
		this.value = value;
	}
}
