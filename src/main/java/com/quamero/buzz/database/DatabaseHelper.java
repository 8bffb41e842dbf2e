/*
 * Keeps one shared SQLiteOpenHelper for the database "SOLLETDB" at schema version 4, and the
 * stores reach it through getInstance. On a fresh install, onCreate runs the newline-separated
 * statements from a string resource inside one transaction. On an older database, onUpgrade
 * applies each missing version step in order, each in its own transaction. The three execute
 * methods each run a single statement on the writable database.
 */
package com.quamero.buzz.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vimta.buzz.main.R;

/**
 * A persistance storage class to store database.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Created lazily by getInstance; the Context from the first call is the one kept.
	 */
	public static DatabaseHelper instance = null;

	private String LOG_TABLE = "DATABASE_LOG";
	private Context context;
	private static String DB_NAME = "SOLLETDB";
	/**
	 * SQLiteOpenHelper compares this with the stored version to choose between onCreate and
	 * onUpgrade.
	 */
	private static int DB_VERSION = 4;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Synchronized so that two threads cannot each create a helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	private static void executeStatements(SQLiteDatabase db, String[] statements) {
		for (String s : statements) {
			// Blank entries are skipped because split("\n") yields empty strings for blank lines;
			// for example "A;\n\nB;" gives three entries and runs two.
			if (s.trim().length() > 0) {
				db.execSQL(s);
			}
		}
	}

	public final void executeSql(String sql) {
		getWritableDatabase().execSQL(sql);

	}

	public final void executeStatement(String sql) {
		getWritableDatabase().execSQL(sql);

	}

	public final void executeCommand(String sql) {
		getWritableDatabase().execSQL(sql);

	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// Each line of the resource must be one complete statement.
		String[] queries = context.getString(R.string.Database_onCreate).split("\n");
		database.beginTransaction();
		try {
			DatabaseHelper.executeStatements(database, queries);
			// This is reached only after every statement has run, so one failure rolls back the
			// whole schema.
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A failed step is rethrown, so the whole upgrade rolls back, the version stays and opening fails.
		// version 1 to 2 upgrade
		if (oldVersion < 2) {
			db.beginTransaction();
			try {
				// Unlike the later steps, the version 2 resource is run as a single execSQL and is
				// not split into lines.
				db.execSQL(context.getString(R.string.Database_onUpgrade));
				db.setTransactionSuccessful();
			} catch (Exception ex1) {
				throw ex1;
			} finally {
				db.endTransaction();
			}
		}

		// version 2 to 3 upgrade
		if (oldVersion < 3) {
			// The steps are cumulative: oldVersion 2 skips the first block and runs the v3 and v4
			// blocks, while oldVersion 1 runs all three.
			String[] queries = context.getString(R.string.Database_onUpgrade_v3).split("\n");
			db.beginTransaction();
			try {
				DatabaseHelper.executeStatements(db, queries);
				db.setTransactionSuccessful();
			} catch (Exception ex1) {
				throw ex1;
			} finally {
				db.endTransaction();
			}
		}

		// version 3 to 4 upgrade
		if (oldVersion < 4) {
			String[] queries = context.getString(R.string.Database_onUpgrade_v4).split("\n");
			db.beginTransaction();
			try {
				DatabaseHelper.executeStatements(db, queries);
				db.setTransactionSuccessful();
			} catch (Exception ex1) {
				// The finally block still ends the transaction before this rethrow.
				throw ex1;
			} finally {
				db.endTransaction();
			}
		}

	}
}
