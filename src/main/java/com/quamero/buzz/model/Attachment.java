package com.quamero.buzz.model;

import com.quamero.buzz.store.ChatMessage;

/**
 * Stores various details regarding an attachment.
 */
public final class Attachment {

	/**
	 * Raw bytes of the attachment; the class itself neither copies nor checks them.
	 */
	public byte[] content;
	public String name;

	public ChatMessage message;
	public String path;
	public int type;
	public int size;

}
