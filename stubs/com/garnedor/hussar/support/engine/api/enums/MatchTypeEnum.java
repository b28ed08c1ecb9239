package com.garnedor.hussar.support.engine.api.enums;

/*
 * Stand-in for the host: how a where condition joins the others (the stand-in joins all with AND).
 */
public enum MatchTypeEnum {
    AND
}
