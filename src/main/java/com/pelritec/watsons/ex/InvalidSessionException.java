/*
 * Checked exception with no added state; LocationSenderTask reacts to it by setting
 * Constants.HAS_EXPIRED.
 */
package com.pelritec.watsons.ex;

public class InvalidSessionException extends Exception {

    private static final long serialVersionUID = 1L;

}
