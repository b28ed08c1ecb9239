package com.garnedor.hussar.support.engine.api.model;

/*
 * Stand-in for the host: the base of a data service parameter description (see DataserviceInout).
 */
public class GhDataInOutDto {
}
