package com.quamero.buzz.onloadservices;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Hands each incoming message of the session to a MessageThread.
 */
final class IncomingMessageListener implements PacketListener {

	final ChatService service;

	IncomingMessageListener(ChatService service) {
		this.service = service;
	}

	public final void processPacket(Packet packet) {
		new MessageThread(this, packet).start();
	}
}
