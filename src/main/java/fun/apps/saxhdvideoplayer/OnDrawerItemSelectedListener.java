package fun.apps.saxhdvideoplayer;

/**
 * The position is an index into the list from getMenuItems.
 */
public interface OnDrawerItemSelectedListener {
    void onItemSelected(int position);
}
