/*
 * Lazily creates one IOfflineDaoHolder backed by a DaoProxy and caches it in a static field, with
 * an unsynchronized null check.
 */
package com.renvivik.mobile.cityguide.dao;

import com.mobile.core.common.BeanFactory;

public class Plugin {
	static IOfflineDaoHolder OfflineDaoHolder = null;

	public static IOfflineDaoHolder getInstance() {
		if (OfflineDaoHolder == null) {
			OfflineDaoHolder = BeanFactory
					.getInterfaceInstance(IOfflineDaoHolder.class,
							new DaoProxy());
		}
		return OfflineDaoHolder;

	}

}
