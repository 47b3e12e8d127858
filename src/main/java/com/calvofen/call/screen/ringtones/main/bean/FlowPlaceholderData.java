/*
 * Feed list entry of item type 6 that carries no data beyond its type.
 */
package com.calvofen.call.screen.ringtones.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FlowPlaceholderData implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 6;
    }
}
