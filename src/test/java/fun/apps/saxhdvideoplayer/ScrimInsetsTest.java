package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrimInsetsTest {
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = I_ScrimInsetsFrameLayout.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void keepsACopyOfTheInsetsAndReportsThem() throws Exception {
        I_ScrimInsetsFrameLayout layout = new I_ScrimInsetsFrameLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        List<Rect> strips = new ArrayList<>();
        set(layout, "insetForeground", new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                strips.add(new Rect(getBounds()));
            }
        });
        Rect[] reported = new Rect[1];
        set(layout, "listener", (I_ScrimInsetsFrameLayout.OnInsetsChangedListener) r -> reported[0] = r);
        Rect insets = new Rect(10, 20, 30, 40);
        assertTrue(layout.fitSystemWindows(insets));
        assertSame(insets, reported[0]);
        insets.setEmpty();
        layout.layout(0, 0, 100, 200);
        layout.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(List.of(new Rect(0, 0, 100, 20), new Rect(0, 160, 100, 200), new Rect(0, 20, 10, 160),
                new Rect(70, 20, 100, 160)), strips);
    }
}
