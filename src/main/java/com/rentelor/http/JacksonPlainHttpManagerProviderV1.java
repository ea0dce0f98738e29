/*
 * Sends GET, form POST and multipart POST requests through Apache HttpClient and turns each
 * response into a value with ParserUtil.extractValue. The constructor builds one DefaultHttpClient
 * on a thread-safe connection manager, capped at 10 total connections, with plain and SSL schemes
 * on ports 80 and 443. The GET and form POST paths share that client, while the multipart path
 * builds a new client on every call. Each request passes through addRequestHeaders before it runs.
 * ClientProtocolException is wrapped as PlainException and IOException as NetworkException.
 */
package com.rentelor.http;

import android.text.TextUtils;
import android.util.Log;

import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.NetworkException;
import com.rentelor.error.PlainException;
import com.rentelor.util.ParserUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class JacksonPlainHttpManagerProviderV1 implements JacksonPlainHttpManager {

	/**
	 * Per-request timeouts that addRequestHeaders applies: 10 000 ms to open a connection and 30
	 * 000 ms to wait on a socket read.
	 */
	private static final int CONNECTION_TIMEOUT_MS = 10 * 1000;
	private static final int READ_TIMEOUT_MS = 30 * 1000;
	
	private DefaultHttpClient httpClient;
	/**
	 * Read only by httpPostMultiPart as the timeouts of its own client.
	 */
	private int connectionTimeout;
	private int readTimeout;
	
	public JacksonPlainHttpManagerProviderV1() {
		prepareHttpClient();
	}
	
	/**
	 * The same params object goes to both the connection manager and the client, so the
	 * 10-connection cap and HTTP/1.1 apply to every request made through the shared client. The
	 * thread-safe manager lets several threads call execute on this one client at once.
	 */
	private void prepareHttpClient() {
		final HttpParams basicHttpParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(basicHttpParams, 10);
		HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		final ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry);
		this.httpClient = new DefaultHttpClient(connectionManager, basicHttpParams);
	}
	
	/**
	 * Returns the client built in the constructor; httpPostMultiPart does not use it.
	 */
	public DefaultHttpClient getHttpClient() {
		return this.httpClient;
	}
	
	@Override
	public Object httpGet(String urlString, List<? extends NameValuePair> params)
			throws FoxflyException {
		if (params != null && params.size() > 0) {
			urlString = urlString + '?' + URLEncodedUtils.format(params, HTTP.UTF_8);
		}
		// The full URL, query included, is logged only in debuggable builds.
		if (ApplicationUtil.isDebuggable()) {
			Log.d("Lumora", "HttpGet Url: " + urlString);
		}
		final HttpGet get = new HttpGet(urlString);
		addRequestHeaders(get);
		HttpResponse res;
		try {
			// A protocol error becomes PlainException and any other I/O failure becomes
			// NetworkException, each logged first at info level.
			res = httpClient.execute(get);
			ParserUtil.logResponseHeaders(res);
		} catch (ClientProtocolException e) {
			Log.i("Lumora", e.getMessage(),e);
			throw new PlainException(e);
		} catch (IOException e) {
			Log.i("Lumora", e.getMessage(),e);
			throw new NetworkException(e);
		}
		// Reached only after execute returned, so res is always assigned here.
		return ParserUtil.extractValue(res);
	}

	@Override
	public Object httpPost(String urlString, List<? extends NameValuePair> params)
			throws FoxflyException {
		if (ApplicationUtil.isDebuggable()) {
			Log.d("Lumora", "HttpPost Url: " + urlString);
		}
		final HttpPost post = new HttpPost(urlString);
		// Turning off Expect: 100-continue sends the body with the headers instead of waiting for
		// the server's interim reply.
		post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
		addRequestHeaders(post);
		// A null or empty list sends the POST with no entity at all.
		if (params != null && params.size() > 0) {
			try {
				if (ApplicationUtil.isDebuggable()) {
					Log.d("Lumora", "HttpPost Url param: " + params.toString());
				}
				// UTF-8 is requested explicitly, and an encoding failure becomes PlainException.
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				throw new PlainException(e);
			}
		}
		HttpResponse res;
		try {
			res = httpClient.execute(post);
			ParserUtil.logResponseHeaders(res);
		} catch (ClientProtocolException e) {
			throw new PlainException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		}
		return ParserUtil.extractValue(res);
	}

	@Override
	public Object httpPostMultiPart(String urlString, MultipartEntity entity)
			throws FoxflyException {
		// A fresh client with default connection handling is used here, with redirects disabled
		// and timeouts taken from the two fields.
		HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpClientParams.setRedirecting(params, false);
        HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, this.readTimeout);
        HttpPost post = new HttpPost(urlString);
		// addRequestHeaders also sets the two timeout parameters on the request's own params, on
		// top of the client-level ones just set.
		addRequestHeaders(post);
		post.setEntity(entity);
		// Copies the multipart Content-Type, boundary included, onto the request as an explicit
		// header.
		post.addHeader(entity.getContentType().getName(), entity.getContentType().getValue());
		HttpResponse res;
		try {
			res = httpClient.execute(post);
			ParserUtil.logResponseHeaders(res);
		} catch (ClientProtocolException e) {
			// A ClientProtocolException on the first attempt triggers exactly one retry of the
			// same request; if the retry fails, the failure is wrapped as usual. An IOException on
			// the first attempt is not retried.
			Log.e("Lumora", "we get ClientProtocolException happended ," +
					"don't know why. but we will retry outself.", e);
			try {
				res = httpClient.execute(post);
				ParserUtil.logResponseHeaders(res);
			} catch (ClientProtocolException e1) {
				throw new PlainException(e1);
			} catch (IOException e1) {
				throw new NetworkException(e1);
			}
		} catch (IOException e) {
			throw new NetworkException(e);
		}
		return ParserUtil.extractValue(res);
	}
	
	/**
	 * Called for every request built in this class, before the entity is set. It puts the timeouts
	 * on the request's own params, adds a Cookie header only when a non-empty auth token is
	 * stored, and then always adds gzip, user agent, locale, JSON Accept and client version
	 * headers.
	 */
	protected void addRequestHeaders(final HttpRequestBase request) {
		HttpConnectionParams.setConnectionTimeout(request.getParams(), CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(request.getParams(), READ_TIMEOUT_MS);
		if (!TextUtils.isEmpty(PreferencesUtil.getAuthToken())) {
			request.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		}
		request.addHeader("Accept-Encoding", "gzip");
		request.addHeader("User-Agent", ApplicationUtil.getUserAgent());
		request.addHeader("Accept-Language", ApplicationUtil.getCurrentLocale());
		request.addHeader("Accept", "application/json");
		request.addHeader("Client-Version", "Lumora Android v" + ApplicationUtil.getVersionName());
	}

	/**
	 * Delegates to httpPost; the socket factory is chosen by the URL's scheme, since both http and
	 * https are registered.
	 */
	@Override
	public Object httpsPost(String urlString, List<? extends NameValuePair> params)
			throws FoxflyException {
		return httpPost(urlString, params);
	}

	@Override
	public Object httpPostMultiPart(String urlString, StringEntity entity)
			throws FoxflyException {
		return null;
	}

	@Override
	public Object httpsPostMultiPart(String urlString, MultipartEntity entity)
			throws FoxflyException {
		return null;
	}

}
