/*
 * Stand-in for DefaultPacketExtension of the patched Smack XMPP client: an extension element
 * holding named text values, e.g. <usersetting xmlns="foxfly:usersetting"><receive_identity_id>..
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultPacketExtension implements PacketExtension {

	private final String elementName;
	private final String namespace;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public DefaultPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public synchronized String getValue(String name) {
		return values.get(name);
	}

	public synchronized void setValue(String name, String value) {
		values.put(name, value);
	}

	public synchronized String toXML() {
		StringBuilder xml = new StringBuilder("<").append(elementName).append(" xmlns=\"")
				.append(Packet.escape(namespace)).append("\">");
		for (Map.Entry<String, String> value : values.entrySet()) {
			xml.append('<').append(value.getKey()).append('>').append(Packet.escape(value.getValue()))
					.append("</").append(value.getKey()).append('>');
		}
		return xml.append("</").append(elementName).append('>').toString();
	}
}
