/*
 * Three-page introduction to video recording. initView fills a ViewPager with text/image pairs,
 * links the page indicator, and shows the start button only on the last page. The next button
 * moves forward one page, while start and skip both open RecordVideoActivity and close this
 * screen. onPreInit clears the stored show_ugc_introduce flag whenever this screen is set up.
 */
package com.calvofen.call.screen.ringtones.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.custom.RecordVideoActivity;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.launcher.point.IntPair;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.phone.call.flash.light.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class UGCWelcomeActivity extends BaseActivity {
    @BindView(R.id.vp_welcom)
    ViewPager mVpWelcom;
    @BindView(R.id.tv_welcome_indicator)
    PageIndicatorView mTvWelcomeIndicator;
    @BindView(R.id.tv_welcome_start)
    TextView mTvWelcomeStart;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, UGCWelcomeActivity.class);
        return intent;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatisticsReporter.reportAction("f000_ugc_guide");
        // Each IntPair holds a string resource in x and a drawable in y, which is how
        // WelcomePagerAdapter reads them.
        final List<IntPair> introPages = new ArrayList<>();
        introPages.add(new IntPair(R.string.welcome_introduce_1, R.drawable.introduce_video_record));
        introPages.add(new IntPair(R.string.welcome_introduce_2, R.drawable.introduce_video_trim));
        introPages.add(new IntPair(R.string.welcome_introduce_3, R.drawable.introduce_video_play));

        WelcomePagerAdapter adapter = new WelcomePagerAdapter(introPages);
        mVpWelcom.setAdapter(adapter);
        mTvWelcomeIndicator.setViewPager(mVpWelcom);
        mVpWelcom.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The start button is only shown on the last page
                if (position == introPages.size() - 1) {
                    ViewUtils.show(mTvWelcomeStart);
                } else {
                    ViewUtils.hide(mTvWelcomeStart);
                }
            }
        });
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        // Cleared during setup rather than on finish, so the flag reads false even if the user
        // leaves before the last page.
        ConfigProxyFactory.create(AppConfig.class).setShowUgcIntroduce(false);
    }

    @OnClick({R.id.tv_welcome_start, R.id.tv_welcome_skip, R.id.tv_welcome_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_welcome_start:
            case R.id.tv_welcome_skip:
                //跳出欢迎页面
                if (view.getId() == R.id.tv_welcome_skip) {
                    // Only skips are reported, with the zero-based page index as the value;
                    // skipping from the second page sends "1".
                    StatisticsReporter.reportActionWithValue(String.valueOf(mVpWelcom.getCurrentItem()), "c000_ugc_guide_skip");
                }
                startActivity(RecordVideoActivity.createIntent(this));
                finish();
                break;
            case R.id.tv_welcome_next:
                mVpWelcom.setCurrentItem(mVpWelcom.getCurrentItem() + 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
