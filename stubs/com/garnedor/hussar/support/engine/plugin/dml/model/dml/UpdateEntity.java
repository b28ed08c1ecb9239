package com.garnedor.hussar.support.engine.plugin.dml.model.dml;

import java.util.Map;

/*
 * Stand-in for the host: a row to save or update.
 */
public class UpdateEntity extends DmlEntity {

    /**
     * Takes the row's values and returns this entity.
     */
    public UpdateEntity init(Map<String, Object> param) {
        setParam(param);
        return this;
    }
}
