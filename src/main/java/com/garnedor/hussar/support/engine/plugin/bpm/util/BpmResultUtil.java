/*
 * Records the outcome of one process start on a shared result object: a non-empty error map
 * becomes an error entry tied to the business id, otherwise the business id is added as a success
 * mapping.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.util;

import com.garnedor.hussar.common.base.DataMapping;
import com.garnedor.hussar.common.base.R;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BpmResultUtil {
    /**
     * 流程发起结果处理
     *
     * @param result 流程发起返回对象
     * @param errMsg 错误信息
     * @param businessKey 业务id
     */
    public static void handleBpmResult(R<String> result,Map<String, List<String>> errMsg,String businessKey){
        com.garnedor.hussar.common.base.Error<String> error = new com.garnedor.hussar.common.base.Error<>();
        // Any error entries mark this start as failed; only when the map is empty does the id go
        // to the success branch.
        if (HussarUtils.isNotEmpty(errMsg)) {
            //记录错误对象
            error.setErrMsg(errMsg);
            error.setData(businessKey);
            // The list is created only when absent, so repeated calls on the same result
            // accumulate entries rather than replacing earlier ones.
            if (HussarUtils.isEmpty(result.getErrorList())) {
                result.setErrorList(new ArrayList<>());
            }
            result.getErrorList().add(error);
        } else {
            // The same business id is stored twice, once converted through HussarUtils.toLong and
            // once as text.
            DataMapping dataMapping = new DataMapping(HussarUtils.toLong(businessKey), HussarUtils.toStr(businessKey));
            if (HussarUtils.isEmpty(result.getSuccessList())) {
                result.setSuccessList(new ArrayList<>());
            }
            result.getSuccessList().add(dataMapping);
        }
    }
 }
