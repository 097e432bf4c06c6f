/*
 * Stand-in for the TV's log-catcher app (provider authority com.elraro.logcatcher.ProviderAuth,
 * contract in ServerLogInfo), which no registry serves. It keeps the rows it is given in memory,
 * per table (the Uri's first path segment), and returns a table's rows on query. The host
 * registers it under that authority (Robolectric: setupContentProvider).
 */
package com.elraro.logcatcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obbetia.framework.skysdk.logger.ServerLogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogCatcherProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        if (!tables.containsKey(name))
            tables.put(name, new ArrayList<ContentValues>());
        return tables.get(name);
    }

    @Override
    public String getType(Uri uri) {
        return ServerLogInfo.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        synchronized (rows) {
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri);
        synchronized (rows) {
            if (projection == null)
                projection = rows.isEmpty() ? new String[] { "_id" } : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
