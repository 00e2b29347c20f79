package be.elretia.blogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Test helpers: a loopback server over stubs/services, and a main-looper wait. */
public class TestSupport {

	/**
	 * Serves stubs/services on 127.0.0.1, with the example's base URL in text files changed to
	 * its own; the last request body is kept in lastBody.
	 */
	public static class Server {
		public final HttpServer http;
		public volatile String lastBody;

		public Server() throws Exception {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", exchange -> {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				exchange.getRequestBody().transferTo(body);
				lastBody = body.toString("UTF-8");
				File f = new File("stubs/services", exchange.getRequestURI().getPath());
				byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				if (!f.getName().endsWith(".png")) {
					data = new String(data, "UTF-8").replace("http://127.0.0.1:8000", url("")).getBytes("UTF-8");
				}
				exchange.sendResponseHeaders(f.isFile() ? 200 : 404, data.length == 0 ? -1 : data.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(data);
				}
			});
			http.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}

		public void stop() {
			http.stop(0);
		}
	}

	/** Idles the main looper until the condition holds, for at most 5 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
