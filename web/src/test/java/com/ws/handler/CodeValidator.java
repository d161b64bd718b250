package com.ws.handler;

/**
 * A framework user's custom validator, named in testbeans/ws_test_item.xml: true means the value is wrong.
 */
public class CodeValidator {
	public Boolean isBadCode(String value) {
		return !value.matches("[A-Z]{2}-\\d+");
	}
}
