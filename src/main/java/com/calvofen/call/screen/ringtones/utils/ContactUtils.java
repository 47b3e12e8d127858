/*
 * Resolves a phone number to the display name and photo uri of a matching contact through the
 * PhoneLookup provider. ContactInfo carries the pair, and any failure yields null.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactUtils {

    /**
     * Looks the number up in the contacts. Returns null when the number is empty, unknown, or the
     * contacts cannot be read (e.g. no READ_CONTACTS permission).
     */
    public static ContactInfo getContactInfo(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The number becomes a path segment of the filter uri, so it is url-encoded. Without that,
        // a '#' in the number would end the path early.
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            // The projection order fixes the column indices read below: 0 is the display name and
            // 1 is the photo uri.
            cursor = context.getContentResolver().query(lookup, new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            // When several contacts share the number, only the first row is used.
            if (cursor != null && cursor.moveToFirst()) {
                return new ContactInfo(cursor.getString(0), cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // SecurityException without the contacts permission: the caller shows the number only.
        } finally {
            // The cursor is closed on every path, including the return from inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Immutable pair built from one cursor row. Either field may be null, just as the cursor
     * returned it.
     */
    public static class ContactInfo {
        private final String name;
        private final String uri;

        public ContactInfo(String name, String uri) {
            this.name = name;
            this.uri = uri;
        }

        public String getName() {
            return name;
        }

        /**
         * @return the contact's photo uri, or null when the contact has no photo
         */
        public String getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return "ContactInfo{name='" + name + "', uri='" + uri + "'}";
        }
    }
}
