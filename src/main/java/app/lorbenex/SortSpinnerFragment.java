/*
 * Shows a sort picker whose entries come from the entries_sort string array. Choosing entry i
 * replaces the main content with a SortedVideosFragment for sort mode i and saves i under
 * SPINNER_POSITION_SORT, which is restored each time the view is rebuilt.
 */
package app.lorbenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import c6.ModeSpinnerAdapter;
import fun.apps.saxhdvideoplayer.R;
import util.VideoUtils;

public class SortSpinnerFragment extends MediaFragment {
    private ArrayAdapter<String> sortAdapter;
    View rootView;
    private Spinner sortSpinner;

    private void setupSpinner(View view) {
        this.sortSpinner = (Spinner) view.findViewById(R.id.spinner);
        this.sortAdapter = new ModeSpinnerAdapter(getActivity(), getResources().getStringArray(R.array.entries_sort), ModeSpinnerAdapter.ListMode.VIDEOS);
        this.sortAdapter.setDropDownViewResource(R.layout.i_simple_spinner_dropdown_item);
        this.sortSpinner.setAdapter(this.sortAdapter);
        this.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // The spinner index is passed as the sort mode itself, so the order of
                // entries_sort must match the cases in SortedVideosFragment.buildLoader.
                showFragment(SortedVideosFragment.newInstance(i));
                VideoUtils.saveInt(getActivity(), "SPINNER_POSITION_SORT", i);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        int savedPosition = VideoUtils.loadInt(getActivity(), "SPINNER_POSITION_SORT", 0);
        // A saved index at or past the entry count, for example 9 with 8 entries, falls back to 0.
        if (savedPosition < this.sortAdapter.getCount()) {
            this.sortSpinner.setSelection(savedPosition);
        } else {
            this.sortSpinner.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.i_fragment_videos_and_categories, viewGroup, false);
        setupSpinner(this.rootView);
        return this.rootView;
    }
}
