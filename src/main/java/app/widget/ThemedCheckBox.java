/*
 * Check box that takes a Material theme overlay and either an explicit buttonTint from XML or a
 * generated tint built from the theme's control and surface colors. The constructor reads the
 * styled attributes once. The generated tint is applied only when the view is attached, and only
 * if no tint was set by then. The generated list is built lazily and cached on the instance.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemedCheckBox extends AppCompatCheckBox {
  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
  private boolean useMaterialThemeColors;

  private ColorStateList materialThemeColorsTintList;

  public ThemedCheckBox(Context context, AttributeSet attrs) {
    // Uses the theme's checkboxStyle attribute as the default style.
    this(context, attrs, R.attr.checkboxStyle);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
    // Reads attributes through the overlay-wrapped context held by super rather than the raw one
    // passed in, so the theme overlay values are seen.
    context = getContext();
    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            R.styleable.MaterialCheckBox,
            defStyleAttr,
            defStyleRes);
    // An explicit buttonTint is applied at once, and because a tint is then present,
    // onAttachedToWindow does not replace it.
    if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      androidx.core.widget.CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    // The TypedArray must be recycled after its last read.
    attributes.recycle();
  }

  /**
   * State sets are matched from first to last, so each row lines up with the same index in the
   * colors array of getMaterialThemeColorsTintList.
   */
  private static final int[][] checkedStates =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private ColorStateList getMaterialThemeColorsTintList() {
    if (materialThemeColorsTintList == null) {
      int controlActivatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int controlColor = MaterialColors.getColor(this, R.attr.colorControlNormal);
      int[] colors = new int[checkedStates.length];
      int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
      // Enabled and checked uses the activated color at full alpha, enabled and unchecked uses the
      // normal control color at 54% over the surface, and both disabled rows use 38%.
      colors[0] = MaterialColors.layer(surfaceColor, controlActivatedColor, 1f);
      colors[1] = MaterialColors.layer(surfaceColor, controlColor, 0.54f);
      colors[2] = MaterialColors.layer(surfaceColor, controlColor, 0.38f);
      colors[3] = MaterialColors.layer(surfaceColor, controlColor, 0.38f);
      materialThemeColorsTintList = new ColorStateList(checkedStates, colors);
    }
    return materialThemeColorsTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The useMaterialThemeColors flag read in the constructor only takes effect here, on attach.
    if (useMaterialThemeColors && androidx.core.widget.CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false hands null to setButtonTintList, so no earlier tint is restored.
    this.useMaterialThemeColors = useMaterialThemeColors;
    androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
