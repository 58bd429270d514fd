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
            // Replaces whatever fragment is in mainLayout with the given one; a null fragment
            // leaves the layout unchanged.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(fun.apps.saxhdvideoplayer.R.id.mainLayout, fragment);
            transaction.commit();
        }
    }

    public int getLayoutId() {
        int viewMode = AppConfig.childrenSetting;
        // viewMode is read but every mode gets the same list layout.
        return fun.apps.saxhdvideoplayer.R.layout.i_fragment_list;
    }

    /**
     * The cursor must already sit on the tapped row: the path in string, and in single mode every
     * field, come from the current row before any move.
     */
    public void playVideo(Context context, Cursor cursor, int i, boolean z) {
        ArrayList<VideoItem> arrayList;
        String number;
        int i2 = Build.VERSION.SDK_INT;
        String string = cursor.getString(cursor.getColumnIndex("_data"));
        
        String str = "title";
        // In playlist mode every row of the cursor is sent to the player, with i as the start
        // position, so i must be a row index of the same cursor.
        if (AppConfig.switchToNextVideo) {
            arrayList = new ArrayList();
            // If the cursor has no rows the player gets an empty list; the following get(i) then
            // throws and is caught, so no history entry is written.
            if (cursor == null || !cursor.moveToFirst()) {
                startActivity(new Intent(context, I_VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayList).putExtra("EXTRA_POSITION", i));
                try {
                    VideoItem videoItem = arrayList.get(i);
                    if (!z) {
                        // History is added here only when z is false, the opposite of the
                        // single-video branch below.
                        VideoUtils.addToHistory(context, videoItem);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            do {
                String string2 = cursor.getString(cursor.getColumnIndex("_data"));
                String string3 = cursor.getString(cursor.getColumnIndex("_id"));
                String string4 = cursor.getString(cursor.getColumnIndex(str));
                String string5 = cursor.getString(cursor.getColumnIndex("bucket_id"));
                String string6 = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                long j = cursor.getLong(cursor.getColumnIndex("duration"));
                long j2 = cursor.getLong(cursor.getColumnIndex("date_added"));
                VideoItem videoItem = new VideoItem();
                // Width and height are read only from API 16 on; resolution is stored as
                // "width_height", e.g. "1920_1080".
                if (i2 >= 16) {
                    videoItem.setResolution(cursor.getInt(cursor.getColumnIndex("width")) + "_" + cursor.getInt(cursor.getColumnIndex("height")));
                }
                // Duration is stored in milliseconds, so it is divided by 1000 before formatting,
                // e.g. 90500 gives 90 seconds.
                videoItem.setDuration(VideoUtils.formatDuration(j / 1000));
                videoItem.setDateAdded(VideoUtils.formatDate(j2));
                videoItem.setTrackId(string3);
                videoItem.setTitle(string4);
                videoItem.setFolder(string6);
                videoItem.setFolderId(string5);
                videoItem.setPath(string2);
                videoItem.setMimeType("media");
                arrayList.add(videoItem);
            } while (cursor.moveToNext());
            // Leaves the cursor on its last row, not on the tapped one.
            startActivity(new Intent(context, I_VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayList).putExtra("EXTRA_POSITION", i));
            VideoItem selected = arrayList.get(i);
            if (z) {
                VideoUtils.addToHistory(context, selected);
            }
        } else {
            number = cursor.getString(cursor.getColumnIndex("bucket_id"));
            String string7 = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            String string8 = cursor.getString(cursor.getColumnIndex("_data"));
            String string9 = cursor.getString(cursor.getColumnIndex("_id"));
            String string10 = cursor.getString(cursor.getColumnIndex(str));
            long j3 = cursor.getLong(cursor.getColumnIndex("duration"));
            long j4 = cursor.getLong(cursor.getColumnIndex("date_added"));
            VideoItem videoItem2 = new VideoItem();
            String str2 = "width";
            if (i2 >= 16) {
                videoItem2.setResolution(cursor.getInt(cursor.getColumnIndex(str2)) + "_" + cursor.getInt(cursor.getColumnIndex("height")));
            }
            videoItem2.setDuration(VideoUtils.formatDuration(j3 / 1000));
            videoItem2.setDateAdded(VideoUtils.formatDate(j4));
            videoItem2.setTrackId(string9);
            videoItem2.setTitle(string10);
            videoItem2.setFolder(string7);
            videoItem2.setFolderId(number);
            videoItem2.setPath(string8);
            videoItem2.setMimeType("media");
            if (z) {
                try {
                    VideoUtils.addToHistory(context, videoItem2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens only the file path read at entry, not the VideoItem built above.
            VideoUtils.openVideoFile(getActivity(), string);
        }
    }
}
