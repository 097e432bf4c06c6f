/*
 * Stand-in for the TV's log-catcher app (provider authority com.elraro.logcatcher.ProviderAuth,
 * contract in ServerLogInfo), which no registry serves. It keeps the rows it is given in memory,
 * per table (the Uri's first path segment), and returns a table's rows on query; the anchor check
 * Uri (anchorlogchecksub/{"anchorkey","pkgkey"}) reads and updates the anchor rows of that key and
 * package. The host registers it under that authority (Robolectric: setupContentProvider).
 */
package com.elraro.logcatcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

    /** The rows of the Uri's table; for the anchor check Uri, the anchor rows of its key and package. */
    private List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        if (name.equals(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI.getLastPathSegment())) {
            JSONObject key = JSON.parseObject(uri.getLastPathSegment());
            List<ContentValues> anchors = new ArrayList<ContentValues>();
            for (ContentValues row : table(ServerLogInfo.ANCHORLOGINSERTURI))
                if (key.getString("anchorkey").equals(row.getAsString("anchorkey")) && key.getString("pkgkey").equals(row.getAsString("name")))
                    anchors.add(row);
            return anchors;
        }
        if (!tables.containsKey(name))
            tables.put(name, new ArrayList<ContentValues>());
        return tables.get(name);
    }

    @Override
    public String getType(Uri uri) {
        return ServerLogInfo.CONTENT_TYPE;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues row = new ContentValues(values);
        row.put("_id", rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = table(uri);
        for (ContentValues row : rows)
            row.putAll(values);
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
