package com.ws.whoisin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow standing in for Google's Geocoding server, which can't be had here: it answers from
 * the request's own latlng and key. A key that does not start with "valid" is refused, with no results.
 * The address is "Near " and the latlng, unless a test names one in addresses. With no active network
 * the request fails as it does on a device, with UnknownHostException.
 */
@Implements(value = DefaultRequestDirector.class, isInAndroidSdk = false)
public class ShadowGeocodingServer {
	static final Map<String, String> addresses = new HashMap<String, String>();

	@Implementation
	protected HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws Exception {
		NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new UnknownHostException(target.getHostName());
		}
		String latlng = "";
		String key = "";
		for (NameValuePair pair : URLEncodedUtils.parse(URI.create(request.getRequestLine().getUri()), "UTF-8")) {
			if (pair.getName().equals("latlng")) {
				latlng = pair.getValue();
			} else if (pair.getName().equals("key")) {
				key = pair.getValue();
			}
		}
		JSONObject answer = new JSONObject();
		JSONArray results = new JSONArray();
		if (key.startsWith("valid")) {
			results.put(new JSONObject().put("formatted_address", addresses.getOrDefault(latlng, "Near " + latlng)));
			answer.put("status", "OK");
		} else {
			answer.put("status", "REQUEST_DENIED");
		}
		answer.put("results", results);
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity(answer.toString(), ContentType.APPLICATION_JSON));
		return response;
	}
}
