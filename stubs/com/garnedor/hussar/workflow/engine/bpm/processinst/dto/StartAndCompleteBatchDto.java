package com.garnedor.hussar.workflow.engine.bpm.processinst.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: start and complete the first task of many processes in one call.
 */
public class StartAndCompleteBatchDto {

    private List<String> businessIdList = new ArrayList<>();
    private String processKey;
    private String userId;
    private String comment;
    private Boolean external;
    private Boolean endProcess;
    private Map<String, Object> paramMap;
    private Map<String, Map<String, Object>> variablesMap = new HashMap<>();
    private Map<String, String> processTitleMap = new HashMap<>();
    private Map<String, String> dataDetailMap = new HashMap<>();


    public List<String> getBusinessIdList() {
        return businessIdList;
    }

    public void setBusinessIdList(List<String> businessIdList) {
        this.businessIdList = businessIdList;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }

    public Boolean getEndProcess() {
        return endProcess;
    }

    public void setEndProcess(Boolean endProcess) {
        this.endProcess = endProcess;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, Map<String, Object>> getVariablesMap() {
        return variablesMap;
    }

    public void setVariablesMap(Map<String, Map<String, Object>> variablesMap) {
        this.variablesMap = variablesMap;
    }

    public Map<String, String> getProcessTitleMap() {
        return processTitleMap;
    }

    public void setProcessTitleMap(Map<String, String> processTitleMap) {
        this.processTitleMap = processTitleMap;
    }

    public Map<String, String> getDataDetailMap() {
        return dataDetailMap;
    }

    public void setDataDetailMap(Map<String, String> dataDetailMap) {
        this.dataDetailMap = dataDetailMap;
    }
}
