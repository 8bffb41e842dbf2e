/*
 * Keeps the local BLOCKED_USERS_LIST table of blocked account ids and reads back those blocked
 * accounts that also have a row in the friends table. addBlockedUsers appends one row per privacy
 * item without checking for duplicates. Replacing the stored list therefore needs clear before
 * addBlockedUsers, or old and new rows accumulate. getBlockedFriends joins on USER_ID and decodes
 * the Base64 avatar of each match.
 */
package com.quamero.buzz.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.model.Friend;
import com.quamero.buzz.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PrivacyItem;

public final class BlockedUsersDao {

	public DatabaseHelper databaseHelper = null;

	public BlockedUsersDao(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escape(String value) {
		// For example, O'Neil becomes O''Neil. String.valueOf turns a null value into the
		// four-letter text null, so a null id is stored as that word.
		return String.valueOf(value).replace("'", "''");
	}

	public final void clear() {
		String deleteSql = "DELETE FROM BLOCKED_USERS_LIST";
		CommonUtils.logDebug(deleteSql);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.execSQL(deleteSql);
	}

	public final void addBlockedUsers(List<PrivacyItem> items) {
		for (PrivacyItem item : items) {
			// Stores the form CommonUtils.getUsername produces from the privacy item's value.
			// FriendsDao.syncFriends writes USER_ID the same way, which lets the join in
			// getBlockedFriends match.
			String value = CommonUtils.getUsername(item.getValue());
			String insertSql = "INSERT INTO BLOCKED_USERS_LIST(USER_ID)"
					+ "values('" + escape(value) + "')";
			CommonUtils.logDebug(insertSql);
			databaseHelper.executeSql(insertSql);
		}
	}

	public final ArrayList<Friend> getBlockedFriends() {
		ArrayList<Friend> friendsList = new ArrayList<Friend>();
		Friend friend = null;
		// The WHERE clause serves as the join condition. Blocked ids with no row in
		// USER_FRIENDS_LIST are dropped, and the result is sorted by friend name.
		String sql = "SELECT T1.ID, T1.NAME, T1.USER_ID, T1.STATUS_MESSAGE, T1.DISPLAY_PIC "
				+ "FROM USER_FRIENDS_LIST T1 INNER JOIN BLOCKED_USERS_LIST T2 "
				+ "WHERE T1.USER_ID = T2.USER_ID ORDER BY T1.NAME ASC";
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		CommonUtils.logDebug(sql);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					friend = new Friend();
					friend.name = cursor.getString(cursor
							.getColumnIndex("NAME"));
					friend.accountId = cursor.getString(cursor
							.getColumnIndex("USER_ID"));
					friend.statusMessage = cursor.getString(cursor
							.getColumnIndex("STATUS_MESSAGE"));
					String avatar = cursor.getString(cursor
							.getColumnIndex("DISPLAY_PIC"));
					byte[] displayPic = null;
					// A null or empty DISPLAY_PIC leaves imgArr null rather than an empty array.
					if (avatar != null && avatar.length() > 0)
						displayPic = Base64.decode(avatar, Base64.DEFAULT);
					friend.imgArr = displayPic;
					friendsList.add(friend);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		// Returns an empty list, never null, when no blocked friend matches.
		return friendsList;
	}
}
