/*
 * Sets up crash reporting, statistics, the daemon and a set of services when the process starts,
 * and offers static helpers used across the app. attachBaseContext runs first: it installs
 * MultiDex, enables two receivers on a worker thread and starts the daemon. onCreate returns early
 * for excluded processes; otherwise it runs the shared setup and does the fuller setup only when
 * the process name matches the main one. The static instance backs getAppContext and every helper
 * built on it. One main-looper Handler serves all of the posting helpers.
 */
package com.calvofen.call.screen.ringtones;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.base.BaseApp;
import com.calvofen.call.screen.ringtones.bootstrap.EngineBootstrap;
import com.calvofen.call.screen.ringtones.buychannel.BuyChannelInfo;
import com.calvofen.call.screen.ringtones.buychannel.BuyChannelInit;
import com.calvofen.call.screen.ringtones.call.receiver.CallReceiver;
import com.calvofen.call.screen.ringtones.call.receiver.CallStateListener;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.receiver.HomeWatcherReceiver;
import com.calvofen.call.screen.ringtones.service.FlashService;
import com.calvofen.call.screen.ringtones.service.NotificationService;
import com.calvofen.call.screen.ringtones.statistics.BootStatsReporter;
import com.calvofen.call.screen.ringtones.statistics.service.ScheduleService;
import com.calvofen.call.screen.ringtones.test.AbTestManager;
import com.calvofen.call.screen.ringtones.time.TimeProvider;
import com.calvofen.call.screen.ringtones.utils.ActivityUtils;
import com.calvofen.call.screen.ringtones.utils.NamedThread;
import com.calvofen.call.screen.ringtones.utils.VersionManager;
import com.cs.bd.daemon.BootCompleteReceiver;
import com.cs.bd.daemon.util.ComponentUtils;
import com.process.filter.ProcessFilter;

import github.hellocsl.android.ffmpeg.FFmpegBox;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;

public class AppApplication extends BaseApp {

	public static AppApplication instance;
	private static final EventBus eventBus = EventBus.getDefault();
	private static String processName;
	private static HomeWatcherReceiver homeWatcher = null;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AppApplication() {
		super();
		// The instance is published in the constructor, before attachBaseContext and onCreate run,
		// so static helpers can reach it early; getApplicationContext still needs the base context
		// to be attached.
		instance = this;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Excluded processes skip all further setup, including the Rx error handler and the
		// service thread.
		if (ProcessFilter.isExcludedProcess(this)) {
			return;
		}

		Reporter.init(this);
		DaemonInitializer.initStatistics(this);
        // 捕获异常，防止崩溃
		initRxErrorHandler();

		if (isMainProcess()) {

			// ../检查更新和初始化AB方案相关

			// AB 方案
			AbTestManager.getInstance();

			// 监听系统通话状态
			CallStateListener.register();

			// 更新
			VersionManager.getInstance().checkVersion();

			// This check runs after checkVersion. On an upgrade, the AB scheme is forced and the
			// upgrade is reported before the engine setup below.
			if (VersionManager.getInstance().isUpgraded()) {
				AbTestManager.getInstance().forceUpScheme();
				BootStatsReporter.onUpgrade();
			}

			// 引擎
			EngineBootstrap.setUp();

			// 启动统计时间
			new BootStatsReporter(this);

			// 第三方购买
			BuyChannelInit.init(this);
			BuyChannelInfo.init(this);

			// el 引擎
			EngineBootstrap.init(this);

			// 后台数据更新
			ScheduleService.startSchedule(this, false);

			// 注册home监听receiver
			registerHomeWatcher(getAppContext());

			DaemonInitializer.initDaemonContext(this);
			FFmpegBox.getInstance().logcat(false);
		}

		// The services are started off the main thread, and any Throwable from startService is
		// swallowed so startup keeps going. This runs in every process that is not excluded, not
		// only the main one.
		new NamedThread("App-Init-Service") {
			@Override
			public void run() {
				super.run();
				// Sub thread init
				try {
					// 启动通知栏
					startService(NotificationService.createIntent(getAppContext()));
					// 启动闪光
					startService(FlashService.createCommandIntent(getAppContext(), null));
				} catch (Throwable ignored) {
					// 处理特殊环境特殊场景
				}
			}
		}.start();
	}

