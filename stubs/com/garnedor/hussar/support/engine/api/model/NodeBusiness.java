package com.garnedor.hussar.support.engine.api.model;

/*
 * Stand-in for the host: a node: an action (actionName) on a model, with its where list in jsonParams; stored records are found by businessCode.
 */
public class NodeBusiness {

    private String nodeName;
    private String actionName;
    private Long modelId;
    private String businessCode;
    private String jsonParams;


    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }
}
