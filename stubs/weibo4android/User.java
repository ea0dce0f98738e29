/*
 * Stand-in for the weibo4android SDK's User: a Weibo account of the in-memory Weibo stand-in.
 */
package weibo4android;

import java.net.MalformedURLException;
import java.net.URL;

public class User {

	private long id;
	private String screenName;

	User(long id, String screenName) {
		this.id = id;
		this.screenName = screenName;
	}

	public long getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}

	public URL getProfileImageURL() {
		try {
			// Built from the id here, whereas the SDK returns the service's given URL.
			return new URL(Weibo.SITE + "avatar/" + id + ".jpg");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
}
