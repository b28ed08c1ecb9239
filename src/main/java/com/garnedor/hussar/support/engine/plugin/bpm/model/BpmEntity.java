/*
 * Builds objects from a parameter map that getParams reads from the first build argument.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import java.util.Map;

public interface BpmEntity {

    Object build(Object ...objects);

    default Map<String,Object> getParams(Object ...objects){
        return (Map<String, Object>) objects[0];
    }


}
