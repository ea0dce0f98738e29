/*
 * Stand-in for the weibo4android SDK's WeiboException: the checked error of every call of the
 * in-memory Weibo stand-in (see Weibo).
 */
package weibo4android;

/**
 * Carries only a message, unlike the SDK's, which also carries an HTTP status code.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
