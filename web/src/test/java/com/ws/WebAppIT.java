/*
 * Deploys the built war in an embedded Jetty and drives it over HTTP: controller actions,
 * encrypted params, TestServlet output, the session count and login cookies. Two servlets defined
 * here are added to the web app so the test can call both SessionHandler classes inside a real
 * request. Tests insert rows with ids from 9000 up, and cleanUp deletes that range after each
 * test. The web app loads classes from the test's class path first, so the test can switch flags
 * in Globval.configurations and read WsSessionListener's counter, and the web app sees the change.
 */
package com.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.constants.Globval;
import com.ws.listener.WsSessionListener;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Hex;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The built war (target/web.war) deployed in an embedded Jetty 9.4, as jetty:run-war runs it.
 * The web app shares this test's class path first, so its statics are the ones the test sees.
 */
class WebAppIT {
	static Server server;
	static String base;
	static final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void deploy() throws Exception {
		// Port 0 lets the operating system choose a free port; the real port is read back from the
		// connector once the server has started.
		server = new Server(0);
		// Putting the annotation configuration ahead of the jetty-web.xml step makes Jetty scan
		// the war for annotated servlets and listeners, which a plain WebAppContext would skip.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/ws");
		webapp.setWar("target/web.war");
		// Without parent-first loading the web app would load its own copy of Globval, and the
		// flag the encryption test sets would never reach it.
		webapp.setParentLoaderPriority(true);
		// the framework's users call SessionHandler from their own servlets: these two stand in for them
		webapp.addServlet(SessionServlet.class, "/test/session");
		webapp.addServlet(CookieServlet.class, "/test/cookie/*");
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ws";
	}

	@AfterAll
	static void undeploy() throws Exception {
		server.stop();
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Deletes by range because the inserted ids are fixed, so leftover rows would collide with
		// the next run's inserts.
		TestDb.exec("delete from orders where order_id >= 9000", "delete from payment where payment_id >= 9000");
	}

