/*
 * Sends the app's HTTP and HTTPS requests and turns each response into an Object through
 * ParserUtil.extractValue. Form-encoded calls use HttpURLConnection or HttpsURLConnection with
 * headers and timeouts from setConnectionParams; entity calls use Apache DefaultHttpClient with
 * headers from addRequestHeaders. Both paths read connectionTimeout and readTimeout, which start
 * at 0, meaning no limit, until a caller sets them. On the URLConnection path a 302 becomes
 * ErrorCode10002Exception, a 404 or other non-200 status becomes PlainException, and every
 * IOException becomes NetworkException.
 */
package com.rentelor.http;

import android.text.TextUtils;
import android.util.Log;

import com.rentelor.android.R;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.ResourceUtil;
import com.rentelor.error.ErrorCode10002Exception;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.NetworkException;
import com.rentelor.error.PlainException;
import com.rentelor.util.HttpUtil;
import com.rentelor.util.ParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class JacksonPlainHttpManagerProvider implements JacksonPlainHttpManager {

	/**
	 * Shared by httpsPostMultiPart and the StringEntity httpPostMultiPart, which overwrite its
	 * redirect and timeout params on each call; the MultipartEntity httpPostMultiPart builds its
	 * own client instead.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	/**
	 * Milliseconds, applied per request; 0 until set.
	 */
	private int readTimeout;
	/**
	 * Milliseconds, applied per request; 0 until set.
	 */
	private int connectionTimeout;
	private String cookie;

	// verify the host name with the platform's default verifier
	private HostnameVerifier verifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * Appends params as a UTF-8 query string, for example [a=1, b="x y"] gives url?a=1&b=x+y; null
	 * or empty params leave the URL as given.
	 */
	@Override
	public Object httpGet(String urlString, List<? extends NameValuePair> params) throws FoxflyException {

		try {
			final StringBuilder sb = new StringBuilder(urlString);
			if (params != null && params.size() > 0) {
				sb.append('?').append(URLEncodedUtils.format(params, "UTF-8"));
			}

			if (ApplicationUtil.isDebuggable())
				Log.d("Rentelor", "get url: " + sb);
			final URL url = new URL(sb.toString());
			// openConnection does not connect yet; setConnectionParams must run before
			// getResponseCode sends the request, because headers and timeouts cannot change after
			// connecting.
			final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			setConnectionParams(conn);
			// This call performs the request, so connect and read timeouts surface here as
			// IOExceptions.
			final int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				final InputStream is = conn.getInputStream();
				// Headers are logged before the body stream is handed on with its connection.
				ParserUtil.logResponseHeaders(conn);
				return ParserUtil.extractValue(conn, is);
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				// A 302 still seen at this point is reported as an error with fixed text rather
				// than being followed.
				throw new ErrorCode10002Exception("No response");
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				if (ApplicationUtil.isDebuggable())
					Log.d("Rentelor", "404 not found: " + sb.toString());
				// The server body is ignored for 404; the user gets the localized connection_error
				// text.
				throw new PlainException(ResourceUtil.getString(R.string.connection_error));
			} else {
				// Any other status: the server's error body, when present, becomes the exception
				// message, and the stream is closed before throwing.
				final InputStream is = conn.getErrorStream();
				if (is != null) {
					final String error = HttpUtil.readString(is);
					is.close();
					throw new PlainException(error);
				}
				// getErrorStream returns null when the server sent no error body, so the generic
				// text is used.
				throw new PlainException(ResourceUtil.getString(R.string.connection_error));
			}
		} catch (IOException e) {
			// MalformedURLException and socket timeouts are IOExceptions too, so bad URLs and
			// timeouts also arrive as NetworkException with the cause kept.
			throw new NetworkException(e);
		}
	}

	/**
	 * Same status handling as httpGet, but params travel in the request body instead of the URL.
	 */
	@Override
	public Object httpPost(String urlString, List<? extends NameValuePair> params) throws FoxflyException {

		try {
			if (ApplicationUtil.isDebuggable())
				Log.d("Rentelor", "post url: " + urlString);

			final URL url = new URL(urlString);
			final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The method must be set before any stream is opened; changing it after connecting
			// throws.
			conn.setRequestMethod(HttpPost.METHOD_NAME);

			setConnectionParams(conn);

			// With null or empty params nothing is written, and a POST with no body is sent when
			// getResponseCode connects.
			if (params != null && params.size() > 0) {
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				// getOutputStream connects, so every header must already be in place from
				// setConnectionParams above.
				final OutputStream os = conn.getOutputStream();

				final String param = URLEncodedUtils.format(params, "UTF-8");
				if (ApplicationUtil.isDebuggable())
					Log.d("Rentelor", "post param: " + param);
				// URL-encoded text is pure ASCII, so the default charset of getBytes() does not
				// change the bytes.
				final byte[] buffer = param.getBytes();
				os.write(buffer);

				os.flush();
				// Closing the stream finishes the body before the response is requested.
				os.close();
			}

			final int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				final InputStream is = conn.getInputStream();
				ParserUtil.logResponseHeaders(conn);
				return ParserUtil.extractValue(conn, is);
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				throw new ErrorCode10002Exception("No response");
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				if (ApplicationUtil.isDebuggable())
					Log.d("Rentelor", "404 not found: " + urlString + " params: " + URLEncodedUtils.format(params, "UTF-8"));
				throw new PlainException(ResourceUtil.getString(R.string.connection_error));
			} else {
				// Error body, when present, becomes the message; otherwise the localized generic
				// text.
				final InputStream is = conn.getErrorStream();
				if (is != null) {
					final String error = HttpUtil.readString(is);
					is.close();
					throw new PlainException(error);
				}
				throw new PlainException(ResourceUtil.getString(R.string.connection_error));
			}
		} catch (IOException e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * Same flow as httpPost over HTTPS, except that headers are not logged and any status other
	 * than 200, 302 and 404 ignores the server's error body.
	 */
	@Override
	public Object httpsPost(String urlString, List<? extends NameValuePair> params) throws FoxflyException {
		try {
			if (ApplicationUtil.isDebuggable())
				Log.d("Rentelor", "https post url: " + urlString);

			final URL url = new URL(urlString);

			// urlString must be an https URL; an http URL yields a plain HttpURLConnection and the
			// cast fails with ClassCastException, which the IOException catch does not handle.
			final HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod(HttpPost.METHOD_NAME);

			// The static type is HttpsURLConnection, so the HTTPS overload runs and sends its own
			// Client-Version text.
			setConnectionParams(conn);

			// Redirect control and the host-name verifier are set only inside this branch, so a
			// call without params keeps the connection's defaults.
			if (params != null && params.size() > 0) {
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// Redirects are not followed, so a 302 reaches the HTTP_MOVED_TEMP branch below.
				conn.setInstanceFollowRedirects(false);

				conn.setHostnameVerifier(verifier);

				final String param = URLEncodedUtils.format(params, "UTF-8");
				if (ApplicationUtil.isDebuggable())
					Log.d("Rentelor", "https post param: " + param);

				final OutputStream os = conn.getOutputStream();
				
				// Encodes the params a second time; the result equals param above.
				final byte[] buffer = URLEncodedUtils.format(params, "UTF-8").getBytes();
				os.write(buffer);

				os.flush();
				os.close();
			}

			final int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				final InputStream is = conn.getInputStream();
				return ParserUtil.extractValue(conn, is);
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				throw new ErrorCode10002Exception("No response");
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				if (ApplicationUtil.isDebuggable())
					Log.d("Rentelor", "404 not found: " + urlString + " params: " + URLEncodedUtils.format(params, "UTF-8"));
				throw new PlainException(ResourceUtil.getString(R.string.connection_error));
			} else {
				// Unlike httpPost, the error stream is not read, so the server's message is lost.
				throw new PlainException(ResourceUtil.getString(R.string.connection_error));
			}

		} catch (IOException e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * Builds a fresh client per call, so the params set here never touch the shared httpClient
	 * field; a ClientProtocolException gets one retry.
	 */
	@Override
	public Object httpPostMultiPart(String urlString, MultipartEntity entity) throws FoxflyException {

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();

		// Forces HTTP/1.1 on this private client.
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		// Redirects are off, so a 3xx response is passed to extractValue as it is.
		HttpClientParams.setRedirecting(params, false);

		// Takes the current field values at call time; 0 leaves the wait unbounded.
		HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, this.readTimeout);

		HttpPost request = new HttpPost(urlString);
		addRequestHeaders(request);
		request.setEntity(entity);
		// Copies the entity's Content-Type, including its multipart boundary, onto the request as
		// an explicit header.
		request.addHeader(entity.getContentType().getName(), entity.getContentType().getValue());
		HttpResponse response;
		try {
			response = httpClient.execute(request);
			ParserUtil.logResponseHeaders(response);
		} catch (ClientProtocolException e) {
			// One retry: a second ClientProtocolException becomes PlainException, and an
			// IOException on either attempt becomes NetworkException.
			Log.e("Rentelor", "we get ClientProtocolException happended ,don't know why. but we will retry outself.", e);
			try {
				response = httpClient.execute(request);
				ParserUtil.logResponseHeaders(response);
			} catch (ClientProtocolException e1) {
				throw new PlainException(e1);
			} catch (IOException e1) {
				throw new NetworkException(e1);
			}
		} catch (IOException e) {
			throw new NetworkException(e);
		}

		// No status check on this path; extractValue receives every response, error codes
		// included.
		return ParserUtil.extractValue(response);

	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Unlike setConnectionParams, always adds the Cookie header, even when the stored token is
	 * empty, and sends no Accept header.
	 */
	protected void addRequestHeaders(HttpRequestBase request) {
		request.addHeader("Accept-Encoding", "gzip");
		request.addHeader("User-Agent", ApplicationUtil.getUserAgent());
		request.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		request.addHeader("Accept-Language", ApplicationUtil.getCurrentLocale());
		// Client-Version reads "Rentelor Android v" plus the version name, as in the
		// HttpURLConnection overload.
		request.addHeader("Client-Version", "Rentelor Android v" + ApplicationUtil.getVersionName());
	}

	/**
	 * 设置 Connection 参数。
	 */
	protected void setConnectionParams(HttpURLConnection conn) {
		// The Cookie header is added only when a token is stored; the token is fetched twice, once
		// for the check and once for the value.
		if (!TextUtils.isEmpty(PreferencesUtil.getAuthToken())) {
			conn.addRequestProperty("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		}
		conn.addRequestProperty("User-Agent", ApplicationUtil.getUserAgent());
		conn.addRequestProperty("Accept", "application/json");
		conn.addRequestProperty("Accept-Encoding", "gzip");
		conn.addRequestProperty("Accept-Language", ApplicationUtil.getCurrentLocale());
		conn.addRequestProperty("Client-Version", "Rentelor Android v" + ApplicationUtil.getVersionName());

		// Timeouts come from the fields each time, so later setter calls affect only later
		// requests.
		conn.setConnectTimeout(getConnectionTimeout());
		conn.setReadTimeout(getReadTimeout());

	}

	/**
	 * Chosen whenever the argument's static type is HttpsURLConnection; identical to the other
	 * overload except for the Client-Version text.
	 */
	protected void setConnectionParams(HttpsURLConnection conn) {
		if (!TextUtils.isEmpty(PreferencesUtil.getAuthToken())) {
			conn.addRequestProperty("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		}
		conn.addRequestProperty("User-Agent", ApplicationUtil.getUserAgent());
		conn.addRequestProperty("Accept", "application/json");
		conn.addRequestProperty("Accept-Encoding", "gzip");
		conn.addRequestProperty("Accept-Language", ApplicationUtil.getCurrentLocale());
		conn.addRequestProperty("Client-Version", "Rentelor Android For Leadership v" + ApplicationUtil.getVersionName());

		conn.setConnectTimeout(getConnectionTimeout());
		conn.setReadTimeout(getReadTimeout());

	}

	/**
	 * Uses the shared httpClient, whose redirect and timeout params are rewritten here and then
	 * stay set for later calls through it; no retry and no header logging.
	 */
	@Override
	public Object httpsPostMultiPart(String urlString, MultipartEntity entity) throws FoxflyException {

		HttpParams params = getHttpClient().getParams();

		HttpClientParams.setRedirecting(params, false);

		HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, this.readTimeout);

		HttpPost request = new HttpPost(urlString);
		addRequestHeaders(request);
		// No explicit Content-Type header is added here; the client takes it from the entity when
		// the request is sent.
		request.setEntity(entity);

		HttpResponse response;
		try {
			response = getHttpClient().execute(request);

		} catch (ClientProtocolException e) {
			// A protocol error fails at once as PlainException, with no retry.
			throw new PlainException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		}

		// Status codes are not checked; every response goes to extractValue.
		return ParserUtil.extractValue(response);
	}

	/**
	 * Posts one StringEntity through the shared httpClient with the same settings as
	 * httpsPostMultiPart, but also logs the response headers.
	 */
	@Override
	public Object httpPostMultiPart(String urlString, StringEntity entity) throws FoxflyException {

		HttpParams params = getHttpClient().getParams();

		HttpClientParams.setRedirecting(params, false);

		HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, this.readTimeout);

		HttpPost request = new HttpPost(urlString);
		addRequestHeaders(request);
		request.setEntity(entity);

		HttpResponse response;
		try {
			response = getHttpClient().execute(request);
			// Headers are logged only when execute returns; a failed call skips the log.
			ParserUtil.logResponseHeaders(response);

		} catch (ClientProtocolException e) {
			throw new PlainException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		}

		// Every status, including error codes, is left for extractValue to interpret.
		return ParserUtil.extractValue(response);

	}

}
