/*
 * Stand-in for the weibo4android SDK's ImageItem: a picture (form field name and JPEG bytes)
 * posted with Weibo.uploadStatus.
 */
package weibo4android.http;

public class ImageItem {

	private byte[] content;

	/** name is the form field the picture would be sent in; the stand-in sends nothing. */
	public ImageItem(String name, byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}
