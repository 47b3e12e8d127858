/*
 * Lays out one banner ad (AdMob or MoPub) over a blurred background, with a clock, a date, a
 * greeting for the time of day and a random line of text. bind picks the banner from the ad holder
 * and records a show, or calls onAdFinished when nothing can be shown. onAdShown and onAdHidden
 * turn MoPub auto-refresh and the minute-tick clock receiver on and off, while onAdResumed and
 * onAdPaused start and stop a one-second loop that redraws the background from a snapshot of the
 * banner. bind must run before onClick, showFallbackAd or recycle, since they use its listener and
 * item.
 */
package com.calvofen.call.screen.ringtones.ad.unlock.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.utils.BitmapBlurUtils;
import com.calvofen.call.screen.ringtones.utils.BitmapScaleUtils;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.phone.call.flash.light.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class ScreenOnBannerAdView extends FrameLayout implements AdViewContract {

	@BindView(R.id.ad_iv_bg)
	ImageView mAdIvBg;

	@BindView(R.id.ad_content_tv_time)
	TextView mAdTvTime;

	@BindView(R.id.ad_tv_date)
	TextView mAdTvDate;

	@BindView(R.id.ad_container_banner)
	FrameLayout mAdContainerBanner;

	@BindView(R.id.ad_tv_title)
	TextView mTextTitle;

	@BindView(R.id.ad_tv_content)
	TextView mTextContent;

	/**
	 * Set in bind; the close button, the MoPub click path and the no-ad cases all report through
	 * it.
	 */
	AdViewContract.AdViewListener listener;

	private Unbinder unbinder;
	private AdView adMobBanner;
	private MoPubView mopubBanner;
	private BroadcastReceiver timeTickReceiver;
	/**
	 * Last background bitmap; it is kept so the next one can recycle it, and onDetachedFromWindow
	 * frees it.
	 */
	private Bitmap background;

	/**
	 * These field initializers run during construction, so resources must be readable when the
	 * view is created.
	 */
	private String dateFormatPattern = getResources().getString(R.string.time_format_date);
	private String[] poems = AppApplication.getAppContext().getResources().getStringArray(R.array.banner_poem);
	private Calendar calendar = Calendar.getInstance();

	AdListItem adItem;

	public ScreenOnBannerAdView(@NonNull Context context) {
		super(context);
	}

	public ScreenOnBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenOnBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScreenOnBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Bindings are made here because the child views only exist once inflation has finished.
		unbinder = ButterKnife.bind(this);
	}

	@Override
	public void bind(AdListItem item, AdViewContract.AdViewListener listener) {
		this.adItem = item;

		this.listener = listener;
		AdHolder adHolder = adItem.getHolder();
		AdModuleInfoBean adModuleInfoBean = adHolder != null ? adHolder.moduleInfo : null;

		// With no holder, module info or raw ad, the listener is told at once that the ad is
		// finished, and the text below is still set.
		if (adHolder == null || adModuleInfoBean == null || adHolder.rawAd == null) {
			Log.e("ad_sdk_ScreenOnBannerAd", "showFakeFullScreenAd: not ad to show!!!");
			this.listener.onAdFinished();
		} else {
			int adKind = adHolder.adKind;

			// only AdMob and MoPub banners are shown here
			switch (adKind) {
				case 10: {
					showAdMobBanner(adHolder);
				}
				break;
				case 4: {
					showMoPubBanner(adHolder);
				}
				break;
				default: {
					Log.e("ad_sdk_ScreenOnBannerAd", "showFakeFullScreenAd: unknown ad type:" + adKind);
					this.listener.onAdFinished();
					return;
				}
			}
		}

		Random random = new Random();
		// The index comes from nextInt(poems.length - 1), so it lies in 0 to length - 2; an array
		// of 5 lines gives an index of 0 to 3.
		mTextContent.setText(poems[random.nextInt(poems.length - 1)]);
	}

	private void showAdMobBanner(AdHolder adHolder) {
		adMobBanner = adHolder.adMobBanner;

		// The drawing cache must be enabled so the refresh handler can copy the banner into the
		// background.
		adMobBanner.setDrawingCacheEnabled(true);
		adMobBanner.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

		int adWidth = adMobBanner.getAdSize().getWidth();
		int adHeight = adMobBanner.getAdSize().getHeight();

		// The ad size is given in dp and converted to pixels, e.g. 320 by 50 dp at density 3
		// becomes 960 by 150 px, centred in the container.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				DisplayUtil.dpToPx(getContext(), adWidth),
				DisplayUtil.dpToPx(getContext(), adHeight), Gravity.CENTER);

		mAdContainerBanner.addView(adMobBanner, params);

		mAdIvBg.setImageResource(R.color.primary_text_drak);
		AdStatTracker.recordShow(adItem.getCount(), adHolder.moduleInfo);
	}

	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				// 背景图处理
				View adView = adMobBanner == null ? mopubBanner : adMobBanner;
				if (adView != null) {
					adView.buildDrawingCache();
					Bitmap b = adView.getDrawingCache();
					if (BitmapBlurUtils.isValid(b)) {
						// Width over height of the screen, e.g. 1080 / 1920 = 0.5625, so the
						// snapshot is cropped to the screen's shape before scaling.
						float ratio = (float) DisplayUtil.getScreenWidth(AppApplication.getAppContext()) / (float) DisplayUtil.getScreenHeight(AppApplication.getAppContext());
						b = BitmapBlurUtils.cropToRatio(b, ratio);
						b = BitmapScaleUtils.scale(b, 60, true);
						mAdIvBg.setImageBitmap(b);
						// 清除上次缓存的背景
						if (background != null && !background.isRecycled()) {
							background.recycle();
							background = null;
						}

						background = b;
					}
				}
				// Reposts itself, so the background is rebuilt each second until stopTimeUpdates
				// removes message 1.
				refreshHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	@Override
	public void onAdShown() {
		if (mopubBanner != null) {
			// Auto-refresh runs only while the ad is shown; onAdHidden turns it off again.
			mopubBanner.setAutorefreshEnabled(true);
		}

		updateTimeText();
		registerTimeReceiver();
	}

	@Override
	public void onAdResumed() {
		startTimeUpdates();
	}

	/**
	 * Despite its name this starts the one-second background-snapshot loop; the clock text is
	 * driven by the tick receiver.
	 */
	private void startTimeUpdates() {
		refreshHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onAdPaused() {
		stopTimeUpdates();
	}

	private void stopTimeUpdates() {
		refreshHandler.removeMessages(1);
	}

	private void registerTimeReceiver() {
		// The receiver object is created once and reused; unregisterTimeReceiver nulls it so the
		// next registration builds a new one.
		if (timeTickReceiver == null) {
			timeTickReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_TIME_TICK.equals(action)) {
						updateTimeText();
					}
				}
			};
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);

		// ACTION_TIME_TICK arrives once a minute, so the clock text changes on the minute.
		getContext().registerReceiver(timeTickReceiver, filter);
	}

	private void unregisterTimeReceiver() {
		if (timeTickReceiver != null) {
			getContext().unregisterReceiver(timeTickReceiver);
			timeTickReceiver = null;
		}
	}

	@Override
	public void onAdHidden() {
		if (mopubBanner != null) {
			mopubBanner.setAutorefreshEnabled(false);
		}

		unregisterTimeReceiver();
	}

	private void updateTimeText() {
		// The 12-hour pattern has no AM/PM marker, so 15:07 is shown as 03:07.
		String pattern = DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "hh:mm";
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());

		long now = System.currentTimeMillis();

		String time = df.format(now);
		new DateFormat();
		mAdTvTime.setText(time);
		mAdTvDate.setText(DateFormat.format(dateFormatPattern, now));

		calendar.setTimeInMillis(now);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

		// Hours 4 to 12 give the morning greeting, any other hour up to 19 the afternoon one, and
		// 20 to 23 the evening one; for example 15 gives afternoon and 21 evening.
		if (4 <= hourOfDay && hourOfDay <= 12) {
			mTextTitle.setText(R.string.banner_greeting_morning);
		} else if (hourOfDay <= 19) {
			mTextTitle.setText(R.string.banner_greeting_afternoon);
		} else {
			mTextTitle.setText(R.string.banner_greeting_evening);
		}
	}

	/**
	 * Bound to the close icon by the generated binder; calling it before bind fails because
	 * listener is still null.
	 */
	@OnClick
	public void onClick() {
		listener.onCloseClick();
	}

	private void showMoPubBanner(final AdHolder adHolder) {
		mopubBanner = adHolder.mopubBanner;
		mopubBanner.setDrawingCacheEnabled(true);

		int adWidth = DisplayUtil.dpToPx(getContext(), mopubBanner.getAdWidth());
		int adHeight = DisplayUtil.dpToPx(getContext(), mopubBanner.getAdHeight());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
		mopubBanner.setClickable(true);
		mopubBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
			@Override
			public void onBannerLoaded(MoPubView banner) {

			}

			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				Log.e("ad_sdk_ScreenOnBannerAd", "onBannerFailed: errorCode:" + errorCode);
			}

			@Override
			public void onBannerClicked(MoPubView banner) {
				// A MoPub click counts as a click and ends the ad.
				showFallbackAd(adHolder.moduleInfo);
			}

			@Override
			public void onBannerExpanded(MoPubView banner) {

			}

			@Override
			public void onBannerCollapsed(MoPubView banner) {

			}
		});

		mAdIvBg.setImageResource(R.color.primary_text_drak);
		mAdContainerBanner.addView(mopubBanner, params);
		AdStatTracker.recordShow(adItem.getCount(), adHolder.moduleInfo);
	}

	private void showFallbackAd(AdModuleInfoBean moduleInfo) {
		// Uses adItem's count for the stat, so bind must have set adItem.
		AdStatTracker.recordClick(adItem.getCount(), moduleInfo);
		listener.onAdFinished();
	}

	@OnLongClick
	public boolean onLongClick() {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (background != null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}

		// The unbinder is not nulled here, so later access to the bound views returns null.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@Override
	public void recycle() {
		// Gives the ad item its refresh before the banners' caches are released.
		adItem.refresh();

		if (adMobBanner != null) {
			adMobBanner.destroyDrawingCache();
		}

		if (mopubBanner != null) {
			mopubBanner.destroyDrawingCache();
			// Only the MoPub banner is destroyed here; the AdMob banner just loses its drawing
			// cache.
			mopubBanner.destroy();
		}
	}
}
