package util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Screen sizes in pixels and the player's time labels.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds a positive result to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 0 when the system declares no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        // Minutes are taken mod 60 so hours don't fold into them. Leftover milliseconds are
        // dropped. For example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05".
        long seconds = millis / 1000, h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
