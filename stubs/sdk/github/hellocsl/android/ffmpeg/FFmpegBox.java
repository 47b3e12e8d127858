// Stand-in for the hellocsl FFmpegBox native library (not served by any registry): only the
// logcat switch the app sets at start.
package github.hellocsl.android.ffmpeg;

public class FFmpegBox {
    private static final FFmpegBox INSTANCE = new FFmpegBox();
    private volatile boolean logcat = true;

    public static FFmpegBox getInstance() {
        return INSTANCE;
    }

    public void logcat(boolean enable) {
        logcat = enable;
    }

}
