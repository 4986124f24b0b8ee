package com.welmevan.yourmojiapp;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's own tab classes, in place of Robolectric's shadows of them, which keep the tabs in a
 * list of their own and never put their indicators in the TabWidget that the main tabs screen
 * reads; and a LocalActivityManager that runs each tab's activity through Robolectric, whose
 * ActivityThread cannot embed one activity in another.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /**
     * Android's LocalActivityManager in single mode: a tab's activity is brought to the group's
     * state (only created while the group is created), the current one is paused and resumed with
     * the group, all are stopped and destroyed with it, and a switch while resumed pauses the tab
     * left and resumes the chosen one.
     */
    @Implements(LocalActivityManager.class)
    public static class HostedLocalActivityManager {
        private static final int CREATED = 2, STARTED = 3, RESUMED = 4;
        private final java.util.Map<String, Hosted> started = new java.util.LinkedHashMap<>();
        private Hosted current;
        private int state = CREATED;

        /** A tab's activity, its controller and the state it has been brought to. */
        private static class Hosted {
            final ActivityController<? extends Activity> controller;
            int state = CREATED;
            boolean everStarted;

            Hosted(ActivityController<? extends Activity> controller) {
                this.controller = controller;
            }

            void moveTo(int desired) {
                if (state == CREATED && desired > CREATED) {
                    if (everStarted) {
                        controller.restart();
                    } else {
                        controller.start().postCreate(null);
                    }
                    everStarted = true;
                }
                if (state < RESUMED && desired == RESUMED) {
                    controller.resume();
                }
                if (state == RESUMED && desired < RESUMED) {
                    controller.pause();
                }
                if (state > CREATED && desired == CREATED) {
                    controller.stop();
                }
                state = desired;
            }
        }

        @Implementation
        protected void dispatchCreate(Bundle savedState) {
            state = CREATED;
        }

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            Hosted hosted = started.get(id);
            if (current != null && current != hosted && state == RESUMED) {
                current.moveTo(STARTED);
            }
            if (hosted == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                hosted = new Hosted(Robolectric.buildActivity(type, intent).create());
                started.put(id, hosted);
            }
            hosted.moveTo(state);
            current = hosted;
            return hosted.controller.get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            state = RESUMED;
            if (current != null) {
                current.moveTo(RESUMED);
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            state = STARTED;
            if (current != null) {
                current.moveTo(STARTED);
            }
        }

        @Implementation
        protected void dispatchStop() {
            state = CREATED;
            for (Hosted hosted : started.values()) {
                hosted.moveTo(CREATED);
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (Hosted hosted : started.values()) {
                hosted.controller.destroy();
            }
            started.clear();
            current = null;
        }

        @Implementation
        protected Activity getActivity(String id) {
            Hosted hosted = started.get(id);
            return hosted == null ? null : hosted.controller.get();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.controller.get();
        }
    }
}
