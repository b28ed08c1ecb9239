package com.garnedor.hussar.support.engine.api.entity;

import com.garnedor.hussar.support.engine.api.model.GhDataInOutDto;

/*
 * Stand-in for the host: one parameter of a data service method: java type, 1-based order row, alias.
 */
public class DataserviceInout extends GhDataInOutDto {

    private String inoutJavaType;
    private Integer orderRow;
    private String inoutAlies;


    public String getInoutJavaType() {
        return inoutJavaType;
    }

    public void setInoutJavaType(String inoutJavaType) {
        this.inoutJavaType = inoutJavaType;
    }

    public Integer getOrderRow() {
        return orderRow;
    }

    public void setOrderRow(Integer orderRow) {
        this.orderRow = orderRow;
    }

    public String getInoutAlies() {
        return inoutAlies;
    }

    public void setInoutAlies(String inoutAlies) {
        this.inoutAlies = inoutAlies;
    }
}
