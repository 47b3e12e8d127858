/*
 * Presents a full-width window pinned to the bottom of the screen with three choices and returns
 * the chosen one to the starting activity as a result code: 1000, 2000 or 3000. The bindings made
 * in onCreate send each label's click to onSelected, and the back key reports the same code as the
 * cancel label. onDestroy releases those bindings.
 */
package com.calvofen.call.screen.ringtones.custom.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

public class KeepAndShareActivity extends AppCompatActivity {
    @BindView(R.id.action_save)
    TextView mSave;
    @BindView(R.id.action_both)
    TextView mBoth;
    @BindView(R.id.action_cancel)
    TextView mCancel;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_keepandshare);
        unbinder = ButterKnife.bind(this);
        // The window layout is set after setContentView so the width spans the screen while the
        // height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Outside taps are ignored, which leaves the three labels and the back key as the ways to
        // close the window with a code.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setWindowAnimations(R.style.AnimBottomIn);
    }

    @OnClick({R.id.action_save, R.id.action_both, R.id.action_cancel})
    public void onSelected(View v) {
        switch (v.getId()) {
            case R.id.action_save:
                setResult(1000);
                break;
            case R.id.action_both:
                setResult(2000);
                break;
            case R.id.action_cancel:
                setResult(3000);
                break;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(3000);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
