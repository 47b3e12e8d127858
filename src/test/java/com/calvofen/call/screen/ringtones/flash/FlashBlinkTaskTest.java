/*
 * Replaces RxJava's computation scheduler with a TestScheduler, so blink timers fire only when
 * ticks() advances virtual time. Torch state is read back from the shadow CameraManager. Adding a
 * camera whose FLASH_INFO_AVAILABLE is true gives the presenter a flash. The tests cover an
 * unlimited blink stopped by stop(), a blink limited to a count, and a device without a flash that
 * must stay unavailable even after stop().
 */
package com.calvofen.call.screen.ringtones.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.calvofen.call.screen.ringtones.flash.device.FlashFactory;
import com.calvofen.call.screen.ringtones.flash.presenter.FlashLightPresenter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FlashBlinkTaskTest {
    /**
     * One scheduler per test instance; the handler below routes every computation-scheduler
     * request to it.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        // Installed before any presenter or task is built, and reset in tearDown so later tests
        // get the real schedulers again.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void addFlashCamera() {
        // Camera id "0" is the id the helpers read the torch mode from.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
    }

    private FlashLightPresenter presenter() {
        FlashLightPresenter presenter = new FlashLightPresenter(FlashFactory.create(RuntimeEnvironment.getApplication()));
        presenter.reset();
        return presenter;
    }

    /** Each tick toggles the torch, as the device reports the light state back to the presenter. */
    private List<Boolean> ticks(int count, long period) {
        List<Boolean> torch = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The first step is 1000 ms and later ones are one period each: after blink(250, ...),
            // the torch is on at 1000 ms, off at 1250 ms, on at 1500 ms, and so on.
            scheduler.advanceTimeBy(i == 0 ? 1000 : period, TimeUnit.MILLISECONDS);
            // Runs what the tick posted to the main thread before the torch state is read.
            shadowOf(Looper.getMainLooper()).idle();
            torch.add(shadowOf(cameraManager).getTorchMode("0"));
        }
        return torch;
    }

    @Test
    public void blinkTogglesTheTorchUntilStopped() {
        addFlashCamera();
        FlashLightPresenter presenter = presenter();
        FlashBlinkTask task = new FlashBlinkTask(presenter);

        // A count of -1 keeps blinking for as long as the ticks go on, as the five alternating
        // states show. Before any time passes, the torch is still off.
        task.blink(250L, -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(List.of(true, false, true, false, true), ticks(5, 250));

        task.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // After stop(), further ticks leave the torch off.
        assertEquals(List.of(false, false), ticks(2, 250));
    }

    @Test
    public void blinkWithTimeoutStopsAfterTwiceThatManyToggles() {
        addFlashCamera();
        FlashBlinkTask task = new FlashBlinkTask(presenter());

        task.blink(250L, 2);
        // A count of 2 gives four toggles (on, off, on, off), and the two extra ticks find it
        // still off.
        assertEquals(List.of(true, false, true, false, false, false), ticks(6, 250));
    }

    @Test
    public void deviceWithoutFlashStaysUnavailable() {
        FlashLightPresenter presenter = presenter();
        FlashBlinkTask task = new FlashBlinkTask(presenter);
        assertFalse(presenter.isAvailable());

        // stopping (as every call end does) must not mark the flash available
        task.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(presenter.isAvailable());

        addFlashCamera();
        // A presenter built after the camera is added reports the flash available, while the first
        // one stayed unavailable through stop().
        assertTrue(presenter().isAvailable());
    }
}
