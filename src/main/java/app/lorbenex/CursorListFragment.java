/*
 * Base for list screens fed by an Android loader of cursors. A subclass supplies the loader
 * through buildLoader, which onCreateLoader forwards to. The finished cursor is copied into an
 * in-memory MatrixCursor with a fixed set of nine video columns, dropping small files, and then
 * swapped into the adapter. Subclasses fill the adapter and gridView fields, and load results are
 * ignored until adapter is set.
 */
package app.lorbenex;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class CursorListFragment extends MediaFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected SimpleCursorAdapter adapter;
    protected AbsListView gridView;

    public abstract Loader<Cursor> buildLoader(int i, Bundle bundle);

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return buildLoader(i, bundle);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (this.adapter != null && cursor != null) {
            // The copy keeps only these columns, all read as strings, so anything reading the
            // adapter's cursor later, such as playVideo, can ask for nothing else; _size is used
            // for the filter but not carried over.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "title", "_data", "duration", "date_added", "bucket_id", "bucket_display_name", "width", "height"});
            // Rewinds to before the first row so the loop starts at row zero even if the cursor
            // was moved before.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Skip files of 100 bytes or less; a null size reads as 0
                if (cursor.getLong(cursor.getColumnIndex("_size")) > 100) {
                    matrixCursor.addRow(new String[]{cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("_data")), cursor.getString(cursor.getColumnIndex("duration")), cursor.getString(cursor.getColumnIndex("date_added")), cursor.getString(cursor.getColumnIndex("bucket_id")), cursor.getString(cursor.getColumnIndex("bucket_display_name")), cursor.getString(cursor.getColumnIndex("width")), cursor.getString(cursor.getColumnIndex("height"))});
                }
            }
            this.adapter.swapCursor(matrixCursor);
        }
    }

    /**
     * Clears the adapter's cursor when the loader's data is going away.
     */
    public void onLoaderReset(Loader<Cursor> loader) {
        if (this.adapter != null) {
            this.adapter.swapCursor(null);
        }
    }
}
