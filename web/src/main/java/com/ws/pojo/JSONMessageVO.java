/*
 * Carries a message's mode, result, user id and an arbitrary payload; the payload is stored in the
 * data field but exposed as input through setInput and getInput.
 */
package com.ws.pojo;

public class JSONMessageVO
{
	private String mode;
	private String result;
	private String userId;
	private Object data;

	public void setInput(Object input)
	{
		this.data = input;
	}

	public Object getInput()
	{
		return data;
	}

	public void setMode(String mode) 
	{
		this.mode = mode;
	}

	public String getMode()
	{
		return mode;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public String getResult() 
	{
		return result;
	}

	public void setUserId(String userId) 
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}
}
