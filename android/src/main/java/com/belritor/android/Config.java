/*
 * Constants shared by the Android messaging code: a project identifier and the payload key.
 */
package com.belritor.android;

public interface Config {
	
	static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	static final String MESSAGE_KEY = "message";

}
