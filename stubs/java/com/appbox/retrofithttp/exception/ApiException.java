// Stand-in for the maker's com.appbox.retrofithttp.exception.ApiException (not served): a failed
// call (HTTP status not 2xx, no connection, or an answer that is not the JSON the callback expects).
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {
    /** Codes for failures that have no HTTP status. */
    public static final int NETWORK_ERROR = -1;
    public static final int PARSE_ERROR = -2;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
