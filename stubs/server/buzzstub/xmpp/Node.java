/*
 * Stand-in for the app's XMPP chat server (not the real service): one XML element of an XMPP
 * stream, read whole from the JDK's streaming parser and written back with its namespaces.
 */
package buzzstub.xmpp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

final class Node {

	final String name;
	final String ns;
	final Map<String, String> attrs = new LinkedHashMap<String, String>();
	/** Child elements (Node) and text (String) in document order. */
	final List<Object> content = new ArrayList<Object>();

	Node(String name, String ns) {
		this.name = name;
		this.ns = ns;
	}

	/** Reads the element the reader stands on (START_ELEMENT) up to and including its end tag. */
	static Node read(XMLStreamReader r) throws XMLStreamException {
		String ns = r.getNamespaceURI();
		Node node = new Node(r.getLocalName(), ns == null ? "" : ns);
		for (int i = 0; i < r.getAttributeCount(); i++) {
			String prefix = r.getAttributePrefix(i);
			String local = r.getAttributeLocalName(i);
			node.attrs.put(prefix == null || prefix.length() == 0 ? local : prefix + ":" + local,
					r.getAttributeValue(i));
		}
		while (true) {
			int event = r.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				node.content.add(read(r));
			} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA
					|| event == XMLStreamConstants.SPACE) {
				node.content.add(r.getText());
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				return node;
			}
		}
	}

	String attr(String key) {
		return attrs.get(key);
	}

	Node attr(String key, String value) {
		if (value == null) {
			attrs.remove(key);
		} else {
			attrs.put(key, value);
		}
		return this;
	}

	List<Node> children() {
		List<Node> list = new ArrayList<Node>();
		for (Object o : content) {
			if (o instanceof Node) {
				list.add((Node) o);
			}
		}
		return list;
	}

	Node first() {
		List<Node> list = children();
		return list.isEmpty() ? null : list.get(0);
	}

	Node child(String childName) {
		for (Node c : children()) {
			if (c.name.equals(childName)) {
				return c;
			}
		}
		return null;
	}

	/** Text of the named child, null when there is no such child. */
	String childText(String childName) {
		Node c = child(childName);
		return c == null ? null : c.text();
	}

	String text() {
		StringBuilder sb = new StringBuilder();
		for (Object o : content) {
			if (o instanceof String) {
				sb.append((String) o);
			}
		}
		return sb.toString();
	}

	/** Adds a child element in this element's namespace and returns the child. */
	Node add(String childName) {
		return add(new Node(childName, ns));
	}

	Node add(Node c) {
		content.add(c);
		return c;
	}

	Node text(String t) {
		content.add(t);
		return this;
	}

	Node copy() {
		Node c = new Node(name, ns);
		c.attrs.putAll(attrs);
		for (Object o : content) {
			c.content.add(o instanceof Node ? ((Node) o).copy() : o);
		}
		return c;
	}

	/** The element as a stanza of a jabber:client stream. */
	String xml() {
		StringBuilder sb = new StringBuilder();
		write(sb, "jabber:client");
		return sb.toString();
	}

	void write(StringBuilder sb, String parentNs) {
		sb.append('<').append(name);
		if (!ns.equals(parentNs)) {
			sb.append(" xmlns='").append(esc(ns)).append('\'');
		}
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			if (!a.getKey().equals("xmlns")) {
				sb.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
			}
		}
		if (content.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Object o : content) {
			if (o instanceof Node) {
				((Node) o).write(sb, ns);
			} else {
				sb.append(esc((String) o));
			}
		}
		sb.append("</").append(name).append('>');
	}

	static String esc(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '\'': sb.append("&apos;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
