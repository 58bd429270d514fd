/*
 * Video grid over all external video media, ordered by an integer sort mode passed in the
 * arguments under EXTRA_ID and turned into a sort clause when the loader is built.
 */
package app.lorbenex;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class SortedVideosFragment extends VideoGridFragment {
    private int sortMode;

    public static SortedVideosFragment newInstance(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ID", i);
        SortedVideosFragment sortedVideosFragment = new SortedVideosFragment();
        sortedVideosFragment.setArguments(bundle);
        return sortedVideosFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // With no argument the mode is 0, which sorts by title ascending.
        this.sortMode = getArguments().getInt("EXTRA_ID", 0);
        super.onCreate(bundle);
    }

    public Loader<Cursor> buildLoader(int i, Bundle bundle) {
        String order;
        String column;
        // Modes come in pairs per column: 0 and 1 title, 2 and 3 date_added with 2 newest first, 4
        // and 5 duration, 6 and 7 _size. Any other value leaves the order null, so the provider's
        // default order applies.
        switch (this.sortMode) {
            case 0:
                order = "ASC";
                column = "title";
                break;
            case 1:
                order = "DESC";
                column = "title";
                break;
            case 2:
                order = "DESC";
                column = "date_added";
                break;
            case 3:
                order = "ASC";
                column = "date_added";
                break;
            case 4:
                order = "ASC";
                column = "duration";
                break;
            case 5:
                order = "DESC";
                column = "duration";
                break;
            case 6:
                order = "ASC";
                column = "_size";
                break;
            case 7:
                order = "DESC";
                column = "_size";
                break;
            default:
                order = null;
                column = null;
                break;
        }
        // Builds the order text as column, a space, then direction; for example, mode 5 gives
        // "duration DESC".
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, column == null ? null : column + " " + order);
    }
}
