package com.calvofen.call.screen.ringtones.ad;

/**
 * 用于确认广告的展示行为记录，
 * 只要设置了{@link #setEnabled(boolean)}为true，
 * 就表示允许计算记录，并且在180秒后自动将enabled重置为false。
 * <p>
 * <code> {@link #setEnabled(boolean)} </code>默认为false，
 * 在<code>setEnabled(true)</code>后，
 * 所有的调用都是有效的。
 * </p>
 */
public interface AdFrequencyStrategy {

    /**
     * 记录广告展示时间
     */
    void recordShow();


    /**
     * 重置状态的使能开关
     *
     * @param enabled 是否使能状态跟踪
     */
    void setEnabled(boolean enabled);

    /**
     * 记录广告加载时间
     */
    void recordLoad();

    /**
     * 更新广告的填充时间
     */
    void recordFill();

    /**
     * 记录广告当日展示次数
     */
    void recordDailyCount();

    /**
     * 返回最近展示广告的时间戳
     *
     * @return 最近展示广告的时间戳
     */
    long getLastShowTime();

    /**
     * 返回最近一次加载广告的时间戳
     *
     * @return 最近一次加载广告的时间戳
     */
    long getLastLoadTime();

    /**
     * 返回最近一次广告填充的时间戳
     *
     * @return 最近一次广告填充的时间戳
     */
    long getLastFillTime();

    /**
     * 返回当日展示的广告次数
     *
     * @return 当日展示的广告次数
     */
    int getDailyCount();

    /**
     * 返回<code>true</code>，当前正处于状态跟踪中。
     * 返回<code>false</code>，当前不在状态跟踪中。
     *
     * @return <code>true</code>，状态跟踪中，否则为<code>false</code>
     */
    boolean isEnabled();
}
