package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

import app.model.VideoItem;
import util.DisplayUtils;
import util.VideoUtils;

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
        assertEquals(v, back);
    }

    @Test
    public void equalityUsesFolderPathArtistAndTitleOnly() {
        VideoItem a = item("Movies", "/m/a.mp4", "a"), b = item("Movies", "/m/a.mp4", "a");
        a.setTrackId("1");
        b.setTrackId("2");
        b.setCategory("other");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(item(null, null, null), item(null, null, null));
        assertNotEquals(a, item("Movies", "/m/b.mp4", "a"));
        assertNotEquals(a, item("Camera", "/m/a.mp4", "a"));
        assertNotEquals(a, item("Movies", "/m/a.mp4", "b"));
        assertNotEquals(a, item(null, "/m/a.mp4", "a"));
        assertNotEquals(item(null, "/m/a.mp4", "a"), a);
        assertNotEquals(a, null);
        assertNotEquals(a, "a");
    }

    @Test
    public void durationDateAndTimeFormats() {
        assertEquals("0:00", VideoUtils.formatDuration(0));
        assertEquals("0:59", VideoUtils.formatDuration(59));
        assertEquals("1:01", VideoUtils.formatDuration(61));
        assertEquals("59:59", VideoUtils.formatDuration(3599));
        assertEquals("1:00:00", VideoUtils.formatDuration(3600));
        assertEquals("26:02:05", VideoUtils.formatDuration(93725));
        assertEquals("00:00", DisplayUtils.formatTime(999));
        assertEquals("01:01", DisplayUtils.formatTime(61000));
        assertEquals("59:59", DisplayUtils.formatTime(3599999));
        assertEquals("1:02:05", DisplayUtils.formatTime(3725000));
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.US);
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("1 Jan 1970", VideoUtils.formatDate(0));
            assertEquals("9 Sep 2001", VideoUtils.formatDate(1000000000L));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
