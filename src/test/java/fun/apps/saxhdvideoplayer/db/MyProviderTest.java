/*
 * Robolectric tests of the app's content provider, driven through a ContentResolver on the
 * authority in BASE. check runs one table through insert, query, update and delete in both forms:
 * the whole-table URI and the "/id" URI. It shows which key each id form matches and that a delete
 * notifies its URI. The second test covers MIME types, a selection combined with an id, duplicate
 * playlist names and URIs the provider does not know.
 */
package fun.apps.saxhdvideoplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {
    private static final String BASE = "content://tool.video.hdmxplayer.authorities_my_provider/";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static Uri uri(String path) {
        return Uri.parse(BASE + path);
    }

    private static ContentValues values(String col, String value) {
        ContentValues v = new ContentValues();
        v.put(col, value);
        return v;
    }

    /** The row count followed by the first row's col. */
    private String read(Uri uri, String col) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            // For example, two rows whose first col is "7" give "27", and an empty table gives
            // "0".
            return c.getCount() + (c.moveToFirst() ? c.getString(c.getColumnIndex(col)) : "");
        }
    }

    /** The id forms of update and delete match on the given keys (_id or track_id), as the provider says. */
    private void check(String table, String col, String updateKey, String deleteKey) {
        Uri all = uri(table);
        // The first insert gets _id 1; the second gets _id 2 even though its URI says 5.
        assertEquals(1, ContentUris.parseId(resolver.insert(all, values(col, "7"))));
        assertEquals(2, ContentUris.parseId(resolver.insert(uri(table + "/5"), values(col, "8"))));
        assertEquals("27", read(all, col));
        // For every table, a query on "/2" returns the row with _id 2, here the one holding "8".
        assertEquals("18", read(uri(table + "/2"), col));
        // The update key is either an _id or a track_id; both name the second row, which now holds
        // "9".
        assertEquals(1, resolver.update(uri(table + "/" + updateKey), values(col, "9"), null, null));
        assertEquals("19", read(uri(table + "/2"), col));
        assertEquals(1, resolver.delete(uri(table + "/" + deleteKey), null, null));
        // The delete notifies exactly the URI it was given.
        assertEquals(uri(table + "/" + deleteKey), last());
        assertEquals("19", read(all, col));
        assertEquals(1, resolver.update(all, values(col, "6"), null, null));
        assertEquals(1, resolver.delete(all, null, null));
        // Zero rows with nothing after the count, so both whole-table operations affected the one
        // row that was left.
        assertEquals("0", read(all, col));
    }

    private Uri last() {
        List<Uri> uris = shadowOf(resolver).getNotifiedUris().stream().map(n -> n.uri).toList();
        return uris.get(uris.size() - 1);
    }

    @Test
    public void insertQueryUpdateDeleteOnEachTableAndIdForm() {
        // The favorite table updates and deletes by track_id, 8 and 7.
        check("table_favorite", "track_id", "8", "7");
        // The playlist table updates and deletes by _id, 2 and 1.
        check("table_playlist", "playlist_name", "2", "1");
        // The last-view table updates by _id 2 but deletes by track_id 7.
        check("table_last_view", "track_id", "2", "7");
    }

    @Test
    public void typesIdSelectionDuplicatesAndUnknownUris() {
        String[] names = {"favorite", "playlist", "last_view"};
        for (String n : names) {
            assertEquals("vnd.android.cursor.dir/vnd.endcodedev.all_" + n, resolver.getType(uri("table_" + n)));
            assertEquals("vnd.android.cursor.item/vnd.endcodedev.single_" + n, resolver.getType(uri("table_" + n + "/3")));
        }
        ContentValues v = values("track_id", "7");
        v.put("type", "video");
        resolver.insert(uri("table_favorite"), v);
        // The id form still applies the selection: "audio" matches nothing, while "video" removes
        // the row.
        assertEquals(0, resolver.delete(uri("table_favorite/7"), "type = ?", new String[]{"audio"}));
        assertEquals(1, resolver.delete(uri("table_favorite/7"), "type = ?", new String[]{"video"}));
        resolver.insert(uri("table_playlist"), values("playlist_name", "p"));
        // Inserting a playlist name that already exists returns null instead of a URI.
        assertNull(resolver.insert(uri("table_playlist"), values("playlist_name", "p")));
        Uri bad = uri("table_other");
        Runnable[] calls = {() -> resolver.getType(bad), () -> resolver.query(bad, null, null, null, null),
                () -> resolver.insert(bad, v), () -> resolver.update(bad, v, null, null), () -> resolver.delete(bad, null, null)};
        for (Runnable call : calls) {
            try {
                call.run();
                // fail() throws an AssertionError, which the catch for IllegalArgumentException
                // does not catch, so any call that does not throw fails the test.
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
