/*
 * One in-memory SQLite database serves both the media authority and the contacts authority, with
 * the table chosen by authority. query and update turn an item uri into an _id filter and
 * otherwise use the caller's selection. Every cursor that query returns is kept in a list, so a
 * test can count the ones left open.
 */
package com.brinotia.android.amy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The media and contacts providers the tests keep their rows in (Robolectric has none): one
 * SQLite table each, with the columns the program reads and writes. An item uri (ending in a
 * number) stands for the row with that _id.
 */
public class Providers extends ContentProvider {

    /**
     * Package-visible so tests can seed and check rows directly, without going through a resolver.
     */
    SQLiteDatabase db;
    private final List<Cursor> cursors = new ArrayList<>();

    /**
     * One instance is set up under the media authority and registered by hand under the contacts
     * authority as well.
     */
    static Providers install() {
        Providers providers = Robolectric.setupContentProvider(Providers.class, "media");
        ShadowContentResolver.registerProviderInternal("com.android.contacts", providers);
        return providers;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with both tables empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, is_ringtone INTEGER, is_notification INTEGER,"
                + " is_alarm INTEGER, is_music INTEGER, is_podcast INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
                + " custom_ringtone TEXT, has_phone_number INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sort) {
        // Photo lookups get no cursor, as if no contact had a photo.
        if (uri.getPath().endsWith("/photo")) {
            return null;
        }
        Cursor cursor = item(uri) ? db.query(table(uri), projection, "_id = ?",
                new String[] { uri.getLastPathSegment() }, null, null, sort)
                : db.query(table(uri), projection, selection, args, null, null, sort);
        // Recorded so openCursors can later tell whether the caller closed it.
        cursors.add(cursor);
        return cursor;
    }

    /** How many of the cursors handed out are still open. */
    int openCursors() {
        return (int) cursors.stream().filter(cursor -> !cursor.isClosed()).count();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's _id, as returned by SQLite, is appended to the uri the caller gave.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return item(uri) ? db.update(table(uri), values, "_id = ?",
                new String[] { uri.getLastPathSegment() })
                : db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Unlike update, delete ignores any id in the uri and uses only the selection.
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "media".equals(uri.getAuthority()) ? "audio/wav" : null;
    }

    private static String table(Uri uri) {
        return "media".equals(uri.getAuthority()) ? "media" : "contacts";
    }

    private static boolean item(Uri uri) {
        // An item uri is one whose last segment is all digits, for example one ending in /1.
        return uri.getLastPathSegment().matches("\\d+");
    }
}
