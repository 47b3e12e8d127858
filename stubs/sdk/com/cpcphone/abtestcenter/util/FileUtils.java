// Stand-in for the A/B-test centre SDK's file helpers (not served by any registry): writes bytes or a
// compressed bitmap to a path (creating the parent folders) and deletes files.
package com.cpcphone.abtestcenter.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    public static boolean saveBytes(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = open(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = open(path);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    private static OutputStream open(String path) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(path);
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
