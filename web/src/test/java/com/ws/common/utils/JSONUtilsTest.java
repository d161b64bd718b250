/*
 * Checks JSONUtils parsing, the Gson round trip and column extraction, and JSONHandler's lookup
 * helpers. It uses only in-memory JSON, with no database or configuration.
 */
package com.ws.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.handler.JSONHandler;
import com.ws.pojo.Query;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

class JSONUtilsTest {

	@Test
	void parsesObjectsAndArraysAndGivesNullOrEmptyForBadJson() {
		// json-simple reads whole numbers as Long, so the expected id is 2L and not an int.
		assertEquals(2L, ((JSONObject) JSONUtils.toJSONObject("{\"actionId\":\"a\",\"data\":{\"id\":2}}").get("data")).get("id"));
		// A truncated object parses to null, while a truncated array at 333 gives an empty array,
		// so callers must check for both.
		assertNull(JSONUtils.toJSONObject("{\"actionId\":"));
		assertEquals(List.of(1L, "b"), JSONUtils.toJSONArray("[1,\"b\"]"));
		assertTrue(JSONUtils.toJSONArray("[1,").isEmpty());
	}

	@Test
	void gsonConvertsAnObjectToJsonAndBack() {
		Query query = new Query();
		query.setQueryString("select 1");
		query.setParamType("int");

		// Serializes the Query to a JSON string, then reads it back as the Query class; both set
		// fields must survive the trip.
		Query back = (Query) JSONUtils.fromJsonToJavaObject((String) JSONUtils.fromJavaObjectToJson(query), Query.class);

		assertEquals("select 1", back.getQueryString());
		assertEquals("int", back.getParamType());
	}

	@Test
	void resultSetToArrayTakesOneColumnOfEveryRow() {
		JSONArray rows = JSONUtils.toJSONArray("[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}]");

		// Takes the "name" value of each row in row order and drops the other columns.
		assertEquals(List.of("a", "b"), JSONUtils.resultSetToArray(rows, "name"));
	}

	@Test
	void jsonHandlerReadsTrimmedValuesAndTheFirstObject() {
		JSONHandler handler = new JSONHandler();
		JSONObject object = handler.parseRequest("{\"name\":\" Asha \"}");

		// Values are trimmed. A missing key or a null object gives an empty string rather than
		// null.
		assertEquals("Asha", handler.getJSONObjectValue(object, "name"));
		assertEquals("", handler.getJSONObjectValue(object, "missing"));
		assertEquals("", handler.getJSONObjectValue(null, "name"));
		assertEquals("a", handler.getFirstJSONObject(JSONUtils.toJSONArray("[{\"n\":\"a\"},{\"n\":\"b\"}]")).get("n"));
		// An empty array gives null, not an exception.
		assertNull(handler.getFirstJSONObject(new JSONArray()));
	}
}
