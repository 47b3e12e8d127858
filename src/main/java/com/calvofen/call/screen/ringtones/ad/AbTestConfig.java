/*
 * Reads one A/B-test int from the abtest preferences file: the value under the lock config key, or
 * -1 when nothing is stored.
 */
package com.calvofen.call.screen.ringtones.ad;

import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;

public class AbTestConfig {

    private static final String SP = "abtest";

    private static final String LOCK_CFG_CHAPING_ID = "cfg_id_lock";

    public static int getLockConfigId() {
        return PreferencesHelper.getInstance(SP).getInt(LOCK_CFG_CHAPING_ID, -1);
    }
}
