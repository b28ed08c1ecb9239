package com.garnedor.hussar.support.engine.plugin.dml.model.dml;

/*
 * Stand-in for the host: a row to insert.
 */
public class InsertEntity extends DmlEntity {
}
