package com.ws.pojo;

/**
 * One bound value of a batch row: its parameter index, its type ("int" or any other for a string)
 * and its text.
 */
public class ValueVo 
{
	private int index;
	private String type;
	private String value;

	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index) 
	{
		this.index = index;
	}

	public String getType() 
	{
		return type;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getValue() 
	{
		return value;
	}

	public void setValue(String value) 
	{
		this.value = value;
	}
}
