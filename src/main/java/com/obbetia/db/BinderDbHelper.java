/*
 * Creates one SQLite file at version 1 with six tables, each keyed by an autoincrement _id that
 * BinderDbProvider appends to insert results. A new table needs its name in TABLES, a CREATE
 * statement in onCreate and a Uri in BinderDbContract, or the provider rejects its Uri.
 */
package com.obbetia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Schema of the six tables that DBUtil reads and writes, with the columns it uses.
 */
public class BinderDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "avenger.db";
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_BINDER = "binder";
	public static final String TABLE_MEDIA = "media";
	public static final String TABLE_FRIEND_REQ = "friend_req";
	public static final String TABLE_CALL_STATE = "call_state";
	public static final String TABLE_AD = "ad";
	public static final String TABLE_PRODUCT = "product";

	/**
	 * The provider uses only contains() on this list to accept or reject Uri segments, so the
	 * order has no meaning; Arrays.asList makes it fixed-size.
	 */
	public static final List<String> TABLES = Arrays.asList(TABLE_BINDER, TABLE_MEDIA,
			TABLE_FRIEND_REQ, TABLE_CALL_STATE, TABLE_AD, TABLE_PRODUCT);

	public BinderDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_BINDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " bind_type INTEGER, tinyid TEXT, uin TEXT, nick_name TEXT, binder_gender INTEGER,"
				+ " head_url TEXT, remark_nick_name TEXT)");
		// Each media row stores its own copy of the binder fields (tinyid, uin, names, gender),
		// and no foreign key ties it to the binder table.
		db.execSQL("CREATE TABLE " + TABLE_MEDIA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " file_path TEXT, last_modify_time INTEGER, add_time INTEGER, add_time_format TEXT,"
				+ " media_type INTEGER, md5 TEXT, duration INTEGER, thumbnail_path TEXT, image_path TEXT,"
				+ " tinyid TEXT, uin TEXT, nick_name TEXT, remark_nick_name TEXT, binder_gender INTEGER,"
				+ " file_name TEXT, is_read INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_FRIEND_REQ + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " friend_din TEXT, head_url TEXT, device_type INTEGER, str_device_type TEXT,"
				+ " admin_remark TEXT, device_name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CALL_STATE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " call_type TEXT, call_state TEXT, call_role TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_AD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " enable INTEGER, filename TEXT, filepath TEXT, md5 TEXT, time TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_PRODUCT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " pic_url TEXT, going_price REAL, cost_price REAL, parameters TEXT, purchase_link TEXT)");
	}

	/**
	 * Existing tables are left untouched, so raising DATABASE_VERSION alone changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
