/*
 * Checks QueryBuilder's insert, update, duplicate-check and insert-or-update methods on a table
 * created once, emptied after each test and dropped at the end. The helpers read rows back through
 * DBHandler, which returns every value as a string, so expected values such as "1" or "5" are
 * strings. checkrowpresent leaves the matching key in the static QueryBuilder.UniqueKey, and the
 * test reads that field right after each call.
 */
package com.ws.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.TestDb;
import com.ws.common.utils.CommonUtils;
import com.ws.handler.DBHandler;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QueryBuilderTest {
	static final String TABLE = "ws_test_qb";

	@BeforeAll
	static void createTable() throws Exception {
		TestDb.exec("create table ws_test_qb (id INT AUTO_INCREMENT PRIMARY KEY, ref INT, name VARCHAR(50), code VARCHAR(20), qty INT, price FLOAT, born DATE, created DATETIME)");
	}

	@AfterAll
	static void dropTable() throws Exception {
		TestDb.exec("drop table ws_test_qb");
	}

	@AfterEach
	void cleanUp() throws Exception {
		TestDb.exec("delete from ws_test_qb");
	}

	static org.json.simple.JSONArray select(String columns) throws Exception {
		// Ordering by the auto-increment id keeps rows in insertion order for the list
		// comparisons.
		return new DBHandler().executeQuery("select " + columns + " from ws_test_qb order by id");
	}

	static int idOf(String name) throws Exception {
		// Finds a row's id by its unique test name; the id comes back as a string and is parsed.
		return Integer.parseInt((String) ((Map<?, ?>) new DBHandler().executeQuery("select id from ws_test_qb where name = '" + name + "'").get(0)).get("id"));
	}

	@Test
	void insertQueryFillsAutoIdServerDateAndCastsThenRefusesADuplicate() throws Exception {
		// "AutoID" asks for a generated ref, and "ServerDate" for the current date. The date is
		// given as dd/MM/yyyy, and notAColumn is not a column of the table; the insert must still
		// succeed.
		JSONObject request = new JSONObject("{\"data\":[{\"ref\":\"AutoID\",\"name\":\"Bolt\",\"code\":\"B1\",\"qty\":\"5\",\"price\":\"2.5\","
				+ "\"born\":\"31/01/2026\",\"created\":\"ServerDate\",\"notAColumn\":\"x\"}]}");

		JSONObject inserted = new JSONObject(QueryBuilder.insertQuery(request, TABLE, "ref", "code"));
		// The same request again is refused because code B1 now exists, and 769 confirms that no
		// second row was written.
		JSONObject refused = new JSONObject(QueryBuilder.insertQuery(request, TABLE, "ref", "code"));

		assertEquals("true", inserted.getString("Status"));
		assertEquals("false", refused.getString("Status"));
		assertEquals("code Unique value cannot insert", refused.getString("message"));
		Map<?, ?> row = (Map<?, ?>) select("ref, name, qty, price, born, created").get(0);
		// On an empty table the generated ref is 1, and the date reads back as dd-MM-yyyy.
		assertEquals(List.of("1", "Bolt", "5", "2.5", "31-01-2026"), List.of(row.get("ref"), row.get("name"), row.get("qty"), row.get("price"), row.get("born")));
		assertTrue(((String) row.get("created")).startsWith(CommonUtils.formatDate("dd-MM-yyyy")));
		assertEquals(1, select("id").size());
	}

	@Test
	void checkrowpresentMatchesAnySingleColumnOrAllCompositeColumns() throws Exception {
		TestDb.exec("insert into ws_test_qb (name, code, born) values ('Bolt', 'B1', '2026-01-31')");
		Connection con = DBManager.getInstance().getConnection();
		try {
			// With plain "a|b" columns, one matching column is enough: the code matches even
			// though the name differs, and UniqueKey names that column.
			assertTrue(QueryBuilder.checkrowpresent(con, TABLE, new JSONObject("{\"name\":\"Nut\",\"code\":\"B1\"}"), "name|code", ""));
			assertEquals("code", QueryBuilder.UniqueKey);
			assertFalse(QueryBuilder.checkrowpresent(con, TABLE, new JSONObject("{\"name\":\"Nut\",\"code\":\"N1\"}"), "name|code", ""));

			// The "%26" prefix makes the check composite: every listed column must match, and
			// UniqueKey lists them joined by commas.
			assertTrue(QueryBuilder.checkrowpresent(con, TABLE, new JSONObject("{\"name\":\"Bolt\",\"born\":\"2026-01-31\"}"), "%26name|born", ""));
			assertEquals("name,born", QueryBuilder.UniqueKey);
			assertFalse(QueryBuilder.checkrowpresent(con, TABLE, new JSONObject("{\"name\":\"Bolt\",\"born\":\"2026-02-01\"}"), "%26name|born", ""));
		} finally {
			con.close();
		}
	}

	@Test
	void updateQueryBuildersUpdateUnlessTheUniqueValueIsTaken() throws Exception {
		TestDb.exec("insert into ws_test_qb (name, qty) values ('Bolt', 1), ('Nut', 1)");
		String where = "\"where\":{\"where\":\"id = " + idOf("Bolt") + "\"}";

		// The target row's own name passes the unique check. The next call is refused because
		// another row already has "Nut".
		JSONObject updated = new JSONObject(QueryBuilder.UpdateQueryBuilder(new JSONObject("{\"data\":[{\"name\":\"Bolt\",\"qty\":\"7\"}]," + where + "}"), TABLE, "name", ""));
		JSONObject refused = new JSONObject(QueryBuilder.UpdateQueryBuilder(new JSONObject("{\"data\":[{\"name\":\"Nut\"}]," + where + "}"), TABLE, "name", ""));
		Connection con = DBManager.getInstance().getConnection();
		JSONObject withConnection;
		try {
			// The variant with a caller's connection and no unique column stores 9.0 in the INT
			// column as 9.
			withConnection = new JSONObject(QueryBuilder.UpdateQueryBuilder_withconection(con, new JSONObject("{\"data\":[{\"qty\":9.0}]," + where + "}"), TABLE, "", ""));
		} finally {
			con.close();
		}

		assertEquals("Updated SuccessFully", updated.getString("message"));
		assertEquals("name Unique Value Cannot Update", refused.getString("message"));
		assertEquals("true", withConnection.getString("Status"));
		// Only the targeted row changed, and the refused update left the other row as it was.
		assertEquals(List.of(Map.of("name", "Bolt", "qty", "9"), Map.of("name", "Nut", "qty", "1")), select("name, qty"));
	}

	@Test
	void multipleinsertInsertsEveryRowWithConsecutiveAutoIds() throws Exception {
		Connection con = DBManager.getInstance().getConnection();
		try {
			JSONObject result = new JSONObject(QueryBuilder.multipleinsert(con, new JSONArray("[{\"ref\":\"AutoID\",\"name\":\"a\",\"code\":\"A\"},"
					+ "{\"ref\":\"AutoID\",\"name\":\"b\",\"code\":\"B\"}]"), TABLE, "ref", "code"));
			assertEquals("true", result.getString("Status"));
		} finally {
			con.close();
		}
		// Each AutoID row gets the next value in turn, 1 then 2, so the second row sees the first.
		assertEquals(List.of(Map.of("ref", "1", "name", "a"), Map.of("ref", "2", "name", "b")), select("ref, name"));
	}

	@Test
	void insertorUpdateInsertsRowsWithoutKeyAndUpdatesRowsWithOne() throws Exception {
		TestDb.exec("insert into ws_test_qb (name) values ('Old')");
		int old = idOf("Old");
		Connection con = DBManager.getInstance().getConnection();
		JSONObject result;
		try {
			// The row with an empty id is inserted and the row with an existing id is updated. The
			// result's Id is the new row's id, which 837 checks.
			result = new JSONObject(QueryBuilder.InsertorUpdate(con, new JSONArray("[{\"id\":\"\",\"name\":\"New\"},{\"id\":" + old + ",\"name\":\"Renamed\"}]"),
					TABLE, "", "id", "id", ""));
		} finally {
			con.close();
		}

		assertEquals("true", result.getString("Status"));
		assertEquals(idOf("New"), result.getInt("Id"));
		assertEquals(List.of(Map.of("id", String.valueOf(old), "name", "Renamed"), Map.of("id", String.valueOf(idOf("New")), "name", "New")), select("id, name"));
	}

	@Test
	void insertorUpdateMatchesEveryColumnOfACompositeUpdateKey() throws Exception {
		TestDb.exec("insert into ws_test_qb (ref, name) values (3, 'Old'), (4, 'Other')");
		int old = idOf("Old");
		Connection con = DBManager.getInstance().getConnection();
		try {
			// "id_ref" names an update key of two columns. The first item's id and ref match no
			// row, so it neither updates nor inserts; only the second item, which matches both,
			// renames the row.
			QueryBuilder.InsertorUpdate(con, new JSONArray("[{\"id\":" + old + ",\"ref\":4,\"name\":\"Renamed\"},{\"id\":" + old + ",\"ref\":3,\"name\":\"Renamed\"}]"),
					TABLE, "", "id_ref", "", "");
		} finally {
			con.close();
		}

		assertEquals(List.of(Map.of("ref", "3", "name", "Renamed"), Map.of("ref", "4", "name", "Other")), select("ref, name"));
	}
}
