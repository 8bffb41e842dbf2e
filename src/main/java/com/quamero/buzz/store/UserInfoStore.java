/*
 * Reads the user record from USER_INFO through the shared DatabaseHelper. getUserInfo returns null
 * when the table is empty; otherwise it builds a UserInfo from the first row.
 */
package com.quamero.buzz.store;

import android.content.Context;
import android.database.Cursor;

import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.utils.CommonUtils;

/**
 * A persistance store for the methods that deal with the user.
 */
public final class UserInfoStore {

	public DatabaseHelper database = null;
	public String logTag = "UserInfo";

	public UserInfoStore(Context context) {
		CommonUtils.logDebug("Inside UserInfo");
		database = DatabaseHelper.getInstance(context);
	}

	public final UserInfo getUserInfo() {
		UserInfo user = null;

		Cursor cursor = database.getWritableDatabase().rawQuery("select * from USER_INFO", null);
		if (cursor.getCount() > 0) {
			// Only the first row is read, and any others are ignored.
			cursor.moveToFirst();
			user = new UserInfo(	cursor.getString(cursor.getColumnIndex("USERNAME")),
									cursor.getString(cursor.getColumnIndex("PASSWORD")),
									cursor.getString(cursor.getColumnIndex("NAME")),
									cursor.getString(cursor.getColumnIndex("STATUS")),
									cursor.getString(cursor.getColumnIndex("PICINFO")));
			CommonUtils.logDebug(logTag + ":" + user.userName);
			// The password is masked in the log; a null password logs "null".
			CommonUtils.logDebug(logTag + ":" + (user.password == null ? null : "****"));
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
		return user;
	}
}
