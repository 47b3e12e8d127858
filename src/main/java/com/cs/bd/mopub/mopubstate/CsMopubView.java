/*
 * Hosts a MoPub banner inside a FrameLayout and turns the banner's callbacks into callbacks that
 * carry this container. It also turns activity, screen, home-key and window events into calls on a
 * replaceable MopubStateHandler. The constructor registers two broadcast receivers, installs the
 * first MoPubView as a child and calls onCreate on the handler. Each later load or failure
 * callback swaps in the reporting MoPubView, destroying the old one, and passes it to the handler.
 * After destroy() sets mIsDestroy, most forwarding stops, and load or failure callbacks only
 * switch off auto-refresh on the reporting view.
 */
package com.cs.bd.mopub.mopubstate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cs.bd.mopub.listener.DefaultBannerAdListener;
import com.cs.bd.utils.DrawUtils;
import com.cs.bd.utils.LogUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.phone.call.flash.light.R;

/**
 * Implements BannerAdListener so that every MoPubView it hosts reports to this container, which
 * then relays to mBannerAdListener.
 */
public class CsMopubView extends FrameLayout implements MoPubView.BannerAdListener {
    /**
     * Sizes in dp that adjustBgPicAndAddView converts to pixels: 300x250 for the rectangle layout,
     * 320x50 for the banner layout.
     */
    public static int sDpW = 300;
    public static int sDpH = 250;
    public static int sDpW_320 = 320;
    public static int sDpH_50 = 50;

    public static enum AutoFreshType {
        NORMOL_AUTOFRESH, NORMAL_DILUTE_AUTOFRESH, SUPPLY_DILUTE_AUTOFRESH
    }

    ;

    private boolean mIsWindowVisible = false;

    /**
     * Set by onActivityPause and by the "homekey" broadcast, cleared by onActivityResume;
     * onBannerLoaded reads it to switch off refresh on a banner that arrives while the app is
     * away.
     */
    private boolean mIsBackground;
    /**
     * Set only by destroy(); it gates the forwarding to mMopubState and makes the banner callbacks
     * return early.
     */
    private boolean mIsDestroy;
    /**
     * Container backgrounds chosen by ad height in adjustBgPicAndAddView.
     */
    private static final int BG_IRONSOURCE_FAILED_RECTANGLE = R.drawable.ad_bg_mopub_failed_rectangle;
    private static final int BG_IRONSOURCE_FAILED_BANNER = R.drawable.ad_bg_mopub_failed_banner;
    private final Context mContext;
    private BroadcastReceiver mScreenStateReceiver;
    private BroadcastReceiver mHomeKeyReceiver;

    private String AppMonetId;

    public String getAppMonetId() {
        return AppMonetId;
    }

    public void setAppMonetId(String appMonetId) {
        AppMonetId = appMonetId;
    }

    public void onActivityResume() {
        mIsBackground = false;
        if (!mIsDestroy) mMopubState.onActivityResume();
    }

    public void onActivityDestroy() {
    }

    public void onActivityPause() {
        mIsBackground = true;
        if (!mIsDestroy) mMopubState.onActivityPause();
    }

    private MoPubView mMoPubView;
    /**
     * Starts with a default so callbacks have a receiver before setBannerAdListener runs; the
     * setter accepts null, which is why each use checks for null.
     */
    private CsBannerAdListener mBannerAdListener = new DefaultBannerAdListener();
    private boolean mIsFirstLoad = true;
    /**
     * Default handler until setMopubState replaces it; destroy() calls onDestroy on the current
     * one and installs a fresh default, so later calls land on that.
     */
    private MopubStateHandler mMopubState = new DefaultMopubState();
    /**
     * True until the first attach or any detach; onAttachedToWindow uses it to lay out on the
     * first attach and to notify the handler on later ones.
     */
    private boolean mIsCreate = true;

    /**
     * Mirrors the MoPub banner callbacks but passes this container, so callers need not know which
     * MoPubView is currently hosted.
     */
    public interface CsBannerAdListener {
        void onBannerLoaded2(final CsMopubView banner);

        void onBannerFailed2(final CsMopubView banner, final MoPubErrorCode errorCode);

        void onBannerClicked2(final CsMopubView banner);

        void onBannerExpanded2(final CsMopubView banner);

