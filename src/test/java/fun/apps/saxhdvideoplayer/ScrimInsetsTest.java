package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScrimInsetsTest {
    @Test
    public void drawerKeepsACopyOfItsInsetsAndRedrawsItsStrips() throws Exception {
        Host.media();
        I_MainActivity activity = Robolectric.buildActivity(I_MainActivity.class).setup().get();
        Host.idle(200);
        // The scrim view is the parent of the drawer list.
        View scrim = (View) activity.findViewById(R.id.fragment_drawer).getParent();
        // Clearing first means only the insets dispatch can set the invalidated flag.
        shadowOf(scrim).clearWasInvalidated();
        // Insets.of takes left, top, right, bottom, so the stored Rect is expected to hold 10, 20,
        // 30, 40 in the same order.
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        activity.findViewById(R.id.drawer).dispatchApplyWindowInsets(insets);
        // Lets any redraw the dispatch posted run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(new Rect(10, 20, 30, 40), ReflectionHelpers.getField(scrim, "insets"));
        assertTrue(shadowOf(scrim).wasInvalidated());
    }
}
