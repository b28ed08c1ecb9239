package com.garnedor.hussar.support.engine.plugin.dml.model.dml;

/*
 * Stand-in for the host: a row to delete (its param holds "id" or "ids").
 */
public class DeleteEntity extends DmlEntity {
}
