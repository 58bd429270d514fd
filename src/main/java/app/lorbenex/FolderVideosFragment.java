/*
 * Video grid for one folder. The folder name travels in the arguments under EXTRA_ID, and
 * buildLoader queries external video media filtered on bucket_display_name, or with no filter when
 * the name equals the All label.
 */
package app.lorbenex;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import fun.apps.saxhdvideoplayer.R;

public class FolderVideosFragment extends VideoGridFragment {
    private String allLabel;
    private String folderName;

    public static FolderVideosFragment newInstance(String folderName) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", folderName);
        FolderVideosFragment folderVideosFragment = new FolderVideosFragment();
        folderVideosFragment.setArguments(bundle);
        return folderVideosFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both fields are set before super.onCreate, so they are ready when the grid's loader is
        // started from onCreateView.
        this.folderName = getArguments().getString("EXTRA_ID");
        this.allLabel = getString(R.string.all);
        super.onCreate(bundle);
    }

    public Loader<Cursor> buildLoader(int i, Bundle bundle) {
        String[] selectionArgs;
        String selection;
        if (this.allLabel.equals(this.folderName)) {
            selection = null;
            selectionArgs = null;
        } else {
            // The name is bound as an argument, so quotes in it need no escaping; a folder whose
            // name equals the All label would list every video.
            selection = "bucket_display_name = ?";
            selectionArgs = new String[]{this.folderName};
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }
}
