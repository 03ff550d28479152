/*
 * Stand-in for the ad server of the ad SDK (com.ixleto.ad), which cannot be had here. It is no copy of
 * that server: it answers, over HTTPS on 127.0.0.1 with the self-signed certificate in adserver.p12
 * beside this file (password "standin"), each /api path the SDK calls with error code 0 and the fields
 * the SDK's handler for that path reads, and the WebView pages with a small HTML page. It keeps a
 * catalogue of three ads per device: a completed ad earns 10 points and leaves the offerwall count,
 * spending lowers the balance. Codes it gives besides 0: 1 (app_id or device_id missing), 6 (no ad
 * left), 22 (after moveTo), 402 (spend over the balance), 702 (ad already completed).
 * The SDK is pointed here by its settings (SharedPreferences "com.ixleto.ad.preference":
 * preference_domain "127.0.0.1", preference_port this port); the caller trusts sslContext().
 * Start: new AdServerStandIn(0), or from a shell (with the log server stand-in too):
 *   java -cp target/classes com.ixleto.ad.standin.AdServerStandIn [port] [logPort]
 */
package com.ixleto.ad.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AdServerStandIn implements HttpHandler {

	public static final String DIR = "stubs/com/ixleto/ad/standin/";
	private static final String[] ADS = {"ad1", "ad2", "ad3"};
	private static final long REWARD = 10;
	private static final String CURRENCY = "gold";

	private final HttpsServer mServer;
	/** Every request: its path and its parameters (query or form body), in arrival order. */
	private final List<Map<String, String>> mReceived = new ArrayList<Map<String, String>>();
	private final Set<String> mCompleted = new HashSet<String>();
	private final Set<String> mDeviceKeys = new HashSet<String>();
	private final Map<String, Long> mBalance = new HashMap<String, Long>();
	private String mMovedLocation;
	private String mImageBase;

	public AdServerStandIn(int port) throws IOException, GeneralSecurityException {
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		mServer.createContext("/", this);
		mServer.start();
	}

	/** Key and trust of the stand-in's certificate: the server's side, and the trust a caller installs. */
	public static SSLContext sslContext() throws IOException, GeneralSecurityException {
		char[] password = "standin".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(DIR + "adserver.p12");
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** From now on every /api call answers error 22 with this location, as a server that moved does. */
	public synchronized void moveTo(String domain, int port) {
		mMovedLocation = "{\"domain\":\"" + domain + "\",\"port\":\"" + port + "\"}";
	}

	/** Where the ad images are said to be (as a CDN would serve them); by default this stand-in itself. */
	public synchronized void setImageBase(String base) {
		mImageBase = base;
	}

	/** The parameters of each request received on this path, oldest first. */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : mReceived) {
			if (path.equals(request.get("path"))) list.add(request);
		}
		return list;
	}

	public synchronized int requestCount() {
		return mReceived.size();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
		params.put("path", path);
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		synchronized (this) {
			mReceived.add(params);
			if (path.startsWith("/img/") && new File(DIR + path.substring(5)).isFile()) {
				body = Files.readAllBytes(new File(DIR + path.substring(5)).toPath());
				type = "image/png";
			} else if (path.matches("/api/(offerwall|banner_click|featured_view|video_complete_view|cpa_calling_video_complete_view)")) {
				body = ("<html><body><h1>" + path + "</h1><p>ad " + params.get("ad_id")
						+ "</p><a href=\"newad://close\">close</a></body></html>").getBytes("UTF-8");
				type = "text/html; charset=UTF-8";
			} else if (path.startsWith("/api/")) {
				body = answer(path, params).getBytes("UTF-8");
			} else {
				status = 404;
				body = "not found".getBytes("UTF-8");
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String path, Map<String, String> params) {
		if (mMovedLocation != null) {
			return "{\"error\":{\"code\":22,\"msg\":\"server moved\"},\"location\":" + mMovedLocation + "}";
		}
		String device = params.get("device_id");
		if (params.get("app_id") == null || device == null) {
			return error(1, "invalid parameter");
		}
		List<String> open = new ArrayList<String>();
		for (String ad : ADS) {
			if (!mCompleted.contains(device + ":" + ad)) open.add(ad);
		}
		Long balance = mBalance.get(device);
		long points = balance == null ? 0 : balance;
		String images = mImageBase != null ? mImageBase : "https://127.0.0.1:" + port();
		if (path.equals("/api/initialize")) {
			return ok(",\"session_id\":" + quote(UUID.randomUUID().toString()));
		} else if (path.equals("/api/get_offerwall_ad_count")) {
			return ok(",\"count\":" + open.size());
		} else if (path.equals("/api/banner") || path.equals("/api/icon")
				|| path.equals("/api/featured_ad") || path.equals("/api/ama_featured_ad")) {
			if (open.isEmpty()) return error(6, "no more ads");
			StringBuilder list = new StringBuilder();
			for (String ad : open) list.append(list.length() == 0 ? "" : ",").append(quote(ad));
			return ok(",\"ad_id\":" + quote(open.get(0)) + ",\"ad_id_list\":" + quote("[" + list + "]")
					+ ",\"type\":\"A\",\"banner_url\":" + quote(images + "/img/banner.png")
					+ ",\"icon_url\":" + quote(images + "/img/icon.png"));
		} else if (path.equals("/api/ad_complete")) {
			String adId = null;
			for (String ad : strings(params.get("ad_complete_list"))) {
				adId = ad;
				if (!mCompleted.add(device + ":" + ad)) {
					return "{\"error\":{\"code\":702,\"msg\":\"already rewarded\"},\"ad_id\":" + quote(ad) + "}";
				}
				points += REWARD;
			}
			mBalance.put(device, points);
			return ok(",\"ad_id\":" + quote(adId));
		} else if (path.equals("/api/funnel_complete")) {
			return ok(",\"funnel_index\":" + Integer.parseInt(params.get("funnel_index")));
		} else if (path.equals("/api/virtual_currency/get")) {
			return ok(",\"vc\":" + points + ",\"name\":" + quote(CURRENCY));
		} else if (path.equals("/api/virtual_currency/spend")) {
			long spend = Long.parseLong(params.get("vc"));
			if (spend > points) return error(402, "requested vc is greater than current vc");
			mBalance.put(device, points - spend);
			return ok(",\"vc\":" + (points - spend) + ",\"name\":" + quote(CURRENCY));
		} else if (path.equals("/api/cp_ad_click")) {
			StringBuilder result = new StringBuilder();
			for (String ad : strings(params.get("ad_click_list"))) {
				result.append(result.length() == 0 ? "" : ",").append("{\"ad_id\":" + quote(ad) + ",\"result\":true}");
			}
			return ok(",\"ad_list_result\":[" + result + "]");
		} else if (path.equals("/api/device_key_register")) {
			boolean added = mDeviceKeys.add(String.valueOf(params.get("device_key")));
			return ok(",\"result\":" + added + (added ? "" : ",\"result_msg\":\"device key already registered\""));
		} else if (path.equals("/api/session_init") || path.equals("/api/iap_log")
				|| path.equals("/api/nosdk_cpi_complete")) {
			return ok("");
		}
		return error(12, "unknown api " + path);
	}

	private static String ok(String fields) {
		return "{\"error\":{\"code\":0,\"msg\":\"success\"}" + fields + "}";
	}

	private static String error(int code, String msg) {
		return "{\"error\":{\"code\":" + code + ",\"msg\":" + quote(msg) + "}}";
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The quoted strings of a JSON array such as ["ad1","ad2"]. */
	private static List<String> strings(String jsonArray) {
		List<String> list = new ArrayList<String>();
		Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(jsonArray == null ? "" : jsonArray);
		while (m.find()) list.add(m.group(1).replace("\\/", "/"));
		return list;
	}

	static void parse(String encoded, Map<String, String> into) throws IOException {
		if (encoded == null || encoded.isEmpty() || !encoded.contains("=")) return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		AdServerStandIn ads = new AdServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		PatternLogServerStandIn logs = new PatternLogServerStandIn(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("ad server stand-in https://127.0.0.1:" + ads.port()
				+ "  pattern-log server stand-in http://127.0.0.1:" + logs.port());
	}
}
