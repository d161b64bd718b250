package com.ws.constants;

public enum XMLLoadingMode {
	WEB("web"), JAVA("java"), LOCATION("location");
	
	private String value;

	private XMLLoadingMode(String category) {
		setValue(category);
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