	static HttpResponse<String> get(HttpClient httpClient, String path) throws Exception {
		// Builds the full URL from the deployed base and reads the body as a string; redirects are
		// not followed, so a 302 reaches the caller as is.
		return httpClient.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<String> get(String path) throws Exception {
		return get(client, path);
	}

	static String param(String json) {
		// URL-encodes the JSON so quotes and braces survive as one query parameter.
		return "/wscontroller?param=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
	}

	static void assertRedirectedToErrorPage(HttpResponse<String> response) throws Exception {
		// HttpClient does not follow redirects by default, so the 302 itself can be checked here.
		assertEquals(302, response.statusCode());
		String location = response.headers().firstValue("Location").orElse("");
		assertTrue(location.endsWith("/ws/index.html?mid=127"), location);
		// Follows the Location by hand to prove the error page is really served.
		assertEquals(200, client.send(HttpRequest.newBuilder(URI.create(location)).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	@Test
	void startupServletLoadedTheConfigurationBeforeTheFirstRequest() throws Exception {
		// This query succeeds only if the startup servlet loaded the database configuration when
		// the app deployed. Order 8999 sits below the test range and is never inserted, so the
		// list is empty.
		HttpResponse<String> response = get(param("{\"actionId\":\"getOrder\",\"data\":{\"orderId\":8999}}"));
		assertEquals(200, response.statusCode());
		assertEquals("{\"orders\":[]}", response.body().trim());
	}

	// actions through wscontroller

	@Test
	void actionRunsTheMappedMethodWithTheRequestData() throws Exception {
		TestDb.exec("insert into orders (order_id, customer_name, status) values (9001, 'First', 'NEW')",
				"insert into orders (order_id, customer_name, status) values (9002, 'Second', 'NEW')");

		// Sends the same action as a form POST. substring(14) removes "/wscontroller?", which is
		// 14 characters, leaving "param=..." as the body.
		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(base + "/wscontroller"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(param("{\"actionId\":\"getOrder\",\"data\":{\"orderId\":9002}}").substring(14)))
				.build(), HttpResponse.BodyHandlers.ofString());

		assertEquals(200, response.statusCode());
		// Only the row asked for must come back: one order, the second one inserted.
		org.json.JSONArray orders = new org.json.JSONObject(response.body()).getJSONArray("orders");
		assertEquals(1, orders.length());
		assertEquals("Second", orders.getJSONObject(0).getString("customer_name"));
	}

	@Test
	void unknownActionOrMissingParamRedirectsToTheErrorPage() throws Exception {
		// Both an action id with no mapping and a request with no param at all must end on the
		// error page.
		assertRedirectedToErrorPage(get(param("{\"actionId\":\"noSuchAction\",\"data\":{}}")));
		assertRedirectedToErrorPage(get("/wscontroller"));
	}

	// encrypted params

	static String aes(int mode, String text) throws Exception {
		Map<String, String> conf = Globval.configurations;
		// Derives the AES key with PBKDF2 from the passphrase, hex salt, iteration count and key
		// size in the shared configuration. It must use the same values the web app reads, or
		// neither side could decrypt the other's text.
		PBEKeySpec spec = new PBEKeySpec(conf.get("passphrase").toCharArray(), Hex.decodeHex(conf.get("salt")),
				Integer.parseInt(conf.get("iterationCount")), Integer.parseInt(conf.get("keySize")));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES"),
				new IvParameterSpec(Hex.decodeHex(conf.get("iv"))));
		// Encryption returns Base64 text; the decrypt branch expects Base64 text and gives back
		// UTF-8.
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	@Test
	void encryptedParamIsDecryptedAndTheReplyEncrypted() throws Exception {
		TestDb.exec("insert into orders (order_id, customer_name, status) values (9003, 'Secret', 'NEW')");
		// Turns encryption on in the map the web app shares. The finally block turns it off again
		// so later tests can send plain params.
		Globval.configurations.put("ParamEncrypt", "true");
		try {
			// The Base64 ciphertext is URL-encoded because it can contain '+', '/' and '='.
			HttpResponse<String> response = get("/wscontroller?param="
					+ URLEncoder.encode(aes(Cipher.ENCRYPT_MODE, "{\"actionId\":\"getOrder\",\"data\":{\"orderId\":9003}}"), StandardCharsets.UTF_8));
			assertEquals(200, response.statusCode());
			// With encryption on, the reply body is ciphertext too, so it is decrypted before its
			// JSON is read.
			String reply = aes(Cipher.DECRYPT_MODE, response.body().trim());
			assertEquals("Secret", new org.json.JSONObject(reply).getJSONArray("orders").getJSONObject(0).getString("customer_name"));

			// a param that is not ciphertext makes AesUtil throw: the filters redirect to the error page
			assertRedirectedToErrorPage(get(param("{\"actionId\":\"getOrder\",\"data\":{\"orderId\":9003}}")));
		} finally {
			Globval.configurations.put("ParamEncrypt", "false");
		}
	}

	// TestServlet

	@Test
	void testServletWritesBothQueriesToTheResponse() throws Exception {
		TestDb.exec("insert into orders (order_id, customer_name, status) values (9004, 'Shown', 'NEW')",
				"insert into payment (payment_id, order_id, amount) values (9004, 9004, 3.25)");

		// TestServlet runs its two queries itself; the test only checks that both inserted rows
		// appear in the body.
		HttpResponse<String> response = get("/TestServlet");

		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("\"customer_name\":\"Shown\""), response.body());
		// The payment id is checked as a quoted string, the way the servlet writes it.
		assertTrue(response.body().contains("\"payment_id\":\"9004\""), response.body());
	}

	// session count

	public static class SessionServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) {
			// op=logout hands the current session to SessionHandler.logoutUser; any other request
			// just creates a session.
			if ("logout".equals(request.getParameter("op"))) {
				new com.ws.handler.SessionHandler().logoutUser(request.getSession());
			} else {
				request.getSession(true);
			}
		}
	}

	@Test
	void sessionsAreCountedWhenCreatedAndInvalidated() throws Exception {
		// A cookie manager makes the logout request carry the session cookie of the first request,
		// so the same session is ended.
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// The counter is static and shared with other tests, so the test checks the change from
		// this starting value.
		int before = WsSessionListener.getActiveSessions();

		get(browser, "/test/session");
		assertEquals(before + 1, WsSessionListener.getActiveSessions());

		get(browser, "/test/session?op=logout");
		assertEquals(before, WsSessionListener.getActiveSessions());
	}

