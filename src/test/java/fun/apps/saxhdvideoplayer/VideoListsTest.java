/*
 * Robolectric tests of the main screen's video grid: the sort spinner, the folder spinner and what
 * tapping a row sends. Setup adds six MediaStore rows; a to d are listed, while e at 100 bytes and
 * f with no size never appear, though d at 101 bytes does. Loaders run on background threads, so
 * assertTitles polls until the titles in the grid's cursor match. A tap either hands the player
 * every row with the tapped index, or one item, or opens a chooser, as AppConfig's static flags
 * decide, and each tap adds a last-view history row.
 */
package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.model.PrefKeys;
import app.model.VideoItem;
import fun.apps.saxhdvideoplayer.db.I_MyProvider;
import fun.apps.saxhdvideoplayer.player_video.I_VideoPlayerActivity;
import util.VideoUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    /**
     * MediaStore ids of a to d in insert order, compared with the track ids in intents and
     * history.
     */
    private final long[] ids = new long[4];

    /**
     * Paths under Robolectric's external storage, the root the FileProvider URI checked below is
     * built from.
     */
    private static String path(String name) {
        return new File(Environment.getExternalStorageDirectory(), name + ".mp4").getPath();
    }

    @Before
    public void setUp() {
        Host.media();
        // title, folder, size, duration and date make each sort entry give its own order.
        String[] titles = {"a", "b", "c", "d"}, folders = {"Movies", "Camera", "Movies", "Camera"};
        long[] sizes = {2000, 4000, 3000, 101}, durations = {30000, 40000, 10000, 20000}, dates = {3, 1, 4, 2};
        for (int i = 0; i < 4; i++) {
            ids[i] = ContentUris.parseId(Host.addVideo(titles[i], path(titles[i]), folders[i], sizes[i], durations[i], dates[i]));
        }
        Host.addVideo("e", path("e"), "Movies", 100L, 5000, 5);
        Host.addVideo("f", path("f"), "Movies", null, 6000, 6);
    }

    /**
     * Saves the tab before building, so the activity opens on it: 0 is the all-videos list, 1 the
     * folder list.
     */
    private static I_MainActivity launch(int tab) throws Exception {
        VideoUtils.saveInt(RuntimeEnvironment.getApplication(), PrefKeys.lastPageKey, tab);
        I_MainActivity activity = Robolectric.buildActivity(I_MainActivity.class).setup().get();
        Host.idle(100);
        return activity;
    }

    /**
     * The fragment in mainLayout has a GridView as its view; null until the fragment is attached.
     */
    private static GridView grid(I_MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        return fragment == null ? null : (GridView) fragment.getView();
    }

    /** Waits for the loaders (background threads), then compares the listed titles in order. */
    private static void assertTitles(I_MainActivity activity, String expected) throws Exception {
        // Polls up to 100 times with 50 ms idles, about 5 s in all, stopping as soon as the titles
        // match.
        for (int i = 0; i < 100 && !expected.equals(titles(activity)); i++) Host.idle(50);
        assertEquals(expected, titles(activity));
    }

    private static String titles(I_MainActivity activity) {
        StringBuilder s = new StringBuilder();
        ListAdapter adapter = grid(activity) == null ? null : grid(activity).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Column index 1 of each row's cursor is read as the title.
            s.append(((Cursor) adapter.getItem(i)).getString(1));
        }
        return s.toString();
    }

    private static Spinner spinner(I_MainActivity activity) {
        return activity.findViewById(R.id.spinner);
    }

    @Test
    public void eachSortEntryOrdersTheRowsAndIsRemembered() throws Exception {
        I_MainActivity activity = launch(0);
        // Each key gives its own order: titles give abcd, dates 3,1,4,2 newest first give cadb,
        // durations shortest first give cdab, and sizes smallest first give dacb.
        String[] orders = {"abcd", "dcba", "cadb", "bdac", "cdab", "badc", "dacb", "bcad"};
        for (int i = 0; i < orders.length; i++) {
            spinner(activity).setSelection(i);
            assertTitles(activity, orders[i]);
        }
        // Cycling all eight sorts leaves one MediaStore observer registered, so re-querying does
        // not stack observers.
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());
        I_MainActivity again = launch(0);
        // The last choice, index 7, was saved and is restored on the next launch.
        assertEquals(7, spinner(again).getSelectedItemPosition());
        assertTitles(again, "bcad");
    }

    @Test
    public void folderSpinnerListsFoldersAndShowsOnlyTheChosenFoldersVideos() throws Exception {
        I_MainActivity activity = launch(1);
        // The folder spinner gets its adapter only after the folder load finishes, so wait for it.
        for (int i = 0; i < 100 && spinner(activity).getAdapter() == null; i++) Host.idle(50);
        SpinnerAdapter adapter = spinner(activity).getAdapter();
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) entries.add(adapter.getItem(i));
        // "All" comes first, then each distinct folder exactly once, in any order.
        assertEquals("All", entries.get(0));
        assertEquals(new HashSet<>(Arrays.asList("All", "Movies", "Camera")), new HashSet<>(entries));
        assertEquals(3, entries.size());
        assertTitles(activity, "abcd");
        spinner(activity).setSelection(entries.indexOf("Camera"));
        assertTitles(activity, "bd");
        spinner(activity).setSelection(entries.indexOf("Movies"));
        assertTitles(activity, "ac");
    }

    private static Intent tap(I_MainActivity activity, int position) throws Exception {
        grid(activity).performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapInPlaylistModeSendsEveryRowWithTheTappedPosition() throws Exception {
        // AppConfig is static, so each tap test sets the flags it relies on.
        AppConfig.switchToNextVideo = true;
        I_MainActivity activity = launch(0);
        assertTitles(activity, "abcd");
        Intent intent = tap(activity, 2);
        assertEquals(I_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<VideoItem> videos = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(4, videos.size());
        // Every row goes with the tapped index, and the tapped item carries the row's path, its id
        // as track id and its folder.
        assertEquals(2, intent.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(path("c"), videos.get(2).getPath());
        assertEquals(String.valueOf(ids[2]), videos.get(2).getTrackId());
        assertEquals("Movies", videos.get(2).getFolder());
        // The tap also writes one history row holding that video's id.
        assertEquals(Arrays.asList(String.valueOf(ids[2])), history(activity));
    }

    private static List<String> history(I_MainActivity activity) {
        List<String> history = new ArrayList<>();
        try (Cursor c = activity.getContentResolver().query(I_MyProvider.LAST_VIEW_URI, null, null, null, "_id")) {
            while (c.moveToNext()) history.add(c.getString(c.getColumnIndex("track_id")));
        }
        return history;
    }

    @Test
    public void tapOutOfPlaylistModeOpensTheFileBySettingsAndWritesHistory() throws Exception {
        AppConfig.switchToNextVideo = false;
        // Out of playlist mode with the in-app viewer on, only the tapped item is sent, at
        // position 0.
        AppConfig.mainVideoViewer = true;
        I_MainActivity activity = launch(0);
        assertTitles(activity, "abcd");
        Intent intent = tap(activity, 1);
        assertEquals(I_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<VideoItem> videos = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(1, videos.size());
        assertEquals(path("b"), videos.get(0).getPath());
        assertEquals(0, intent.getIntExtra("EXTRA_POSITION", -1));
        AppConfig.mainVideoViewer = false;
        intent = tap(activity, 3);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent view = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("fun.apps.saxhdvideoplayer.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/d.mp4"));
        // History read in _id order shows both taps, b then d.
        assertEquals(Arrays.asList(String.valueOf(ids[1]), String.valueOf(ids[3])), history(activity));
    }
}
