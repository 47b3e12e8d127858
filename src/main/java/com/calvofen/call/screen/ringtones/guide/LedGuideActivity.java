/*
 * Activity that shows up to four LED preview tiles passed in through createIntent, loads a guide
 * video, and returns the tapped tile's ScreenLedData to its caller under the extra "led_open".
 * initData reads the four extras, counts the non-null ones and sizes the video frame and tiles
 * from the screen width. onViewClicked maps each tile to its data: a tile with data gives
 * RESULT_OK, anything else gives RESULT_CANCELED, and every click ends the activity.
 */
package com.calvofen.call.screen.ringtones.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.call.widget.VideoTextureView;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.phone.call.flash.light.R;

public class LedGuideActivity extends BaseActivity {

    @BindView(R.id.vtv_led_guide)
    VideoTextureView mVtvLedGuide;
    @BindView(R.id.iv_led_guide_preview_1)
    View mIvLedGuidePreview1;
    @BindView(R.id.iv_led_guide_preview_2)
    View mIvLedGuidePreview2;
    @BindView(R.id.iv_led_guide_preview_3)
    View mIvLedGuidePreview3;
    @BindView(R.id.iv_led_guide_preview_4)
    View mIvLedGuidePreview4;
    @BindView(R.id.iv_led_guide_icon)
    ImageView mIvLedGuideIcon;
    @BindView(R.id.iv_led_guide_content)
    TextView mIvLedGuideContent;
    @BindView(R.id.iv_led_guide_title)
    TextView mIvLedGuideTitle;
    @BindView(R.id.vtv_led_guide_video_frame)
    FrameLayout mVtvLedGuideVideoFrame;

    ScreenLedData ledData1;
    ScreenLedData ledData2;
    ScreenLedData ledData3;
    ScreenLedData ledData4;

    /**
     * Any of the four may be null; the keys must match the ones read in initData.
     */
    public static Intent createIntent(Context context, ScreenLedData data1, ScreenLedData data2, ScreenLedData data3, ScreenLedData data4) {
        Intent i = new Intent(context, LedGuideActivity.class);
        i.putExtra("led_1", data1);
        i.putExtra("led_2", data2);
        i.putExtra("led_3", data3);
        i.putExtra("led_4", data4);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_led_guide;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatisticsReporter.reportAction("f000_theme_guide");
        // The window spans the screen width but only wraps its content in height, and touches
        // outside it do not close it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        setFinishOnTouchOutside(false);
    }

    /**
     * Requires the view to already have layout parameters, as inflated views do; the new size
     * applies on the next layout pass.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The flag is set as soon as the data loads, so the guide counts as shown even if the user
        // closes it at once.
        AppConfigManager.getInstance().getConfig().setHasShownLedGuide(true);

        ledData1 = (ScreenLedData) getIntent().getSerializableExtra("led_1");
        ledData2 = (ScreenLedData) getIntent().getSerializableExtra("led_2");
        ledData3 = (ScreenLedData) getIntent().getSerializableExtra("led_3");
        ledData4 = (ScreenLedData) getIntent().getSerializableExtra("led_4");


        // count tallies the non-null entries, but tiles are chosen by position, so the sizing
        // assumes the present entries fill the first slots.
        int count = 0;
        count = ledData1 == null ? count : count + 1;
        count = ledData2 == null ? count : count + 1;
        count = ledData3 == null ? count : count + 1;
        count = ledData4 == null ? count : count + 1;

        // Tiles span the screen minus 32 dp on each side at a fixed height ratio; for example, a
        // 1080 px screen where 32 dp is 96 px gives a width of 888 and a height of (int)(888 *
        // 0.5611111) = 498.
        int padding = DisplayUtil.dpToPx(AppApplication.getAppContext(), 32);
        int width = DisplayUtil.getScreenWidth(AppApplication.getAppContext()) - 2 * padding;
        int height = (int) ((width) * 0.5611111f);


        setViewSize(mVtvLedGuideVideoFrame, width, height);

        // One entry takes the full frame; two split it into side-by-side halves of 444 by 498 in
        // that example; four make a 2 by 2 grid of 444 by 249; three or zero entries match no
        // branch, and the tiles keep their layout sizes.
        if (count == 1) {
            setViewSize(mIvLedGuidePreview1, width, height);
            ViewUtils.hide(mIvLedGuidePreview2);
            ViewUtils.hide(mIvLedGuidePreview3);
            ViewUtils.hide(mIvLedGuidePreview4);
        } else if (count == 2) {
            int w = width / 2;
            setViewSize(mIvLedGuidePreview1, w, height);
            setViewSize(mIvLedGuidePreview2, w, height);
            ViewUtils.hide(mIvLedGuidePreview3);
            ViewUtils.hide(mIvLedGuidePreview4);

        } else if (count == 4) {
            int w = width / 2;
            int h = height / 2;
            setViewSize(mIvLedGuidePreview1, w, h);
            setViewSize(mIvLedGuidePreview2, w, h);
            setViewSize(mIvLedGuidePreview3, w, h);
            setViewSize(mIvLedGuidePreview4, w, h);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        int res = CampaignGuide.getInstance().getGuideRawRes();

        // -1 means no guide video is available, so the activity closes instead of showing an empty
        // frame.
        if (res == -1) {
            Log.e("LedGuideActivity", "onStart: res -1");
            finish();
            return;
        }
        mVtvLedGuide.setVideoResource(this, res);

    }


    @Override
    protected void onStop() {
        super.onStop();
        mVtvLedGuide.start();
    }

    @Override
    protected void onDestroy() {
        // The video is stopped before super.onDestroy, while the view is still intact.
        mVtvLedGuide.stop();
        super.onDestroy();
    }

    @OnClick({R.id.iv_led_guide_preview_1, R.id.iv_led_guide_preview_2, R.id.iv_led_guide_preview_3, R.id.iv_led_guide_preview_4, R.id.iv_led_guide_close})
    public void onViewClicked(View view) {

        // data stays null for the close button, so that path ends with RESULT_CANCELED, like a
        // tile without data.
        ScreenLedData data = null;
        switch (view.getId()) {
            case R.id.iv_led_guide_preview_1:
                data = ledData1;
                break;
            case R.id.iv_led_guide_preview_2:
                data = ledData2;
                break;
            case R.id.iv_led_guide_preview_3:
                data = ledData3;
                break;
            case R.id.iv_led_guide_preview_4:
                data = ledData4;
                break;
            case R.id.iv_led_guide_close:
                StatisticsReporter.reportAction("c000_theme_guide_close");
                this.finish();
                break;
        }

        if (data != null) {
            StatisticsReporter.reportActionWithValue(String.valueOf(data.getMappId()), "c000_theme_guide_jump");
            Intent inetnt = new Intent();
            // The chosen data travels back under "led_open" for the caller to read from the result
            // intent.
            inetnt.putExtra("led_open", data);

            setResult(Activity.RESULT_OK, inetnt);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        this.finish();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        StatisticsReporter.reportAction("c000_theme_guide_back");
    }
}
