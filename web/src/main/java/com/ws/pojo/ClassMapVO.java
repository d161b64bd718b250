package com.ws.pojo;

public class ClassMapVO 
{
	private String actionID;
	private String className;
	private String methodName;

	public void setActionID(String actionID) 
	{
		this.actionID = actionID;
	}

	public String getClassName() 
	{
		return className;
	}

	public void setClassName(String className) 
	{
		this.className = className;
	}

	public String getMethodName() 
	{
		return methodName;
	}

	public void setMethodName(String methodName) 
	{
		this.methodName = methodName;
	}
}
