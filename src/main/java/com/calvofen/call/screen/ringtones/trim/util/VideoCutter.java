/*
 * Copies part of an MP4 to a new file without decoding. It parses the movie, snaps the start to a
 * key frame of the first track that lists sync samples, clips every track to the same time window
 * by sample index, and writes the rebuilt container. Any listener gets the path on the calling
 * thread after the file is closed.
 */
package com.calvofen.call.screen.ringtones.trim.util;

import com.calvofen.call.screen.ringtones.trim.listener.TrimEventListener;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a time range out of an MP4 without re-encoding and writes it as a .vdat file (MP4 data under
 * the app's own extension). The start moves back to the nearest key frame at or before it, so the
 * clip can be decoded from its first frame.
 */
public final class VideoCutter {

    private VideoCutter() {
    }

    public static String cut(File src, String dstDir, long startMs, long endMs, TrimEventListener listener)
            throws IOException {
        // dstDir is joined without a separator, so it must end with one; e.g. /x/clips/ gives
        // /x/clips/<millis>.vdat.
        File dst = new File(dstDir + System.currentTimeMillis() + ".vdat");
        Movie movie = MovieCreator.build(src.getAbsolutePath());
        List<Track> tracks = movie.getTracks();
        // Tracks are taken out and added back clipped, so the written movie holds only the clipped
        // copies.
        movie.setTracks(new ArrayList<Track>());

        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTimeAtOrBefore(track, start);
                break;
            }
        }
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            long from = durations.length;
            long to = durations.length;
            double time = 0;
            for (int i = 0; i < durations.length; i++) {
                // A small tolerance keeps a sample that starts exactly on a bound despite rounding.
                if (from == durations.length && time >= start - 1e-6) {
                    from = i;
                }
                if (time >= end - 1e-6) {
                    to = i;
                    break;
                }
                time += durations[i] / timescale;
            }
            // A bound past the last sample leaves its index at the sample count, and max() turns
            // an end before the start into an empty track.
            movie.addTrack(new ClippedTrack(track, from, Math.max(from, to)));
        }

        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(dst);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            // The source tracks are closed only after writing, because the clipped tracks draw
            // their samples from them.
            out.close();
            for (Track track : tracks) {
                track.close();
            }
        }
        if (listener != null) {
            listener.onResult(dst.getPath());
        }
        return dst.getPath();
    }

    /**
     * Start time in seconds of the last sync sample that starts at or before the given time.
     */
    private static double syncTimeAtOrBefore(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double result = 0;
        double time = 0;
        int next = 0;
        // Sync sample numbers are 1-based and ascending.
        for (int i = 0; i < durations.length && next < syncSamples.length && time <= seconds + 1e-6; i++) {
            if (syncSamples[next] == i + 1) {
                // E.g. sync samples 1, 31 and 61 at 30 frames a second start at 0, 1 and 2 s, so
                // 1.5 s gives 1.0; with no sync sample by then the result stays 0.
                result = time;
                next++;
            }
            time += durations[i] / timescale;
        }
        return result;
    }
}
