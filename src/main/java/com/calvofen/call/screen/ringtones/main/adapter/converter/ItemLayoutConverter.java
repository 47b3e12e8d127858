package com.calvofen.call.screen.ringtones.main.adapter.converter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.main.adapter.ItemConverter;
import com.calvofen.call.screen.ringtones.main.bean.FlowPlaceholderData;
import com.phone.call.flash.light.R;

public class ItemLayoutConverter implements ItemConverter {
    private Context context;

    private int width;
    private int height;

    /**
     * Width and height are fixed per converter and applied to every placeholder item.
     */
    public ItemLayoutConverter(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean convert(BaseViewHolder holder, MultiItemEntity item) {
        boolean intercept = false;
        if(item instanceof FlowPlaceholderData) {
            // Assumes the current params are MarginLayoutParams. Only the margins are carried
            // over; the size is replaced.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
            params.leftMargin = lp.leftMargin;
            params.rightMargin = lp.rightMargin;
            params.topMargin = lp.topMargin;
            params.bottomMargin = lp.bottomMargin;
            holder.itemView.setLayoutParams(params);

            holder.itemView.setTag(item);

            holder.addOnClickListener(R.id.item_led_root);

            intercept = true;
        }
        return intercept;
    }
}
