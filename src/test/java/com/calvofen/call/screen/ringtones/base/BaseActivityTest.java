/*
 * Checks with Robolectric that BaseActivity's onCreate runs its subclass hooks in a fixed order,
 * applies the full-screen flag, and ends lifecycle-scoped work when the activity is destroyed.
 * TestScreen appends a marker to calls from each hook. Some markers also record whether title is
 * set yet, which shows where view binding happens relative to the hooks. TestScreen_ViewBinding
 * fills and clears title. Events, created inside injectDependencies, records each lifecycle
 * callback as a number, so the second test can compare the order as one list.
 */
package com.calvofen.call.screen.ringtones.base;

import android.os.Bundle;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.ChangeEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import lifecycle.rx.scope.android.AndroidScopes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseActivityTest {

    /**
     * Each override appends to calls in the order the base class invokes it, so the first test can
     * assert the whole sequence at once.
     */
    public static class TestScreen extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        TextView title;
        Events events;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place before the base class
            // inflates the layout from getLayoutId.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
            // This runs after every hook inside super.onCreate has returned, so it is always the
            // last entry in calls.
            calls.add("after super.onCreate, bound=" + (title != null));
        }

        @Override
        protected int getLayoutId() {
            // This platform layout holds one TextView with id text1, the view that
            // TestScreen_ViewBinding binds to title.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onPreInit(Bundle savedInstanceState) {
            // The test expects false here, so onPreInit runs before the layout is set and cannot
            // use any views.
            calls.add("onPreInit, content=" + (findViewById(android.R.id.text1) != null));
        }

        @Override
        public boolean isFullScreen() {
            calls.add("isFullScreen");
            // Returning true is what makes the window carry FLAG_FULLSCREEN, which the first test
            // checks.
            return true;
        }

        @Override
        protected void injectDependencies(Bundle savedInstanceState) {
            calls.add("injectDependencies, bound=" + (title != null));
            // The listener must exist before the create event is emitted, because the expected
            // list in the second test starts with onCreate's code.
            events = new Events(AndroidScopes.from(this).provider());
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            calls.add("initView");
        }

        @Override
        public void initFragments(Bundle savedInstanceState) {
            calls.add("initFragments");
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("initData");
        }
    }

    /** What ButterKnife's processor would write for TestScreen's one bound view. */
    public static class TestScreen_ViewBinding implements Unbinder {
        /**
         * The activity is kept so unbind can clear the same object's field; unbind then drops it.
         */
        private TestScreen target;

        @UiThread
        public TestScreen_ViewBinding(TestScreen target, View source) {
            this.target = target;
            // findRequiredViewAsType fails when text1 is absent, so binding only succeeds once the
            // layout has been set.
            target.title = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'title'", TextView.class);
        }

        @Override
        public void unbind() {
            // Clearing title here is what the second test's final assertNull observes after
            // destroy.
            target.title = null;
            target = null;
        }
    }

    /**
     * Starts listening as soon as it is constructed and appends a distinct number per lifecycle
     * callback to seen. There is no destroy override, so destroy shows only through unsubscribe
     * setting ended.
     */
    static class Events extends ChangeEventListener {
        final List<Integer> seen = new ArrayList<>();
        boolean ended;

        Events(Observable<Integer> source) {
            super(source);
            subscribe();
        }

        @Override public void onCreate() { seen.add(2); }
        @Override public void onStart() { seen.add(8); }
        @Override public void onResume() { seen.add(16); }
        @Override public void onPause() { seen.add(32); }
        @Override public void onStop() { seen.add(64); }

        @Override
        public void unsubscribe() {
            // ended is set only after super.unsubscribe returns, so a true value means the base
            // release actually ran.
            super.unsubscribe();
            ended = true;
        }
    }

    @Test
    public void onCreateRunsTheHooksInOrderWithViewsBound() {
        // setup() takes the activity through create, start and resume, so every onCreate hook has
        // run before get() returns.
        TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();

        assertEquals(Arrays.asList(
                "onPreInit, content=false",
                "isFullScreen",
                "injectDependencies, bound=true",
                "initView",
                "initFragments",
                "initData",
                "after super.onCreate, bound=true"), screen.calls);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(screen.title);
    }

    @Test
    public void lifecycleEventsReachTheListenerAndDestroyEndsEverything() {
        // The controller is kept so the test can drive pause, stop and destroy itself after setup.
        ActivityController<TestScreen> controller = Robolectric.buildActivity(TestScreen.class).setup();
        TestScreen screen = controller.get();
        PublishSubject<String> stream = PublishSubject.create();
        // bindToLifecycle ties the subject to the activity's scope; test() subscribes a
        // TestObserver that records each value and the completion.
        TestObserver<String> bound = stream.compose(AndroidScopes.from(screen).<String>bindToLifecycle()).test();
        stream.onNext("while alive");

        // Pause, stop and destroy happen in one chain, so the value sent next arrives after the
        // scope has ended.
        controller.pause().stop().destroy();
        stream.onNext("after destroy");

        // Create, start and resume come from setup, then pause and stop. After stop the listener
        // is unsubscribed rather than called back again.
        assertEquals(Arrays.asList(2, 8, 16, 32, 64), screen.events.seen);
        assertTrue(screen.events.ended);
        bound.assertValues("while alive").assertComplete();
        // The views are unbound on destroy.
        assertNull(screen.title);
    }
}
