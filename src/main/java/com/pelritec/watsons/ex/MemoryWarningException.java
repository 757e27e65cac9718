/*
 * Checked exception type that adds no fields or constructors to Exception.
 */
package com.pelritec.watsons.ex;

public class MemoryWarningException extends Exception {

    private static final long serialVersionUID = 5201685999677429909L;

}
