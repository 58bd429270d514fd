/*
 * Shows a folder picker. A loader yields a set of folder names, which fill a spinner headed by the
 * localized All entry, and each selection replaces the main content with a FolderVideosFragment
 * for that name. The selected index is saved under SPINNER_POSITION_CATEGORIES and restored each
 * time the spinner is rebuilt, falling back to the first entry when the list has shrunk.
 */
package app.lorbenex;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import c6.ModeSpinnerAdapter;
import e6.FolderLoader;
import fun.apps.saxhdvideoplayer.R;
import util.VideoUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class FolderListFragment extends MediaFragment {
    /**
     * Fixed id for the folder loader in the activity's LoaderManager; VideoGridFragment counts its
     * own ids up from a different start value.
     */
    private static final int loaderId = 899014869;
    private ArrayAdapter<String> folderAdapter;
    private Spinner folderSpinner;
    private LoaderManager.LoaderCallbacks<HashSet<String>> callbacks = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> hashSet) {
            // A null result leaves the spinner without an adapter.
            if (hashSet != null) {
                setupFolderSpinner(hashSet);
            }
        }

        public Loader<HashSet<String>> onCreateLoader(int i, Bundle bundle) {
            return FolderLoader.create(getActivity().getApplicationContext());
        }

        public void onLoaderReset(Loader<HashSet<String>> loader) {
        }
    };

    private void setupFolderSpinner(HashSet<String> hashSet) {
        // Index 0 is always All, so folder names start at index 1, in the HashSet's iteration
        // order, which is not fixed between loads.
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(R.string.all));
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            arrayList.add((String) it.next());
        }
        this.folderAdapter = new ModeSpinnerAdapter(getActivity(), (String[]) arrayList.toArray(new String[0]), ModeSpinnerAdapter.ListMode.FOLDERS);
        this.folderAdapter.setDropDownViewResource(R.layout.i_simple_spinner_dropdown_item);
        this.folderSpinner.setAdapter(this.folderAdapter);
        this.folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Passes the shown text, so picking All passes the All label itself, which
                // FolderVideosFragment compares against to drop its folder filter.
                showFragment(FolderVideosFragment.newInstance((String) adapterView.getItemAtPosition(i)));
                VideoUtils.saveInt(getActivity(), "SPINNER_POSITION_CATEGORIES", i);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        int savedPosition = VideoUtils.loadInt(getActivity(), "SPINNER_POSITION_CATEGORIES", 0);
        // For example, a saved position 5 with only 3 entries (All plus two folders) selects 0
        // instead.
        if (savedPosition < this.folderAdapter.getCount()) {
            this.folderSpinner.setSelection(savedPosition);
        } else {
            this.folderSpinner.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.i_fragment_videos_and_categories, viewGroup, false);
        this.folderSpinner = (Spinner) inflate.findViewById(R.id.spinner);
        // folderSpinner is assigned before this call because the load result goes to
        // setupFolderSpinner, which uses it; forceLoad makes the loader start loading now.
        getActivity().getLoaderManager().initLoader(loaderId, bundle, this.callbacks).forceLoad();
        return inflate;
    }
}
