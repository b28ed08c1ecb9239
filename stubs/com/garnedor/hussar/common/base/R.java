package com.garnedor.hussar.common.base;

import java.util.List;

/*
 * Stand-in for the host: a batch result, the rows that succeeded and the rows that failed.
 */
public class R<T> {

    private List<DataMapping> successList;
    private List<Error<T>> errorList;

    public List<DataMapping> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<DataMapping> successList) {
        this.successList = successList;
    }

    public List<Error<T>> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<Error<T>> errorList) {
        this.errorList = errorList;
    }
}
