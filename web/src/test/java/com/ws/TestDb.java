package com.ws;

import com.ws.constants.Globval;
import com.ws.handler.DBHandler;
import com.ws.startup.StartupJAVA;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

	/** What a program's main prints on standard output */
	public static String printedBy(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	public static void exec(String... sqls) throws Exception {
		load();
		for (String sql : sqls) {
			new DBHandler().executeDMLQuery(sql, "update");
		}
	}
}
