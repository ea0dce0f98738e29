/*
 * Stand-in for PacketTypeFilter of the patched Smack XMPP client: accepts stanzas of one class.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class PacketTypeFilter implements PacketFilter {

	private final Class<? extends Packet> packetType;

	public PacketTypeFilter(Class<? extends Packet> packetType) {
		this.packetType = packetType;
	}

	public boolean accept(Packet packet) {
		return packetType.isInstance(packet);
	}
}
