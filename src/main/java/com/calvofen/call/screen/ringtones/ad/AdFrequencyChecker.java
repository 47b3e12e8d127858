/*
 * Decides from an AdFrequencyState whether an ad show must be held back. It refreshes the state,
 * then checks three gates in turn: the daily count, the minutes since the last show, and the
 * minutes from getElapsedTime against the first-show delay. It reports not limited only when all
 * three pass.
 */
package com.calvofen.call.screen.ringtones.ad;

public class AdFrequencyChecker {

    /**
     * 返回<code>true</code>表示当前受展示次数或间隔限制
     */
    public static boolean isLimited(AdFrequencyState state) {
        boolean limited = true;
        state.refresh();
        // 检查每日最大展示次数
        int dailyCount = state.getShowCount();
        int dailyLimit = state.getShowLimit();
        if (dailyLimit < 0 || dailyCount < dailyLimit) {
            // 检查展示间隔
            long minutes = System.currentTimeMillis() - state.getLastShowTime();
            long showInterval = state.getShowInterval();
            // A negative limit turns a gate off. Example: an ad shown 10 minutes ago with an
            // interval of 30 gives 10 < 30, so the result is limited.
            if (showInterval < 0 || !(minutes * 1f / 60000 < showInterval)) {
                long lastFillTime = state.getElapsedTime();
                long fillInterval = state.getFirstShowDelay();
                if (fillInterval < 0 || !(lastFillTime * 1f / 60000 <= fillInterval)) {
                    limited = false;
                }
            }
        }
        return limited;
    }
}
