/*
 * Servlet filter mapped to every request path that passes each request down the chain. If anything
 * downstream throws, it logs the error and redirects the browser to the index page under
 * Globval.serverUrl.
 */
package com.ws.servlet.util;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;
import com.ws.constants.Globval;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebFilter(value = "/*")
public class RequestHandler implements Filter {

	FilterConfig filterConfig = null;
	
    public RequestHandler() 
    {

    }

	public void destroy() 
	{

	}

	public void doFilter ( ServletRequest request, ServletResponse response, FilterChain chain ) throws IOException, ServletException
	{
		HttpServletRequest httpRequest = ( HttpServletRequest ) request;
	 	HttpServletResponse httpResponse = ( HttpServletResponse ) response;
	 	httpRequest.getServletPath();
	 	
	 	// On any exception from the chain, redirect with the mid=127 parameter. If that redirect
	 	// itself fails, for example because the response is already committed, log again and try a
	 	// plain index.html redirect, whose failure propagates to the container.
	 	try
        {
	 		chain.doFilter ( request, response );
        }
        catch ( Exception e )
        {
			try 
			{
	        	WSLogger.error ( CommonUtils.getClassAndMethodName(), e );
				httpResponse.sendRedirect(Globval.serverUrl+"/index.html?mid=127");
			}
			catch ( Exception ex)
			{
				System.out.println ( ex.getMessage() );
	        	WSLogger.error ( CommonUtils.getClassAndMethodName(), ex);
				httpResponse.sendRedirect(Globval.serverUrl+"/index.html");
			}
        }
	}
    
	/**
	 * Appends "?" and parameters only when parameters is non-empty, e.g. "home.html" with "a=1"
	 * gives "home.html?a=1". parameters must not be null, and an IOException from the redirect is
	 * logged and swallowed.
	 */
	public void redirectToPage(HttpServletResponse response, String pageToRedirect, String parameters)
	{
		try 
		{
			if(!parameters.isEmpty())
			{
				pageToRedirect = pageToRedirect+"?"+parameters;
				System.out.println("pageToRedirect >> "+pageToRedirect);
			}
			response.sendRedirect(pageToRedirect);
		}
		catch ( IOException e ) 
		{
			WSLogger.error ( CommonUtils.getClassAndMethodName(), e );
		}
	}

	public void init(FilterConfig fConfig) throws ServletException 
	{
		this.filterConfig = fConfig;		
	}
}
