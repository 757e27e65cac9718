/*
 * Checked exception type carrying only what Exception itself provides.
 */
package com.pelritec.watsons.ex;

public class NoCitySelectedException extends Exception {

	private static final long serialVersionUID = -6670641127576994615L;

}
