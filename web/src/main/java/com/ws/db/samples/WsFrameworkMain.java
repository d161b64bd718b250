/*
 * Runs the same two predefined queries as the servlet sample from a command-line entry point,
 * printing each JSON result to standard output instead of to a response. main builds the instance,
 * calls loadData, and then logs a completion message.
 */
package com.ws.db.samples;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;
import com.ws.exception.ValidationException;
import com.ws.handler.DBHandler;
import com.ws.startup.StartupJAVA;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WsFrameworkMain extends StartupJAVA {
	private void loadData() throws ValidationException, ClientProtocolException, IOException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("stud_id", "");
		jsonObj.put("stud_name", "Example Student");
		
		DBHandler dbHandler =  null;
		try{
			// Created inside the try so the catch can tell from null whether there is a handler to
			// release.
			dbHandler = new DBHandler(true);
			
			JSONArray resArr = dbHandler.getQueryBuilder().getPredefinedQuery("", "order.queryOrder", new ArrayList<>(), dbHandler).executeQuery();
			System.out.println(resArr.toJSONString());
			
			JSONArray resArr1 = dbHandler.getQueryBuilder().getPredefinedQuery("", "payment.queryPayment",  new ArrayList<>(), dbHandler).executeQuery();
			System.out.println(resArr1.toJSONString());
			
			// True is passed only after both queries succeed; the catch path passes false.
			dbHandler.releaseConnection(null, true);
		} catch(Exception e){
			e.printStackTrace();
			if (dbHandler != null) {
				try {
					dbHandler.releaseConnection(null, false);
				} catch (ValidationException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		
	}
	
	public static void main(String[] args) {
		WsFrameworkMain main = new WsFrameworkMain();
		try {
			main.loadData();
		} catch (ValidationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Logged on success and failure alike, because loadData catches almost everything itself
		// and main catches the rest.
		WSLogger.info(CommonUtils.getClassAndMethodName(), "Completeeeeeeeeeeeeeeeeeeeee");
	}
}
