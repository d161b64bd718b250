package com.ws.db.util;

import com.ws.common.utils.CryptoUtil;
import com.ws.handler.PropertiesHandler;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Serverutil {
	private static PropertiesHandler dbProperties = null;

	/**
	 * @param name a key of db.properties, read once from the class path
	 * @return its value, or null when the key or the file is absent
	 */
	public static synchronized String getDBProp(String name) {
		if (dbProperties == null) {
			dbProperties = new PropertiesHandler();
			URL url = Serverutil.class.getClassLoader().getResource("db.properties");
			if (url != null) {
				dbProperties.loadPropertyFileWithUrl(url.toString());
			}
		}
		return dbProperties.getProperty(name);
	}

	/**
	 * @param text a value encrypted with CryptoUtil and its KEY
	 */
	public static String decryptPassword(String text) throws Exception {
		return new CryptoUtil().decrypt(CryptoUtil.KEY, text);
	}

	/**
	 * @return "columnames" -> the table's column names in order, and each column name -> its
	 *         type name in lower case
	 */
	public static HashMap<String, Object> getColumnames(String tablename) throws Exception {
		HashMap<String, Object> columns = new HashMap<String, Object>();
		ArrayList<String> names = new ArrayList<String>();
		Connection con = DBManager.getInstance().getConnection();
		ResultSet rs = null;
		try {
			rs = con.getMetaData().getColumns(con.getCatalog(), null, tablename, null);
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				names.add(name);
				columns.put(name, rs.getString("TYPE_NAME").toLowerCase());
			}
		} finally {
			DBManager.closeConnection(rs, null, con);
		}
		columns.put("columnames", names);
		return columns;
	}
}
