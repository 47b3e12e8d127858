/*
 * Carries a clicked ad's position as an int, which the IntHolder base stores through its
 * constructor.
 */
package com.calvofen.call.screen.ringtones.event.ad;

import com.calvofen.call.screen.ringtones.holder.IntHolder;

/**
 * 广告被点击，value 为广告位置；订阅 IntHolder 的关闭事件的界面同样会收到
 */
public class AdClickEvent extends IntHolder {

    public AdClickEvent(int position) {
        super(position);
    }
}
