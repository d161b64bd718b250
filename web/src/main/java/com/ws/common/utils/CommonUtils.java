package com.ws.common.utils;

import com.ws.constants.Globval;
import com.ws.exception.ValidationException;
import com.ws.handler.PropertiesHandler;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

	/* Date forms read from the database, written by DBHandler's selects and sent by clients, tried in this order */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy h:mm a", "dd-MM-yyyy" };

	/**
	 * @param key name of a property in configuration.xml
	 * @return its value
	 * @throws ValidationException when the property is missing
	 */
	public static String getConfiguration(String key) throws ValidationException {
		return PropertiesHandler.getConfiguration(key);
	}

	/**
	 * @param key name of a property in configuration.xml
	 * @return its value, or an empty string when the property is missing
	 */
	public static String getConfigurationHandleException(String key) {
		String value = Globval.configurations.get(key);
		return value == null ? "" : value;
	}

	/**
	 * @return "Class.method" of the method that called this one
	 */
	public static String getClassAndMethodName() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		return caller.getClassName() + "." + caller.getMethodName();
	}

	/**
	 * @param type "DATETIME" for the date and time, anything else for the date alone
	 * @return the current date formatted for the logs
	 */
	public static String getCurrentDateDetails(String type) {
		return formatDate("DATETIME".equalsIgnoreCase(type) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
	}

	/**
	 * @return true when configuration.xml sets printConsole to true; false before it is loaded
	 */
	public static boolean isPrintConsole() {
		return "true".equalsIgnoreCase(Globval.configurations.get("printConsole"));
	}

	public static boolean isEmptyString(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * @return the date as yyyy-MM-dd HH:mm:ss, the form the database takes
	 */
	public static String dateToString(Date date) {
		return formatDate("yyyy-MM-dd HH:mm:ss", date);
	}

	/**
	 * @param value a date as yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm:ss.S, yyyy-MM-dd, dd/MM/yyyy, dd-MM-yyyy h:mm a or dd-MM-yyyy
	 * @throws ParseException when the whole value has none of those forms
	 */
	public static Date convertToDate(String value) throws ParseException {
		String text = value.trim();
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		throw new ParseException("Unparseable date: " + value, 0);
	}

	/**
	 * @return the current date in the given format
	 */
	public static String formatDate(String format) {
		return formatDate(format, new Date());
	}

	public static String formatDate(String format, Date date) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * @param value a date in one of the forms convertToDate reads
	 * @param format the format to write it in
	 * @throws ParseException when the value is not a date
	 */
	public static String formatDate(String value, String format) throws ParseException {
		return formatDate(format, convertToDate(value));
	}
}
