/*
 * Reads and writes string values in the raw "MAPPID" preferences obtained from PreferencesHelper.
 */
package com.calvofen.call.screen.ringtones.call.impl;

import android.content.SharedPreferences;

import com.calvofen.call.screen.ringtones.call.api.KeyValueStore;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;

public class PrefsKeyValueStore implements KeyValueStore {
    SharedPreferences prefs;

    public PrefsKeyValueStore(){
        prefs = PreferencesHelper.getRawPreferences("MAPPID");
    }

    @Override
    public String getValue(String key) {
        // A missing key returns "1" rather than null.
        return prefs.getString(key,"1");
    }

    /**
     * Null or empty input writes nothing; otherwise all entries share one editor committed with
     * apply, and a repeated key keeps the last value.
     */
    public void putValues(KeyValueEntry...entries){
        if(entries != null && entries.length > 0 ){
            SharedPreferences.Editor editor = prefs.edit();
            for(KeyValueEntry entry : entries){
                editor.putString(entry.key,entry.value);
            }
            editor.apply();
        }
    }
}
