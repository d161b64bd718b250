package com.ws.constants;

public class WsConstants {

	/* Operation Type */
	public static final String SELECT = "select";
	public static final String SELECT_WITH_QUERY = "selectwithquery";
	public static final String INSERT = "insert";
	public static final String INSUPD = "insertorupdate";
	public static final String TABLE = "table";
	public static final String DELETE = "delete";
	public static final String UPDATE = "update";
	
	/*Operation Status Code*/
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	
	/*Operation Error Code*/
	public static final String SQL_ERROR_CODE = "7000";
	
	/*Operation Error Message*/
	public static final String GENERIC_EXCEPTION = "An exception has occured";
	
	/* Queries.xml Missing Code */
	public static final String QUERY_MISSING_CODE = "7001";
	/* Queries.xml Missing Message */
	public static final String QUERY_MISSING = "Query name not in queries.xml file";
	
	/* Bean xml Missing Code */
	public static final String BEAN_MISSING_CODE = "7002";
	/* Bean xml Missing Message */
	public static final String BEAN_MISSING = "Bean name not in bean xml file";
	
	/* Validation Error Code */
	public static final String INSERT_VALIDATION_ERROR_CODE = "7003";
	/* Validation Error Message */
	public static final String INSERT_VALIDATION_ERROR = "[Validation Errors]: ";
		
	/* Insert Error Code */
	public static final String INSERT_ERROR_CODE = "7004";
	/* Insert Error Message */
	public static final String INSERT_ERROR = "[Insert Errors]: ";
	
	/* XML File Location is Empty */
	public static final String XML_FILE_LOCATION_EMPTY = "XML File Location is Empty";
	
	public static final String PROPERTY_NOT_AVAILABLE = "Property not available";
	
	public static final String CUSTOMER_INVALID_CODE = "12001";
	
	public static final String CUSTOMER_INVALID_MSG = "Invalid Customer Code in Order Detials";
	
	public static String QUOTE_IDENTIFIER = "'";

}
