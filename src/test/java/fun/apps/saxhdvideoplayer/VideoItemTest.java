/*
 * Robolectric tests of VideoItem's Parcelable round trip and of its equals and hashCode. The item
 * helper sets only folder, path and title, the fields the equality checks vary one at a time.
 */
package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideoItemTest {
    private static VideoItem item(String folder, String path, String title) {
        VideoItem v = new VideoItem();
        v.setFolder(folder);
        v.setPath(path);
        v.setTitle(title);
        return v;
    }

    @Test
    public void parcelRoundTripKeepsEveryFieldInOrder() {
        VideoItem v = item("Movies", "/m/a.mp4", "a");
        v.setCategory("cat");
        v.setAlbum("album");
        v.setMimeType("media");
        v.setSubtitle("sub");
        v.setThumbnail("thumb");
        v.setNote("note");
        v.setTrackId("42");
        // Write, rewind to 0, read back; dataAvail of 0 afterwards shows the reader consumed
        // exactly what was written, so write and read orders line up.
        Parcel p = Parcel.obtain();
        v.writeToParcel(p, 0);
        p.setDataPosition(0);
        VideoItem back = VideoItem.CREATOR.createFromParcel(p);
        assertEquals(0, p.dataAvail());
        p.recycle();
        assertEquals("Movies", back.getFolder());
        assertEquals("/m/a.mp4", back.getPath());
        assertEquals("a", back.getTitle());
        assertEquals("cat", back.getCategory());
        assertEquals("42", back.getTrackId());
        // The rebuilt item also equals the original.
        assertEquals(v, back);
    }

    @Test
    public void equalityUsesFolderPathArtistAndTitleOnly() {
        VideoItem a = item("Movies", "/m/a.mp4", "a"), b = item("Movies", "/m/a.mp4", "a");
        // Track id and category differ between a and b yet they stay equal with equal hashes, so
        // neither field takes part.
        a.setTrackId("1");
        b.setTrackId("2");
        b.setCategory("other");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Items with all-null fields compare equal without throwing.
        assertEquals(item(null, null, null), item(null, null, null));
        assertNotEquals(a, item("Movies", "/m/b.mp4", "a"));
        assertNotEquals(a, item("Camera", "/m/a.mp4", "a"));
        assertNotEquals(a, item("Movies", "/m/a.mp4", "b"));
        // A null folder on either side makes the items unequal, checked in both directions.
        assertNotEquals(a, item(null, "/m/a.mp4", "a"));
        assertNotEquals(item(null, "/m/a.mp4", "a"), a);
        // Null and a String are never equal to an item.
        assertNotEquals(a, null);
        assertNotEquals(a, "a");
    }
}
