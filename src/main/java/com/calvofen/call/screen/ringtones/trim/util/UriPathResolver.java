/*
 * Tries each known uri shape in turn and ends with a path string or null. File uris give their own
 * path, document uris are mapped by provider, and other content uris are looked up through their
 * data column.
 */
package com.calvofen.call.screen.ringtones.trim.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked video's uri into a file path: file uris, MediaStore content uris, and the
 * external-storage and media documents of the system picker. Null when unknown.
 */
public final class UriPathResolver {

    private UriPathResolver() {
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids join a type and an id with a colon; e.g. primary:Movies/a.mp4 becomes
            // the external storage directory plus /Movies/a.mp4, and video:42 selects row 42 of
            // the video table.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return "primary".equalsIgnoreCase(split[0])
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.media.documents":
                    return queryData(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // The projection holds only the data column, so index 0 is the path; with no row the
            // result is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
