package com.calvofen.call.screen.ringtones.main.adapter.converter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.MediaPlayerHolder;
import com.calvofen.call.screen.ringtones.call.VideoPlayerView;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.call.widget.ListVideoView;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.engine.image.GlideRequests;
import com.calvofen.call.screen.ringtones.main.adapter.ItemConverter;
import com.calvofen.call.screen.ringtones.main.adapter.PreviewManager;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.plugin.PluginLoader;
import com.calvofen.call.screen.ringtones.plugin.PluginManager;
import com.calvofen.call.screen.ringtones.plugin.resource.PluginResourceModel;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.phone.call.flash.light.R;

/**
 * Binds ScreenLedData tiles. A tile whose path matches selectedPath plays its video when screen
 * video is on; all other tiles show a still preview.
 */
public class ScreenLedItemConverter implements ItemConverter {
    private GlideRequests imageLoader;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    /**
     * Null or empty means nothing is selected.
     */
    private String selectedPath;

    public ScreenLedItemConverter(Context context, GlideRequests imageLoader, int itemWidth, int itemHeight) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public boolean convert(BaseViewHolder holder, MultiItemEntity item) {
        boolean converted = false;
        if (item instanceof ScreenLedData) {
            TraceUtil.beginSection("ScreenLedItemConverter#convert");

            ScreenLedData adData = (ScreenLedData) item;

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            params.leftMargin = lp.leftMargin;
            params.rightMargin = lp.rightMargin;
            params.topMargin = lp.topMargin;
            params.bottomMargin = lp.bottomMargin;
            holder.itemView.setLayoutParams(params);

            holder.setGone(R.id.item_iv_preview, true);

            boolean selected = false;

            // Type 2 items are never selected. Type 0 compares the video type name of its local
            // resource; types 1 and 3 compare their save path.
            if (!TextUtils.isEmpty(selectedPath) && adData.getType() != ScreenLedData.UN_DOWNLOADED) {
                switch (adData.getType()) {
                    case ScreenLedData.LOCAL: {
                        selected = selectedPath.equals(PathManager.getVideoTypeName(adData.getLocalVideoResId()));
                        break;
                    }
                    case ScreenLedData.DOWNLOADED:
                    case ScreenLedData.LOCAL_VIDEO: {
                        selected = selectedPath.equals(adData.getSavePath());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            final ListVideoView videoView = (ListVideoView) holder.getView(R.id.vtv_item_led_preview);
            videoView.setScaleType(1);
            final boolean isPlay = selected && AppConfigManager.getInstance().getConfig().isCallScreenOn();
            if (isPlay) {
                // Tagged with the path so that onPrepared below acts only if this view is still
                // bound to the same path once the player is ready.
                videoView.setTag(selectedPath);

                videoView.setPreparedListener(new VideoPlayerView.PreparedListener() {
                    @Override
                    public void onPrepared() {
                        if (holder != null) {
                            if (videoView.getTag().equals(selectedPath)) {
                                holder.setGone(R.id.item_iv_preview, false);
                            }
                        }
                    }
                });
                // isPlay implies selectedPath is non-empty, so the else branch runs only for
                // "default".
                if (!TextUtils.isEmpty(selectedPath) && !"default".equals(selectedPath)) {
                    if (selectedPath.endsWith(".vdat")) {
                        videoView.setPlayer(MediaPlayerHolder.getInstance().getMediaPlayer());
                        videoView.setVideoPath(context, selectedPath);
                        PreviewManager.getInstance().setAdapter(holder);
                    } else {
                        PluginLoader plugin = PluginManager.getInstance().getPlugin(selectedPath);
                        // With no plugin for the path, no video is set up, yet the answer
                        // animation still starts.
                        if (plugin != null) {
                            videoView.setPlayer(MediaPlayerHolder.getInstance().getMediaPlayer());
                            videoView.setVideoResource(plugin.getPluginContext(), plugin.getVideoResId());
                            PreviewManager.getInstance().setAdapter(holder);
                        }
                    }
                } else {
                    videoView.setPlayer(MediaPlayerHolder.getInstance().getMediaPlayer());
                    videoView.setVideoResource(context, PathManager.getRawResourceId("default"));
                    PreviewManager.getInstance().setAdapter(holder);
                }
                startAnswerAnimation(holder);
            } else {
                holder.setBackgroundColor(R.id.item_iv_preview, 0);
                videoView.stop();
                stopAnswerAnimation(holder);
                // Cleared only if this holder is the registered one, so another tile that is still
                // playing keeps its registration.
                if (PreviewManager.getInstance().getAdapter() == holder) {
                    PreviewManager.getInstance().setAdapter(null);
                }
            }
            holder.setGone(R.id.item_selected_cover, selected);

            int tag = ((ScreenLedData) item).getTag();
            // Tags show only on unselected tiles: 2 is hot, 1 is new, any other value hides the
            // tag.
            if (!selected) {
                if (tag == 2) {
                    holder.setImageResource(R.id.item_iv_tag, R.drawable.iv_tag_hot);
                    holder.setGone(R.id.item_iv_tag, true);
                } else if (tag == 1) {
                    holder.setImageResource(R.id.item_iv_tag, R.drawable.iv_tag_new);
                    holder.setGone(R.id.item_iv_tag, true);
                } else {
                    holder.setGone(R.id.item_iv_tag, false);
                }
            } else {
                holder.setGone(R.id.item_iv_tag, false);
            }

            // Cleared before every load, so the recycled preview starts with no earlier request on
            // it.
            imageLoader.clear(holder.getView(R.id.item_iv_preview));

            switch (adData.getType()) {
                case 0: {
                    TraceUtil.beginSection("main-rv-local-bind-vh");
                    // The error color cycles through the six entries. Example: a value of 7 gives
                    // index 7 % 6 = 1.
                    imageLoader.load(adData.getLocalPreviewResId())
                            .override(itemWidth, itemHeight)
                            .error(backgroundColors[holder.getLayoutPosition() % backgroundColors.length])
                            .into((ImageView) holder.getView(R.id.item_iv_preview));
                    TraceUtil.endSection();
                    break;
                }
                case 1: {
                    TraceUtil.beginSection("main-rv-plugin-bind-vh");

                    TraceUtil.beginSection("main-rv-plugin-get-bind-vh");
                    // The plugin is used without a null check in both branches below.
                    PluginLoader plugin = PluginManager.getInstance().getPlugin(adData.getSavePath());
                    TraceUtil.endSection();

                    // With a preview URL, the plugin's bundled preview serves as the thumbnail
                    // until the URL loads.
                    if (!TextUtils.isEmpty(adData.getPreviewUrl())) {
                        imageLoader.load(adData.getPreviewUrl())
                                .override(itemWidth, itemHeight)
                                .thumbnail(imageLoader.load(new PluginResourceModel(plugin.getResources(), plugin.getPackageName(), plugin.getPreviewResId())))
                                .error(backgroundColors[holder.getLayoutPosition() % backgroundColors.length])
                                .into((ImageView) holder.getView(R.id.item_iv_preview));
                    } else {
                        TraceUtil.beginSection("main-rv-plugin-build-glide-request");
                        imageLoader.load(new PluginResourceModel(plugin.getResources(), plugin.getPackageName(), plugin.getPreviewResId()))
                                .override(itemWidth, itemHeight)
                                .error(backgroundColors[holder.getLayoutPosition() % backgroundColors.length])
                                .into((ImageView) holder.getView(R.id.item_iv_preview));
                        TraceUtil.endSection();
                    }
                    TraceUtil.endSection();
                    break;
                }
                case 2: {
                    TraceUtil.beginSection("main-rv-undownload-bind-vh");
                    imageLoader.load(adData.getPreviewUrl())
                            .override(itemWidth, itemHeight)
                            .error(backgroundColors[holder.getLayoutPosition() % backgroundColors.length])
                            .into((ImageView) holder.getView(R.id.item_iv_preview));
                    TraceUtil.endSection();
                    break;
                }
                case 3: {
                    TraceUtil.beginSection("main-rv-local-video-bind-vh");
                    // Type 3 previews are taken from the saved video file itself.
                    imageLoader.asVideo()
                            .load(adData.getSavePath())
                            .override(itemWidth, itemHeight)
                            .error(backgroundColors[holder.getLayoutPosition() % backgroundColors.length])
                            .into((ImageView) holder.getView(R.id.item_iv_preview));
                    TraceUtil.endSection();
                    break;
                }
                default: {
                    Log.e("ScreenLedItemConverter", "onBindViewHolder: error type" + adData.getType());
                    break;
                }
            }

            holder.itemView.setTag(item);
            holder.addOnClickListener(R.id.item_led_root);

            converted = true;
            // Closes the outer section; the per-type sections above must each be closed before
            // this one.
            TraceUtil.endSection();
        }
        return converted;
    }

    /**
     * Stops any animators already on the view first, so repeated binds never stack them.
     */
    public static void startAnswerAnimation(BaseViewHolder holder) {
        stopAnswerAnimation(holder);

        ImageView answerView = (ImageView) holder.getView(R.id.adapter_answer);
        // Layouts without this view skip the animation.
        if (answerView != null) {


            // Moves by -20 dp, about -60 px at density 3, over 200 ms after a 300 ms delay.
            // REVERSE with INFINITE repeats it out and back until cancelled.
            ObjectAnimator yObjectAnimator = ObjectAnimator.ofFloat(answerView, "translationY", new float[]{DisplayUtil.dpToPx(AppApplication.getAppContext(), -20)}).setDuration(200);
            yObjectAnimator.setStartDelay(300);
            yObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            yObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);


            ObjectAnimator xObjectAnimator = ObjectAnimator.ofFloat(answerView, "translationX", new float[]{DisplayUtil.dpToPx(AppApplication.getAppContext(), -10)}).setDuration(200);
            xObjectAnimator.setStartDelay(300);
            xObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            xObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            ObjectAnimator rObjectAnimator = ObjectAnimator.ofFloat(answerView, "rotation", -20f).setDuration(200);
            rObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            rObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rObjectAnimator.setStartDelay(300);

            xObjectAnimator.start();
            yObjectAnimator.start();
            rObjectAnimator.start();

            // Kept in view tags so stopAnswerAnimation can find them on a later bind.
            answerView.setTag(R.id.id_item_answer_y, yObjectAnimator);
            answerView.setTag(R.id.id_item_answer_x, xObjectAnimator);
            answerView.setTag(R.id.id_item_answer_r, rObjectAnimator);
        }
    }

    /**
     * Safe to call when nothing is running: missing tags are skipped.
     */
    public static void stopAnswerAnimation(BaseViewHolder holder) {
        ImageView answerView = (ImageView) holder.getView(R.id.adapter_answer);
        if (answerView != null) {
            ObjectAnimator yAnimator = (ObjectAnimator) answerView.getTag(R.id.id_item_answer_y);
            ObjectAnimator xAnimator = (ObjectAnimator) answerView.getTag(R.id.id_item_answer_x);
            ObjectAnimator rotationAnimator = (ObjectAnimator) answerView.getTag(R.id.id_item_answer_r);

            if (yAnimator != null) {
                yAnimator.cancel();
            }
            if (xAnimator != null) {
                xAnimator.cancel();
            }
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
            }
            answerView.setTag(R.id.id_item_answer_y, null);
            answerView.setTag(R.id.id_item_answer_x, null);
            answerView.setTag(R.id.id_item_answer_r, null);

            // cancel leaves the view where it stopped, so the offsets and rotation are reset by
            // hand.
            answerView.setTranslationX(0);
            answerView.setTranslationY(0);
            answerView.setRotation(0);
        }
    }

    // fallback colors for previews, picked by item position
    public int[] backgroundColors = {
            R.color.itembackgroundRandom1,
            R.color.itembackgroundRandom2,
            R.color.itembackgroundRandom3,
            R.color.itembackgroundRandom4,
            R.color.itembackgroundRandom5,
            R.color.itembackgroundRandom6};

    /**
     * Takes effect on the next bind of each item; nothing is rebound here.
     */
    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }
}
