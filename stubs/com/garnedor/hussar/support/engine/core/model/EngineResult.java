package com.garnedor.hussar.support.engine.core.model;

/*
 * Stand-in for the host: the element type of a result page.
 */
public class EngineResult {
}
