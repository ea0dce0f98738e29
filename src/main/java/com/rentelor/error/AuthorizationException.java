/*
 * Checked FoxflyException subtype built only through its implicit no-argument constructor.
 */
package com.rentelor.error;

public class AuthorizationException extends FoxflyException {

	private static final long serialVersionUID = 3717596162049465528L;

}
