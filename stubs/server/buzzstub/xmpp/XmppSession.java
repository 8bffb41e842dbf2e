/*
 * Stand-in for the app's XMPP chat server (not the real service): one client connection. It reads
 * the client's stream with the JDK's streaming parser, opens the server's stream (no TLS, no SASL:
 * legacy jabber:iq:auth only) and hands every stanza to the XmppServer.
 */
package buzzstub.xmpp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

final class XmppSession implements Runnable {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	final XmppServer server;
	private final Socket socket;
	private final Writer out;

	/** Local part (lower case) once authenticated. */
	String user;
	/** Full JID once a resource is bound (legacy auth). */
	String jid;
	boolean available;
	int priority;
	/** The last available presence the client broadcast. */
	Node presence;
	/** Active privacy list: null while the default list applies, "" when declined. */
	String activeList;

	XmppSession(XmppServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = new OutputStreamWriter(socket.getOutputStream(), UTF8);
	}

	String bare() {
		return user + "@" + XmppServer.DOMAIN;
	}

	public void run() {
		try {
			Reader in = new InputStreamReader(socket.getInputStream(), UTF8);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			stream(factory.createXMLStreamReader(in));
		} catch (Exception e) {
			// connection dropped or not well-formed: the session ends
		} finally {
			server.closed(this);
			close();
		}
	}

	/** Reads the client's stream to its end. */
	private void stream(XMLStreamReader r) throws Exception {
		while (r.next() != XMLStreamConstants.START_ELEMENT) {
		}
		send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
				+ " xmlns:stream='http://etherx.jabber.org/streams' id='" + UUID.randomUUID().toString().substring(0, 8)
				+ "' from='" + XmppServer.DOMAIN + "' version='1.0'><stream:features>"
				+ "<auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
		server.opened(this);
		while (true) {
			int event = r.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				server.stanza(this, Node.read(r));
			} else if (event == XMLStreamConstants.END_ELEMENT || event == XMLStreamConstants.END_DOCUMENT) {
				server.closed(this);
				send("</stream:stream>");
				return;
			}
		}
	}

	void send(Node stanza) {
		send(stanza.xml());
	}

	synchronized void send(String xml) {
		try {
			out.write(xml);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
