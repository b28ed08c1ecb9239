/*
 * Converts a master-detail form submission into the argument array for a process-engine call.
 * getParam walks the parameter descriptors, picks a builder for each declared Java type and writes
 * each result into the descriptor's 1-based order slot. Map parameters and batch List parameters
 * are built by the injected MsTableGainDataGhServiceImpl.getMsUpdate, DML delete and update
 * entities come from DmlEntityUtil, and any other type is instantiated by reflection as a
 * BpmEntity that builds itself from the raw arguments. arg[0] is expected to be the submitted
 * parameter map and arg[1] the NodeBusinessVo, and getListUpdate checks this again because it
 * reads both directly.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.model.GhDataInOutDto;
import com.garnedor.hussar.support.engine.api.service.DataserviceService;
import com.garnedor.hussar.support.engine.api.support.solidorg.service.impl.DbAndBpmGainDataGhService;
import com.garnedor.hussar.support.engine.core.annotations.SolidService;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.model.BpmEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.solidorg.MsTableGainDataGhServiceImpl;
import com.garnedor.hussar.support.engine.plugin.dml.util.DmlEntityUtil;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 主子表流程底层调用以及拼装参数固化逻辑
 * </p>
 */
@SolidService(
        value = "com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg." +
                "MuliBpmGainDataGhServiceImpl",
        type = NodeTypeEnum.MSFLOW,
        des = "主子表流程底层调用以及拼装参数固化逻辑"
)
public class MuliBpmGainDataGhServiceImpl extends DbAndBpmGainDataGhService {

    /**
     * Builds the per-record master-detail update maps used by both the Map branch of getParam and
     * getListUpdate.
     */
    @Autowired
    MsTableGainDataGhServiceImpl msTableGainDataGhServiceImpl;

    public MuliBpmGainDataGhServiceImpl(DataserviceService dataserviceService) {
        super(dataserviceService);
    }

    @Override
    public Object[] getParam(String methodName,List<GhDataInOutDto> inList, Object... arg) {
        //创建返回值
        Object[] objects = new Object[inList.size()];

        // Any failure inside is rethrown as a HussarException with message 参数异常 and the original
        // as cause, including the argument check's own exception, a bad cast or a class that
        // cannot be loaded.
        try {
            HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                    EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                    EngineExceptionEnum.PARAM_FAIL.getMessage());
            NodeBusinessVo businessVo = (NodeBusinessVo)arg[1];
            // 提交时入参处理
            for (DataserviceInout in:(List<DataserviceInout>)(List)inList) {
                //获取java类型
                String javaType = in.getInoutJavaType();
                //处理集合
                if(List.class.getName().equals(javaType)){
                    // orderRow is 1-based, so a descriptor with orderRow 1 fills objects[0], and
                    // two descriptors with the same orderRow keep the later result. The List
                    // branch runs before arg[0] is cast because it reads dataList itself.
                    objects[in.getOrderRow()-1] = getListUpdate(arg,businessVo);
                    continue;
                }
                Map<String,Object> params = (Map<String,Object>)arg[0];
                // The nested formData map is used only when HussarUtils reports it non-empty;
                // otherwise the whole parameter map is treated as the form, so both wrapped and
                // flat submissions work.
                Map<String,Object> formData =
                        HussarUtils.isNotEmpty(params.get("formData"))? (Map<String,Object>)params.get("formData") : params;
                //处理模型新建流程
                if(Map.class.getName().equals(javaType)){
                    objects[in.getOrderRow()-1] = msTableGainDataGhServiceImpl.getMsUpdate(formData,businessVo);
                    continue;
                }
                if(String.class.getName().equals(javaType)){
                    // The value is looked up by the descriptor's alias in the outer parameter map,
                    // not in formData, and a missing key yields null.
                    objects[in.getOrderRow()-1] = HussarUtils.toStr(params.get(in.getInoutAlies()),null);
                    continue;
                }
                if(DeleteEntity.class.getName().equals(javaType) || UpdateEntity.class.getName().equals(javaType)){
                    objects[in.getOrderRow()-1]=getDmlEntity(javaType,formData,businessVo);
                    continue;
                }
                if(Long.class.getName().equals(javaType)){
                    // A Long parameter always receives the business object's model id, whatever
                    // was submitted.
                    objects[in.getOrderRow()-1] = businessVo.getModelId();
                    continue;
                }
                // Fallback: javaType must name a BpmEntity with an accessible no-argument
                // constructor, otherwise the cast or instantiation fails and the catch below wraps
                // it.
                BpmEntity bpmEntity = (BpmEntity)Class.forName(javaType).newInstance();
                objects[in.getOrderRow()-1] = bpmEntity.build(arg);
            }
            return objects;
        } catch (Exception e) {
            throw new HussarException("参数异常",e);
        }
    }

    /**
     * 获取 dmlEntity
     * @param javaType
     * @param param
     * @param businessVo
     * @return
     */
    private Object getDmlEntity(String javaType,Map<String,Object> param,NodeBusinessVo businessVo)  {
        // The final true is passed unchanged to DmlEntityUtil; the single-table service passes
        // false at this point.
        return  DmlEntityUtil.getEntity(javaType,param,businessVo,true);
    }

    /**
     * 组装多条dmlEntity
     * @param arg
     * @param businessVo
     * @return
     */
    private List<Map<String,Object>> getListUpdate(Object[] arg,NodeBusinessVo businessVo){
        List<Map<String,Object>> list = new ArrayList<>();
        HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                EngineExceptionEnum.PARAM_FAIL.getMessage());
        Map<String,Object> param = (Map<String,Object>)arg[0];
        List<Map<String,Object>> paramList = (List<Map<String,Object>>) param.get("dataList");
        for (Map<String,Object> paramObj:paramList) {
            // Here only a null formData falls back to the record itself, so an empty formData map
            // is used as is, unlike the isNotEmpty test in getParam.
            Map<String,Object> formData = paramObj.get("formData")==null? paramObj : (Map<String,Object>)paramObj.get("formData");
            // flowData is copied into the form map, which mutates the submitted record. A dataList
            // of two records yields a list of two update maps in the same order. A missing
            // dataList makes the loop throw, and getParam wraps that error.
            formData.put("flowData",paramObj.get("flowData"));
            Map<String,Object> msUpdateEntityMap = msTableGainDataGhServiceImpl.getMsUpdate(formData,businessVo);
            list.add(msUpdateEntityMap);
        }
        return list;
    }
}
