/*
 * Stores to-do notes in one SQLite table and serves them through a content URI, where the notes
 * path reaches every row and notes/# reaches one row by id. Query, delete and update all pass the
 * caller's selection through where and whereArgs, which for a single-row URI put the id condition
 * and the id argument first, so the caller's placeholders still line up with their arguments.
 * Insert accepts only the collection URI. The helper is made in onCreate, and the database is
 * opened on the first read or write.
 */
package com.alderia.android.speechtotext.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The to-do notes, one row each: a title, its items as a JSON array of strings and their flags
 * as a parallel JSON array where 1 means done.
 */
public class NoteContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.alderia.android.speechtotextlite.contentprovider";
    /**
     * Requests on this URI are told apart by uriMatcher below; appending a note id gives the
     * single-row form.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
    public static final String TABLE = "notes";
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String ITEMS = "items";
    public static final String FLAGS = "flags";

    private static final int NOTES = 1;
    private static final int NOTE_ID = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, "notes", NOTES);
        // # matches only a numeric segment, so a path such as notes/abc gets NO_MATCH and where
        // throws for it.
        uriMatcher.addURI(AUTHORITY, "notes/#", NOTE_ID);
    }

    private SQLiteOpenHelper database;

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), "todo_notes.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + TITLE + " TEXT, " + ITEMS + " TEXT, " + FLAGS + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
        return true;
    }

    /**
     * For notes/# the id is matched as a parameter, ahead of any selection the caller gives.
     */
    private static String where(Uri uri, String selection) {
        switch (uriMatcher.match(uri)) {
            case NOTES:
                return selection;
            case NOTE_ID:
                // For notes/7 with selection "title=?" this gives "_id=? AND (title=?)", and
                // whereArgs gives {"7", the caller's argument}; the parentheses keep an OR inside
                // the caller's selection from escaping the id test.
                return ID + "=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uriMatcher.match(uri) != NOTE_ID)
            return selectionArgs;
        // A null array counts as zero caller arguments, so notes/7 with no selection yields just
        // {"7"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0)
            System.arraycopy(selectionArgs, 0, args, 1, count);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return database.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return uriMatcher.match(uri) == NOTE_ID ? "vnd.android.cursor.item/note"
                : "vnd.android.cursor.dir/note";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != NOTES)
            throw new IllegalArgumentException("Unknown URI " + uri);
        long id = database.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 when the row is not written, which becomes a null URI
        // instead of an exception.
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.getWritableDatabase().delete(TABLE, where(uri, selection),
                whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
    }
}
