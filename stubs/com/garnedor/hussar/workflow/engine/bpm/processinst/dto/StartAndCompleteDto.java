package com.garnedor.hussar.workflow.engine.bpm.processinst.dto;

import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: start a process and complete its first task.
 */
public class StartAndCompleteDto extends StartProcessDto {

    private Map<String, List<String>> appointAssignee;
    private String comment;
    private Map<String, Object> paramMap;
    private Map<String, String> multiNodeTypeMap;

    public StartAndCompleteDto(StartProcessDto startProcessDto) {
        setProcessKey(startProcessDto.getProcessKey());
        setBusinessId(startProcessDto.getBusinessId());
        setUserId(startProcessDto.getUserId());
        setProcessTitle(startProcessDto.getProcessTitle());
        setDataDetail(startProcessDto.getDataDetail());
        setExternal(startProcessDto.getExternal());
        setVariables(startProcessDto.getVariables());
    }

    public Map<String, List<String>> getAppointAssignee() {
        return appointAssignee;
    }

    public void setAppointAssignee(Map<String, List<String>> appointAssignee) {
        this.appointAssignee = appointAssignee;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, String> getMultiNodeTypeMap() {
        return multiNodeTypeMap;
    }

    public void setMultiNodeTypeMap(Map<String, String> multiNodeTypeMap) {
        this.multiNodeTypeMap = multiNodeTypeMap;
    }
}
