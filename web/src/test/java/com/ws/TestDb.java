package com.ws;

import com.ws.constants.Globval;
import com.ws.handler.DBHandler;
import com.ws.startup.StartupJAVA;

/**
 * Test helper: loads the java-mode configuration once and runs plain SQL through DBHandler.
 */
public final class TestDb {

	private TestDb() {
	}

	public static void load() {
		if (Globval.configurations.isEmpty()) {
			new StartupJAVA();
		}
	}

	public static void exec(String... sqls) throws Exception {
		load();
		for (String sql : sqls) {
			new DBHandler().executeDMLQuery(sql, "update");
		}
	}
}
