// Stand-in for Ustream, the live video site the camera streams to in cloud mode: the web pages the app opens in a WebView
// (https://www.ustream.tv/oauth2/signup and /oauth2/authorize: plain HTML forms with the Username / Password fields and the
// 'login' button the app's script fills in and clicks; the OAuth redirect carries access_token, mac_key and created_at in
// the query, where CloudModeSettingActivity reads them) and the API call the app makes with the token
// (https://api.ustream.tv/users/self/channels.xml, read by ChannelListInfoParser). Each new account gets one channel.
// State lives in memory. Run: java -cp <classes> standin.UstreamStandIn [address] [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UstreamStandIn {

	final String address;
	final int port;
	final Map<String, String> passwords = new LinkedHashMap<>(); // username -> password
	final Map<String, List<String[]>> channels = new HashMap<>(); // username -> {id, title}
	final Map<String, String[]> tokens = new HashMap<>(); // access_token -> {username, mac_key}
	int channelNo = 1000;
	HttpServer http;

	/** {@code port} 0: any free port (see {@link #getUrl()}). */
	public UstreamStandIn(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		UstreamStandIn ustream = new UstreamStandIn(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 0);
		ustream.start();
		System.out.println("ustream on " + ustream.getUrl() + " (-Dustream.webUrl=" + ustream.getUrl() + " -Dustream.apiUrl=" + ustream.getUrl() + ")");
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

	/** The base URL of the web pages and of the API, for the settings ustream.webUrl and ustream.apiUrl. */
	public String getUrl() {
		return "http://" + address + ":" + http.getAddress().getPort();
	}

	/** The channels of an account as {id, title}, or null if there is no such account. */
	public synchronized List<String[]> getChannels(String username) {
		return channels.containsKey(username) ? new ArrayList<>(channels.get(username)) : null;
	}

	/** The account a token was issued to, or null. */
	public synchronized String getTokenOwner(String token) {
		return tokens.containsKey(token) ? tokens.get(token)[0] : null;
	}

	// +++++++++++++++++++++++++++++++++++
	// HTTP
	// +++++++++++++++++++++++++++++++++++

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		Map<String, String> posted = ex.getRequestMethod().equals("POST")
				? form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String type = "text/html; charset=utf-8", body, location = null;
		synchronized (this) {
			switch (path) {
			case "/oauth2/signup":
				body = page("Sign up for Ustream", "Email", null);
				if (posted != null) {
					String user = posted.getOrDefault("Username", ""), password = posted.getOrDefault("Password", "");
					if (user.isEmpty() || password.isEmpty())
						body = page("Sign up for Ustream", "Email", "Username and password are required.");
					else if (passwords.containsKey(user))
						body = page("Sign up for Ustream", "Email", "This username is taken.");
					else {
						passwords.put(user, password);
						List<String[]> list = new ArrayList<>();
						list.add(new String[] { "" + (++channelNo), user + "'s channel" });
						channels.put(user, list);
						location = query.get("redirect_uri");
					}
				}
				break;
			case "/oauth2/authorize":
				body = page("Log in to Ustream", null, null);
				if (posted != null) {
					String user = posted.getOrDefault("Username", "");
					if (!posted.getOrDefault("Password", "").equals(passwords.get(user)))
						body = page("Log in to Ustream", null, "Wrong username or password.");
					else {
						String token = UUID.randomUUID().toString().replace("-", ""), macKey = UUID.randomUUID().toString().replace("-", "");
						tokens.put(token, new String[] { user, macKey });
						String redirect = query.get("redirect_uri");
						location = redirect + (redirect.contains("?") ? "&" : "?") + "access_token=" + token + "&token_type=mac&mac_key="
								+ macKey + "&mac_algorithm=hmac-sha-1&created_at=" + System.currentTimeMillis() / 1000;
					}
				}
				break;
			case "/users/self/channels.xml":
				type = "text/xml; charset=utf-8";
				String[] owner = tokens.get(query.get("access_token"));
				if (owner == null || !owner[1].equals(query.get("mac_key"))) {
					code = 401;
					body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error>invalid_token</error>";
				} else {
					StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<channels>");
					for (String[] c : channels.get(owner[0]))
						sb.append("<channel><id>").append(c[0]).append("</id><title>").append(text(c[1])).append("</title></channel>");
					body = sb.append("</channels>").toString();
				}
				break;
			default:
				code = 404;
				type = "text/plain";
				body = "not found";
			}
		}
		if (location != null) {
			code = 302;
			body = "";
			ex.getResponseHeaders().set("Location", location);
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	// a form that posts back to its own address
	static String page(String title, String extraField, String message) {
		return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ (message == null ? "" : "<p class=\"error\">" + text(message) + "</p>")
				+ "<form method=\"post\" action=\"\"><input id=\"Username\" name=\"Username\">"
				+ (extraField == null ? "" : "<input id=\"" + extraField + "\" name=\"" + extraField + "\">")
				+ "<input id=\"Password\" name=\"Password\" type=\"password\"><button name=\"login\" type=\"submit\">OK</button></form></body></html>";
	}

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

	static String text(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
