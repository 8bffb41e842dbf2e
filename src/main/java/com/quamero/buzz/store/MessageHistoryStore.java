package com.quamero.buzz.store;

import android.content.Context;
import android.database.Cursor;

import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores details of messages exchanged between the user, and the various other users he or she has been communicating with.
 */
public final class MessageHistoryStore {

	public DatabaseHelper database = null;

	public MessageHistoryStore(Context context) {
		database = DatabaseHelper.getInstance(context);
	}

	/**
	 * Collects the distinct senders of the stored chat messages.
	 * 
	 * @return "All" followed by the senders of chat messages, or null on failure.
	 */
	public final String[] getSenderList() {
		Hashtable<String,String> sender;
		String[] senderlist = null;
		Cursor cursor = null;
		try {
			// Keys hold the distinct senders; the values are unused.
			sender = new Hashtable<String,String>();
			cursor = database.getWritableDatabase().rawQuery("SELECT * FROM HISTORY_MESSAGE ORDER BY ID DESC", null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// Hashtable rejects null keys, so a null SENDER throws and the method
						// returns null after closing the cursor.
						sender.put(cursor.getString(cursor.getColumnIndex("SENDER")), "1");
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			// One extra slot for the leading "All".
			senderlist = new String[sender.size() + 1];
			senderlist[0] = "All";
			int i = 0;
			// Hashtable order is unspecified, so senders after "All" are not sorted or newest
			// first.
			Iterator<Map.Entry<String, String>> iterator = sender.entrySet().iterator();
			while (iterator.hasNext()) {
				i++;
				senderlist[i] = iterator.next().getKey();
			}
		}

		catch (Exception ex) {
			// Any failure, including a query error, yields null rather than a partial list.
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		return senderlist;
	}

	/**
	 * Returns one row per sender: the message with that sender's highest ID, newest first.
	 */
	public final List getLatestMessages() {
		List messageList = new ArrayList();
		Cursor cursor = database.getWritableDatabase().rawQuery("SELECT T2.ID,T2.MESSAGE,T2.SENDER,T2.LINKS,T2.TIME "
																	+ "  FROM (SELECT MAX(ID) ID,SENDER FROM HISTORY_MESSAGE Group BY SENDER) T1 " + " INNER JOIN HISTORY_MESSAGE T2 ON T1.ID=T2.ID ORDER BY T2.ID DESC",
																null);
		CommonUtils.logDebug("SELECT T2.ID,T2.MESSAGE,T2.SENDER,T2.LINKS,T2.TIME "
									+ "  FROM (SELECT MAX(ID) ID,SENDER FROM HISTORY_MESSAGE Group BY SENDER) T1 "
									+ " INNER JOIN HISTORY_MESSAGE T2 ON T1.ID=T2.ID ORDER BY T2.ID DESC");
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ChatMessage message = new ChatMessage();
					message.id = cursor.getInt(cursor.getColumnIndex("ID"));
					message.sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					message.links = cursor.getString(cursor.getColumnIndex("LINKS"));
					message.datetime = cursor.getString(cursor.getColumnIndex("TIME"));
					message.message = cursor.getString(cursor.getColumnIndex("MESSAGE"));
					messageList.add(message);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return messageList;
	}

}
