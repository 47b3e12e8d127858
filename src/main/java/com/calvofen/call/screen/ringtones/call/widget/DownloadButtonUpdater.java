/*
 * Wraps one DownloadProgressButton and turns each progress report into a fill and a label.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import com.calvofen.call.screen.ringtones.widget.DownloadProgressButton;
import com.phone.call.flash.light.R;

import java.util.Locale;

/**
 * Shows a download's progress (0..1) on the preview's button: the fill, and the percentage as its
 * text until the download ends; then the button offers "use" again, or keeps "used" if it is
 * selected.
 */
public class DownloadButtonUpdater {
    private final DownloadProgressButton button;

    public DownloadButtonUpdater(DownloadProgressButton button) {
        this.button = button;
    }

    public void updateProgress(float progress) {
        button.setProgress(progress);
        // Example: 0.374 shows as 37%, because the cast truncates; 0.999 still shows 99%, and only
        // 1 or more switches to the use labels. Locale.US keeps the digits ASCII on every device.
        if (progress < 1f) {
            button.setText(String.format(Locale.US, "%d%%", (int) (progress * 100)));
        } else {
            button.setText(button.isSelected() ? R.string.screen_led_used : R.string.screen_led_use);
        }
    }
}
