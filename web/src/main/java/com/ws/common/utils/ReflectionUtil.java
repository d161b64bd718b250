/*
 * Runs classes chosen at runtime through reflection. The first invokeClass looks up the actionID
 * in Globval.ActionClassMapping to get a class name and a method name. It then creates an instance
 * with the no-argument constructor and calls the single-Object-parameter method with the request's
 * "data" value. The method's result is returned as a JSONObject. The no-argument invokeClass reads
 * "startupClassLocation" from configuration and calls that class's no-argument execute method.
 * Checked reflection failures in both are logged and not rethrown.
 */
package com.ws.common.utils;

import com.ws.constants.Globval;
import com.ws.exception.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.simple.JSONObject;

public class ReflectionUtil {
	
	public static JSONObject invokeClass(String actionID, JSONObject inputJsonObj) {
		
		// An actionID with no mapping makes get return null, and the resulting
		// NullPointerException is not among the caught exceptions, so it reaches the caller.
		String className = Globval.ActionClassMapping.get(actionID).getClassName();
		String methodName = Globval.ActionClassMapping.get(actionID).getMethodName();
		
		// Starts as an empty object, so any caught failure returns {} rather than null.
		JSONObject response = new JSONObject();
		try {
			Class<?> classLoaded = Class.forName(className);

            Object instanceforclass = classLoaded.newInstance();

            @SuppressWarnings("unchecked")
			Method method = classLoaded.getMethod(methodName, Object.class);

            // A void target returns null, so null is returned. A non-JSONObject return throws an
            // uncaught ClassCastException. Exceptions thrown inside the target arrive wrapped as
            // InvocationTargetException.
            response = (JSONObject) method.invoke(instanceforclass,inputJsonObj.get("data"));
            
    		
		} catch (ClassNotFoundException e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			e.printStackTrace();
		} catch (SecurityException e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		}
		return response;
	}

	public static void invokeClass() throws ValidationException {

		String className = CommonUtils.getConfiguration("startupClassLocation");
		String methodName = "execute";
		
		// An empty configured class name means no startup class is run.
		if(!className.isEmpty()) {
			try {
	            Class<?> classLoaded = Class.forName(className);
	
	            Object instanceforclass = classLoaded.newInstance();
	
	            @SuppressWarnings("unchecked")
				Method method = classLoaded.getMethod(methodName);
	
	            method.invoke(instanceforclass);
	            
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (InstantiationException e) {
				e.printStackTrace();
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (SecurityException e) {
				e.printStackTrace();
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			}
		}

	}
}
