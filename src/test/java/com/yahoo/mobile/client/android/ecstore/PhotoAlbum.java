package com.yahoo.mobile.client.android.ecstore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's photo album for tests: the photos' paths (the id of each is its place, from 1), newest
 * first, answered a page (LIMIT offset, count) at a time; the sort orders asked for are kept.
 */
public class PhotoAlbum extends ContentProvider {
    public static final List<String> photos = new ArrayList<>();
    public static final List<String> queries = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        queries.add(order);
        Matcher m = Pattern.compile("LIMIT (\\d+), (\\d+)").matcher(order);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (m.find()) {
            int newest = photos.size() - Integer.parseInt(m.group(1));
            for (int id = newest; id > Math.max(0, newest - Integer.parseInt(m.group(2))); id--) {
                cursor.addRow(new Object[] {id, photos.get(id - 1)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
