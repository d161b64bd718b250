/*
 * Servlet at /wscontroller that takes the "param" request value and decrypts it with AES when
 * ParamEncrypt is "true". It parses the value as JSON and dispatches on its "actionId" through
 * ReflectionUtil.invokeClass. The JSON result is written back, encrypted with the same settings
 * when encryption is on. GET and POST share processRequest, and POST also sets an
 * Access-Control-Allow-Origin header.
 */
package com.ws.controller;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.ReflectionUtil;
import com.ws.common.utils.WSLogger;
import com.ws.db.util.AesUtil;
import com.ws.exception.ValidationException;
import com.ws.handler.JSONHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;

/**
 * Servlet implementation class wscontroller
 */
@WebServlet("/wscontroller")
public class wscontroller extends HttpServlet {
	private static final long serialVersionUID = 1L;
       
    /* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println("get");
		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setHeader("Access-Control-Allow-Origin", "*");
		processRequest(request, response);
	}

	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	

		String param;
		String passphrase = "";
		int iterationCount = 0;
		int keySize = 0;
		String salt = "";
		String iv = "";
		AesUtil aesUtil;
		try {
			param = request.getParameter("param");
			// Assigned with zero defaults so the variable is always initialised for the later
			// encrypt call. When encryption is on, it is replaced with the configured key size and
			// iteration count.
			aesUtil = new AesUtil(keySize, iterationCount); // For Encrypt or Decrypt param
			WSLogger.debug(CommonUtils.getClassAndMethodName(),"B4 PARAM::"+param);
			// A ValidationException while reading configuration is ignored, leaving param as the
			// raw request value.
			try {
				if (CommonUtils.getConfiguration("ParamEncrypt") != null && CommonUtils.getConfiguration("ParamEncrypt").equalsIgnoreCase("true")) {
					passphrase = CommonUtils.getConfiguration("passphrase");
					// A non-numeric value throws NumberFormatException, an
					// IllegalArgumentException. That is caught below, and the method returns
					// without writing any response.
					iterationCount = Integer.parseInt(CommonUtils.getConfiguration("iterationCount"));
					keySize = Integer.parseInt(CommonUtils.getConfiguration("keySize"));
					salt = CommonUtils.getConfiguration("salt");
					iv = CommonUtils.getConfiguration("iv");
					aesUtil = new AesUtil(keySize, iterationCount);
					String ciphertext = request.getParameter("param");
					param = aesUtil.decrypt(salt, iv, passphrase, ciphertext);
				}
			} catch (ValidationException e) {
			}	
		} catch (SecurityException e) {
			e.printStackTrace();
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			return;
		}
		
		try {
			PrintWriter out = response.getWriter();

			JSONHandler json = new JSONHandler();
			JSONObject inputJsonObj = new JSONObject();
			WSLogger.debug(CommonUtils.getClassAndMethodName(),"PARAM::"+param);
			inputJsonObj = json.parseRequest(param);
			// A missing actionId makes get return null, and the resulting NullPointerException is
			// not caught here.
			String actionID = inputJsonObj.get("actionId").toString();

			JSONObject result = ReflectionUtil.invokeClass(actionID, inputJsonObj);

			try {
				// Reuses the passphrase, salt, iv and aesUtil set during decryption. The return
				// after writing keeps the plain result from also being printed.
				if (CommonUtils.getConfiguration("ParamEncrypt") != null && CommonUtils.getConfiguration("ParamEncrypt").equalsIgnoreCase("true")) {
					String data = result.toString();
					param = aesUtil.encrypt(salt, iv, passphrase, data);
					out.println(param);

					return;
				}
				out.println(result);
			} catch (ValidationException e) {
				// If configuration cannot be read here, the result is written unencrypted.
				out.println(result);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		}

	}

}
