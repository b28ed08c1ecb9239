/*
 * Base for workflow API actions that carry no form data. It re-declares path and dataServiceCode
 * as abstract, so each subclass must supply both.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action;

import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;

/**
 * @Description: 不携带表单数据的流程操作接口基类，子类只需给出路径与数据服务编码
 *
 */
public abstract class AbstractBpmApiAction extends BaseApiAction {

    @Override
    public abstract String path();

    @Override
    public abstract String dataServiceCode();
}
