package com.quamero.buzz.model;

/**
 * Encapsulates details of a friend.
 */
public final class Friend {

	/**
	 * Fields are public and unvalidated, so any of them may be null.
	 */
	public String statusMessage;
	public String name;
	public String accountId;
	public byte[] imgArr;

}
