/*
 * A content provider that maps six URI paths under BaseDAO.AUTHORITY to six SQLite tables of the
 * same names. delete, insert, query and update act directly on those tables. Each operation first
 * matches the URI, then opens the current user's database through openDatabase, which keeps one
 * DBHelper per user id. After a user change, the same URI therefore reaches a different file.
 * DBHelper creates every table in a new file and adds the tables of later versions when an older
 * file is upgraded. A URI that matches none of the paths gives 0 from delete and update and null
 * from insert and query.
 */
package com.talvetra.pelrovel.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.data.molivedao.AnimalListDAO;
import com.talvetra.pelrovel.data.molivedao.BaseDAO;
import com.talvetra.pelrovel.data.molivedao.CatchAnimalListDAO;
import com.talvetra.pelrovel.data.molivedao.LiveMusicDAO;
import com.talvetra.pelrovel.data.molivedao.LiveMusicPlaylistDAO;
import com.talvetra.pelrovel.data.molivedao.ScreenRecoderDAO;
import com.talvetra.pelrovel.data.molivedao.UserProfileDAO;

import java.util.HashMap;
import java.util.Map;

public class PelrovelProvider extends ContentProvider {

    /**
     * Fixes the schema version at 4. DBHelper reads it only when a helper is built, which happens
     * after construction, so the final field is set by then.
     */
    public PelrovelProvider() {
        databaseVersion = 4;
    }

    public static final int NO_MATCH = -1;
    public static final int USER_PROFILE = 0;
    public static final int LIVE_MUSIC = 1;
    public static final int SCREEN_RECORDER = 2;
    public static final int ANIMAL_LIST = 3;
    public static final int CATCH_ANIMAL_LIST = 4;
    public static final int LIVE_MUSIC_PLAYLIST = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int UNUSED_1 = -1;
    public static final int UNUSED_2 = -1;

    private UriMatcher uriMatcher;

    /**
     * Builds the matcher on first use under the instance lock and reuses it afterwards. Only six
     * paths are registered, so any other URI matches NO_MATCH (-1). That includes a registered
     * path followed by an id segment.
     */
    private synchronized UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(NO_MATCH);

