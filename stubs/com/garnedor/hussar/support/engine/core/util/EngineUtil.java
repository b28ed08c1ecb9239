package com.garnedor.hussar.support.engine.core.util;

/*
 * Stand-in for the host: the user of the request being served, set by the host for each request.
 */
public final class EngineUtil {

    private static final ThreadLocal<Long> USER = new ThreadLocal<>();

    private EngineUtil() {
    }

    public static Long getUserId() {
        return USER.get();
    }

    public static void setUserId(Long userId) {
        USER.set(userId);
    }
}
