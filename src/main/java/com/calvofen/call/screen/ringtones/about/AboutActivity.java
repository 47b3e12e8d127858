/*
 * Shows an about screen: once the base activity is created it writes the app's version code into a
 * text view, and one click handler for three bound views either closes the screen or opens one of
 * two web pages in a browser. The layout and toolbar come from the BaseActivity hooks overridden
 * below, and initData and initView do nothing here.
 */
package com.calvofen.call.screen.ringtones.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.utils.ActivityUtils;
import com.calvofen.call.screen.ringtones.utils.BrowserUtils;
import com.phone.call.flash.light.R;

/**
 * <br>类描述:关于界面
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.about_version)
    TextView mAboutVersion;
    @BindView(R.id.about_tv_privacy)
    TextView mPricacy;
    @BindView(R.id.about_tv_ad)
    TextView mTvAd;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay after super.onCreate, because mAboutVersion is a bound field and is used here
        // without a null check. The integer version code is shown, not a version name.
        mAboutVersion.setText(String.valueOf(ActivityUtils.getVersionCode(this)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }


    @Override
    public boolean hasToolbar() {
        return true;
    }

    @OnClick({R.id.toolbar_title, R.id.about_tv_privacy, R.id.about_tv_ad})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_title:
                // The toolbar title works as the back control: a tap finishes the activity.
                finish();
                break;
            case R.id.about_tv_privacy:
                BrowserUtils.openUrl(this, "http://files.example/soft/file/term/privacy.html");
                break;
            case R.id.about_tv_ad:
                BrowserUtils.openUrl(this, "https://m.facebook.com/ads/audience_network/?refsrc=https%3A%2F%2Fm.facebook.com%2Fads%2Fad_choices&_rdr");
                break;
        }
    }
}
