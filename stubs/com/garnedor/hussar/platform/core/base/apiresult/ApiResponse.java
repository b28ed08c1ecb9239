package com.garnedor.hussar.platform.core.base.apiresult;

/*
 * Stand-in for the host: the platform's response wrapper (success flag, data, message).
 */
public class ApiResponse<T> {

    private boolean success;
    private T data;
    private String msg;

    public static <T> ApiResponse<T> success(T data) {
        return success(data, "");
    }

    public static <T> ApiResponse<T> success(T data, String msg) {
        ApiResponse<T> response = new ApiResponse<>();
        response.success = true;
        response.data = data;
        response.msg = msg;
        return response;
    }

    public static <T> ApiResponse<T> fail(String msg) {
        ApiResponse<T> response = new ApiResponse<>();
        response.msg = msg;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
