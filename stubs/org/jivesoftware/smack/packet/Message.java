/*
 * Stand-in for Message of the patched Smack XMPP client: a message stanza with a body.
 */
package org.jivesoftware.smack.packet;

public class Message extends Packet {

	public enum Type {
		normal, chat, groupchat, headline, error
	}

	private final Type type;
	private String body;

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String toXML() {
		// The type is written even for normal, which Smack leaves out of the stanza.
		StringBuilder xml = new StringBuilder(startTag("message", type.name()));
		if (body != null)
			xml.append("<body>").append(escape(body)).append("</body>");
		return xml.append(extensionsXML()).append("</message>").toString();
	}
}
