package com.ws.exception;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;

public class ValidationException  extends Exception {
	private static final long serialVersionUID = 1L;
		private Object errorCode = null;

		public ValidationException(String p_message, Object p_errorCode)
		{
		    super(p_message);
		    setErrorCode(p_errorCode);
		}
		
		/**
		 * Create a new ValidationException and log the causing exception
		 * 
		 * @param p_message Message for this exception
		 * @param p_errorCode Error code for this exception
		 * @param p_stack Exception that caused this one
		 */
		public ValidationException(String p_message, Object p_errorCode, Exception p_stack)
		{
			super(p_message);
			setErrorCode(p_errorCode);
	    	WSLogger.error(CommonUtils.getClassAndMethodName(), p_stack);
	    }
		
		/**
		 * Set the error code for this exception
		 * 
		 * @param p_errorCode Error code for this exception
		 */
		public void setErrorCode(Object p_errorCode)
		{
			errorCode = p_errorCode;
		}
		
		/**
		 * Get the error code for this exception
		 * 
		 * @return Error code for this exception
		 */
		public Object getErrorCode()
		{
			return errorCode;
		}


}
