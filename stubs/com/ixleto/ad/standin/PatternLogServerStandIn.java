/*
 * Stand-in for the pattern-log server of the ad SDK (com.ixleto.ad), which cannot be had here. Over
 * plain HTTP on 127.0.0.1 it takes each log upload (the SDK's multipart POST to /<appId>), keeps its
 * log content, and answers {"error":0}, upon which the SDK deletes its log files.
 * The SDK is pointed here by its settings (SharedPreferences "com.ixleto.ad.preference":
 * preference_log_domain "127.0.0.1", preference_log_port this port, an int).
 * Start: new PatternLogServerStandIn(0), or from a shell through AdServerStandIn's main.
 */
package com.ixleto.ad.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class PatternLogServerStandIn implements HttpHandler {

	private final HttpServer mServer;
	private final List<String> mUploads = new ArrayList<String>();

	public PatternLogServerStandIn(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Each upload received: its path, a line break, then the uploaded log content. */
	public synchronized List<String> uploads() {
		return new ArrayList<String>(mUploads);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(AdServerStandIn.readAll(exchange.getRequestBody()), "UTF-8");
		// The content is the part after the blank line of the "filename1" part, up to the closing boundary.
		int part = body.indexOf("name=\"filename1\"");
		int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
		int end = body.lastIndexOf("\r\n--");
		String content = start < 0 || end < start ? body : body.substring(start + 4, end);
		synchronized (this) {
			mUploads.add(exchange.getRequestURI().getPath() + "\n" + content);
		}
		byte[] reply = "{\"error\":0}".getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
