/*
 * Starts a JDK HttpServer on a free local port and points the JVM's HTTP proxy settings at it, so
 * a plain-HTTP upload reaches it whatever host the address names. The handler records each
 * request's method and URI and its body, and answers 200 with no body. After a connected Wi-Fi
 * network is reported, the test initialises the system libraries and uploads the log. It then
 * compares the single recorded request with the bytes of engine.log.
 */
package com.jaldano.systemdetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldano.systemdetection.libs.SystemLibsManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The engine's log goes to the upload address, here a server on this machine as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends FreshProcessTest {

	@Test
	public void uploadsEngineLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<String> uris = new ArrayList<String>();
		final List<byte[]> bodies = new ArrayList<byte[]>();
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			uris.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			bodies.add(exchange.getRequestBody().readAllBytes());
			// A length of -1 declares that the response has no body, so the client gets its 200 at
			// once.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			SystemLibsManager manager = SystemLibsManager.getInstance();
			manager.initSystemLibs(app);
			manager.uploadLogFile(app);

			File log = new File(manager.getLogFile(), "engine.log");
			assertEquals(1, uris.size());
			// Through a proxy, the request line carries the absolute URI, which is why the full
			// address with its name query is compared here.
			assertEquals("POST http://update.vendor.example/systemdetection/log?name=engine.log", uris.get(0));
			assertArrayEquals(Files.readAllBytes(log.toPath()), bodies.get(0));
		} finally {
			// The proxy properties are JVM-wide, so they are cleared even on failure; otherwise
			// later tests would route their traffic to a stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
