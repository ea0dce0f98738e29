/*
 * Stand-in for the Ping IQ of the patched Smack XMPP client (XEP-0199): a get that the server
 * answers with a result.
 */
package org.jivesoftware.smack.packet;

public class Ping extends IQ {

	public String getChildElementXML() {
		return "<ping xmlns=\"urn:xmpp:ping\"/>";
	}
}
