package com.evsara.snsutils;

/**
 * A plugin reached by name through SNSConfigManager.callPluginMethod.
 */
public interface SNSPluginInterface {
	/**
	 * args are passed in order; a call no method answers gives null.
	 */
	public Object callObjectMethod(String methodName, Object... args);
}
