/*
 * Servlet filter mapped to every path that passes each request on down the chain. If anything
 * downstream throws, it logs the error and redirects to the index page under Globval.serverUrl
 * with mid=127. If that redirect also fails, it tries a plain index redirect. redirectToPage is a
 * separate helper that adds a query string to a target page before redirecting.
 */
package com.ws.handler;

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

@WebFilter("/*")
public class RequestHandler implements Filter {
	/**
	 * Filter applied to every request; if processing fails it logs the error
	 * and redirects to the index page
	 */

	FilterConfig filterConfig = null;

	public RequestHandler() {

	}

	public void destroy() {
	}

	@Override
	public void doFilter(javax.servlet.ServletRequest request,
						 javax.servlet.ServletResponse response,
						 javax.servlet.FilterChain chain)
					 		throws IOException, ServletException {

		// The casts assume HTTP traffic; a non-HTTP request would throw ClassCastException before
		// the try.
		HttpServletRequest httpReq = (HttpServletRequest) request;
		HttpServletResponse httpRes = (HttpServletResponse) response;

		String url = httpReq.getServletPath();

		// Only Exception subclasses are caught, so Errors thrown downstream still propagate.
		try {
			chain.doFilter(request, response);
		}catch(Exception e) {
			try {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
				httpRes.sendRedirect(Globval.serverUrl + "/index.html?mid=127");
			}catch(Exception e1) {
				System.out.println(e1.getMessage());
				WSLogger.error(CommonUtils.getClassAndMethodName(), e1);
				httpRes.sendRedirect(Globval.serverUrl + "/index.html");
			}
		}

	}

	public void redirectToPage(HttpServletResponse httpRes, String welcomePage, String msg) {

		try {

			// msg must not be null. An empty msg redirects to welcomePage unchanged; otherwise
			// "home.html" with "mid=5" becomes "home.html?mid=5". IOException is logged, not
			// rethrown.
			if (!msg.isEmpty()) {
				welcomePage = welcomePage + "?" + msg;
				System.out.println("pageToRedirect >> " + welcomePage);
				httpRes.sendRedirect(welcomePage);
			} else {
				httpRes.sendRedirect(welcomePage);
			}

		} catch (IOException e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
		}

	}

	public void init(FilterConfig fConfig) throws ServletException {
		this.filterConfig = fConfig;
	}

}
