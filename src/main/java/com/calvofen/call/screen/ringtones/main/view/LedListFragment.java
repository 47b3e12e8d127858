/*
 * Shows a two-column grid of LED screen items with pull-to-refresh and paged load-more, opens a
 * preview screen when an item is tapped, and mixes in flow ad items at computed positions.
 * initData builds the presenter from a network-plus-cache repository, configures the list, and
 * subscribes to the presenter's refresh and load-more streams, which replace the adapter data.
 * pendingPositions records the data index of every inserted ad; each insert or removal in the
 * adapter is matched by shifting those indexes, so ads can be put back after a reload and found
 * again when closed. onPresent and stopLoading start and clear the visibility-bound subscriptions
 * and preview playback as the fragment is resumed, paused, shown or hidden. The campaign guide
 * screen (request code 2) and the preview screen (request code 1) report back through
 * onActivityResult.
 */
package com.calvofen.call.screen.ringtones.main.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import lifecycle.rx.scope.android.AndroidScopes;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdManager;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.base.BaseFragment;
import com.calvofen.call.screen.ringtones.call.impl.CachedStoreRepository;
import com.calvofen.call.screen.ringtones.call.impl.CompositeStoreRepository;
import com.calvofen.call.screen.ringtones.call.impl.NetworkStoreRepository;
import com.calvofen.call.screen.ringtones.call.impl.PrefsKeyValueStore;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.custom.RecordVideoActivity;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.ObjectHolder;
import com.calvofen.call.screen.ringtones.guide.CampaignGuide;
import com.calvofen.call.screen.ringtones.guide.LedGuideActivity;
import com.calvofen.call.screen.ringtones.launcher.UGCWelcomeActivity;
import com.calvofen.call.screen.ringtones.main.adapter.FooterLoadMoreView;
import com.calvofen.call.screen.ringtones.main.adapter.MainAdapter;
import com.calvofen.call.screen.ringtones.main.adapter.PreviewManager;
import com.calvofen.call.screen.ringtones.main.bean.FlowAdItem;
import com.calvofen.call.screen.ringtones.main.bean.FlowPlaceholderData;
import com.calvofen.call.screen.ringtones.main.bean.ItemPair;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.main.flow.LedPageLoader;
import com.calvofen.call.screen.ringtones.main.dialog.LedUpdateDialog;
import com.calvofen.call.screen.ringtones.main.home.ScreenLedStoreViewModel;
import com.calvofen.call.screen.ringtones.main.home.ScrollIdleHelper;
import com.calvofen.call.screen.ringtones.plugin.PluginLoader;
import com.calvofen.call.screen.ringtones.plugin.PluginManager;
import com.calvofen.call.screen.ringtones.plugin.resource.PluginResourceModel;
import com.calvofen.call.screen.ringtones.preview.view.PreviewActivity;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.FileUtils;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.jakewharton.rxbinding2.internal.Notification;
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.phone.call.flash.light.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The host activity must be a MainActivity, because onAttach casts the context to it.
 */
public class LedListFragment extends BaseFragment {
    @BindView(R.id.main_led_list)
    RecyclerView mMainLedList;
    @BindView(R.id.main_led_refresh)
    SwipeRefreshLayout mMainLedRefresh;
    private MainAdapter adapter;
    private int itemWidth;
    private int itemHeight;
    /**
     * The dialog currently on screen, or null; a new one is only built while this is null, and its
     * dismiss listener resets it.
     */
    LedUpdateDialog updateDialog;
    private MainActivity mainActivity;
    /**
     * Built in initData, so every use before initData would see null; the listeners below check
     * for that.
     */
    ScreenLedStoreViewModel presenter;
    /**
     * The previous value from the refresh executing stream, kept so the end of a refresh (true
     * followed by false) can be detected.
     */
    private boolean lastRefreshing;
    /**
     * Asks the presenter for the next page while it reports more pages; otherwise it marks
     * load-more as finished so the footer stops requesting.
     */
    private final BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {

        @Override
        public void onLoadMoreRequested() {
            if (null == presenter || null == adapter) {
                return;
            }
            if (presenter.hasMorePages()) {
                presenter.getLoadMoreObservable().execute(null);
            } else {
                adapter.loadMoreEnd(false);
            }
        }
    };
    /**
     * Maps each inserted flow ad item to its current index in the adapter data. Only FlowAdItem
     * keys are added, which is why the casts on keys elsewhere hold. Every adapter insert or
     * remove must be mirrored by shifting the indexes at or after that point.
     */
    private Map<MultiItemEntity, Integer> pendingPositions;
    /**
     * Subscriptions that live only while the fragment is presented; onPresent and stopLoading
     * clear them.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public static LedListFragment newInstance() {
        Bundle bundle = new Bundle();
        LedListFragment fragment = new LedListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Finds the fragment by a tag equal to the simple class name; FragmentManager returns null
     * when no fragment was added with that tag.
     */
    public static LedListFragment findFragment(FragmentManager fm) {
        return (LedListFragment) fm.findFragmentByTag(LedListFragment.class.getSimpleName());
    }

