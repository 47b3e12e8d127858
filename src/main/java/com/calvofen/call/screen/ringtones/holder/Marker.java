/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.calvofen.call.screen.ringtones.holder;

public class Marker {
}
