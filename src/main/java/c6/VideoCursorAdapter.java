/*
 * Binds video rows from a MediaStore cursor, which must hold the _data, title, bucket_display_name
 * and _id columns. The superclass fills the mapped from/to views first. bindView then loads the
 * cover from the app-private "covers" folder, named by FileNameHasher.hash of the path. It also
 * builds a VideoItem from the same row, which the menu button sends to I_MenuActivitymain.
 */
package c6;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import app.model.VideoItem;
import fun.apps.saxhdvideoplayer.I_MenuActivitymain;
import fun.apps.saxhdvideoplayer.R;
import util.FileNameHasher;

import java.io.File;

/**
 * Video rows: the title, the cover SetupService saved for the video, and a button opening the
 * video's menu.
 */
public class VideoCursorAdapter extends SimpleCursorAdapter {

    public VideoCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        // Flags 0 register no content observer and no auto-requery, so the list only changes when
        // the owner swaps in a new cursor.
        super(context, layout, cursor, from, to, 0);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // The cover's file name is the hash of this path, so it only matches covers saved under
        // the same path string.
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        // A recycled row drops the previous video's cover when this one has none.
        File cover = new File(context.getDir("covers", Context.MODE_PRIVATE), FileNameHasher.hash(path));
        ((ImageView) view.findViewById(R.id.iv_ic)).setImageBitmap(cover.exists() ? BitmapFactory.decodeFile(cover.getPath()) : null);
        // Built on every bind and final, so the listener below carries the video of this row and
        // not of a later recycled one.
        final VideoItem videoItem = new VideoItem();
        videoItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        videoItem.setPath(path);
        videoItem.setFolder(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
        // Folder and category both take the bucket name.
        videoItem.setCategory(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
        videoItem.setTrackId(cursor.getString(cursor.getColumnIndex("_id")));
        videoItem.setMimeType("media");
        view.findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cast selects the Parcelable overload of putExtra for the item.
                context.startActivity(new Intent(context, I_MenuActivitymain.class).putExtra("EXTRA_TRACK", (Parcelable) videoItem));
            }
        });
    }
}
