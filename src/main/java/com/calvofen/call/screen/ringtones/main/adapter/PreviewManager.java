/*
 * Keeps one process-wide reference to the view holder that shows the current LED preview, and
 * starts or stops that holder's video and answer animation. Callers set the holder first; the
 * start, stop and release methods do nothing to any view while it is null.
 */
package com.calvofen.call.screen.ringtones.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.ringtones.call.widget.ListVideoView;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.adapter.converter.ScreenLedItemConverter;
import com.phone.call.flash.light.R;

public class PreviewManager {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static PreviewManager instance;

    public static synchronized PreviewManager getInstance() {
        if (instance == null) {
            instance = new PreviewManager();
        }
        return instance;
    }

    private PreviewManager() {
    }

    BaseViewHolder adapter;

    public BaseViewHolder getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseViewHolder adapter) {
        this.adapter = adapter;
    }

    public void startPreview() {
        // Starting is gated on the call-screen setting but stopping is not, so stopPreview still
        // works after the setting is turned off.
        boolean isPreview = AppConfigManager.getInstance().getConfig().isCallScreenOn();
        if (isPreview) {
            ListVideoView vtv = findPreviewView();
            if (vtv != null) {
                vtv.play();
            }

            if (adapter != null) {
                ScreenLedItemConverter.startAnswerAnimation(adapter);
            }
        }
    }

    public void stopPreview() {
        ListVideoView vtv = findPreviewView();
        if (vtv != null) {
            vtv.stop();
        }
        if (adapter != null) {
            ScreenLedItemConverter.stopAnswerAnimation(adapter);
        }
    }

    /**
     * Stops only the video; the answer animation is left running.
     */
    public void releasePreview() {
        ListVideoView vtv = findPreviewView();
        if (vtv != null) {
            vtv.stop();
        }
    }

    private ListVideoView findPreviewView() {
        if (adapter != null) {
            ListVideoView vtv = (ListVideoView) adapter.getView(R.id.vtv_item_led_preview);
            if (vtv != null) {
                return vtv;
            }
        }
        return null;
    }

}
