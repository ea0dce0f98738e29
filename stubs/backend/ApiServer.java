/*
 * Stand-in for the app's HTTP API server (which can't be had): a real HTTP server on 127.0.0.1 with
 * a free port, serving the endpoints the app's FoxflyServiceProvider calls from one in-memory
 * Store. Every answer is status 200 with JSON, errors as {"error_code","msg"}; the session
 * is the SPRING_SECURITY_REMEMBER_ME_COOKIE cookie holding the token given at login. Uploaded
 * images are served back under /images/N.jpg. The app is pointed here with
 * Application.getServiceProvider().setDomain(server.getDomain()).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.codehaus.jackson.map.ObjectMapper;

import backend.Store.ApiError;

public class ApiServer implements HttpHandler {

	private static final String COOKIE = "SPRING_SECURITY_REMEMBER_ME_COOKIE=";

	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store;
	private final ObjectMapper mapper = new ObjectMapper();

	private ApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "api-server");
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", this);
		store = new Store("http://127.0.0.1:" + getPort() + "/");
	}

	/**
	 * Loads the seed into a new store (also seeding the notification server and the Weibo
	 * stand-in) and starts serving.
	 */
	public static ApiServer start() {
		try {
			ApiServer apiServer = new ApiServer();
			apiServer.store.reset();
			apiServer.server.start();
			return apiServer;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for FoxflyServiceProvider.setDomain: 127.0.0.1:port */
	public String getDomain() {
		return "127.0.0.1:" + getPort();
	}

	public Store getStore() {
		return store;
	}

	/** See Store.expireSessions: the user's sessions answer errorCode (10000, 10001 or 10010). */
	public void expireSessions(int userId, int errorCode) {
		store.expireSessions(userId, errorCode);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/images/")) {
				serveImage(exchange, path.substring("/images/".length()));
				return;
			}
			Object result;
			try {
				result = answer(exchange, path.substring(1));
			} catch (ApiError e) {
				Map<String, Object> error = new LinkedHashMap<String, Object>();
				error.put("error_code", e.code);
				error.put("msg", e.getMessage());
				result = error;
			} catch (RuntimeException e) {
				e.printStackTrace();
				Map<String, Object> error = new LinkedHashMap<String, Object>();
				error.put("error_code", 10002);
				error.put("msg", "Server error: " + e);
				result = error;
			}
			send(exchange, 200, "application/json;charset=UTF-8", mapper.writeValueAsBytes(result));
		} finally {
			exchange.close();
		}
	}

	private Object answer(HttpExchange exchange, String path) throws IOException, ApiError {
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		if (contentType != null && contentType.startsWith("multipart/form-data"))
			parseMultipart(body, contentType, params, files);
		else
			parseForm(new String(body, "ISO-8859-1"), params);
		String token = token(exchange.getRequestHeaders().get("Cookie"));

		if (path.equals("security_login"))
			return store.login(params.get("username"), params.get("password"));
		if (path.equals("version/latest"))
			return store.latestVersion();
		if (path.equals("logout"))
			return store.logout(token);
		int me = store.authenticate(token);
		if (path.equals("identity/show"))
			return store.showIdentities(params.get("id"));
		if (path.equals("friends"))
			return store.friends(me);
		if (path.equals("identity/update"))
			return store.updateIdentity(me, params);
		if (path.equals("upload/avatar"))
			return store.uploadAvatar(me, params.get("identity_id"), files.get("avatar"));
		if (path.equals("upload/image"))
			return store.uploadImage(me, files.get("image"));
		if (path.equals("message/conversations"))
			return store.conversations(me);
		if (path.equals("message/history"))
			return store.history(me, Store.toInt(params.get("fox_id")), Store.toInt(params.get("message_id")),
					params.containsKey("count") ? Store.toInt(params.get("count")) : 20);
		if (path.equals("message/delete"))
			return store.deleteMessages(me, Store.toInt(params.get("with_id")), params.get("ids") == null ? "" : params.get("ids"));
		if (path.equals("message/delete_batch"))
			return store.deleteMessages(me, Store.toInt(params.get("with_id")), null);
		if (path.equals("activity/show")) {
			String name = params.get("member_name");
			return store.members(Store.toInt(params.get("id")), Store.toInt(params.get("page_index")),
					Store.toInt(params.get("page_count")), name != null ? name : params.get("keyword"));
		}
		if (path.equals("activity/comment/list"))
			return store.comments(Store.toInt(params.get("space_id")), Store.toInt(params.get("page_index")),
					Store.toInt(params.get("page_count")));
		if (path.equals("activity/comment/new"))
			return store.postComment(me, Store.toInt(params.get("space_id")), params.get("content"), params.get("pic_url"));
		if (path.equals("connect/weibo/bind"))
			return store.bindWeibo(me, params.get("access_token"), params.get("access_token_secret"));
		if (path.equals("connect/weibo/unbind"))
			return store.unbindWeibo(me, params.get("id"));
		throw new ApiError(10002, "Unknown API " + path);
	}

	private void serveImage(HttpExchange exchange, String name) throws IOException {
		byte[] image = null;
		if (name.matches("[0-9]+\\.jpg"))
			image = store.getImage(Integer.parseInt(name.substring(0, name.length() - 4)));
		if (image == null)
			send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
		else
			send(exchange, 200, "image/jpeg", image);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** The token in the Cookie header(s), or null. */
	private static String token(List<String> cookies) {
		if (cookies != null)
			for (String header : cookies)
				for (String cookie : header.split(";")) {
					cookie = cookie.trim();
					if (cookie.startsWith(COOKIE))
						return cookie.substring(COOKIE.length());
				}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0)
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: parts with a filename go to files, the others to params. */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
			Map<String, byte[]> files) throws UnsupportedEncodingException {
		int b = contentType.indexOf("boundary=");
		if (b < 0)
			return;
		String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0)
				break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
				int dataStart = headersEnd + 4;
				byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
				System.arraycopy(body, dataStart, data, 0, data.length);
				String name = headerValue(headers, "name");
				if (name != null) {
					if (headerValue(headers, "filename") != null)
						files.put(name, data);
					else
						params.put(name, new String(data, "UTF-8"));
				}
			}
			start = next;
		}
	}

	/** The value of key="..." in a part's Content-Disposition header. */
	private static String headerValue(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition"))
				continue;
			for (String item : line.split(";")) {
				item = item.trim();
				if (item.startsWith(key + "="))
					return item.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
