/*
 * Path-string helpers over java.io.File: existence and validity checks, name and extension
 * parsing, video detection by extension, deletion, and stream copying. copyFile and
 * readRawResource share one buffer loop. Null or empty paths are treated as absent or invalid
 * rather than throwing.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean exists(String path) {
        // A null or empty path counts as absent, so callers can pass a path that was never set.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * @return whether the path names a readable, non-empty regular file
     */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // The length check rules out zero-byte files, and a directory fails isFile.
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /**
     * @return whether the file's extension is that of a video type
     */
    public static boolean isVideoFile(String path) {
        // Only the extension is consulted, never the file's content. For example, "clip.MP4" is
        // lower-cased to "mp4" and maps to a video/ type, while a path with no extension passes ""
        // and gets no type.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path));
        return mime != null && mime.startsWith("video/");
    }

    /**
     * @return the part of the path after its last separator
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no separator, lastIndexOf returns -1 and the whole path comes back. A trailing
        // separator gives "".
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * @return whether the file is gone afterwards
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A path that is already missing counts as success, so deleting the same path twice
        // returns true both times.
        return !file.exists() || file.delete();
    }

    /**
     * Copies source to target, replacing target; creates target's folder when missing.
     */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // If mkdirs fails and the folder still does not exist, an IOException is thrown before any
        // stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = new FileInputStream(source);
        try {
            // The output is opened inside the outer try, so the input is still closed when the
            // target cannot be created. FileOutputStream truncates an existing target.
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * @return the raw resource as UTF-8 text, or null when it cannot be read
     */
    public static String readRawResource(Context context, int resId) {
        try {
            InputStream in = context.getResources().openRawResource(resId);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                // All bytes are collected first and decoded once, so a multi-byte UTF-8 character
                // split across two reads stays intact.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads until read returns -1 and writes exactly the n bytes each read produced. Both
        // streams are left open for the caller to close.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * @return the lower-case extension after the last dot of the name, "" when there is none
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Only '/' is checked, so a dot in a folder name is ignored. For example, "a.b/c" has its
        // dot at 1, before the slash at 3, and yields "", while "x/clip.MP4" yields "mp4".
        int slash = fileName.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase();
    }
}
