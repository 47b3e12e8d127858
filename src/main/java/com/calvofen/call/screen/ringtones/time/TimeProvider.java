/*
 * Serves the install age in days and the install date through a content provider. query matches
 * the URI path InstallDays or InstallDate, asks the TrustedTimeService started in onCreate for
 * that value, and returns it in the extras of a cursor with no rows. The static helpers
 * queryInstallDays and queryInstallDate run that query through the ContentResolver. They fall back
 * to the locally stored install time when no extras arrive or anything throws.
 */
package com.calvofen.call.screen.ringtones.time;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class TimeProvider extends ContentProvider {

    public static final Uri contentUri = Uri.parse("content://com.phone.call.flash.light.TimeProvider");
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int QUERY_MODE_INSTALL_DAYS = 0;
    private static final int QUERY_MODE_INSTALL_DATE = 1;

    static {
        uriMatcher.addURI(contentUri.getAuthority(), "InstallDays", QUERY_MODE_INSTALL_DAYS);
        uriMatcher.addURI(contentUri.getAuthority(), "InstallDate", QUERY_MODE_INSTALL_DATE);
    }

    private TrustedTimeService timeSource;

    @Override
    public boolean onCreate() {
        // Each provider instance creates and starts its own time service, which registers the
        // receivers and queues the first NTP poll.
        timeSource = new TrustedTimeService(getContext());
        timeSource.start();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Bundle bundle = new Bundle();
        // An unmatched URI puts nothing in the bundle, so the caller gets an empty Bundle as
        // extras rather than null.
        switch (uriMatcher.match(uri)) {
            case QUERY_MODE_INSTALL_DAYS:
                bundle.putInt("InstallDays", timeSource.getInstallDays());
                break;
            case QUERY_MODE_INSTALL_DATE:
                bundle.putLong("InstallDate", timeSource.getInstallDate());
                break;
        }
        MatrixCursor cursor = new BundleCursor(bundle);
        return cursor;
    }

    /**
     * The provider is read-only: getType gives no MIME type, and insert, delete and update change
     * nothing and report no rows.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    // Empty cursor that carries the query result in its extras.
    private static final class BundleCursor extends MatrixCursor {

        private Bundle extras;

        /**
         * The cursor has zero columns and zero rows, so the data travels only in its extras.
         */
        public BundleCursor(Bundle extras) {
            super(new String[]{}, 0);
            this.extras = extras;
        }

        @Override
        public Bundle getExtras() {
            return extras;
        }

        @Override
        public Bundle respond(Bundle extras) {
            // respond replaces the stored extras with the passed Bundle and returns it.
            this.extras = extras;
            return this.extras;
        }
    }

    public static int queryInstallDays(Context context) {

        Cursor cursor = null;

        int dayOfInstall = 1;
        Bundle data = null;
        try {
            ContentResolver contentResolver =  context.getContentResolver();
            Uri u = Uri.withAppendedPath(TimeProvider.contentUri, "InstallDays");
            // If this returns a null cursor, getExtras throws, and the catch turns that into the
            // local fallback.
            cursor = contentResolver.query(u, null, null, null, null);
            data = cursor.getExtras();
            if (data != null) {
                // A missing key reads as 0, although the provider itself never reports fewer than
                // 1 day.
                dayOfInstall = data.getInt("InstallDays", 0);
            } else {
                // The local fallback follows the same rule as getInstallDays. For example, 36
                // hours is 129,600,000 ms; divided by 86,400,000 that gives 1, plus 1 gives day 2.
                dayOfInstall = (int) (1 + (TrustedTimeService.getLocalInstallAge() / TrustedTimeService.MILLIS_PER_DAY));
            }
        } catch (Throwable e) {
            Log.e("TimeProvider", "queryInstallDays: " + e.getMessage());
            dayOfInstall = (int) (1 + (TrustedTimeService.getLocalInstallAge() / TrustedTimeService.MILLIS_PER_DAY));
        } finally {
            // The extras are cleared after they have been read, and the cursor is closed on every
            // path.
            if (data != null) data.clear();
            if (cursor != null) {
                cursor.close();
            }
        }

        return dayOfInstall;
    }

    public static long queryInstallDate(Context context) {
        Cursor cursor = null;
        long dayOfInstall = 0L;
        Bundle data = null;
        try {
            ContentResolver contentResolver =  context.getContentResolver();
            Uri u = Uri.withAppendedPath(TimeProvider.contentUri, "InstallDate");
            cursor = contentResolver.query(u, null, null, null, null);
            // The flow matches queryInstallDays. The value is the NTP-based start time when the
            // service has one, otherwise the local start, both in epoch milliseconds.
            data = cursor.getExtras();
            if (data != null) {
                dayOfInstall = data.getLong("InstallDate", 0);
            } else {
                dayOfInstall = TrustedTimeService.getLocalInstallDate();
            }
        } catch (Throwable e) {
            Log.e("TimeProvider", "queryInstallDate: " + e.getMessage());
            dayOfInstall = TrustedTimeService.getLocalInstallDate();
        } finally {
            if (data != null) {
                data.clear();
            }
            if(cursor != null){
                cursor.close();
            }
        }

        return dayOfInstall;
    }
}
