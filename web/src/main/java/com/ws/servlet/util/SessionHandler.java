/*
 * Issues and checks cookies that carry a user's encrypted id and mode, and reads user details from
 * an attached HTTP session. setUserCookie encrypts with CryptoUtil.KEY and isValidUser decrypts
 * with the same key, so both sides must agree on cookie names and key. The session getters need a
 * session set first, through the constructor or setSession.
 */
package com.ws.servlet.util;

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

public class SessionHandler 
{
	private HttpSession session = null;
	private String userId = "";
	private String userType = "";

	public SessionHandler() 
	{
	}

	public SessionHandler(HttpSession session)
	{
		this.session = session;
	}

	/**
	 * Cookie names match ignoring case. A decrypt or parse failure is printed and the loop moves
	 * on, so a bad cookie only fails its own check. The result is true only when a positive id and
	 * an allowed mode were both found.
	 */
	public boolean isValidUser(HttpServletRequest request, boolean isAdminUrl) 
	{
		boolean result = false;
		Cookie cookies[] = request.getCookies();
		boolean isLoggedIn = false;
		boolean isRightMode = false;

		if (cookies != null) 
		{
			for (Cookie cookie : cookies) 
			{
				try 
				{
					String name = cookie.getName();
					if (name.equalsIgnoreCase("tnpcUserId")) 
					{
						// The decrypted id goes into the field, so a later cookie with the same
						// name overwrites it.
						userId = new CryptoUtil().decrypt(CryptoUtil.KEY, cookie.getValue());

						if (Integer.parseInt(userId) > 0) 
						{
							isLoggedIn = true;
						}

						System.out.println("tnpc User Id :: >>" + userId);
					}

					if (name.equalsIgnoreCase("tnpcUserMode")) 
					{
						userType = new CryptoUtil().decrypt(CryptoUtil.KEY, cookie.getValue());
						// Admin passes every URL, but user passes only when isAdminUrl is false.
						// So mode user on an admin URL gives false.
						if (userType.equals("admin") || (!isAdminUrl && userType.equals("user"))) 
						{
							isRightMode = true;
						}

						System.out.println("tnpc User mode :: >>" + userType);
					}
				}
				catch ( NumberFormatException e )
				{
					e.printStackTrace();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				} 
				catch (InvalidKeyException e) 
				{
					e.printStackTrace();
				} 
				catch (NoSuchAlgorithmException e) 
				{
					e.printStackTrace();
				} 
				catch (InvalidKeySpecException e) 
				{
					e.printStackTrace();
				} 
				catch (NoSuchPaddingException e) 
				{
					e.printStackTrace();
				} 
				catch (InvalidAlgorithmParameterException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalBlockSizeException e) 
				{
					e.printStackTrace();
				} 
				catch (BadPaddingException e) 
				{
					e.printStackTrace();
				}
			}
		}

		if (isLoggedIn == true && isRightMode == true) 
		{
			result = true;
		}

		return result;
	}

	/**
	 * Category must be id, usermode or username, ignoring case; otherwise cookie is still null
	 * when setMaxAge runs. If encryption fails, the error is printed and null is returned. The
	 * caller adds the cookie to the response.
	 */
	public Cookie setUserCookie(String userId, String userModeParam, String category) throws NumberFormatException, ValidationException 
	{
		Cookie cookie = null;

		try 
		{
			if (category.equalsIgnoreCase("id"))
			{
				cookie = new Cookie("tnpcUserId", new CryptoUtil().encrypt(CryptoUtil.KEY, userId));
				cookie.setHttpOnly(true);
				
			}
			else if (category.equalsIgnoreCase("usermode"))
			{
				cookie = new Cookie("tnpcUserMode", new CryptoUtil().encrypt(CryptoUtil.KEY, userModeParam));
				cookie.setHttpOnly(true);
			}
			else if (category.equalsIgnoreCase("username"))
			{
				// The name cookie holds the userId argument as given, neither encrypted nor
				// HttpOnly.
				cookie = new Cookie("tnpcUserName", userId);
			}
			
			// Lifetime in seconds comes from the cookieExpiry setting. A non-numeric value throws
			// NumberFormatException to the caller.
			cookie.setMaxAge(Integer.parseInt(CommonUtils.getConfiguration("cookieExpiry")));
		} 
		catch (InvalidKeyException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (InvalidKeySpecException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
		} 
		catch (InvalidAlgorithmParameterException e) 
		{
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalBlockSizeException e) 
		{
			e.printStackTrace();
		} 
		catch (BadPaddingException e) 
		{
			e.printStackTrace();
		}

		return cookie;
	}

	public void logoutUser(HttpSession session) 
	{
		session.invalidate();
	}

	public void setResponseCookie(HttpServletResponse response, String page, String method, String res)
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("page", page);
		jsonObj.put("method", method);
		jsonObj.put("res", res);

		// Cookie values cannot hold raw quotes, commas or spaces, so the JSON is URL-encoded:
		// braces become %7B and quotes become %22. Path / sends the cookie back on every page.
		Cookie cookie = new Cookie("response", URLEncoder.encode(jsonObj.toJSONString(), StandardCharsets.UTF_8));
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		// String.valueOf turns a missing attribute into the text null, not a null reference.
		return String.valueOf(getSession().getValue("userId"));
	}

	public void setUserMode(String userMode)
	{
		this.userType = userMode;
	}

	public String getUserType()
	{
		// Replaces any type taken from cookies by isValidUser with the session's userType
		// attribute.
		userType = (String) getSession().getValue("userType");
		return userType;
	}

	/**
	 * Path is root, but the cookie is only returned; the caller must add it to the response.
	 */
	public Cookie setRequestResult(String result)
	{
		Cookie cookie = new Cookie("reqResult", result);
		cookie.setPath("/");
		return cookie;
	}

	public HttpSession getSession() 
	{
		return session;
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}
}
