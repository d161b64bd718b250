package com.ws.handler;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;
import com.ws.constants.Globval;
import com.ws.exception.ValidationException;
import com.ws.pojo.Bean;
import com.ws.pojo.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * this class is to be used for building insert, select, update queries 
 *
 */
public class WsQueryBuilder {
	private static WsQueryBuilder instance = null;
	private final ThreadLocal<String> dmlQueryMode = ThreadLocal.withInitial(() -> "");

	public static WsQueryBuilder getInstance() {
		if (instance == null) {
			instance = new WsQueryBuilder();
		}
		return instance;
	}

	public WsQueryBuilder setDMLQueryMode(String v) {
		this.dmlQueryMode.set(v);
		return instance;
	}

	private String getDMLQueryMode() {
		return this.dmlQueryMode.get();
	}

	/**
	 * create query string for insert/update/insertorupdate based on
	 * dmlQueryMode. Each value of mapValues is a "?" parameter, bound in the
	 * map's order and followed by the parameters of whereCondn
	 * 
	 * @param ourBean
	 * @param mapValues
	 * @param whereCondn
	 * @return query string
	 */
	public String generateQuery(Bean ourBean, HashMap<String, ?> mapValues, String whereCondn) {
		String queryStr = "";
		if (getDMLQueryMode().equalsIgnoreCase("insert")) {
			queryStr = createInsertQuery(ourBean, mapValues);
		} else if (getDMLQueryMode().equalsIgnoreCase("update")) {
			queryStr = createUpdateQuery(ourBean, mapValues, whereCondn);
		} else if (getDMLQueryMode().equalsIgnoreCase("insertorupdate")) {
			queryStr = createInsUpdQuery(ourBean, mapValues, whereCondn);
		}
		return queryStr;
	}

	/**
	 * create query string for update
	 * 
	 * @param ourBean
	 * @param mapValues
	 * @param whereCodn
	 * @return query string
	 */
	private String createUpdateQuery(Bean ourBean, HashMap<String, ?> mapValues, String whereCodn) {
		StringBuilder queryBuffer = new StringBuilder();
		queryBuffer.append(" update ");
		queryBuffer.append(ourBean.getTableName()).append(" set ");
		StringBuilder valueSB = new StringBuilder();

		Iterator<String> it = mapValues.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			valueSB.append(key).append("=?");
			if (it.hasNext()) {
				valueSB.append(",");
			}
		}
		queryBuffer.append(valueSB.toString()).append(" where ").append(whereCodn);
		
		WSLogger.info(CommonUtils.getClassAndMethodName(),  "[Generated Query]:" + queryBuffer.toString());
		return queryBuffer.toString();
	}

	private String createInsUpdQuery(Bean ourBean, HashMap<String, ?> mapValues, String whereCondnParam) {
		String whereCondn = "";
		if (whereCondnParam != null && !whereCondnParam.isEmpty()) {
			whereCondn = " where " + whereCondnParam;
		}

		String queryStr = "select count(*) as reccount from " + ourBean.getTableName() + whereCondn;
		WSLogger.info(CommonUtils.getClassAndMethodName(),  "[Generated INSUPD Statement]:" + queryStr);
		return queryStr;
	}
	/**
	 * create query string for insert
	 * 
	 * @param ourBean
	 * @param mapValues
	 * @return query string
	 */
	private String createInsertQuery(Bean ourBean, HashMap<String, ?> mapValues) {

		StringBuilder queryBuffer = new StringBuilder();
		queryBuffer.append("insert into ");
		queryBuffer.append(ourBean.getTableName()).append("( ");
		StringBuilder keySB = new StringBuilder();
		StringBuilder valueSB = new StringBuilder();

		Iterator<String> it = mapValues.keySet().iterator();

		while (it.hasNext()) {
			String key = it.next();

			keySB.append(key);

			valueSB.append("?");

			if (it.hasNext()) {
				keySB.append(",");
				valueSB.append(",");
			}
		}
		queryBuffer.append(keySB.toString());
		queryBuffer.append(" ) values ( ").append(valueSB.toString()).append(" )");
		WSLogger.info(CommonUtils.getClassAndMethodName(),  "[Generated Insert Statement]:" + queryBuffer.toString());
		return queryBuffer.toString();
	}

	/**
	 * create query string for select
	 * 
	 * @param tableName
	 * @param whereCondnParam
	 * @return query string
	 */
	public String createSelectQuery(String tableName, String whereCondnParam) {
		String whereCondn = "";
		if (whereCondnParam != null && !whereCondnParam.isEmpty()) {
			whereCondn = " where " + whereCondnParam;
		}

		String query = "select * from " + tableName + whereCondn;

		return query;
	}
	
	/**
	 * retrieve predefined query and process based on query parameter array and return DBHandler after assigning query string
	 * 
	 * @param param
	 * @param queryName
	 * @param queryParamArr values replacing each "~" placeholder in order
	 * @param dbHandler
	 * @return DBHandler holding the query string
	 * @throws ValidationException
	 */

	public DBHandler getPredefinedQuery(String param, String queryName, ArrayList<String> queryParamArr,
			DBHandler dbHandler) throws ValidationException {

		boolean showSql = false;

		if (CommonUtils.getConfiguration("showSql").trim()
				.equals("true")) {
			showSql = true;
		}

		Query queryObj = Globval.queriesMap.get(queryName);

		String query = "";

		if (queryObj != null) {
			query = queryObj.getQueryString();

			if (showSql)
				WSLogger.info(CommonUtils.getClassAndMethodName(), query);

			if (queryParamArr.size() > 0) {
				int at = 0;
				for (int index = 0; index < queryParamArr.size() && (at = query.indexOf("~", at)) >= 0; index++) {
					query = query.substring(0, at) + queryParamArr.get(index) + query.substring(at + 1);
					at += queryParamArr.get(index).length();
				}
			}

			if (query.contains("uid")) {
				WSLogger.info(CommonUtils.getClassAndMethodName(),  "[Generated Query]: UID found in below Query");
				WSLogger.info(CommonUtils.getClassAndMethodName(),  "[Generated Query]:" + query.toString());
			}

			if (CommonUtils.getConfiguration("showSql").equalsIgnoreCase("true")) {
				WSLogger.info(CommonUtils.getClassAndMethodName(),  "[Predefined Query]:" + query);
			}

		}

		dbHandler.setQuery(query);
		return dbHandler;
	}
	
	/**
	 * generate the delete query through parameters and return the generated query
	 * 
	 * @param tablename
	 * @param whereCondn
	 * @return query string
	 */
	
	public String generateDeleteQuery(String tablename, String whereCondn) {
		return "delete from "+ tablename+" where "+whereCondn;
	}
}
