/*
 * Inflates the app's layouts inside a set-up Activity under Robolectric and checks the results.
 * One test walks the layout folder on disk and maps each file name to its R.layout field by
 * reflection. The other tests inflate chosen layouts into a FrameLayout and then check one of
 * three things: measured geometry at fixed sizes, repeated attach and detach, or how a touch is
 * routed.
 */
package com.calvofen.call.screen.ringtones.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.phone.call.flash.light.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's layouts: each one under src/main/res/layout inflates with the views it declares. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh Activity whose themed
     * context the inflater uses.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void everyLayoutInflates() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root. From anywhere else listFiles returns null and the length check throws a
        // NullPointerException. Requiring more than 40 files guards against reading a nearly empty
        // folder.
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files.length > 40);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // A file with no matching R.layout field makes getField throw NoSuchFieldException,
            // which fails the whole test.
            int id = R.layout.class.getField(name).getInt(null);
            // A layout whose root is <merge> can only be inflated with attachToRoot set to true,
            // so the raw text is searched for that tag. Any file that merely mentions it also
            // counts.
            boolean merge = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<merge");
            FrameLayout parent = new FrameLayout(activity);
            try {
                View root = LayoutInflater.from(activity).inflate(id, parent, merge);
                assertNotNull(name, root);
            } catch (RuntimeException e) {
                // Wrapping the exception puts the name of the failing layout in the failure
                // message.
                throw new AssertionError(name + " does not inflate", e);
            }
        }
    }

    /** A checkbox row hides its arrow: the checkbox keeps to the right and the title keeps its width. */
    @Test
    public void checkboxRowShowsItsTitle() {
        FrameLayout parent = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.fragment_main_setting, parent, true);
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        View row = parent.findViewById(R.id.main_setting_setter_call_led);
        View title = row.findViewById(R.id.setting_tv_title);
        View checker = row.findViewById(R.id.setting_checker);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(title.getWidth() > 0);
        // getRight is measured in the parent's coordinates. The test expects it to equal the row's
        // width, meaning the checkbox ends at the right edge.
        assertEquals(row.getWidth(), checker.getRight());
    }

    /** Rows, permission items, the setting ad card and the call previews survive a detach and re-attach. */
    @Test
    public void boundViewsWorkAfterBeingDetachedAndAttachedAgain() {
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        for (int id : new int[]{R.layout.fragment_main_setting, R.layout.dialog_permission_grant,
                R.layout.setting_native_ad, R.layout.layout_incall_led_container,
                R.layout.layout_incall_led_container_ex}) {
            View root = LayoutInflater.from(activity).inflate(id, content, false);
            // Each root is added and removed twice before the final add, so the custom views'
            // attach and detach handling runs more than once.
            for (int i = 0; i < 2; i++) {
                content.addView(root);
                content.removeView(root);
            }
            content.addView(root);
        }
        ((SettingItem) content.findViewById(R.id.main_setting_setter_call_led)).setTitle(R.string.float_window_permission);
        ((PermissionItem) content.findViewById(R.id.permission_floating)).setTitle(R.string.float_window_permission);
    }

    /** A press started inside a rounded layout reaches its child to the end, outside the shape too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundLayoutPassesOnTheRestOfAPressStartedInside() {
        RoundFrameLayout round = new RoundFrameLayout(activity);
        View child = new View(activity);
        child.setClickable(true);
        round.addView(child, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(round);
        round.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        round.layout(0, 0, 100, 100);
        // The DOWN at (50, 50) is inside the shape and presses the child. The MOVE to (150, 50)
        // lies outside the 100×100 view. Because the child still receives the gesture, it drops
        // its pressed state as the touch leaves its bounds.
        round.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertTrue(child.isPressed());
        round.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 50, 0));
        assertFalse(child.isPressed());
    }
}
