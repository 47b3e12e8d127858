/*
 * Drives the flash as a torch through the legacy android.hardware.Camera API. setLightOn and
 * setHoldCamera only post messages to a main-looper FlashHandler, so camera and overlay work runs
 * on the main thread in request order. Turning the light on opens the camera and adds a 1x1
 * SurfaceView overlay whose surfaceCreated binds the preview and sets torch mode. The hold flag
 * decides whether turning the light off keeps the camera open with the torch off or closes it and
 * removes the overlay.
 */
package com.calvofen.call.screen.ringtones.flash.device.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.calvofen.call.screen.ringtones.flash.device.FlashStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * initialize is overridden to do nothing and the base guard's methods are overridden without
 * calling super, so this device works without initialize being called.
 */
public class CameraFlashDevice extends BaseFlashDevice {

    private WindowManager windowManager;

    private Camera camera;

    private Handler handler;

    private boolean cameraAvailable = false;

    /**
     * True only after startPreview set torch mode without error; cleared by restartLight,
     * closeCamera and a failed startPreview.
     */
    private boolean flashOn = false;

    /**
     * Set when a hold is requested while the light is off, so the next surfaceCreated keeps the
     * torch off through restartLight(true) instead of lighting it.
     */
    private boolean pendingPreview;

    private SurfaceHolder surfaceHolder;

    private volatile boolean holdCameraFlag;

    /**
     * Weak references, so a listener not kept alive elsewhere is dropped silently; access is
     * guarded by the list's own monitor.
     */
    private final ArrayList<WeakReference<FlashStateListener>> listeners = new ArrayList<>(1);

    private Context context;

    private PreviewSurface previewSurface;

    /**
     * Opens the camera only when none is held and returns false only if that open threw or
     * returned null; with a camera already open it returns true without touching cameraAvailable.
     * Removing any leftover overlay after a fresh open lets the next createPreviewSurface build a
     * new one, whose surfaceCreated binds this camera.
     */
    private boolean ensureInitialized() {
        boolean inited = true;

        if (camera == null) {
            try {
                camera = Camera.open();
                removePreviewSurface();
            } catch (Exception e) {
                camera = null;
            }

            if (camera == null) {
                cameraAvailable = false;
                inited = false;
            } else {
                cameraAvailable = true;
            }
        }

        return inited;
    }

    /**
     * Because ensureInitialized opens a camera when none is held, this probes whether the camera
     * can be opened, records it in cameraAvailable, and always leaves camera null; an open camera
     * is released without notifying listeners.
     */
    private void releaseCamera() {
        if (ensureInitialized()) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    public CameraFlashDevice(Context context) {
        this.context = context;
        ensureHandler();
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new FlashHandler(Looper.getMainLooper());
        }
    }

    @SuppressWarnings("deprecation")
    private boolean hasFlash(Context context) {
        // clean is true whenever a camera is open here, so the finally releases the probe camera
        // on every path through the try, including the early returns.
        boolean clean = ensureInitialized();

        boolean has;

        // If the camera feature is available try to get the flash mode parameters
        // from the camera instance. If there is an error in the camera service it
        // may throw an exception.
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();

                // In some devices camera service may return null settings
                if (parameters.getFlashMode() == null) {
                    return false;
                }

                // A reference to the supported flash modes
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();

                // If the list of modes is null or empty then device has no flash capabilities
                if ((supportedFlashModes == null) || (supportedFlashModes.isEmpty())) {
                    return false;
                }

                // A single flash mode equal to "off" means that there is no flash available
                if ((supportedFlashModes.size() == 1)
                        && (supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
                    return false;
                }
            } catch (RuntimeException ignored) {
                // If there is an error in camera service when trying to get the flash mode
                // settings an exception may be thrown (even though this is not documented)
                // In this case consider the device has no support for flash
                return false;
            } finally {
                if (clean) {
                    camera.release();
                    camera = null;
                }
            }

            has = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
        } else {
            // Without a camera instance, fall back to the declared system feature
            has = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
        }

