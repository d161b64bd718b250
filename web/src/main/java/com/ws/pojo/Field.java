/*
 * Describes one column of a mapped table: its id, database name, type and size, validations, key
 * and foreign-key links, index settings and several flags. The flags are kept as text rather than
 * booleans, and most default to "false". clone builds a field-by-field copy through the setters.
 */
package com.ws.pojo;

import java.util.ArrayList;

public class Field 
{
	private String id;
	private String dbFieldName;
	private String type;
	/**
	 * Defaults to empty text rather than null.
	 */
	private String size = "";
	private ArrayList < Validation > validations;
	/**
	 * Flag stored as text; Bean.getPrimaryField treats it as set only when it equals "true"
	 * ignoring case.
	 */
	private String isPrimaryKey = "false";
	/**
	 * Together with foreignKeyTable, names what this column refers to; both start as null, unlike
	 * the flag fields.
	 */
	private String foreignKey; 
	private String foreignKeyTable;
	private String isCurrentDate = "false";
	private String isAutoIncrement = "false";
	private String isCurrentUser = "false";
	private String defaultValue = "";
	private String appendServerRootPath = "false";
	private String isIndex = "false";
	private String indexName = "";
	/**
	 * Unlike the other flags, this one defaults to empty text, not "false".
	 */
	private String isUpdateOnce = "";
	
	public void setId ( String id)
	{
		this.id = id;
	}

	public String getId ()
	{
		return id;
	}

	public String getSize() 
	{
		return size;
	}

	public void setSize(String size) 
	{
		this.size = size;
	}

	public void setDbFieldName(String dbFieldName) 
	{
		this.dbFieldName = dbFieldName;
	}

	public String getDbFieldName() 
	{
		return dbFieldName;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getType() 
	{
		return type;
	}

	public void setValidations(ArrayList<Validation> validations) 
	{
		this.validations = validations;
	}

	public ArrayList<Validation> getValidations() 
	{
		return validations;
	}

	public void setIsPrimaryKey(String isPrimaryKey) 
	{
		this.isPrimaryKey = isPrimaryKey;
	}

	public String getIsPrimaryKey() 
	{
		return isPrimaryKey;
	}	
	
	public void setForeignKey(String foreignKey) 
	{
		this.foreignKey = foreignKey;
	}

	public String getForeignKey() 
	{
		return foreignKey;
	}
	
	public void setForeignKeyTable(String foreignKeyTable) 
	{
		this.foreignKeyTable = foreignKeyTable;
	}

	public String getForeignKeyTable() 
	{
		return foreignKeyTable;
	}
	
	public String getIsIndex() 
	{
		return isIndex;
	}

	public void setIsIndex(String isIndex) 
	{
		this.isIndex = isIndex;
	}
	
	public String getIndexName() 
	{
		return indexName;
	}

	public void setIndexName(String indexName) 
	{
		this.indexName = indexName;
	}
	
	public String getIsUpdateOnce() 
	{
		return isUpdateOnce;
	}

	public void setIsUpdateOnce(String isUpdateOnce) 
	{
		this.isUpdateOnce = isUpdateOnce;
	}
	
	/**
	 * Builds a new Field and copies all sixteen properties through the setters instead of calling
	 * Object.clone, so the declared CloneNotSupportedException is never raised here. Shared
	 * strings are immutable, but the validations list is the same instance, so changes to its
	 * contents show in both the copy and the original.
	 */
	@Override
	public Field clone() throws CloneNotSupportedException
	{
		Field field = new Field();

		field.setDbFieldName(this.getDbFieldName());
		field.setForeignKey(this.getForeignKey());
		field.setForeignKeyTable(this.getForeignKeyTable());
		field.setId(this.getId());
		field.setIsPrimaryKey(this.getIsPrimaryKey());
		field.setType(this.getType());
		field.setValidations(this.getValidations());
		field.setIndexName(this.getIndexName());
		field.setIsUpdateOnce(this.getIsUpdateOnce());
		field.setSize(this.getSize());
		field.setDefaultValue(this.getDefaultValue());
		field.setIsIndex(this.getIsIndex());
		field.setIsAutoIncrement(this.getIsAutoIncrement());
		field.setIsCurrentDate(this.getIsCurrentDate());
		field.setIsCurrentUser(this.getIsCurrentUser());
		field.setAppendServerRootPath(this.getAppendServerRootPath());

		return field;
	}

	public void setIsCurrentDate(String isCurrentDate)
	{
		this.isCurrentDate = isCurrentDate;
	}

	public String getIsCurrentDate() 
	{
		return isCurrentDate;
	}

	public void setIsAutoIncrement(String isAutoIncrement)
	{
		this.isAutoIncrement = isAutoIncrement;
	}

	public String getIsAutoIncrement() 
	{
		return isAutoIncrement;
	}

	public void setIsCurrentUser(String isCurrentUser) 
	{
		this.isCurrentUser = isCurrentUser;
	}

	public String getIsCurrentUser() 
	{
		return isCurrentUser;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() 
	{
		return defaultValue;
	}
	
	/**
	 * The parameter name differs from the property, but it sets appendServerRootPath, which
	 * defaults to "false".
	 */
	public void setAppendServerRootPath (String appendFilePath)
	{
		this.appendServerRootPath = appendFilePath;
	}

	public String getAppendServerRootPath ()
	{
		return appendServerRootPath;
	}
}
