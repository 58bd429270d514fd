/*
 * Builds a loader that queries MediaStore videos for the bucket_display_name column alone and adds
 * every row's value to a HashSet, so each folder appears once. A null cursor gives an empty set.
 * The constructor is private, so create is the only way to get one.
 */
package e6;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads the distinct folder names (bucket_display_name) of the MediaStore videos.
 */
public class FolderLoader extends AsyncTaskLoader<HashSet<String>> {

    private FolderLoader(Context context) {
        super(context);
    }

    public static Loader<HashSet<String>> create(Context context) {
        return new FolderLoader(context);
    }

    @Override
    public HashSet<String> loadInBackground() {
        HashSet<String> folders = new HashSet<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_display_name"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A row whose bucket name is null adds a single null entry to the set.
                folders.add(cursor.getString(0));
            }
            cursor.close();
        }
        return folders;
    }
}
