/*
 * Plain holder for one chat message, filled field by field or through one of two constructors.
 * Fields a constructor does not set stay null, and id stays 0.
 */
package com.quamero.buzz.store;

/**
 * Encapsulates details of a chat message.
 */
public final class ChatMessage {

	public int id;
	public String sender;
	public String receiver;
	public String datetime;
	public String message;
	public String tag;
	public String links;
	public String status;
	public String messageId;
	public String deliveryStatus;

	public ChatMessage() {

	}

	/**
	 * Leaves receiver, status, messageId and deliveryStatus null.
	 */
	public ChatMessage(final String sender, final String datetime, final String message, final String links, final String tag) {
		this.sender = sender;
		this.datetime = datetime;
		this.message = message;
		this.links = links;
		this.tag = tag;
	}

	public ChatMessage(final String sender, final String receiver, final String datetime, final String message,
			final String links, final String status, final String messageId, final String deliveryStatus) {
		this.sender = sender;
		this.receiver = receiver;
		this.datetime = datetime;
		this.message = message;
		this.links = links;
		this.status = status;
		this.messageId = messageId;
		this.deliveryStatus = deliveryStatus;
	}

	@Override
	public final String toString() {
		// Datetime "10:00" with message "hi" gives "[10:00] : hi"; if either is null, the result
		// is "".
		return (datetime == null || message == null) ? "" : "[" + datetime + "] : " + message;
	}

}
