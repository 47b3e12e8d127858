// Stand-in for the kale EasyDialog library (com.github.tianzhijiexian:EasyDialog, not served by any registry): a dialog
// with its own layout; the views are bound once the layout is inflated and set each time the dialog starts.
package kale.ui.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCustomDialog extends EasyDialog {

    protected abstract int getLayoutResId();

    protected abstract void bindViews(View root);

    protected abstract void setViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        setViews();
    }
}
