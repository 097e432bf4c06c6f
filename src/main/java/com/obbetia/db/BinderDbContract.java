/*
 * Builds every table Uri by appending a BinderDbHelper table name to CONTENT_URI, so the last path
 * segment is exactly the name that BinderDbProvider.tableOf checks against BinderDbHelper.TABLES.
 */
package com.obbetia.db;

import android.net.Uri;

/**
 * Uris of the tables kept by {@link BinderDbProvider}. Each table Uri lies under CONTENT_URI, so an
 * observer of CONTENT_URI with descendants sees every write.
 */
public final class BinderDbContract {

	/**
	 * Resolvers reach BinderDbProvider only if this matches the authority the provider is
	 * registered under.
	 */
	public static final String AUTHORITY = "com.obbetia.avenger.db";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * For example, TABLE_MEDIA gives CONTENT_URI plus "/media". A Uri with a further segment, such
	 * as an appended row id, fails tableOf.
	 */
	public static final Uri BINDER_TABLE_URI = Uri.withAppendedPath(CONTENT_URI, BinderDbHelper.TABLE_BINDER);
	public static final Uri MEDIA_TABLE_URI = Uri.withAppendedPath(CONTENT_URI, BinderDbHelper.TABLE_MEDIA);
	public static final Uri FRIEND_REQ_TABLE_URI = Uri.withAppendedPath(CONTENT_URI, BinderDbHelper.TABLE_FRIEND_REQ);
	public static final Uri CALL_STATE_TABLE_URI = Uri.withAppendedPath(CONTENT_URI, BinderDbHelper.TABLE_CALL_STATE);
	public static final Uri AD_TABLE_URI = Uri.withAppendedPath(CONTENT_URI, BinderDbHelper.TABLE_AD);
	public static final Uri PRODUCT_TABLE_URI = Uri.withAppendedPath(CONTENT_URI, BinderDbHelper.TABLE_PRODUCT);

	private BinderDbContract() {
	}
}
