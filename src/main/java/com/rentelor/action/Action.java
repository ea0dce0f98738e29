/*
 * Contract for a single parameterless operation run through launch().
 */
package com.rentelor.action;

public interface Action {
	
	public void launch();

}
