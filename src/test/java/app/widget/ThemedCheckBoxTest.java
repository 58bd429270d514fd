/*
 * Checks ThemedCheckBox's button tint in an activity using the app's AppTheme. attachedTint builds
 * a box from an attribute set and checks that it has a tint before attach only when buttonTint is
 * given. It then attaches the box and returns the tint it has by then. With theme colours on and
 * no tint given, the tint must come from colorControlActivated.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme must be set before setup runs onCreate, or the activity resolves the default
        // theme.
        controller.get().setTheme(fun.apps.saxhdvideoplayer.R.style.AppTheme);
        activity = controller.setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private ColorStateList attachedTint(String useThemeColors, boolean black) {
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, useThemeColors);
        if (black) attrs.addAttribute(R.attr.buttonTint, "@android:color/black");
        ThemedCheckBox box = new ThemedCheckBox(activity, attrs.build());
        assertEquals(black, CompoundButtonCompat.getButtonTintList(box) != null);
        // The activity is already set up and visible, so adding the box to root attaches it to the
        // window.
        root.addView(box);
        return CompoundButtonCompat.getButtonTintList(box);
    }

    @Test
    public void takesTheThemeTintOnAttach() {
        ColorStateList tint = attachedTint("true", false);
        TypedValue activated = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorControlActivated, activated, true);
        // Enabled and checked is the state whose colour should be the activated one; 0 comes back
        // if no state matches.
        int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        assertEquals(activated.data, tint.getColorForState(checked, 0));
    }

    @Test
    public void noThemeTintWhenOffOrTintGiven() {
        assertNull(attachedTint("false", false));
        // A given buttonTint stays after attach, even with theme colours turned on.
        assertEquals(Color.BLACK, attachedTint("true", true).getDefaultColor());
    }
}
