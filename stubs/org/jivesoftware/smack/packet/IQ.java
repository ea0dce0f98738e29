/*
 * Stand-in for IQ of the patched Smack XMPP client: a request or result stanza.
 */
package org.jivesoftware.smack.packet;

import java.util.Locale;

public abstract class IQ extends Packet {

	public enum Type {
		GET, SET, RESULT, ERROR
	}

	private Type type = Type.GET;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/** The child element, or null for none (as in a plain result). */
	public abstract String getChildElementXML();

	public String toXML() {
		StringBuilder xml = new StringBuilder(startTag("iq", type.name().toLowerCase(Locale.ROOT)));
		String child = getChildElementXML();
		if (child != null)
			xml.append(child);
		return xml.append(extensionsXML()).append("</iq>").toString();
	}
}
