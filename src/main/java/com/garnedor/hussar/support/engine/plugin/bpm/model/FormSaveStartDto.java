/*
 * Holds the inputs for starting a process from a saved form. build reads the definition key,
 * business key and external flag from the parameter map and returns this instance.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.Map;

/**
 * @Description: 表单实体类
 */
public class FormSaveStartDto implements BpmEntity {

    private String processDefinitionKey;
    private Object  businessKey;
    private Boolean isExternal;

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public Object  getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public Boolean isExternal() {
        return isExternal;
    }

    @Override
    public FormSaveStartDto build(Object... arg) {
        Map<String, Object> param = getParams(arg);
        this.processDefinitionKey = HussarUtils.toStr(param.get("processDefinitionKey"), null);
        // The business key is stored exactly as passed, with no string conversion, even though the
        // setter accepts only a String.
        this.businessKey = param.get("businessKey");
        // This stays null when isExternal is absent, and a value that is not a Boolean throws
        // ClassCastException.
        this.isExternal = (Boolean) param.get("isExternal");
        return this;
    }
}
