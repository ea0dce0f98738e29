/*
 * Stand-in for XMPPException of the patched Smack XMPP client.
 */
package org.jivesoftware.smack;

public class XMPPException extends Exception {

	public XMPPException(String message) {
		super(message);
	}
}
