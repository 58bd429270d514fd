/*
 * IntentService that refreshes local state when it gets an intent, in three independent steps. It
 * writes a PNG cover for each device video without one, reloads the app's favorites cache from the
 * provider, and clears the viewing history once it holds more than 100 rows. onCreate must run
 * before onHandleIntent, because it sets the shared missing-thumbnail map, the covers directory
 * and the service field that these steps use. The static running flag makes a second intent return
 * at once while a run is in progress, and each step catches its own exceptions so a failure does
 * not skip the next.
 */
package fun.apps.saxhdvideoplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import fun.apps.saxhdvideoplayer.app.I_MyApp;
import fun.apps.saxhdvideoplayer.db.I_MyProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import util.FileNameHasher;

public class SetupService extends IntentService {
    SetupService service;
    /**
     * Static, so it is shared by every instance; it is cleared both at the end of a run and in
     * onDestroy.
     */
    private static AtomicBoolean running = new AtomicBoolean();
    /**
     * Used only as the value stored in the map, because ConcurrentHashMap rejects null values.
     */
    private Object lock = new Object();

    private FileNameHasher cacheManager;
    /**
     * Hashes of paths whose thumbnail could not be made, taken from the app object so later runs
     * skip them too.
     */
    private ConcurrentHashMap<String, Object> missingThumbnails;

    private File coversDir;

    public SetupService() {
        super("SetupService");
    }

    /**
     * PNG ignores the quality value of 100 because it is lossless. Errors are printed, not thrown,
     * so callers cannot tell a failed save.
     */
    public static void saveBitmap(Bitmap bitmap, File f) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] pixels = bos.toByteArray();
        try {
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(pixels);
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written cover is removed, so a later run makes it again.
                f.delete();
            } finally {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createThumbnail(String path) {
        // The same path hash names the cover file and keys the missing-thumbnail map.
        String hash = FileNameHasher.hash(path);
        if (missingThumbnails.containsKey(hash))
            return;
        File f = new File(coversDir, hash);
        // An existing cover file counts as done; saveBitmap deletes one whose write failed.
        if (f.exists())
            return;
        // createVideoThumbnail returns null when no frame can be read; that path is then recorded
        // and not retried.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {

            missingThumbnails.put(hash, lock);
            return;
        }
        saveBitmap(bitmap, f);

    }

    private void generateThumbnails() {
        String[] proj = {MediaStore.Video.Media.DATA};
        // Relies on the service field set in onCreate.
        Cursor cursor = this.service.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            do {
                try {
                    // Each video has its own try, so one unreadable file does not stop the loop.
                    createThumbnail(cursor.getString(dataColumn));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        cacheManager = I_MyApp.getInstance().getAppServices();
        missingThumbnails = cacheManager.getMissingThumbnails();
        coversDir = this.getDir("covers", Context.MODE_PRIVATE);

    }

    @Override
    public void onDestroy() {
        running.set(false);
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Returns at once if another run has already set the flag.
        if (!running.get()) {
            running.set(true);
        } else {
            return;
        }


        try {
            generateThumbnails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            ContentResolver contentResolver = this.getContentResolver();
            Uri mUri = I_MyProvider.FAVORITE_URI;
            Cursor cursor = contentResolver.query(mUri, new String[]{"track_id", "type"}, null, null, null);
            I_MyApp app = I_MyApp.getInstance();
            // The cache is emptied only after the query has returned, so favorites removed since
            // the last run do not remain.
            app.clearCache();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Maps each favorite's track_id to its type.
                    app.putCacheEntry(cursor.getString(cursor.getColumnIndex("track_id")), cursor.getString(cursor.getColumnIndex("type")));

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            ContentResolver contentResolver = this.getContentResolver();
            Uri mUri = I_MyProvider.LAST_VIEW_URI;
            Cursor cursor = contentResolver.query(mUri, new String[]{"_id"}, null, null, null);

            // With more than 100 rows the whole history is deleted, not trimmed; for example 101
            // rows leave 0.
            if (cursor != null && cursor.getCount() > 100) {
                contentResolver.delete(I_MyProvider.LAST_VIEW_URI, null, null);
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the flag so the next intent can run again.
        running.set(false);

    }


}
