package fun.apps.saxhdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import java.util.Map;

import stubs.applist.AppListServer;
import stubs.media.MediaStoreProvider;
import urls.UrlBuilder;

/** What the tests share: the two stand-ins from stubs/, the connectivity broadcast and the main looper. */
public final class Host {
    private Host() {
    }

    /** Starts the app-list stand-in and points the app at it. */
    public static void startService() throws Exception {
        UrlBuilder.baseUrl = AppListServer.start(0);
    }

    /** FileProvider keeps the roots it read first, while Robolectric gives each test its own external storage. */
    public static void forgetFileProviderRoots() {
        // The cache is a private static field read by name. Clearing it makes the next
        // FileProvider lookup read its roots again under this test's external storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Registers an empty MediaStore stand-in. */
    public static MediaStoreProvider media() {
        // Roots are cleared first so that content URIs built during this test resolve against this
        // test's storage.
        forgetFileProviderRoots();
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Folders with the same name get the same bucket_id because it comes from the name's hashCode.
     * size is a boxed Long so a test can store a row with no size. Width and height are always
     * 640x360.
     */
    public static Uri addVideo(String title, String path, String folder, Long size, long durationMs, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", path);
        values.put("bucket_display_name", folder);
        values.put("bucket_id", folder.hashCode());
        values.put("_size", size);
        values.put("duration", durationMs);
        values.put("date_added", dateAdded);
        values.put("width", 640);
        values.put("height", 360);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Android hands a newly registered connectivity receiver the last (sticky) broadcast. */
    public static void connectivityBroadcast() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Lets background work finish and runs what it posted to the main thread, for about ms milliseconds. */
    public static void idle(int ms) throws InterruptedException {
        // This runs ms / 50 rounds, so idle(200) gives four rounds and anything under 50 gives
        // none. The real sleep lets background threads finish before their main-thread posts are
        // run.
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
