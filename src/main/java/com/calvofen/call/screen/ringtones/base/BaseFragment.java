/*
 * Splits fragment view creation into a layout hook and two init hooks. The inner
 * onCreateView(inflater, container) can be overridden to build the root another way, binding
 * always runs on whatever it returns, and the Unbinder is released in onDestroyView.
 */
package com.calvofen.call.screen.ringtones.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: the root comes from onCreateView(inflater, container) (by default
 * getLayoutId() inflated), its views are bound, then initView runs; initData runs once the view
 * is attached to the fragment.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the framework adds the returned root to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = onCreateView(inflater, container);
        // Binding happens before initView, so its fields are usable there.
        unbinder = ButterKnife.bind(this, root);
        initView(root, savedInstanceState);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view can be destroyed while the fragment lives on, for example on the back stack, so
        // the binding is released here; the next onCreateView binds again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }
}
