/*
 * Unchecked exception that carries a numeric error code and an optional list of Error items.
 * Constructors given only a code build the message "error code : N"; for example, code 42 gives
 * "error code : 42". Constructors given a message keep that text as it is.
 */
package com.pelritec.watsons.ex;

import com.pelritec.watsons.classes.Error;

import java.util.ArrayList;

public class PelritecException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when the message-only constructor is used, so 0 also means that no code was given.
     */
    private int mErrorCode = 0;

    /**
     * Null unless a list-taking constructor stored it; the field holds the caller's own list
     * object.
     */
    private ArrayList<Error> mErrorList;

    public PelritecException(final int errorCode) {
        super("error code : " + errorCode);
        this.mErrorCode = errorCode;
    }

    public PelritecException(final int errorCode, final ArrayList<Error> errorList) {
        super("error code : " + errorCode);
        this.mErrorCode = errorCode;
        this.mErrorList = errorList;
    }

    public PelritecException(String message) {
        super(message);
    }

    public PelritecException(final String message, final int errorCode) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public PelritecException(final String message, final int errorCode, final ArrayList<Error> errorList) {
        super(message);
        this.mErrorCode = errorCode;
        this.mErrorList = errorList;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * May return null, so callers must check before iterating.
     */
    public ArrayList<Error> getErrorList() {
        return mErrorList;
    }
}
