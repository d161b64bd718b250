/*
 * Parses JSON text through JSONUtils and reads values out of the resulting objects and arrays. It
 * also carries response state that callers set and read back: a mode, a result list, a record
 * count and an error message. The parsing helpers and the state fields do not touch each other;
 * callers combine them.
 */
package com.ws.handler;

import com.ws.common.utils.JSONUtils;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

// Helper for parsing JSON input and reading values, holding response state
public class JSONHandler {
	
	private String mode;
	private ArrayList response;
	private int recordCount;
	private String error;

	public JSONObject toJsonObject(String inputString) {

		return JSONUtils.toJSONObject(inputString);

	}
	
	public JSONObject getParamObject(String inputString) {

		return JSONUtils.toJSONObject(inputString);

	}
	
	/**
	 * Returns an empty string instead of null when the object is null or the key is absent. A
	 * present value is turned into text and trimmed, so " 42 " or the number 42 both give "42".
	 */
	public String getJSONObjectValue(JSONObject jsonObj, String keyName){
		
		String returnValue = "";
		
		if (jsonObj!=null){
				
			if (jsonObj.get(keyName) != null) {
				returnValue = jsonObj.get(keyName).toString().trim();
			}
		}
		
		return returnValue;
	}
	
	/**
	 * An empty array gives null, and a null array throws NullPointerException. If the first
	 * element is not a JSONObject, the cast throws ClassCastException.
	 */
	public JSONObject getFirstJSONObject(JSONArray jsonArray){
		JSONObject returnObj = null;
		if (jsonArray.size() > 0) {
			returnObj = (JSONObject) jsonArray.get(0);
		}
		return returnObj;
	}
	
	
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public ArrayList getResponse() {
		return response;
	}

	/**
	 * Stores the given array itself, not a copy, so later changes to it show through getResponse.
	 */
	public void setResponse(JSONArray result) {
		
		this.response = result;
	}

	/**
	 * Unlike toJsonObject, a null input is answered with null instead of being passed on to
	 * JSONUtils.
	 */
	public JSONObject parseRequest(String inputString) {
		return (inputString != null) ? JSONUtils.toJSONObject(inputString): null;
	}
	
	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}


}
