package com.garnedor.hussar.support.engine.api.enums;

/*
 * Stand-in for the host: PRE conditions take their default value, not a request parameter.
 */
public enum ConditionType {
    PRE
}
