/*
 * Checks VideoCutter.cut against a bundled 3 s MP4 copied into a temporary folder. The result must
 * be a .vdat file in the given directory that mp4parser can read back. Its track durations show
 * the start snapped back to a key frame, and an end past the clip limited to the clip's length.
 * The listener must receive the same path that cut returns.
 */
package com.calvofen.call.screen.ringtones.trim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvofen.call.screen.ringtones.trim.listener.TrimEventListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class VideoCutterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** trim_clip.mp4: 3 s, H.264 10 fps with a key frame every 0.5 s, plus AAC audio. */
    private File clip() throws Exception {
        // The resource is copied to a real file because cut takes a File. REPLACE_EXISTING is
        // required because newFile has already created an empty file with that name, and
        // Files.copy would otherwise throw FileAlreadyExistsException.
        File src = tmp.newFile("clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/trim_clip.mp4")) {
            Files.copy(in, src.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return src;
    }

    @Test
    public void cutsTheRangeFromTheKeyFrameBeforeStartIntoVdat() throws Exception {
        // An array lets the anonymous listener store the path it receives. It is read straight
        // after cut returns, so onResult must have run by then.
        final String[] result = new String[1];
        String dir = tmp.newFolder("video").getPath() + File.separator;
        String path = VideoCutter.cut(clip(), dir, 1200, 2500, new TrimEventListener() {
            @Override public void onTrimStart() { }
            @Override public void onResult(String p) { result[0] = p; }
            @Override public void onCancel() { }
            @Override public void onError(String message) { }
        });

        assertEquals(path, result[0]);
        assertTrue(path.startsWith(dir) && path.endsWith(".vdat"));
        Movie movie = MovieCreator.build(path);
        assertEquals(2, movie.getTracks().size());
        for (Track track : movie.getTracks()) {
            // Duration is counted in timescale units. For example, 15000 units at a timescale of
            // 10000 gives 1.5 s.
            double seconds = track.getDuration() / (double) track.getTrackMetaData().getTimescale();
            // 1.2 s moves back to the key frame at 1.0 s, so 1.0-2.5 s remains (audio within one frame).
            double tolerance = "vide".equals(track.getHandler()) ? 0.001 : 0.13;
            assertEquals(track.getHandler(), 1.5, seconds, tolerance);
            track.close();
        }
    }

    @Test
    public void aRangeToTheEndKeepsTheTail() throws Exception {
        String dir = tmp.newFolder("video").getPath() + File.separator;
        // An end of 15000 ms lies well past the 3 s clip, and the listener is null. Neither may
        // fail, and the video must keep its full 3.0 s.
        String path = VideoCutter.cut(clip(), dir, 0, 15000, null);
        Movie movie = MovieCreator.build(path);
        for (Track track : movie.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                assertEquals(3.0, track.getDuration() / (double) track.getTrackMetaData().getTimescale(), 0.001);
            }
            track.close();
        }
    }
}