        return has;
    }

    @Override
    public boolean isSupported() {
        // Both calls open and release the camera, so this is true only if the camera opens now and
        // reports a usable flash mode; calling it while the torch is lit releases the camera in
        // use.
        releaseCamera();

        return cameraAvailable && hasFlash(context);
    }

    @Override
    public void initialize() {
        // ignore
    }

    @Override
    public void setLightOn(final boolean isOn) {
        handler.sendMessage(Message.obtain(handler, FlashHandler.CHANGE_LIGHT_STATE,
                isOn));
    }

    @Override
    public void setHoldCamera(boolean isHold) {
        handler.sendMessage(Message.obtain(handler, FlashHandler.CHANGE_HOLD_CAMERA,
                isHold));
    }

    @Override
    public void register(FlashStateListener l) {
        // Pruning first removes any earlier reference to l, so registering the same listener twice
        // leaves a single entry.
        synchronized (listeners) {
            // Clean up listeners if needed
            pruneListeners(l);
            final WeakReference<FlashStateListener> ref = new WeakReference<FlashStateListener>(l);
            listeners.add(ref);
        }
    }

    @Override
    public void unregister(FlashStateListener l) {
        synchronized (listeners) {
            // Make sure to prune any listeners that are no longer needed.
            pruneListeners(l);
        }
    }

    @Override
    public void release() {
        closeCamera();
    }

    /**
     * Removes listeners that are no longer needed.
     *
     * This method must be called with the listeners monitor lock.
     *
     * @param l The FlashStateListener that is being unregistered. Its reference will always
     * be removed from the list.
     */
    private void pruneListeners(FlashStateListener l) {
        // Walks backwards so removing an entry does not shift indices still to be visited; passing
        // null removes only cleared references.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            final FlashStateListener observer = listeners.get(i).get();
            if (observer == null || observer == l) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Sets torch mode before binding the surface and starting the preview; with setDisplay false
     * it only changes the flash mode. Any failure closes the camera and reports light off then an
     * error; otherwise listeners hear the light is on.
     */
    private void startPreview(boolean setDisplay) {
        if (camera != null) {
            boolean error = false;
            try {
                applyFlashMode(true);
                if (setDisplay) {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                }

                flashOn = true;
            } catch (Throwable t) {
                t.printStackTrace();

                error = true;
                flashOn = false;
            }

            if (error) {
                resetAndNotify();
            } else {
                notifyLightState(flashOn);
            }
        }
    }

    /**
     * Turns the torch off, stops the preview and releases the camera; if that fails it retries
     * stopPreview and release, ignoring further errors, and removes the overlay in every case.
     * With no camera it only removes the overlay and leaves flashOn as it was.
     */
    private void closeCamera() {
        if (camera == null) {
            removePreviewSurface();
            return;
        }

        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            camera.release();
        } catch (RuntimeException e) {
            e.printStackTrace();

            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException ignored) {
            }
        } finally {
            removePreviewSurface();
        }

        camera = null;
        flashOn = false;
    }

    /**
     * With the hold flag set, keeps the camera open with torch mode off, and with setDisplay also
     * binds the surface and starts the preview. Without the hold it closes the camera. Listeners
     * hear light off in both cases, except when the camera is null under hold, where the early
     * return sends nothing.
     */
    private void restartLight(boolean setDisplay) {
        if (holdCameraFlag) {
            boolean error = false;
            flashOn = false;

            try {
                if (camera == null) return;
                applyFlashMode(flashOn);

                if (setDisplay) {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();

                error = true;
            }

            notifyLightState(flashOn);

            if (error) {
                resetAndNotify();
            }
        } else {
            closeCamera();
            notifyLightState(false);
        }
    }

    /**
     * Writes parameters only when the mode differs from the target: on=true with mode off sets
     * torch, on=true with torch already set writes nothing, on=false with any mode but off sets
     * off. Camera errors propagate to the caller.
     */
    private void applyFlashMode(boolean on) throws Exception {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            String newFlashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;

            String flashMode = p.getFlashMode();

            if (on && !Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                p.setFlashMode(newFlashMode);
                camera.setParameters(p);
                return;
            }

            if (!on && !Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                p.setFlashMode(newFlashMode);
                camera.setParameters(p);
                return;
            }
        }
    }

    /**
     * The first on request opens the camera and creates the overlay, and the torch is lit later
     * from surfaceCreated; only when an overlay already exists is torch mode set here directly. If
     * the camera cannot be opened, listeners get light off and an error.
     */
    private void updatePreview() {
        if (ensureInitialized() && cameraAvailable) {
            if (createPreviewSurface()) {
                return;
            }

            // The torch is lit now, so surfaceCreated must not take it for a pending hold.
            pendingPreview = false;
            startPreview(false);
        } else {
            resetAndNotify();
        }
    }

    @SuppressWarnings("deprecation")
    private boolean createPreviewSurface() {
        // Returns true whenever creation was attempted, even if addView failed (which resets and
        // reports the error). Returns false only when an overlay already exists.
        if (previewSurface == null) {
            try {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                previewSurface = new PreviewSurface(context);
                previewSurface.setBackgroundColor(Color.BLACK);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                // If the window cannot be added, for example without the system-alert-window
                // permission, the catch leaves previewSurface null and resets.
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

                params.format = PixelFormat.RGBA_8888;
                // A 1x1 pixel window in the top-right corner gives setPreviewDisplay a surface;
                // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets key and touch input outside it
                // reach other windows.
                params.width = 1;
                params.height = 1;
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                windowManager.addView(previewSurface, params);
            } catch (Exception e) {
                e.printStackTrace();

                previewSurface = null;
                // No surfaceCreated will come, so the camera is closed and the error reported.
                resetAndNotify();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only when both the overlay and its window manager are set; removal errors are logged
     * and both fields are cleared anyway.
     */
    private synchronized void removePreviewSurface() {
        if (previewSurface != null && windowManager != null) {
            try {
                windowManager.removeView(previewSurface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            windowManager = null;
            previewSurface = null;
        }
    }

    private void notifyLightState(boolean on) {
        notifyListeners(FlashHandler.NOTIFY_LIGHT_STATE, on);
    }

    private void resetAndNotify() {
        closeCamera();
        pendingPreview = false;

        notifyListeners(FlashHandler.NOTIFY_LIGHT_STATE, false);
        notifyListeners(FlashHandler.NOTIFY_ERROR, true);
    }

    /**
     * Callbacks run synchronously on the calling thread while the list lock is held. Cleared
     * references are skipped in the loop and pruned only afterwards, since removing inside the
     * forward loop would shift indices against the fixed size.
     */
    private void notifyListeners(int what, boolean on) {
        synchronized (listeners) {
            final int size = listeners.size();

            boolean invalid = false;
            for (int i = 0; i < size; i++) {
                final FlashStateListener l = listeners.get(i).get();
                if (l == null) {
                    invalid = true;
                    continue;
                }

                if (what == FlashHandler.NOTIFY_ERROR) {
                    l.onError();
                } else if (what == FlashHandler.NOTIFY_LIGHT_STATE) {
                    l.onLightOn(on);
                }
            }

            if (invalid) {
                // There was at least one null reference on the list of observers. Clean up.
                pruneListeners(null);
            }
        }
    }

    private void onLightStateRequested(boolean on) {
        if (on) {
            updatePreview();
        } else {
            restartLight(false);
        }
    }

    /**
     * Acts only when the flag changes. Taking the hold while the light is off sets pendingPreview,
     * opens the camera and creates the overlay if none exists, so surfaceCreated starts the
     * preview with the torch off. Dropping it while the light is off closes the camera. With the
     * light on only the flag changes, taking effect at the next off request.
     */
    private void applyHoldCamera(boolean isHold) {
        if (holdCameraFlag != isHold) {
            holdCameraFlag = isHold;

            if (holdCameraFlag && !flashOn) {
                pendingPreview = true;
                if (ensureInitialized() && cameraAvailable) {
                    createPreviewSurface();
                } else {
                    resetAndNotify();
                }

                return;
            }

            if (!holdCameraFlag && !flashOn) {
                pendingPreview = false;
                onLightStateRequested(false);

                return;
            }
        }
    }

    private class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

        public PreviewSurface(Context context) {
            super(context);
            initHolder();
        }

        private void initHolder() {
            SurfaceHolder holder = getHolder();

            holder.addCallback(this);

            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;

            if (pendingPreview) {
                pendingPreview = false;

                restartLight(true);
            } else {
                startPreview(true);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            pendingPreview = false;

            closeCamera();

            surfaceHolder = null;
        }

        @Override
        protected void onAttachedToWindow() {
            if (getParent() != null) {
                super.onAttachedToWindow();
            }
        }
    }

    /**
     * CHANGE_* codes are the message types posted by setLightOn and setHoldCamera; NOTIFY_* codes
     * only select the callback in notifyListeners and are never posted, so sharing the value 1
     * does not clash.
     */
    protected final class FlashHandler extends Handler {

        private static final int CHANGE_LIGHT_STATE = 1;

        private static final int CHANGE_HOLD_CAMERA = 2;

        private static final int NOTIFY_LIGHT_STATE = 1;

        private static final int NOTIFY_ERROR = 0;

        private FlashHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String type = null;

            try {
                switch (msg.what) {
                    case CHANGE_HOLD_CAMERA:
                        type = "CHANGE_HOLD_CAMERA";
                        applyHoldCamera((boolean) msg.obj);
                        break;
                    case CHANGE_LIGHT_STATE:
                        type = "CHANGE_LIGHT_STATE";
                        onLightStateRequested((boolean) msg.obj);
                        break;
                }
            } catch (Throwable t) {
                // Failures are logged with the message type instead of propagating to the main
                // looper; unknown codes fall through the switch and are ignored.
                type = "Error in " + type;
                Log.w("FlashLight", type, t);
            }
        }
    }
}
