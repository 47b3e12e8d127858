/*
 * Records a clip with the camera through CameraRecorder into a timestamped .mp4 in the cache
 * directory, driven by VideoRecordButton callbacks. Clips with a duration below 10 are discarded.
 * Longer clips are stopped, and a KeepAndShareDialog offers share (2), save (1) or cancel (3).
 * Share and save copy the file into AppDirs.videoDir under a .vdat name and open PreviewActivity.
 * The accelerometer, registered between onResume and onPause, feeds the orientation field that the
 * recorder reads through its RotationProvider. A background lookup of the latest video path fills
 * the gallery thumbnail, and the thumbnail, camera-switch and guide views open other screens.
 */
package com.calvofen.call.screen.ringtones.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.custom.recorder.CameraRecorder;
import com.calvofen.call.screen.ringtones.custom.recorder.RecorderCallback;
import com.calvofen.call.screen.ringtones.custom.video.VideoPathLoader;
import com.calvofen.call.screen.ringtones.custom.dialog.KeepAndShareDialog;
import com.calvofen.call.screen.ringtones.custom.widget.VideoRecordButton;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.Spacer;
import com.calvofen.call.screen.ringtones.gallery.GalleryActivity;
import com.calvofen.call.screen.ringtones.launcher.UGCWelcomeActivity;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.preview.view.PreviewActivity;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.trim.TrimmerActivity;
import com.calvofen.call.screen.ringtones.trim.util.UriPathResolver;
import com.calvofen.call.screen.ringtones.utils.FileUtils;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import lifecycle.rx.scope.android.AndroidScopes;

public class RecordVideoActivity extends BaseActivity implements SensorEventListener {

  public static Intent createIntent(Context context) {
    return new Intent(context, RecordVideoActivity.class);
  }

  /**
   * Sets the window's fullscreen flag as a side effect before reporting true.
   */
  @Override
  public boolean isFullScreen() {
    Window win = getWindow();
    win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    return true;
  }

  // Device rotation in degrees from the accelerometer, -1 until known
  protected int orientation = -1;

  @BindView(R.id.record_local)
  ImageView mPreview;
  @BindView(R.id.record_surface)
  SurfaceView mRecordSurface;
  @BindView(R.id.record_video_btn)
  VideoRecordButton mVideoRecordButton;

  VideoPathLoader loader;
  private CameraRecorder recorder;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_record_video;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    loader = new VideoPathLoader();
    // Named by the current millisecond count, so each activity instance gets its own file; it is
    // then made readable by all users, not just the owner.
    File outputFile = new File(this.getCacheDir(), System.currentTimeMillis() + ".mp4");
    outputFile.setReadable(true, false);
    recorder =
        new CameraRecorder(this, mRecordSurface, outputFile, new CameraRecorder.RotationProvider() {
          @Override
          public int getDisplayRotation() {
            return RecordVideoActivity.this.orientation;
          }
        });

