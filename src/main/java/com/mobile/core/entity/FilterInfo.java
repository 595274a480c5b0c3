package com.mobile.core.entity;

/**
 * One query condition: field, operator and value.
 */
public class FilterInfo {

	private String fieldName;

	private OperatorType opt;

	private Object value;

	private Boolean isOr;

	public FilterInfo(String fieldName, OperatorType opt, Object value) {
		this.fieldName = fieldName;
		this.opt = opt;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public OperatorType getOpt() {
		return opt;
	}

	public Object getValue() {
		return value;
	}

	public Boolean getIsOr() {
		return isOr;
	}

	public void setIsOr(Boolean isOr) {
		this.isOr = isOr;
	}

	/**
	 * The key of the filter in a filter map, e.g. "gLon ge 121.45".
	 */
	@Override
	public String toString() {
		return fieldName + " " + opt.getOpt() + " " + value;
	}
}
