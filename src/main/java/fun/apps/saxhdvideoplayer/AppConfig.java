/*
 * Holds process-wide settings as static volatile fields and applies the orientation,
 * keep-screen-on and action bar ones to the window each time this activity is created. I_MyApp
 * fills the flags from preferences at application start, and they are only read here, so a changed
 * preference takes effect for activities created afterwards.
 */
package fun.apps.saxhdvideoplayer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class AppConfig extends FragmentActivity {
    /**
     * volatile makes a write on one thread visible to reads on others; there is no locking, so
     * each flag is read and written on its own.
     */
    public static volatile boolean mainVideoViewer;
    public static volatile boolean switchToNextVideo;
    public static volatile boolean sleepModeOff;
    public static volatile boolean portraitModeOff;
    public static volatile int childrenSetting;
    public static volatile int launchCount;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set portrait orientation
        if (portraitModeOff) {
            // A true portraitModeOff locks the activity to portrait; false leaves the orientation
            // to the system and the manifest.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Resize the window when the keyboard appears
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Keep screen on
        if(sleepModeOff) {    //If not true, dont prevent device go to sleep
            // A true sleepModeOff sets this window flag, which lasts only while this window is
            // shown and is not a system-wide setting.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Hide action bar
        final ActionBar actionBar = getActionBar();
        // getActionBar returns the framework action bar, which is null under a theme without one.
        if (actionBar != null)
            actionBar.hide();
    }
}
