package com.mobile.core.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies bean properties (public getters and setters) to a map and back.
 */
public class BeanUtils {

	/**
	 * Every getter of the bean by property name, e.g. getFileName gives "fileName".
	 */
	public static Map<String, Object> describe(Object bean) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("get") && name.length() > 3
					&& method.getParameterTypes().length == 0
					&& !name.equals("getClass")) {
				map.put(getPropertyName(name), method.invoke(bean));
			}
		}
		return map;
	}

	/**
	 * Sets each map value through the bean's setter of that property, converted to the setter's
	 * type; keys without a setter are skipped.
	 */
	public static void populate(Map<String, Object> map, Object bean) {
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("set") && name.length() > 3
					&& method.getParameterTypes().length == 1) {
				String property = getPropertyName(name);
				if (map.containsKey(property)) {
					Object value = convert(map.get(property),
							method.getParameterTypes()[0]);
					try {
						method.invoke(bean, value);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	private static String getPropertyName(String methodName) {
		return Character.toLowerCase(methodName.charAt(3))
				+ methodName.substring(4);
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		if (type == Integer.class || type == int.class) {
			return value instanceof Number ? ((Number) value).intValue()
					: Integer.valueOf(value.toString());
		}
		if (type == Long.class || type == long.class) {
			return value instanceof Number ? ((Number) value).longValue()
					: Long.valueOf(value.toString());
		}
		if (type == Boolean.class || type == boolean.class) {
			return Boolean.valueOf(value.toString());
		}
		if (type == String.class) {
			return value.toString();
		}
		return value;
	}
}
