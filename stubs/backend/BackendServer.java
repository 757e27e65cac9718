// Stand-in for the app's backend behind root_url: a small HTTP server on 127.0.0.1:18089 that answers
// the method calls (/api/?methodType=custom&method=NAME...) and the .jsp pages beside them from the data
// files in stubs/backend/data, keeps privacy settings and locations per device in memory, and serves the
// files the data names (/img/..., /page/...).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	public static final int PORT = 18089;
	static final List<String> TYPES = Arrays.asList("HOME", "DEAL", "ITEM", "NEWS", "BTY");
	static HttpServer server;
	static File dir;
	static List<JSONObject> content, stores, notifications, favourites, cities;
	static JSONObject info;
	static final Map<String, JSONObject> privacy = new ConcurrentHashMap<String, JSONObject>();
	static final Map<String, JSONObject> locations = new ConcurrentHashMap<String, JSONObject>();

	/**
	 * Starts the server once per JVM. When the port is already taken (the server started from another
	 * class loader, as Robolectric's sandboxes are), that one keeps answering.
	 */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			dir = dataDir();
			content = list("content.json");
			stores = list("stores.json");
			notifications = list("notifications.json");
			favourites = list("favourites.json");
			cities = list("cities.json");
			info = new JSONObject(read("info.json"));
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			s.createContext("/", BackendServer::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			System.out.println("backend: port " + PORT + " already in use");
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		if (server == null)
			System.exit(1);
		System.out.println("backend on http://127.0.0.1:" + PORT + "/ with data from " + dir);
		Thread.currentThread().join();
	}

	/** The last fix a device sent with sendLocation (lat, lon, appState), or null. */
	public static JSONObject location(String deviceNo) {
		return locations.get(deviceNo);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			if (path.equals("/api/") || path.equals("/api"))
				send(ex, 200, "application/json; charset=UTF-8", call(p).toString().getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/api/"))
				send(ex, 200, "application/json; charset=UTF-8", page(path.substring(5), p).toString().getBytes(StandardCharsets.UTF_8));
			else {
				File f = new File(dir, path).getCanonicalFile();
				if (f.getPath().startsWith(dir.getPath() + File.separator) && f.isFile())
					send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A method call; every answer carries "responseCode", except shareSocial's "respCode". */
	static JSONObject call(Map<String, String> p) throws JSONException {
		String dev = p.get("deviceNo");
		if (!"custom".equals(p.get("methodType")))
			return code("responseCode", 400);
		switch (String.valueOf(p.get("method"))) {
		case "getCarousel": {
			String t = p.get("cntntType");
			if (!TYPES.contains(t))
				return code("responseCode", 400);
			JSONArray a = new JSONArray();
			for (JSONObject o : content)
				if (t.equals(o.getString("cntntType")))
					a.put(o);
			return code("responseCode", 200).put("contentList", a);
		}
		case "getInformation":
			return code("responseCode", 200).put("ctlgUrl", info.getString("ctlgUrl"));
		case "getNotificationList": {
			// a device gets the notifications of the types its privacy settings let through
			if (empty(dev))
				return code("responseCode", 400);
			JSONObject s = settings(dev);
			JSONArray a = new JSONArray();
			for (JSONObject o : notifications)
				if ("1".equals(s.optString(o.getString("type"))))
					a.put(copy(new JSONObject(), o, "itemId", "msg", "imgUrl"));
			return code("responseCode", 200).put("msgList", a);
		}
		case "getNotificationDetail": {
			JSONObject o = find(notifications, "itemId", p.get("dealId"));
			if (o == null)
				return code("responseCode", 404);
			return copy(code("responseCode", 200), o, "deal_name", "deal_deta", "deal_img", "st_date", "en_date");
		}
		case "getStoreList": {
			final double lat = num(p.get("latitude"), 90), lon = num(p.get("longitude"), 180);
			if (Double.isNaN(lat) || Double.isNaN(lon))
				return code("responseCode", 400);
			final Map<JSONObject, Double> d = new HashMap<JSONObject, Double>();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : stores) {
				JSONObject r = copy(new JSONObject(), o, "storeId", "name", "address", "latitude", "longitude");
				double m = metres(lat, lon, o.getDouble("latitude"), o.getDouble("longitude"));
				d.put(r, m);
				r.put("distance", String.valueOf(Math.round(m)));
				l.add(r);
			}
			l.sort(Comparator.comparing(d::get));
			return code("responseCode", 200).put("data", new JSONArray(l));
		}
		case "getStoreDetail": {
			JSONObject o = find(stores, "storeId", p.get("storeId"));
			if (o == null)
				return code("responseCode", 404);
			return copyAll(code("responseCode", 200), o).put("data", new JSONArray().put(o));
		}
		case "getPrivacySettings": {
			String id = p.containsKey("deviceId") ? p.get("deviceId") : dev;
			if (empty(id))
				return code("responseCode", 400);
			return copyAll(code("responseCode", 200), settings(id));
		}
		case "updatePrivacySettings": {
			if (empty(dev) || !bit(p.get("NEWS")) || !bit(p.get("DEAL")) || !bit(p.get("ITEM")) || !bit(p.get("BTY"))
					|| p.containsKey("CTLG") && !bit(p.get("CTLG")))
				return code("responseCode", 400);
			JSONObject s = settings(dev);
			s.put("NEWS", p.get("NEWS")).put("DEAL", p.get("DEAL")).put("ITEM", p.get("ITEM")).put("BTY", p.get("BTY"));
			if (p.containsKey("CTLG"))
				s.put("CTLG", p.get("CTLG"));
			return code("responseCode", 200);
		}
		case "sendLocation": {
			double lat = num(p.get("lat"), 90), lon = num(p.get("lon"), 180);
			String state = p.get("appState");
			if (empty(dev) || Double.isNaN(lat) || Double.isNaN(lon) || !"a".equals(state) && !"b".equals(state))
				return code("responseCode", 400);
			locations.put(dev, new JSONObject().put("lat", lat).put("lon", lon).put("appState", state));
			return code("responseCode", 200);
		}
		case "shareSocial": {
			String fb = p.get("fbShare");
			if (find(content, "id", p.get("itemId")) == null)
				return code("respCode", 404);
			if (!bit(fb) || !bit(p.get("twShare")) || "1".equals(fb) && empty(p.get("at")))
				return code("respCode", 400);
			return code("respCode", 200);
		}
		default:
			return code("responseCode", 404);
		}
	}

	/** A page beside root_url; every answer carries "respCode". */
	static JSONObject page(String name, Map<String, String> p) throws JSONException {
		String usd = String.valueOf(p.get("usdId"));
		switch (name) {
		case "fb_connect.jsp":
			return code("respCode", empty(p.get("usdId")) || empty(p.get("at")) || !"C".equals(p.get("type")) ? 400 : 200);
		case "deal/deal_list.jsp": {
			String t = p.get("type");
			if (usd.indexOf(':') < 0 || empty(t))
				return code("respCode", 400);
			JSONArray a = new JSONArray();
			for (JSONObject o : favourites)
				if (t.equals(o.getString("deal_type")))
					a.put(o);
			return code("respCode", 200).put("data", a);
		}
		case "misc/city_list.jsp": {
			String k = fold(p.get("keyword"));
			if (k.isEmpty())
				return code("respCode", 400);
			JSONArray a = new JSONArray();
			for (JSONObject o : cities)
				if (fold(o.getString("name")).contains(k))
					a.put(o);
			return code("respCode", 200).put("data", a);
		}
		case "dnd/tab_rate.jsp": {
			double r = num(p.get("rate"), 5);
			if (usd.indexOf(':') < 0 || empty(p.get("tabId")) || !(r >= 0))
				return code("respCode", 400);
			return code("respCode", 200);
		}
		default:
			return code("respCode", 404);
		}
	}

	static JSONObject settings(String device) throws JSONException {
		JSONObject s = privacy.get(device);
		if (s == null)
			privacy.put(device, s = new JSONObject(info.getJSONObject("privacy").toString()));
		return s;
	}

	static JSONObject code(String key, int code) throws JSONException {
		return new JSONObject().put(key, String.valueOf(code));
	}

	static JSONObject copy(JSONObject to, JSONObject from, String... keys) throws JSONException {
		for (String k : keys)
			to.put(k, from.get(k));
		return to;
	}

	static JSONObject copyAll(JSONObject to, JSONObject from) throws JSONException {
		for (Iterator<String> k = from.keys(); k.hasNext();) {
			String key = k.next();
			to.put(key, from.get(key));
		}
		return to;
	}

	static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l)
			if (!empty(value) && value.equals(o.optString(key)))
				return o;
		return null;
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	static boolean bit(String s) {
		return "0".equals(s) || "1".equals(s);
	}

	/** The number in s, or NaN when it is missing, not a number or beyond +-max. */
	static double num(String s, double max) {
		try {
			double v = Double.parseDouble(s);
			return Math.abs(v) <= max ? v : Double.NaN;
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Haversine distance in metres. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** Lower case without accents, with dotted and dotless i alike, so "İstanbul" matches "istanbul". */
	static String fold(String s) {
		if (s == null)
			return "";
		String l = s.trim().toLowerCase(Locale.ROOT).replace('ı', 'i');
		return Normalizer.normalize(l, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String type(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".html"))
			return "text/html; charset=UTF-8";
		if (n.endsWith(".pdf"))
			return "application/pdf";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** stubs/backend/data, looked for from the working directory up. */
	static File dataDir() throws IOException {
		for (File f = new File("").getAbsoluteFile(); f != null; f = f.getParentFile()) {
			File d = new File(f, "stubs/backend/data");
			if (d.isDirectory())
				return d.getCanonicalFile();
		}
		throw new FileNotFoundException("stubs/backend/data");
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	static List<JSONObject> list(String name) throws IOException, JSONException {
		JSONArray a = new JSONArray(read(name));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}
}
