/*
 * Turns HTTP responses into Java values and turns server error codes into exceptions. Each
 * extractValue overload wraps the body in a gzip stream when the content encoding is gzip. It then
 * parses JSON content with the one shared Jackson mapper, treats text/html as a 10002 error and
 * reads any other body as text. When the printed result contains "error_code", handleErrorCode
 * reads an ErrorInfo from the map and throws the exception class for a known code. The
 * HttpResponse overload checks the status code first and hands 200 responses to the HttpEntity
 * overload; the overloads differ in which exceptions they wrap or rethrow.
 */
package com.rentelor.util;

import android.util.Log;

import com.rentelor.android.MainActivity;
import com.rentelor.android.R;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.ResourceUtil;
import com.rentelor.error.ErrorCode10000Exception;
import com.rentelor.error.ErrorCode10001Exception;
import com.rentelor.error.ErrorCode10002Exception;
import com.rentelor.error.ErrorCode10005Exception;
import com.rentelor.error.ErrorCode10010Exception;
import com.rentelor.error.ErrorCode10011Exception;
import com.rentelor.error.ErrorCode10200Exception;
import com.rentelor.error.ErrorCode10300Exception;
import com.rentelor.error.ErrorCode20326Exception;
import com.rentelor.error.ErrorCode20500Exception;
import com.rentelor.error.ErrorCode20501Exception;
import com.rentelor.error.ErrorCode20505Exception;
import com.rentelor.error.ErrorCodeException;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.NetworkException;
import com.rentelor.error.ParseException;
import com.rentelor.error.PlainException;
import com.rentelor.parse.ErrorInfoParser;
import com.rentelor.type.ErrorInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ParserUtil {

	/**
	 * Searched for in the printed response text, so the key appearing anywhere in it, even inside
	 * a value, sends the result to the error checks.
	 */
	private static final String ERROR_CODE = "error_code";

	private static ObjectMapper mapper = new ObjectMapper();

	/**
	 * Anonymous subclasses keep the full generic type at runtime, so Jackson can bind a JSON
	 * object to Map<String, Object> and a JSON array of objects to a list of such maps.
	 */
	private static TypeReference<Map<String, Object>> mapRef = new TypeReference<Map<String, Object>>() {
	};

	private static TypeReference<List<Map<String, Object>>> mapListRef = new TypeReference<List<Map<String, Object>>>() {
	};

	public static ObjectMapper getParserMapper() {
		return mapper;
	}

	public static TypeReference<Map<String, Object>> getMapReference() {
		return mapRef;
	}

	public static TypeReference<List<Map<String, Object>>> getMapListReference() {
		return mapListRef;
	}

	/**
	 * Wraps a millisecond count since the epoch; for example 0 gives the epoch instant as a
	 * java.sql.Date.
	 */
	public static Date parseDate(long d) {
		return new Date(d);
	}

	/**
	 * Because the single catch takes any Exception, the 10002 exception thrown below and
	 * error-code exceptions from handleErrorCode reach the caller wrapped in PlainException.
	 */
	public static final Object extractValue(HttpsURLConnection conn,
			InputStream is) throws FoxflyException {
		Object result = null;
		String encode = conn.getContentEncoding();
		try {
			if (encode != null && encode.equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			String type = conn.getContentType();

			if (type != null
					&& (type.toLowerCase().contains("text/json") || type
							.toLowerCase().contains("application/json"))) {
				result = getParserMapper().readValue(is, Object.class);
				is.close();
				// A parsed JSON object prints as {error_code=10000, ...}, which is the text the
				// contains check below matches on.
				String response = result.toString();
				if (ApplicationUtil.isDebuggable()) {
					Log.i("Rentelor", "https response value: " + response);
				}
				if (response.contains(ERROR_CODE)) {
					result = handleErrorCode(result);
				}
			} else if (type != null && type.toLowerCase().contains("text/html")) {
				throw new ErrorCode10002Exception(new ErrorInfo("No response"));
			} else {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				// Bodies that are neither JSON nor HTML come back as a String, with no error-code
				// check in this overload.
				result = HttpUtil.readString(is);
				if (ApplicationUtil.isDebuggable()) {
					Log.i("Rentelor", "https response value: " + result);
				}
				is.close();
				isr.close();
				br.close();
			}
		} catch (Exception e) {
			throw new PlainException(e);
		}
		return result;
	}

	/**
	 * Unlike the HTTPS overload, only IOException is wrapped here; other FoxflyExceptions reach
	 * the caller as thrown, and a 10000 error gets extra handling.
	 */
	public static final Object extractValue(HttpURLConnection urlConn,
			InputStream is) throws FoxflyException {
		
		Object result = null;
		String encode = urlConn.getContentEncoding();
		try {
			if (encode != null && encode.equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			String type = urlConn.getContentType();

			if (type != null
					&& (type.toLowerCase().contains("text/json") || type
							.toLowerCase().contains("application/json"))) {
				result = getParserMapper().readValue(is, Object.class);
				is.close();
				String response = result.toString();
				if (ApplicationUtil.isDebuggable()) {
					Log.i("Rentelor", "response value: " + response);
				}
				if (response.contains(ERROR_CODE)) {
					result = handleErrorCode(result);
				}
			} else if (type != null && type.toLowerCase().contains("text/html")) {
				throw new ErrorCode10002Exception(new ErrorInfo("No response"));
			} else {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				result = HttpUtil.readString(is);
				is.close();
				isr.close();
				br.close();
				String response = result.toString();
				if (ApplicationUtil.isDebuggable()) {
					Log.i("Rentelor", "response value: " + response);
				}
				if (response.contains(ERROR_CODE)) {
					// Text can't be read as a map, so an error_code in a plain-text body raises a
					// generic ErrorCodeException that carries no code.
					throw new ErrorCodeException();
				}
			}
		} catch (IOException e) {
			throw new PlainException(e);
		}catch (ErrorCode10000Exception e) {
			// Calls ApplicationUtil.boot with the static MainActivity.instance, then rethrows a
			// new 10000 exception wrapping the caught one so the caller still sees the error.
			ApplicationUtil.boot(MainActivity.instance);
			throw new ErrorCode10000Exception(e);
		}
		return result;
	}

	/**
	 * A null entity yields null. JSON and text bodies then share one error-code check, so a text
	 * body containing error_code raises ErrorCodeException while a JSON result goes to
	 * handleErrorCode.
	 */
	public static final Object extractValue(HttpEntity entity)
			throws FoxflyException {
		if (entity == null)
			return null;
		Object result = null;
		try {
			InputStream is = entity.getContent();
			Header ceh = entity.getContentEncoding();
			if (ceh != null && ceh.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			Header cth = entity.getContentType();

			if (cth != null
					&& (cth.getValue().toLowerCase().contains("text/json") || cth
							.getValue().toLowerCase()
							.contains("application/json"))) {
				result = getParserMapper().readValue(is, Object.class);
			} else if (cth != null
					&& cth.getValue().toLowerCase().contains("text/html")) {
				throw new ErrorCode10002Exception(new ErrorInfo("No response"));
			} else {
				result = HttpUtil.readString(is);
			}
			if (is != null) {
				is.close();
			}
			String response = result.toString();
			if (ApplicationUtil.isDebuggable()) {
				Log.i("Rentelor", "response value: " + response);
			}
			if (response.contains(ERROR_CODE)) {
				if (result instanceof String) {
					throw new ErrorCodeException();
				}
				result = handleErrorCode(result);
			}
		} catch (ErrorCode10000Exception e) {
			ApplicationUtil.boot(MainActivity.instance);
			throw new ErrorCode10000Exception(e);
		} catch (IllegalStateException e) {
			throw new PlainException(e);
		} catch (IOException e) {
			throw new PlainException(e);
		}
		return result;
	}

	public static final Object extractValue(HttpResponse response)
			throws FoxflyException {
		// Example: a 500 status reaches the default branch, which drains the entity and throws
		// NetworkException carrying the status line text, such as "HTTP/1.1 500 Internal Server
		// Error".
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			return extractValue(response.getEntity());
		case HttpStatus.SC_NOT_FOUND:
			if (ApplicationUtil.isDebuggable()) {
				Log.d("Rentelor", "404 not found: "
						+ response.getStatusLine().toString());
			}
			throw new PlainException(
					ResourceUtil.getString(R.string.connection_error));

		case HttpStatus.SC_NOT_IMPLEMENTED:
			String reason;
			try {
				// The 501 body becomes the PlainException message; if that body holds a known
				// error_code, the exception from handleErrorCode is thrown instead.
				reason = String.valueOf(extractValue(response.getEntity()));
				throw new PlainException(reason);
			} catch (ParseException e) {
				throw new PlainException(e);
			}

		default:
			try {
				if (response.getEntity() != null) {
					// Consuming the content releases the connection for reuse before the exception
					// is thrown.
					response.getEntity().consumeContent();
				}
				throw new NetworkException(response.getStatusLine().toString());
			} catch (IOException e) {
				throw new PlainException(e);
			}
		}
	}

	/**
	 * Example: "abc" gives "SPRING_SECURITY_REMEMBER_ME_COOKIE=abc".
	 */
	public static final String getCookieValue(String cookieValue) {
		return "SPRING_SECURITY_REMEMBER_ME_COOKIE=" + cookieValue;
	}

	public static void logResponseHeaders(HttpURLConnection conn)
			throws IOException {
		if (ApplicationUtil.isDebuggable()) {
			// The index loop has no upper bound; it ends at the first index where both key and
			// value are null, and that null pair is logged before the break.
			for (int i = 0;; i++) {
				String headerName = conn.getHeaderFieldKey(i);
				String headerValue = conn.getHeaderField(i);
				Log.d("Rentelor", "request header: " + headerName + " : "
						+ headerValue);
				if (headerName == null && headerValue == null) {
					break;
				}
			}
		}
	}
	
	
	public static void logResponseHeaders(HttpResponse response)
			throws IOException {
		if (ApplicationUtil.isDebuggable()) {
			// Logs every header returned by getAllHeaders as name : value, only in debuggable
			// builds.
			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				Log.d("Rentelor", "request header: " + header.getName() + " : "
						+ header.getValue());
			}
			
		}
	}

	/**
	 * Known codes map to twelve exception classes; 10010, 10000 and 10001 are thrown without the
	 * ErrorInfo, while the rest carry it. An unknown code returns the map unchanged, so the caller
	 * receives it as a normal result.
	 */
	private static Object handleErrorCode(Object result)
			throws FoxflyException {
		Map<String, Object> map = (Map<String, Object>) result;
		ErrorInfo e = new ErrorInfoParser().parse(map);
		if (e.getErrorCode() == 10010) {
			throw new ErrorCode10010Exception();
		} else if (e.getErrorCode() == 10000) {
			throw new ErrorCode10000Exception();
		} else if (e.getErrorCode() == 10001) {
			throw new ErrorCode10001Exception();
		} else if (e.getErrorCode() == 10200) {
			throw new ErrorCode10200Exception(e);
		} else if (e.getErrorCode() == 10005) {
			throw new ErrorCode10005Exception(e);
		} else if (e.getErrorCode() == 20505) {
			throw new ErrorCode20505Exception(e);
		} else if (e.getErrorCode() == 20501) {
			throw new ErrorCode20501Exception(e);
		} else if (e.getErrorCode() == 20500) {
			throw new ErrorCode20500Exception(e);
		} else if (e.getErrorCode() == 10300) {
			throw new ErrorCode10300Exception(e);
		}else if (e.getErrorCode() == 10002) {
			throw new ErrorCode10002Exception(e);
		}else if (e.getErrorCode() == 20326) {
			throw new ErrorCode20326Exception(e);
		}else if (e.getErrorCode() == 10011) {
			throw new ErrorCode10011Exception(e);
		}
		return result;
	}

}