        void onBannerCollapsed2(final CsMopubView banner);
    }

    /**
     * Both receivers stay registered on mContext until destroy() unregisters them; mopubview
     * becomes the hosted child and reports its events here.
     */
    public CsMopubView(Context context, MoPubView mopubview, Object iRiskiiMopub, Object extra) {
        super(context);
        this.mContext = context;
        mMoPubView = mopubview;
        registerScreenStateBroadcastReceiver();
        registerHomeKeyReceiver();
        mopubview.setBannerAdListener(this);
        addView(mopubview);
        // Runs on the default handler, because setMopubState can only be called after
        // construction.
        mMopubState.onCreate();
        LogUtils.i("debug_mopub", "CsMopubView:" + mMoPubView.toString());

    }

    private void registerScreenStateBroadcastReceiver() {
        mScreenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                // Screen events reach the handler only through doSthOnScreenOff/On, which skip
                // forwarding once destroyed.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    LogUtils.i("debug_mopub", "CsMopubView window OnScreenOff");
                    doSthOnScreenOff();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    doSthOnScreenOn();
                    LogUtils.i("debug_mopub", "CsMopubView window OnScreenOn");
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mScreenStateReceiver, filter);

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch lets destroy() run more than once.
     */
    private void unregisterScreenStateBroadcastReceiver() {
        try {
            if (mScreenStateReceiver != null) {
                mContext.unregisterReceiver(mScreenStateReceiver);
            }
        } catch (Exception e) {
        }
    }

