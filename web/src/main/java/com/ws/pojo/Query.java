/*
 * Holds a query's text together with a parameter type and a return class and method name. The
 * fields are public, so they can be read or written directly as well as through the accessors.
 */
package com.ws.pojo;

public class Query 
{
	public String queryString;
	public String paramType;
	public String returnClass;
	public String returnMethod;

	public String getQueryString() 
	{
		return queryString;
	}
	
	public void setQueryString(String query) 
	{
		this.queryString = query;
	}
	
	public String getReturnClass() 
	{
		return returnClass;
	}
	
	public void setReturnClass(String returnClass) 
	{
		this.returnClass = returnClass;
	}
	
	public String getReturnMethod() 
	{
		return returnMethod;
	}
	
	public void setReturnMethod(String returnMethod) 
	{
		this.returnMethod = returnMethod;
	}
	
	public String getParamType()
	{
		return paramType;
	}
	
	public void setParamType(String paramType)
	{
		this.paramType = paramType;
	}
}
