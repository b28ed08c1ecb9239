package com.garnedor.hussar.support.engine.core.enums;

/*
 * Stand-in for the host: kinds of data service.
 */
public enum DataServiceType {
    EXTENDED
}
