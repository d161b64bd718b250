package com.ws.pojo;

public class Validation 
{
	private String type;
	private String fieldId;
	private String errorMessage;
	private String className;
	private String methodName;
	private String paramType;

	public String getType() 
	{
		return type;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getFieldId() 
	{
		return fieldId;
	}

	public void setFieldId(String fieldId) 
	{
		this.fieldId = fieldId;
	}

	public String getErrorMessage() 
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) 
	{
		this.errorMessage = errorMessage;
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

	public void setParamType(String paramType) 
	{
		this.paramType = paramType;
	}
}
