package com.garnedor.hussar.platform.core.utils;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the host: collection helpers.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * A new, empty and modifiable list.
     */
    public static <T> List<T> empty() {
        return new ArrayList<>();
    }
}
