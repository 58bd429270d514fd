/*
 * Stores playlists, favorites and recently viewed videos in one SQLite database and serves them
 * through a ContentProvider addressed by URI. Each of insert, query, update and delete runs the
 * URI through the static UriMatcher to pick a table, and for the "/#" forms of query, update and
 * delete adds a row filter from the last path segment; unmatched URIs throw
 * IllegalArgumentException. onCreate must run before any of them, since it creates the
 * DatabaseHelper they all use. Insert, update and delete notify observers on the request URI, and
 * query registers its cursor on that URI, so readers of a URI see writes made through the same
 * URI.
 */
package fun.apps.saxhdvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Objects;

public class I_MyProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://tool.video.hdmxplayer.authorities_my_provider/");
    public static final Uri FAVORITE_URI = Uri.parse("content://tool.video.hdmxplayer.authorities_my_provider/table_favorite");
    public static final Uri LAST_VIEW_URI = Uri.parse("content://tool.video.hdmxplayer.authorities_my_provider/table_last_view");

    /**
     * Odd codes stand for a whole table and the next even code for the same table with a trailing
     * numeric id.
     */
    private static final int FAVORITES = 1;
    private static final int FAVORITES_ID = 2;
    private static final int PLAYLISTS = 3;
    private static final int PLAYLISTS_ID = 4;
    private static final int LAST_VIEW = 5;
    private static final int LAST_VIEW_ID = 6;

    private DatabaseHelper dbHelper;
    private static final UriMatcher URI_MATCHER;

    static {
        // A URI that is not registered matches as NO_MATCH and reaches each switch's default
        // branch; "#" accepts digits only, so table_favorite/abc does not match.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_favorite", FAVORITES);
        URI_MATCHER.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_favorite/#", FAVORITES_ID);
        URI_MATCHER.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_playlist", PLAYLISTS);
        URI_MATCHER.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_playlist/#", PLAYLISTS_ID);
        URI_MATCHER.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_last_view", LAST_VIEW);
        URI_MATCHER.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_last_view/#", LAST_VIEW_ID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // LAST_VIEW and LAST_VIEW_ID never set the table name, so they rely on this default.
        String tableName = "table_last_view";

        switch (URI_MATCHER.match(uri)) {
            case FAVORITES:
                tableName = "table_favorite";
                break;
            case FAVORITES_ID:
                tableName = "table_favorite";
                // For a favorite URI the trailing id is compared with track_id, not _id; for
                // example table_favorite/42 with selection "type = ?" becomes "type = ? AND
                // track_id = 42".
                String id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + "track_id" + " = " + id;
                } else {
                    selection = "track_id" + " = " + id;
                }
                break;
            case PLAYLISTS:
                tableName = "table_playlist";
                break;
            // Playlist rows are filtered by _id.
            case PLAYLISTS_ID:
                tableName = "table_playlist";
                String id2 = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + "_id" + " = " + id2;
                } else {
                    selection = "_id" + " = " + id2;
                }
                break;
            // As with favorites, the id in a last-view URI is compared with track_id when
            // deleting.
            case LAST_VIEW_ID:
                String id9 = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + "track_id" + " = " + id9;
                } else {
                    selection = "track_id" + " = " + id9;
                }
                break;
            // With no selection every history row is deleted, which SetupService uses to clear the
            // history.
            case LAST_VIEW:
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        count = db.delete(tableName, selection, selectionArgs);
        // Observers are notified even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Collection URIs report a cursor dir type and id URIs a cursor item type.
        switch (URI_MATCHER.match(uri)) {
            case FAVORITES:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case FAVORITES_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case PLAYLISTS:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case PLAYLISTS_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case LAST_VIEW_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A null values argument throws NullPointerException before the database is opened.
        Objects.requireNonNull(values);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String tableName = "table_last_view";

        // An id URI inserts into the same table as its collection URI; the trailing id is not
        // used.
        switch (URI_MATCHER.match(uri)) {
            case FAVORITES:
            case FAVORITES_ID:
                tableName = "table_favorite";
                break;
            case PLAYLISTS:
            case PLAYLISTS_ID:
                tableName = "table_playlist";
                break;
            case LAST_VIEW:
            case LAST_VIEW_ID:
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // SQLiteDatabase.insert returns -1 on failure, such as a second playlist with a name
        // already stored under the UNIQUE playlist_name column.
        long rowId = db.insert(tableName, null, values);

        // The new row's id is appended to the request URI, for example row 7 gives
        // table_last_view/7.
        if (rowId > 0) {
            Uri myUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            return myUri;
        }

        // A null result is how a failed insert reaches callers; LocalVideoStore.addLastView turns
        // it into false.
        return null;
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens and creates the database only on the first getReadableDatabase or
        // getWritableDatabase call, so this step does no disk work.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String tableName = "table_last_view";

        switch (URI_MATCHER.match(uri)) {
            case FAVORITES:
                tableName = "table_favorite";
                break;
            case FAVORITES_ID:
                // In queries the id is compared with _id for all three tables, unlike delete for
                // favorites and last views, which compare it with track_id; SQLiteQueryBuilder
                // joins this filter to the caller's selection with AND.
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                tableName = "table_favorite";
                break;
            case PLAYLISTS:
                tableName = "table_playlist";
                break;
            case PLAYLISTS_ID:
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                tableName = "table_playlist";
                break;
            case LAST_VIEW:
                break;
            case LAST_VIEW_ID:
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        Log.i("query", tableName);
        // Selection and its arguments are logged only when both are given.
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        queryBuilder.setTables(tableName);
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI so a notifyChange from insert, update or delete on
        // that URI reaches whoever holds it.
        cursor.setNotificationUri(this.getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = "table_last_view";

        switch (URI_MATCHER.match(uri)) {
            case FAVORITES:
                tableName = "table_favorite";
                break;
            // Favorite updates match the id against track_id, while last-view updates below match
            // it against _id.
            case FAVORITES_ID:
                tableName = "table_favorite";
                String id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + "track_id" + " = " + id;
                } else {
                    selection = "track_id" + " = " + id;
                }
                break;
            case PLAYLISTS:
                tableName = "table_playlist";
                break;
            case PLAYLISTS_ID:
                tableName = "table_playlist";
                String id2 = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + "_id" + " = " + id2;
                } else {
                    selection = "_id" + " = " + id2;
                }
                break;
            case LAST_VIEW:
                break;
            case LAST_VIEW_ID:
                String id9 = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + "_id" + " = " + id9;
                } else {
                    selection = " " + "_id" + " = " + id9;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The count returned is the number of rows whose values were changed.
        count = db.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Opens the database "db_watch_video" at version 1 and builds its tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {


        public DatabaseHelper(Context context) {
            super(context, "db_watch_video", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String playlist;
            // playlist_name is UNIQUE, so inserting an existing name fails and insert returns
            // null.
            playlist = "CREATE TABLE IF NOT EXISTS table_playlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "playlist_name VARCHAR UNIQUE);";
            db.execSQL(playlist);
            String favorite;
            // position columns default to 0 and date_added is filled by SQLite at insert time, so
            // callers may leave them out.
            favorite = "CREATE TABLE IF NOT EXISTS table_favorite ( _id INTEGER PRIMARY KEY AUTOINCREMENT, position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0, other VARCHAR, playlist_name VARCHAR, type VARCHAR, channel_id VARCHAR, channel_title VARCHAR, track_id VARCHAR, track_name VARCHAR, track_duration VARCHAR, stream VARCHAR, artwork VARCHAR, publishedAt VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            db.execSQL(favorite);
            String lastView;
            lastView = "CREATE TABLE IF NOT EXISTS table_last_view ( _id INTEGER PRIMARY KEY AUTOINCREMENT, other VARCHAR, track_id VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            db.execSQL(lastView);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Because every CREATE uses IF NOT EXISTS, an upgrade keeps existing tables and their
            // columns unchanged and only adds tables that are absent.
            onCreate(db);
        }


    }


}
