/*
 * Inserts an order and a payment with ids in the 9000 range, runs WsFrameworkMain.main with
 * standard output captured, and checks that both rows were printed. The per-test cleanup removes
 * that id range afterwards.
 */
package com.ws.db.samples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.TestDb;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WsFrameworkMainTest {

	@AfterEach
	void cleanUp() throws Exception {
		TestDb.exec("delete from orders where order_id >= 9000", "delete from payment where payment_id >= 9000");
	}

	@Test
	void mainLoadsJavaModeConfigurationAndPrintsBothQueries() throws Exception {
		TestDb.exec("insert into orders (order_id, customer_name, amount, status) values (9001, 'Main Order', 12.50, 'NEW')",
				"insert into payment (payment_id, order_id, amount) values (9001, 9001, 12.50)");

		String text = TestDb.printedBy(() -> WsFrameworkMain.main(new String[0]));
		assertTrue(text.contains("\"customer_name\":\"Main Order\""), text);
		// The payment id appears as a quoted string in the printed JSON.
		assertTrue(text.contains("\"payment_id\":\"9001\""), text);
	}
}
