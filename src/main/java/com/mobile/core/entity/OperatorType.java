package com.mobile.core.entity;

/**
 * Filter operators; getOpt is the name of the ORMLite Where method taking (field, value).
 */
public enum OperatorType {
	LIKE("like"), EQ("eq"), GE("ge"), LE("le");

	private String opt;

	private OperatorType(String opt) {
		this.opt = opt;
	}

	public String getOpt() {
		return opt;
	}
}
