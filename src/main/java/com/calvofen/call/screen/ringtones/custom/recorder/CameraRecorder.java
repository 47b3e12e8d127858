/*
 * Drives camera preview and video capture on a SurfaceView. When the surface is created it opens a
 * camera, orients it and picks a preview size, and that size also fixes the recording profile.
 * startRecording then prepares a MediaRecorder on that camera inside an Rx chain and reports back
 * through RecorderCallback; stopRecording or stopAndDiscard end the recording. Start, stop and
 * surface teardown change the recording flag, recorder and camera under one static lock, and
 * startPreview must have run before a recording can be prepared. A double tap toggles zoom, and
 * switchCamera swaps between front and back.
 */
package com.calvofen.call.screen.ringtones.custom.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.custom.camera.PreviewSizeSelector;
import com.calvofen.call.screen.ringtones.rx.scheduler.RxSchedulers;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraRecorder implements SurfaceHolder.Callback {

    /**
     * Static, so it serializes recorder work across every CameraRecorder instance, not just this
     * one.
     */
    public static final Object LOCK = new Object();

    private SurfaceHolder holder;

    private MediaRecorder recorder;

    private Context context;

    private GestureDetector gestureDetector;

    private CamcorderProfile profile;

    /**
     * Set by startPreview from the chosen size, and zero until the first preview.
     */
    private int previewWidth;

    private int previewHeight;

    /**
     * Volatile, so isRecording sees changes made under LOCK on other threads without taking the
     * lock.
     */
    private volatile boolean recording;

    private File outputFile;

    private Camera camera;
    private SurfaceView surfaceView;

    private boolean zoomed = false;

    /**
     * Holds a CameraInfo facing constant, where 0 is the back-facing value. openCamera updates it
     * only after a camera opens.
     */
    private int cameraFacing = 0;
    /**
     * Sensor mounting angle from CameraInfo. It stays 90 until a camera is opened.
     */
    private int sensorOrientation = 90;
    private int displayOrientation = 0;
    private RecorderCallback callback;
    /**
     * Subscription of the latest start attempt. Disposing it drops that attempt's pending
     * callback.
     */
    private Disposable disposable;

    private RotationProvider rotationProvider;

    public CameraRecorder(Context context, SurfaceView surfaceView, File file, RotationProvider rotationProvider) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.outputFile = file;
        this.rotationProvider = rotationProvider;

        // The surface callback registered here triggers startPreview, so the camera opens only
        // once the surface exists.
        configureSurface(surfaceView);
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Returns false both when no file exists and when deletion fails.
     */
    public boolean deleteOutputFile() {
        if(outputFile.exists()) {
            return outputFile.delete();
        }
        return false;
    }

    public interface RotationProvider {
        int getDisplayRotation();
    }

    /**
     * Registers this object as the holder callback and routes every touch on the view to the
     * double-tap detector.
     */
    private void configureSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;

        holder = this.surfaceView.getHolder();
        holder.setFixedSize(previewWidth, previewHeight);

        // Push-buffer type is the legacy setting old Android versions need for camera preview;
        // later versions set it themselves and ignore the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);

        gestureDetector = new GestureDetector(context, new ZoomGestureListener());
        this.surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every event, including the down event the detector needs
                // to recognise a double tap.
                return true;
            }
        });
    }

    public boolean isRecording(){
        return recording;
    }

    public void startRecording(RecorderCallback callback) {
        this.callback = callback;

        // Disposes a still-pending earlier start so its result can no longer reach the callback.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        synchronized (LOCK) {
            // A recording already running is ended first. If stop() throws, the file is left
            // unusable and is deleted.
            if (recording) {
                try {
                    recorder.stop();
                }
                catch (RuntimeException e) {
                    Log.d("Recorder", "RuntimeException: stop() is called immediately after start()");
                    outputFile.delete();
                }
                // releaseRecorder resets and frees the recorder and relocks the camera so the
                // preview owns it again.
                releaseRecorder();
                camera.lock();
                recording = false;
            }
        }

        disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // startCapture runs when the Observable is subscribed; the schedulers from
                // RxSchedulers decide its thread.
                if(startCapture()) {
                    emitter.onNext(true);
                }
                else {
                    emitter.onNext(false);
                }
                emitter.onComplete();

            }
        })
                .compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        handleResult(isSuccess);
                    }

                    public void handleResult(Boolean aBoolean) throws Exception {
                        // A false result means prepare or start failed, and it reaches neither
                        // callback method.
                        if(aBoolean) {
                            CameraRecorder.this.callback.onSuccess();
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Only exceptions escaping startCapture arrive here, because its own
                        // failures are caught inside and turned into false.
                        CameraRecorder.this.callback.onError();
                    }
                });
    }

    /**
     * Builds a MediaRecorder on the open camera and returns false, after releasing it, on any
     * failure. It relies on startPreview having set camera and profile; if either is missing, the
     * exception is caught and false is returned.
     */
    private boolean prepareRecorder() {
        try {
            recorder = new MediaRecorder();
            // Unlocking hands the camera to the media recorder. It must come before setCamera, and
            // releaseRecorder relocks it.
            camera.unlock();

            recorder.setCamera(camera);
            // Sources must be set before setProfile, which sets the output format and encoders,
            // and the output file must be set before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Mutates the profile object so the container is always MPEG-4.
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            recorder.setProfile(profile);
            // The hint comes from the provider's rotation value, mapped by computeOrientation.
            recorder.setOrientationHint(computeOrientation(rotationProvider.getDisplayRotation()));
            recorder.setOutputFile(outputFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Reporter.logError(e);
            releaseRecorder();
            return false;
        }

        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseRecorder();
            Reporter.logError(e);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            releaseRecorder();
            Reporter.logError(e);
            return false;
        }
        return true;
    }

    public void stopRecording() {

        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Returns early when nothing is recording, so a second stop does nothing.
        synchronized (LOCK) {
            if (!recording) {
                return;
            }

            // Cleared before stopping so a failed stop still leaves the recorder marked idle.
            recording = false;

            // The finally block releases the recorder even on the early return after a failed
            // stop, whose partial file is unusable and deleted.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                Reporter.logError(e);
                outputFile.delete();
                return;
            } finally {
                releaseRecorder();
            }
        }
    }

    /**
     * Like stopRecording, but the finally block deletes the output file whether stop() succeeds or
     * throws.
     */
    public void stopAndDiscard() {

        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        synchronized (LOCK) {
            if (!recording) {
                return;
            }
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            } finally {
                releaseRecorder();
                if(outputFile.exists()) {
                    outputFile.delete();
                }
            }
        }

    }

    /**
     * Maps a rotation value in degrees to the MediaRecorder orientation hint. Input 0 gives 90,
     * 180 gives 270, 270 gives 180, and any other value, 90 included, gives 0; that result is then
     * combined with the sensor angle. Example: input 0 on a back camera with sensor 90 gives (90 +
     * 360 - 90) % 360 = 0, and on a front camera with sensor 270 gives (90 + 270 + 360) % 360 = 0.
     */
    protected int computeOrientation(int orientation) {
        int rotation = 0;
        switch (orientation) {
            case 0:
                rotation = 90;
                break;
            case 180:
                rotation = 270;
                break;
            case 270:
                rotation = 180;
                break;
        }
        // 根据摄像头计算最终的方向.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (rotation + sensorOrientation + 360) % 360;
        } else { // 后置摄像头.
            rotation = (sensorOrientation + 360 - rotation) % 360;
        }
        return rotation;
    }

    /**
     * Opens the default back camera if none is open, sets the display orientation, picks a size
     * matching the SurfaceView, fills profile from it and starts preview. Errors inside the try
     * are only printed, which leaves preview stopped.
     */
    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            camera = openCamera(-1);
        }

        if (null == camera) {
            return;
        }
        int degrees = 0;
        WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Front cameras mirror the preview, so the angle is negated. Sensor 270 with display
        // rotation 0 gives 270, then (360 - 270) % 360 = 90.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (sensorOrientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360; // compensate the mirror
        } else { // back-facing
            // Back camera example: sensor 90 with display rotation 90 gives (90 - 90 + 360) % 360
            // = 0.
            displayOrientation = (sensorOrientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();

            // The surface's width and height are the target, and the returned size also becomes
            // the video frame size.
            Camera.Size size= PreviewSizeSelector.selectPreviewSize(videoSizes, previewSizes,
                    surfaceView.getWidth(), surfaceView.getHeight());
            previewWidth =size.width;
            previewHeight =size.height;

            parameters.setPreviewSize(previewWidth, previewHeight);

            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = size.width;
            profile.videoFrameHeight = size.height;
            // Bit rate is twice the pixel count per second, so 1920x1080 gives 4,147,200.
            profile.videoBitRate = 2 * size.width * size.height;
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            // Continuous-video focus is used only when the camera lists it; otherwise the default
            // mode stays.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * Each part is skipped when null, so repeated calls do no more than relock the camera.
     */
    private void releaseRecorder() {
        if (null != recorder) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (null != camera) {
            // Relocking returns camera control to this process after prepareRecorder unlocked it.
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            // Each double tap flips between zoom level 20 and 0, and setZoom clamps 20 to the
            // device maximum.
            zoomed = !zoomed;
            setZoom(zoomed ? 20 : 0);
            return true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Stores the live holder so switchCamera can restart preview on it.
        this.holder = surfaceHolder;
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        startPreview(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The camera is released first, so the later releaseRecorder() skips relocking a camera that
     * is already gone. A recording in progress ends with them.
     */
    @java.lang.Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (LOCK) {
            if (null != camera) {
                releaseCamera();
            }

            if (null != recorder) {
                releaseRecorder();
            }
            recording = false;
        }
    }

    /**
     * Runs under LOCK so a stop or teardown cannot interleave between prepare and start. recording
     * becomes true only after start() returns.
     */
    private boolean startCapture() {
        synchronized (LOCK) {
            if (prepareRecorder()) {
                try{
                    recorder.start();
                    recording = true;
                    return true;
                }
                catch(RuntimeException e) {
                    e.printStackTrace();
                    Reporter.logError(e);
                    // A failed start releases the recorder and relocks the camera for preview.
                    releaseRecorder();
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Does nothing without a camera or zoom support. Values above getMaxZoom are clamped, so 20 on
     * a device with maximum 10 becomes 10.
     */
    private void setZoom(int zoomValue) {
        if (null == camera) {
            return;
        }
        final Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) return;
        final int max = params.getMaxZoom();
        if (max == 0) return;
        params.setZoom(zoomValue > max ? max : zoomValue);
        camera.setParameters(params);
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Does nothing when no camera is open. openCamera records the new camera's facing and
        // sensor angle, and startPreview recomputes orientation and size. If opening the other
        // camera fails, startPreview falls back to the default back camera.
        if (isCameraOpen()) {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // 当前是后置, 切换到前置
                camera.stopPreview();
                camera.release();
                camera = null;
                camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                startPreview(holder);
            } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // 当前是前置, 切换到后置.
                camera.stopPreview();
                camera.release();
                camera = null;
                camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                startPreview(holder);
            }
        }
    }

    /**
     * 打开指定的摄像头.
     *
     * @param cameraId id.
     * @return 摄像头实例.
     */
    public Camera openCamera(int cameraId) {
        Camera camera = null;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            ToastUtil.showToast(AppApplication.getAppContext(), R.string.camera_service_connect_failed);
        } else {
            boolean explicitRequest = cameraId >= 0;
            Camera.CameraInfo info = null;
            if (!explicitRequest) {
                // No explicit request for a specific camera. we open the BACK facing one.
                // Stays out of range when no back facing camera is found.
                cameraId = numberOfCameras;
                for (int index = 0; index < numberOfCameras; index++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(index, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = index;
                        info = cameraInfo;
                        break;
                    }
                }
            } else if (cameraId < numberOfCameras) {
                info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
            }

            if (cameraId < numberOfCameras) {
                Log.i("Recorder", "Opening camera #" + cameraId);
                try {
                    camera = Camera.open(cameraId);
                } catch (RuntimeException e) {
                    ToastUtil.showToast(AppApplication.getAppContext(), R.string.camera_service_connect_failed);
                }
            } else {
                if (!explicitRequest) {
                    Log.i("Recorder", "No camera facing back");
                    try {
                        camera = Camera.open(0);
                    } catch (RuntimeException e) {
                        ToastUtil.showToast(AppApplication.getAppContext(), R.string.camera_service_connect_failed);
                    }
                    info = new Camera.CameraInfo();
                    // Info for camera 0 is read even if opening it failed, but the check below
                    // still ignores it unless a camera opened.
                    Camera.getCameraInfo(0, info);
                } else {
                    // Camera not found
                    Log.w("Recorder", "Requested camera does not exist: " + cameraId);
                }

            }
            // cameraFacing and sensorOrientation change only when a camera opened and its info was
            // read, so a failed open keeps the previous values; any facing other than back counts
            // as front.
            if (camera != null && info != null) {
                cameraFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                sensorOrientation = info.orientation;
            }

        }
        return camera;
    }

}
