/*
 * Callback through which the trimmer's range control reports each change to the selected part of a
 * track.
 */
package com.calvofen.call.screen.ringtones.trim.listener;

/**
 * Told by PosTrimmer when the selection changes: both ends as fractions of the track (0..1), and
 * the width in pixels the thumbs can travel.
 */
public interface TrimRangeListener {
    void onRangeChanged(float startRatio, float endRatio, float selectableWidth);
}
