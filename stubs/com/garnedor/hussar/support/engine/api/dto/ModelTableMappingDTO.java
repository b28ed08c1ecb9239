package com.garnedor.hussar.support.engine.api.dto;

import com.garnedor.hussar.support.engine.api.entity.ModelColumnsRules;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the host: a model (one table) with its columns, slave tables and title / detail rules, as the
 * model plug-in serves it.
 */
public class ModelTableMappingDTO {

    private Long id;
    private String tfModelId;
    private String tableName;
    private String parentPath;
    private List<ModelColumnDto> columns = new ArrayList<>();
    private List<ModelTableMappingDTO> slaveTables = new ArrayList<>();
    private List<ModelColumnsRules> allTitleRule;
    private List<ModelColumnsRules> allDataDetailRule;

    /**
     * The first column with that purpose, or null.
     */
    public ModelColumnDto getColumnByPurpose(PurposeEnum purpose) {
        return columns.stream().filter(column -> purpose.name().equals(column.getPurpose())).findFirst().orElse(null);
    }

    public ModelColumnDto getPrimaryColumn() {
        return getColumnByPurpose(PurposeEnum.PRIMARY);
    }

    /**
     * The id that node records name as their modelId.
     */
    public Long getRelatedId() {
        return id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTfModelId() {
        return tfModelId;
    }

    public void setTfModelId(String tfModelId) {
        this.tfModelId = tfModelId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public List<ModelColumnDto> getColumns() {
        return columns;
    }

    public void setColumns(List<ModelColumnDto> columns) {
        this.columns = columns;
    }

    public List<ModelTableMappingDTO> getSlaveTables() {
        return slaveTables;
    }

    public List<ModelColumnsRules> getAllTitleRule() {
        return allTitleRule;
    }

    public void setAllTitleRule(List<ModelColumnsRules> allTitleRule) {
        this.allTitleRule = allTitleRule;
    }

    public List<ModelColumnsRules> getAllDataDetailRule() {
        return allDataDetailRule;
    }

    public void setAllDataDetailRule(List<ModelColumnsRules> allDataDetailRule) {
        this.allDataDetailRule = allDataDetailRule;
    }
}
