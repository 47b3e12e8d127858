/*
 * Stores a capacity and an initially empty linked list of items.
 */
package com.daltarix;

import java.util.LinkedList;

public class BoundedQueue {

	private int capacity;

	private LinkedList<Object> items;

	public BoundedQueue(int capacity) {
		this.capacity = capacity;
		items = new LinkedList<Object>();
	}

}
