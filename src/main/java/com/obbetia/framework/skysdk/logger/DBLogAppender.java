/*
 * Stores log records as rows of a SQLite table, one row per debug, info, warning or error call,
 * with the level letter in the type column. The constructor opens or creates the database file and
 * creates the table if it is missing. log then builds a parameterized insert against the stored
 * table name. Server logs bypass the database and go to LogToPush, with ClientBugSubmit as the tag
 * when none is given.
 */
package com.obbetia.framework.skysdk.logger;

import android.database.sqlite.SQLiteDatabase;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

public class DBLogAppender implements LogAppender {

	private static String getLogDbPath() {
		return SkyGeneralProperties
				.getProperty(SkyGeneralProperties.GeneralPropKey.RWTEMPDIR);
	}

	private static final String createStatement = "CREATE TABLE IF NOT EXISTS `%s` (`type` TEXT, `time` TEXT, `className` TEXT, `methodName` TEXT, `lineNumber` TEXT, `message` TEXT);";
	/**
	 * Read once at class load from the RWTEMPDIR general property; the one-argument constructor
	 * uses it as the database file path.
	 */
	public static final String defaultPath = getLogDbPath();

	private SQLiteDatabase db;
	private String tableName;

	public DBLogAppender(String dbFilePath, String table) throws Exception {
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			db.execSQL(String.format(createStatement, table));
			tableName = table;
		} catch (Exception e) {
			db = null;
			throw e;
		}
	}

	public DBLogAppender(String table) throws Exception {
		this(defaultPath, table);
	}

	@Override
	public void logDebug(LogInfo msg) {
		log("D", msg);
	}

	@Override
	public void logInfo(LogInfo msg) {
		log("I", msg);
	}
	
	@Override
	public void logWarning(LogInfo msg) {
		log("W", msg);
	}
	
	@Override
	public void logError(LogInfo msg) {
		log("E", msg);
	}
	
	@Override
	public void logServer(LogInfo msg) {
		if(msg.tag != null){
			LogToPush.sendPush(msg.tag, msg.message);
		}
		else{
			LogToPush.sendPush("ClientBugSubmit", msg.message);
		}
	}

	private void log(String type, LogInfo msg) {
		String insertST = "INSERT INTO `" + tableName + "` VALUES(?,?,?,?,?,?)";
		// db is null only if the constructor failed. Insert errors are caught and dropped, so a
		// logging call does not pass them up to its caller.
		if (db != null) {
			try {
				db.execSQL(insertST, new Object[] { type, msg.time,
						msg.className, msg.methodName, msg.lineNumber,
						msg.message });
			} catch (Exception e) {
			}
		}
	}
	
	public static void main(String[] args) {
        try{
            Logger.setManager(new LogManager(new DBLogAppender("default"),
                    -1, -1));
        }
        catch(Exception e){
            e.printStackTrace();
        }

		Logger.info("This is info");
		Logger.error("This is a error");
		Logger.warning("This is warning");
		Logger.debug("This is debug");
	}
}
