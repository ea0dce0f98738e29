/*
 * Declares a single no-argument refresh callback that implementing classes provide.
 */
package com.rentelor.util;

public interface Refreshable {

	public void refresh();
	
}
