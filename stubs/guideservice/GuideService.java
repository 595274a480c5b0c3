/*
 * Replacement for the travel guide web service (m.travelguide.example and m.cityguide.example),
 * which can't be had. It answers the paths the app calls, on the loopback address, from a data
 * folder:
 *   citylist            the city list (/service/Android/CityList)
 *   {cityId}.properties which versions the service holds for the city and the files behind them:
 *                       app.* (CheckApp), city.* (CheckCity), tile.baidu.* / tile.osm.* (CheckTile),
 *                       photo.* (CheckPhoto)
 *   download/           the files named there and the apps of the city list, served under
 *                       /download/ with HTTP ranges; a folder is served as the zip of its content
 * A check answers JSON when the held version is newer than the asked one (or none is asked), else
 * an empty body. The host names reach it through the hosts file stubs/hosts (-Djdk.net.hosts.file).
 */
package guideservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GuideService implements HttpHandler {

	static final String SERVICE = "/service/Android/";
	static final String DOWNLOAD = "/download/";

	HttpServer server;
	ExecutorService executor;
	File dataDir;

	public static GuideService start(int port, File dataDir) throws IOException {
		GuideService service = new GuideService();
		service.dataDir = dataDir;
		service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		service.server.createContext("/", service);
		// a thread per exchange, so a running download does not hold up the checks
		service.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "guideservice");
				thread.setDaemon(true);
				return thread;
			}
		});
		service.server.setExecutor(service.executor);
		service.server.start();
		return service;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Arguments: [port, default 80] [data folder, default stubs/guideservice/data].
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dir = new File(args.length > 1 ? args[1] : "stubs/guideservice/data");
		start(port, dir);
		System.out.println("guide service on port " + port + ", data " + dir.getAbsolutePath());
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals(SERVICE + "CityList")) {
				send(exchange, 200, "application/json; charset=utf-8",
						Files.readAllBytes(new File(dataDir, "citylist").toPath()));
			} else if (path.startsWith(SERVICE + "Check")) {
				String[] kindAndCity = path.substring(SERVICE.length()).split("/");
				check(exchange, kindAndCity[0], kindAndCity[1]);
			} else if (path.startsWith(DOWNLOAD)) {
				sendFile(exchange, new File(dataDir, path.substring(1)));
			} else {
				send(exchange, 404, null, new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * CheckApp answers Url/Version, the data checks FilePath/Version; the link carries the version
	 * as its query, the app cuts the file name before the '?'.
	 */
	void check(HttpExchange exchange, String kind, String cityId) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String key = kind.equals("CheckApp") ? "app" : kind.equals("CheckCity") ? "city"
				: kind.equals("CheckPhoto") ? "photo" : "tile." + (query.containsKey("category") ? query.get("category") : "osm");
		Properties city = new Properties();
		File cityFile = new File(dataDir, cityId + ".properties");
		if (cityFile.isFile()) {
			InputStream in = new FileInputStream(cityFile);
			city.load(in);
			in.close();
		}
		String version = city.getProperty(key + ".version");
		String file = city.getProperty(key + ".file");
		String asked = query.get("version");
		String body = "";
		if (version != null && (asked == null || newer(version, asked))) {
			String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + DOWNLOAD + file
					+ "?version=" + version;
			body = "{\"" + (key.equals("app") ? "Url" : "FilePath") + "\":\"" + link
					+ "\",\"Version\":\"" + version + "\"}";
		}
		send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static boolean newer(String held, String asked) {
		String[] h = held.split("\\.");
		String[] a = asked.split("\\.");
		for (int i = 0; i < Math.max(h.length, a.length); i++) {
			int x = i < h.length ? Integer.parseInt(h[i]) : 0;
			int y = i < a.length ? Integer.parseInt(a[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/**
	 * GET or HEAD, whole (200) or from a byte on ("Range: bytes=N-", 206 with Content-Range).
	 */
	void sendFile(HttpExchange exchange, File file) throws IOException {
		byte[] data = file.isDirectory() ? zip(file) : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		if (data == null) {
			send(exchange, 404, null, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(exchange, 200, "application/octet-stream", data);
			return;
		}
		int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
		if (from >= data.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(exchange, 416, null, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(data, from, data.length));
	}

	/**
	 * The same folder always gives the same bytes (sorted entries, file times), so a download
	 * resumes into the same package.
	 */
	static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		addEntries(zip, dir, "");
		zip.close();
		return bytes.toByteArray();
	}

	static void addEntries(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				addEntries(zip, file, prefix + file.getName() + "/");
				continue;
			}
			byte[] data = Files.readAllBytes(file.toPath());
			if (file.getName().endsWith(".sql")) {
				// the app splits an update script into statements at CRLF
				String text = new String(data, StandardCharsets.UTF_8).replace("\r\n", "\n").replace("\n", "\r\n");
				data = text.getBytes(StandardCharsets.UTF_8);
			}
			ZipEntry entry = new ZipEntry(prefix + file.getName());
			entry.setTime(file.lastModified());
			zip.putNextEntry(entry);
			zip.write(data);
			zip.closeEntry();
		}
	}

	static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		boolean head = exchange.getRequestMethod().equals("HEAD");
		if (head || body.length == 0) {
			// no body: the length is given as a header (HttpServer would otherwise send chunks)
			exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
