/*
 * Holds what a preview screen shows for one ScreenLedData item: the preview source, download
 * progress, the saved path and whether the ringtone is on. Each of these is exposed as an
 * Observable over a ReplayValue. loadPreview picks the state from the item's type, starts a
 * download when the file is missing, and registers this object as a DownloadListener. The download
 * callbacks then update progress and, on completion, switch the item to DOWNLOADED. The apply and
 * toggle consumers write the choice into AppConfigManager's config, and ringtoneSetStream sets
 * isCurrent by comparing the configured video path with this item's path.
 */
package com.calvofen.call.screen.ringtones.preview.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.api.KeyValueStore;
import com.calvofen.call.screen.ringtones.call.impl.PrefsKeyValueStore;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.engine.net.download.DownloadListener;
import com.calvofen.call.screen.ringtones.engine.net.download.DownloadManager;
import com.calvofen.call.screen.ringtones.engine.net.download.DownloadRequest;
import com.calvofen.call.screen.ringtones.plugin.PluginManager;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.rx.ReplayValue;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.main.home.MainPresenter;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.FileUtils;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class PreviewViewModel implements DownloadListener {

    /**
     * pathResolver is only used to look up the value reported for items whose mapp id is -1.
     */
    private KeyValueStore pathResolver;
    /**
     * progress starts at -1 and changes only through loadPreview or the download callbacks.
     * applyAction goes ahead only when it is exactly 1f.
     */
    private final ReplayValue<Float> progress;
    private final ReplayValue<Boolean> downloading;
    private final ReplayValue<Object> previewState;
    private final ReplayValue<String> savePath;
    private final ReplayValue<Boolean> ringtoneOn;
    private ScreenLedData ledData;
    /**
     * currentUrl is the download URL this model follows. Callbacks whose target differs from it
     * are ignored.
     */
    private String currentUrl;
    private final Consumer<Object> applyAction;
    private final Observable<Boolean> ringtoneSetStream;
    private final Consumer<Object> toggleAction;
    /**
     * isCurrent is written only inside ringtoneSetStream's mapping, so toggleAction sees an
     * up-to-date value only after that stream has been subscribed and has emitted.
     */
    private boolean isCurrent;

    public PreviewViewModel(ScreenLedData ledData) {
        this.pathResolver = new PrefsKeyValueStore();
        this.ledData = ledData;

        applyAction = new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                // Applying needs a finished download (progress exactly 1f) and either an existing
                // saved file or the LOCAL type. Otherwise nothing is written and no toast appears.
                if (!isInvalid()) {
                    boolean isReady = progress.getValue() == 1f
                            && (FileUtils.exists(ledData.getSavePath()) || ledData.getType() == ScreenLedData.LOCAL);
                    if (isReady) {
                        StatisticsReporter.reportAction("c000_screen_setting");
                        // The config's ringtone flag takes whatever ringtoneOn holds. For an item
                        // that is not current, that is the value flipped locally by toggleAction.
                        AppConfigManager.getInstance().getConfig().setThemeRingtoneOn(ringtoneOn.getValue());

                        // When call screen is already on, only the selected video changes.
                        // Otherwise call screen is also switched on, and its toast is skipped
                        // while MainPresenter.isPermissionNeeded() returns true.
                        if (AppConfigManager.getInstance().getConfig().isCallScreenOn()) {
                            ToastUtil.showToast(AppApplication.getAppContext(), R.string.screen_led_used);
                            AppConfigManager.getInstance().getConfig().setSelectedScreenVideo(PathManager.getVideoPath(ledData));
                        } else {
                            AppConfigManager.getInstance().getConfig().setCallScreenOn(true);
                            AppConfigManager.getInstance().getConfig().setSelectedScreenVideo(PathManager.getVideoPath(ledData));
                            if (!MainPresenter.isPermissionNeeded())
                                ToastUtil.showToast(AppApplication.getAppContext(), R.string.setting_screen_led_opened);
                        }
                    }
                } else {
                    Log.e("PreviewViewModel", "accept: cannot apply");
                }
            }
        };

        // ringtoneOn gets a real value only from ringtoneSetStream or toggleAction.
        progress = new ReplayValue<>(-1f);
        downloading = new ReplayValue<>(false);
        previewState = new ReplayValue<>(null);
        savePath = new ReplayValue<>(null);
        ringtoneOn = new ReplayValue<>(null);

        // Each configured video path is mapped to whether it equals this item's video path, and an
        // invalid item never counts as current. A current item copies the ringtone flag from
        // config, and any other item resets ringtoneOn to false. For example, a config path equal
        // to PathManager.getVideoPath(ledData) emits true and copies isThemeRingtoneOn.
        ringtoneSetStream = AppConfigManager.getInstance()
                .observeScreenVideo(true, "")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String path) throws Exception {
                        if (!isInvalid()) {
                            isCurrent = path != null && path.equals(PathManager.getVideoPath(ledData));
                        } else {
                            isCurrent = false;
                        }
                        if (isCurrent) {
                            ringtoneOn.setValue(AppConfigManager.getInstance().getConfig().isThemeRingtoneOn());
                        } else {
                            ringtoneOn.setValue(false);
                        }
                        return isCurrent;
                    }
                });

        toggleAction = new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                StatisticsReporter.reportAction("c000_screen_ringtones");
                boolean isPlaying = false;
                // For the current item the toggle flips the stored config flag and shows a toast.
                // For any other item it only flips the local ringtoneOn, which applyAction later
                // writes to config.
                if (isCurrent) {
                    isPlaying = !AppConfigManager.getInstance().getConfig().isThemeRingtoneOn();
                    ringtoneOn.setValue(isPlaying);
                    if (isPlaying) {
                        ToastUtil.showToast(AppApplication.getAppContext(), R.string.dialog_ringtone_on);
                    } else {
                        ToastUtil.showToast(AppApplication.getAppContext(), R.string.dialog_ringtone_off);
                    }
                    AppConfigManager.getInstance().getConfig().setThemeRingtoneOn(isPlaying);
                } else {
                    isPlaying = !ringtoneOn.getValue();
                    ringtoneOn.setValue(isPlaying);
                }
            }
        };


        // With mapp id -1, the reported value is looked up in pathResolver under the item's video
        // path instead.
        if (ledData.getMappId() != -1) {
            StatisticsReporter.reportActionWithValue(String.valueOf(ledData.getMappId()), "c000_screen_click");
        } else {
            StatisticsReporter.reportActionWithValue(pathResolver.getValue(PathManager.getVideoPath(ledData)), "c000_screen_click");
        }

        // This sends an extra event when this item is already the selected video at construction
        // time.
        if (AppConfigManager.getInstance().getConfig().getSelectedScreenVideo("").equals(PathManager.getVideoPath(ledData))) {
            StatisticsReporter.reportAction("c000_setting_check_set");
        }

    }

    public void startDownload() {
        if (isInvalid()) {
            return;
        }
        // Only UN_DOWNLOADED items download. The zip goes into AppDirs.zipDir under the file name
        // of the item's zip path. currentUrl is set before the request so that the callbacks,
        // which compare their target with it, recognise this download.
        if (ledData.getType() == ScreenLedData.UN_DOWNLOADED) {
            String downloadUrl = ledData.getDownloadUrl();
            long mappId = ledData.getMappId();
            currentUrl = downloadUrl;
            DownloadRequest request = new DownloadRequest(currentUrl,
                    downloadUrl, AppDirs.zipDir,
                    FileUtils.getFileName(PathManager.getZipPath(mappId)));
            DownloadManager.getInstance().download(request);
        }
    }

    /**
     * The preview source depends on the type. A pending download shows a remote preview URL, and
     * an existing downloaded file shows a plugin. LOCAL_VIDEO shows the saved path, and any other
     * type shows a resource id. An UN_DOWNLOADED item whose zip already exists becomes DOWNLOADED
     * without downloading. A DOWNLOADED item whose file is gone goes back to UN_DOWNLOADED and is
     * downloaded again.
     */
    public void loadPreview() {
        if (!isInvalid()) {
            if (ledData.getType() == ScreenLedData.UN_DOWNLOADED) {
                currentUrl = ledData.getDownloadUrl();
                previewState.setValue(ledData.getPreviewUrl());
                if (FileUtils.exists(PathManager.getZipPath(ledData.getMappId()))) {
                    ledData.setType(ScreenLedData.DOWNLOADED);
                    ledData.setSavePath(PathManager.getZipPath(ledData.getMappId()));
                    progress.setValue(1f);
                    savePath.setValue(PathManager.getVideoPath(ledData));
                    ensureRingtoneSet();
                } else if (!DownloadManager.getInstance().isDownloading(currentUrl)) {
                    startDownload();
                }
            } else if (ledData.getType() == ScreenLedData.DOWNLOADED) {

                if (FileUtils.exists(ledData.getSavePath())) {
                    previewState.setValue(PluginManager.getInstance().getPlugin(ledData.getSavePath()));
                    savePath.setValue(PathManager.getVideoPath(ledData));
                    progress.setValue(1f);
                    ensureRingtoneSet();
                } else {
                    ledData.setType(ScreenLedData.UN_DOWNLOADED);
                    previewState.setValue(ledData.getPreviewUrl());
                    currentUrl = ledData.getDownloadUrl();
                    if (!DownloadManager.getInstance().isDownloading(currentUrl)) {
                        startDownload();
                    }
                }
            } else if (ledData.getType() == ScreenLedData.LOCAL_VIDEO) {
                previewState.setValue(ledData.getSavePath());
                savePath.setValue(PathManager.getVideoPath(ledData));
                progress.setValue(1f);
                ensureRingtoneSet();
            } else {
                previewState.setValue(ledData.getLocalPreviewResId());
                savePath.setValue(PathManager.getVideoPath(ledData));
                progress.setValue(1f);
                ensureRingtoneSet();
            }
        }
        // The listener is added even when the item is invalid. unregister removes it.
        DownloadManager.getInstance().addListener(this);
    }

    public Observable<Object> getPreviewState() {
        return previewState.asObservable();
    }

    public Observable<Boolean> getRingtoneSetStream() {
        return ringtoneSetStream;
    }

    /**
     * This stream is derived from ringtoneSetStream. It emits true only when the item is current,
     * call screen is on and MainPresenter.isPermissionNeeded() returns true. In that case it also
     * sets the check-permission-and-open flag in config on each emission.
     */
    public Observable<Boolean> getRingtoneToggleStream() {
        return ringtoneSetStream.map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean isOff) throws Exception {

                boolean needOn = isOff && AppConfigManager.getInstance().getConfig().isCallScreenOn() && MainPresenter.isPermissionNeeded();
                if (needOn)
                    AppConfigManager.getInstance().getConfig().setCheckPermissionAndOpen(true);

                return needOn;
            }
        });
    }

    public Observable<Float> getProgress() {
        return progress.asObservable();
    }

    public Observable<String> getSavePath() {
        return savePath.asObservable();
    }


    public Observable<Boolean> getDownloading() {
        return downloading.asObservable();
    }


    public Observable<Boolean> getRingtoneOn() {
        return ringtoneOn.asObservable();
    }

    /**
     * An item is invalid when ledData is null, or when a DOWNLOADED item has neither an existing
     * file nor a download URL. It is also invalid when an UN_DOWNLOADED item has mapp id -1 or an
     * empty URL, or when a LOCAL_VIDEO file is missing. For example, a DOWNLOADED item whose file
     * was deleted but whose URL is non-empty stays valid, and loadPreview downloads it again.
     */
    public boolean isInvalid() {
        return (this.ledData == null) ||
                (this.ledData.getType() == ScreenLedData.DOWNLOADED &&
                        !FileUtils.exists(this.ledData.getSavePath()) && TextUtils.isEmpty(this.ledData.getDownloadUrl())
                ) || (
                this.ledData.getType() == ScreenLedData.UN_DOWNLOADED && (
                        this.ledData.getMappId() == -1 || TextUtils.isEmpty(this.ledData.getDownloadUrl())

                )
        ) || (
                this.ledData.getType() == ScreenLedData.LOCAL_VIDEO &&
                        !FileUtils.exists(this.ledData.getSavePath())
        );

    }

    public Consumer<Object> getApplyAction() {
        return applyAction;
    }

    public Consumer<Object> getToggleAction() {
        return toggleAction;
    }

    public void unregister() {
        DownloadManager.getInstance().removeListener(this);
    }

    private boolean isStringValue(Object target) {
        return target != null && target instanceof String;
    }

    @Override
    public void onStart(Object target) {
        // Each callback ignores targets that are not a String equal to currentUrl, so events for
        // other downloads on the shared manager leave this model unchanged.
        if (isStringValue(target) && target.equals(currentUrl)) {
            progress.setValue(0f);
            downloading.setValue(false);
        }
    }

    @Override
    public void onRemove(Object target) {
        if (isStringValue(target) && target.equals(currentUrl)) {
            downloading.setValue(true);
            progress.setValue(0f);
        }
    }

    @Override
    public void onProgress(Object target, float progress) {
        if (isStringValue(target) && target.equals(currentUrl)) {
            this.progress.setValue(progress);
            this.downloading.setValue(false);
        }
    }

    @Override
    public void onComplete(Object target) {
        if (isStringValue(target) && target.equals(currentUrl)) {
            progress.setValue(1f);
            downloading.setValue(false);
            // Completion changes the item in place. It becomes DOWNLOADED with the zip path as its
            // save path, so a later loadPreview takes the existing-file branch.
            ledData.setType(ScreenLedData.DOWNLOADED);
            ledData.setSavePath(PathManager.getZipPath(ledData.getMappId()));
            savePath.setValue(ledData.getSavePath());
            ensureRingtoneSet();
        }
    }

    // Re-emits the current ringtone state once it has been set.
    private void ensureRingtoneSet() {
        if (!ringtoneOn.isUnset()) {
            ringtoneOn.setValue(ringtoneOn.getValue());
        }
    }

    public void deleteCachedFile() {
        if (ledData != null) {
            String savePath = ledData.getSavePath();
            // Only paths ending in .vdat are deleted. An empty path or any other ending leaves the
            // disk untouched, and ledData keeps its save path and type either way.
            if (!TextUtils.isEmpty(savePath) && savePath.endsWith(".vdat")) {
                FileUtils.deleteFile(savePath);
            }
        }
    }

    public ScreenLedData getLedData() {
        return ledData;
    }

    /**
     * Returns the last value published to savePath. That is the video path from loadPreview or the
     * zip path from onComplete, whichever came last.
     */
    public String getCurrentSavePath() {
        return savePath.getValue();
    }
}
