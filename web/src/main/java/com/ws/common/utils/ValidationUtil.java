/*
 * Runs a configured custom validator through the shared MethodInvoker and reports whether it
 * signalled an error.
 */
package com.ws.common.utils;

import com.ws.pojo.Validation;

public class ValidationUtil {

	public static boolean isEmpty(String data) {
		return data.isEmpty();
	}

	public static Boolean doCustomValidation(Validation validationObj, Object data) {
		
		Boolean hasError = false;
		MethodInvoker invoker = MethodInvoker.getInstance();
		
		// A validator that could not run counts as an error
		synchronized (invoker) {
			// Setup and invoke happen under one lock on the shared invoker, so concurrent
			// validations cannot overwrite each other's target between the two steps.
			invoker.setClassName(validationObj.getClassName());
			invoker.setMethodName(validationObj.getMethodName());
			invoker.setArguments(data);
			
			// Only Boolean.FALSE means no error. TRUE, null or any other result gives true.
			hasError = !Boolean.FALSE.equals(invoker.invoke());
		}
		
		return hasError;
	}
}
