package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import app.model.VideoItem;
import fun.apps.saxhdvideoplayer.AppConfig;
import fun.apps.saxhdvideoplayer.db.LocalVideoStore;
import fun.apps.saxhdvideoplayer.player_video.I_VideoPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Int settings in the default shared preferences, the last-view history, formatting and opening
 * of video files.
 */
public class VideoUtils {

    public static void saveInt(Context context, String key, int value) {
        // These are the default shared preferences, a different file from AppDataHelper's
        // package-named one, so keys don't cross between them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int loadInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void addToHistory(Context context, VideoItem videoItem) {
        LocalVideoStore.addLastView(context, videoItem);
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        // Unlike DisplayUtils.formatTime, minutes aren't padded below an hour. For example, 65
        // gives "1:05" and 3725 gives "1:02:05".
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * A MediaStore date_added, in seconds, as a date in the device's locale and time zone.
     */
    public static String formatDate(long seconds) {
        // The long seconds value times 1000 can't overflow for real dates. A new formatter is made
        // on each call, since SimpleDateFormat is not meant for use from several threads at once.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * With the app's own viewer on, plays the file as a one-video list; otherwise offers the apps
     * that view videos.
     */
    public static void openVideoFile(Activity activity, String path) {
        File file = new File(path);
        if (AppConfig.mainVideoViewer) {
            VideoItem videoItem = new VideoItem();
            // The title is the file name, extension included.
            videoItem.setTitle(file.getName());
            videoItem.setPath(path);
            ArrayList<VideoItem> list = new ArrayList<>();
            list.add(videoItem);
            // The player takes a list and a start index; here it is the only item, at 0.
            activity.startActivity(new Intent(activity, I_VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", list).putExtra("EXTRA_POSITION", 0));
        } else {
            // Android 7 and up reject file: URIs passed to other apps, so from API 23 on a
            // FileProvider URI is used. The authority must match the manifest's provider, and its
            // paths must cover the file, or getUriForFile throws.
            Uri uri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(activity, "fun.apps.saxhdvideoplayer.provider", file) : Uri.fromFile(file);
            // The read grant lets the chosen app open the content URI.
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A null title leaves the chooser with the system's default heading.
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    public static String getStringRes(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // Flags 0 also counts activities that lack the default category.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
