/*
 * Stand-in for the weibo4android SDK's RequestToken (OAuth 1.0a step 1), given by
 * Weibo.getOAuthRequestToken: its authentication URL is the page where the user signs in, and
 * the verifier that page hands to the callback URL buys the access token.
 */
package weibo4android.http;

import weibo4android.Weibo;
import weibo4android.WeiboException;

public class RequestToken extends OAuthToken {

	private Weibo weibo;

	public RequestToken(Weibo weibo, String token, String tokenSecret) {
		super(token, tokenSecret);
		this.weibo = weibo;
	}

	/** The authorize page: Weibo.SITE + "oauth/authenticate?oauth_token=" + the token. */
	public String getAuthenticationURL() {
		return Weibo.SITE + "oauth/authenticate?oauth_token=" + getToken();
	}

	public AccessToken getAccessToken(String oauthVerifier) throws WeiboException {
		return weibo.getOAuthAccessToken(this, oauthVerifier);
	}
}
