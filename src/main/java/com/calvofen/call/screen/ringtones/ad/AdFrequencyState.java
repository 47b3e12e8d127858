package com.calvofen.call.screen.ringtones.ad;

/**
 * 广告展示频率的输入，由 {@link AdFrequencyChecker} 读取。
 * Counts and times come from the placement's tracker, limits from its A/B config (minutes); a
 * negative limit switches that check off.
 */
public abstract class AdFrequencyState {

    /**
     * 日志标签
     */
    public abstract String getTag();

    /**
     * 每日最多展示次数
     */
    public abstract int getShowLimit();

    /**
     * 两次展示的最小间隔，单位分钟
     */
    public abstract int getShowInterval();

    /**
     * 安装后多久才开始展示，单位分钟
     */
    public abstract int getFirstShowDelay();

    /**
     * 当日已展示次数
     */
    public abstract int getShowCount();

    /**
     * 上次展示的时间戳
     */
    public abstract long getLastShowTime();

    /**
     * 安装至今的毫秒数
     */
    public abstract long getElapsedTime();

    /**
     * Called by the checker before it reads the values; a state that caches them reloads here.
     */
    public void refresh() {
    }
}
