package fun.apps.saxhdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import fun.apps.saxhdvideoplayer.splashExit.activities.I_SplashScreen;
import stubs.applist.AppListServer;
import stubs.media.MediaStoreProvider;
import urls.UrlBuilder;

/**
 * Starts the app under Robolectric, its host: `mvn -q test -Dtest=Start -Dvideos=FOLDER`. Robolectric creates the
 * application from the manifest; the launcher activity runs past its splash delay, the activity it starts is
 * followed, and what that screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's base URL at the local AppListServer before any screen starts.
        UrlBuilder.baseUrl = AppListServer.start(0);
        // Registered under the MediaStore authority, so the app's media queries reach this
        // provider.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        String videos = System.getProperty("videos", "");
        if (!videos.isEmpty()) media.addFolder(new File(videos));
        // Android hands a newly registered connectivity receiver the last (sticky) broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Robolectric.buildActivity(I_SplashScreen.class).setup();
        // Five seconds of looper time must outlast the splash delay, or no next activity is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Robolectric only records the started intent; the activity is built here from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Real sleeps let background threads finish, and each idle runs what they posted: about 3
        // s in all.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        AppListServer.stop();
    }

    /**
     * Prints non-empty TextViews depth first; a hidden view is skipped with all its children.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
