package com.ralvatia.niupu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns one handle to niupu.db; call open() before close(), because close() uses the handle that
 * open() sets.
 */
public class DBOpenHelper {
	// 数据库名
	private static final String DB_NAME = "niupu.db";
	// 当前数据库的版本
	private static final int DB_VERSION = 1;
	private Context localContext = null;
	private SQLiteDatabase sqliteDatabase = null;
	private DatabaseHelper databaseHelper = null;

	/** Construct a helper object for the database */
	public DBOpenHelper(Context context) {
		localContext = context;
	}

	/** open the database, create if it does not exist */
	public void open() {
		try {
			databaseHelper = new DatabaseHelper(localContext);
			// getWritableDatabase creates the file and runs onCreate only when the database does
			// not exist yet.
			sqliteDatabase = databaseHelper.getWritableDatabase();
		} catch (SQLiteException e) {
		}
	}

	public void close() {
		// open() leaves no handle when the database could not be opened
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// 数据库的构造函数
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				// commit all the changes into the database
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/** create the location table */
	public void createLocation(SQLiteDatabase db) {
		// Runs on the database passed in, not the stored handle; execSQL throws if a location
		// table already exists.
		db.execSQL("CREATE " + "TABLE location (" + "_id"
				+ " INTEGER PRIMARY KEY autoincrement," + "run_id"
				+ " INTEGER," + "point_id" + " INTEGER," + "distance"
				+ " REAL," + "second" + " INTEGER," + "location_lat" + " REAL,"
				+ "location_lng" + " REAL" + ");");
	}
}
