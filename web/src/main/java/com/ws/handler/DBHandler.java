/*
 * Wraps one JDBC connection and runs SQL against it: plain and parameterised selects returned as
 * JSON arrays of row objects, insert/update/delete statements, batches, and bean-driven writes
 * that turn JSON records into inserts or updates. The bean-driven methods look up a Bean in
 * Globval.BeanCollections, validate the records, and convert each value by its field type into a
 * column map. That map goes to WsQueryBuilder, and the generated SQL runs through executeDMLQuery
 * or executeQuery. Each execute method keeps its statement in the shared prestatement field and
 * closes it when done, and it closes the connection too when auto-commit is on. Auto-commit
 * handlers therefore reopen the connection through createConnection, while transactional handlers
 * keep it until releaseConnection commits or rolls back.
 */
package com.ws.handler;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.ValidationUtil;
import com.ws.common.utils.WSLogger;
import com.ws.constants.Globval;
import com.ws.constants.WsConstants;
import com.ws.db.util.DBManager;
import com.ws.exception.ValidationException;
import com.ws.pojo.Bean;
import com.ws.pojo.Field;
import com.ws.pojo.Validation;
import com.ws.pojo.ValueVo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This class handle all DB query like insertion, updation, deletion, select. 
 * The DBHandler class have methods to 
 * perform db operations.
 */

public class DBHandler{

	/**
	 * The single connection every method works on; createConnection replaces it once it is closed,
	 * and setCon can swap it from outside.
	 */
	private Connection con = null;
	/**
	 * Holds the statement of the latest execute call; each call overwrites it and closes it in its
	 * finally block.
	 */
	private PreparedStatement prestatement = null;
	private WsQueryBuilder queryBuilder = null;
	/**
	 * Query text used by the no-argument executeQuery and by executeDMLQuery(mode), set through
	 * setQuery; while it stays empty, executeQuery() fails with the query-missing error.
	 */
	private String query = "";
	/**
	 * True only when the showSql setting, trimmed, equals "true"; each query is then logged before
	 * it runs.
	 */
	private boolean showSql = false;
	/**
	 * User id written into isCurrentUser fields that a record leaves empty; null until
	 * setCurrentUserId is called.
	 */
	private String currentUserId;
	
