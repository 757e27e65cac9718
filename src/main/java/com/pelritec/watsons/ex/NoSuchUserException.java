/*
 * Checked exception type with no members beyond its serialVersionUID.
 */
package com.pelritec.watsons.ex;

public class NoSuchUserException extends Exception {
	
	private static final long serialVersionUID = 1L;
	

}
