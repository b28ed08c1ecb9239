package com.garnedor.hussar.support.engine.api.dto;

/*
 * Stand-in for the host: the node (model) a request is sent to.
 */
public class NodeBusinessVo {

    private Long modelId;
    private String tfModelId;


    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public String getTfModelId() {
        return tfModelId;
    }

    public void setTfModelId(String tfModelId) {
        this.tfModelId = tfModelId;
    }
}
