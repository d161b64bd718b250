/*
 * Loads key/value pairs from a file path, a File or a URL into the single Properties object this
 * handler owns, and answers getProperty lookups from it. Each load adds to the same object, so a
 * later load overwrites matching keys and keeps the rest. Load failures are logged, not thrown,
 * and whatever is loaded so far is returned. getConfiguration is static and reads the shared
 * Globval.configurations map instead.
 */
package com.ws.handler;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;
import com.ws.constants.Globval;
import com.ws.exception.ValidationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * this class is to handle or access properties file
 */

public class PropertiesHandler {

	private Properties properties = new Properties();

	/**
	 * This method is used to load property file
	 * 
	 * @param fileArgs
	 *            :: location of the property file
	 * @return all property values
	 */

	public Properties loadPropertyFile(String fileArgs) {
		FileInputStream fi = null;

		WSLogger.info(CommonUtils.getClassAndMethodName(), "loading properties :: " + fileArgs);

		try {
			File file = new File(fileArgs);
			// A missing file only logs a warning and returns the current properties, which are
			// empty on a first call.
			if (!file.exists()) {

				WSLogger.warning(CommonUtils.getClassAndMethodName(), "[File not found ] :::: " + fileArgs);
				return properties;
			}

			fi = new FileInputStream(file);
			properties.load(fi);

		} catch (IOException io) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), io);
		} finally {

			// The finally block closes the stream after both success and failure; an error while
			// closing is only printed.
			if (fi != null) {
				try {
					fi.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return properties;
	}

	/**
	 * There is no existence check here, so a missing file surfaces as an IOException and is
	 * logged. A null File throws NullPointerException at getName, before the try.
	 */
	public Properties loadPropertyFile(File fileArgs) {
		FileInputStream fi = null;

		WSLogger.info(CommonUtils.getClassAndMethodName(), "loading properties :: " + fileArgs.getName());
		try {
			fi = new FileInputStream(fileArgs);
			properties.load(fi);
		} catch (IOException io) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), io);
		} finally {

			if (fi != null) {
				try {
					fi.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return properties;
	}
	
	public Properties loadPropertyFileWithUrl(String fileArgs) {
		InputStream is = null;
		
		// Catches every Exception, so a malformed URL or a failed connection is logged and the
		// properties are returned unchanged.
		try {
			URL url = new URL(fileArgs);
			is = url.openStream();
			properties.load(is);
		} catch (Exception e) {
			
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		} finally {
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
					WSLogger.error(CommonUtils.getClassAndMethodName(), e);
				}
			}
		}

		return properties;
	}
	
	public static String getConfiguration(String param) throws ValidationException {
		// An absent key and a key mapped to null both throw ValidationException, with the
		// parameter name at the start of the message.
		if(Globval.configurations.get(param) != null) {
			return Globval.configurations.get(param);
		}else {
			throw new ValidationException(param+" Property Not Available", "Property not available");
		}
			
		
	}

	/**
	 * Returns null for an unknown name, unlike getConfiguration, which throws.
	 */
	public String getProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}

	public Enumeration<?> getPropertyNames() {
		return properties.propertyNames();
	}

	public static void main(String[] args) {

	}

}
