package com.mobile.core.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class BeanFactory {

	/**
	 * An instance of the interface whose calls all go to the handler.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInterfaceInstance(Class<T> clazz,
			InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(),
				new Class<?>[] { clazz }, handler);
	}
}
