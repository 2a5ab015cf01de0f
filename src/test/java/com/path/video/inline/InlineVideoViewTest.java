package com.path.video.inline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/**
 * A feed's video view, taken off the screen for good, releases its player and leaves the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class InlineVideoViewTest {
    @Test
    public void leavesTheBusWhenReleasedAfterDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        InlineVideoView view = new InlineVideoView(activity, "moments", false);
        parent.addView(view);
        assertTrue(EventBus.getDefault().isRegistered(view));

        parent.removeView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(EventBus.getDefault().isRegistered(view));
    }
}
