/*
 * Singleton that starts file downloads and relays their lifecycle to the registered listeners.
 * download subscribes one FileDownloadObservable per tag and stores its Disposable. It routes
 * progress, errors and completion back through the manager's own listener methods. Those methods
 * first update the two maps and then call each listener. A tag's presence in disposables is also
 * what keeps the same tag from starting twice.
 */
package com.calvofen.call.screen.ringtones.engine.net.download;

import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.holder.Marker;
import com.calvofen.call.screen.ringtones.rx.scheduler.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 下载管理器
 */
public class DownloadManager implements DownloadListener {

    private static DownloadManager instance;

    //存储下载listener
    private List<DownloadListener> listeners = new LinkedList<>();
    /**
     * Keyed by tag; an entry exists from subscription until the download fails or completes.
     */
    private HashMap<Object, Disposable> disposables = new HashMap<>();
    private Map<Object, Float> progressMap = new HashMap<>();//保存各项进度

    /**
     * Duplicate listeners are ignored. Every call, even for a known listener, replays progress to
     * all listeners for each tag that has started and not yet ended.
     */
    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        for (Map.Entry<Object, Float> entry : progressMap.entrySet())
            onProgress(entry.getKey(), Math.max(0F, entry.getValue()));
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Double-checked lazy creation; the lock is taken only while no instance exists yet.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null)
                    instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * 添加下载请求
     */
    public synchronized void download(final DownloadRequest request) {

        final Object tag = request.getTag();
        // A tag that is still running is dropped here. After an error or completion its entry is
        // removed, so the same tag can be downloaded again.
        Disposable dispose = disposables.get(tag);//对于已经在下载的任务进行过滤
        if (dispose != null) {
            return;
        }
        new FileDownloadObservable(request)
                .compose(RxSchedulers.<Float>applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        //通知下载开始
                        disposables.put(tag, disposable);
                        DownloadManager.this.onStart(tag);
                    }
                })
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float progress) throws Exception {
                        //通知下载进度
                        DownloadManager.this.onProgress(tag, progress);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure listeners get onRemove, never onComplete, and the tag's state
                        // is cleared.
                        throwable.printStackTrace();
                        //通知下载错误
                        DownloadManager.this.onRemove(tag);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.e("DownloadManagerRx", "下载结束" + tag);
                        //通知下载完毕
                        DownloadManager.this.onComplete(tag);

                    }
                });
    }

    @Override
    public void onStart(Object tag) {
        // Only 0 is ever stored for a tag, so addListener always replays 0 rather than the latest
        // progress.
        progressMap.put(tag, 0F);
        for (DownloadListener listener : listeners)
            listener.onStart(tag);
    }

    @Override
    public void onRemove(Object tag) {
        progressMap.remove(tag);
        disposables.remove(tag);
        for (DownloadListener listener : listeners)
            listener.onRemove(tag);

    }

    @Override
    public void onProgress(Object tag, float progress) {
        // Progress values go only to listeners; nothing is recorded in progressMap.
        for (DownloadListener listener : listeners) {
            listener.onProgress(tag, progress);
        }
    }

    /**
     * Both maps are cleared before the Marker event is posted and listeners are called, so
     * isDownloading already returns false inside their callbacks.
     */
    @Override
    public void onComplete(Object tag) {
        progressMap.remove(tag);
        disposables.remove(tag);
        AppApplication.getEventBus().post(new Marker());
        for (DownloadListener listener : listeners)
            listener.onComplete(tag);
    }

    /**
     * True only while a Disposable is stored for the tag and has not been disposed; an unknown tag
     * gives false.
     */
    public synchronized boolean isDownloading(Object tag) {
        Disposable dispose = disposables.get(tag);
        return dispose != null && !dispose.isDisposed();
    }
}
