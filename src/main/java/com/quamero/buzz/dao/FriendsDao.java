/*
 * Reads and writes the local USER_FRIENDS_LIST table that mirrors the XMPP roster. syncFriends
 * wipes the table and rebuilds it from roster entries. It takes each status from the live
 * connection's presence, and each name and avatar from the contact's vCard. Avatars are stored as
 * Base64 text, and getFriend and getAllFriends decode them back to bytes on the returned Friend
 * objects. addFriend adds one row only when the account id is absent, and getFriendName returns
 * just the stored name. Values are quoted into SQL text through escape.
 */
package com.quamero.buzz.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.model.Friend;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;

import java.util.ArrayList;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.VCard;

public final class FriendsDao {

	public DatabaseHelper databaseHelper = null;

	public FriendsDao(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns null when no row has this account id. If several rows share it, the loop keeps
	 * overwriting friend, so the last row read wins.
	 */
	public final Friend getFriend(String accountId) {
		Friend friend = null;
		String sql = "SELECT ID, NAME, USER_ID, STATUS_MESSAGE, DISPLAY_PIC FROM USER_FRIENDS_LIST "
					+ "WHERE USER_ID = '"+escape(accountId)+"'";
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		CommonUtils.logDebug(sql);
		if(cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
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
					if(avatar != null && avatar.length() > 0)
						displayPic = Base64.decode(avatar, Base64.DEFAULT);
					friend.imgArr = displayPic;
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		return friend;
	}

	public final ArrayList<Friend> getAllFriends() {
		ArrayList<Friend> friendsList = new ArrayList<Friend>();
		Friend friend = null;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// The LEFT JOIN keeps friends who have no chat history. DISTINCT collapses the repeated
		// rows a friend gets from several messages. Ordering is by the joined message STATUS
		// descending, and friends with no messages have a NULL STATUS, which SQLite places last in
		// descending order.
		String sql = "SELECT DISTINCT T1.ID, T1.NAME, T1.USER_ID, T1.STATUS_MESSAGE, "
				+ "T1.DISPLAY_PIC FROM USER_FRIENDS_LIST T1 LEFT JOIN USERCHAT_HISTORY_MESSAGE T2 "
				+ "ON T1.USER_ID = T2.SENDER_ID ORDER BY T2.STATUS DESC";
		Cursor cursor = db.rawQuery(sql, null);
		CommonUtils.logDebug("sql is:::"+sql);
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					friend = new Friend();
					friend.name = cursor.getString(cursor.getColumnIndex("NAME"));
					CommonUtils.logDebug("name while retrieving..."+cursor.getString(cursor
							.getColumnIndex("NAME")));
					friend.accountId = cursor.getString(cursor
							.getColumnIndex("USER_ID"));
					friend.statusMessage = cursor.getString(cursor
							.getColumnIndex("STATUS_MESSAGE"));
					String avatar = cursor.getString(cursor
							.getColumnIndex("DISPLAY_PIC"));
					byte[] displayPic = null;
					// As in getFriend, a missing or empty DISPLAY_PIC yields a null image array.
					if (avatar != null && avatar.length() > 0)
						displayPic = Base64.decode(avatar, Base64.DEFAULT);
					friend.imgArr = displayPic;
					friendsList.add(friend);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return friendsList;
	}

	public final void addFriend(String name, String accountId, String displayPicStr) {
		String sql = " SELECT NAME FROM USER_FRIENDS_LIST WHERE USER_ID = '"+escape(accountId)+"'";
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		// A row is inserted only when no row has this account id. An existing row keeps its old
		// name and picture.
		if (count <= 0) {
			// The adjacent quote fragments write an empty string into STATUS_MESSAGE. The column
			// order is NAME, USER_ID, STATUS_MESSAGE, DISPLAY_PIC.
			String insertSql = "INSERT INTO USER_FRIENDS_LIST(NAME,USER_ID,STATUS_MESSAGE,DISPLAY_PIC)"
					+ "values('"
					+ escape(name)
					+ "','"+escape(accountId)+"','"
					+ "','"
					+ escape(displayPicStr) + "')";
			CommonUtils.logDebug(insertSql);
			databaseHelper.executeSql(insertSql);
		}
	}

	public final void syncFriends(ArrayList<RosterEntry> entries) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Every row is deleted before reinserting, so a null entries list leaves the table empty.
		String deleteSql = "DELETE FROM USER_FRIENDS_LIST";
		db.execSQL(deleteSql);
		// The connection is used for each entry's roster presence, so a non-empty entries list
		// needs an open connection at this point.
		XMPPConnection connection = XmppConnectionManager.getConnection();
			if (entries != null) {
				for (int i = 0; i < entries.size(); i++) {
					RosterEntry entry = entries.get(i);
					Presence presence = connection.getRoster().getPresence(
							entry.getUser());
					// A presence with no status text stores an empty STATUS_MESSAGE.
					String status = "";
					if (presence.getStatus() != null) {
						status = presence.getStatus();
					}
					VCard vCard = XmppConnectionManager.fetchVcard(entry.getUser());
					String display_pic = "";
					String first_name = "";
					// The name falls back in order: the vCard first name, then the roster
					// nickname, then (below) the username part of the JID. For example, a contact
					// with no vCard and no nickname is stored under its username.
					if (vCard != null) {
						if(vCard.getFirstName()!=null){
							first_name = vCard.getFirstName();
						}else{
							first_name=entry.getName();
						}
						// Encoded with Base64.DEFAULT, which may insert line breaks. The getters
						// decode it with the same flag.
						byte[] avatar =vCard.getAvatar();
						if (avatar != null) {
							display_pic = Base64.encodeToString(avatar,
									Base64.DEFAULT);
						}
					}else{
						first_name =entry.getName();
					}
					// with neither a vCard first name nor a roster nickname the account id is the name
					if (first_name == null) {
						first_name = CommonUtils.getUsername(entry.getUser());
					}
					// USER_ID is stored as CommonUtils.getUsername of the JID. Lookups in
					// getFriend and getFriendName, and the blocked-list join, must pass ids in
					// that same form.
					String sql1 = "INSERT INTO USER_FRIENDS_LIST(NAME,STATUS_MESSAGE,USER_ID,DISPLAY_PIC)"
							+ "values('"
							+ escape(first_name)
							+ "','"
							+ escape(status)
							+ "','"
							+ escape(CommonUtils.getUsername(entry.getUser()))
							+ "','"
							+ display_pic + "')";
					CommonUtils.logDebug("first name::"+first_name+"::user id:::"+entry.getUser());
					databaseHelper.executeSql(sql1);
				}
			}
	}
	/**
	 * Returns an empty string when the id has no row. If there are duplicates, it returns the name
	 * from the last row read.
	 */
	public final String getFriendName(String accountId) {
		String name = "";
		String sql = "SELECT NAME FROM USER_FRIENDS_LIST WHERE USER_ID = '"+escape(accountId)+"'";
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		CommonUtils.logDebug(sql);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					name = cursor.getString(cursor
							.getColumnIndex("NAME"));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return name;
	}
}
