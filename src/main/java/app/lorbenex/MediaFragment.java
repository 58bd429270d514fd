/*
 * Shared base for the app's screens. showFragment swaps a fragment into the activity's main
 * layout, and getLayoutId names the layout used for grids. playVideo turns cursor rows into
 * VideoItem objects and either hands the player activity the whole cursor as a playlist or opens
 * the single file directly. The path it takes depends on AppConfig.switchToNextVideo, which is
 * read on each call.
 */
package app.lorbenex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.model.VideoItem;
import fun.apps.saxhdvideoplayer.AppConfig;
import fun.apps.saxhdvideoplayer.player_video.I_VideoPlayerActivity;
import util.VideoUtils;

import java.util.ArrayList;

public class MediaFragment extends Fragment {

    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            // replace removes whatever fragment is in mainLayout, and nothing is added to the back
            // stack, so Back does not return to it.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(fun.apps.saxhdvideoplayer.R.id.mainLayout, fragment);
            transaction.commit();
        }
    }

    /**
     * Returns the one list layout in every case; VideoGridFragment inflates it and expects a view
     * with id grid inside.
     */
    public int getLayoutId() {
        int viewMode = AppConfig.childrenSetting;
        return fun.apps.saxhdvideoplayer.R.layout.i_fragment_list;
    }

    /**
     * The cursor must already sit on the tapped row: the path in tappedPath, and in single mode
     * every field, come from the current row before any move.
     */
    public void playVideo(Context context, Cursor cursor, int position, boolean writeHistory) {
        ArrayList<VideoItem> arrayList;
        String tappedPath = cursor.getString(cursor.getColumnIndex("_data"));

        // In playlist mode every row of the cursor is sent to the player, with position as the
        // start, so position must be a row index of the same cursor.
        if (AppConfig.switchToNextVideo) {
            arrayList = new ArrayList();
            // If the cursor has no rows the player gets an empty list; the following get(position)
            // then throws and is caught, so no history entry is written.
            if (cursor == null || !cursor.moveToFirst()) {
                startActivity(new Intent(context, I_VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayList).putExtra("EXTRA_POSITION", position));
                try {
                    VideoItem videoItem = arrayList.get(position);
                    if (!writeHistory) {
                        // History is added here only when writeHistory is false, the opposite of
                        // the single-video branch below.
                        VideoUtils.addToHistory(context, videoItem);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Walks from the first row to the last, one VideoItem per row in cursor order, which
            // is why list index equals row index; the cursor is left past its last row.
            do {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                String trackId = cursor.getString(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String folderId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                String folder = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                VideoItem videoItem = new VideoItem();
                // Resolution is stored as width_height, for example 1920_1080; a null width or
                // height reads as 0.
                if (Build.VERSION.SDK_INT >= 16) {
                    videoItem.setResolution(cursor.getInt(cursor.getColumnIndex("width")) + "_" + cursor.getInt(cursor.getColumnIndex("height")));
                }
                // Duration is divided by 1000 before formatting, so a stored 125000 is passed as
                // 125.
                videoItem.setDuration(VideoUtils.formatDuration(duration / 1000));
                videoItem.setDateAdded(VideoUtils.formatDate(dateAdded));
                videoItem.setTrackId(trackId);
                videoItem.setTitle(title);
                videoItem.setFolder(folder);
                videoItem.setFolderId(folderId);
                videoItem.setPath(path);
                videoItem.setMimeType("media");
                arrayList.add(videoItem);
            } while (cursor.moveToNext());
            startActivity(new Intent(context, I_VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayList).putExtra("EXTRA_POSITION", position));
            // A position not below the row count throws here, after the player has already been
            // started.
            VideoItem selected = arrayList.get(position);
            if (writeHistory) {
                VideoUtils.addToHistory(context, selected);
            }
        } else {
            // Single mode reads only the current row and never moves the cursor.
            String folderId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            String folder = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            String trackId = cursor.getString(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
            VideoItem videoItem2 = new VideoItem();
            if (Build.VERSION.SDK_INT >= 16) {
                videoItem2.setResolution(cursor.getInt(cursor.getColumnIndex("width")) + "_" + cursor.getInt(cursor.getColumnIndex("height")));
            }
            videoItem2.setDuration(VideoUtils.formatDuration(duration / 1000));
            videoItem2.setDateAdded(VideoUtils.formatDate(dateAdded));
            videoItem2.setTrackId(trackId);
            videoItem2.setTitle(title);
            videoItem2.setFolder(folder);
            videoItem2.setFolderId(folderId);
            videoItem2.setPath(path);
            videoItem2.setMimeType("media");
            if (writeHistory) {
                // A failure while writing history is printed and ignored, so the video still
                // opens.
                try {
                    VideoUtils.addToHistory(context, videoItem2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens by the path read on entry, which is this row's _data; the VideoItem built
            // above is used only for history.
            VideoUtils.openVideoFile(getActivity(), tappedPath);
        }
    }
}
