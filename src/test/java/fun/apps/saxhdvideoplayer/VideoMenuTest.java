/*
 * Robolectric tests for I_MenuActivitymain, the per-video menu that opens when the menu button of
 * a row on I_CategoryActivity's folder grid is tapped. setUp seeds the media store through Host
 * with one video in each of two folders, writes a real 3 MiB file for "clip", marks "clip" as a
 * favorite and feeds the metadata retriever fake values for it. Each menu test gets to the menu
 * through rowMenu and then launches it with openMenu. click and confirm idle the main looper after
 * every tap, so that posted work, dialogs and toasts have settled before the asserts run.
 */
package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import app.model.VideoItem;
import fun.apps.saxhdvideoplayer.db.I_MyProvider;
import fun.apps.saxhdvideoplayer.db.LocalVideoStore;

@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {
    private Application app;
    private File file;
    /**
     * The media-store row id of "clip", taken from the last path segment of the insert URI. The
     * delete test reassigns it after adding the row again.
     */
    private String id;
    /**
     * Set by openMenu, and read by click, so openMenu must run before click.
     */
    private I_MenuActivitymain menu;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.media();
        file = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        file.getParentFile().mkdirs();
        // 3 << 20 is 3 × 1,048,576 = 3,145,728 zero bytes, which the info test expects to see as
        // "Size: 3.0 MB".
        Files.write(file.toPath(), new byte[3 << 20]);
        // A second video in another folder, so the single-row check in showFolder shows that only
        // "Movies" is listed; no file is created at this path.
        Host.addVideo("song", "/sdcard/Music/song.mp4", "Music", 5000L, 1000, 1);
        // 125000 ms is 125 s, that is 2 min 5 s, matching the "Duration: 2:05" that the info test
        // expects.
        id = Host.addVideo("clip", file.getPath(), "Movies", file.length(), 125000, 1).getLastPathSegment();
        ContentValues favorite = new ContentValues();
        favorite.put("track_id", id);
        // The favorite row lets the delete tests check that deleting the video also removes the
        // favorite.
        app.getContentResolver().insert(I_MyProvider.FAVORITE_URI, favorite);
        // Every file-descriptor data source maps to the key "clip", so the metadata below answers
        // for whichever file the app opens by descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        // Keys 18, 19 and 9 are MediaMetadataRetriever's video width, video height and duration.
        ShadowMediaMetadataRetriever.addMetadata("clip", 18, "640");
        ShadowMediaMetadataRetriever.addMetadata("clip", 19, "360");
        ShadowMediaMetadataRetriever.addMetadata("clip", 9, "125000");
    }

    /** I_CategoryActivity as the intent opens it; the folder holds the one video "clip". */
    private I_CategoryActivity showFolder(Intent intent) throws Exception {
        I_CategoryActivity category = Robolectric.buildActivity(I_CategoryActivity.class, intent).setup().get();
        AbsListView grid = null;
        // Polls up to 100 rounds until the grid exists and has laid out a row, because the list
        // fills only after work that the activity starts; if it never does, the asserts below
        // fail.
        for (int i = 0; i < 100 && (grid == null || grid.getChildCount() == 0); i++) {
            Host.idle(100);
            grid = category.findViewById(R.id.grid);
        }
        assertEquals("Movies", ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals(1, grid.getCount());
        assertEquals("clip", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        return category;
    }

    /** Taps the menu button of the row in the folder's list. */
    private Intent rowMenu() throws Exception {
        VideoItem item = new VideoItem();
        item.setFolder("Movies");
        item.setTitle("Movies");
        // The cast picks the Parcelable overload of putExtra; the item's folder "Movies" selects
        // the folder to show.
        I_CategoryActivity category = showFolder(new Intent(app, I_CategoryActivity.class).putExtra("EXTRA_TRACK", (Parcelable) item));
        // Finds the iv_menu inside the grid, which is the one in the only row.
        category.findViewById(R.id.grid).findViewById(R.id.iv_menu).performClick();
        // The started intent is only recorded, not launched; openMenu launches it. The result is
        // null if the tap started nothing.
        return shadowOf(category).getNextStartedActivity();
    }

    private void openMenu(Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist when
        // click looks them up.
        menu = Robolectric.buildActivity(I_MenuActivitymain.class, intent).setup().get();
    }

    private void click(int viewId) {
        menu.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        // Precondition: a dialog has been shown. This taps the positive button of the most recent
        // one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(Uri uri, String column, String value) {
        // Counts the rows where column equals value; the try block closes the cursor.
        try (Cursor c = app.getContentResolver().query(uri, null, column + "=?", new String[]{value}, null)) {
            return c.getCount();
        }
    }

    private boolean favoriteBroadcast() {
        // True if any broadcast with this action was sent at any point during the current test.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ACTION_UPDATE_MAIN_FAVORITE".equals(i.getAction()));
    }

    @Test
    public void infoShowsTheFileDetails() throws Exception {
        openMenu(rowMenu());
        click(R.id.menuInfo);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("clip", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // 640 and 360 come from the retriever metadata, 2:05 from 125000 ms, and 3.0 MB from the 3
        // MiB file.
        for (String line : new String[]{"Video width: 640", "Video height: 360", "Duration: 2:05", "Size: 3.0 MB",
                "Full path: " + file.getAbsolutePath()}) {
            assertTrue(message, message.contains(line));
        }
    }

    @Test
    public void shareSendsAContentUriOrSaysItCannot() throws Exception {
        openMenu(rowMenu());
        click(R.id.menuShareLink);
        assertEquals("Cannot share the video", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        ComponentName target = new ComponentName("com.example.chat", "com.example.chat.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        openMenu(rowMenu());
        click(R.id.menuShareLink);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content URI must resolve through a provider that reports the real file's name and
        // byte size.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("clip.mp4", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(menu.isFinishing());
    }

    @Test
    public void deleteRemovesFileRowAndFavoriteOrSaysItCannot() throws Exception {
        openMenu(rowMenu());
        click(R.id.menuDelete);
        assertEquals("Delete clip ?\n" + file.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertFalse(file.exists());
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", id));
        assertEquals(0, count(I_MyProvider.FAVORITE_URI, "track_id", id));
        assertTrue(favoriteBroadcast());
        assertTrue(menu.isFinishing());

        // A new row points at the path whose file was just deleted, so deleting the file now
        // fails: a toast appears, the row stays and the menu stays open.
        id = Host.addVideo("clip", file.getPath(), "Movies", 5000L, 1000, 1).getLastPathSegment();
        openMenu(rowMenu());
        click(R.id.menuDelete);
        confirm();
        assertEquals("Cannot delete the file", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", id));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void deleteVideoNeedsBothFileAndRow() throws Exception {
        // After these two calls the file is gone, but the row and the favorite remain and no
        // broadcast was sent, yet both calls return false.
        assertFalse(LocalVideoStore.deleteVideo(app, id, ""));
        assertFalse(LocalVideoStore.deleteVideo(app, "999", file.getPath()));
        assertFalse(file.exists());
        assertEquals(1, count(I_MyProvider.FAVORITE_URI, "track_id", id));
        assertEquals(1, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", id));
        assertFalse(favoriteBroadcast());
    }

    @Test
    public void categoryOpensThatFolder() throws Exception {
        Intent intent = rowMenu();
        openMenu(intent);
        // Still hidden after rowMenu has shown the category screen; clearing the static flag
        // I_MainActivity.fromCategory makes the entry visible and labelled with the folder name.
        assertEquals(View.GONE, menu.findViewById(R.id.menuCategory).getVisibility());
        I_MainActivity.fromCategory = false;
        openMenu(intent);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuCategory).getVisibility());
        assertEquals("Movies", ((TextView) menu.findViewById(R.id.menuCategory)).getText().toString());
        click(R.id.menuCategory);
        assertTrue(menu.isFinishing());
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(I_CategoryActivity.class.getName(), open.getComponent().getClassName());
        // The intent from the category entry must lead back to the "Movies" folder screen holding
        // only "clip".
        showFolder(open);
    }
}
