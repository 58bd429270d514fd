/*
 * Immutable pair of a display name and an icon drawable that DrawerAdapter binds into one drawer
 * row.
 */
package fun.apps.saxhdvideoplayer;

import android.graphics.drawable.Drawable;

public class DrawerItem {
    private String name;
    private Drawable icon;

    public DrawerItem(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

}
