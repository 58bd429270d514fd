package fun.apps.saxhdvideoplayer;

/**
 * Order matters, because init reads the drawable at index 0.
 */
public final class ScrimStyleAttrs {
    // Attribute ids read by I_ScrimInsetsFrameLayout; index 0 is the inset drawable
    public static final int[] attrs = {2130968944, 2130968945};
}
