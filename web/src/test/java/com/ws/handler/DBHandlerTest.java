/*
 * Runs DBHandler against a real database reached through TestDb. Setup creates two scratch tables
 * and a stored procedure and parses the ws_test_item bean from test resources. After each test the
 * scratch rows are deleted, along with rows from 9000 up in the shared orders and payment tables,
 * so tests use that id range there. Tests cover plain and predefined selects and their formatting
 * for each type, DML return values, batch binding, commit and rollback, bean-driven insertRecord
 * and insertUpdateRecord with keys, defaults, child rows and validation, and tabletoXML output
 * that the parser reads back. A handler built with true is released explicitly, true to commit and
 * false to roll back.
 */
package com.ws.handler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.TestDb;
import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.JSONUtils;
import com.ws.constants.Globval;
import com.ws.exception.ValidationException;
import com.ws.pojo.Bean;
import com.ws.pojo.ValueVo;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBHandlerTest {

	@BeforeAll
	static void createTables() throws Exception {
		// ws_test_item has one column for each type the formatting tests check. ws_test_auto has
		// an AUTO_INCREMENT key for the insert-key test. The procedure returns rows whose qty is
		// at least min_qty, ordered by item_id.
		TestDb.exec("create table ws_test_item (item_id INT PRIMARY KEY, code VARCHAR(20), qty INT, made_on DATE, made_at DATETIME, opens TIME, photo VARCHAR(100))",
				"create table ws_test_auto (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(50), qty INT)",
				"create procedure ws_test_items(IN min_qty INT) select code, qty from ws_test_item where qty >= min_qty order by item_id");
		// Registers the ws_test_item bean, whose code field names CodeValidator, in
		// Globval.BeanCollections. The path is made absolute from the working directory.
		XMLBeanParser.getInstance().parseBean("ws_test_item.xml", new File("src/test/resources/testbeans").getAbsolutePath());
	}

	@AfterAll
	static void dropTables() throws Exception {
		TestDb.exec("drop table ws_test_item", "drop table ws_test_auto", "drop procedure ws_test_items");
	}

	@AfterEach
	void cleanUp() throws Exception {
		// orders and payment are not created here, so only the 9000+ range is cleared. Payment
		// rows are also matched by order_id, which removes child rows of test orders whatever key
		// they were given.
		TestDb.exec("delete from ws_test_item", "delete from ws_test_auto", "delete from orders where order_id >= 9000",
				"delete from payment where payment_id >= 9000 or order_id >= 9000");
	}

	/**
	 * Without a field list, rows come back as JSONObjects keyed by column name with string values,
	 * for example "1" for item_id.
	 */
	static JSONArray select(String sql) throws Exception {
		return new DBHandler().executeQuery(sql);
	}

	static JSONObject json(String text) {
		return JSONUtils.toJSONObject(text);
	}

	// selects

	@Test
	void predefinedQueryReplacesTildeWithTheParameters() throws Exception {
		TestDb.exec("insert into orders (order_id, customer_name) values (9001, 'Asha'), (9002, 'Ravi')");
		DBHandler db = new DBHandler();

		// The query order.queryOrderById receives "9002" from the list; the object that is
		// returned runs it through executeQuery.
		JSONArray rows = db.getQueryBuilder().getPredefinedQuery("", "order.queryOrderById", new ArrayList<String>(List.of("9002")), db).executeQuery();

		assertEquals(1, rows.size());
		assertEquals("Ravi", ((JSONObject) rows.get(0)).get("customer_name"));
	}

	@Test
	void unknownPredefinedQueryThrows7001() throws Exception {
		DBHandler db = new DBHandler(true);
		try {
			db.getQueryBuilder().getPredefinedQuery("", "order.noSuchQuery", new ArrayList<String>(), db);
			// An unknown query name is reported only when executeQuery runs, with code 7001, not
			// when getPredefinedQuery is called.
			assertEquals("7001", assertThrows(ValidationException.class, db::executeQuery).getErrorCode());
		} finally {
			// The release is in finally so the transaction's connection is given back even if an
			// assertion fails.
			db.releaseConnection(false);
		}
	}

	@Test
	void selectWithBeanFieldsFormatsDatesIntsAndPaths() throws Exception {
		TestDb.exec("insert into ws_test_item values (1, 'AB-1', -1, '2026-01-31', '2026-01-31 14:05:09', '08:30:00', 'img/a.png')");

		Bean bean = Globval.BeanCollections.get("ws_test_item");
		// With the bean's field list, keys become field ids such as madeOn. A DATE comes out as
		// dd/MM/yyyy and a DATETIME as the raw timestamp ending in .0. The int -1 becomes an empty
		// string, and photo gets serverUrl plus File.separator in front.
		JSONObject row = (JSONObject) new DBHandler().executeQuery("select * from ws_test_item", bean.getFieldsList()).get(0);

		assertEquals("31/01/2026", row.get("madeOn"));
		assertEquals("2026-01-31 14:05:09.0", row.get("madeAt"));
		assertEquals("", row.get("qty"));
		assertEquals(Globval.serverUrl + File.separator + "img/a.png", row.get("photo"));
		assertEquals("AB-1", row.get("code"));
	}

	@Test
	void plainSelectFormatsDateDatetimeTimeAndEmptyInt() throws Exception {
		TestDb.exec("insert into ws_test_item (item_id, made_on, made_at, opens) values (1, '2026-01-31', '2026-01-31 14:05:09', '08:30:00')");

		// Without fields, 2026-01-31 becomes 31-01-2026 and 14:05:09 becomes 2:05 PM on the
		// 12-hour clock. The TIME value is unchanged and the null qty becomes an empty string.
		JSONObject row = (JSONObject) select("select item_id, qty, made_on, made_at, opens from ws_test_item").get(0);

		assertEquals("1", row.get("item_id"));
		assertEquals("", row.get("qty"));
		assertEquals("31-01-2026", row.get("made_on"));
		assertEquals("31-01-2026 2:05 PM", row.get("made_at"));
		assertEquals("08:30:00", row.get("opens"));
	}

	@Test
	void storedProcedureRunsThroughCall() throws Exception {
		TestDb.exec("insert into ws_test_item (item_id, code, qty) values (1, 'AB-1', 2), (2, 'AB-2', 8)");

		// A call statement runs through executeQuery; with min_qty 5 only the row with qty 8
		// (AB-2) is returned.
		JSONArray rows = select("call ws_test_items(5)");

		assertEquals(1, rows.size());
		assertEquals("AB-2", ((JSONObject) rows.get(0)).get("code"));
	}

	// DML

	@Test
	void insertReturnsTheKeyUpdateAndDeleteTheRowCounts() throws Exception {
		// For "insert" the result is the generated key, so two inserts in a row differ by one; for
		// update and delete it is the number of rows affected.
		int first = new DBHandler().executeDMLQuery("insert into ws_test_auto (name, qty) values ('a', 1)", "insert");
		int second = new DBHandler().executeDMLQuery("insert into ws_test_auto (name, qty) values ('b', 1)", "insert");

		assertEquals(first + 1, second);
		assertEquals(2, new DBHandler().executeDMLQuery("update ws_test_auto set qty = 5", "update"));
		assertEquals(1, new DBHandler().executeDMLQuery("delete from ws_test_auto where id = " + first, "delete"));
		assertEquals(1, select("select * from ws_test_auto").size());
	}

	static ValueVo value(int index, String type, String value) {
		ValueVo vo = new ValueVo();
		vo.setIndex(index);
		vo.setType(type);
		vo.setValue(value);
		return vo;
	}

	@Test
	void batchUpdationBindsIntAndStringValues() throws Exception {
		ArrayList<ArrayList<ValueVo>> rows = new ArrayList<ArrayList<ValueVo>>();
		// Each ValueVo gives the 1-based parameter position, the type used for binding and the
		// value as text.
		rows.add(new ArrayList<ValueVo>(List.of(value(1, "int", "10"), value(2, "varchar", "x"))));
		rows.add(new ArrayList<ValueVo>(List.of(value(1, "int", "11"), value(2, "varchar", "y"))));

		// One update count is returned for each row of values.
		int[] counts = new DBHandler().executeBatchUpdation("insert into ws_test_auto (qty, name) values (?, ?)", rows);

		assertArrayEquals(new int[] { 1, 1 }, counts);
		// The int 10 comes back as the string "10", as every plain select value does.
		assertEquals(List.of(Map.of("name", "x", "qty", "10"), Map.of("name", "y", "qty", "11")), select("select name, qty from ws_test_auto order by id"));
	}

	@Test
	void transactionIsCommittedOrRolledBack() throws Exception {
		DBHandler kept = new DBHandler(true);
		kept.executeDMLQuery("insert into ws_test_auto (name) values ('kept')", "insert");
		// Releasing with true commits the 'kept' row.
		kept.releaseConnection(true);
		DBHandler dropped = new DBHandler(true);
		dropped.executeDMLQuery("insert into ws_test_auto (name) values ('dropped')", "insert");
		// Releasing with false rolls back the 'dropped' insert, so only 'kept' remains.
		dropped.releaseConnection(false);

		assertEquals("[{\"name\":\"kept\"}]", select("select name from ws_test_auto").toJSONString());
	}

	@Test
	void badSqlThrows7000() {
		// A failing statement is wrapped in a ValidationException with code 7000.
		assertEquals("7000", assertThrows(ValidationException.class,
				() -> new DBHandler().executeDMLQuery("update no_such_table set x = 1", "update")).getErrorCode());
	}

	// records through beans

	@Test
	void insertRecordFillsKeyDatesDefaultsAndChildRowsThenUpdates() throws Exception {
		// With 9000 seeded in both tables, the new order and payment are both expected to get key
		// 9001.
		TestDb.exec("insert into orders (order_id, customer_name) values (9000, 'Seed')", "insert into payment (payment_id, amount) values (9000, 1)");

		DBHandler db = new DBHandler(true);
		// The empty orderId gets a generated key, the empty status becomes NEW and paid true is
		// stored as 1. order_date and the payment's paid_on are set to today. Each element of
		// payments becomes a payment row carrying the new order_id.
		int id = db.insertRecord("insert", json("{\"orderId\":\"\",\"customerName\":\"Asha\",\"amount\":\"12.50\",\"status\":\"\",\"paid\":true,"
				+ "\"payments\":[{\"paymentId\":\"\",\"amount\":\"12.50\"}]}"), "orders");
		db.releaseConnection(true);

		assertEquals(9001, id);
		String today = CommonUtils.formatDate("dd-MM-yyyy");
		JSONObject order = (JSONObject) select("select customer_name, status, is_paid, order_date from orders where order_id = 9001").get(0);
		assertEquals(Map.of("order_date", today, "is_paid", "1", "customer_name", "Asha", "status", "NEW"), order);
		JSONObject payment = (JSONObject) select("select payment_id, order_id, paid_on from payment where order_id = 9001").get(0);
		assertEquals("9001", payment.get("payment_id"));
		assertTrue(((String) payment.get("paid_on")).startsWith(today));

		db = new DBHandler(true);
		// The action is still "insert", but a filled orderId of 9001 changes the existing row
		// instead of adding one, and paid false is stored as 0.
		db.insertRecord("insert", json("{\"orderId\":\"9001\",\"customerName\":\"Asha Rao\",\"paid\":false}"), "orders");
		db.releaseConnection(true);

		assertEquals(List.of(Map.of("is_paid", "0", "customer_name", "Asha Rao")), select("select customer_name, is_paid from orders where order_id = 9001"));
	}

	/**
	 * Returns the thrown exception for inspection and always rolls back, so nothing refused is
	 * written.
	 */
	static ValidationException refused(String input, String bean) throws Exception {
		DBHandler db = new DBHandler(true);
		try {
			return assertThrows(ValidationException.class, () -> db.insertRecord("insert", json(input), bean));
		} finally {
			db.releaseConnection(false);
		}
	}

	@Test
	void validationsRefuseBadInputWith7003() throws Exception {
		// The empty customerName fails with the message defined in the bean.
		ValidationException withMessage = refused("{\"orderId\":\"\",\"customerName\":\"\"}", "orders");
		// The missing amount fails with the default "<field> is Empty" text.
		ValidationException withoutMessage = refused("{\"paymentId\":\"\",\"orderId\":\"1\"}", "payment");
		// CodeValidator returns true for "ab1", which does not match two capitals, a dash and
		// digits, so code is reported as incorrect.
		ValidationException custom = refused("{\"itemId\":\"1\",\"code\":\"ab1\"}", "ws_test_item");

		assertEquals("7003", withMessage.getErrorCode());
		assertEquals("7003", withoutMessage.getErrorCode());
		assertEquals("7003", custom.getErrorCode());
		assertEquals("[Validation Errors]: [Customer name is required]", withMessage.getMessage());
		assertEquals("[Validation Errors]: [amount is Empty]", withoutMessage.getMessage());
		assertEquals("[Validation Errors]: [code is incorrect]", custom.getMessage());
		// None of the refused inputs reached the table.
		assertEquals(0, select("select * from ws_test_item").size());

		DBHandler db = new DBHandler(true);
		// "AB-1" matches the validator's pattern, so this insert goes through.
		db.insertRecord("insert", json("{\"itemId\":\"1\",\"code\":\"AB-1\"}"), "ws_test_item", true);
		db.releaseConnection(true);
		assertEquals(1, select("select * from ws_test_item").size());
	}

	@Test
	void insertUpdateRecordInsertsANewKeyAndUpdatesAnExistingOne() throws Exception {
		DBHandler db = new DBHandler(true);
		db.insertUpdateRecord(json("{\"orderId\":\"9005\",\"customerName\":\"New\"}"), "orders");
		// The first call with key 9005 inserts the row; the second call with the same key updates
		// it.
		db.insertUpdateRecord(json("{\"orderId\":\"9005\",\"customerName\":\"Changed\"}"), "orders");
		db.releaseConnection(true);

		assertEquals("[{\"customer_name\":\"Changed\"}]", select("select customer_name from orders where order_id = 9005").toJSONString());
	}

	@Test
	void forcedInsertTakesTheGivenKeyForTheChildRows() throws Exception {
		DBHandler db = new DBHandler(true);
		// A given key that does not exist yet is inserted as is, returned as 9701 and written into
		// the child payment's order_id.
		int id = db.insertUpdateRecord(json("{\"orderId\":\"9701\",\"customerName\":\"Quinn Ade\",\"amount\":\"40\",\"payments\":[{\"paymentId\":\"\",\"amount\":\"40.00\"}]}"), "orders");
		db.releaseConnection(true);

		assertEquals(9701, id);
		assertEquals("[{\"order_id\":\"9701\"}]", select("select order_id from payment where amount = 40 and order_id >= 9000").toJSONString());
	}

	@Test
	void datetimeValuesKeepTheirTimeAndPartlyMatchingValuesAreRefused() throws Exception {
		DBHandler db = new DBHandler(true);
		// A value in the "dd-MM-yyyy h:mm a" display form is stored with its time and reads back
		// the same way.
		db.insertRecord("insert", json("{\"itemId\":\"1\",\"code\":\"AB-1\",\"madeAt\":\"21-12-2026 3:45 PM\"}"), "ws_test_item", true);
		db.releaseConnection(true);

		assertEquals("21-12-2026 3:45 PM", ((JSONObject) select("select made_at from ws_test_item").get(0)).get("made_at"));
		// The form "2026-12-21 15:45" is not accepted and ends as a database error, code 7000.
		assertEquals("7000", refused("{\"itemId\":\"2\",\"code\":\"AB-2\",\"madeAt\":\"2026-12-21 15:45\"}", "ws_test_item").getErrorCode());
	}

	@Test
	void eachRecordOfAnArrayIsWrittenFromItsOwnKeyAndValues() throws Exception {
		TestDb.exec("insert into orders (order_id, customer_name) values (9702, 'Eve'), (9703, 'Finn')");

		DBHandler db = new DBHandler(true);
		// In an array, each update uses the orderId of its own element.
		db.insertRecord("update", JSONUtils.toJSONArray("[{\"orderId\":9702,\"customerName\":\"Eve2\"},{\"orderId\":9703,\"customerName\":\"Finn2\"}]"), "orders");
		// Lee has no status key at all and keeps a null status, unlike the empty status that
		// became NEW earlier.
		db.insertRecord("insert", JSONUtils.toJSONArray("[{\"orderId\":\"\",\"customerName\":\"Kim\",\"status\":\"PAID\"},{\"orderId\":\"\",\"customerName\":\"Lee\"}]"), "orders");
		db.releaseConnection(true);

		assertEquals("[{\"customer_name\":\"Eve2\"},{\"customer_name\":\"Finn2\"}]", select("select customer_name from orders where order_id in (9702, 9703) order by order_id").toJSONString());
		assertEquals(List.of(Map.of("customer_name", "Kim", "status", "PAID"), Map.of("customer_name", "Lee", "status", "-")),
				select("select customer_name, ifnull(status, '-') status from orders where order_id > 9703 order by order_id"));
	}

	@Test
	void quotesInValuesAreStoredAsGiven() throws Exception {
		DBHandler db = new DBHandler(true);
		// Values containing single and double quotes are stored unchanged, both on insert and on
		// update.
		db.insertUpdateRecord(json("{\"orderId\":\"9710\",\"customerName\":\"Sinead O'Brien\"}"), "orders");
		db.insertRecord("insert", json("{\"orderId\":\"\",\"customerName\":\"The \\\"Corner\\\" Shop\"}"), "orders");
		db.insertUpdateRecord(json("{\"orderId\":\"9710\",\"customerName\":\"Sinead O'Brien-Kay\"}"), "orders");
		db.releaseConnection(true);

		assertEquals(List.of(Map.of("customer_name", "Sinead O'Brien-Kay"), Map.of("customer_name", "The \"Corner\" Shop")),
				select("select customer_name from orders where order_id >= 9710 order by order_id"));
	}

	@Test
	void autoCommitHandlerWritesEveryRecordAndChildRow() throws Exception {
		// These handlers are never released, yet all their writes are visible. Mia, Noa, Oli and
		// Pia get keys 9720 to 9723, so Pia's payment has order_id 9723.
		new DBHandler().insertUpdateRecord(json("{\"orderId\":\"9720\",\"customerName\":\"Mia\"}"), "orders");
		new DBHandler().insertRecord("insert", JSONUtils.toJSONArray("[{\"orderId\":\"\",\"customerName\":\"Noa\"},{\"orderId\":\"\",\"customerName\":\"Oli\"}]"), "orders");
		new DBHandler().insertRecord("insert", json("{\"orderId\":\"\",\"customerName\":\"Pia\",\"amount\":\"5\",\"payments\":[{\"paymentId\":\"\",\"amount\":\"5.00\"}]}"), "orders");

		assertEquals("[{\"customer_name\":\"Mia\"},{\"customer_name\":\"Noa\"},{\"customer_name\":\"Oli\"},{\"customer_name\":\"Pia\"}]",
				select("select customer_name from orders where order_id >= 9720 order by order_id").toJSONString());
		assertEquals(1, select("select * from payment where order_id = 9723").size());
	}

	@Test
	void unknownBeanThrows7002() throws Exception {
		DBHandler db = new DBHandler(true);
		try {
			// An unknown bean name fails with code 7002 for both methods.
			assertEquals("7002", assertThrows(ValidationException.class, () -> db.insertRecord("insert", new JSONObject(), "noSuchBean")).getErrorCode());
			assertEquals("7002", assertThrows(ValidationException.class, () -> db.insertUpdateRecord(new JSONObject(), "noSuchBean")).getErrorCode());
		} finally {
			db.releaseConnection(false);
		}
	}

	// tabletoXML

	@Test
	void tabletoXMLWritesBeansThatTheParserLoads(@TempDir Path dir) throws Exception {
		// The separator is appended because the method receives the directory as a path prefix.
		new DBHandler().tabletoXML(new ArrayList<String>(Arrays.asList("orders", "payment")), dir.toString() + File.separator);

		Properties mappings = new PropertiesHandler().loadPropertyFile(dir.resolve("xml_mappings.properties").toString());
		// Each table gets a mapping from "<table>_id" to "<table>.xml".
		assertEquals("orders.xml", mappings.getProperty("orders_id"));
		assertEquals("payment.xml", mappings.getProperty("payment_id"));
		for (String name : mappings.stringPropertyNames()) {
			// Parsing each generated file back shows the output is valid input for XMLBeanParser.
			XMLBeanParser.getInstance().parseBean(mappings.getProperty(name), dir.toString());
		}

		// The generated bean keeps the table name, uses order_id as its primary field and gives
		// customer_name the varchar type.
		Bean bean = Globval.BeanCollections.get("orders_id");
		assertEquals("orders", bean.getTableName());
		assertEquals("order_id", bean.getPrimaryField().getDbFieldName());
		assertEquals("varchar", bean.getFieldsList().get("customer_name").getType());
		assertEquals("payment_id", Globval.BeanCollections.get("payment_id").getPrimaryField().getId());
	}
}
