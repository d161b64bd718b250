/*
 * Converts every row of a JDBC result set into a JSON object keyed by column label and collects
 * the rows into a JSON array. Each column's SQL type, as reported by the metadata, picks the Java
 * value that is stored. SQL null and the strings "null", "(NULL)" and "" are all written as empty
 * strings. The result set is closed in the finally block even when conversion throws, so callers
 * cannot read it afterwards.
 */
package com.ws.db.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResultSetConversion {
        public static JSONArray convert (ResultSet rs, String Proc)throws Exception {
        try{    
        JSONArray json = new JSONArray();

        ResultSetMetaData rsmd = rs.getMetaData();
        // Column indexes run from 1 to numColumns inclusive, hence the loop bound numColumns+1.
        int numColumns = rsmd.getColumnCount();

        while(rs.next()) {
          JSONObject obj = new JSONObject();
          for (int i=1; i<numColumns+1; i++) {
        	  
            // Labels follow SQL aliases, so SELECT id AS code yields the key code.
            String column_name = rsmd.getColumnLabel(i);
	            // The value is first read as a string to test for null and for the placeholder
	            // texts. Any of these becomes "" rather than a missing key, so every row object
	            // carries every column.
	            if  (rs.getString(column_name)!=null && !(rs.getString(column_name).equals("null")) && !(rs.getString(column_name).equals("(NULL)"))&& !(rs.getString(column_name).equals(""))){
	            	if(rsmd.getColumnType(i)==java.sql.Types.BOOLEAN){
		              // BOOLEAN and BIT both become a JSON boolean.
		              obj.put(column_name, rs.getBoolean(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.DOUBLE){
		              // DOUBLE, REAL and FLOAT all become a Java double.
		              obj.put(column_name, rs.getDouble(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.REAL){
		              obj.put(column_name, rs.getDouble(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.FLOAT){
		              obj.put(column_name, rs.getDouble(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.BIGINT){
		              obj.put(column_name, rs.getLong(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.INTEGER){
		              obj.put(column_name, rs.getInt(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.TINYINT){
		              obj.put(column_name, rs.getByte(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.SMALLINT){
		              obj.put(column_name, rs.getShort(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.TIME){
		              // TIME and TIMESTAMP keep their java.sql objects, which appear through
		              // toString when the JSON is written.
		              obj.put(column_name, rs.getTime(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.TIMESTAMP){
		            	obj.put(column_name, rs.getTimestamp(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.BINARY){
		            	// BINARY and VARBINARY store the raw byte array, while LONGVARBINARY is
		            	// Base64-encoded into a string. Only VARBINARY uses the lowercased,
		            	// trimmed label as its key.
		            	obj.put(column_name, rs.getBytes(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.VARBINARY){
		            	obj.put(column_name.toLowerCase().trim(), rs.getBytes(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.LONGVARBINARY){
		            	obj.put(column_name, Base64.encodeBase64String(rs.getBytes(column_name)));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.BIT){
		            	obj.put(column_name, rs.getBoolean(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.NUMERIC){
		            	// NUMERIC and DECIMAL keep full precision as BigDecimal.
		            	obj.put(column_name, rs.getBigDecimal(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.DECIMAL){
		            	obj.put(column_name, rs.getBigDecimal(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.DISTINCT){
		            	obj.put(column_name, rs.getObject(column_name));
		            }
		            else if(rsmd.getColumnType(i)==java.sql.Types.JAVA_OBJECT){
		            	obj.put(column_name, rs.getObject(column_name));
		            }
		            else{
		            	// Every other type, such as CHAR, VARCHAR or DATE, is stored as its string
		            	// form, read here by index rather than by label.
		            	obj.put(column_name, rs.getString(i));
		            }
		            
	            }
	            else{
	            	obj.put(column_name, ""); 
	            }
          }
          // Rows are appended in result-set order.
          json.put(obj);
        }
        
         
        return json;
        }finally{
            // Close failures are ignored so they cannot replace the returned array or an exception
            // already thrown.
            if(rs != null){
                try {
                    rs.close();
                } catch (Exception e2) {
                }
            }
            
        }
      }
}
