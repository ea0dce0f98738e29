/*
 * Multipart stream body that reports a length held in its own field instead of the parent's
 * unknown length (-1), so the request can declare a fixed Content-Length.
 */
package com.rentelor.http;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class InputStreamKnownSizeBody extends InputStreamBody {

	/**
	 * Starts at 0; the two constructors without a length leave it there, so getContentLength
	 * reports 0, not unknown, unless setContentLength is called before the body is written.
	 */
	private long length;

	public InputStreamKnownSizeBody(final InputStream in, final long length, final String mimeType, final String filename) {
		super(in, mimeType, filename);
		setContentLength(length);
	}

	public InputStreamKnownSizeBody(final InputStream in, final String mimeType, final String filename) {
		super(in, mimeType, filename);
	}

	public InputStreamKnownSizeBody(final InputStream in, final String filename) {
		super(in, filename);
	}

	public void setContentLength(long length) {
		this.length = length;
	}

	/**
	 * Always returns the field, ignoring how many bytes the stream really holds.
	 */
	@Override
	public long getContentLength() {
		return length;
	}

}
