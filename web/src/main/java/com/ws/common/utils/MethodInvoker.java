/*
 * Uses reflection to call a method chosen by name on a new instance of a class chosen by name.
 * Callers either pass the class, method and argument to invoke directly, or set them on the shared
 * singleton and call the no-argument invoke. The argument is spread into a parameter array, values
 * for int parameters are converted from text, and the first declared method whose name matches
 * ignoring case is called. Reflection failures are printed and lead to a null result.
 */
package com.ws.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;

public class MethodInvoker {
	/**
	 * One instance is shared process-wide, so callers that set class, method and arguments on it
	 * and then call invoke() can overwrite each other's settings.
	 */
	private static MethodInvoker instance = null;
	private String methodName;
	private String className;
	private Object arguments;
	
	private MethodInvoker(){
		
	}
	
	public static synchronized MethodInvoker getInstance(){
		if (instance==null){
			instance = new MethodInvoker(); 
		}
		return instance;
	}
	
	public Object invoke(){
		return invoke(getClassName(), getMethodName(), getArguments());
	}
	
	public Object invoke(String className, String methodName,Object param){
		Object hasError = null;
		try {
			// Each call creates a new target object, which needs a no-argument constructor that
			// this code can access.
			Object cls = Class.forName(className).newInstance();
			Method[] methods = cls.getClass().getDeclaredMethods();
			Object[] methodParams;
			// JSONArray is tested before ArrayList because json-simple's JSONArray extends
			// ArrayList; in the other order, its elements would be spread into separate arguments
			// instead of being passed as one.
			if (param instanceof JSONArray) {
				ArrayList<Object> al = new ArrayList<>();
				al.add(param);
				methodParams = al.toArray();
			} else if (param instanceof ArrayList) {
				methodParams = ((ArrayList)param).toArray();
			} else {
				ArrayList<Object> al = new ArrayList<Object>();
				al.add(param);
				methodParams = al.toArray();
			}
			for (Method method : methods)
			{
			        // Only the first matching name is used, taken in getDeclaredMethods order,
			        // which is unspecified, so overloads with the same name are not chosen by
			        // argument type.
			        if (method.getName().equalsIgnoreCase(methodName))
			        {
			        	System.out.println("Method name :: "+method.getName());
			        	System.out.println("Param Type :: "+method.getParameterTypes());
			        	System.out.println("Return Type :: "+method.getReturnType().toString());

			        	Class[] methodParamTypes = method.getParameterTypes();
			        	// convert string arguments to the parameter types of the target method
			            for(int index=0;index<methodParamTypes.length;index++){
			            	System.out.println("methodParamTypes[index] >> " + methodParamTypes[index].getCanonicalName());
			            	if( methodParamTypes[index].isPrimitive() ){

			            		// For example, an empty string becomes 0 and "42" becomes 42;
			            		// other primitive types are passed through without conversion.
			            		if( methodParamTypes[index].toString().equals("int") ){
			            			if( methodParams[index].toString().isEmpty() ){
			            				methodParams[index] = 0;
			            			}
			            			else{
			            				methodParams[index] = Integer.parseInt( methodParams[index].toString() );	
			            			}
			            			
			            		}

			            	}
			            	else{
			            		if(methodParamTypes[index].getCanonicalName().equals("org.json.simple.JSONArray")){
			            			methodParams[index] = (JSONArray) methodParams[index];
			            		}
			            		else if(methodParamTypes[index].getCanonicalName().equals("javax.servlet.http.HttpServletResponse")){
			            			methodParams[index] = (HttpServletResponse) methodParams[index];
			            		}
			            	}
			            }			        	
			            // The method is looked up again with getMethod, which finds only public
			            // methods; its return value is returned, and a void method gives null.
			            hasError = cls.getClass().getMethod(method.getName(), methodParamTypes).invoke(cls, methodParams);
			            break;
			        }
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return hasError;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public void setArguments(Object arguments) {
		this.arguments = arguments;
	}

	public Object getArguments() {
		return arguments;
	}
}
