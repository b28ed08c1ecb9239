/*
 * Builds the argument array for process-engine calls on multi-level master-detail models,
 * resolving the model's table mapping once from the NodeBusinessVo's model id. For the three batch
 * flow methods, every parameter slot gets a list of DML-entity lists built per dataList record.
 * Otherwise a List parameter gets the DML entities for the single submitted form, and any other
 * type is a BpmEntity built by reflection from the raw arguments. Entity lists come from
 * MultiMsTableGainDataGhServiceImpl.getDmlEntitiesToSave, which is given a map from the main table
 * name to a one-row list.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg;

import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.model.GhDataInOutDto;
import com.garnedor.hussar.support.engine.api.service.DataserviceService;
import com.garnedor.hussar.support.engine.api.support.solidorg.service.impl.DbAndBpmGainDataGhService;
import com.garnedor.hussar.support.engine.core.annotations.SolidService;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.model.BpmEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.mss.support.service.solidorg.MultiMsTableGainDataGhServiceImpl;
import com.garnedor.hussar.support.engine.plugin.model.application.IEnginePluginModelApp;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 多主子表流程底层调用以及拼装参数固化逻辑
 * </p>
 */
@SolidService(
        value = "com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg." +
                "multiMsBpmGainDataGhServiceImpl",
        type = NodeTypeEnum.MULTI_MSFLOW,
        des = "主子孙表流程底层调用以及拼装参数固化逻辑"
)
public class MultiMsBpmGainDataGhServiceImpl extends DbAndBpmGainDataGhService {

    private final static Logger LOG = LoggerFactory.getLogger(MultiMsBpmGainDataGhServiceImpl.class);

    /**
     * Supplies the table mapping for the model id carried by the NodeBusinessVo.
     */
    @Resource
    private IEnginePluginModelApp modelApp;

    @Autowired
    private MultiMsTableGainDataGhServiceImpl multiMsTableGainDataGhService;

    public MultiMsBpmGainDataGhServiceImpl(DataserviceService dataserviceService) {
        super(dataserviceService);
    }
    /**
     * 参数组装规则
     * @param methodName 方法名称
     * @param inList java方法参数回显给前端的信息
     * @param arg 前端提交上来的参数值
     * @return Object[]
     */
    @Override
    public Object[] getParam(String methodName,List<GhDataInOutDto> inList, Object... arg) {
        // These casts and the model lookup run before the try block and before the argument check.
        // A short or wrongly typed arg therefore fails here with an unwrapped exception rather
        // than PARAM_FAIL.
        Map<String,Object> params = (Map<String,Object>)arg[0];
        NodeBusinessVo businessVo = (NodeBusinessVo)arg[1];
        ModelTableMappingDTO model = modelApp.getModelTableMapping(businessVo.getModelId());
        //创建返回值
        Object[] objects = new Object[inList.size()];
        try {
            HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                    EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                    EngineExceptionEnum.PARAM_FAIL.getMessage());
            for (DataserviceInout in:(List<DataserviceInout>)(List)inList) {
                //获取java类型
                String javaType = in.getInoutJavaType();
                // The method name takes precedence over javaType: for the three batch methods
                // every descriptor receives a batch list, whatever its declared type, and the list
                // is built anew for each slot.
                if (FlowMethodEnum.FLOW_SUBMIT_BATCH.getMethodName().equals(methodName) ||
                FlowMethodEnum.FLOW_REJECT_BATCH.getMethodName().equals(methodName) ||
                FlowMethodEnum.FLOW_START_AND_SUBMIT_BATCH.getMethodName().equals(methodName)){
                    //批量提交 集合
                    objects[in.getOrderRow()-1] = getListUpdate(arg,businessVo,model);
                } else if(List.class.getName().equals(javaType)){
                    // The submitted formData becomes the only row of the main table. Unlike the
                    // batch path there is no fallback to the flat parameter map, so a missing
                    // formData puts a single null row into the list.
                    Map<String,Object> map = new HashMap<>();
                    map.put(model.getTableName(), Collections.singletonList(params.get("formData")));
                    // 新建时多主子  集合
                    objects[in.getOrderRow()-1] = multiMsTableGainDataGhService.getDmlEntitiesToSave(model,map);
                } else {
                    // 三个update方法 & 其他方法
                    BpmEntity bpmEntity = (BpmEntity)Class.forName(javaType).newInstance();
                    // The BpmEntity receives the full argument array, including the
                    // NodeBusinessVo.
                    objects[in.getOrderRow()-1] = bpmEntity.build(arg);
                }
            }
            return objects;
        } catch (Exception e) {
            throw new HussarException("参数异常",e);
        }
    }

    /**
     * 组装多条dmlEntityList(批量调用)
     * @param arg 前端提交上来的参数值
     * @param businessVo 业务信息对象
     * @param model 模型信息
     * @return List
     */
    private List<List<DmlEntity>> getListUpdate(Object[] arg, NodeBusinessVo businessVo, ModelTableMappingDTO model){
        List<List<DmlEntity>> list = new ArrayList<>();
        HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                EngineExceptionEnum.PARAM_FAIL.getMessage());
        Map<String,Object> param = (Map<String,Object>)arg[0];
        List<Map<String,Object>> paramList = (List<Map<String,Object>>) param.get("dataList");
        // Each dataList record uses its nested formData if present, else the record itself. Its
        // flowData is then copied into that map, which is mutated in place.
        for (Map<String,Object> paramObj:paramList) {
            Map<String,Object> formData =
                    paramObj.get("formData")==null ? paramObj : (Map<String,Object>)paramObj.get("formData");
            formData.put("flowData",paramObj.get("flowData"));
            // Example: a dataList of three records gives three calls with {mainTable: [form]} and
            // a result of three DmlEntity lists in record order.
            Map<String,Object> map = new HashMap<>();
            map.put(model.getTableName(), Collections.singletonList(formData));
            List<DmlEntity> dmlEntities = multiMsTableGainDataGhService.getDmlEntitiesToSave(model,map);
            list.add(dmlEntities);
        }
        return list;
    }
}
