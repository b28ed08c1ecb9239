package com.garnedor.hussar.support.engine.api.enums;

/*
 * Stand-in for the host: kinds of node parameter.
 */
public enum ParameterType {
    where
}
