/*
 * Counts open HTTP sessions in a static counter that the servlet container raises on each session
 * creation and lowers on each destruction.
 */
package com.ws.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WsSessionListener implements HttpSessionListener
{

	public static int activeSessions = 0;
	
	public static int getActiveSessions ( )
	{
		return activeSessions;
	}

	

	public void sessionCreated(HttpSessionEvent se)
	{
		System.out.println("Session Created");
		// Locking on the class object makes concurrent updates take turns, so no change is lost.
		synchronized (WsSessionListener.class) {
			activeSessions++;
		}
	}

	public void sessionDestroyed(HttpSessionEvent se)
	{
		System.out.println("Session Destroyed");
		synchronized (WsSessionListener.class) {
			activeSessions--;
		}
	}
}
