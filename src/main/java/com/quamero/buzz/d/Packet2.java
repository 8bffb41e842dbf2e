package com.quamero.buzz.d;

/**
 * Encapsulates details of a packet.
 */
public final class Packet2 {

	/**
	 * Fields are public and unvalidated, so any of them may be null.
	 */
	public String valueType;
	public String key;
	public String value;
	public byte[] data;

}