	//Property to get the logged in user information. this needs to be set
	
	
	/**
	 * Creates a connection and works as auto commit mode.
	 * 
	 * @throws ValidationException
	 */
	public DBHandler() throws ValidationException{

		showSql = CommonUtils.getConfiguration("showSql").trim().equals("true");
		// Loops until a connection is open and in auto-commit mode. An SQLException from
		// setAutoCommit closes the connection and tries again. A ValidationException from
		// createConnection is not caught and leaves the constructor.
		while (true) {
			try {
				createConnection();
				con.setAutoCommit(true);
				break;
			}catch (SQLException sqe) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), sqe);
				// Dropping the reference makes the next createConnection ask DBManager for a new
				// connection.
				closeDbObject(con);
				con = null;
			}
		}
	}

	/**
	 * Creates a DBHandler by using the connection specified.
	 * 
	 * @param con
	 * @throws ValidationException
	 */
	public DBHandler(Connection con) throws ValidationException {
		// The given connection is used as it is; its own auto-commit state decides whether the
		// close helpers shut it after each statement.
		this.con = con;
		this.showSql = CommonUtils.getConfiguration("showSql").trim().equals("true");
	}

	/**
	 *  Creates a DBHandler with
	 * @param beginTransaction if true connection object will be in not auto commit mode.
	 * otherwise it will be in auto commit mode.
	 * @throws ValidationException
	 */
	public DBHandler(boolean beginTransaction)
			throws ValidationException {
		this.showSql = CommonUtils.getConfiguration("showSql").trim().equals("true");
		// Both branches retry the same way as the no-argument constructor and differ only in the
		// auto-commit flag. With false, the connection stays open across statements until
		// releaseConnection.
		if (beginTransaction) {
			while (true) {
				try {
					createConnection();					
					con.setAutoCommit(false);
					break;
				} catch (SQLException sqe) {
					WSLogger.error(CommonUtils.getClassAndMethodName(), sqe);
					closeDbObject(con);
					con = null;
				}
			}
		} else {
			while (true) {
				try {
					createConnection();					
					con.setAutoCommit(true);
					break;
				} catch (SQLException sqe) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), sqe);
					closeDbObject(con);
					con = null;
				}
			}
		}
	}

	/**
	 * Create Connection from database class
	 * 
	 * @throws ValidationException
	 */
	private void createConnection() throws ValidationException {
		try {
			// A new connection is fetched only when there is none or the current one is closed.
			// Calling this before each statement therefore costs nothing on an open connection and
			// revives one that an auto-commit close shut.
			if (this.con == null || this.con.isClosed()) {
				if (con != null) {
					con.close();
				}
				con = DBManager.getInstance().getConnection();
			}
		} catch (Exception ex) {
			// Any failure, including one from DBManager, becomes a ValidationException with the
			// SQL error code and the cause attached.
			throw new ValidationException(ex.getMessage(), WsConstants.SQL_ERROR_CODE, ex);
		}
	}

	/**
	 * @return QueryBuilder Object
	 */
	public WsQueryBuilder getQueryBuilder() {
		// Stores whatever WsQueryBuilder.getInstance returns in the field before handing it back.
		queryBuilder = WsQueryBuilder.getInstance();
		return queryBuilder;
	}
	
	
	public int executeDMLQuery(String mode) throws ValidationException {		
		 // Runs the text set through setQuery; mode picks the branch as in the two-argument form.
		 return executeDMLQuery(query, mode);		
	}
	
	/**
	 * Executes insert, update and delete queries. If query doesn't have any
	 * database/sql/syntax issues then it will not throw any error.
	 * 
	 * @param query
	 * @param mode insert, update or delete
	 * @return the generated key for inserts, the affected row count for updates
	 * and deletes, otherwise -2.
	 * @throws ValidationException
	 */
	public int executeDMLQuery(String query,String mode)
			throws ValidationException {
		// Delegates with an empty parameter list, so the query must contain no "?" placeholders.
		return executeDMLQuery(query, mode, new ArrayList<Object>());
	}

	/**
	 * Executes insert, update and delete queries with the "?" parameters bound
	 * in order.
	 */
	public int executeDMLQuery(String query, String mode, List<?> params)
			throws ValidationException {		
		if (showSql) {
			WSLogger.debug(CommonUtils.getClassAndMethodName(),"Query to update or insert :: " + query);
		}
		// -2 is returned when mode is none of insert, update or delete, and when an insert yields
		// no generated key. The mode match is case-sensitive, so "INSERT" also returns -2 without
		// running anything.
		int lastInsertedId = -2;
		ResultSet rs = null;
		try {
			if(mode.equals("insert")){
				// Generated keys are requested so the first column of the first key row can be
				// read as an int.
				prestatement = con.prepareStatement(query,Statement.RETURN_GENERATED_KEYS);
				bindParams(params);
				prestatement.executeUpdate();
				rs = prestatement.getGeneratedKeys();
				if(rs.next()){
					lastInsertedId = rs.getInt(1);
					rs.close();
					rs = null;
				}				
			}
			else if(mode.equals("delete") || mode.equals("update")){
				prestatement = con.prepareStatement(query);
				bindParams(params);
				// For update and delete the result is the affected row count, so 0 means no row
				// matched the where clause.
				int resultCount = prestatement.executeUpdate();
				lastInsertedId = resultCount ;
			}
		 
		} catch (SQLException se) {
			closeDbObject(rs, prestatement, con);
			// The SQLException is rethrown as a ValidationException carrying the SQL error code
			// and the original as cause.
			throw new ValidationException(se.getMessage(), WsConstants.SQL_ERROR_CODE, se);
		} finally {
			// The statement is always closed, and so is the connection when it is in auto-commit
			// mode; that is why insertRecord calls createConnection before each record.
			closeDbObject(rs, prestatement, con);
		}
		return lastInsertedId;
	}

	private void bindParams(List<?> params) throws SQLException {
		// Binds every parameter as a string at positions 1..n in list order and turns null into an
		// empty string; for example [5, null, "x"] binds "5", "" and "x".
		for (int i = 0; i < params.size(); i++) {
			prestatement.setString(i + 1, params.get(i) == null ? "" : params.get(i).toString());
		}
	}

	/**
	 * Executes query as batch updation.
	 * 
	 * @param query
	 * @param arrValues
	 * @return
	 * @throws ValidationException
	 */
	public int[] executeBatchUpdation(String query,	ArrayList<ArrayList<ValueVo>> arrValues)
			throws ValidationException {
		if (showSql) {
			WSLogger.debug(CommonUtils.getClassAndMethodName(),"query to be executed :: " + query);
		}
		ResultSet rs = null;
		try {
			// One statement is prepared and each inner list becomes one batch row. Each ValueVo
			// carries its own 1-based index, so a row's values may come in any order but must
			// cover every placeholder.
			prestatement = con.prepareStatement(query);
			for(ArrayList<ValueVo> val : arrValues){
				for(ValueVo valueVo : val){
					// Values of type "int" are parsed with Integer.parseInt and bound as ints;
					// every other type is bound as a string.
					if(valueVo.getType().equals("int")){ 
						prestatement.setInt(valueVo.getIndex(), Integer.parseInt(valueVo.getValue()));
					}
					else{
						prestatement.setString(valueVo.getIndex(), valueVo.getValue());
					}
				}
				prestatement.addBatch();
			}			
			// Returns the driver's update counts, one per batch row, in the order the rows were
			// added.
			int count[] = prestatement.executeBatch();

			return count;
		} catch (SQLException se) {
			closeDbObject(rs, prestatement, con);
			throw new ValidationException(se.getMessage(), WsConstants.SQL_ERROR_CODE, se);
		} finally {
			closeDbObject(rs, prestatement, con);
		}
	}
	/**
	 * This is to execute select query and get the values from db
	 * @param query
	 * @param fieldList 
	 * @return The output JSON Array	 
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	public JSONArray executeQuery(String query, HashMap<String, Field> fieldList)
			throws ValidationException {
		if (showSql) {
			WSLogger.info(CommonUtils.getClassAndMethodName(),query);
		}
		JSONArray records = new JSONArray();
		ResultSet rs = null;
		try {
			// Runs the query with no parameters and builds one JSON object per row. Each object is
			// keyed by the field id and read from the column named by the field's dbFieldName.
			prestatement = con.prepareStatement(query);
			rs = prestatement.executeQuery();
			while (rs.next()) {
				JSONObject jsonObject = new JSONObject();
				for (Map.Entry<String, Field> entry : fieldList.entrySet()) {
				Field fieldObj = entry.getValue();
				String fieldType = fieldObj.getType();
				// Fields of type "table" stand for child records rather than columns, so they are
				// left out of the row object.
				if(!fieldType.equals("table"))
				{					

					String value = "";
					// Failures while reading a date or datetime are swallowed and leave the value
					// empty. A date is written as dd/MM/yyyy and a datetime as the Timestamp's own
					// toString text.
					if(fieldType.equalsIgnoreCase("date"))
					{
						try{
						if(rs.getDate(fieldObj.getDbFieldName()) != null)						
							value = CommonUtils.formatDate(rs.getDate(fieldObj.getDbFieldName()).toString(),"dd/MM/yyyy");
						}  
						catch (Exception e) {						
						}
					}
					else if(fieldType.equalsIgnoreCase("datetime")) {
						try {
							if(rs.getTimestamp(fieldObj.getDbFieldName()) != null)
								value = rs.getTimestamp(fieldObj.getDbFieldName()).toString();
						}catch (Exception e) {
						}
					}
					else if(fieldType.equalsIgnoreCase("int"))
					{
						// An int column that is SQL NULL or holds -1 comes back as an empty
						// string.
						if(rs.getString(fieldObj.getDbFieldName()) != null)							
							value = rs.getString(fieldObj.getDbFieldName()).toString();
						if (value==null || value.equals("-1"))
							value = "";					
					}
					else{
						value = rs.getString(fieldObj.getDbFieldName());
					}
					// With appendServerRootPath set, the value is prefixed with Globval.serverUrl
					// and the platform separator. For example, "img/a.png" becomes serverUrl + "/"
					// + "img/a.png" where the separator is /.
					if(fieldObj.getAppendServerRootPath().equalsIgnoreCase("true"))
						value = Globval.serverUrl + File.separator + value;
					jsonObject.put(fieldObj.getId(), value);
				}
			   }
				records.add(jsonObject);
			}
		} catch (SQLException se) {
			closeDbObject(rs, prestatement, con);
			throw new ValidationException(se.getMessage(), WsConstants.SQL_ERROR_CODE, se);
		} finally {
			closeDbObject(rs, prestatement, con);
		}
		return records;
	}
	/**
	 * This is to execute the current select query and get the values from db
	 * 
	 * @return The output JSON Array	
	 * @throws ValidationException
	 */
	public JSONArray executeQuery() throws ValidationException {
		// Runs the text stored through setQuery with no parameters.
		return executeQuery(getQuery());
	}
	/**
	 * This is to execute select query and get the values from db
	 * @param query
	 * 
	 * @return The output JSON Array	
	 * @throws ValidationException
	 */
	public JSONArray executeQuery(String query) throws ValidationException {
		// Delegates with an empty parameter list.
		return executeQuery(query, new ArrayList<Object>());
	}

	/**
	 * This is to execute select query with the "?" parameters bound in order
	 */
	@SuppressWarnings("unchecked")
	public JSONArray executeQuery(String query, List<?> params) throws ValidationException {
		// An empty query text is rejected with the query-missing code before the connection is
		// touched.
		if(query.isEmpty())
			throw new ValidationException("Query name not in queries.xml file", WsConstants.QUERY_MISSING_CODE);
		if (showSql) {
			WSLogger.info(CommonUtils.getClassAndMethodName(),query);
		}
		ResultSet rs = null;
		try {
			
			ResultSetMetaData metaData = null;
			 
			// Any text containing "call" or "CALL" is prepared as a stored-procedure call, and its
			// column metadata then comes from the result set. Everything else is an ordinary
			// prepared statement whose metadata comes from the statement. Mixed case such as
			// "Call" is not matched.
			if(query.indexOf("call") < 0 && query.indexOf("CALL") < 0)
			{
				prestatement = con.prepareStatement(query);
				bindParams(params);
			    rs = prestatement.executeQuery();	
				metaData = prestatement.getMetaData();
			}
			else
			{
				prestatement = con.prepareCall(query);
				bindParams(params);
				rs = prestatement.executeQuery(); 
				metaData = rs.getMetaData();
			}			
			
			final JSONArray arr = new JSONArray();
			if (rs != null) {
				boolean hasData = true;
				try {
					// A NullPointerException from getRow is taken to mean no data, which stops the
					// loop before the first next().
					rs.getRow();
				} catch (java.lang.NullPointerException e) {
					hasData = false;
				}
				// Each row becomes one JSON object keyed by column label, so an alias such as "AS
				// reccount" is the key callers read.
				while (rs == null || (hasData && rs.next())) {
					if (rs == null) {
						break;
					}
					JSONObject jsonObject = new JSONObject();
					
					for(int count = 1; count <= metaData.getColumnCount(); count++) {
						String colName = metaData.getColumnLabel(count);												 
						// The lower-cased database type name selects the formatting. A non-null
						// date is written as dd-MM-yyyy, and a datetime is parsed from its string
						// form into dd-MM-yyyy h:mm a.
						String dataType = metaData.getColumnTypeName(count).toLowerCase();
						String value = null;
						// A failure while reading or formatting a column is swallowed and leaves
						// that column's value null.
						try{

							if(dataType.equals("datetime") || dataType.equals("date"))
							{
								if(rs.getDate(colName) != null)
								{
									String dateFormat = "dd-MM-yyyy";							
									if (dataType.equals("datetime")) {
										dateFormat = "dd-MM-yyyy h:mm a";
										value = CommonUtils.formatDate(rs.getString(colName), dateFormat);
									}
									else
									{
										value = CommonUtils.formatDate(rs.getDate(colName).toString(),dateFormat);
									}						
								}
								else
								{
									value = rs.getString(colName);
								}
							}
							else if(dataType.equalsIgnoreCase("time"))
								value = rs.getTime(colName).toString(); 
							else
							{
								value = rs.getString(colName);
							}

						}
						catch (Exception e) {}
						// Null values of date, datetime, int and tinyint columns become empty
						// strings, while null values of other types stay JSON null.
						if(dataType.equals("datetime") || dataType.equals("date") || dataType.equals("int") || dataType.equals("tinyint"))
						{
							if(value == null)
								value = "";
						}
						jsonObject.put(colName,value);
					}	
					arr.add(jsonObject);
				}

			}

			// The array is returned before finally runs, so the statement, the result set and, in
			// auto-commit mode, the connection close only after the rows are copied out.
			return arr;
		}catch (SQLException se) {
			closeDbObject(rs, prestatement, con);
			throw new ValidationException(se.getMessage(), WsConstants.SQL_ERROR_CODE, se);
		} finally {
			closeDbObject(rs, prestatement, con);
		}
	}

	/**
	 * Inserts or updates the record in the database.
	 * 
	 * @param insertMode
	 * @param inputJSon
	 * @param beanName
	 * @return
	 * @throws ValidationException
	 */
	public int insertRecord(String insertMode, Object inputJSon, String beanName)
			throws ValidationException {
		// Delegates with forceMode false, so each record's primary key decides between insert and
		// update.
		return insertRecord(insertMode, inputJSon, beanName,false);
	}

	
	/**
	 * Inserts or updates the record in the database.
	 * @param insertMode
	 * @param inputJSon JSON Object or JSON Array
	 * @param beanName
	 * @param forceMode if true, insertMode is used as given
	 * @return
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	public int insertRecord(String insertMode, Object inputJSon, String beanName, boolean forceMode)
			throws ValidationException {
		
		// The lookup key is the name trimmed and lower-cased, so " User " is looked up as "user".
		Bean ourBean = Globval.BeanCollections.get(beanName.trim().toLowerCase());
		if(ourBean == null) 
			throw new ValidationException("[" + beanName.trim() + "]: Bean name not in bean xml file", WsConstants.BEAN_MISSING_CODE);
		try {
			final ArrayList<Validation> validatioList = ourBean.getValidationList();
			final ArrayList<String> errorList = new ArrayList<String>();

			JSONArray inputJSonArray = new JSONArray();
			// A single JSONObject is wrapped into a one-element array so one or many records are
			// handled alike; any other input is cast to JSONArray.
			if (inputJSon instanceof JSONObject) {
				inputJSonArray.add(inputJSon);
			} else {
				inputJSonArray = (JSONArray) inputJSon;
			}
			final int inputJSONArrLength = inputJSonArray.size();

			// Every validation rule is checked against every record and all messages are
			// collected. The caller sees all failures in one exception, and nothing is written if
			// any rule fails.
			if (validatioList != null) {
				final Iterator<Validation> iterator = validatioList.iterator();
				int index;
				JSONObject obj;
				while (iterator.hasNext()) {
					Validation validationObj = iterator.next();
					for (index = 0; index < inputJSONArrLength; index++) {
						obj = (JSONObject) inputJSonArray.get(index);
						String fieldId = validationObj.getFieldId();
						Object valueObj = obj.get(fieldId);

						String value = "";
						if(valueObj != null){
							value = valueObj.toString();
						}
						// An "empty" rule fails when ValidationUtil.isEmpty accepts the value,
						// using the rule's own message if it has one; a "custom" rule fails when
						// doCustomValidation returns true.
						if (validationObj.getType().equals("empty")
								&& ValidationUtil.isEmpty(value)) {
							if (validationObj.getErrorMessage() != null
									&& !validationObj.getErrorMessage().isEmpty()) {
								errorList.add(validationObj.getErrorMessage());
							} else {
								errorList.add(validationObj.getFieldId()
										+ " is Empty");
							}
						} else if (validationObj.getType().equals("custom")) {
							if (ValidationUtil.doCustomValidation(
									validationObj, value)) {
								errorList.add(validationObj.getFieldId()
										+ " is incorrect");
							}
						}
					}
				}
			}
			if (errorList.size() != 0) {
				throw new ValidationException("[Validation Errors]: " + errorList.toString(),WsConstants.INSERT_VALIDATION_ERROR_CODE);
			   }
			final HashMap<String, Field> fieldsList = ourBean.getFieldsList();
			final HashMap<String, Object> map = new HashMap<String, Object>();

			// Fill fields that take the current date
			Iterator<String> fieldIterator = fieldsList.keySet().iterator();
			// Precomputes values for date and datetime fields flagged isCurrentDate. An empty
			// isUpdateOnce fills them on every write, "true" only when the insertMode passed in is
			// insert, and "false" only when it is update. The per-record mode chosen later does
			// not change this.
			while (fieldIterator.hasNext()) {

				String fieldName = fieldIterator.next();
				Field field = fieldsList.get(fieldName);
				String currdate;
				if ((field.getType().equalsIgnoreCase("datetime") || field
						.getType().equalsIgnoreCase("date"))
						&& field.getIsCurrentDate().equalsIgnoreCase("true")) {
					if (field.getIsUpdateOnce().isEmpty()
							|| ((field.getIsUpdateOnce().equalsIgnoreCase(
									"true") && insertMode
									.equalsIgnoreCase("insert")))
							|| ((field.getIsUpdateOnce().equalsIgnoreCase(
									"false") && insertMode
									.equalsIgnoreCase("update")))) {

						// Dates are written as yyyy-MM-dd and datetimes as yyyy-MM-dd HH:mm:ss.
						if (field.getType().equalsIgnoreCase("date"))
							currdate = CommonUtils.formatDate("yyyy-MM-dd");
						else
							currdate = CommonUtils
									.formatDate("yyyy-MM-dd HH:mm:ss");
						map.put(field.getDbFieldName(), currdate);
					}
				}

			}
			// Copy of the current-date columns that each record's map is rebuilt from, so one
			// record's columns are not carried into the next.
			final HashMap<String, Object> currentDates = new HashMap<String, Object>(map);
			String whereCondn = "";
			final ArrayList<Object> whereParams = new ArrayList<Object>();
			HashMap<String, String> foreignKeyTable = new HashMap<String, String>();
			ArrayList<String> errList = new ArrayList<String>();
			// primaryKeyVal keeps the latest int primary key seen. It becomes the result when no
			// key or count is reported, and it is the child link value in update mode.
			int primaryKeyVal = 0;
			int lastInsertedId = 0;
			int index;
			JSONObject obj;
			for (index = 0; index < inputJSONArrLength; index++) {
				// Each record is written from its own values and key, on an open connection
				createConnection();
				// Restores only the current-date columns and clears the where clause and key
				// values, so each record builds its own statement.
				map.clear();
				map.putAll(currentDates);
				whereCondn = "";
				whereParams.clear();
				obj = (JSONObject) inputJSonArray.get(index);
				Object valueObj;
				Set<String> jsonSet = obj.keySet();
				Iterator<?> it = jsonSet.iterator();
				while (it.hasNext()) {
					String jsonInputKey = (String) it.next();

					Field field = fieldsList.get(jsonInputKey);

					JSONObject valueObj1 = (JSONObject) inputJSonArray.get(index);
					// Input keys with no matching bean field give a null field, and the
					// NullPointerException from field.getId() skips them, so extra JSON keys are
					// ignored.
					try
					{
						valueObj = valueObj1.get(field.getId());
					}
					catch(java.lang.NullPointerException e){
						continue;
					}

					// For Foreign key tables
					if (field.getType().equals("table")) {
						// A non-empty child array records the child bean's table name, the link
						// column and the JSON key holding the children, for use after the loop.
						// Only one such entry is kept, and a later field replaces an earlier one.
						if (valueObj != null && ((JSONArray) valueObj).size() > 0) {
							foreignKeyTable.put(
									"tableName",
									Globval.BeanCollections.get(
											field.getForeignKeyTable()).getTableName());
							foreignKeyTable.put("fieldName",
									field.getForeignKey());
							foreignKeyTable.put("keyId", field.getId());
						}
						continue;
					}

					// To determine whether to update or insert
					if(!forceMode){
						if(field.getIsPrimaryKey().equals("true") && (valueObj == null || valueObj.toString().isEmpty())){
							insertMode = "insert";
						}
						if(field.getIsPrimaryKey().equals("true") && valueObj != null && !valueObj.toString().isEmpty()){
							insertMode = "update";
						}
					}
					// In non-forced mode a primary key goes into the where clause, and into the
					// column map only when a number is generated for it.
					if (!forceMode && field.getIsPrimaryKey().equalsIgnoreCase("true")) {

						// Get auto incremented no. for the field
						if (!forceMode && field.getIsAutoIncrement().toLowerCase().equals("true")	&& insertMode.equalsIgnoreCase("insert")) {
							int autoIncVal;
							try {
								autoIncVal = getAutoIncrementNo(field.getDbFieldName(), ourBean.getTableName(), con);
								valueObj = Integer.valueOf(autoIncVal);
								map.put(field.getDbFieldName(), valueObj);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Only keys of type int are kept as numbers, for the return value and the
						// child links.
						if(valueObj != null && !valueObj.toString().isEmpty() && field.getType().equalsIgnoreCase("int"))
						{
							primaryKeyVal = Integer.parseInt(valueObj.toString());
						}
						// Several key fields are joined with AND in JSON key order, for example
						// "id = ? AND lang = ?", and their values go into whereParams in the same
						// order.
						if (whereCondn != null && !whereCondn.trim().equals("")) {
							whereCondn +=  " AND " + field.getDbFieldName() + " = ?";
						} else {
							whereCondn = field.getDbFieldName() + " = ?";
						}
						whereParams.add(valueObj);
					}					
					// For general Fields
					else {
						// An empty value takes the field's default when one is configured.
						if ((valueObj == null || valueObj.toString().isEmpty())&& !field.getDefaultValue().isEmpty()) {
							valueObj = field.getDefaultValue();
						}

						String type = field.getType();
						// int, decimal and tinyint values are written as given, or as "0" when
						// empty; empty double and float values leave the column out of the
						// statement.
						if ((type.equalsIgnoreCase("int") || type.equalsIgnoreCase("decimal")) || type.equalsIgnoreCase("tinyint")) {
							if(valueObj != null && !valueObj.toString().isEmpty())
							{
								map.put(field.getDbFieldName(), valueObj);
							}
							else
								map.put(field.getDbFieldName(), "0");
						} else if (type.equalsIgnoreCase("double")) {
							if(valueObj != null && !valueObj.toString().isEmpty())
								map.put(field.getDbFieldName(), Double.parseDouble(valueObj.toString()));
						} else if (type.equalsIgnoreCase("float")) {
							if(valueObj != null && !valueObj.toString().isEmpty())
								map.put(field.getDbFieldName(), Float.parseFloat(valueObj.toString()));
						} 
						else if(type.equalsIgnoreCase("boolean")){
							// A boolean becomes "1" only for the text true in any case; any other
							// present value becomes "0", and an absent value leaves the column
							// out.
							if(valueObj != null){
								if(valueObj.toString().equalsIgnoreCase("true"))
									valueObj = "1";
								else
									valueObj = "0";
								map.put(field.getDbFieldName(), valueObj);
							}
						}
						else if (type.equalsIgnoreCase("date") || field.getType().equalsIgnoreCase("datetime")) {
							// Given dates are reformatted into yyyy-MM-dd or yyyy-MM-dd HH:mm:ss
							// before binding.
							if (valueObj != null && !valueObj.toString().isEmpty()) {
								if(type.equalsIgnoreCase("date"))
									valueObj = CommonUtils.formatDate(valueObj.toString(),"yyyy-MM-dd");
								else if(type.equalsIgnoreCase("datetime"))
									valueObj = CommonUtils.formatDate(valueObj.toString(),"yyyy-MM-dd HH:mm:ss");
								map.put(field.getDbFieldName(), valueObj);
							}
							// If Object value is null or empty, put the current date on the field
							else {
								// An empty field flagged isCurrentDate gets the current date here
								// whatever its isUpdateOnce setting, replacing any precomputed
								// entry for that column.
								if (field.getIsCurrentDate().equalsIgnoreCase("true")) {
									valueObj = CommonUtils.formatDate("yyyy-MM-dd");
									if (field.getType().equalsIgnoreCase("datetime")) {
										valueObj = CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss");
									}
									map.put(field.getDbFieldName(),valueObj);
								}
							}
						}
						else {
							// An empty isCurrentUser field takes the id set through
							// setCurrentUserId, which is null if none was set.
							if (field.getIsCurrentUser().equals("true")
									&& (valueObj == null || valueObj.toString().isEmpty())) {
								valueObj = getCurrentUserId();
							}
							map.put(field.getDbFieldName(), valueObj);
						}
						// In forceMode, primary keys pass through this general branch, so they are
						// written as columns; on update they also form the where clause.
						if (forceMode) {
							if (field.getIsPrimaryKey().equalsIgnoreCase("true") == true
									&& "update".equals(insertMode)) {
								if(valueObj != null && !valueObj.toString().isEmpty() && field.getType().equalsIgnoreCase("int"))
								{
									primaryKeyVal = Integer.parseInt(valueObj.toString());
								}								
								if (whereCondn != null
										&& !whereCondn.trim().equals("")) {
									whereCondn +=  " AND " + field.getDbFieldName() + " = ?";
								} else {
									whereCondn = field.getDbFieldName() + " = ?";
								}
								whereParams.add(valueObj);
							}
						}
					}
				}
				String query = WsQueryBuilder.getInstance().setDMLQueryMode(insertMode).generateQuery(ourBean, map, whereCondn);
				// Parameters are bound in map.values() order, followed by the key values for
				// anything but insert. The placeholders from generateQuery are matched by position
				// to that same map iteration order.
				final ArrayList<Object> params = new ArrayList<Object>(map.values());
				if (!insertMode.equalsIgnoreCase("insert"))
					params.addAll(whereParams);
				lastInsertedId = executeDMLQuery(query, insertMode, params);
				
				// When no key or count was reported, the record's int primary key is used instead.
				// An update keeps its affected row count, for example 1.
				if(lastInsertedId == -2)
					lastInsertedId = primaryKeyVal;
			}
			if (errList.size() > 0) {
				errList.add("Error occured in " + insertMode);
				throw new ValidationException("[Insert Errors]: " + errorList.toString(),WsConstants.INSERT_ERROR_CODE);
			}
			// Child rows come from the first input record only. Each child gets the link column
			// set to the new key on insert, or to the parent key on update. The children are then
			// written by a recursive insertRecord that uses the child table name as the bean name,
			// where each child's own key decides its mode.
			if (foreignKeyTable.containsKey("tableName")) {
				JSONArray arr = new JSONArray();
				arr = (JSONArray) ((JSONObject) inputJSonArray.get(0)).get(foreignKeyTable.get("keyId"));
				int i;
				for (i = 0; i < arr.size(); i++) {
					JSONObject obj2 = (JSONObject) arr.get(i);
					if(insertMode.equals("insert")){
						obj2.put(foreignKeyTable.get("fieldName"),lastInsertedId);
					}
					else{
						obj2.put(foreignKeyTable.get("fieldName"),primaryKeyVal);
					}
				}
				insertRecord(insertMode, arr, foreignKeyTable.get("tableName"));				
				return lastInsertedId;
			}
			return lastInsertedId;
		} catch (ValidationException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ValidationException(ex.getMessage(), WsConstants.SQL_ERROR_CODE, ex);
		}
	}

	/**
	 * Checks whether the rec exist or not. If rec does not exists, it will insert a new rec. Otherwise
	 * it will update the rec;
	 * 
	 * @param inputJSon
	 * @param beanName
	 * @return
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	public int insertUpdateRecord(Object inputJSon, String beanName)
			throws ValidationException {
		// The builder is first asked for a statement in insertorupdate mode, whose first result
		// row must carry a reccount column; that count then picks insert or update.
		String insertMode = "insertorupdate";

		Bean ourBean = Globval.BeanCollections.get(beanName.trim().toLowerCase());
		if(ourBean == null) 
			throw new ValidationException("[" + beanName.trim() + "]: Bean name not in bean xml file", WsConstants.BEAN_MISSING_CODE);
		try {
			final ArrayList<Validation> validatioList = ourBean.getValidationList();
			final ArrayList<String> errorList = new ArrayList<String>();
			
			JSONArray inputJSonArray = new JSONArray();
			if (inputJSon instanceof JSONObject) {
				inputJSonArray.add(inputJSon);
			} else {
				inputJSonArray = (JSONArray) inputJSon;
			}
			final int inputJSONArrLength = inputJSonArray.size();

			// Runs the same validation as insertRecord, so invalid input is rejected before the
			// lookup query runs.
			if (validatioList != null) {
				final Iterator<Validation> iterator = validatioList.iterator();
				int index;
				JSONObject obj;
				while (iterator.hasNext()) {
					Validation validationObj = iterator.next();
					for (index = 0; index < inputJSONArrLength; index++) {
						obj = (JSONObject) inputJSonArray.get(index);
						String fieldId = validationObj.getFieldId();
						Object valueObj = obj.get(fieldId);

						String value = "";
						if(valueObj != null)
							value = valueObj.toString();
						if (validationObj.getType().equals("empty")&& ValidationUtil.isEmpty(value)) {
							if (validationObj.getErrorMessage() != null
									&& !validationObj.getErrorMessage().isEmpty()) {
								errorList.add(validationObj.getErrorMessage());
							}
							else {
								errorList.add(validationObj.getFieldId()+ " is Empty");
							}
						}
						else if (validationObj.getType().equals("custom")) {
							if (ValidationUtil.doCustomValidation(validationObj, value)) {
								errorList.add(validationObj.getFieldId() + " is incorrect");
							}
						}
					}
				}
			}
			if (errorList.size() != 0) {
				throw new ValidationException("[Validation Errors]: " + errorList.toString(),WsConstants.INSERT_VALIDATION_ERROR_CODE);
			   }
			final HashMap<String, Field> fieldsList = ourBean.getFieldsList();
			final HashMap<String, Object> map = new HashMap<String, Object>();
			// The map and where clause are built across all records without a reset. With several
			// records, later values replace earlier ones for the same column, and each record's
			// key adds another AND term.
			String whereCondn = "";
			final ArrayList<Object> whereParams = new ArrayList<Object>();
			int index;
			JSONObject obj;
			for (index = 0; index < inputJSONArrLength; index++) {
				obj = (JSONObject) inputJSonArray.get(index);
				Object valueObj;
				Set<String> jsonSet = obj.keySet();
				Iterator<?> it = jsonSet.iterator();
				while (it.hasNext()) {
					String jsonInputKey = (String) it.next();

					Field field = fieldsList.get(jsonInputKey);
					
					JSONObject valueObj1 = (JSONObject) inputJSonArray.get(index);
					try
					{
						valueObj = valueObj1.get(field.getId());
					}
					catch(java.lang.NullPointerException e)
					{							
						continue;
					}

					// Primary key fields only feed the where clause here and never enter the
					// column map.
					if (field.getIsPrimaryKey().equalsIgnoreCase("true")) {						
						if (whereCondn != null && !whereCondn.trim().equals("")) {
							whereCondn +=  " AND " + field.getDbFieldName() + " = ?";
						} else {
							whereCondn = field.getDbFieldName() + " = ?";
						}
						whereParams.add(valueObj);
						continue;
					}


					// Values are defaulted and converted by type in the same way as insertRecord's
					// general-field branch.
					if ((valueObj == null || valueObj.toString().isEmpty()) && !field.getDefaultValue().isEmpty()) {
						valueObj = field.getDefaultValue();
					}

					String type = field.getType();
					if ((type.equalsIgnoreCase("int") || type.equalsIgnoreCase("decimal")) || type.equalsIgnoreCase("tinyint")) {
						if(valueObj != null && !valueObj.toString().isEmpty())
						{
							map.put(field.getDbFieldName(), valueObj);
						}
						else
							map.put(field.getDbFieldName(), "0");
					} else if (type.equalsIgnoreCase("double")) {
						if(valueObj != null && !valueObj.toString().isEmpty())
							map.put(field.getDbFieldName(), Double.parseDouble(valueObj.toString()));
					} else if (type.equalsIgnoreCase("float")) {
						if(valueObj != null && !valueObj.toString().isEmpty())
							map.put(field.getDbFieldName(), Float.parseFloat(valueObj.toString()));
					} 
					else if(type.equalsIgnoreCase("boolean")){
						if(valueObj != null){
							String value = "0";
							if(valueObj.toString().equalsIgnoreCase("true"))
								value = "1";
							else
								value = "0";
							map.put(field.getDbFieldName(), value);
						}
					}
					else if (type.equalsIgnoreCase("date") || field.getType().equalsIgnoreCase("datetime")) {
						if (valueObj != null && !valueObj.toString().isEmpty()) {
							if(type.equalsIgnoreCase("date"))
								valueObj = CommonUtils.formatDate(valueObj.toString(),"yyyy-MM-dd");
							else if(type.equalsIgnoreCase("datetime"))
								valueObj = CommonUtils.formatDate(valueObj.toString(),"yyyy-MM-dd HH:mm:ss");
							map.put(field.getDbFieldName(), valueObj);
						}
						// If Object value is null or empty, put the current date on the field
						else {
							if (field.getIsCurrentDate().equalsIgnoreCase("true")) {
								String currdate = CommonUtils.formatDate("yyyy-MM-dd");
								if (field.getType().equalsIgnoreCase("datetime")) {
									currdate = CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss");
								}
								map.put(field.getDbFieldName(),currdate);
							}
						}
					}
					else {
						if (field.getIsCurrentUser().equals("true")
								&& (valueObj == null || valueObj.toString().isEmpty())) {
							valueObj = getCurrentUserId();
						}
						map.put(field.getDbFieldName(), valueObj);
					}
				}
			}
			String query = WsQueryBuilder.getInstance().setDMLQueryMode(insertMode).generateQuery(ourBean, map, whereCondn);
			// Only the key values are bound as parameters; the column map is passed to the builder
			// but not bound.
			JSONArray result = executeQuery(query, whereParams);
			
			// The first row is re-read through org.json to get reccount as an int. An empty result
			// makes get(0) throw, which comes back as a ValidationException with the SQL error
			// code.
			org.json.JSONObject jObj = new org.json.JSONObject(result.get(0).toString());
			int reccnt = jObj.getInt("reccount");
			
			WSLogger.info(CommonUtils.getClassAndMethodName(), "--->"+reccnt);			
			// Zero matching rows means insert and any other count means update. forceMode true
			// makes insertRecord keep this mode instead of deciding it from the key.
			if(reccnt == 0)
				insertMode = "insert";
			else
				insertMode = "update";
			return insertRecord(insertMode, inputJSon, beanName, true);
		} catch (ValidationException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ValidationException(ex.getMessage(), WsConstants.SQL_ERROR_CODE, ex);
		}
	}

	/**
	 * Gets the auto incremented number for the specified field name from
	 * specified table. If connection is null then it will use the default
	 * connection
	 * 
	 * @param colName
	 * @param tableName
	 * @param con
	 * @return
	 * @throws ValidationException
	 */
	private int getAutoIncrementNo(String colName, String tableName,
			Connection con) throws ValidationException {
		// Falls back to the handler's own connection when none is given.
		if (con == null) {
			con = this.con;
		}
		int autoNumber = 1;
		PreparedStatement ps = null;
		ResultSet rs = null;
		final StringBuilder sb = new StringBuilder();
		// For example, colName id and table orders give SELECT MAX( id ) FROM orders.
		sb.append("SELECT MAX( ").append(colName).append(" ) FROM ").append(
				tableName);
		final String query = sb.toString();
		try {
			ps = con.prepareStatement(query);
			rs = ps.executeQuery();
			while (rs.next()) {
				// A null maximum means the table has no rows and keeps the start value 1;
				// otherwise the result is the maximum plus one.
				if (rs.getString(1) != null) {
					autoNumber = rs.getInt(1);
					autoNumber = autoNumber + 1;
				}
			}
		} catch (SQLException se) {
			// The connection is passed as null so only the statement and result set close; the
			// caller goes on to use the connection for the write.
			closeDbObject(rs, ps, null);
			throw new ValidationException(se.getMessage(), WsConstants.SQL_ERROR_CODE, se);
		} finally {
			closeDbObject(rs, ps, null);
		}
		return autoNumber;
	}
	
	@SuppressWarnings("unused")
	private int getLastInsertedId(String colName, String tableName, Connection con) throws ValidationException {
		if (con == null) {
			con = this.con;
		}
		int autoNumber = 1;
		PreparedStatement ps = null;
		ResultSet rs = null;
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT MAX( ").append(colName).append(" ) as lastinsertedid FROM ").append(tableName);
		final String query = sb.toString();
		WSLogger.info(CommonUtils.getClassAndMethodName(), "[getLastInsertedId Query]:"+query);
		try {
			ps = con.prepareStatement(query);
			rs = ps.executeQuery();
			// Returns the current maximum itself, or 1 when the table has no rows, without adding
			// one.
			while (rs.next()) {
				if (rs.getString(1) != null) {
					autoNumber = rs.getInt(1);
				}
			}
		} catch (SQLException se) {
			closeDbObject(rs, ps, null);
			throw new ValidationException(se.getMessage(), WsConstants.SQL_ERROR_CODE, se);
		} finally {
			closeDbObject(rs, ps, null);
		}
		return autoNumber;
	}


	/**
	 * Closes the connection if it is in auto commit mode.
	 * 
	 * @param connection
	 * @throws ValidationException
	 */
	public static void closeDbObject(Connection connection) throws ValidationException {
		closeDbObject(null, null, connection, false);
	}
	
	/**
	 * With forceCloseConnection true the connection is closed even in manual-commit mode, as
	 * releaseConnection does.
	 */
	public static void closeDbObject(Connection connection, boolean forceCloseConnection) throws ValidationException {
		closeDbObject(null, null, connection, forceCloseConnection);
	}
	
	public static void closeDbObject(ResultSet rs, PreparedStatement ps,
			Connection connection) throws ValidationException{
		closeDbObject(rs, ps, connection, false);
	}
	
	/**
	 * Closes the rs, ps and conn parameters.
	 * 
	 * @param rs
	 * @param ps
	 * @param connection
	 * @throws ValidationException
	 */
	public static void closeDbObject(ResultSet rs, PreparedStatement ps,
			Connection connection, boolean forceCloseConnection) throws ValidationException {
		try {
			// Closes the result set, then the statement, then the connection; null arguments are
			// skipped, so callers pass null for what they must keep.
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			// Auto-commit connections are closed after each use, while manual-commit ones stay
			// open for the rest of the transaction unless forced. A failure from getAutoCommit or
			// any close is wrapped as a ValidationException.
			if (connection != null
					&& (connection.getAutoCommit() || forceCloseConnection)) {
		    	WSLogger.info(CommonUtils.getClassAndMethodName(), "Let me close the connection");
				connection.close();
			}
		} catch (SQLException sqe) {
			throw new ValidationException(sqe.getMessage(), WsConstants.SQL_ERROR_CODE, sqe);
		}
	}

	/**
	 * Releases the default connection either performing commit or rollback
	 * operation. If isCommit is false, rollback operation will be performed.
	 * Otherwise, it will commit the transaction.
	 * 
	 * @param isCommit
	 * @throws ValidationException
	 */
	public void releaseConnection(boolean isCommit)
			throws ValidationException {
		releaseConnection(null, isCommit);
	}

	/**
	 * Releases the default connection either performing commit or rollback
	 * operation. If savepoint is specified then rollback will be executed only
	 * up to this savepoint.
	 * 
	 * @param isCommit
	 * @throws ValidationException
	 */
	public void releaseConnection(Savepoint savepoint,
			boolean isCommit) throws ValidationException {
		try {
			if (!isCommit) {
				if (savepoint != null) {
					// Undoes only the work done after the savepoint and then releases it; work
					// before the savepoint is not committed by this call.
					con.rollback(savepoint);
					con.releaseSavepoint(savepoint);
				} else {
					con.rollback();
				}
			} else {
				con.commit();
			}
		} catch (SQLException sqe) {
			closeDbObject(con, true);
			throw new ValidationException(sqe.getMessage(), WsConstants.SQL_ERROR_CODE, sqe);
		} finally {
			// The connection is force-closed whether the commit or rollback succeeded or failed,
			// which ends this handler's transaction.
			closeDbObject(con, true);
		}
	}
	
	@SuppressWarnings("unchecked")
	private JSONArray joinArrays(JSONArray json) {
		// Merges an array of objects into one object under the last key iterated. Values of the
		// second and later objects are each prefixed with #, while several values of the first
		// object join with no separator. For example, [{"n":"a"},{"n":"b"}] gives [{"n":"a#b"}].
		final JSONArray js = new JSONArray();
		final JSONObject jo = new JSONObject();
		final StringBuilder s = new StringBuilder();
		String key = "";
		for(int i=0;i<json.size();i++){
			// Each element is re-parsed with org.json from its text form so its keys can be
			// iterated.
			final org.json.JSONObject temp = new org.json.JSONObject(json.get(i).toString());
			Iterator<?> itr = temp.keys();
			while(itr.hasNext()){
				key = (String) itr.next();
				if(i==0)
					s.append(temp.get(key).toString());
				else
					s.append("#"+temp.get(key).toString());
			}	
		}
		jo.put(key,s.toString());
		js.add(0, jo);
		return js;
	}

	/**
	 * Sets the query value to specified parameter.
	 * 
	 * @param query
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Returns the current query value.
	 * 
	 * @return
	 */
	public String getQuery() {
		return query;
	}

	public void setCurrentUserId(String currentUserId){
		// Must be set before bean writes for isCurrentUser fields to be filled.
		this.currentUserId = currentUserId;
	}
	
	public String getCurrentUserId(){
		return this.currentUserId;
	}

	public PreparedStatement getPrestatement() {
		return prestatement;
	}

	public void setPrestatement(PreparedStatement prestatement) {
		this.prestatement = prestatement;
	}

	public Connection getCon() {
		return con;
	}

	/**
	 * Every later call uses the new connection; after construction, only insertRecord replaces a
	 * closed connection through createConnection.
	 */
	public void setCon(Connection con) {
		this.con = con;
	}

	/** 
	 * @param fileName a file name to dump the miscellaneous stuff
	 * @param filestr a string to be written
	 * @param append If true, then data will be written to the end of the file rather than the beginning.
	 * To used for tabletoXML() method.
	 */
	private void writeFile(String fileName,String filestr,boolean append,String path){
		try{
			// path is joined to the file name with no separator, so it needs a trailing one. An
			// IOException is printed and not rethrown, so tabletoXML carries on with the next
			// table.
			FileWriter fw = new FileWriter(path+fileName, append);			
			fw.write(filestr);
			fw.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * @return valid datatypes for beanXML
	 */
	private String getType(String dbType){
		// Maps bigint to int; any other type name comes back unchanged, for example varchar stays
		// varchar.
		String retType = dbType;
		if(dbType.equalsIgnoreCase("bigint"))
			retType = "int";
		if(dbType.equalsIgnoreCase("bit"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("datetime"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("double"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("float"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("int"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("smallint"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("text"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("timestamp"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("tinyint"))
			retType = dbType;
		if(dbType.equalsIgnoreCase("varchar"))
			retType = dbType;
		return retType;
	}

	
	/**
	 * Dumps all the MetaData for the specified fields (table) into specified path
	 * It dumps this information into separate xml's for individual table. 
	 * xml_mappings.properties file will also be created or updated as tables are being added to the XML folder or path
	 * @param tablelist array of table names to dump
	 * @param path path XML folder location
	 */
	public void tabletoXML(ArrayList<String> tablelist,String path) throws ValidationException{
		ResultSet res = null;				
		try {
			// Each table gets its own bean XML file, overwritten each time, plus one line appended
			// to xml_mappings.properties.
			for(int i=0;i<tablelist.size();i++){
				final String tablename = tablelist.get(i);
				final
				ArrayList<String> pkeys = new ArrayList<String>();			
				final
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");					
				// For a table named user the root element is <bean id="user_id" tableName="user">
				// and the mapping line is user_id = user.xml.
				sb.append("<bean id=\"");
				sb.append(tablename+"_id\" tableName=\"");
				sb.append(tablename+"\">\n");
				sb.append("\t<fields>\n");
				DatabaseMetaData meta = con.getMetaData();

				// Column 4 of getPrimaryKeys is COLUMN_NAME. Key names are collected first so each
				// column below can be flagged isPrimaryKey.
				res = meta.getPrimaryKeys(null, null, tablename);
				while (res.next()) {
					pkeys.add(res.getString(4));				
				}
				res.close();

				res = meta.getColumns(null, null, tablename, null);
				while (res.next()) {
					sb.append("\t\t<field id=\"");
					sb.append(res.getString("COLUMN_NAME")+"\"");
					sb.append(" dbFieldName=\""+res.getString("COLUMN_NAME")+"\"");
					// The database type name is lower-cased and passed through getType, so BIGINT
					// becomes int.
					sb.append(" type=\""+getType(res.getString("TYPE_NAME").toLowerCase())+"\"");
					if(pkeys.contains(res.getString("COLUMN_NAME"))){
						sb.append(" isPrimaryKey=\"true\"");
					}
					sb.append("> </field>\n");				  	  
				}
				res.close();
				sb.append("\t</fields>\n");
				sb.append("</bean>\n");	
				writeFile(tablename +".xml", sb.toString(),false,path);
				writeFile("xml_mappings.properties", tablename +"_id = "+ tablename +".xml"+"\n",true,path);
			}
		} catch (SQLException sqe) {
			closeDbObject(res, null, con);
			throw new ValidationException(sqe.getMessage(), WsConstants.SQL_ERROR_CODE, sqe);
		} finally {
			// The result set is closed, and the connection too in auto-commit mode, after all
			// tables are written or on failure.
			closeDbObject(res, null, con);
		}	  
	}

}
