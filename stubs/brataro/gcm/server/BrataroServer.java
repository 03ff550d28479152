// Stand-in for the push registration server BrataroUtil posts to, which cannot be had here; it is not that server.
package brataro.gcm.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brataro.gcm.data.JsonResultRecvReserve;
import brataro.gcm.data.JsonResultRegister;
import brataro.gcm.data.VzReserveT;

/**
 * It listens on 127.0.0.1 only. POST /Register (token, phone, os_type, recv_on) gives each token its own member id;
 * POST /RecvReserve (member_id, phone) answers a registered member with the reserve messages the server
 * was started with, one message a line of a file.
 * Run: java brataro.gcm.server.BrataroServer PORT RESERVES_FILE (port 0 picks a free one).
 */
public class BrataroServer {
	private final HttpServer mServer;
	private final List<String> mReserves;
	private final Map<String, Integer> mMembers = new HashMap<String, Integer>();

	public BrataroServer(int aPort, File aReserves) throws IOException {
		mReserves = Files.readAllLines(aReserves.toPath(), StandardCharsets.UTF_8);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
		mServer.createContext("/Register", ex -> reply(ex, register(form(ex))));
		mServer.createContext("/RecvReserve", ex -> reply(ex, recvReserve(form(ex))));
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized JsonResultRegister register(Map<String, String> aForm) {
		String token = aForm.get("token");
		if (token == null || token.isEmpty()) {
			return new JsonResultRegister().setResultCode(1).setResultDesc("token missing");
		}
		if (!mMembers.containsKey(token)) {
			mMembers.put(token, mMembers.size() + 1);
		}
		System.out.println("BrataroServer: /Register phone=" + aForm.get("phone") + " os_type=" + aForm.get("os_type")
				+ " -> member " + mMembers.get(token));
		return new JsonResultRegister().setResultDesc("registered").setMemberId(mMembers.get(token));
	}

	private synchronized JsonResultRecvReserve recvReserve(Map<String, String> aForm) {
		String memberId = aForm.get("member_id");
		int member = memberId != null && memberId.matches("\\d+") ? Integer.parseInt(memberId) : 0;
		if (member < 1 || member > mMembers.size()) { // member ids are given 1, 2, ... in order
			return new JsonResultRecvReserve().setResultCode(1).setResultDesc("unknown member");
		}
		ArrayList<VzReserveT> reserves = new ArrayList<VzReserveT>();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (String msg : mReserves) {
			reserves.add(new VzReserveT().setReserveId(reserves.size() + 1).setMsg(msg).setMemberId(member)
					.setReserveState(VzReserveT.RESERVE_STATE_SEND).setLastTime(now));
		}
		System.out.println("BrataroServer: /RecvReserve member " + member + " -> " + reserves.size() + " reserves");
		return new JsonResultRecvReserve().setResultDesc("ok").setReserves(reserves);
	}

	private static Map<String, String> form(HttpExchange aExchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(aExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange aExchange, Object aResult) throws IOException {
		byte[] body = new Gson().toJson(aResult).getBytes(StandardCharsets.UTF_8);
		aExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		aExchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = aExchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		BrataroServer server = new BrataroServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("BrataroServer on 127.0.0.1:" + server.getPort());
	}
}
