package com.garnedor.hussar.datasource.manager.api.entity;

/*
 * Stand-in for the host: a model column's metadata.
 */
public class MetadataColumn {

    private Long columnId;
    private String columnName;
    private String columnAlias;


    public Long getColumnId() {
        return columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }
}