            uriMatcher.addURI(BaseDAO.AUTHORITY, "user_profile", USER_PROFILE);
            uriMatcher.addURI(BaseDAO.AUTHORITY, "live_music", LIVE_MUSIC);
            uriMatcher.addURI(BaseDAO.AUTHORITY, "live_music_playlist", LIVE_MUSIC_PLAYLIST);
            uriMatcher.addURI(BaseDAO.AUTHORITY, "screen_recoder", SCREEN_RECORDER);
            uriMatcher.addURI(BaseDAO.AUTHORITY, "animal_list", ANIMAL_LIST);
            uriMatcher.addURI(BaseDAO.AUTHORITY, "catch_animal_list", CATCH_ANIMAL_LIST);

        }
        return uriMatcher;
    }

    private class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context, String preFix) {
            // For example, prefix "123" gives the file "123_pelrovel.db", so each user's data stays
            // in its own file.
            super(context, preFix + "_pelrovel.db", null, databaseVersion);
            Log.e("DBHelper", "db_name:" + preFix + "_pelrovel.db");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new file gets every table at once, so none of the steps in onUpgrade run for it.
            Log.e("PelrovelProvider DBHelper", "onCreate");
            db.execSQL(new UserProfileDAO(getContext()).getCreateTableSql());
            db.execSQL(new LiveMusicDAO(getContext()).getCreateTableSql());
            createPlaylistTable(db);
            createScreenRecoderTable(db);
            createAnimalTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.e("PelrovelProvider DBHelper", "onUpgrade---oldVersion:" + oldVersion + "---newVersion:" + newVersion);
            // Each step i moves a file from version i to i+1 by adding the tables that version i+1
            // introduced. Steps run in ascending order. For example, a file at version 2 opened at
            // version 4 runs i=2, which adds the animal tables, then i=3, which adds the playlist
            // table.
            for (int i = oldVersion; i < newVersion; i++) {
                if (i < newVersion) {
                    switch (i) {
                        case DB_VERSION_1:
                            createScreenRecoderTable(db);
                            break;
                        case DB_VERSION_2:
                            createAnimalTables(db);
                            break;
                        case DB_VERSION_3:
                            createPlaylistTable(db);
                            break;
                    }
                }
            }

        }

        private void createScreenRecoderTable(SQLiteDatabase db) {
            db.execSQL(new ScreenRecoderDAO(getContext()).getCreateTableSql());
        }

        private void createAnimalTables(SQLiteDatabase db) {
            db.execSQL(new AnimalListDAO(getContext()).getCreateTableSql());
            db.execSQL(new CatchAnimalListDAO(getContext()).getCreateTableSql());
        }
    }

    /**
     * Lives on the outer class. DBHelper is an inner class, so it can call this from both onCreate
     * and onUpgrade.
     */
    private void createPlaylistTable(SQLiteDatabase db) {
        db.execSQL(new LiveMusicPlaylistDAO(getContext()).getCreateTableSql());
    }

    private static final int DB_VERSION_1 = 1;
    private static final int DB_VERSION_2 = 2;
    private static final int DB_VERSION_3 = 3;
    private final int databaseVersion;

    /**
     * Prints the stack trace of any SQLiteException and rethrows it wrapped in a RuntimeException.
     */
    private void execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);

        } catch (SQLiteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An unmatched URI skips every case and returns 0. openDatabase has still run by then, so
        // the user's database file may already have been created or opened.
        int match = getUriMatcher().match(uri);
        SQLiteDatabase db = openDatabase();
        int count = 0;
        switch (match) {
            case LIVE_MUSIC:
                count = db.delete("live_music", selection, selectionArgs);
                break;
            case LIVE_MUSIC_PLAYLIST:
                count = db.delete("live_music_playlist", selection, selectionArgs);
                break;
            case USER_PROFILE:
                count = db.delete("user_profile", selection, selectionArgs);
                break;
            case SCREEN_RECORDER:
                count = db.delete("screen_recoder", selection, selectionArgs);
                break;
            case ANIMAL_LIST:
                count = db.delete("animal_list", selection, selectionArgs);
                break;
            case CATCH_ANIMAL_LIST:
                count = db.delete("catch_animal_list", selection, selectionArgs);
                break;
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the URI's own string, not a MIME type.
        return uri.toString();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = getUriMatcher().match(uri);
        SQLiteDatabase db = openDatabase();
        long id = -1;
        switch (match) {
            case LIVE_MUSIC:
                id = db.insert("live_music", null, values);
                break;
            case LIVE_MUSIC_PLAYLIST:
                id = db.insert("live_music_playlist", null, values);
                break;
            case USER_PROFILE:
                id = db.insert("user_profile", null, values);
                break;
            case SCREEN_RECORDER:
                id = db.insert("screen_recoder", null, values);
                break;
            case ANIMAL_LIST:
                id = db.insert("animal_list", null, values);
                break;
            case CATCH_ANIMAL_LIST:
                id = db.insert("catch_animal_list", null, values);
                break;
        }
        // SQLiteDatabase.insert returns -1 on failure, and id also stays -1 for an unmatched URI,
        // so both cases return null. Otherwise the new row id is appended to the URI: a URI ending
        // in live_music with row id 7 becomes one ending in live_music/7.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = getUriMatcher().match(uri);
        SQLiteDatabase db = openDatabase();
        Cursor result = null;
        switch (match) {
            case LIVE_MUSIC:
                // The projection argument is not passed on. Because the columns argument is null,
                // every query returns all columns of the table.
                result = db.query("live_music", null, selection, selectionArgs, null, null, sortOrder);
                break;
            case LIVE_MUSIC_PLAYLIST:
                result = db.query("live_music_playlist", null, selection, selectionArgs, null, null, sortOrder);
                break;
            case USER_PROFILE:
                result = db.query("user_profile", null, selection, selectionArgs, null, null, sortOrder);
                break;
            case SCREEN_RECORDER:
                result = db.query("screen_recoder", null, selection, selectionArgs, null, null, sortOrder);
                break;
            case ANIMAL_LIST:
                result = db.query("animal_list", null, selection, selectionArgs, null, null, sortOrder);
                break;
            case CATCH_ANIMAL_LIST:
                result = db.query("catch_animal_list", null, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        // Stays null for an unmatched URI.
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = getUriMatcher().match(uri);
        SQLiteDatabase db = openDatabase();
        int count = 0;
        switch (match) {
            case LIVE_MUSIC:
                count = db.update("live_music", values, selection, selectionArgs);
                break;
            case LIVE_MUSIC_PLAYLIST:
                count = db.update("live_music_playlist", values, selection, selectionArgs);
                break;
            case USER_PROFILE:
                count = db.update("user_profile", values, selection, selectionArgs);
                break;
            case SCREEN_RECORDER:
                count = db.update("screen_recoder", values, selection, selectionArgs);
                break;
            case ANIMAL_LIST:
                count = db.update("animal_list", values, selection, selectionArgs);
                break;
            case CATCH_ANIMAL_LIST:
                count = db.update("catch_animal_list", values, selection, selectionArgs);
                break;
        }

        return count;
    }

    private static final String DB_NAME_SUFFIX = "_pelrovel.db";

    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {

        if (extras != null) {
            // Setting the class loader lets Parcelable values in extras be unpacked with this
            // provider's classes.
            extras.setClassLoader(getClass().getClassLoader());
        }
        // No method names are handled, so every call returns null.
        switch (method) {
            default:
                return null;
        }
    }

    /**
     * Keyed by the user-id prefix. Helpers are created on demand and stay in the map for the life
     * of the provider.
     */
    private final Map<String, DBHelper> dbHelpers = new HashMap<>();

    private SQLiteDatabase openDatabase() {
        // One helper is kept per user, and SimpleUser.getUserId3() is read each time.
        // After a user switch, later calls therefore reach a different file.
        String prefix = SimpleUser.getUserId3();
        DBHelper helper;
        // Only the lookup and the insert are locked, so two threads asking for the same new user
        // cannot create two helpers. getWritableDatabase runs outside the lock.
        synchronized (dbHelpers) {
            helper = dbHelpers.get(prefix);
            if (helper == null) {
                helper = new DBHelper(getContext(), prefix);
                dbHelpers.put(prefix, helper);
            }
        }
        return helper.getWritableDatabase();
    }

}
