/*
 * Stand-in for Packet of the patched Smack XMPP client: a stanza with its id, addresses and
 * extensions. The in-process notification server (backend.NotificationServer) hands the sent
 * object itself to the recipient, with "from" set to the sender's full address.
 */
package org.jivesoftware.smack.packet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Packet {

	private static final AtomicLong lastId = new AtomicLong();

	private String packetID;
	private String to;
	private String from;
	private final List<PacketExtension> extensions = new CopyOnWriteArrayList<PacketExtension>();

	/** An id is made up on first use when none was set. */
	public synchronized String getPacketID() {
		if (packetID == null)
			packetID = "stanza" + lastId.incrementAndGet();
		return packetID;
	}

	public synchronized void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public PacketExtension getExtension(String elementName, String namespace) {
		for (PacketExtension extension : extensions) {
			if (extension.getElementName().equals(elementName)
					&& extension.getNamespace().equals(namespace))
				return extension;
		}
		return null;
	}

	public void addExtension(PacketExtension extension) {
		extensions.add(extension);
	}

	public abstract String toXML();

	/** The opening tag with id, to, from and, when not null, type. */
	protected String startTag(String element, String type) {
		StringBuilder xml = new StringBuilder("<").append(element);
		xml.append(" id=\"").append(escape(getPacketID())).append('"');
		if (to != null)
			xml.append(" to=\"").append(escape(to)).append('"');
		if (from != null)
			xml.append(" from=\"").append(escape(from)).append('"');
		if (type != null)
			xml.append(" type=\"").append(type).append('"');
		return xml.append('>').toString();
	}

	protected String extensionsXML() {
		StringBuilder xml = new StringBuilder();
		for (PacketExtension extension : extensions)
			xml.append(extension.toXML());
		return xml.toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
