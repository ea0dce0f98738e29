/*
 * Saves an image from a URL into a new .jpg file in external storage, then asks the media scanner
 * to index it. onExecute runs three steps in order. First, initialize opens a connection to read
 * the content length and pre-sizes the file. Next, downloadImage opens a second connection and
 * streams the body into that file. Last, startMediaScanner connects the scanner and scans the
 * path. initialize must come first because it sets both localFilePath and url, which the later
 * steps read.
 */
package com.rentelor.android.task;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import com.rentelor.android.R;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.NetworkException;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片
 * */
public class DownloadImageTask extends FoxflyBusyTask<Context> {
	public String imageUrl;
	public int fileLength;
	private MediaScannerConnection scanner;
	private String localFilePath;
	private URL url;
	private Context context;

	public DownloadImageTask(Context context, String imageUrl) {
		super(context, R.string.saving);
		this.context = context;
		this.imageUrl = imageUrl;
	}

	private void initialize() {
		// System.nanoTime gives each save its own file name, so a clash between repeated saves is
		// unlikely.
		localFilePath = Environment.getExternalStorageDirectory() + "/"
				+ System.nanoTime() + ".jpg";
		try {
			url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// fileLength is taken only from a 200 response; otherwise it keeps its previous value,
			// 0 for a new task, and the file is created empty. Any exception in this probe is
			// ignored.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				/* 从服务器取得文件的大小 */
				fileLength = conn.getContentLength();
			}
			RandomAccessFile raf = new RandomAccessFile(localFilePath, "rwd");
			// The file is created and sized before the download; in "rwd" mode each content write
			// goes to the device synchronously.
			raf.setLength(fileLength);
			raf.close();
		} catch (Exception e) {
		}
	}

	private void startMediaScanner(final String localFilePath) {
		scanner = new MediaScannerConnection(context,
				new MediaScannerConnection.MediaScannerConnectionClient() {
					public void onMediaScannerConnected() {
						scanner.scanFile(localFilePath, null);
					}

					public void onScanCompleted(String path, Uri uri) {
						if (path.equals(localFilePath)) {
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
								}
							});

							scanner.disconnect();
						}
					}
				});
		scanner.connect();
	}

	/**
	 * The length probe and the download run on the task's worker thread. The scanner connects once
	 * the image is written; scanFile runs for this path as soon as the connection is up.
	 */
	@Override
	protected void onExecute() throws FoxflyException {
		initialize();
		downloadImage(localFilePath, url);
		startMediaScanner(localFilePath);
	}

	/**
	 * 下载图片
	 * */
	private void downloadImage(String localFilePath, URL url) throws FoxflyException {
		try {
			RandomAccessFile randOut = new RandomAccessFile(localFilePath,
					"rwd");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			// The body is copied in 1024-byte chunks, and a read returning -1 marks the end of the
			// stream.
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				randOut.write(buffer, 0, len);
				Message msg = new Message();
				msg.getData().putInt("len", len);
			}
			is.close();
			randOut.close();
		} catch (Exception e) {
			// A failed download fails the task, so the save is not reported as done, and leaves
			// no broken file.
			new File(localFilePath).delete();
			throw new NetworkException(e);
		}
	}

}
