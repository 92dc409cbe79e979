package com.wellato.adminconsole.exception;

/**
 * Raised by the admin console's business delegates when a request cannot be served.
 */
public class ApplicationException extends Exception {

    /**
     * No fields are added, so the serialized form is that of Exception.
     */
    private static final long serialVersionUID = 1L;
}
