/*
 * Template base for activities: every hook except getLayoutId() defaults to doing nothing or
 * returning false, so subclasses override only what they need. The base keeps the Unbinder from
 * binding so that onDestroy can drop the view references.
 */
package com.calvofen.call.screen.ringtones.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens. Inside onCreate it runs, in this order: onPreInit, the window hooks
 * (isFullScreen, hasToolbar, isSwipeEnabled, isFeatureEnabled), setContentView(getLayoutId()),
 * ButterKnife binding, injectDependencies, initView, initFragments, initData. So bound views are
 * ready in every hook and when super.onCreate returns.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy; null means no binding is live, so a second unbind
     * cannot happen.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreInit(savedInstanceState);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hasToolbar()) {
            // The screen's layout carries its own toolbar row, so the window shows no title.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Comes after the window feature request, because requesting a feature once content is set
        // throws; binding below needs this inflated layout.
        setContentView(getLayoutId());
        // Binds after the content view exists, so the fields point at this layout's views; the
        // Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        // Runs before initView, so presenters or registrations built here are ready when the views
        // are wired.
        injectDependencies(savedInstanceState);
        initView(savedInstanceState);
        initFragments(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view references so the fields no longer hold the destroyed activity's
        // views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * @return the layout set as the content view before the views are bound
     */
    protected abstract int getLayoutId();

    /**
     * Runs first, before any view is set up.
     */
    protected void onPreInit(Bundle savedInstanceState) {
    }

    /**
     * @return true to lay the screen out full screen, without the status bar
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * @return true when the layout brings its own toolbar
     */
    public boolean hasToolbar() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Builds what the views need (presenters, bus registration); runs right after binding.
     */
    protected void injectDependencies(Bundle savedInstanceState) {
    }

    /**
     * Called after binding and injectDependencies, so bound fields and injected objects are usable
     * here; initFragments follows.
     */
    public void initView(Bundle savedInstanceState) {
    }

    /**
     * Runs after initView, so fragments can go into containers that initView prepared.
     */
    public void initFragments(Bundle savedInstanceState) {
    }

    /**
     * Runs last, when the views and what initView built are ready.
     */
    protected void initData(Bundle savedInstanceState) {
    }
}
