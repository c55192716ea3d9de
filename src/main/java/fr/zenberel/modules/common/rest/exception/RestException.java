package fr.zenberel.modules.common.rest.exception;

/**
 * A CMS call that failed: no answer, an HTTP error (code = HTTP status) or a non-zero result code.
 */
public class RestException extends Exception {

    /**
     * Code when the server could not be reached or its answer not read.
     */
    public static final int NO_RESPONSE = -1;

    private final int code;

    public RestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RestException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
