/*
 * Stand-in for the app's XMPP chat server (not the real service): one client connection. It reads
 * the client's stream with the JDK's streaming parser, opens the server's stream (no TLS offered),
 * does SASL PLAIN itself and hands every stanza to the XmppServer.
 */
package buzzstub.xmpp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Locale;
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
	/** Full JID once a resource is bound (legacy auth or bind). */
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
			// A stream restarts after SASL success: a new parser reads the new stream header.
			while (stream(factory.createXMLStreamReader(in))) {
			}
		} catch (Exception e) {
			// connection dropped or not well-formed: the session ends
		} finally {
			server.closed(this);
			close();
		}
	}

	/** Reads one stream; true when it must be restarted. */
	private boolean stream(XMLStreamReader r) throws Exception {
		while (r.next() != XMLStreamConstants.START_ELEMENT) {
		}
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream"
				+ " xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='")
				.append(UUID.randomUUID().toString().substring(0, 8)).append("' from='")
				.append(XmppServer.DOMAIN).append("' version='1.0'><stream:features>");
		if (user == null) {
			sb.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism>"
					+ "</mechanisms><auth xmlns='http://jabber.org/features/iq-auth'/>");
		} else {
			sb.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
					+ "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
		}
		send(sb.append("</stream:features>").toString());
		while (true) {
			int event = r.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				Node n = Node.read(r);
				if (n.name.equals("auth") && n.ns.equals("urn:ietf:params:xml:ns:xmpp-sasl")) {
					if (saslPlain(n)) {
						return true;
					}
				} else {
					server.stanza(this, n);
				}
			} else if (event == XMLStreamConstants.END_ELEMENT || event == XMLStreamConstants.END_DOCUMENT) {
				send("</stream:stream>");
				return false;
			}
		}
	}

	/** SASL PLAIN: base64 of authzid NUL authcid NUL password. */
	private boolean saslPlain(Node auth) throws IOException {
		String[] parts = null;
		if (user == null && "PLAIN".equals(auth.attr("mechanism"))) {
			try {
				parts = new String(Base64.getDecoder().decode(auth.text().trim()), UTF8).split("\u0000", -1);
			} catch (RuntimeException e) {
				parts = null;
			}
		}
		String account = parts != null && parts.length == 3 ? server.account(parts[1]) : null;
		if (account == null || !server.store.checkPassword(account, parts[2])) {
			send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
			return false;
		}
		user = account.toLowerCase(Locale.ROOT);
		send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
		return true;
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
