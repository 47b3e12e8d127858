/*
 * Declares a string lookup by key, plus a public key/value pair that PrefsKeyValueStore writes in
 * batches.
 */
package com.calvofen.call.screen.ringtones.call.api;

public interface KeyValueStore {
    String getValue(String key);

    class KeyValueEntry {
        public String key;
        public String value;

        public KeyValueEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
