/*
 * Builds the argument array for process-engine calls on single-table models by matching each
 * parameter descriptor's declared Java type. List parameters become one UpdateEntity per dataList
 * record, and IPage parameters become a MyBatis-Plus Page from current and size. DmlEntity
 * subtypes are built by DmlEntityUtil from the form data, String parameters are read from the
 * parameter map by alias, and any other type is treated as a BpmEntity that builds itself from the
 * raw arguments. Results are placed at orderRow minus one, and any failure in the loop is rethrown
 * as a HussarException with message 参数异常.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.model.GhDataInOutDto;
import com.garnedor.hussar.support.engine.api.service.DataserviceService;
import com.garnedor.hussar.support.engine.api.support.solidorg.service.impl.DbAndBpmGainDataGhService;
import com.garnedor.hussar.support.engine.core.annotations.SolidService;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.core.model.EngineResult;
import com.garnedor.hussar.support.engine.plugin.bpm.model.BpmEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.util.DmlEntityUtil;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *  单表流程底层调用以及拼装参数固化逻辑
 * </p>
 */
@SolidService(
        value = "com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg." +
                "SingleBpmGainDataGhServiceImpl",
        type = NodeTypeEnum.SINGLEFLOW,
        des = "单表流程底层调用以及拼装参数固化逻辑"
)
public class SingleBpmGainDataGhServiceImpl extends DbAndBpmGainDataGhService {


    public SingleBpmGainDataGhServiceImpl(DataserviceService dataserviceService) {
        super(dataserviceService);
    }

    /**
     * 参数组装规则
     * @param methodName 调用方法名
     * @param inList java方法参数回显给前端的信息
     * @param arg 前端提交上来的参数值
     * @return Object[]
     */
    @Override
    public Object[] getParam(String methodName,List<GhDataInOutDto> inList, Object... arg) {
        //创建返回值
        Object[] objects = new Object[inList.size()];
        try {
            // Unlike the master-detail services, getParam does no upfront argument check;
            // getListUpdate, getPage and getDmlEntity each validate the positions they read.
            for (DataserviceInout in:(List<DataserviceInout>)(List)inList) {
                //获取java类型
                String javaType = in.getInoutJavaType();
                if(List.class.getName().equals(javaType)){
                    objects[in.getOrderRow()-1] = getListUpdate(arg);
                    continue;
                }
                //处理分页对象（IPage为接口，不能实例化）
                if(IPage.class.getName().equals(javaType)){
                    objects[in.getOrderRow()-1] = getPage(arg);
                    continue;
                }
                // Every remaining type is instantiated here only to test whether it is a
                // DmlEntity, so it needs an accessible no-argument constructor. String qualifies
                // and yields an empty string that is discarded.
                Class item = Class.forName(javaType);
                Object obj = item.newInstance();
                // 处理三种实体类型
                if(obj instanceof DmlEntity){
                    // Only the class name is passed on; the probe instance is not reused.
                    objects[in.getOrderRow()-1] = getDmlEntity(javaType,arg);
                    continue;
                }
                // 处理前端提交主键为String
                if(String.class.getName().equals(javaType)){
                    Map<String,Object> params = (Map<String,Object>)arg[0];
                    // The value is taken from the outer map by alias, not from formData, and an
                    // absent key gives null.
                    objects[in.getOrderRow()-1] = HussarUtils.toStr(params.get(in.getInoutAlies()),null);
                    continue;
                }
                // 处理三个update方法
                BpmEntity bpmEntity = (BpmEntity)Class.forName(javaType).newInstance();
                // A second instance is created for the build. A class that is also a DmlEntity
                // never reaches here, because the earlier branch takes it.
                objects[in.getOrderRow()-1] = bpmEntity.build(arg);
            }
            return objects;
        } catch (Exception e) {
            throw new HussarException("参数异常",e);
        }
    }

    /**
     * 组装多条updateEntity
     * @param arg 前端提交上来的参数值
     * @return List
     */
    private List<UpdateEntity> getListUpdate(Object[] arg){
        List<UpdateEntity> list = new ArrayList<>();
        HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                EngineExceptionEnum.PARAM_FAIL.getMessage());
        Map<String,Object> param = (Map<String,Object>)arg[0];
        List<Map<String,Object>> paramList = (List<Map<String,Object>>) param.get("dataList");
        for (Map<String,Object> paramObj:paramList) {
            Map<String,Object> formData =
                    paramObj.get("formData")==null ? paramObj : (Map<String,Object>)paramObj.get("formData");
            // An UpdateEntity is requested from DmlEntityUtil for each record, with false passed
            // through, and a null result raises PARAM_FAIL.
            UpdateEntity entityPm = (UpdateEntity) DmlEntityUtil.getEntityPm(UpdateEntity.class.getName(),
                    (NodeBusinessVo)arg[1],false);
            HussarException.throwByNull(entityPm, EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                    EngineExceptionEnum.PARAM_FAIL.getMessage());
            // flowData is copied into the form map before init, which mutates the submitted record
            // so that init sees it alongside the fields.
            formData.put("flowData",paramObj.get("flowData"));
            list.add(entityPm.init(formData));
        }
        return list;
    }

    /**
     * 获取分页对象
     * @param arg
     * @return Page
     */
    private Page<EngineResult> getPage(Object[] arg){
        HussarException.throwBy(arg.length==0 || !(arg[0] instanceof Map),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                EngineExceptionEnum.PARAM_FAIL.getMessage());
        Map<String,Object> param = (Map<String,Object>)arg[0];
        // String.valueOf followed by Long.valueOf accepts either a number or a numeric string:
        // current 2 and size "10" give a Page with current 2 and size 10. A missing key becomes
        // "null" and throws NumberFormatException, which getParam wraps.
        return new Page(Long.valueOf(String.valueOf(param.get("current"))),
                Long.valueOf(String.valueOf(param.get("size"))));
    }

    /**
     * 获取 dmlEntity
     * @param javaType
     * @param arg
     * @return Object
     */
    private Object getDmlEntity(String javaType,Object[] arg) {
        HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                EngineExceptionEnum.PARAM_FAIL.getMessage());
        Map<String,Object> params = (Map<String,Object>)arg[0];
        // Only a null formData falls back to the flat map, matching getListUpdate.
        Map<String,Object> formData =
                params.get("formData") == null ? params : (Map<String,Object>)params.get("formData");
        // Passes false to DmlEntityUtil, where the master-detail service passes true.
        return  DmlEntityUtil.getEntity(javaType,formData,(NodeBusinessVo)arg[1],false);
    }

}
