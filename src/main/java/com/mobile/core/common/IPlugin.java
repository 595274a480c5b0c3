/*
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
package com.mobile.core.common;

public interface IPlugin {
}
