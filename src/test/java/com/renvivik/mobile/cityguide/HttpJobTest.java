/*
 * Tests CHttpRequest's GET, form POST and multipart upload, and BreakPointDownload's pause and
 * resume, against a JDK HttpServer on a loopback port. Each test gets its own server. It answers
 * /echo with the method, URI, Content-Type and body as text, serves FILE at /file with open-ended
 * ranges while recording the Range header, and sends 404 otherwise. request() runs the main looper
 * until one callback has fired and asserts that it ran on the main looper's thread. The download
 * test pauses from inside the first progress callback, resumes, and checks the Range sent and the
 * bytes written.
 */
package com.renvivik.mobile.cityguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.StaticContent;
import com.mobile.core.http.IDownload;
import com.mobile.core.http.impl.BreakPointDownload;
import com.renvivik.mobile.cityguide.ui.activity.help.demo.CHttpRequest;
import com.renvivik.mobile.cityguide.ui.activity.help.demo.HttpMethod;
import com.renvivik.mobile.cityguide.ui.activity.help.demo.IHttpService;

/**
 * Job 20: CHttpRequest's GET, form POST and multipart upload answer on the caller's thread; and
 * BreakPointDownload's pause and resume. A small endpoint on a loopback port echoes each request
 * (/echo) and serves a file with ranges (/file).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpJobTest {

	/**
	 * Each byte is i * 7 + i / 256, so bytes 256 apart differ by 1. For example, byte 0 is 0 and
	 * byte 256 is 1793, which is 1 as a byte. A resume at a wrong offset would therefore fail the
	 * full-file comparison.
	 */
	static final byte[] FILE = new byte[100000];
	static {
		for (int i = 0; i < FILE.length; i++) {
			FILE[i] = (byte) (i * 7 + i / 256);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	HttpServer server;
	String base;
	/**
	 * Written on the server's handler thread and read on the test thread.
	 */
	volatile String range;
	String answer;
	Integer failure;
	Thread answeredOn;

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
		// Port 0 lets the system pick a free port, which base then names.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			int code = 200;
			byte[] body;
			if (path.equals("/echo")) {
				// A missing Content-Type header becomes the text null in the concatenation, as the
				// GET expectation shows.
				body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
						+ exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
						+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
						.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			} else if (path.equals("/file")) {
				range = exchange.getRequestHeaders().getFirst("Range");
				// Takes the start from a range of the form bytes=N-, where removing every
				// non-digit leaves N: bytes=40000- gives 40000.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
				if (range != null) {
					code = 206;
					exchange.getResponseHeaders().set("Content-Range",
							"bytes " + from + "-" + (FILE.length - 1) + "/" + FILE.length);
				}
				body = Arrays.copyOfRange(FILE, from, FILE.length);
			} else {
				code = 404;
				body = "not here".getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(code, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			// the client may stop reading (a paused download)
		} finally {
			// Closes the exchange on every path, including a client that stopped reading.
			exchange.close();
		}
	}

	/** Sends the request as a caller on the main thread does and waits for its one answer. */
	void request(String url, Map<String, Object> params, HttpMethod method) {
		// Cleared so that an answer from the previous request cannot end the wait below.
		answer = null;
		failure = null;
		new CHttpRequest().requestUrl(url, params, method, new IHttpService.IHttpRequestEvent() {
			public void onHttpRequestSucc(String response) {
				answer = response;
				answeredOn = Thread.currentThread();
			}

			public void onHttpRequestFail(int httpCode) {
				failure = httpCode;
				answeredOn = Thread.currentThread();
			}
		});
		Host.idleUntil(() -> answer != null || failure != null);
		assertSame(Looper.getMainLooper().getThread(), answeredOn);
	}

	@Test
	public void getPostAndUploadAnswerOnTheCallersThread() throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("city", "上海");
		params.put("q", "b c");
		request(base + "/echo?x=1", params, HttpMethod.GET);
		// Parameters are appended to the existing query with &, in UTF-8 percent-encoding with
		// space as +, and a GET sends no Content-Type.
		assertEquals("GET /echo?x=1&city=%E4%B8%8A%E6%B5%B7&q=b+c\nnull\n", answer);

		request(base + "/echo", params, HttpMethod.POST);
		assertEquals("POST /echo\napplication/x-www-form-urlencoded; charset=UTF-8\n"
				+ "city=%E4%B8%8A%E6%B5%B7&q=b+c", answer);

		File photo = folder.newFile("photo.jpg");
		Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.UTF_8));
		// Adding a File value to the parameters for POST_FILE makes each parameter a multipart
		// part, with each value between a blank line and CRLF and the file carrying its filename.
		params.put("photo", photo);
		request(base + "/echo", params, HttpMethod.POST_FILE);
		assertTrue(answer, answer.startsWith("POST /echo\nmultipart/form-data; boundary="));
		assertTrue(answer, answer.contains("\r\n\r\n上海\r\n"));
		assertTrue(answer, answer.contains("name=\"q\"\r\n"));
		assertTrue(answer, answer.contains("\r\n\r\nb c\r\n"));
		assertTrue(answer, answer.contains("name=\"photo\"; filename=\"photo.jpg\"\r\n"));
		assertTrue(answer, answer.contains("\r\n\r\nJPEG-BYTES\r\n"));
		assertNull(failure);
	}

	@Test
	public void failuresComeBackAsTheirCode() {
		// An HTTP error comes back through onHttpRequestFail as its status code.
		request(base + "/missing", new LinkedHashMap<String, Object>(), HttpMethod.POST);
		assertEquals(Integer.valueOf(404), failure);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("q", null);
		request(base + "/echo", params, HttpMethod.GET);
		// A null parameter value gives failure code -1 and no answer.
		assertEquals(Integer.valueOf(-1), failure);
		assertNull(answer);
	}

	@Test
	public void breakPointDownloadPausesAndResumesWithARange() throws Exception {
		StaticContent.CONTEXT = RuntimeEnvironment.getApplication();
		final BreakPointDownload download = new BreakPointDownload();
		String url = base + "/file";
		File file = new File(folder.getRoot(), "dl/file.bin");
		// getLength reports the server's full length, 100000.
		Long length = download.getLength(url, file.getPath());
		assertEquals(Long.valueOf(FILE.length), length);

		Event pausing = new Event() {
			@Override
			public void onProcessed(Integer percent) {
				// Pausing on the first progress report stops the transfer after part of the file
				// has been written.
				download.pauseDownload();
			}
		};
		// beginDownload has returned by the time the next lines run, so the assertions below see
		// the download's final state.
		download.beginDownload(url, file.getPath(), length, pausing);
		assertNull(range);
		assertFalse(pausing.done);
		long kept = file.length();
		assertTrue(kept > 0 && kept < FILE.length);
		// The paused percent is kept * 100 / length in integer division: 8192 bytes kept gives
		// 819200 / 100000 = 8.
		assertEquals(Integer.valueOf((int) (kept * 100 / FILE.length)), pausing.paused);

		Event resuming = new Event();
		download.beginDownload(url, file.getPath(), length, resuming);
		// The resumed request starts at the first byte not yet kept.
		assertEquals("bytes=" + kept + "-", range);
		assertTrue(resuming.done);
		assertEquals(Integer.valueOf(100), resuming.processed);
		assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));

		Event missing = new Event();
		File other = new File(folder.getRoot(), "dl/other.bin");
		// With no known length, a 404 is reported through onFailed, and the target file is never
		// created.
		download.beginDownload(base + "/missing", other.getPath(), null, missing);
		assertEquals(Integer.valueOf(404), missing.failed);
		assertFalse(missing.done);
		assertFalse(other.exists());
	}

	/**
	 * Records the last value passed to each callback; getDownloadInfo returns null.
	 */
	static class Event implements IDownload.IDownLoadEvent {
		boolean done;
		Integer paused, processed, failed;

		public void onSuccessed() {
			done = true;
		}

		public void onFailed(Integer code) {
			failed = code;
		}

		public void onProcessed(Integer percent) {
			processed = percent;
		}

		public void onPaused(Integer percent) {
			paused = percent;
		}

		public FileInfo getDownloadInfo() {
			return null;
		}
	}
}
