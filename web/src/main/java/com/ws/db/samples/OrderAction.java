package com.ws.db.samples;

import com.ws.exception.ValidationException;
import com.ws.handler.DBHandler;
import com.ws.handler.JSONHandler;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Sample action, mapped in order/class_mapping.xml: /wscontroller?param={"actionId":"getOrder","data":{"orderId":1}}
 */
public class OrderAction {

	@SuppressWarnings("unchecked")
	public JSONObject getOrder(Object data) throws ValidationException {
		ArrayList<String> params = new ArrayList<String>();
		params.add(String.valueOf(Integer.parseInt(new JSONHandler().getJSONObjectValue((JSONObject) data, "orderId"))));

		DBHandler dbHandler = new DBHandler();
		JSONObject result = new JSONObject();
		result.put("orders", dbHandler.getQueryBuilder().getPredefinedQuery("", "order.queryOrderById", params, dbHandler).executeQuery());
		return result;
	}
}
