package com.calvofen.call.screen.ringtones.trim.listener;

/**
 * Told by PosTrimmer when a thumb moves: both ends as fractions of the track (0..1), and the
 * fraction the selection may span at most.
 */
public interface TrimRangeListener {
    void onRangeChanged(float startRatio, float endRatio, float maxWidthRatio);
}
