/*
 * Static helpers that convert between JSON text and objects, using json-simple to parse into
 * JSONObject or JSONArray and Gson to map to and from Java classes.
 */
package com.ws.common.utils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONUtils {

	/**
	 * Returns null when the text does not parse; the error is only printed. Text that parses to an
	 * array fails the cast with a ClassCastException.
	 */
	public static JSONObject toJSONObject(String JSONString) {
 
        JSONParser parser = new JSONParser();
        JSONObject jsonObj = null;
 
        try {
		
                 jsonObj = (JSONObject) parser.parse(JSONString);
	 
        } catch (ParseException e) {
               e.printStackTrace();
        }
		return jsonObj;
	}
	/**
	 * On a parse error this returns an empty JSONArray rather than null.
	 */
	public static JSONArray toJSONArray(String JSONString) {
		JSONArray jsonArray = new JSONArray();
	 
	        try {
			
	        	System.out.println(">>>>>>"+JSONString);
	                jsonArray = (JSONArray) new JSONParser().parse(JSONString);
	 
	        } catch (ParseException e) {
	               e.printStackTrace();
	        }
		return jsonArray;
	}
	public static Object fromJsonToJavaObject(String JSONString,Class<?> obj) {
		Gson gson = new Gson();
		return gson.fromJson(JSONString, obj);
	}
	public static Object fromJavaObjectToJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
	/**
	 * Collects one column's value from each row object in row order; a row without that key adds
	 * null.
	 */
	public static ArrayList resultSetToArray(JSONArray arr,String columnName) {
		ArrayList addedArray =new ArrayList();
		for (int i = 0; i < arr.size(); i++) {
			JSONObject obj = (JSONObject)arr.get(i);
			addedArray.add(obj.get(columnName));
		}
		return addedArray;
	}
	public static void main(String[] args) {
	}
	
}
