/*
 * Feeds a RecyclerView with MediaItem thumbnails and a selection marker, and keeps its own copy of
 * the items. The adapter itself is the click and long-click listener for every cell. It finds the
 * cell's holder through the view tag and passes the item at the holder's current position to the
 * registered OnItemClickListener. The selection state lives on each MediaItem, and every bind
 * shows it, replaying a short grow animation on selected items.
 */
package com.calvofen.call.screen.ringtones.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.gallery.model.MediaItem;
import com.phone.call.flash.light.R;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.VideoViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private List<MediaItem> items;

    private OnItemClickListener listener;

    public VideoGalleryAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Copies into the adapter's own list, so the caller's list can change later without affecting
     * it. Callers must notify the adapter themselves.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_gallery, null);
        VideoViewHolder holder = new VideoViewHolder(view);
        // The tag lets the shared onClick and onLongClick find the holder from the clicked view,
        // and through the holder the current position.
        view.setTag(holder);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        ImageLoader.with(context).load(items.get(position).path).placeholder(R.color.grey_text_color).centerCrop().into(holder.frame);
        holder.stateView.setSelected(items.get(position).selected);
        // This runs on every bind, so each notifyDataSetChanged replays the 200 ms scale from 0.5
        // to 1 on the selected cell.
        if (items.get(position).selected) {
            ObjectAnimator animX = ObjectAnimator.ofFloat(holder.stateView, "scaleX", new float[]{0.5F, 1F});
            ObjectAnimator animY = ObjectAnimator.ofFloat(holder.stateView, "scaleY", new float[]{0.5F, 1F});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(animX, animY);
            animatorSet.start();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        VideoViewHolder holder = (VideoViewHolder) v.getTag();
        if (listener != null) {
            // The position is read at click time rather than stored at bind time, so it still
            // matches after items move.
            int position = holder.getAdapterPosition();
            listener.onItemClick(holder, items.get(position));
        }
    }

    /**
     * A long press acts like a tap. It is reported as consumed only when a listener is set;
     * otherwise the view handles it as usual.
     */
    @Override
    public boolean onLongClick(View v) {
        VideoViewHolder holder = (VideoViewHolder) v.getTag();
        boolean consumed = false;
        if (listener != null) {
            int position = holder.getAdapterPosition();
            listener.onItemClick(holder, items.get(position));
            consumed = true;
        }
        return consumed;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoViewHolder holder, MediaItem item);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView frame;
        public ImageView stateView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            frame = (ImageView) itemView.findViewById(R.id.video_frame);
            stateView = (ImageView) itemView.findViewById(R.id.video_state);
        }
    }

    /**
     * An empty base, so callers override only the callback they need.
     */
    public static class NoOpOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(VideoViewHolder holder, MediaItem video) {
        }
    }
}
