/*
 * Stand-in for PacketExtension of the patched Smack XMPP client: an extra element of a stanza.
 */
package org.jivesoftware.smack.packet;

public interface PacketExtension {

	String getElementName();

	String getNamespace();

	String toXML();
}
