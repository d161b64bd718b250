package com.ws.startup;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;
import com.ws.constants.Globval;
import com.ws.exception.ValidationException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Loaded on start-up (web.xml): loads WEB-INF/configuration.xml and what it names, then runs the
 * startup class.
 */
public class StartupServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void init() throws ServletException {
		Globval.serverUrl = getServletContext().getContextPath();
		try {
			StartupJAVA.load(getServletContext().getRealPath("/WEB-INF"));
		} catch (ValidationException e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			throw new ServletException(e);
		}
	}
}
