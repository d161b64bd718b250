package com.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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
		server = new Server(0);
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/ws");
		webapp.setWar("target/web.war");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ws";
	}

	@AfterAll
	static void undeploy() throws Exception {
		server.stop();
	}

	static HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static String param(String json) {
		return "/wscontroller?param=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
	}

	@Test
	void startupServletLoadedTheConfigurationBeforeTheFirstRequest() throws Exception {
		HttpResponse<String> response = get(param("{\"actionId\":\"getOrder\",\"data\":{\"orderId\":8999}}"));
		assertEquals(200, response.statusCode());
		assertEquals("{\"orders\":[]}", response.body().trim());
	}
}
