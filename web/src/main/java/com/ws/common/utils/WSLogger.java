package com.ws.common.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WSLogger {

	private static Logger debug = LoggerFactory.getLogger("DebugLogger");
	private static Logger info = LoggerFactory.getLogger("InfoLogger");
	private static Logger error = LoggerFactory.getLogger("ErrorLogger");
	
	/**
	 * Printing info logging message
	 * @param classAndMethodName
	 * @param msg
	 */
	public static void info(String classAndMethodName, String msg){
		printOnScreen("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName,msg);
		info.info("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName+" : "+ msg);
	}

	/**
	 * Printing warning logging message
	 * @param classAndMethodName
	 * @param msg
	 */
	public static void warning(String classAndMethodName, String msg){
		printOnScreen("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName,msg);
		debug.warn("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName+" : "+msg);
	}
	
	/**
	 * Printing debug logging message
	 * @param classAndMethodName
	 * @param msg
	 */
	public static void debug(String classAndMethodName, String msg){
		printOnScreen("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName,msg);
		debug.debug("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName+" : "+ msg);
	}


	/**
	 * Printing error logging message
	 * @param classAndMethodName
	 * @param exception
	 */
	public static void error(String classAndMethodName, Exception exception){
		error.error("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName+":"+exception );
		if(CommonUtils.isPrintConsole()){
			exception.printStackTrace();
		}
	}
	
	/**
	 * Printing trace logging message
	 * @param classAndMethodName
	 * @param msg
	 */
	public static void trace(String classAndMethodName, String msg){
		printOnScreen("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName,msg);
		debug.trace("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName+" : "+msg);
	}


	/**
	 * Printing message on console
	 * @param classAndMethodName
	 * @param msg
	 */
	public static void printOnScreen(String classAndMethodName, String msg){		
		if(CommonUtils.isPrintConsole()){
			System.out.println("["+CommonUtils.getCurrentDateDetails("DATETIME")+"]:"+classAndMethodName+" : "+msg);
		}
	}
}
