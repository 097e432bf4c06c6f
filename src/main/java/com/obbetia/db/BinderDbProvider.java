/*
 * Every ContentProvider call goes through one SQLiteOpenHelper: tableOf turns the Uri into a table
 * name or throws, the operation runs on that table, and writes then notify that same Uri.
 */
package com.obbetia.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Serves the tables of {@link BinderDbContract}: the Uri's last segment names the table. Each write
 * notifies the table Uri, so observers of CONTENT_URI with descendants see it.
 */
public class BinderDbProvider extends ContentProvider {

	private BinderDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new BinderDbHelper(getContext());
		return true;
	}

	/**
	 * Only a bare table Uri passes. For the row Uri that insert returns, the last segment is the
	 * id, so this throws IllegalArgumentException.
	 */
	private static String tableOf(Uri uri) {
		String table = uri.getLastPathSegment();
		if (!BinderDbHelper.TABLES.contains(table)) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		return table;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// groupBy and having are always null. The cursor watches the requested Uri, so a later
		// write that notifies it marks the cursor as changed.
		Cursor cursor = dbHelper.getReadableDatabase().query(tableOf(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + BinderDbContract.AUTHORITY + "." + tableOf(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(tableOf(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; in that case no notification is sent and
		// null is returned. For example, id 7 on MEDIA_TABLE_URI returns that Uri with "/7"
		// appended.
		if (id < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
		// The notification goes out even when no row matched and count is 0.
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	/**
	 * Applies the operations in one transaction: all of them or none.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// The batch's own insert, update and delete calls run on this thread against the same
		// cached writable database, so they join this transaction. If one throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back, but their
		// notifications have already been sent.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
