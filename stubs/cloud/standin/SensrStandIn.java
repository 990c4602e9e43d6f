// Stand-in for the Sensr.net cloud service (https://api.sensr.net), where the camera uploads in cloud mode: user sign-up,
// the OAuth password grant, the account's cameras and the camera update, answered as JSON the way CameraServiceImpl
// sends the calls and SensrNewAccountActivity / CloudModeSettingActivity read them (a refused call is HTTP 200 with an
// "error" member, the only failure those screens tell apart). Each new account owns one camera with FTP upload
// credentials. State lives in memory. Run: java -cp <classes> standin.SensrStandIn [address] [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SensrStandIn {

	final String address;
	final int port;
	final Map<String, Map<String, String>> accounts = new LinkedHashMap<>(); // by e-mail
	final Map<String, Map<String, String>> cameras = new HashMap<>(); // by owner's e-mail
	final Map<String, String> tokens = new HashMap<>(); // token -> e-mail
	int cameraNo;
	HttpServer http;

	/** {@code port} 0: any free port (see {@link #getUrl()}). */
	public SensrStandIn(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		SensrStandIn sensr = new SensrStandIn(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 0);
		sensr.start();
		System.out.println("sensr on " + sensr.getUrl() + " (-Dsensr.apiUrl=" + sensr.getUrl() + ")");
	}

	// +++++++++++++++++++++++++++++++++++
	// Test API
	// +++++++++++++++++++++++++++++++++++

	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(address, port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public synchronized void stop() {
		http.stop(0);
	}

	/** The base URL, for the setting sensr.apiUrl. */
	public String getUrl() {
		return "http://" + address + ":" + http.getAddress().getPort();
	}

	/** The account registered with this e-mail (username, email, password), or null. */
	public synchronized Map<String, String> getAccount(String email) {
		return accounts.containsKey(email) ? new LinkedHashMap<>(accounts.get(email)) : null;
	}

	/** The camera the account owns (id, name, accessibility, time_zone, ftp_username, ftp_password, ftp_host), or null. */
	public synchronized Map<String, String> getCamera(String email) {
		return cameras.containsKey(email) ? new LinkedHashMap<>(cameras.get(email)) : null;
	}

	/** The e-mail of the account a token was issued to, or null. */
	public synchronized String getTokenOwner(String token) {
		return tokens.get(token);
	}

	// +++++++++++++++++++++++++++++++++++
	// HTTP
	// +++++++++++++++++++++++++++++++++++

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> params = form(ex.getRequestURI().getRawQuery());
		params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String json;
		synchronized (this) {
			json = answer(ex.getRequestURI().getPath(), params);
		}
		byte[] out = (json == null ? "not found" : json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", json == null ? "text/plain" : "application/json");
		ex.sendResponseHeaders(json == null ? 404 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	String answer(String path, Map<String, String> p) {
		switch (path) {
		case "/u/v3/users/register": {
			String username = p.getOrDefault("username", ""), email = p.getOrDefault("email", ""), password = p.getOrDefault("password", "");
			if (username.isEmpty() || email.indexOf('@') < 1 || password.isEmpty())
				return error("username, email and password are required");
			for (Map<String, String> a : accounts.values())
				if (a.get("email").equals(email) || a.get("username").equals(username))
					return error("username or email has already been taken");
			Map<String, String> account = new LinkedHashMap<>();
			account.put("username", username);
			account.put("email", email);
			account.put("password", password);
			accounts.put(email, account);
			Map<String, String> camera = new LinkedHashMap<>();
			camera.put("id", "" + (++cameraNo));
			camera.put("name", username + " camera " + cameraNo);
			camera.put("accessibility", "public");
			camera.put("time_zone", "");
			camera.put("ftp_username", username + "_cam" + cameraNo);
			camera.put("ftp_password", UUID.randomUUID().toString().substring(0, 8));
			camera.put("ftp_host", address);
			cameras.put(email, camera);
			return "{\"user\":{\"username\":" + quote(username) + ",\"email\":" + quote(email) + "}}";
		}
		case "/oauth/access_token": {
			Map<String, String> account = accounts.get(p.getOrDefault("username", ""));
			if (!"password".equals(p.get("grant_type")) || account == null || !account.get("password").equals(p.get("password")))
				return error("invalid_grant");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, account.get("email"));
			return "{\"access_token\":" + quote(token) + ",\"token_type\":\"bearer\"}";
		}
		case "/u/v3/cameras/owned.json": {
			String owner = tokens.get(p.get("access_token"));
			if (owner == null)
				return error("invalid_token");
			Map<String, String> c = cameras.get(owner);
			return "{\"cameras\":[{\"camera\":{\"id\":" + c.get("id") + ",\"name\":" + quote(c.get("name")) + ",\"accessibility\":"
					+ quote(c.get("accessibility")) + ",\"time_zone\":" + quote(c.get("time_zone")) + ",\"credentials\":{\"ftp\":{\"username\":"
					+ quote(c.get("ftp_username")) + ",\"password\":" + quote(c.get("ftp_password")) + ",\"host\":" + quote(c.get("ftp_host"))
					+ "}}}}]}";
		}
		case "/u/v3/cameras/update": {
			String owner = tokens.get(p.get("access_token"));
			if (owner == null)
				return error("invalid_token");
			Map<String, String> c = cameras.get(owner);
			if (!c.get("id").equals(p.get("id")))
				return error("camera not found");
			if (p.containsKey("accessibility"))
				c.put("accessibility", p.get("accessibility"));
			if (p.containsKey("time_zone"))
				c.put("time_zone", p.get("time_zone"));
			return "{\"camera\":{\"id\":" + c.get("id") + ",\"name\":" + quote(c.get("name")) + ",\"accessibility\":"
					+ quote(c.get("accessibility")) + ",\"time_zone\":" + quote(c.get("time_zone")) + "}}";
		}
		default:
			return null;
		}
	}

	// +++++++++++++++++++++++++++++++++++
	// Helpers
	// +++++++++++++++++++++++++++++++++++

	static Map<String, String> form(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		if (text == null)
			return m;
		for (String part : text.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static String error(String message) {
		return "{\"error\":" + quote(message) + "}";
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
