/*
 * Stand-in for the weibo4android SDK's OAuthToken: a token and its secret, the common part of
 * RequestToken and AccessToken.
 */
package weibo4android.http;

public class OAuthToken {

	private String token;
	private String tokenSecret;

	public OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
