package app.lorbenex;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import c6.VideoCursorAdapter;
import fun.apps.saxhdvideoplayer.R;

public abstract class VideoGridFragment extends CursorListFragment {
    /**
     * Static, so the counter is shared by all grid fragments in the process.
     */
    protected static int loaderIdCounter = 358538313;
    private int loaderId;

    private int nextLoaderId() {
        int i = loaderIdCounter;
        loaderIdCounter = i + 1;
        return i;
    }

    public void setupVideoList() {
        this.adapter = new VideoCursorAdapter(getActivity(), R.layout.i_row_video, null, new String[]{"title"}, new int[]{R.id.title});
        this.gridView.setAdapter(this.adapter);
        // Each setup takes a fresh loader id, so a new fragment never reuses the loader, and sort
        // or filter, of an earlier one; onDestroyView destroys it again.
        this.loaderId = nextLoaderId();
        getActivity().getLoaderManager().restartLoader(this.loaderId, null, this);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Passes true for writeHistory: the tapped video is written to history in either mode.
                playVideo(getActivity(), (Cursor) adapterView.getItemAtPosition(i), i, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        this.gridView = (AbsListView) inflate.findViewById(R.id.grid);
        setupVideoList();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getLoaderManager().destroyLoader(this.loaderId);
    }
}
