// Stands in for Android's media provider (MediaStore.Video.Media.EXTERNAL_CONTENT_URI), which the Robolectric host lacks.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The videos table in an in-memory SQLite database: query with projection, selection, arguments
 * and sort order; insert; delete by selection (e.g. "_id=?"). Every URI of the authority maps to
 * this one table.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT, duration INTEGER,"
                + " date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An item URI's id is ignored here, unlike Android, which filters by it.
        Cursor cursor = db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("video", null, values);
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("video", selection, selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws here; Android's media provider supports updates.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        // Null here; Android's provider returns a MIME type.
        return null;
    }

    /**
     * Adds one row for the file: title is its name without extension, the bucket its folder,
     * size and date (in seconds) from the file; duration, width and height stay empty.
     */
    public Uri addFile(File file) {
        File folder = file.getAbsoluteFile().getParentFile();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", file.lastModified() / 1000);
        values.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", folder.getName());
        values.put("_size", file.length());
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Adds every file under the folder, subfolders included (each its own bucket), in name order.
     * Returns the number of rows added.
     */
    public int addFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return 0;
        Arrays.sort(files);
        int count = 0;
        for (File file : files) {
            count += file.isDirectory() ? addFolder(file) : (addFile(file) != null ? 1 : 0);
        }
        return count;
    }
}
