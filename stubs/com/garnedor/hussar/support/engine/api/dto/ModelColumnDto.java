package com.garnedor.hussar.support.engine.api.dto;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;

/*
 * Stand-in for the host: a model column with its purpose (a PurposeEnum name); required is the stand-in's own save check.
 */
public class ModelColumnDto extends MetadataColumn {

    private String purpose;
    private boolean required;


    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