	/**
	 * The receiver is kept in a static field and registered on the given context for
	 * ACTION_CLOSE_SYSTEM_DIALOGS; each call creates and registers a new receiver.
	 */
	private static void registerHomeWatcher(Context context) {
		homeWatcher = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(homeWatcher, homeFilter);
	}

	public boolean isMainProcess() {
		// The name is looked up once and cached in a static field; a null or empty result is
		// looked up again on the next call.
		if (TextUtils.isEmpty(processName)) {
			processName = ActivityUtils.getProcessName(getApplicationContext());
		}
		return "com.phone.call.flash.light".equals(processName);
	}

	private void initRxErrorHandler() {
		// RxJava抛出异常捕获,方式异常crash
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {

			@Override
			public void accept(final Throwable throwable) throws Exception {
				// RxJava sends errors here that it cannot deliver to a subscriber; they are
				// printed and reported instead of rethrown, so they do not end the process.
				throwable.printStackTrace();
				Reporter.logError(throwable);
			}
		});
	}

	@Override
	protected void attachBaseContext(final Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so classes in secondary dex files can load
		// during the startup that follows.
		MultiDex.install(this);

		new NamedThread("Attach-Base-Init") {
			@Override
			public void run() {
				super.run();
				// 启动补漏广播接收器
				ComponentUtils.enableComponent(base, BootCompleteReceiver.class.getName());

				// 启动补漏广播接收器
				ComponentUtils.enableComponent(base, CallReceiver.class.getName());
			}
		}.start();
		DaemonInitializer.startDaemon(this);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		try {
			// At TRIM_MEMORY_UI_HIDDEN the image memory cache is cleared outright, and the level
			// is still forwarded afterwards; any failure is reported instead of thrown.
			if (level == TRIM_MEMORY_UI_HIDDEN) {
				ImageLoader.get(this).clearMemory();
			}
			ImageLoader.get(this).onTrimMemory(level);
		} catch (Throwable e) {
			Reporter.logError(e);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			ImageLoader.get(this).onLowMemory();
		} catch (Throwable e) {
			Reporter.logError(e);
		}
	}

	public static long getCurrentTime() {
		// Delegates to TimeProvider.queryInstallDate with the application instance, so it needs
		// the instance to be set.
		return TimeProvider.queryInstallDate(instance);
	}

	public static int getTimeOffset() {
		return TimeProvider.queryInstallDays(instance);
	}

	/**
	 * @return the global event bus
	 */
	public static EventBus getEventBus() {
		return eventBus;
	}

	public static int getColorById(int id) {
		return ContextCompat.getColor(AppApplication.getAppContext(), id);
	}

	public static Drawable getDrawableById(int id) {
		return ContextCompat.getDrawable(AppApplication.getAppContext(), id);
	}

	/**
	 * Runs the task on the main thread after delayMillis.
	 */
	public static void postDelayed(Runnable task, long delayMillis) {
		mainHandler.postDelayed(task, delayMillis);
	}

	/**
	 * Drops a task posted with postDelayed or runOnUiThread that has not run yet.
	 */
	public static void removeCallbacks(Runnable task) {
		mainHandler.removeCallbacks(task);
	}

	/**
	 * Runs the task on the main thread: at once when called there, else as soon as it is free.
	 */
	public static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}

	public static void acquireWakeLock(final long duration, final String TAG) {
		PowerManager.WakeLock wakeLock = null;
		try {
			PowerManager pm = (PowerManager) getAppContext().getSystemService(
					Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU on while the screen may turn off, and
			// acquire(duration) lets it go by itself after duration milliseconds; any exception is
			// printed and ignored.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			wakeLock.acquire(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
