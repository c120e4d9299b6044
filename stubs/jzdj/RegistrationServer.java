/*
 * Stand-in for the registration server that the app talks to (util/ResideGatherHttp), which can't
 * be had here. It keeps the records in memory, on the JDK's own HTTP server:
 *   POST /jzdj/insert  the multipart form of GatherActivity; stores the fields and the photo "file"
 *   POST /jzdj/check   the form sfzh and lxdh of QueryActivity; status 0 when such a record is held
 * Start it with: java stubs/jzdj/RegistrationServer.java [port]   (port 8080 by default)
 */
package jzdj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationServer {

	/** One registration: its text fields and the photo's bytes. */
	public static class Record {
		public final Map<String, String> fields = new HashMap<String, String>();
		public byte[] photo;
	}

	public final List<Record> records = new CopyOnWriteArrayList<Record>();
	private final HttpServer server;

	public RegistrationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/jzdj/insert", exchange -> answer(exchange, insert(exchange)));
		server.createContext("/jzdj/check", exchange -> answer(exchange, check(exchange)));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private String insert(HttpExchange exchange) throws IOException {
		Matcher boundary = Pattern.compile("boundary=([^;]+)")
				.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		if (!boundary.find()) {
			return json(1, "请求格式错误");
		}
		// ISO-8859-1 keeps every byte as one char, so the photo comes back unchanged.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Record record = new Record();
		Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (start < 0 || !m.find() || m.start() > start) {
				continue;
			}
			byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if ("file".equals(m.group(1))) {
				record.photo = content;
			} else {
				record.fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
		if (record.photo == null || record.photo.length == 0 || isEmpty(record.fields.get("sfzh"))) {
			return json(1, "身份证号和照片不能为空");
		}
		records.add(record);
		System.out.println("stored " + record.fields + ", photo " + record.photo.length + " bytes");
		return json(0, "登记成功");
	}

	private String check(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		for (Record record : records) {
			if (record.fields.get("sfzh").equals(form.get("sfzh")) && String.valueOf(record.fields.get("lxdh")).equals(form.get("lxdh"))) {
				return json(0, "已登记");
			}
		}
		return json(1, "未查询到登记信息");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String json(int status, String message) {
		return "{\"status\":" + status + ",\"message\":\"" + message + "\"}";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new RegistrationServer(port);
		System.out.println("registration stand-in on http://127.0.0.1:" + port);
	}
}