	// login cookies of both SessionHandler copies

	public static class CookieServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			// copy=servlet selects com.ws.servlet.util.SessionHandler; any other value selects
			// com.ws.handler.SessionHandler.
			boolean servletCopy = "servlet".equals(request.getParameter("copy"));
			boolean admin = "true".equals(request.getParameter("admin"));
			com.ws.handler.SessionHandler handler = new com.ws.handler.SessionHandler();
			com.ws.servlet.util.SessionHandler servletHandler = new com.ws.servlet.util.SessionHandler();
			try {
				if ("/login".equals(request.getPathInfo())) {
					for (String category : new String[] { "id", "usermode", "username" }) {
						// The id and usermode cookies both take the id parameter as their value.
						// The username cookie gets a fixed name, which the test checks.
						String value = category.equals("username") ? "Asha" : request.getParameter("id");
						response.addCookie(servletCopy ? servletHandler.setUserCookie(value, "user", category) : handler.setUserCookie(value, "user", category));
					}
					if (servletCopy) {
						servletHandler.setResponseCookie(response, "login", "GET", "ok");
						response.addCookie(servletHandler.setRequestResult("done"));
					} else {
						handler.setResponseCookie(response, "login", "GET", "ok");
						response.addCookie(handler.setRequestResult("done"));
					}
				} else {
					// Writes the boolean from isValidUser as the body, so check() can compare it
					// with "true" or "false".
					response.getWriter().print(servletCopy ? servletHandler.isValidUser(request, admin) : handler.isValidUser(request, admin));
				}
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "handler", "servlet" })
	void loginCookiesAreIssuedAndChecked(String copy) throws Exception {
		HttpResponse<String> login = get("/test/cookie/login?id=7&copy=" + copy);
		Map<String, HttpCookie> cookies = new HashMap<String, HttpCookie>();
		// Indexes the Set-Cookie headers by cookie name. Each tnpcUser cookie must have a one-hour
		// Max-Age.
		for (String header : login.headers().allValues("Set-Cookie")) {
			HttpCookie cookie = HttpCookie.parse(header).get(0);
			cookies.put(cookie.getName(), cookie);
			if (cookie.getName().startsWith("tnpcUser")) {
				assertTrue(header.contains("Max-Age=3600"), header);
			}
		}
		assertTrue(cookies.get("tnpcUserId").isHttpOnly());
		assertTrue(cookies.get("tnpcUserMode").isHttpOnly());
		assertEquals("Asha", cookies.get("tnpcUserName").getValue());
		// The response cookie's value is URL-encoded JSON, so it is decoded before "res" is read.
		assertEquals("ok", new org.json.JSONObject(URLDecoder.decode(cookies.get("response").getValue(), StandardCharsets.UTF_8)).getString("res"));
		assertEquals("done", cookies.get("reqResult").getValue());

		String id = cookies.get("tnpcUserId").getValue();
		String mode = "tnpcUserMode=" + cookies.get("tnpcUserMode").getValue();
		// The unchanged id and mode cookies pass. A trimmed id, a missing mode cookie, or a
		// request for admin rights with a user-mode cookie must each fail.
		assertEquals("true", check(copy, "tnpcUserId=" + id + "; " + mode));
		assertEquals("false", check(copy, "tnpcUserId=" + id.substring(0, id.length() - 1) + "; " + mode));
		assertEquals("false", check(copy, "tnpcUserId=" + id));
		assertEquals("false", check(copy + "&admin=true", "tnpcUserId=" + id + "; " + mode));
	}

	static String check(String copy, String cookieHeader) throws Exception {
		// Sends only the given Cookie header, with no cookie manager, so each check sees exactly
		// the cookies listed.
		return client.send(HttpRequest.newBuilder(URI.create(base + "/test/cookie/check?copy=" + copy)).header("Cookie", cookieHeader).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}
}
