package com.garnedor.hussar.support.exception;

/*
 * Stand-in for the host: the platform's business exception, with an optional code.
 */
public class HussarException extends RuntimeException {

    private Integer code;

    public HussarException(String message) {
        super(message);
    }

    public HussarException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public HussarException(String message, Throwable cause) {
        super(message, cause);
    }

    public Integer getCode() {
        return code;
    }

    public static void throwBy(boolean condition, String message) {
        if (condition) {
            throw new HussarException(message);
        }
    }

    public static void throwBy(boolean condition, Integer code, String message) {
        if (condition) {
            throw new HussarException(code, message);
        }
    }

    public static void throwByNull(Object value, Integer code, String message) {
        throwBy(value == null, code, message);
    }
}
