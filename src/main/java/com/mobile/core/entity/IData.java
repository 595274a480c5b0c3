package com.mobile.core.entity;

/**
 * One stored record: its type, key and content string.
 */
public interface IData {
	public String getType();

	public String getString();

	public String getKey();
}
