package com.evmetix.video.collage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's media store for tests: a small provider for the "media" authority over the files a
 * test made, with the columns the app reads (_data, mime type, title, duration, size, dates).
 * Video, audio and images rows live in one table, told apart by the second path segment of the
 * collection Uri (content://media/external/video/media/...).
 */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media TEXT, _data TEXT, mime_type TEXT,"
                + " title TEXT, _display_name TEXT, duration INTEGER, _size INTEGER, date_added INTEGER, datetaken INTEGER)");
        return true;
    }

    /** Restricts a statement to the Uri's collection, and to its row when the Uri ends with an id. */
    private String where(Uri uri, String selection, String[] args, List<String> outArgs) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("media = ?");
        outArgs.add(segments.get(1));
        String last = segments.get(segments.size() - 1);
        if (last.matches("\\d+")) {
            where.append(" AND _id = ?");
            outArgs.add(last);
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(")");
            if (args != null) {
                outArgs.addAll(Arrays.asList(args));
            }
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().contains("thumbnails")) {
            return new MatrixCursor(projection);
        }
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("media", uri.getPathSegments().get(1));
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.delete("files", where, args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
