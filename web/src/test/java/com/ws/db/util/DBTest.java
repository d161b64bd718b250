/*
 * Tests the DB helpers against a table with one row that covers many column types, plus three
 * stored procedures. All of them are created once before the tests and dropped once after. Other
 * tests check c3p0 pool replacement in DBManager, ResultSetConversion's type mapping, and
 * DB.main's output.
 */
package com.ws.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mchange.v2.c3p0.C3P0Registry;
import com.ws.TestDb;

import java.sql.Connection;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DBTest {

	@BeforeAll
	static void createProcedures() throws Exception {
		// The one row holds a value for each listed type and a NULL in empty_txt, so the
		// conversion test can check every mapping.
		TestDb.exec("create table ws_test_types (flag TINYINT(1), big BIGINT, num INT, small SMALLINT, tiny TINYINT, dbl DOUBLE, real_num FLOAT,"
				+ " dec_num DECIMAL(6,2), at_time TIME, at DATETIME, raw VARBINARY(4), blob_data BLOB, txt VARCHAR(10), empty_txt VARCHAR(10))",
				"insert into ws_test_types values (1, 9000000000, 42, 7, 3, 1.5, 2.5, 12.34, '08:30:00', '2026-01-31 14:05:09', x'0102', 'hi', 'abc', NULL)",
				"create procedure ws_test_echo(IN p_num INT, IN p_text VARCHAR(100)) select p_num as num, p_text as txt",
				"create procedure ws_test_count() select count(*) as total from ws_test_types",
				"create procedure ws_test_touch() update ws_test_types set txt = txt");
	}

	@AfterAll
	static void dropProcedures() throws Exception {
		TestDb.exec("drop table ws_test_types", "drop procedure ws_test_echo", "drop procedure ws_test_count", "drop procedure ws_test_touch");
	}

	@Test
	void procedureCallsReturnTheirRowsOrTrue() throws Exception {
		// A procedure that selects rows returns them as a JSON array. The one that only updates
		// returns "true".
		assertEquals("[{\"total\":1}]", DB.getString("ws_test_count()"));
		assertEquals("true", DB.getString("ws_test_touch()"));
		assertEquals("[{\"total\":1}]", DB.getExecProcedure("ws_test_count()", new JSONObject("{\"Proc3\":\"ws_test_count\"}")));
	}

	@Test
	void execProcedureBindsTheJsonValuesAndUnquotesQuotedOnes() throws Exception {
		// The args values are bound as procedure parameters. A string wrapped in single quotes
		// with doubled quotes inside comes back unwrapped as it's.
		String reply = DB.getExecProcedure("ws_test_echo", new JSONObject("{\"Proc3\":\"ws_test_echo\",\"args\":{\"a\":7,\"b\":\"'it''s'\"}}"));
		JSONObject row = new JSONArray(reply).getJSONObject(0);

		assertEquals(7, row.getInt("num"));
		assertEquals("it's", row.getString("txt"));
		JSONObject numbers = new JSONArray(DB.getExecProcedure("ws_test_echo", new JSONObject("{\"Proc3\":\"ws_test_echo\",\"args\":{\"a\":9,\"b\":2.5}}"))).getJSONObject(0);
		// A number passed to the VARCHAR parameter comes back as the text "2.5".
		assertEquals("2.5", numbers.getString("txt"));
	}

	@Test
	void clearInstanceClosesThePoolBeforeANewOneIsBuilt() throws Exception {
		// Takes and returns one connection so that a pool exists before the registry is counted.
		DBManager.getInstance().getConnection().close();
		int pools = C3P0Registry.getNumPooledDataSources();

		DBManager.clearInstance();
		DBManager.getInstance().getConnection().close();

		// An equal count after clearInstance and a new connection means the old pool left the
		// registry when the new one was built.
		assertEquals(pools, C3P0Registry.getNumPooledDataSources());
	}

	@Test
	void resultSetConversionMapsEachColumnType() throws Exception {
		Connection con = DBManager.getInstance().getConnection();
		JSONObject row;
		try {
			ResultSet rs = con.createStatement().executeQuery("select * from ws_test_types");
			row = ResultSetConversion.convert(rs, "").getJSONObject(0);
		} finally {
			con.close();
		}

		// TINYINT(1) becomes Boolean, BIGINT becomes Long, and the smaller integer types become
		// Integer; DOUBLE and FLOAT must both be Double for these equality checks to pass.
		assertEquals(Boolean.TRUE, row.get("flag"));
		assertEquals(9000000000L, row.get("big"));
		assertEquals(42, row.get("num"));
		assertEquals(7, row.get("small"));
		assertEquals(3, row.get("tiny"));
		assertEquals(1.5, row.get("dbl"));
		assertEquals(2.5, row.get("real_num"));
		assertEquals("12.34", row.get("dec_num").toString());
		assertEquals("08:30:00", row.get("at_time").toString());
		// DATETIME comes back as a Timestamp, whose string form ends in ".0".
		assertEquals("2026-01-31 14:05:09.0", row.get("at").toString());
		// BLOB data comes back as a Base64 string, while VARBINARY at 693 stays a byte array of
		// the two inserted bytes.
		assertEquals("aGk=", row.get("blob_data"));
		assertEquals(2, ((byte[]) row.get("raw")).length);
		assertEquals("abc", row.get("txt"));
		// A NULL VARCHAR becomes an empty string, not null.
		assertEquals("", row.get("empty_txt"));
	}

	@Test
	void mainPrintsEmployeeissueAsJson() {
		String printed = TestDb.printedBy(() -> DB.main(new String[0]));

		// The output must parse as one JSON array of at least two rows, taken from data the
		// database already holds.
		JSONArray rows = new JSONArray(printed.trim());
		assertTrue(rows.length() >= 2, printed);
		assertEquals("Asha", rows.getJSONObject(0).getString("employee_name"));
	}
}
