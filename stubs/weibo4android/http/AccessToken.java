/*
 * Stand-in for the weibo4android SDK's AccessToken: the token and secret that Weibo.setToken
 * takes, given by RequestToken.getAccessToken for the user's verifier.
 */
package weibo4android.http;

/**
 * Holds only the token and secret, unlike the SDK's, which also carries the user's id and screen
 * name.
 */
public class AccessToken extends OAuthToken {

	public AccessToken(String token, String tokenSecret) {
		super(token, tokenSecret);
	}
}
