package com.calvofen.call.screen.ringtones.ad;

/**
 * onSuccess may receive null, so implementations have to check the argument.
 */
public interface AdCallback {
    /**
     * 开始加载广告
     */
    void onStart();

    /**
     * 返回广告数据对象，可能为 null
     *
     * @param object 广告数据
     */
    void onSuccess(Object object);

    /**
     * 加载结束
     */
    void onFinish();
}
