package com.garnedor.hussar.support.engine.plugin.dml.model.dml;

import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;

import java.util.Map;

/*
 * Stand-in for the host: one row operation of the DML plug-in: the model, the row's values by column alias, and
 * (for a slave row) the entity of its master row.
 */
public abstract class DmlEntity {

    private ModelTableMappingDTO model;
    private Map<String, Object> param;
    private DmlEntity parent;

    public ModelTableMappingDTO getModel() {
        return model;
    }

    public void setModel(ModelTableMappingDTO model) {
        this.model = model;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    public DmlEntity getParent() {
        return parent;
    }

    public void setParent(DmlEntity parent) {
        this.parent = parent;
    }

    /**
     * The alias of the model's primary column, under which param holds the row's key.
     */
    public String getKeyProperty() {
        return model.getPrimaryColumn().getColumnAlias();
    }
}
