package com.ws.startup;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.ReflectionUtil;
import com.ws.common.utils.WSLogger;
import com.ws.constants.Globval;
import com.ws.exception.ValidationException;
import com.ws.handler.XMLBeanParser;

/**
 * Start of a standalone (java mode) program: constructing it loads configuration.xml from the
 * working directory, then the queries, beans and class mappings, then runs the startup class.
 */
public class StartupJAVA {

	public StartupJAVA() {
		try {
			load(System.getProperty("user.dir"));
		} catch (ValidationException e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		}
	}

	/**
	 * @param location the folder that holds configuration.xml
	 */
	static void load(String location) throws ValidationException {
		Globval.projectPropertyFilesLocation = location;
		XMLBeanParser.getInstance().loadXmlPathMappings();
		XMLBeanParser.getInstance().parseXmls();
		ReflectionUtil.invokeClass();
	}
}
