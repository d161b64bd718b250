/*
 * Holds one lazily built c3p0 connection pool, configured from database properties read through
 * Serverutil. getInstance creates the pool on first use under a class lock. init picks a MySQL or
 * SQL Server driver and URL, decrypts the credentials and parses the pool limits. clearInstance
 * closes the pool so the next getInstance rebuilds it from the properties. closeConnection closes
 * a result set, statement and connection in that order.
 */
package com.ws.db.util;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;
import com.ws.constants.WsConstants;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBManager {
	/**
	 * Written only inside the DBManager.class lock, in getInstance and clearInstance.
	 */
	private static DBManager instance = null;
	private ComboPooledDataSource cpds;
	/**
	 * Holds only the last connection handed out. Callers work with the returned value and close it
	 * themselves.
	 */
	private Connection connection = null;
	
	private DBManager() throws Exception{		
		init();
	}

	public static DBManager getInstance() throws Exception {
		synchronized (DBManager.class) {
			// Checked inside the lock so two threads calling at the same time cannot build two
			// pools.
			if (instance == null){
				instance = new DBManager();
			}
		}
		return instance;
	}

	private void init() throws Exception {		
		cpds = new ComboPooledDataSource();
		String quotedIdentifier = Serverutil.getDBProp("quotedidentifier");
		// A missing or empty quotedidentifier property falls back to a double quote.
		if(quotedIdentifier == null || quotedIdentifier.isEmpty()){
			quotedIdentifier = "\"";
		}
		
		// Stored in a static field, so every rebuild of the pool overwrites this value for the
		// whole process.
		WsConstants.QUOTE_IDENTIFIER = quotedIdentifier;
		WSLogger.debug(CommonUtils.getClassAndMethodName(), "quotedIdentifier = "+quotedIdentifier);
		// Any databasetype other than mysql, in any letter case, selects SQL Server.
		if(Serverutil.getDBProp("databasetype").equalsIgnoreCase("mysql")){
			
			cpds.setDriverClass("com.mysql.jdbc.Driver");
			String servername = Serverutil.getDBProp("ServerName");
			String url = "jdbc:mysql://" + servername;
			// An empty DatabaseName leaves the URL as just the server name. Otherwise the database
			// name and the connection options after ? are appended.
			if (!(Serverutil.getDBProp("DatabaseName")).equalsIgnoreCase("")) {
				url += "/" + Serverutil.getDBProp("DatabaseName") +"?autoReconnect=true&&useUnicode=yes&characterEncoding=UTF-8";
			}
			
			cpds.setJdbcUrl(url);
			
		} else{
			cpds.setDriverClass("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			
			String servername = Serverutil.getDBProp("ServerName");
			String url = "jdbc:sqlserver://" + servername;
			if (!(Serverutil.getDBProp("DatabaseName")).equalsIgnoreCase("")) {
				url += ";databaseName=" + Serverutil.getDBProp("DatabaseName");
			}
			cpds.setJdbcUrl(url);
		}
		
		// Both the user name and the password go through decryptPassword before they are set.
		cpds.setUser(Serverutil.decryptPassword(Serverutil.getDBProp("username")));
		cpds.setPassword(Serverutil.decryptPassword(Serverutil.getDBProp("password")));
		// Each limit goes through Integer.parseInt, so a missing or non-numeric value throws
		// NumberFormatException. The constructor then fails and getInstance leaves instance null.
		cpds.setMinPoolSize(Integer.parseInt(Serverutil.getDBProp("minpoolsize")));
		cpds.setMaxPoolSize(Integer.parseInt(Serverutil.getDBProp("maxpoolsize")));
		cpds.setMaxStatements(Integer.parseInt(Serverutil.getDBProp("maxstatements")));
		cpds.setMaxIdleTime(Integer.parseInt(Serverutil.getDBProp("maxidletime")));
		cpds.setAcquireRetryAttempts(Integer.parseInt(Serverutil.getDBProp("acquireretryattempts")));
		cpds.setUnreturnedConnectionTimeout(Integer.parseInt(Serverutil.getDBProp("unreturnedconnectiontimeout")));
		cpds.setDebugUnreturnedConnectionStackTraces(Boolean.parseBoolean(Serverutil.getDBProp("debugunreturnedconnectionstacktraces")));
	}

	public Connection getConnection() throws Exception {
		connection = cpds.getConnection();				
		return connection;
	}

	/**
	 * Closes the existing pool and drops the reference, so the next getInstance builds a new pool.
	 */
	public static void clearInstance(){
		synchronized (DBManager.class) {
			if (instance != null) {
				// The pool is closed before the reference is dropped, which releases its pooled
				// connections.
				instance.cpds.close();
			}
			instance = null;
		}
	}

	/**
	 * Each close runs in its own try, so a failure closing the result set still lets the statement
	 * and connection close. Null arguments are skipped.
	 */
	public static void closeConnection(ResultSet rs, Statement ps, Connection connection) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception e) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			}
		}
		if (ps != null) {
			try {
				ps.close();
			} catch (Exception e) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			}
		}
	}
}
