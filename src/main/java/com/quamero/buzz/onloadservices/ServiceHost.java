package com.quamero.buzz.onloadservices;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Hands each incoming message of the session to a MessageThread.
 */
final class ServiceHost implements PacketListener {

	final OnServiceStop service;

	ServiceHost(OnServiceStop service) {
		this.service = service;
	}

	public final void processPacket(Packet packet) {
		new MessageThread(this, packet).start();
	}
}
