package com.garnedor.hussar.common.base;

/*
 * Stand-in for the host: one succeeded row of a batch, its key as a number and as text.
 */
public class DataMapping {

    private final Long id;
    private final String key;

    public DataMapping(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
