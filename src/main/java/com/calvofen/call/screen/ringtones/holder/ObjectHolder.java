package com.calvofen.call.screen.ringtones.holder;

/**
 * Object holder
 *
 */
public class ObjectHolder {

	/**
	 * actual value
	 */
	public Object value;

	/**
	 * constructor
	 */
	public ObjectHolder(Object value) {
		this.value = value;
	}
}
