/*
 * Static helpers that record a watched video, remove a favorite and delete a local video.
 * deleteVideo works as a chain: the file is removed first, then its MediaStore row, then
 * removeFavorite runs with the same id. removeFavorite also drops the app's cache entry and
 * broadcasts so favorite lists refresh.
 */
package fun.apps.saxhdvideoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.model.VideoItem;

import fun.apps.saxhdvideoplayer.app.I_MyApp;

import java.io.File;

public class LocalVideoStore {


    /**
     * Stores only track_id; _id and date_added come from the table defaults. Returns false when
     * the insert throws or returns null.
     */
    public static boolean addLastView(Context context, VideoItem videoItem) {

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", videoItem.getTrackId());

        Uri mResult = null;
        try {
            mResult = contentResolver.insert(I_MyProvider.LAST_VIEW_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return mResult != null;
    }


    /**
     * Returns false for a null or empty path, a file that does not exist, or a delete that fails.
     */
    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path))
            return false;

        File fileToDelete = new File(path);

        if (fileToDelete.exists()) {
            return fileToDelete.delete();
        } else {
            return false;
        }
    }

    public static boolean removeFavorite(Context context, String trackId) {
        boolean isRemoved = false;

        try {
            int mResults;
            String where = "track_id" + " = ?";
            // The id is passed as a bound argument to the "?" placeholder; a null trackId becomes
            // the string "null".
            String[] args = {"" + trackId};
            mResults = context.getContentResolver().delete(I_MyProvider.FAVORITE_URI, where, args);

            if (mResults > 0) {
                isRemoved = true;
            }
            // The cache entry and broadcast are handled only when at least one row was deleted.
            if (isRemoved) {

                I_MyApp.getInstance().removeCacheEntry(trackId);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRemoved;
    }

    public static boolean deleteVideo(Context context, String videoId, String path) {
        boolean result;
        Uri contentUri;
        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Try to delete the file from the system. Returns true on success.
        result = deleteFile(path);
        // The MediaStore row is removed only after the file is gone, and the favorite is looked up
        // by that MediaStore id as its track_id. The returned result does not depend on
        // removeFavorite.
        if (result) {
            int mResults;
            mResults = context.getContentResolver().delete(contentUri, BaseColumns._ID + "=?", new String[]{videoId});

            if (mResults > 0) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                removeFavorite(context, videoId);
            }
        }
        return result;
    }

}
