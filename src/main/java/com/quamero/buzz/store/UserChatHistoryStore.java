package com.quamero.buzz.store;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Stores details of messages exchanged between this user and some particular other user.
 */
public final class UserChatHistoryStore {

	public DatabaseHelper database = null;

	public UserChatHistoryStore(final Context context) {
		database = DatabaseHelper.getInstance(context);
	}

	/**
	 * Retrieves chats mapped to a particular user.
	 * 
	 * @param user
	 *            to be used to query database.
	 * @return the chat messages exchanged with the requested user.
	 */
	public final ArrayList<ChatMessage> getChatHistory(final String user) {
		ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();
		Cursor cursor = null;
		// Matches messages in both directions between the cached user and the given user, oldest
		// first.
		final String sql = "SELECT ID,MESSAGE,SENDER_ID,RECIEVER_ID,LINKS,DATETIME,STATUS,MESSAGEID,MESSAGEDLVRY FROM "
							+ "USERCHAT_HISTORY_MESSAGE WHERE ( SENDER_ID = ? AND RECIEVER_ID = ?) OR (RECIEVER_ID = ? AND SENDER_ID = ?) ORDER BY ID ASC";
		// values are bound as text; null becomes "null" as with string concatenation
		final String[] args = new String[] { String.valueOf(AppConfig.cachedUserName), String.valueOf(user),
				String.valueOf(AppConfig.cachedUserName), String.valueOf(user) };
		// Unlike the other queries here, a failure propagates to the caller.
		cursor = database.getWritableDatabase().rawQuery(sql, args);
		CommonUtils.logDebug(sql);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ChatMessage message = new ChatMessage();
					message.id = cursor.getInt(cursor.getColumnIndex("ID"));
					message.sender = cursor.getString(cursor.getColumnIndex("SENDER_ID"));
					message.receiver = cursor.getString(cursor.getColumnIndex("RECIEVER_ID"));
					message.status = cursor.getString(cursor.getColumnIndex("STATUS"));
					message.links = cursor.getString(cursor.getColumnIndex("LINKS"));
					message.datetime = cursor.getString(cursor.getColumnIndex("DATETIME"));
					message.message = cursor.getString(cursor.getColumnIndex("MESSAGE"));
					message.messageId = cursor.getString(cursor.getColumnIndex("MESSAGEID"));
					message.deliveryStatus = cursor.getString(cursor.getColumnIndex("MESSAGEDLVRY"));
					Log.v("UserChatHistoryMessageProvider", "get history message -- " + message.toString());
					messageList.add(message);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return messageList;
	}

	/**
	 * Saves the supplied chat message.
	 * 
	 * @param message
	 *            to be stored.
	 */
	public final void saveMessage(final ChatMessage message) {
		try {
			// Sender, datetime and message are required; the other fields are stored as the text
			// "null" when absent.
			if ((message.sender != null) && (message.datetime != null) && (message.message != null)) {
				final String query = "Insert into USERCHAT_HISTORY_MESSAGE"
										+ "(MESSAGE,SENDER_ID,RECIEVER_ID,STATUS,LINKS,DATETIME,MESSAGEID,MESSAGEDLVRY)values(?,?,?,?,?,?,?,?)";
				// values are bound as text; null becomes "null" as with string concatenation
				final Object[] args = new Object[] { message.message, message.sender, String.valueOf(message.receiver),
						String.valueOf(message.status), String.valueOf(message.links), message.datetime,
						String.valueOf(message.messageId), String.valueOf(message.deliveryStatus) };
				CommonUtils.logDebug(query);
				database.getWritableDatabase().execSQL(query, args);
			} else {
				Log.v("UserChatHistoryMessageProvider", "Cannot add user history message, because of null value!");
			}

		} catch (Exception e) {
			Log.v("UserChatHistoryMessageProvider", "Cannot add user history message, " + e);
		}
	}

}
