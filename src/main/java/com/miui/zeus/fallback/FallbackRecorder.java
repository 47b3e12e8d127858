/*
 * Counts repeated exception reports, and when too many arrive within a time window it reports the
 * burst to analytics and then tries to uninstall the running package. recordException feeds each
 * message into recordAndCheck, which keeps a sliding window of timestamps and messages. When the
 * window trips, reportUninstall gathers the version history, the preinstalled copy's version and
 * the APK's SHA-1, sends one analytics event and, in debug mode, appends to a rotating crash log.
 * The thresholds come from a remote analytics config and are accepted only within fixed caps,
 * otherwise defaults apply. The lazily built singleton keeps the window state across calls.
 */
package com.miui.zeus.fallback;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.analytics.AnalyticsUtils;
import com.miui.zeus.utils.app.AppUtils;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.IOUtils;
import com.miui.zeus.utils.system.AndroidUtils;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class FallbackRecorder {

  private static final String TAG = "FallbackRecorder";

  /**
   * Used both as the analytics event name and as the key of the config read in fetchConfig.
   */
  private static final String KEY_COMMON_EVENT_NAME = "systemadsolution_uninstall";

  private static final String KEY_ALLOW_COUNT = "uninstall_allow_count";
  private static final String KEY_ALLOW_TIME = "uninstall_allow_time";

  private static final String LOG_DIR = "log/";
  private static final String LOG = "log";
  private static final String LOG1 = "log1";
  private static final String LOG2 = "log2";

  /**
   * The live log is rotated once it reaches 100 KiB, that is 102400 bytes.
   */
  private static final int MAX_LOG_SIZE = 100 * 1024;

  private static final String VERSION_FILE = "latest_version";

  private static FallbackRecorder instance;

  /**
   * Parallel lists in which entry i of each belongs to the same reported exception; when the
   * window slides, both lose their head together.
   */
  private List<Long> timestamps = new LinkedList<Long>();
  private List<String> records = new LinkedList<String>();

  private boolean debug;
  private long firstTime;
  /**
   * Messages counted in the current window; it is reset to zero after a trip, while timestamps and
   * records keep their entries.
   */
  private int count;
  /**
   * Defaults are ten messages within thirty minutes (1,800,000 ms); fetchConfig may lower either
   * one.
   */
  private int allowCount = 10;
  private long allowTime = 30 * 60 * 1000;
  /**
   * Set only after a config parses, so recordException retries the fetch on every call until then.
   */
  private boolean configLoaded;
  private Context context;
  /**
   * Once set, the live log has FileUtils permissions applied before each write.
   */
  private boolean useInternal;

  private FallbackRecorder() {
    context = ContextHolder.getContext();
    fetchConfig();
  }

  public static FallbackRecorder getInstance() {
    if (instance == null) {
      synchronized (FallbackRecorder.class) {
        if (instance == null) {
          instance = new FallbackRecorder();
        }
      }
    }
    return instance;
  }

  /**
   * Must run off the main thread because it may sleep five seconds and hash the whole APK; null or
   * empty messages are ignored.
   */
  public void recordException(String ex) {
    AndroidUtils.checkNotMainThread();
    if (!TextUtils.isEmpty(ex)) {
      if (!configLoaded) {
        fetchConfig();
      }
      boolean ret = recordAndCheck(ex);
      if (ret) {
        // Joins every message still in the window, one per line, as the exception payload; the
        // duration is measured from the oldest timestamp.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < records.size(); i++) {
          sb.append(records.get(i)).append("\n");
        }
        reportUninstall(sb.toString(), System.currentTimeMillis() - firstTime);
        try {
          Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
          // An interruption is only logged, and the removal attempt still follows.
          Logger.error(TAG, "uninstall", e);
        }
        // Removal is attempted only if DELETE_PACKAGES is granted to this package; otherwise the
        // report is the only effect.
        boolean hasDeletePermission =
            context.getPackageManager().checkPermission(Manifest.permission.DELETE_PACKAGES, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        if (hasDeletePermission) {
          try {
            // Hidden PackageManager API, reached by reflection
            Method method = context.getPackageManager().getClass()
                .getMethod("deletePackage", String.class, Class.forName("android.content.pm.IPackageDeleteObserver"),
                    int.class);
            // Deletes this app's own package with a null observer and zero flags; any reflection
            // or invocation failure is logged and swallowed.
            method.invoke(context.getPackageManager(), context.getPackageName(), null, 0);
            Logger.info(TAG, "uninstall apk success.");
          } catch (Exception e) {
            Logger.error(TAG, "uninstall apk", e);
          }
        }
      }
    }
  }

  /**
   * Rewrites the version file with the full list (the current version is appended if new, capped
   * at 100), then returns up to five of the newest versions, newest first, each followed by a
   * comma. Example: stored 7, 8, 9 with current 10 gives "10,9,8,7,".
   */
  private String getVersionHistory() {
    File versionFile = new File(getFallbackDir(), VERSION_FILE);
    List<String> versions = readVersionList(versionFile);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < versions.size(); i++) {
      sb.append(versions.get(i)).append("\n");
    }
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(versionFile));
      writer.write(sb.toString());
      writer.flush();
    } catch (IOException e) {
      Logger.error(TAG, "saveVersion", e);
    } finally {
      IOUtils.closeQuietly(writer);
    }

    sb = new StringBuffer();
    // Stops after five entries, or at index 0 for shorter lists; with three versions it visits
    // indices 2, 1 and 0.
    for (int i = versions.size() - 1; i >= versions.size() - 5 && i >= 0; i--) {
      sb.append(versions.get(i)).append(",");
    }
    return sb.toString();
  }

  /**
   * Returns the file's lines in order and adds the current version code at the end only if absent,
   * so a version seen before keeps its earlier position. A read failure still yields the current
   * version.
   */
  private List<String> readVersionList(File file) {
    List<String> output = new ArrayList<String>();
    if (file.exists()) {
      FileUtils.setFilePermission(file);
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = reader.readLine()) != null) {
          output.add(line);
        }
      } catch (Exception e) {
        Logger.error(TAG, "saveVersion", e);
      } finally {
        IOUtils.closeQuietly(reader);
      }
    }
    String currentVersion = String.valueOf(AppUtils.getVersionCode(context));
    if (!output.contains(currentVersion)) {
      output.add(currentVersion);
    }
    // Keep only the latest 100 versions
    return output.size() > 100 ? output.subList(output.size() - 100, output.size()) : output;
  }

  /**
   * Adds the message and signals a trip when at least allowCount messages fall within allowTime of
   * the oldest. Example with allowCount 3 and allowTime 60 s: messages at 0, 10 and 20 s trip.
   * Messages at 0, 10 and 70 s instead drop the 0 s entry, count falls to 2, and the window now
   * starts at 10 s.
   */
  private boolean recordAndCheck(String message) {
    timestamps.add(System.currentTimeMillis());
    records.add(message);
    count++;

    if (!CollectionUtils.isEmpty(timestamps)) {
      firstTime = timestamps.get(0);
    }

    if (count >= allowCount) {
      long elapsed = System.currentTimeMillis() - firstTime;
      if (elapsed < allowTime) {
        count = 0;
        return true;
      } else {
        count--;
        firstTime = timestamps.remove(0);
        records.remove(0);
        return false;
      }
    } else {
      return false;
    }
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Sends the event, then writes the same facts to the crash log; policy is sent as time then
   * count here but logged as count then time.
   */
  private void reportUninstall(String exception, long duration) {
    String version = getVersionHistory();
    Action params = Actions.newAction();
    params.addParam("exception", exception);
    params.addParam("version", AppUtils.getVersionCode(context));
    params.addParam("package_name", context.getPackageName());
    params.addParam("time", System.currentTimeMillis());
    params.addParam("system_app_version", getSystemAppVersion());
    params.addParam("sha1", getApkSha1());
    params.addParam("history", version);
    params.addParam("duration", duration);
    params.addParam("policy", allowTime + "," + allowCount);
    AnalyticsUtils.track(params, KEY_COMMON_EVENT_NAME);
    saveCrashLog(exception, version, duration);
  }

  /**
   * Does nothing unless debug is on and the text is non-empty. Rotation runs first, so a log at
   * MAX_LOG_SIZE is moved aside before this entry is appended.
   */
  private void saveCrashLog(String exception, String version, long duration) {
    if (TextUtils.isEmpty(exception) || !debug) {
      return;
    }
    File logDir = getLogDir();

    File log = new File(logDir, LOG);
    rotateLogFile(logDir, log);

    if (useInternal && log.exists()) {
      FileUtils.setFilePermission(log);
    }

    StringBuffer sb = new StringBuffer();

    appendField(sb, "version", AppUtils.getVersionCode(context));
    appendField(sb, "package_name", context.getPackageName());
    appendField(sb, "system_app_version", getSystemAppVersion());
    appendField(sb, "sha1", getApkSha1());
    appendField(sb, "history", version);
    appendField(sb, "duration", duration);
    appendField(sb, "policy", allowCount + "," + allowTime);
    appendField(sb, "exception", exception);
    sb.append("------------------------------------------------------------\n");

    try {
      // Seeks to the end so the entry is appended, creating the file if it is absent; the text is
      // encoded with the platform default charset.
      RandomAccessFile raf = new RandomAccessFile(log, "rw");
      long fileLength = raf.length();
      raf.seek(fileLength);
      raf.write(sb.toString().getBytes());
      raf.close();
    } catch (Exception e) {
      Logger.error(TAG, "saveCrash", e);
    }
  }

  /**
   * When the live log reaches the size limit, it becomes log1 if no rotated file exists.
   * Otherwise, whichever rotated file the listing returns first is deleted and the live log is
   * renamed to log2.
   */
  private void rotateLogFile(File logDir, File log) {
    if (log.length() >= MAX_LOG_SIZE) {
      File[] files = logDir.listFiles(new LogFileFilter(this));
      File target;
      if (files != null && files.length != 0) {
        File file = files[0];
        file.delete();
        target = new File(logDir, LOG2);
      } else {
        target = new File(logDir, LOG1);
      }
      log.renameTo(target);
    }
  }

  private void appendField(StringBuffer sb, String name, Object value) {
    sb.append(name).append(":").append(value).append("\n");
  }

  /**
   * Returns the versionCode of the preinstalled APK under /system/app/ that carries this package
   * name. It returns -1 when the flag is not set, nothing matches, or the package lookup fails. A
   * subdirectory is considered only if it holds exactly one .apk.
   */
  private int getSystemAppVersion() {
    try {
      String packageName = context.getPackageName();
      ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
          PackageManager.GET_SIGNATURES).applicationInfo;
      // Only an updated system app has a preinstalled copy under /system/app/
      if ((appInfo.flags & 0x80) != 0) {
        File apps = new File("/system/app/");
        File[] files = apps.listFiles();
        if (files != null && files.length != 0) {
          for (int i = 0; i < files.length; i++) {
            File file = files[i];
            File[] list = file.listFiles(new ApkFileFilter(this));
            if (list == null || list.length != 1) {
              continue;
            }
            String archiveFilePath = list[0].getPath();
            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, 0);
            if (packageArchiveInfo != null && packageArchiveInfo.packageName.equals(packageName)) {
              Logger.info(TAG, "version = " + packageArchiveInfo.versionCode);
              return packageArchiveInfo.versionCode;
            }
          }
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error(TAG, "getDefaultVersion", e);
    }
    return -1;
  }

  /**
   * A count is accepted only in 1..5 and a time only in 1..1,800,000 ms; otherwise the current
   * value stays, and keys missing from the JSON read as 0 and are ignored. Example: count 8 and
   * time 600000 keep the count at 10 but set the time to ten minutes.
   */
  private void fetchConfig() {
    Analytics analytics = Analytics.getInstance(context);
    try {
      String json = analytics.getConfig(KEY_COMMON_EVENT_NAME);
      Logger.info(TAG, "json = " + json);
      JSONObject config = new JSONObject(json);
      int configAllowCount = config.optInt(KEY_ALLOW_COUNT);
      int configAllowTime = config.optInt(KEY_ALLOW_TIME);
      Logger.info(TAG, "allowCount = " + configAllowCount + " allowTime = " + configAllowTime);
      if (configAllowCount <= 5 && configAllowCount > 0) {
        allowCount = configAllowCount;
      }

      if (configAllowTime <= 30 * 60 * 1000 && configAllowTime > 0) {
        allowTime = configAllowTime;
      }
      // Reached only if the JSON parsed; a config that fails to parse leaves this false, so the
      // next recordException fetches again.
      configLoaded = true;
    } catch (Exception e) {
      Logger.error(TAG, "fetchDataFromServer", e);
    }
  }

  /**
   * Creates filesDir/fallback when missing and reapplies the FileUtils directory permissions on
   * every call.
   */
  private File getFallbackDir() {
    File fallback = new File(context.getFilesDir(), "fallback/");
    if (!fallback.exists()) {
      fallback.mkdirs();
    }
    FileUtils.setDirPermission(fallback);
    return fallback;
  }

  /**
   * Uses fallback/log/<package>/ on external storage when write permission is granted and storage
   * is mounted; otherwise it uses filesDir/fallback/log/ and sets useInternal.
   */
  private File getLogDir() {
    File logDir = null;
    boolean hasExternalPermission = context.getPackageManager().checkPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    boolean sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    if (hasExternalPermission && sdCardAvailable) {
      StringBuffer dirName = new StringBuffer();
      dirName.append("fallback/").append(LOG_DIR).append(context.getPackageName()).append("/");
      logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dirName.toString());
      if (!logDir.exists()) {
        logDir.mkdirs();
      }
    } else {
      logDir = new File(context.getFilesDir(), "fallback/" + LOG_DIR);
      if (!logDir.exists()) {
        logDir.mkdirs();
      }
      FileUtils.setDirPermission(logDir);
      useInternal = true;
    }
    return logDir;
  }

  /**
   * Memory-maps the installed APK read-only and returns its SHA-1 as 40 lowercase hex characters,
   * or null if the file is missing or hashing fails.
   */
  private String getApkSha1() {
    String filepath = context.getPackageResourcePath();
    File file = new File(filepath);
    if (!file.exists()) {
      return null;
    }
    char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    try {
      FileInputStream in = new FileInputStream(file);
      FileChannel ch = in.getChannel();
      MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
      MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
      messagedigest.update(byteBuffer);
      byte[] md = messagedigest.digest();
      int j = md.length;
      StringBuffer buf = new StringBuffer(j * 2);
      for (int index = 0; index < j; index++) {
        byte digestByte = md[index];
        // Splits each byte into its high and low nibbles; masking before the shift avoids sign
        // extension, so the byte 0xA7 yields "a7".
        buf.append(hexDigits[(digestByte & 0xf0) >> 4]);
        buf.append(hexDigits[digestByte & 0xf]);
      }
      return buf.toString();
    } catch (Exception e) {
      Logger.error(TAG, "getApkSHA1", e);
      return null;
    }
  }
}
