/*
 * Robolectric tests of SetupService's single pass, run directly through onHandleIntent, and of
 * LocalVideoStore.removeFavorite. Each test starts with two MediaStore videos in folder f, of
 * which only a has frame data in ShadowMediaMetadataRetriever, and reads I_MyApp's private cache
 * map by reflection. The pass writes a cover file per video into the covers directory, named by
 * FileNameHasher, rebuilds the cache from favorite rows as track id to type, and empties the
 * last-view history when it holds more than 100 rows. removeFavorite returns whether a row went
 * and only then updates the cache and broadcasts.
 */
package fun.apps.saxhdvideoplayer;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import fun.apps.saxhdvideoplayer.app.I_MyApp;
import fun.apps.saxhdvideoplayer.db.I_MyProvider;
import fun.apps.saxhdvideoplayer.db.LocalVideoStore;
import fun.apps.saxhdvideoplayer.service.SetupService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import util.FileNameHasher;

@RunWith(RobolectricTestRunner.class)
public class SetupServiceTest {
    private static final String A = "/sdcard/f/a.mp4", B = "/sdcard/f/b.mp4";
    private Application app;
    /**
     * The same map object the app holds, so changes made by the service or LocalVideoStore show up
     * here.
     */
    private Map<String, String> cache;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.media();
        Host.addVideo("a", A, "f", 1000L, 2000, 1);
        Host.addVideo("b", B, "f", 1000L, 2000, 2);
        // Only a gets frame data, so only a can yield a cover.
        frame(A);
        Field f = I_MyApp.class.getDeclaredField("cache");
        f.setAccessible(true);
        cache = (Map<String, String>) f.get(I_MyApp.getInstance());
    }

    /**
     * Registers a 100x100 size, a 2000 ms duration and a frame at 1000000 microseconds, the middle
     * of the clip.
     */
    private static void frame(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "100");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "100");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    }

    /**
     * Inserts the same row times times; type is left out when null.
     */
    private void insert(Uri uri, String trackId, String type, int times) {
        ContentValues v = new ContentValues();
        v.put("track_id", trackId);
        if (type != null) v.put("type", type);
        for (int i = 0; i < times; i++) app.getContentResolver().insert(uri, v);
    }

    private int history() {
        try (Cursor c = app.getContentResolver().query(I_MyProvider.LAST_VIEW_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private void run() {
        // Calling onHandleIntent directly runs the work on the test thread, so its results are in
        // place when it returns.
        Robolectric.buildService(SetupService.class).create().get().onHandleIntent(new Intent());
    }

    /**
     * Expected cover file: the app's covers directory, named by hashing the video path.
     */
    private File cover(String path) {
        return new File(app.getDir("covers", 0), FileNameHasher.hash(path));
    }

    @Test
    public void savesCoversReloadsFavoritesAndEmptiesLongHistory() {
        insert(I_MyProvider.FAVORITE_URI, "7", "video", 1);
        // 101 history rows is one past the 100 kept in the other test, so this pass empties the
        // table.
        insert(I_MyProvider.LAST_VIEW_URI, "7", null, 101);
        // A stale key shows the cache is rebuilt from the favorites, not merged.
        cache.put("9", "stale");
        run();
        assertTrue(cover(A).length() > 0);
        assertFalse(cover(B).exists());
        assertEquals(Map.of("7", "video"), cache);
        assertEquals(0, history());
    }

    @Test
    public void keepsDoneAndFailedCoversFirstFavoriteAndShortHistory() throws Exception {
        // An empty file already at a's cover counts as done: the pass leaves it at length 0.
        assertTrue(cover(A).createNewFile());
        insert(I_MyProvider.FAVORITE_URI, "7", "video", 1);
        // Two favorites share track id 7; the first inserted, video, is the one the cache keeps.
        insert(I_MyProvider.FAVORITE_URI, "7", "audio", 1);
        insert(I_MyProvider.LAST_VIEW_URI, "7", null, 100);
        run();
        // b gains frame data only after the first pass, yet the second pass still writes no cover
        // for b, so a video that failed once is skipped later.
        frame(B);
        run();
        assertEquals(0, cover(A).length());
        assertFalse(cover(B).exists());
        assertEquals(Map.of("7", "video"), cache);
        assertEquals(100, history());
    }

    @Test
    public void removingAFavoriteDropsItsCacheKeyOnlyWhenARowGoes() {
        insert(I_MyProvider.FAVORITE_URI, "7", "video", 1);
        insert(I_MyProvider.FAVORITE_URI, "null", "audio", 1);
        run();
        // An id with no row returns false, leaves the cache alone and sends no broadcast.
        assertFalse(LocalVideoStore.removeFavorite(app, "8"));
        assertEquals(2, cache.size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Removing 7 deletes a row, drops its key and broadcasts ACTION_UPDATE_MAIN_FAVORITE.
        assertTrue(LocalVideoStore.removeFavorite(app, "7"));
        assertEquals(Map.of("null", "audio"), cache);
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // A null id removes the favorite stored under the string "null" and empties the cache.
        assertTrue(LocalVideoStore.removeFavorite(app, null));
        // Copying both into HashMaps compares contents whatever map type the cache uses.
        assertEquals(new HashMap<>(), new HashMap<>(cache));
    }
}
