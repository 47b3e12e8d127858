/*
 * Loads pages of call-screen videos from a LedPageLoader and builds the list the store screen
 * shows. fetchPage requests one page, records its page id and whether more pages remain, converts
 * the entities to ScreenLedData, and saves zip-path to map-id pairs; any failure becomes the
 * ERROR_LIST marker. The refresh and load-more RxCommands build on it. On the main thread they
 * update the shared items list, and refresh also counts new entries. Then on an io thread they
 * merge downloaded zips, prepend built-in rows and lift the selected video to the top.
 */
package com.calvofen.call.screen.ringtones.main.home;

import android.text.TextUtils;
import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ChangeEventListener;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.call.api.KeyValueStore;
import com.calvofen.call.screen.ringtones.call.impl.PrefsKeyValueStore;
import com.calvofen.call.screen.ringtones.call.data.LocalVideoCacheManager;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.call.data.ZipVideoCacheManager;
import com.calvofen.call.screen.ringtones.call.model.LedStoreData;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.holder.Stub;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.adapter.ScreenLedMapper;
import com.calvofen.call.screen.ringtones.main.bean.FlowPlaceholderData;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.main.flow.LedPageLoader;
import com.calvofen.call.screen.ringtones.rx.scheduler.RxSchedulers;
import com.calvofen.call.screen.ringtones.utils.TimingLog;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.phone.call.flash.light.R;
import com.shundaojia.rxcommand.RxCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenLedStoreViewModel extends ChangeEventListener {

    /**
     * Last page id reported by the repository, starting at 1; load more asks for the page after
     * it. It is volatile because fetchPage writes it in a doOnNext that runs on whatever thread
     * the repository emits on.
     */
    private volatile int currentPage = 1;

    private RxCommand<List<MultiItemEntity>> loadMoreObservable;
    private RxCommand<List<MultiItemEntity>> refreshObservable;
    /**
     * Marker list that fetchPage returns on failure, recognised by identity rather than content.
     * Both commands catch it in their main-thread map, so it never reaches the merge steps that
     * add rows.
     */
    public static final List<MultiItemEntity> ERROR_LIST = new ArrayList<>();
    private ScreenLedMapper itemConverter = new ScreenLedMapper();

    /**
     * Receives, for each loaded page, one entry per entity mapping its zip path to its map id as
     * text.
     */
    PrefsKeyValueStore writer;

    /**
     * Page entries loaded so far, without the built-in and placeholder rows. Refresh replaces it
     * and load more appends to it, and both change it only in their main-thread map steps.
     */
    private ArrayList<MultiItemEntity> items = new ArrayList<>();

    LedPageLoader repository;
    /**
     * False until the first page arrives; fetchPage derives it from the page id and page count.
     */
    private volatile boolean hasMore = false;

    /**
     * Reset to 0 at the start of every refresh, then counted only when the page loaded.
     */
    private int newItemCount = 0;
    /**
     * Keeps its previous value whenever a refresh finds no new entries.
     */
    private int pendingCount = 0;

    private final Consumer<Object> flowAdReadyConsumer;

    Observable<Boolean> flowAdAvailable;

    /**
     * Downloaded zip videos come from localStore and preset videos from presetStore; both commands
     * read them in their io-thread merge.
     */
    private ZipVideoCacheManager localStore = new ZipVideoCacheManager();
    private LocalVideoCacheManager presetStore = new LocalVideoCacheManager();
    /**
     * A PublishSubject, so only subscribers present at emission time receive an ad item; earlier
     * items are not replayed.
     */
    private Subject<MultiItemEntity> adItemSubject = PublishSubject.create();

    public ScreenLedStoreViewModel(Observable<Integer> quiet, LedPageLoader pages, PrefsKeyValueStore w) {
        super(quiet);
        this.repository = pages;
        this.writer = w;
        // Runs a refresh; the refresh command's function ignores the Integer argument.
        flowAdReadyConsumer = new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                getRefreshObservable().execute(Integer.valueOf(1));
            }
        };
        subscribe();
    }

    /**
     * Paired with onStop, which passes this object to the same bus.
     */
    @Override
    public void onStart() {
        AppApplication.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppApplication.getEventBus().unregister(this);
    }

    /**
     * Takes the current ad item from FlowAdManager and pushes it to subscribers, dropping a null
     * item. Once unsubscribe has completed the subject, further items are ignored.
     */
    public void emitFlowAd() {
        MultiItemEntity ad = FlowAdManager.getInstance().getAdItem();
        if (ad != null) {
            adItemSubject.onNext(ad);
        }
    }

    /**
     * Built once and cached, so every caller gets the same stream. It maps the guide flag to flag
     * AND not ad-removed, and the filter passes only true, so subscribers never see false.
     * Example: flag true with ads removed maps to false and is dropped.
     */
    public Observable<Boolean> getFlowAdAvailability() {
        if (flowAdAvailable == null) {
            flowAdAvailable = AppConfigManager.getInstance().observeShouldShowLedGuide(true)
                    .map(new Function<Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Boolean flow) throws Exception {
                            return flow && !AppConfigManager.getInstance().getConfig().isAdRemoved();
                        }
                    }).filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    });
        }
        return flowAdAvailable;
    }

    /**
     * False unless FlowAdManager marks flow ads active (false when unset) and ads have not been
     * removed.
     */
    public boolean isFlowAdAllowed() {
        return FlowAdManager.getInstance().getConfig().isFlowAdActive(false) &&
                !AppConfigManager.getInstance().getConfig().isAdRemoved();
    }

    /**
     * EventBus calls this on the main thread for each posted Stub event while this object is
     * registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowAdReady(Stub flowAd) {
        emitFlowAd();
    }

    /**
     * Built lazily once, and each run asks for the page after currentPage. On the main thread it
     * throws on ERROR_LIST, so the command fails without touching items. Otherwise it appends the
     * page to items and passes a shallow clone downstream, so the io-thread merge adds rows
     * without changing items. The element objects are still shared, so save paths and types set
     * during the merge also show in items.
     */
    public RxCommand<List<MultiItemEntity>> getLoadMoreObservable() {
        if (loadMoreObservable == null) {
            loadMoreObservable = RxCommand.create(
                    new Function<Object, Observable<List<MultiItemEntity>>>() {
                        @Override
                        public Observable<List<MultiItemEntity>> apply(Object o) throws Exception {
                            return fetchPage(currentPage + 1)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new Function<List<MultiItemEntity>, List<MultiItemEntity>>() {
                                        @Override
                                        public List<MultiItemEntity> apply(List<MultiItemEntity> members) throws Exception {
                                            if (members == ERROR_LIST) {
                                                Log.e("ScreenLedStoreViewModel", "LOAD MORE CMD WITH NET ERROR");
                                                throw new IllegalStateException("load more error");
                                            }
                                            items.addAll(members);
                                            return (List<MultiItemEntity>) items.clone();
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    .doOnNext(new Consumer<List<MultiItemEntity>>() {
                                        @Override
                                        public void accept(List<MultiItemEntity> members) throws Exception {
                                            TimingLog.record("Compose-DiskCache");
                                            // Each downloaded zip whose save path equals an
                                            // entry's zip path marks that entry DOWNLOADED and is
                                            // removed from local. The zips left over match no
                                            // entry, and they are appended at the end. Example:
                                            // entries with map ids 7 and 9 and zips for 9 and 12:
                                            // entry 9 becomes DOWNLOADED and the zip for 12 is
                                            // appended.
                                            List<ScreenLedData> local = localStore.getZipVideos();
                                            if (local != null && !local.isEmpty()) {
                                                for (MultiItemEntity m : members) {
                                                    if (m instanceof ScreenLedData) {
                                                        ScreenLedData ledData = (ScreenLedData) m;
                                                        String mapPath = PathManager.getZipPath(ledData.getMappId());
                                                        Iterator<ScreenLedData> i = local.iterator();
                                                        while (i.hasNext()) {
                                                            ScreenLedData d = i.next();
                                                            if (d.getSavePath().equals(mapPath)) {
                                                                ledData.setSavePath(d.getSavePath());
                                                                ledData.setType(ScreenLedData.DOWNLOADED);
                                                                i.remove();
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                members.addAll(local);
                                            }

                                            // These inserts at index 0 run in reverse, leaving the
                                            // order: default local video, placeholder, presets,
                                            // page entries, leftover zips.
                                            members.addAll(0, presetStore.getVideos());
                                            members.add(0, new FlowPlaceholderData());
                                            members.add(0, ScreenLedData.LOCAL(R.drawable.bg_default_call_preivew, R.raw.video_heart));

                                            // move the currently selected item to the top
                                            MultiItemEntity selected = null;
                                            // Only while the call screen is on: the first row
                                            // whose video path equals the selected key, which
                                            // defaults to "default", moves to index 0. If no row
                                            // matches, the order is unchanged.
                                            if (AppConfigManager.getInstance().getConfig().isCallScreenOn()) {
                                                String key = AppConfigManager.getInstance().getConfig().getSelectedScreenVideo("default");
                                                Iterator<MultiItemEntity> iterator = members.iterator();
                                                while (iterator.hasNext()) {
                                                    MultiItemEntity member = iterator.next();
                                                    if (member instanceof ScreenLedData) {
                                                        String path = PathManager.getVideoPath((ScreenLedData) member);
                                                        if (key.equals(path)) {
                                                            iterator.remove();
                                                            selected = member;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (selected != null) {
                                                    members.add(0, selected);
                                                }
                                            }
                                        }
                                    }).compose(RxSchedulers.<List<MultiItemEntity>>applySchedulers());
                        }
                    });
        }
        return loadMoreObservable;
    }

    /**
     * Sets the request on the shared repository before observing it, so the returned stream
     * reflects this page; each call replaces the previous request.
     */
    private Observable<List<MultiItemEntity>> fetchPage(int page) {
        repository.setRequest(new LedPageLoader.PageRequest(page));
        return repository.observe()
                .doOnNext(new Consumer<StoreData>() {

                    @Override
                    public void accept(StoreData storeData) throws Exception {
                        // Example: page id 2 of 3 pages gives hasMore true, page 3 of 3 gives
                        // false, and page id 0 always gives true.
                        int realPageCount = storeData.getPages();

                        currentPage = storeData.getPageId();
                        hasMore = currentPage == 0 || currentPage < realPageCount;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<StoreData, List<MultiItemEntity>>() {
                    @Override
                    public List<MultiItemEntity> apply(StoreData store) throws Exception {
                        TimingLog.record("getScreenLed-map-data-convert");
                        List<MultiItemEntity> members;
                        // A null store or a null entity list yields an empty list, not ERROR_LIST,
                        // so it counts as a successful page with no entries.
                        if (store != null && store.getLedStoreEntities() != null) {
                            List<LedStoreData> adapted = store.getLedStoreEntities();
                            members = new ArrayList<>(adapted.size());
                            List<KeyValueStore.KeyValueEntry> entries = new ArrayList<>(adapted.size());
                            for (LedStoreData storeEntity : adapted) {
                                ScreenLedData converted = itemConverter.toLedData(storeEntity);
                                // All entries of the page go to the writer in one putValues call
                                // after the loop.
                                KeyValueStore.KeyValueEntry entry =
                                        new KeyValueStore.KeyValueEntry(PathManager.getZipPath(storeEntity.getMapId()),
                                                String.valueOf(storeEntity.getMapId()));
                                members.add(converted);
                                entries.add(entry);
                            }
                            KeyValueStore.KeyValueEntry[] all = new KeyValueStore.KeyValueEntry[entries.size()];
                            entries.toArray(all);
                            writer.putValues(all);
                            return members;
                        } else {
                            return new ArrayList<>();
                        }
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<MultiItemEntity>>>() {
                    @Override
                    public ObservableSource<? extends List<MultiItemEntity>> apply(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        return Observable.just(ERROR_LIST);
                    }
                });
    }

    /**
     * Built lazily once. It always fetches page 1 and, unlike load more, replaces items instead of
     * appending to them.
     */
    public RxCommand<List<MultiItemEntity>> getRefreshObservable() {
        if (refreshObservable == null) {
            refreshObservable = RxCommand.create(
                    new Function<Object, Observable<List<MultiItemEntity>>>() {
                        @Override
                        public Observable<List<MultiItemEntity>> apply(Object o) throws Exception {
                            return fetchPage(1)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new Function<List<MultiItemEntity>, List<MultiItemEntity>>() {
                                        @Override
                                        public List<MultiItemEntity> apply(List<MultiItemEntity> members) throws Exception {
                                            // Reset on every run, so a failed refresh reports zero
                                            // new entries.
                                            newItemCount = 0;
                                            List<MultiItemEntity> out;
                                            if (members != ERROR_LIST) {
                                                if (!items.isEmpty()) {
                                                    int newSize = members.size();
                                                    int oldSize = items.size();
                                                    // Only the first min(new size, old size) old items
                                                    // are compared. Example: old items [A, B, C] and new
                                                    // page [D, A] give a limit of 2. D matches neither A
                                                    // nor B and counts as new, while A matches and does
                                                    // not, so newItemCount is 1.
                                                    int refArg = newSize > oldSize ? oldSize : newSize;

                                                    // an item counts as new when its download url is not among the old items
                                                    for (MultiItemEntity member : members) {
                                                        boolean isNew = false;
                                                        for (int i = 0; i < refArg; i++) {
                                                            // An entry with an empty download url never counts
                                                            // as new, because every comparison is skipped and
                                                            // isNew stays false.
                                                            if (!TextUtils.isEmpty(((ScreenLedData) member).getDownloadUrl())) {
                                                                if (((ScreenLedData) member).getDownloadUrl().equals(((ScreenLedData) items.get(i)).getDownloadUrl())) {
                                                                    isNew = false;
                                                                    break;
                                                                } else {
                                                                    isNew = true;
                                                                }
                                                            }
                                                        }
                                                        if (isNew) {
                                                            newItemCount++;
                                                        }
                                                    }
                                                }
                                                // Difference between the stored new and last refresh
                                                // values, floored at 0. Both default to
                                                // AppApplication.getTimeOffset(), so two unset
                                                // values give 0. Example: new 5 and last 3 give 2,
                                                // while new 3 and last 5 give 0.
                                                if (newItemCount != 0) {
                                                    int lRefresh = ConfigProxyFactory.create(RefreshConfig.class).getLastRefresh(AppApplication.getTimeOffset());
                                                    int nRefresh = ConfigProxyFactory.create(RefreshConfig.class).getNewRefresh(AppApplication.getTimeOffset());
                                                    pendingCount = Math.max(0, (nRefresh - lRefresh));
                                                }

                                                // items receives the page's references while members
                                                // itself goes downstream, so the merge below adds
                                                // rows to members only.
                                                items.clear();
                                                items.addAll(members);
                                                out = members;
                                            } else {
                                                Log.e("ScreenLedStoreViewModel", "REFRESH CMD WITH NET ERROR");
                                                // On failure the previous items are shown again from
                                                // a shallow clone and a toast reports the error;
                                                // items itself is left unchanged.
                                                out = (List<MultiItemEntity>) items.clone();
                                                ToastUtil.showToast(AppApplication.getAppContext(), R.string.screen_led_refresh_error);
                                            }
                                            return out;
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    // append video path from disk cache
                                    .doOnNext(new Consumer<List<MultiItemEntity>>() {
                                        @Override
                                        public void accept(List<MultiItemEntity> members) throws Exception {
                                            TimingLog.record("Compose-DiskCache");
                                            // Same merge, insert and reorder steps as in load
                                            // more, applied to the refreshed list.
                                            List<ScreenLedData> local = localStore.getZipVideos();
                                            if (local != null && !local.isEmpty()) {
                                                for (MultiItemEntity m : members) {
                                                    if (m instanceof ScreenLedData) {
                                                        ScreenLedData ledData = (ScreenLedData) m;
                                                        String mapPath = PathManager.getZipPath(ledData.getMappId());
                                                        Iterator<ScreenLedData> i = local.iterator();
                                                        while (i.hasNext()) {
                                                            ScreenLedData d = i.next();
                                                            if (d.getSavePath().equals(mapPath)) {
                                                                ledData.setSavePath(d.getSavePath());
                                                                ledData.setType(ScreenLedData.DOWNLOADED);
                                                                i.remove();
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                members.addAll(local);
                                            }

                                            members.addAll(0, presetStore.getVideos());
                                            members.add(0, new FlowPlaceholderData());
                                            members.add(0, ScreenLedData.LOCAL(R.drawable.bg_default_call_preivew, R.raw.video_heart));

                                            // move the currently selected item to the top
                                            MultiItemEntity selected = null;
                                            if (AppConfigManager.getInstance().getConfig().isCallScreenOn()) {
                                                String key = AppConfigManager.getInstance().getConfig().getSelectedScreenVideo("default");
                                                Iterator<MultiItemEntity> iterator = members.iterator();
                                                while (iterator.hasNext()) {
                                                    MultiItemEntity member = iterator.next();
                                                    if (member instanceof ScreenLedData) {
                                                        String path = PathManager.getVideoPath((ScreenLedData) member);
                                                        if (key.equals(path)) {
                                                            iterator.remove();
                                                            selected = member;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (selected != null) {
                                                    members.add(0, selected);
                                                }
                                            }
                                        }
                                    })
                                    .compose(RxSchedulers.<List<MultiItemEntity>>applySchedulers());
                        }
                    });
        }
        return refreshObservable;
    }

    public Consumer<Object> getFlowAdReadyConsumer() {

        return flowAdReadyConsumer;
    }

    /**
     * Reflects the last page fetched by either command.
     */
    public boolean hasMorePages() {
        return hasMore;
    }

    /**
     * Number of entries the last refresh found new; zero after a failed refresh.
     */
    public int getNewItemCount() {
        return newItemCount;
    }

    /**
     * Last computed refresh difference; a refresh with no new entries leaves it unchanged.
     */
    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Returned with the Observable type; items reach it only through emitFlowAd.
     */
    public Observable<MultiItemEntity> getAdItemObservable() {
        return adItemSubject;
    }

    /**
     * Completing the subject ends every subscriber's ad stream, and later emitFlowAd calls have no
     * effect.
     */
    @Override
    public void unsubscribe() {
        adItemSubject.onComplete();
    }
}
