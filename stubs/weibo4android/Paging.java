/*
 * Stand-in for the weibo4android SDK's Paging: which page (from 1) of how many statuses a
 * timeline call returns.
 */
package weibo4android;

public class Paging {

	private int page = 1;
	private int count = 20;

	public Paging() {
	}

	public Paging(int page, int count) {
		this.page = page;
		this.count = count;
	}

	public int getPage() {
		return page;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