    public LedListFragment() {
        pendingPositions = new HashMap<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mMainLedRefresh.setColorSchemeResources(R.color.colorAccent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_led_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EnterAdManager.getInstance().showIfReady();

        // Data comes from a composite of the network and the cache; the page loader and presenter
        // sit on top of it, with the presenter bound to this fragment's lifecycle scope.
        CompositeStoreRepository repository = new CompositeStoreRepository(new NetworkStoreRepository(), new CachedStoreRepository());
        LedPageLoader pageLoader = new LedPageLoader(repository);
        presenter = new ScreenLedStoreViewModel(AndroidScopes.from(this).provider(), pageLoader, new PrefsKeyValueStore());

        // Cells are half the screen width after 10 dp padding on each side, and their height uses
        // a 9:16 portrait ratio. For example, a 1080 px screen at density 3 gives 30 px padding, a
        // width of (1080 - 60) / 2 = 510, and a height of 510 * 16 / 9 = 906 after integer
        // division.
        int horizontalPadding = DisplayUtil.dpToPx(AppApplication.getAppContext(), 10.0F);
        itemWidth = (DisplayUtil.getScreenWidth(AppApplication.getAppContext()) - horizontalPadding * 2 + 0) / 2;
        itemHeight = (itemWidth * 16) / 9;
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setItemPrefetchEnabled(true);
        manager.setRecycleChildrenOnDetach(true);
        manager.setSmoothScrollbarEnabled(true);
        mMainLedList.setLayoutManager(manager);
        mMainLedList.setHasFixedSize(true);
        // With no view cache, rows scrolled off screen go straight to the recycled pool. A null
        // animator makes data changes appear without animation.
        mMainLedList.setItemViewCacheSize(0);
        mMainLedList.setItemAnimator(null);
        adapter = new MainAdapter(getContext(), ImageLoader.with(this), null, itemWidth, itemHeight);
        mMainLedList.setAdapter(adapter);
        //禁用滑动触底加载
        adapter.setEnableLoadMore(false);
        // The list of the adapter is later passed to setOnLoadMoreListener, the load-more
        // callback, and the scroll-idle helper.
        adapter.bindToRecyclerView(mMainLedList);
        adapter.setLoadMoreView(new FooterLoadMoreView());
        // Child clicks are dispatched by the view's tag. An LED item warms its preview image and
        // opens the preview screen. A flow ad is removed from both the adapter and the pending
        // map. The placeholder opens UGC creation, showing the intro screen first when config asks
        // for it.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Object tag = view.getTag();
                if (null != tag) {
                    if (tag instanceof ScreenLedData) {
                        ScreenLedData ledInfo = (ScreenLedData) tag;
                        if (getActivity() != null) {
                            // The preload is requested before the running preview stops and the
                            // preview activity starts, so the image can load while the transition
                            // runs.
                            preloadPreview(ledInfo);
                            PreviewManager.getInstance().stopPreview();
                            Intent intent = PreviewActivity.createIntent(getContext(), ledInfo);
                            startActivityForResult(intent, 1);
                        }
                    } else if (tag instanceof FlowAdItem) {
                        // The map entry is removed and the later indexes are shifted down before
                        // the adapter removes the row, which keeps the two in step.
                        removePendingItem((MultiItemEntity) tag);
                        adapter.remove(position);
                    } else if (tag instanceof FlowPlaceholderData) {
                        StatisticsReporter.reportAction("c000_ugc_diy");

                        boolean showUgcWelcome = ConfigProxyFactory.create(AppConfig.class).isShowUgcIntroduce();
                        if (showUgcWelcome) {
                            startActivity(UGCWelcomeActivity.newIntent(getContext()));
                        } else {
                            startActivity(RecordVideoActivity.createIntent(getContext()));
                        }
                    }
                }
            }
        });
        // A 10 dp blank header adds spacing above the first row of the grid.
        View headerView = new View(getContext());
        ViewGroup.LayoutParams viewParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(AppApplication.getAppContext(), 10.0F));
        headerView.setLayoutParams(viewParams);
        adapter.addHeaderView(headerView);

        // Load-more stays off while the first page does not fill the screen; the listener is then
        // attached for later pages.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(loadMoreListener, mMainLedList);

        TraceUtil.beginSection("LedList-initData");
        // Each pull-to-refresh gesture is passed to the presenter's flow-ad-ready consumer. The
        // idle handler further down sends that same consumer one notification at startup.
        RxSwipeRefreshLayout.refreshes(mMainLedRefresh)
                .subscribe(presenter.getFlowAdReadyConsumer());
        // Only the latest refresh result is taken. Unexpired, unexposed ads are released and the
        // map is cleared, because the new list replaces every position.
        presenter.getRefreshObservable().switchToLatest()
                .compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<List<MultiItemEntity>>() {
                    @Override
                    public void accept(List<MultiItemEntity> items) throws Exception {
                        if (adapter != null) {
                            releasePendingItems();
                            // Data that equals the current list is not set again, which avoids
                            // rebinding every cell and showing the update dialog twice.
                            if (adapter.getData() == null || !adapter.getData().equals(items)) {
                                adapter.setNewData(items);
                                int newLedCount = presenter.getNewItemCount();
                                // The dialog appears only when the presenter reports a non-zero
                                // count of new items and no dialog is already showing.
                                if (newLedCount != 0 && updateDialog == null) {
                                    updateDialog = (LedUpdateDialog) new LedUpdateDialog.Builder(getContext())
                                            .setLedCountTo(presenter.getPendingCount())
                                            .setLedCountFrom(newLedCount)
                                            .build();
                                    updateDialog.setCancelable(true);
                                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            updateDialog = null;
                                        }
                                    });
                                    updateDialog.show(getChildFragmentManager());
                                }
                            }
                        }
                    }
                });
        presenter.getRefreshObservable()
                .errors()
                .compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
        presenter.getRefreshObservable()
                .executing()
                .compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean loading) throws Exception {
                        // The spinner is only touched when its state differs, so a refresh the
                        // user started by swiping is not reset.
                        if (loading != mMainLedRefresh.isRefreshing()) {
                            mMainLedRefresh.setRefreshing(loading);
                        }
                        // Load-more is off while a refresh runs, so the two never run at once.
                        // Afterwards it is turned back on, and immediately marked as ended if
                        // there are no further pages.
                        if (loading) {
                            adapter.setEnableLoadMore(false);
                        } else {
                            adapter.setEnableLoadMore(true);
                            if (!presenter.hasMorePages()) {
                                adapter.loadMoreEnd(false);
                            }
                        }

                        // This branch runs only on the transition from refreshing to idle.
                        if (lastRefreshing && !loading) {
                            // After a 4 second delay, and then only once scrolling has stopped,
                            // the fragment asks for a flow ad. isAdded is checked at each step
                            // because the fragment may be detached by then.
                            AppApplication.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    ScrollIdleHelper.runAfterScrollIdle(mMainLedList, new ScrollIdleHelper.IdleCallback() {
                                        @Override
                                        public void onIdle() {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            FlowAdManager.getInstance().tryShowFlowAd();
                                        }
                                    });
                                }
                            }, 4 * 1000);

                            // The campaign guide needs flow ads to be allowed, data present, and a
                            // visible fragment.
                            if (presenter.isFlowAdAllowed() && null != adapter &&
                                    null != adapter.getData() && !isHidden()) {
                                List<Long> campigns = CampaignGuide.getInstance().getCurrentChannelIds();
                                List<ScreenLedData> ledData = new ArrayList<>();
                                if (null == campigns || campigns.size() <= 0) {
                                    return;
                                }
                                // LED items are collected in the order of the campaign ids,
                                // matching each item's mappId against each id. For example, ids
                                // [5, 9] with one item for each gives two matches, which equals
                                // the id count, so the guide opens with the item for 5, the item
                                // for 9, null, null. Any other count skips the guide, and only the
                                // first four matches are passed.
                                for (Long appid : campigns) {
                                    for (MultiItemEntity data : adapter.getData()) {
                                        if (data instanceof ScreenLedData && (appid == ((ScreenLedData) data).getMappId())) {
                                            ledData.add((ScreenLedData) data);
                                        }
                                    }
                                }

                                int shows = campigns.size();
                                if (shows == ledData.size()) {
                                    Intent intent = LedGuideActivity.createIntent(getContext(),
                                            ledData.get(0), shows > 1 ? ledData.get(1) : null, shows > 2 ? ledData.get(2) : null, shows > 3 ? ledData.get(3) : null);
                                    startActivityForResult(intent, 2);
                                }
                            }

                        }
                        lastRefreshing = loading;
                    }
                });
        // Only the latest load-more result is taken. Tracked ads are put back into the new list at
        // their recorded indexes before it replaces the adapter data.
        presenter.getLoadMoreObservable()
                .switchToLatest()
                .compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<List<MultiItemEntity>>() {
                    @Override
                    public void accept(List<MultiItemEntity> items) throws Exception {
                        if (adapter != null) {
                            // On the last page, load-more is marked as ended and another flow ad
                            // is requested.
                            if (!presenter.hasMorePages()) {
                                insertPendingItems(items);
                                adapter.setNewData(items);
                                adapter.loadMoreEnd(false);
                                presenter.emitFlowAd();
                            } else {
                                // While more pages remain, load-more and its listener are detached
                                // while the data is replaced. After 50 ms they are restored and
                                // the footer is reset, so no further page request fires during
                                // that gap.
                                adapter.setEnableLoadMore(false);
                                adapter.setOnLoadMoreListener(null, mMainLedList);
                                insertPendingItems(items);
                                adapter.setNewData(items);

                                AppApplication.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The delayed task checks presenter and adapter again
                                        // before it touches them.
                                        if (null == presenter || adapter == null) {
                                            return;
                                        }
                                        adapter.setEnableLoadMore(true);
                                        adapter.setOnLoadMoreListener(loadMoreListener, mMainLedList);
                                        adapter.loadMoreComplete();
                                        adapter.notifyDataSetChanged();
                                        presenter.emitFlowAd();
                                    }
                                }, 50);
                            }
                        }
                    }
                });
        presenter.getLoadMoreObservable()
                .errors()
                .compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("LedListFragment", "accept: 加载更多失败");
                        ToastUtil.showToast(AppApplication.getAppContext(), R.string.screen_led_refresh_error);
                        // The footer is put into its failed state.
                        adapter.loadMoreFail();
                    }
                });

        presenter.getLoadMoreObservable()
                .executing()
                .compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean loading) throws Exception {
                        // Pull-to-refresh is disabled while a page loads, so a refresh cannot
                        // replace the list during a load-more.
                        mMainLedRefresh.setEnabled(!loading);
                    }
                });

        // This runs once, the first time the main message queue goes idle after setup, because
        // returning false removes the handler. It sends the flow-ad-ready consumer the same kind
        // of notification a swipe produces, and errors from the consumer are only printed.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    if (null != mMainLedRefresh) {
                        presenter.getFlowAdReadyConsumer().accept(Notification.INSTANCE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Paired with the unregister call in onDestroyView().
        AppApplication.getEventBus().register(this);
        TraceUtil.endSection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the preview screen. When it returns ACTION_DELETE_LOCAL, the first LED
        // item whose save path equals the URI extra is removed, and ad indexes after it are
        // shifted down by one.
        if (1 == requestCode && resultCode == android.app.Activity.RESULT_OK && data != null) {
            if ("ACTION_DELETE_LOCAL".equals(data.getAction()) && adapter != null) {
                String uri = data.getStringExtra("URI");
                List<MultiItemEntity> list = adapter.getData();
                if (null != list) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof ScreenLedData) {
                            if (uri.equals(((ScreenLedData) list.get(i)).getSavePath())) {
                                adapter.remove(i);
                                decrementPositionsFrom(i);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (2 == requestCode && resultCode == android.app.Activity.RESULT_OK && data != null) {
            ScreenLedData selectedCampgin = (ScreenLedData) data.getSerializableExtra("led_open");
            if (selectedCampgin != null) {
                preloadPreview(selectedCampgin);
                PreviewManager.getInstance().stopPreview();
                Intent intent = PreviewActivity.createIntent(getContext(), selectedCampgin);
                startActivityForResult(intent, 1);
            }
        }
    }

    @OnClick(R.id.iv_main_toolbar_menu_setting)
    public void onViewClicked() {
        mainActivity.showSettingFragment();
    }

    /**
     * Warms the image cache at immediate priority with the preview source that matches the item
     * type. Undownloaded items use the preview URL and local videos use the save path. Downloaded
     * items use the preview URL as a GIF when it is present; otherwise they use the preview
     * resource of the plugin loaded from the save path, provided that file exists. Other types
     * preload nothing.
     */
    private void preloadPreview(ScreenLedData ledInfo) {
        if (ledInfo.getType() == ScreenLedData.UN_DOWNLOADED) {
            ImageLoader.with(this).load(ledInfo.getPreviewUrl()).priority(Priority.IMMEDIATE).preload();
        } else if (ledInfo.getType() == ScreenLedData.LOCAL_VIDEO) {
            ImageLoader.with(this).load(ledInfo.getSavePath()).priority(Priority.IMMEDIATE).preload();
        } else if (ledInfo.getType() == ScreenLedData.DOWNLOADED) {
            if (!TextUtils.isEmpty(ledInfo.getPreviewUrl())) {
                ImageLoader.with(this).asGif().load(ledInfo.getPreviewUrl()).priority(Priority.IMMEDIATE).preload();
            } else {
                if (FileUtils.exists(ledInfo.getSavePath())) {
                    PluginLoader pluginLoader = PluginManager.getInstance().getPlugin(ledInfo.getSavePath());
                    ImageLoader.with(this).load(new PluginResourceModel(pluginLoader.getResources(), pluginLoader.getPackageName(), pluginLoader.getPreviewResId())).priority(Priority.IMMEDIATE).preload();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is not presented; onHiddenChanged does that when it becomes visible.
        if (!isHidden()) {
            onPresent();
        }
    }

    /**
     * Called before a refresh replaces the data. Ads that were never exposed are released, and all
     * positions are forgotten because the new list no longer has any of these ads.
     */
    private void releasePendingItems() {
        for (MultiItemEntity data : pendingPositions.keySet()) {
            if (data instanceof FlowAdItem && !((FlowAdItem) data).isExposed()) {
                ((FlowAdItem) data).release();
            }
        }
        pendingPositions.clear();
    }

    /**
     * Returns a data index at which to insert a flow ad, or -1 when the list has no children or no
     * spot qualifies. Consecutive non-ad items are grouped two at a time, one pair per grid row,
     * while each ad becomes its own entry. Every entry records the index just after it. For [L, L,
     * L, Ad, L] this gives pair(0-1, next 2), single(2, next 3), ad(next 4), single(4, next 5).
     * The search runs forward from the entry at the first visible position, then backward, for an
     * entry far enough from entries that are isTypeZero.
     */
    private int getRecommendPosition() {
        TraceUtil.beginSection("getRecommendPosition");
        if (null == mMainLedList || mMainLedList.getChildCount() <= 0) {
            TraceUtil.endSection();
            return -1;
        }
        int firstVisibleItemPos = mMainLedList.getLayoutManager()
                .getPosition(mMainLedList.getChildAt(0));
        List<MultiItemEntity> items = adapter.getData();
        // The minimum spacing, counted in entries, comes from the flow ad config.
        int safeDistance = FlowAdManager.getInstance().getConfig().getFlowAdPairSpace(1);
        List<ItemPair> pairs = new ArrayList<>();

        ItemPair item = null;
        int insertAfter = 1;
        for (int i = 0; i < items.size(); i++) {
            if (!MainAdapter.isAdItem(items.get(i))) {
                if (item == null) {
                    item = ItemPair.ofType();
                    item.setNextPosition(i + 1);
                    pairs.add(item);
                    // insertAfter becomes the entry that begins at the first visible position. If
                    // no entry begins there, it stays 1.
                    if (i == firstVisibleItemPos) {
                        insertAfter = pairs.size() - 1;
                    }
                } else if (!item.isGeminate()) {
                    item.setNextPosition(i + 1);
                    item.setGeminate(true);
                    item = null;
                } else {
                    Log.e("LedListFragment", "getRecommendPosition: error state");
                }
            } else {
                pairs.add(ItemPair.ofPosition(i + 1));
                if (i == firstVisibleItemPos) {
                    insertAfter = pairs.size() - 1;
                }
                item = null;
            }
        }

        if (pairs.isEmpty() || insertAfter < 0) {
            TraceUtil.endSection();
            return -1;
        }
        // The forward search stops before the last entry, so an ad is never placed after the final
        // row.
        for (int i = insertAfter; i < pairs.size() - 1; i++) {
            if (isIsolatedAt(pairs, i, safeDistance)) {
                TraceUtil.endSection();
                return pairs.get(i).getNextPosition();
            }
        }

        // The backward search stops before entry 0, so the top entry is never chosen.
        for (int i = insertAfter - 1; i > 0; i--) {
            if (isIsolatedAt(pairs, i, safeDistance)) {
                TraceUtil.endSection();
                return pairs.get(i).getNextPosition();
            }
        }
        TraceUtil.endSection();
        return -1;
    }

    /**
     * An entry qualifies only when it is not isTypeZero itself, none of the next safeDistance
     * entries is, and none of the previous safeDistance - 1 entries above index 0 is. For example,
     * with i = 5 and safeDistance 3, entries 6 to 8 and 4 to 3 are checked.
     */
    private boolean isIsolatedAt(List<ItemPair> pairs, int i, int safeDistance) {
        if (pairs.get(i).isTypeZero()) {
            return false;
        }

        for (int pos = i + 1; pos < (i + safeDistance + 1) && pos < pairs.size(); pos++) {
            if (pairs.get(pos).isTypeZero()) {
                return false;
            }
        }

        for (int pos = i - 1; pos > (i - safeDistance) && pos > 0; pos--) {
            if (pairs.get(pos).isTypeZero()) {
                return false;
            }
        }

        return true;
    }

    /**
     * A SparseArray keeps its keys sorted, so ads are inserted in ascending index order, and each
     * lands at its recorded final index. For example, ads recorded at 3 and 7 are inserted at 3
     * first, then at 7. Two ads with the same index keep only the last one, and an index beyond
     * the list size makes add throw.
     */
    private void insertPendingItems(List<MultiItemEntity> items) {
        SparseArray<MultiItemEntity> pairs = new SparseArray<>(pendingPositions.size());
        for (Map.Entry<MultiItemEntity, Integer> pair : pendingPositions.entrySet()) {
            pairs.put(pair.getValue(), pair.getKey());
        }

        for (int i = 0; i < pairs.size(); i++) {
            MultiItemEntity pair = pairs.valueAt(i);
            items.add(pairs.keyAt(i), pairs.valueAt(i));
        }
    }

    /**
     * Shifts every tracked ad at or after pos up by one and then records the new ad at pos. It
     * must be paired with an adapter insert at that same index.
     */
    private void addPendingItem(int pos, MultiItemEntity data) {
        for (Map.Entry<MultiItemEntity, Integer> entry : pendingPositions.entrySet()) {
            int index = entry.getValue();
            if (index >= pos) {
                entry.setValue(index + 1);
            }
        }

        pendingPositions.put(data, pos);
    }

    /**
     * Releases a tracked ad and shifts the indexes after it down by one. Untracked items are
     * ignored.
     */
    private void removePendingItem(MultiItemEntity data) {
        if (pendingPositions.containsKey(data)) {
            ((FlowAdItem) data).release();
            int pos = pendingPositions.remove(data);
            for (Map.Entry<MultiItemEntity, Integer> entry : pendingPositions.entrySet()) {
                int index = entry.getValue();
                if (index >= pos) {
                    entry.setValue(index - 1);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops subscriptions and preview; showing presents again.
        if (hidden) {
            stopLoading();
        } else {
            onPresent();
        }
    }

    /**
     * EventBus event, received between initData and onDestroyView. It finds the tracked ad whose
     * ad object is the same reference as the holder's value. If that index still holds a
     * FlowAdItem, the ad is removed from the list and the map, clicked, released, and the later
     * indexes are shifted down. A mismatch is only logged.
     */
    @Subscribe
    public void onFlowAdClose(ObjectHolder holder) {
        int pos = -1;
        for (Map.Entry<MultiItemEntity, Integer> entry : pendingPositions.entrySet()) {
            Object adObject = ((FlowAdItem) entry.getKey()).getAdObject();
            if (holder.value == adObject) {
                pos = entry.getValue();
                break;
            }
        }

        if (pos < 0 || null == adapter || null == adapter.getData()) {
            return;
        }
        MultiItemEntity item = adapter.getItem(pos);
        if (null != item && item instanceof FlowAdItem) {
            adapter.remove(pos);
            pendingPositions.remove(item);
            ((FlowAdItem) item).onClick();
            ((FlowAdItem) item).release();

            for (Map.Entry<MultiItemEntity, Integer> entry : pendingPositions.entrySet()) {
                int index = entry.getValue();
                if (index >= pos) {
                    entry.setValue(index - 1);
                }
            }
        } else {
            Log.e("LedListFragment", "onFlowAdClose: wrong position:" + pos);
        }
    }

    /**
     * Nothing happens while the fragment is hidden or has no view. Old subscriptions are cleared
     * first, because both onResume and onHiddenChanged call this, and repeated calls would
     * otherwise subscribe twice.
     */
    private void onPresent() {
        if (isHidden() || getView() == null) {
            Log.e("LedListFragment", "onPresent: current hidden or view not create");
            return;
        }

        PreviewManager.getInstance().startPreview();
        disposables.clear();
        // Keeps the adapter's keyword and preview switch in step with app config while the
        // fragment is presented.
        disposables.add(AppConfigManager.getInstance().observeScreenVideo(true, "")
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String keyword) throws Exception {
                        if (adapter != null) {
                            adapter.setKeyword(keyword);
                        }
                    }
                }));
        disposables.add(AppConfigManager.getInstance()
                .observeCallScreenOn(true).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean on) throws Exception {
                        if (adapter != null) {
                            adapter.setPreviewEnabled(on);
                        }
                    }
                }));

        // Each flow-ad availability signal, outside a refresh, retries the same campaign guide
        // check that runs after a refresh, with the same rule on match count.
        disposables.add(presenter.getFlowAdAvailability()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (null == mMainLedRefresh || mMainLedRefresh.isRefreshing()) {
                            return;
                        }
                        if (null == adapter || null == adapter.getData()) {
                            return;
                        }

                        List<Long> campigns = CampaignGuide.getInstance().getCurrentChannelIds();
                        List<ScreenLedData> ledData = new ArrayList<>();
                        if (null != campigns && campigns.size() > 0) {
                            for (Long appid : campigns) {
                                for (MultiItemEntity data : adapter.getData()) {
                                    if (data instanceof ScreenLedData && (appid == ((ScreenLedData) data).getMappId())) {
                                        ledData.add((ScreenLedData) data);
                                    }
                                }
                            }

                            int shows = campigns.size();
                            if (shows == ledData.size()) {
                                Intent intent = LedGuideActivity.createIntent(getContext(),
                                        ledData.get(0), shows > 1 ? ledData.get(1) : null, shows > 2 ? ledData.get(2) : null, shows > 3 ? ledData.get(3) : null);
                                startActivityForResult(intent, 2);
                            }
                        }
                    }
                }));
        // Ad items arrive on the main thread and are inserted only once scrolling has stopped.
        // Nothing is inserted if the fragment is detached, the data is missing, a refresh is
        // running, or the item has no ad object. The map entry is added before the adapter insert,
        // and a failed insert is reported.
        disposables.add(presenter.getAdItemObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MultiItemEntity>() {
                    @Override
                    public void accept(final MultiItemEntity item) throws Exception {
                        if (null == mMainLedList) {
                            return;
                        }
                        ScrollIdleHelper.runAfterScrollIdle(mMainLedList, new ScrollIdleHelper.IdleCallback() {
                            @Override
                            public void onIdle() {
                                if (!isAdded() || adapter.getData() == null ||
                                        mMainLedRefresh.isRefreshing()) {
                                    return;
                                }
                                if (item instanceof FlowAdItem && ((FlowAdItem) item).getAdObject() != null) {
                                    int position = getRecommendPosition();
                                    if (position >= 0) {
                                        addPendingItem(position, item);

                                        try {
                                            adapter.addData(position, item);
                                        } catch (Exception e) {
                                            Reporter.logError(e);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }));
        // Asks the presenter to produce a flow ad, which the subscription above receives.
        presenter.emitFlowAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment is stopped here; a hidden one was already stopped in
        // onHiddenChanged.
        if (isVisible()) {
            stopLoading();
        }
    }

    private void stopLoading() {
        disposables.clear();
        PreviewManager.getInstance().stopPreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Preview resources are released with the view, and the EventBus registration from
        // initData ends here.
        PreviewManager.getInstance().releasePreview();
        AppApplication.getEventBus().unregister(this);
    }

    /**
     * Shifts every tracked ad index at or after pos down by one, after a non-ad row is removed
     * from the adapter.
     */
    private void decrementPositionsFrom(int pos) {
        if (null == pendingPositions || pendingPositions.isEmpty()) {
            return;
        }
        for (Map.Entry<MultiItemEntity, Integer> entry : pendingPositions.entrySet()) {
            int index = entry.getValue();
            if (index >= pos) {
                entry.setValue(index - 1);
            }
        }
    }

    /**
     * Shifts every tracked ad index at or after pos up by one, after a non-ad row is inserted into
     * the adapter.
     */
    private void incrementPositionsFrom(int pos) {
        if (null == pendingPositions || pendingPositions.isEmpty()) {
            return;
        }
        for (Map.Entry<MultiItemEntity, Integer> entry : pendingPositions.entrySet()) {
            int index = entry.getValue();
            if (index >= pos) {
                entry.setValue(index + 1);
            }
        }
    }

    /**
     * Adds an LED item near the top of the list. It goes right after the first placeholder, or at
     * index 2 when there is none, and one further if that slot already holds an ad. For example, a
     * placeholder at 0 and an ad at 1 give index 2. Tracked ads at or after that index then move
     * up by one.
     */
    public void insertLedData(ScreenLedData item) {
        if (null != adapter && null != adapter.getData()) {
            int insertPosition = 2;
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i) instanceof FlowPlaceholderData) {
                    insertPosition = i + 1;
                    break;
                }
            }

            if (adapter.getData().size() >= insertPosition + 1) {
                if (adapter.getData().get(insertPosition) instanceof FlowAdItem) {
                    insertPosition++;
                }
            }
            adapter.addData(insertPosition, item);
            incrementPositionsFrom(insertPosition);
        }
    }
}
