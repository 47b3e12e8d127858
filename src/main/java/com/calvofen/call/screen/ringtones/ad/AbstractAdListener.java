/*
 * Supplies empty bodies for the SDK listener's show and image-finish callbacks, so subclasses
 * implement only the remaining load callbacks.
 */
package com.calvofen.call.screen.ringtones.ad;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;

/**
 * <br>类描述:一个实现了加载广告回调{@link AdSdkManager.ILoadAdvertDataListener}的空方法抽象类，目的为了让在写监听广告读取接口时代码更为精简。
 * 使用时只需要实现对应广告加载回调的方法即可。
 */
public abstract class AbstractAdListener implements AdSdkManager.ILoadAdvertDataListener {
    @Override
    public void onAdShowed(Object tag) {
        // do nothing
    }

    @Override
    public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
        //do nothing
    }

}
