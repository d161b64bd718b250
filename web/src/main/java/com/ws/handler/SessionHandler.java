package com.ws.handler;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.CryptoUtil;
import com.ws.exception.ValidationException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.simple.JSONObject;

public class SessionHandler {

	private HttpSession session = null;
	private String userId = "";
	private String userType = "";
	

	public SessionHandler() {
		
	}
	
	public SessionHandler(HttpSession session) {
		this.session = session;
	}
	
	/**
	 * this method validates for the existence of cookies and its values.
	 * @param httpReq incoming request carrying the cookies
	 * @param isAdminUrl whether the requested url is an admin url
	 * @return true when a valid user id cookie is present with the admin mode, or the user mode
	 * on a url that is not an admin url
	 */
	
	public boolean isValidUser(HttpServletRequest httpReq, boolean isAdminUrl) {

		boolean returnVal = false;

		Cookie[] cookies = httpReq.getCookies();

		boolean idFlag = false;
		boolean userModeFlag = false;

		if (cookies != null) {
			for (Cookie cookie : cookies) {

				String cookieName;

				try {
					cookieName = cookie.getName();
					if (cookieName.equalsIgnoreCase("tnpcUserId")) {
						userId = new CryptoUtil().decrypt(CryptoUtil.KEY, cookie.getValue());
						int id = Integer.parseInt(userId);
						if (id>0) {
							idFlag  = true;
						}
						System.out.println("tnpc User Id :: >>" + userId);
					}
					if (cookieName.equalsIgnoreCase("tnpcUserMode")) {
						userType = new CryptoUtil().decrypt(CryptoUtil.KEY, cookie.getValue());
						if(userType.equals("admin") || (!isAdminUrl && userType.equals("user"))) {
							userModeFlag  = true;
						}
						System.out.println("tnpc User mode :: >>" + userType);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (InvalidKeySpecException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				}

			}
		} 
		
		if(idFlag && userModeFlag) {
			returnVal = true;
		}
		
		return returnVal;
	}

	/**
	 * 
	 * @param value user id, or user name for the "username" category
	 * @param userModeParam user mode for the "usermode" category
	 * @param category which cookie to create: id, usermode or username
	 * @return the created cookie
	 * @throws NumberFormatException
	 * @throws ValidationException 
	 */
	
	public Cookie setUserCookie(String value, String userModeParam, String category) throws NumberFormatException, ValidationException{
		Cookie cookie = null; 
		try {
			if(category.equalsIgnoreCase("id")) {
				cookie = new Cookie("tnpcUserId", new CryptoUtil().encrypt(CryptoUtil.KEY, value));
				cookie.setHttpOnly(true);
			}else if (category.equalsIgnoreCase("usermode")){
				cookie = new Cookie("tnpcUserMode", new CryptoUtil().encrypt(CryptoUtil.KEY, userModeParam));
				cookie.setHttpOnly(true);
			}else if (category.equalsIgnoreCase("username")){
				cookie = new Cookie("tnpcUserName", value);
			}
			cookie.setMaxAge(Integer.parseInt(CommonUtils.getConfiguration("cookieExpiry")));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		return cookie;
	}

	public void logoutUser(HttpSession session){
		session.invalidate();
	}

	public void setResponseCookie(HttpServletResponse httpRes, String page, String method, String result) {

		JSONObject jsonObj = new JSONObject();
		jsonObj.put("page", page);
		jsonObj.put("method", method);
		jsonObj.put("res", result);
		
		Cookie cookie = new Cookie("response", URLEncoder.encode(jsonObj.toJSONString(), StandardCharsets.UTF_8));
		cookie.setPath("/");
		httpRes.addCookie(cookie);
		
	}

	public void setUserId(String id) {
		this.userId = id;
	}

	public String getUserId() {
		return String.valueOf(getSession().getValue("userId"));
	}

	public void setUserMode(String userMode) {
		this.userType = userMode;
	}

	public String getUserType() {
		this.userType = (String) getSession().getValue("userType");
		return this.userType;
	}

	public Cookie setRequestResult(String result){
		Cookie cookie = new Cookie("reqResult", result);
		cookie.setPath("/");
		
		return cookie;
	}
	
	/**
	 * this method returns HttpSession reference
	 * 
	 * @return HttpSession
	 */
	
	public HttpSession getSession() {
		return this.session;
	}

	/**
	 * this method will set the current session to the incoming session
	 * 
	 * @param session
	 */
	public void setSession(HttpSession session) {
		this.session = session;
	}
}
