package com.garnedor.hussar.platform.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/*
 * Stand-in for the host: the platform's null, blank and conversion helpers.
 */
public final class HussarUtils {

    private HussarUtils() {
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(CharSequence value) {
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence value) {
        return !isBlank(value);
    }

    public static String toStr(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static String toStr(Object value) {
        return toStr(value, null);
    }

    /**
     * A number, or text that reads as one; anything else gives null.
     */
    public static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? null : Long.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * true for Boolean.TRUE, "true", "yes", "y", "1" and "on" (any case); false otherwise.
     */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return false;
        }
        String text = value.toString().trim().toLowerCase();
        return "true".equals(text) || "yes".equals(text) || "y".equals(text) || "1".equals(text) || "on".equals(text);
    }

    /**
     * A deep copy through serialization; an object that cannot be serialized is returned as it is.
     */
    public static Object clone(Object value) {
        if (!(value instanceof Serializable)) {
            return value;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("clone failed", e);
        }
    }
}
