/*
 * Runs stored procedure calls over pooled JDBC connections and returns their output as a string.
 * getExecProcedure builds the call text with one ? per supported value in a JSON object and
 * collects those values in order. It hands both to executeCall, which binds them by position and
 * executes the call. A result set is returned as the JSON array string from ResultSetConversion,
 * and an update that changes rows is returned as "true". executeCall closes its result set,
 * statement and connection in its finally block.
 */
package com.ws.db.util;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DB {
	public static String getString(String Proc) throws Exception {
		return executeCall(Proc, new ArrayList<Object>());
	}

	private static String executeCall(String Proc, List<Object> params) throws Exception {
		Connection con = null;
		CallableStatement cstmt = null;
		// Stays null when there is no result set and no row was updated, so callers must handle a
		// null return.
		String result = null;
		ResultSet rs = null;
		try {
			WSLogger.debug(CommonUtils.getClassAndMethodName(), Proc);
			con = DBManager.getInstance().getConnection();
			// Proc is placed verbatim inside the JDBC escape {CALL ...}; only the entries in
			// params are bound as parameters.
			cstmt = con.prepareCall("{CALL " + Proc + "}");
			for (int p = 0; p < params.size(); p++) {
				// JDBC parameter indexes start at 1, so list entry p binds to placeholder p+1.
				cstmt.setObject(p + 1, params.get(p));
			}
			// execute returns true when the first result is a result set.
			if (cstmt.execute()) {
				rs = cstmt.getResultSet();
				// getRow is 0 while the cursor is still before the first row, which is the state
				// straight after getResultSet. convert then walks the rows from there.
				if (rs != null && rs.getRow() == 0) {
					result = ResultSetConversion.convert(rs, Proc).toString();
				}
			} else if (cstmt.getUpdateCount() > 0) {
				// An update that touches zero rows leaves result null rather than "true".
				result = "true";
			}
		}

		finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
				if (con != null)
					con.close();

			} catch (Exception e) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			}
		}
		return result;
	}

	public static String getExecProcedure(String Proc, JSONObject json1) throws Exception {
		StringBuilder procedure = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		procedure.append(Proc);
		// The call is expanded only when the JSON has more than one key. With zero or one key,
		// Proc is used as given and no parameters are bound.
		if (json1 != null && json1.names().length() > 1) {
			for (int i = 0; i < json1.names().length(); i++) {
				String key = (String) json1.names().get(i);
				// A key named Proc3, in any letter case, is skipped. Every other key whose value
				// is a JSON object appends a parenthesised group of placeholders.
				if (!key.equalsIgnoreCase("Proc3")) {
					JSONObject data = json1.optJSONObject(key);
					if (data != null) {
						procedure.append("(");
						for (int j = 0; j < data.names().length(); j++) {
							// A comma precedes each value after the first.
							if ((j > 0) && (j <= (data.names().length() - 1)))
								procedure.append(",");
							Object data1 = data.get((String) data.names().get(j));
							if (data1 instanceof Integer) {
								procedure.append("?");
								params.add(data1);
							} else if (data1 instanceof String) {
								// values already quoted by the caller are passed without their quotes
								procedure.append("?");
								// Example: the value 'O''Brien' is bound as O'Brien.
								if (data1.toString().startsWith("'")) {
									params.add(unquoteLiteral(data1.toString()));
								} else {
									params.add(data1.toString());
								}
							} else if (data1 instanceof Number || data1 instanceof Boolean) {
								procedure.append("?");
								params.add(data1);
							}
						}

						procedure.append(")");
					}
				}
				Proc = procedure.toString();
			}
		}

		WSLogger.debug(CommonUtils.getClassAndMethodName(), "Proc is  "+Proc);
		System.out.println(Proc);
		return executeCall(Proc, params);
	}

	private static String unquoteLiteral(String value) {
		// Strips one outer pair of single quotes and turns each doubled quote into a single one,
		// but only when no lone quote remains inside. For example, 'it''s' becomes it's, while
		// 'a'b' is returned unchanged with its quotes.
		if (value.length() >= 2 && value.endsWith("'")) {
			String inner = value.substring(1, value.length() - 1);
			if (inner.replace("''", "").indexOf('\'') < 0) {
				return inner.replace("''", "'");
			}
		}
		return value;
	}
	public static void main(String[] args) {
		
		try 
		{
			HashMap hmap=new HashMap();
			Connection con=DBManager.getInstance().getConnection();
			String query="SELECT * FROM employeeissue";
			PreparedStatement ps=con.prepareStatement(query);
			ResultSet rs=ps.executeQuery();
			System.out.println((ResultSetConversion.convert(rs, "")));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

}
