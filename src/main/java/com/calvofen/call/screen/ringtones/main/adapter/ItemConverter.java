/*
 * Binds one list item into a view holder, returning true only when it handled that item.
 */
package com.calvofen.call.screen.ringtones.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface ItemConverter {
    boolean convert(BaseViewHolder holder, MultiItemEntity item);
}
