/*
 * Appends text lines to one file named app.log in the app's cache folder and reports that file's
 * path. A single shared instance serializes the writes, and the first append creates the file.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The app's log file (in the app's cache folder), attached to feedback mails.
 */
public class LogFileManager {

    private static final LogFileManager instance = new LogFileManager();

    public static LogFileManager getInstance() {
        return instance;
    }

    /**
     * The path is rebuilt on every call from AppContextHolder, so that holder must be set before
     * anything is logged.
     */
    private File getLogFile() {
        Context context = AppContextHolder.getAppContext();
        return new File(context.getCacheDir(), "app.log");
    }

    /**
     * @return the log file's path, or null while nothing has been logged
     */
    public String getLogFilePath() {
        File file = getLogFile();
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public synchronized void append(String line) {
        try {
            // The writer is opened in append mode for each line and closed right away, so the line
            // reaches the file before append returns. synchronized keeps lines from different
            // threads whole.
            Writer writer = new FileWriter(getLogFile(), true);
            try {
                writer.write(line);
                writer.write('\n');
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
