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
        // Missing arguments default to mode 0, title ascending.
        this.sortMode = getArguments().getInt("EXTRA_ID", 0);
        super.onCreate(bundle);
    }

    public Loader<Cursor> buildLoader(int i, Bundle bundle) {
        String str;
        String str2;
        // Mode numbers follow the spinner entry order in SortSpinnerFragment; each maps to a
        // MediaStore column and direction.
        switch (this.sortMode) {
            case 0:
                str = "ASC";
                str2 = "title";
                break;
            case 1:
                str = "DESC";
                str2 = "title";
                break;
            case 2:
                str = "DESC";
                str2 = "date_added";
                break;
            case 3:
                str = "ASC";
                str2 = "date_added";
                break;
            case 4:
                str = "ASC";
                str2 = "duration";
                break;
            case 5:
                str = "DESC";
                str2 = "duration";
                break;
            case 6:
                str = "ASC";
                str2 = "_size";
                break;
            case 7:
                str = "DESC";
                str2 = "_size";
                break;
            // Unknown modes give a null sort order, leaving row order to the provider.
            default:
                str = null;
                str2 = null;
                break;
        }
        // Builds an order clause such as "date_added DESC" for mode 2.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, str2 == null ? null : str2 + " " + str);
    }
}
