/*
 * Stand-in for Presence of the patched Smack XMPP client: a presence stanza; the app uses the
 * subscription types, with the request's note as status.
 */
package org.jivesoftware.smack.packet;

public class Presence extends Packet {

	public enum Type {
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
	}

	private final Type type;
	private String status;

	public Presence(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String toXML() {
		StringBuilder xml = new StringBuilder(startTag("presence",
				type == Type.available ? null : type.name()));
		if (status != null)
			xml.append("<status>").append(escape(status)).append("</status>");
		return xml.append(extensionsXML()).append("</presence>").toString();
	}
}