    private void registerHomeKeyReceiver() {
        mHomeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS; only "homekey" also
                // sets mIsBackground, while "recentapps" and "assist" just notify the handler and
                // "lock" is ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    LogUtils.i("debug_mopub", "CsMopubView \ufffd\ufffd\ufffd\ufffdHome\ufffd\ufffd");
                    mIsBackground = true;
                    if (mMopubState != null) {
                        mMopubState.onHomeKeyPressed();
                    }
                } else if ("recentapps".equals(reason)) {
                    LogUtils.i("debug_mopub", "CsMopubView \ufffd\ufffd\ufffd\ufffdHome\ufffd\ufffd");
                    if (mMopubState != null) {
                        mMopubState.onHomeKeyPressed();
                    }
                } else if ("lock".equals(reason)) {
                    // screen lock: nothing to do
                } else if ("assist".equals(reason)) {
                    LogUtils.i("debug_mopub", "CsMopubView samsung\ufffd\ufffd\ufffd\ufffdHome\ufffd\ufffd");
                    if (mMopubState != null) {
                        mMopubState.onHomeKeyPressed();
                    }
                }
            }
        };
        mContext.registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }

    private void unregisterHomeKeyReceiver() {
        try {
            if (mHomeKeyReceiver != null) {
                mContext.unregisterReceiver(mHomeKeyReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtils.i("debug_mopub", "CsMopubView window visibility=" + visibility);
        mIsWindowVisible = visibility == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsCreate) {
            adjustBgPicAndAddView(mMoPubView);
            LogUtils.i("debug_mopub", "CsMopubView window onFirstAttachedToWindow");
            mIsCreate = false;
        } else {
            LogUtils.i("debug_mopub", "CsMopubView window onNotFirstAttachedToWindow");
            // Re-attachment after a detach is forwarded only while not destroyed.
            if (mMopubState != null && !mIsDestroy) mMopubState.onReattachedToWindow();

        }

    }

    /**
     * The new handler receives no onCreate call here; it only gets the events that come after it
     * is set.
     */
    void setMopubState(MopubStateHandler mopubState) {
        mMopubState = mopubState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsCreate = false;
        LogUtils.i("debug_mopub", "CsMopubView onDetachedFromWindow");
        // Not gated by mIsDestroy; after destroy() this reaches the fresh default handler.
        mMopubState.onDetachedFromWindow();
    }

    private void setCsAutorefreshEnabled(boolean autoRefreshEnable) {
        setMopubViewAutoFresh(autoRefreshEnable);
    }

    void setMopubViewAutoFresh(final boolean isEnable) {
        if (mMoPubView != null) {
            LogUtils.i("adsdk_mopub", "CsMopubView setMopubViewFreshEnable:" + isEnable);
            mMoPubView.setAutorefreshEnabled(isEnable);
        }
    }

    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) { // 屏幕点亮
            return true;
        }
        return false;
    }

    private void doSthOnScreenOff() {
        if (!mIsDestroy) mMopubState.onScreenOff();
    }

    private void doSthOnScreenOn() {
        LogUtils.i("mopub_dilute", "onScreenStateChanged\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        if (!mIsDestroy) mMopubState.onScreenOn();
    }

    void addMopubView(MoPubView mopubview) {
        mMoPubView = mopubview;
        LogUtils.d("adsdk_mopub", "\ufffd\ufffd\ufffd\ufffdmMoPubView:" + mMoPubView.toString());
        mMoPubView.setBannerAdListener(this);
        adjustBgPicAndAddView(mopubview);
    }

    /**
     * Views are compared by hashCode. If initial view A is replaced by a refresh that delivers B,
     * A.destroy() runs and B is installed. If the same view reports again, it is only
     * re-registered and laid out again.
     */
    private void removeOldAndAddNewMopubView(MoPubView mopubview) {
        if (mMoPubView != null && mMoPubView.hashCode() != mopubview.hashCode()) {
            LogUtils.d("adsdk_mopub", "hashCode\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdmMoPubView:" + mMoPubView.toString());
            mMoPubView.destroy();
        }
        addMopubView(mopubview);
    }

    /**
     * Only a height of exactly 50 selects the 320x50 banner layout and only exactly 250 selects
     * the 300x250 rectangle layout; for any other height neither the size, the background nor the
     * children change.
     */
    void adjustBgPicAndAddView(MoPubView mopubview) {
        int mh = mopubview.getAdHeight();

        LogUtils.d("debug_mopub", "MoPub_Height = " + mh);

        boolean isBannerFailed = mh == 50;
        boolean isRectangleFailed = mh == 250;

        DrawUtils.resetDensity(mContext);

        if (isBannerFailed) {
            setLayoutParamsAndBgRes(mopubview, DrawUtils.dip2px(sDpW_320), DrawUtils.dip2px(sDpH_50), BG_IRONSOURCE_FAILED_BANNER);
        } else if (isRectangleFailed) {
            setLayoutParamsAndBgRes(mopubview, DrawUtils.dip2px(sDpW), DrawUtils.dip2px(sDpH), BG_IRONSOURCE_FAILED_RECTANGLE);
        }
    }

    /**
     * Sizes the container and its single child to the same pixel size. A 320x50 dp banner at a
     * density of 2 becomes 640x100 px. A placeholder LayoutParams is created when the container
     * has none yet, such as before it is added to a parent.
     */
    private void setLayoutParamsAndBgRes(MoPubView mopubview, int width, int height, int bgRec) {
        ViewGroup.LayoutParams ownParams = getLayoutParams();
        if (ownParams == null)
            ownParams = new ViewGroup.LayoutParams(1, 1);

        ownParams.width = width;
        ownParams.height = height;
        setLayoutParams(ownParams);

        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(
                width, height);
        setBackgroundResource(bgRec);
        // Clears earlier children so that the container only ever holds the newly passed
        // MoPubView.
        removeAllViews();
        addView(mopubview, childParams);
    }

    @Override
    public void onBannerLoaded(MoPubView mopubview) {
        LogUtils.d("debug_mopub", "[CsMopubView::onBannerLoaded:]" + mopubview.toString());
        // A non-null window token means this container is currently attached to a window.
        boolean isAttach = getWindowToken() != null;
        LogUtils.i("wbq", "MoPubAutoRefresh refresh loaded isAttached=" + isAttach);
        // Once destroyed, a late load only switches off that view's refresh; it is neither
        // installed nor reported.
        if (doWhenCsViewDestroy(mopubview)) {
            return;
        }
        if (!isAttach && mIsDestroy) {
            LogUtils.i("adsdk_mopub", "CsMopubView::onBannerLoaded banner isNotAttached and isDestroy setAutorefreshEnabled:false");
            mopubview.setAutorefreshEnabled(false);
        }
        // A banner that loads while the app is in the background has its auto-refresh turned off
        // before it is installed.
        if (mIsBackground) {
            mopubview.setAutorefreshEnabled(false);
        }
        // Replacement happens before the listener is notified, so getters such as getAdHeight that
        // delegate to mMoPubView already describe the new banner.
        removeOldAndAddNewMopubView(mopubview);
        mIsFirstLoad = false;
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerLoaded2(this);
        }
        if (!mIsDestroy) {
            LogUtils.d("debug_mopub", "[CsMopubView::onBannerLoaded:mMopubState:setMopubView]" + mMoPubView.toString());
            mMopubState.setMopubView(mMoPubView);
        }
    }

    /**
     * Returns true only when destroyed and given a non-null view; in that case it switches off
     * auto-refresh on that view.
     */
    private boolean doWhenCsViewDestroy(MoPubView mopubview) {
        boolean isDoDestroyLogic = false;
        if (mIsDestroy && mopubview != null) {
            LogUtils.i("adsdk_mopub", "CsMopubView: CsView destroy,destroy MoPubView:" + mopubview.toString());
            mopubview.setAutorefreshEnabled(false);
            isDoDestroyLogic = true;
        }
        return isDoDestroyLogic;
    }

    @Override
    public void onBannerFailed(MoPubView mopubview, MoPubErrorCode moPubErrorCode) {
        if (doWhenCsViewDestroy(mopubview)) {
            return;
        }
        // Failed banners are installed too, so the height-based background is shown in their place
        // before the error code is passed on.
        removeOldAndAddNewMopubView(mopubview);
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerFailed2(this, moPubErrorCode);
        }
        if (!mIsDestroy) mMopubState.setMopubView(mMoPubView);
    }

    @Override
    public void onBannerClicked(MoPubView mopubview) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerClicked2(this);
        }
    }

    @Override
    public void onBannerExpanded(MoPubView mopubview) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerExpanded2(this);
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView mopubview) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerCollapsed2(this);
        }
    }

    /**
     * Always 0.
     */
    public int getPosition() {
        return 0;
    }

    /**
     * These accessors delegate to whichever MoPubView was installed most recently, which changes
     * on each load or failure callback.
     */
    public void setAdUnitId(String adUnitId) {
        mMoPubView.setAdUnitId(adUnitId);
    }

    public String getAdUnitId() {
        return mMoPubView.getAdUnitId();
    }

    public void setKeywords(String keywords) {
        mMoPubView.setKeywords(keywords);
    }

    public String getKeywords() {
        return mMoPubView.getKeywords();
    }

    public void setLocation(Location location) {
        mMoPubView.setLocation(location);
    }

    public Location getLocation() {
        return mMoPubView.getLocation();
    }

    public int getAdHeight() {
        return mMoPubView.getAdHeight();
    }

    public int getAdWidth() {
        return mMoPubView.getAdWidth();
    }

    public Activity getActivity() {
        return mMoPubView.getActivity();
    }

    public void setBannerAdListener(CsBannerAdListener bannerAdListener) {
        mBannerAdListener = bannerAdListener;
    }

    public CsBannerAdListener getBannerAdListener() {
        return mBannerAdListener;
    }

    /**
     * Order matters: mIsDestroy is set before the handler is told, so handler-driven callbacks no
     * longer forward. The receivers are removed, and the handler is replaced so that later
     * lifecycle calls reach an empty default.
     */
    public void destroy() {
        doWhenCsViewDestroy(mMoPubView);
        mIsDestroy = true;
        LogUtils.i("adsdk_mopub", "CsMopubView destroy");
        unregisterScreenStateBroadcastReceiver();
        unregisterHomeKeyReceiver();

        mMopubState.onDestroy();
        mMopubState = new DefaultMopubState();
        removeAllViews();
        setBackgroundDrawable(null);
    }

    /**
     * Always returns false.
     */
    public boolean isSmaato() {
        boolean isSmaato = false;
        LogUtils.d("adsdk_mopub", "[CsMopubView::isSmaato]\ufffd\ufffd\ufffd\ufffdisSmaato\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + isSmaato);
        return isSmaato;
    }

    /**
     * Does not touch MoPubView directly; it reuses the handler's screen-on and screen-off paths,
     * so the handler decides how refresh changes. After destroy() these calls reach the fresh
     * default handler.
     */
    public void setAutorefreshEnabled(boolean autoRefreshEnable) {
        if (autoRefreshEnable) {
            mMopubState.onScreenOn();
        } else {
            mMopubState.onScreenOff();
        }
    }
}
