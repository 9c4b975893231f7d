/*
 * Declares the URL scheme and keyword string an app must supply.
 */
package com.evsara.apphelper;

public interface ApplicationInterface {
	
	public String getAppScheme();
	public String getAppKeyword();
}
