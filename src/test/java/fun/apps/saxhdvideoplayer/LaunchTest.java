/*
 * Robolectric tests of app start-up: the application copying default-preference values into
 * AppConfig's static fields, the splash screen's timed hand-off to I_FirstSplashActivity, and the
 * AppOpenManager log trail when app-open ads fail to load on foreground starts. The main looper
 * stays paused, so posted delays run only when idleFor advances its clock, which lets the tests
 * check exact times. Ad outcomes are read back from ShadowLog by counting log lines under the
 * AppOpenManager tag whose message matches exactly.
 */
package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import fun.apps.saxhdvideoplayer.splashExit.activities.I_FirstSplashActivity;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_SplashScreen;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_ThankyouActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The running application; calling onCreate on it again makes it re-read preferences after a
     * test has changed them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that fall due in that span,
     * so delayed posts fire at exact virtual times.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void applicationReadsSettingsIntoAppConfig() {
        // Before anything is written, the flags hold the defaults checked here: both viewer flags
        // on, both "off" flags off, and the two counters summing to 0.
        assertTrue(AppConfig.mainVideoViewer && AppConfig.switchToNextVideo);
        assertFalse(AppConfig.portraitModeOff || AppConfig.sleepModeOff);
        assertEquals(0, AppConfig.childrenSetting + AppConfig.launchCount);
        // commit writes synchronously, so the values are stored before onCreate reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("main_video_viewer", false)
                .putBoolean("switch_to_next_video", false).putBoolean("portrait_mode_off", true)
                .putBoolean("sleep_mode_off", true).putString("children", "2").putInt("PREF_SEARCH_ORDERS", 5).commit();
        // The second onCreate copies the new values into AppConfig's static fields; the string "2"
        // under children comes back as the int 2, and launchCount takes the PREF_SEARCH_ORDERS
        // int.
        app.onCreate();
        assertFalse(AppConfig.mainVideoViewer || AppConfig.switchToNextVideo);
        assertTrue(AppConfig.portraitModeOff && AppConfig.sleepModeOff);
        assertEquals(2, AppConfig.childrenSetting);
        assertEquals(5, AppConfig.launchCount);
    }

    @Test
    public void splashMovesToFirstSplashAfterItsDelayAndIgnoresBack() {
        // Taking the time before setup lets the first check land exactly 3900 ms after creation
        // whatever setup cost; if setup moved the clock 100 ms, idleFor gets 3800.
        long created = SystemClock.uptimeMillis();
        I_SplashScreen splash = Robolectric.buildActivity(I_SplashScreen.class).setup().get();
        // Back is pressed first; the following asserts show it neither finishes the splash nor
        // starts another screen.
        splash.onBackPressed();
        idleFor(created + 3900 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // 200 more ms puts the clock at 4100 ms after creation, so the switch to the first splash
        // falls between 3900 and 4100 ms.
        idleFor(200);
        assertEquals(I_FirstSplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Counts entries under the AppOpenManager tag whose message equals the text exactly.
     */
    private static long logs(String message) {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void foregroundStartAsksForAnAppOpenAdShowsNoneAndAsksAgainNextTime() {
        // Android's manifest merger registers this initializer; the host's manifest is not merged.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "lifecycle-process");
        ActivityController<I_ThankyouActivity> screen = Robolectric.buildActivity(I_ThankyouActivity.class).setup();
        // A short idle lets the load attempt made on start report its failure.
        idleFor(10);
        long failed = logs("error in loading");
        assertTrue(failed > 0);
        // Each failed load is matched by one "Can not show ad." line, so the two counts are equal.
        assertEquals(failed, logs("Can not show ad."));
        // ProcessLifecycleOwner delays its stop event, so the 1000 ms idle lets the app count as
        // backgrounded before the next start.
        screen.pause().stop();
        idleFor(1000);
        screen.start();
        idleFor(10);
        // The second foreground start repeats the same number of failed loads, doubling the count,
        // and no ad is shown at any point.
        assertEquals(2 * failed, logs("error in loading"));
        assertEquals(0, logs("Will show ad."));
    }
}
