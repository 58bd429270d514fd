package c6;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner entries of the video lists: the sort orders of all videos, or the folders.
 */
public class ModeSpinnerAdapter extends ArrayAdapter<String> {

    public enum ListMode {FOLDERS, VIDEOS}

    public ModeSpinnerAdapter(Context context, String[] entries, ListMode listMode) {
        // Every entry shows in the platform's single-line spinner row, in array order.
        super(context, android.R.layout.simple_spinner_item, entries);
    }
}
