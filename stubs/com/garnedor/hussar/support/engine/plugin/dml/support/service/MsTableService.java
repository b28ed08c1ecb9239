package com.garnedor.hussar.support.engine.plugin.dml.support.service;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: the DML plug-in's master/slave service; the entity map holds "master" and "slaves"
 * (see MsTableGainDataGhServiceImpl). Deletes work as in the single-table service, slave rows included.
 */
@Component
public class MsTableService extends SingleTableService {

    public MsTableService(TableStore tableStore) {
        super(tableStore);
    }

    /**
     * Saves the master row, then each slave row with the master's key in its FOREIGN column; the data is the
     * master's key.
     */
    public ApiResponse<Object> saveOrUpdate(Map<String, Object> entities) {
        UpdateEntity master = (UpdateEntity) entities.get("master");
        ApiResponse<Object> result = saveOrUpdate(master);
        if (!result.isSuccess()) {
            return result;
        }
        for (UpdateEntity slave : (List<UpdateEntity>) entities.get("slaves")) {
            slave.getParam().put(slave.getModel().getColumnByPurpose(PurposeEnum.FOREIGN).getColumnAlias(), result.getData());
            ApiResponse<Object> saved = saveOrUpdate(slave);
            if (!saved.isSuccess()) {
                return saved;
            }
        }
        return result;
    }
}
