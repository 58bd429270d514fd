package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;

import com.google.android.material.internal.i_2;

import t4.b_2;
import t4.j_2;
import t4.k_2;

/**
 * A check box whose material tint comes from theme colors, used only while useMaterialThemeColors
 * is set.
 */
public class ThemedCheckBox extends r_2 {
  private static final int defStyleRes = j_2.j;
  private boolean useMaterialThemeColors;

  private ColorStateList materialThemeColorsTintList;

  public ThemedCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, b_2.s);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(l5.a_2.c(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
    // Re-read from the view so the attributes below resolve against the context passed to super,
    // not the caller's.
    context = getContext();
    TypedArray attributes =
        i_2.h(
            context,
            attrs,
            k_2.s1,
            defStyleAttr,
            defStyleRes);
    if (attributes.hasValue(k_2.t1)) {
      androidx.core.widget.c_2.c(
          this, g5.c_2.a(context, attributes, k_2.t1));
    }
    useMaterialThemeColors = attributes.getBoolean(k_2.u1, false);
    attributes.recycle();
  }

  /**
   * Row order is fixed. ColorStateList takes the first row that matches, and colors[i] in
   * getMaterialThemeColorsTintList pairs with row i.
   */
  private static final int[][] checkedStates =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once on first use and cached, so theme colors are read only at that moment.
    if (materialThemeColorsTintList == null) {
      int controlActivatedColor = a5.a_2.c(this, b_2.f);
      int controlColor = a5.a_2.c(this, b_2.h);
      int[] colors = new int[checkedStates.length];
      int surfaceColor = a5.a_2.c(this, b_2.k);
      colors[0] = a5.a_2.f(surfaceColor, controlActivatedColor, 1f);
      colors[1] = a5.a_2.f(surfaceColor, controlColor, 0.54f);
      colors[2] = a5.a_2.f(surfaceColor, controlColor, 0.38f);
      colors[3] = a5.a_2.f(surfaceColor, controlColor, 0.38f);
      materialThemeColorsTintList = new ColorStateList(checkedStates, colors);
    }
    return materialThemeColorsTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The flag read from u1 in the constructor only takes effect here, on attach.
    if (useMaterialThemeColors && androidx.core.widget.c_2.b(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false hands null to c_2.c, so no earlier tint is restored.
    this.useMaterialThemeColors = useMaterialThemeColors;
    androidx.core.widget.c_2.c(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
