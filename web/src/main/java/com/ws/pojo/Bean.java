/*
 * Holds a table's mapping description: its id, table name, validations and fields keyed by string.
 * It finds the primary-key field by scanning the unordered field map.
 */
package com.ws.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Bean
{
	private String id;
	private String tableName;
	private ArrayList < Validation >  validationList = new ArrayList < Validation > ();
	private HashMap < String , Field > fieldsList;
	/**
	 * Insertion-ordered field map kept apart from fieldsList; nothing in this class keeps the two
	 * maps in step.
	 */
	private LinkedHashMap < String , Field > sortedFieldsList;
	
	/**
	 * Returns the first field whose isPrimaryKey text equals "true" ignoring case, or null if none
	 * does. fieldsList must be set first, and if several fields are flagged, the HashMap's
	 * iteration order decides which one is returned.
	 */
	public Field getPrimaryField()
	{
		Iterator < Map.Entry < String , Field >  > it = getFieldsList().entrySet().iterator();
		Field primaryKeyField = null;
		
		 	while ( it.hasNext() ) 
		 	{
		        Map.Entry<String, Field> entry = it.next();
		        
		        if(entry.getValue().getIsPrimaryKey().equalsIgnoreCase("true"))
		        {
		        	primaryKeyField = entry.getValue();
		        	break;
		        }
		    }
		 	
		 	return primaryKeyField;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName() 
	{
		return tableName;
	}

	public void setValidationList ( ArrayList < Validation > validationList )
	{
		this.validationList = validationList;
	}

	public ArrayList < Validation > getValidationList ()
	{
		return validationList;
	}

	public void setFieldsList(HashMap<String, Field> fieldsList) 
	{
		this.fieldsList = fieldsList;
	}
	
	public HashMap<String, Field> getFieldsList() 
	{
		return fieldsList;
	}
	
	public LinkedHashMap<String, Field> getSortedFieldsList() 
	{
		return sortedFieldsList;
	}

	public void setSortedFieldsList(LinkedHashMap<String, Field> sortedFieldsList) 
	{
		this.sortedFieldsList = sortedFieldsList;
	}
}
