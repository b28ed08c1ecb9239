package com.garnedor.hussar.support.engine.api.enums;

/*
 * Stand-in for the host: the where operators; USER_ENUM compares with the current user.
 */
public enum OperatorType {
    EQ, IN, IS_NULL, IS_NOT_NULL, USER_ENUM
}
