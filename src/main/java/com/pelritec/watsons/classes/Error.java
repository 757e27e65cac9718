/*
 * An immutable pair of a server error code and its message; Utils.parseJson creates one for each
 * rejected answer.
 */
package com.pelritec.watsons.classes;

/**
 * One error reported by the server, as listed by PelritecException.
 */
public class Error {

	public final int code;
	public final String message;

	public Error(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
