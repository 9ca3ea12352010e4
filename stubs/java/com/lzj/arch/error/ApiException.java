// Replaces com.lzj.arch (private app framework, not on Maven Central): an error answered by the API (code and message).
package com.lzj.arch.error;

public class ApiException extends RuntimeException {

    private final int code;

    private ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiException create(int code, String message) {
        return new ApiException(code, message);
    }

    public static ApiException of(int code, String message) {
        return create(code, message);
    }

    public int getCode() {
        return code;
    }
}