    // Record
    mVideoRecordButton.setReady(true);
    mVideoRecordButton.setCancelAble(false);
    mVideoRecordButton.setRecordActionListener(new VideoRecordButton.RecordActionListener() {
      @Override
      public void onCancelStateChanged(boolean isCancel) {

      }

      @Override
      public boolean canStartRecord() {
        // Returns true at once. The button learns the real outcome later through startRecording or
        // cancelRecording.
        StatisticsReporter.reportAction("c000_ugc_recording");
        recorder.startRecording(new RecorderCallback() {
          @Override
          public void onSuccess() {
            mVideoRecordButton.startRecording();
          }

          @Override
          public void onError() {
            mVideoRecordButton.cancelRecording();
          }
        });
        return true;
      }

      @Override
      public void onRecordCancelled() {
        recorder.stopAndDiscard();
      }

      @Override
      public void onRecordFinished(int duration) {
        // Re-arms the button before either branch, so another recording can start.
        mVideoRecordButton.setReady(true);
        // Example: a duration of 9 is below 10, so the toast is shown and the clip discarded; 10
        // or more stops the recording normally and opens the dialog.
        if (duration < 10) {
          Toast.makeText(AppApplication.getAppContext(), R.string.toast_time_short, Toast.LENGTH_SHORT).show();
          recorder.stopAndDiscard();
        } else {
          recorder.stopRecording();
          KeepAndShareDialog dialog =
              (KeepAndShareDialog) new KeepAndShareDialog.KeepAndShareDialogBuilder(RecordVideoActivity.this).build();
          dialog.setButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              // The dialog reports 2 for share, 1 for save and 3 for cancel. Any other value does
              // nothing, and cancel leaves the activity open with the cache recording still in
              // place.
              switch (i) {
                case 2:
                  StatisticsReporter.reportAction("c000_ugc_recording_saveshare");
                  // Share
                  AppApplication.getEventBus().post(new Spacer());
                  File dir = new File(AppDirs.videoDir);
                  // The kept copy gets its own millisecond-stamped .vdat name in videoDir,
                  // separate from the cache .mp4.
                  String name = System.currentTimeMillis() + ".vdat";
                  if (!dir.exists()) {
                    dir.mkdirs();
                  }
                  File target = new File(dir, name);
                  try {
                    FileUtils.copyFile(recorder.getOutputFile(), target);
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                  ScreenLedData data = new ScreenLedData();
                  data.setType(ScreenLedData.LOCAL_VIDEO);
                  // The path is built by plain concatenation, so videoDir must end with a
                  // separator to match the file copied above.
                  data.setSavePath(AppDirs.videoDir + name);
                  // The true flag is the only difference from the save branch below, which passes
                  // false.
                  startActivity(PreviewActivity.createIntent(RecordVideoActivity.this, data, true));
                  // Finishing leads to onDestroy, which deletes the cache recording; this happens
                  // after it has been copied here.
                  finish();
                  break;
                case 1:
                  // Save
                  AppApplication.getEventBus().post(new Spacer());
                  StatisticsReporter.reportAction("c000_ugc_recording_save");
                  File saveDir = new File(AppDirs.videoDir);
                  String saveName = System.currentTimeMillis() + ".vdat";
                  if (!saveDir.exists()) {
                    saveDir.mkdirs();
                  }
                  File saveTarget = new File(saveDir, saveName);
                  try {
                    FileUtils.copyFile(recorder.getOutputFile(), saveTarget);
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                  ScreenLedData savedData = new ScreenLedData();
                  savedData.setType(ScreenLedData.LOCAL_VIDEO);
                  savedData.setSavePath(AppDirs.videoDir + saveName);
                  startActivity(PreviewActivity.createIntent(RecordVideoActivity.this, savedData, false));
                  finish();
                  break;
                case 3:
                  StatisticsReporter.reportAction("c000_ugc_recording_cancle");
                  break;
              }
            }
          });
          dialog.show(getSupportFragmentManager(), KeepAndShareDialog.class.getSimpleName());
        }
      }
    });

    // Load preview
    loader.getLatestVideoPath()
        .subscribeOn(Schedulers.io())
        .compose(AndroidScopes.from(this).<String>bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override
          public void accept(Object o) throws Exception {
            loadPreview((String) o);
          }

          public void loadPreview(String s) throws Exception {
            ImageLoader.with(RecordVideoActivity.this)
                .load(s)
                .placeholder(R.drawable.gallery)
                .centerCrop()
                .into(mPreview);
          }
        }, new Consumer() {
          @Override
          public void accept(Object o) throws Exception {
            handleError((Throwable) o);
          }

          public void handleError(Throwable throwable) throws Exception {
            throwable.printStackTrace();
          }
        });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // onResume registers through this manager, so it has to be set before the first onResume.
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
  }

  @OnClick({R.id.record_local, R.id.record_switch,R.id.record_ugc_guide})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.record_ugc_guide:
        startActivity(UGCWelcomeActivity.newIntent(this));
          StatisticsReporter.reportAction("c000_ugc_guide_icon");
          break;

      case R.id.record_local:
        StatisticsReporter.reportAction("c000_ugc_album");
        startActivity(GalleryActivity.createIntent(this));
        break;
      case R.id.record_switch:
        StatisticsReporter.reportAction("c000_ugc_camera");
        // Switching is ignored while a recording is in progress.
        if (!recorder.isRecording()) {
          recorder.switchCamera();
        }
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 with RESULT_OK is handled. The picked Uri must resolve to a non-empty
    // path of a valid, readable video file before TrimmerActivity receives it as the video extra.
    // Each rejection, and any exception, shows the same unsupported-format toast.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      Uri selectedUri = data.getData();
      if (selectedUri != null) {
        try {
          String videoPath = UriPathResolver.getPath(this, selectedUri);
          if (!TextUtils.isEmpty(videoPath) && FileUtils.isValidFile(videoPath)
              && FileUtils.isVideoFile(videoPath)) {
            File video = new File(videoPath);
            if (video.canRead()) {
              StatisticsReporter.reportAction("c000_ugc_album_choose");
              Intent intent = new Intent(this, TrimmerActivity.class);
              intent.putExtra("video", videoPath);
              startActivity(intent);
            } else {
              ToastUtil.showToast(AppApplication.getAppContext(), R.string.video_format_not_supported);
            }
          } else {
            ToastUtil.showToast(AppApplication.getAppContext(), R.string.video_format_not_supported);
          }
        } catch (Exception e) {
          ToastUtil.showToast(AppApplication.getAppContext(),
              R.string.video_format_not_supported);
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Only the temporary recording is removed. Kept copies live in videoDir.
    recorder.deleteOutputFile();
    super.onDestroy();
  }

  private SensorManager sensorManager = null;

  @Override
  protected void onResume() {
    super.onResume();
    // Sensor type 1 is Sensor.TYPE_ACCELEROMETER, the type onSensorChanged checks for.
    sensorManager.registerListener(this, sensorManager.getDefaultSensor(1), sensorManager.SENSOR_DELAY_NORMAL);
  }
  @Override
  protected void onPause() {
    super.onPause();
    // Unregistering here stops orientation updates while the activity is not in the foreground.
    sensorManager.unregisterListener(this);;
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Leaving the screen mid-recording discards the clip rather than keeping a partial one.
    if (recorder.isRecording()) {
      recorder.stopAndDiscard();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int i) {

  }

  // Derives the device rotation from the accelerometer's x and y axes
  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    synchronized (this) {
      if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        // If |x| < 4, y decides: positive gives 90 and negative gives 270. Otherwise, if |y| < 4,
        // positive x gives 0 and negative x gives 180. Example: x=1, y=9.5 gives 90. If both axes
        // are 4 or more in magnitude, or the deciding axis is exactly 0, the previous value stays.
        if (sensorEvent.values[0] < 4 && sensorEvent.values[0] > -4) {
          if (sensorEvent.values[1] > 0) {
            orientation = 90;
          } else if (sensorEvent.values[1] < 0) {
            orientation = 270;
          }
        } else if (sensorEvent.values[1] < 4 && sensorEvent.values[1] > -4) {
          if (sensorEvent.values[0] > 0) {
            orientation = 0;
          } else if (sensorEvent.values[0] < 0) {
            orientation = 180;
          }
        }
      }
    }
  }
}
