package com.quamero.buzz.model;

import com.quamero.buzz.store.ChatMessage;

/**
 * Stores the details of one row of the friends list.
 */
public final class FriendItem {

	/**
	 * Raw bytes of the friend's picture; the class itself neither copies nor checks them.
	 */
	public byte[] content;
	public String name;

	public ChatMessage message;
	public String path;
	public int type;
	public int size;

}
