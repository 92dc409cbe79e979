/*
 * Fixed error codes with their messages, each written into a service Result as an int errorCode
 * param and a string errorMessage param.
 */
package com.wellato.adminconsole.utilities;

import com.konylabs.middleware.dataobject.Param;
import com.konylabs.middleware.dataobject.Result;

public enum ErrorCodeEnum {

    ERR_20001(20001, "Internal error while processing the request"),
    ERR_20265(20265, "Failed to get a valid answer from the job service"),
    ERR_21780(21780, "The job service did not create the money movement job");

    private final int errorCode;
    private final String message;

    ErrorCodeEnum(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Only appends, leaving params already in the result, so callers can add their own status next
     * to the code.
     */
    public void setErrorCode(Result result) {
        result.addParam(new Param("errorCode", String.valueOf(errorCode), "int"));
        result.addParam(new Param("errorMessage", message, "string"));
    }
}
