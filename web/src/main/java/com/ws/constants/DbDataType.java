package com.ws.constants;

public enum DbDataType {
	INT("int"), VARCHAR("varchar");

	private String value;

	private DbDataType(String category) {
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
