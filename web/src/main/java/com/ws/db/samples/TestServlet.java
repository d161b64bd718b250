/*
 * Serves /TestServlet by opening a DBHandler, running the predefined queries order.queryOrder and
 * payment.queryPayment with empty parameter lists, and writing each JSON array result as one line
 * of the response. The handler is released with true after both queries succeed, and with false
 * from the catch block if anything throws. If the second query fails, the first query's output has
 * already been written.
 */
package com.ws.db.samples;

import com.ws.exception.ValidationException;
import com.ws.handler.DBHandler;
import com.ws.startup.StartupServlet;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Servlet implementation class TestServlet
 */
@WebServlet("/TestServlet")
public class TestServlet extends StartupServlet {
	private static final long serialVersionUID = 1L;

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handleRequest(request, response);
	}

	/**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
     */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handleRequest(request, response);	
	}
	
	/**
	 * Both GET and POST land here. It runs two predefined queries and writes their JSON to
	 * standard output and to the response. Every failure is only printed.
	 */
	protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("stud_id", "");
		jsonObj.put("stud_name", "Example Student");
		DBHandler dbHandler =  null;
		try{
			// Built inside the try so that a constructor failure is caught below. In that case
			// dbHandler stays null, and the null check in the catch relies on that.
			dbHandler = new DBHandler(true);
			
			// The handler itself is passed to getPredefinedQuery, so the query it builds is tied
			// to this same handler, which is released only after both queries run.
			JSONArray resArr = dbHandler.getQueryBuilder().getPredefinedQuery("", "order.queryOrder", new ArrayList<>(), dbHandler).executeQuery();
			System.out.println(resArr.toJSONString());
			response.getWriter().println(resArr.toJSONString());
			
			JSONArray resArr1 = dbHandler.getQueryBuilder().getPredefinedQuery("", "payment.queryPayment",  new ArrayList<>(), dbHandler).executeQuery();
			System.out.println(resArr1.toJSONString());
			response.getWriter().println(resArr1.toJSONString());
			
			// Reached only when both queries succeed. If anything before this line throws, the
			// catch releases with false instead.
			dbHandler.releaseConnection(null, true);
		} catch(Exception e){
			e.printStackTrace();
			// Null only when the DBHandler constructor failed, so there is nothing to release.
			if (dbHandler != null) {
				try {
					// A failure while releasing is printed and swallowed. The client still gets a
					// normal response containing whatever was written before the error.
					dbHandler.releaseConnection(null, false);
				} catch (ValidationException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
