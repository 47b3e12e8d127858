/*
 * As an IOException it passes through the download code's IO throws clauses and can still be told
 * apart by its type.
 */
package com.calvofen.call.screen.ringtones.engine.net.download;

import java.io.IOException;

/**
 * A download that cannot go on: no usable length from the server, or no place to write the file.
 */
public class DownloadException extends IOException {

    public DownloadException(String message) {
        super(message);
    }
}
