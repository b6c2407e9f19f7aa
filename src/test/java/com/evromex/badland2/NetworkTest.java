/*
 * Runs NetworkManager requests against a local HTTP server and checks both the requests the server
 * saw and the engine's nativeGotNetworkData and nativeGotNetworkError lines. The server records
 * each request, answers /missing with 404 and no body, streams /large in chunks, and answers any
 * other path with "level data". Results arrive after background work, so they are awaited with
 * assertEngine.
 */
package com.evromex.badland2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evromex.network.NetworkEngine;
import com.evromex.network.NetworkRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetworkTest extends GameTest
{
	private HttpServer m_server;
	/** Each request the server got: method, path, Content-Type, User-Agent and body. */
	private final List<String> m_requests = new CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception
	{
		// Port 0 takes any free port; url() reads the bound one.
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", exchange -> {
			m_requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("User-Agent")
					+ " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (exchange.getRequestURI().getPath().equals("/large"))
			{
				// Chunked, a short chunk first, so the client reads the body in uneven parts.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(new byte[100]);
				exchange.getResponseBody().flush();
				exchange.getResponseBody().write(new byte[1024 * 1024]);
				exchange.close();
				return;
			}
			byte[] body = "level data".getBytes(StandardCharsets.UTF_8);
			boolean missing = exchange.getRequestURI().getPath().equals("/missing");
			// A length of -1 sends no body, which suits the 404; otherwise the exact length is
			// sent.
			exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
			if (!missing)
			{
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		m_server.start();
	}

	@After
	public void stopServer()
	{
		m_server.stop(0);
	}

	private String url(String path)
	{
		return "http://127.0.0.1:" + m_server.getAddress().getPort() + path;
	}

	private static byte[] bytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void getBodyReachesTheEngine() throws Exception
	{
		// The fourth argument, 42, comes back as the first field, and 10 is the byte count of
		// "level data"; the call answers 1 when the request is launched.
		assertEquals(1, NetworkManager.JNI_launchRequest(url("/levels"), NetworkRequest.HTTP_TYPE_GET, 0, 42, null));
		assertEngine("nativeGotNetworkData(42, level data, 10)");
		// A GET sends no Content-Type and an empty body, but still the engine's user agent.
		assertEquals("GET /levels null " + NetworkEngine.getUserAgent() + " ", m_requests.get(0));

		// The chunked reply is read in uneven parts and still ends in one data line for id 43.
		NetworkManager.JNI_launchRequest(url("/large"), NetworkRequest.HTTP_TYPE_GET, 0, 43, null);
		assertEngine("nativeGotNetworkData(43, , 1048576)");
	}

	@Test
	public void postPutAndDeleteSendMethodBodyAndContentType() throws Exception
	{
		// A .php path posts as form data; other POST and PUT bodies go as JSON, and DELETE sends
		// no Content-Type.
		NetworkManager.JNI_launchRequest(url("/score.php"), NetworkRequest.HTTP_TYPE_POST, 0, 1, bytes("score=7"));
		assertEngine("nativeGotNetworkData(1, ");
		NetworkManager.JNI_launchRequest(url("/score"), NetworkRequest.HTTP_TYPE_POST, 0, 2, bytes("{\"score\":7}"));
		assertEngine("nativeGotNetworkData(2, ");
		NetworkManager.JNI_launchRequest(url("/save"), NetworkRequest.HTTP_TYPE_PUT, 0, 3, bytes("{\"slot\":1}"));
		assertEngine("nativeGotNetworkData(3, ");
		NetworkManager.JNI_launchRequest(url("/save"), NetworkRequest.HTTP_TYPE_DELETE, 0, 4, new byte[0]);
		assertEngine("nativeGotNetworkData(4, ");

		String agent = " " + NetworkEngine.getUserAgent() + " ";
		// Guards against an empty user agent making the expected strings match by accident.
		assertTrue(agent.length() > 2);
		assertEquals(List.of("POST /score.php application/x-www-form-urlencoded" + agent + "score=7",
				"POST /score application/json" + agent + "{\"score\":7}", "PUT /save application/json" + agent + "{\"slot\":1}",
				"DELETE /save null" + agent), m_requests);
	}

	@Test
	public void errorsReachTheEngineWithTheirStatus() throws Exception
	{
		NetworkManager.JNI_launchRequest(url("/missing"), NetworkRequest.HTTP_TYPE_GET, 0, 5, null);
		// A 404 reaches the engine as error kind 1 with the HTTP code.
		assertEngine("nativeGotNetworkError(5, 1, 404)");

		ConnectivityManager connectivity = (ConnectivityManager) m_main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request fails as kind 2 with code 0 before any connection, so
		// the server still has only the /missing request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		NetworkManager.JNI_launchRequest(url("/levels"), NetworkRequest.HTTP_TYPE_GET, 0, 6, null);
		assertEngine("nativeGotNetworkError(6, 2, 0)");
		assertEquals(1, m_requests.size());
	}
}
