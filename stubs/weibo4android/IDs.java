/*
 * Stand-in for the weibo4android SDK's IDs: the user ids an account follows, as returned by
 * Weibo.getFriendsIDs().
 */
package weibo4android;

public class IDs {

	private long[] ids;

	public IDs(long[] ids) {
		this.ids = ids;
	}
}
