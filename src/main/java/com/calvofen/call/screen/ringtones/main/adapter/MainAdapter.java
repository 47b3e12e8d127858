/*
 * Drives a grid list that mixes LED preview items, several ad formats and record items by handing
 * the binding to a fixed chain of converters. Each item is offered to the converters in order, and
 * the first one that accepts it does the binding, so the item's class, not its view type, decides
 * which converter binds it. Under a grid layout manager, every type other than 1 and 6 is widened
 * to the full row. Whenever a holder is recycled, its preview video and answer animation are
 * stopped. The keyword and preview setters redraw all rows only when the value actually changes.
 */
package com.calvofen.call.screen.ringtones.main.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.call.widget.ListVideoView;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.engine.image.GlideRequests;
import com.calvofen.call.screen.ringtones.main.adapter.converter.AdmobContentConverter;
import com.calvofen.call.screen.ringtones.main.adapter.converter.AdmobInstallConverter;
import com.calvofen.call.screen.ringtones.main.adapter.converter.BannerConverter;
import com.calvofen.call.screen.ringtones.main.adapter.converter.FlowNativeItemConverter;
import com.calvofen.call.screen.ringtones.main.adapter.converter.ItemLayoutConverter;
import com.calvofen.call.screen.ringtones.main.adapter.converter.ScreenLedItemConverter;
import com.phone.call.flash.light.R;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Ordered chain consulted by convert; earlier converters win, so the LED preview converter is
     * tried first and the layout converter last.
     */
    private List<ItemConverter> converters;
    private int spanCount;
    private int columnWidth;

    private String keyword = null;
    /**
     * Starts from the stored call-screen setting; setPreviewEnabled changes it afterwards.
     */
    private boolean previewEnabled = AppConfigManager.getInstance().getConfig().isCallScreenOn();
    /**
     * Kept in its own field so setKeyword can pass the selected path to it.
     */
    private ScreenLedItemConverter previewConverter;

    public MainAdapter(Context context, GlideRequests source, List<MultiItemEntity> data, int spanCount, int columnWidth) {
        super(data);
        converters = new ArrayList<>();
        this.mContext = context;

        this.spanCount = spanCount;
        this.columnWidth = columnWidth;
        previewConverter = new ScreenLedItemConverter(this.mContext, source, this.spanCount, this.columnWidth);
        converters.add(previewConverter);

        converters.add(new FlowNativeItemConverter(this.mContext, source));
        converters.add(new AdmobInstallConverter(this.mContext, source));
        converters.add(new AdmobContentConverter(this.mContext, source));
        converters.add(new BannerConverter(this.mContext, source));
        converters.add(new ItemLayoutConverter(this.mContext, this.spanCount, this.columnWidth));

        // Registers the layout inflated for each item type id; isAdItem and the span lookup rely
        // on these same ids.
        addItemType(1, R.layout.item_screen_led);
        addItemType(2, R.layout.item_flow_native);
        addItemType(3, R.layout.item_flow_admob_native_install);
        addItemType(4, R.layout.item_flow_admob_native_content);
        addItemType(5, R.layout.item_flow_banner);
        addItemType(6, R.layout.item_record_video);
    }

    public void setKeyword(String word) {
        // Null-safe change test: null to null or "a" to "a" does nothing, while null to "a" or "a"
        // to null stores the new value and redraws.
        if (word == null ? (this.keyword != null) : !word.equals(this.keyword)) {
            this.keyword = word;
            previewConverter.setSelectedPath(keyword);
            // Before the adapter is attached there is no list to redraw, so only the stored value
            // changes.
            if (getRecyclerView() != null) {
                notifyDataSetChanged();
            }
        }
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        if (this.previewEnabled != previewEnabled) {
            this.previewEnabled = previewEnabled;
            if (getRecyclerView() != null) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The old lookup is captured before it is replaced, so the new one can delegate to it
            // without calling itself.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Types 6 and 1 use the previous lookup's span, or 1 when there was none.
                    // Every other type takes gridLayoutManager.getSpanCount().
                    int type = MainAdapter.this.getItemViewType(position);
                    if (type == 6 || type == 1) {
                        if (spanSizeLookup != null) {
                            return spanSizeLookup.getSpanSize(position);
                        }
                        return 1;
                    }
                    return gridLayoutManager.getSpanCount();
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * True for types 2 to 5, the ad layouts registered in the constructor.
     */
    public static boolean isAdItem(MultiItemEntity item) {
        int type = item.getItemType();
        return type == 2 ||
                type == 3 ||
                type == 4 ||
                type == 5;
    }

    /**
     * Routed through releaseItem so outside callers can release a holder the same way the list
     * does on recycling.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        releaseItem(holder);
    }

    public void releaseItem(BaseViewHolder holder) {
        super.onViewRecycled(holder);

        // Holders whose layout has no preview video view get null here and are skipped.
        ListVideoView vtv = (ListVideoView) holder.getView(R.id.vtv_item_led_preview);
        if (vtv != null) {
            vtv.stop();
        }

        //停止通话动画
        ScreenLedItemConverter.stopAnswerAnimation(holder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // If no converter accepts the item, the holder keeps whatever it showed before.
        for (ItemConverter converter : converters) {
            if (converter.convert(holder, item)) {
                break;
            }
        }
    }

}
