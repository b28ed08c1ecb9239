package com.garnedor.hussar.platform.core.utils;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the host: turns a bean's readable properties into a map.
 */
public final class BeanUtil {

    private BeanUtil() {
    }

    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
                if (property.getReadMethod() != null) {
                    map.put(property.getName(), property.getReadMethod().invoke(bean));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("beanToMap failed for " + bean.getClass().getName(), e);
        }
        return map;
    }
}
