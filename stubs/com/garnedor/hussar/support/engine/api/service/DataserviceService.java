package com.garnedor.hussar.support.engine.api.service;

import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.model.GhDataInOutDto;
import com.garnedor.hussar.support.engine.api.support.solidorg.service.impl.DbAndBpmGainDataGhService;
import com.garnedor.hussar.support.engine.core.annotations.EngineMethod;
import com.garnedor.hussar.support.engine.core.annotations.EngineService;
import com.garnedor.hussar.support.engine.core.annotations.SolidService;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: runs a data service code <service>_<method>. It finds the @EngineService bean whose
 * value ends with the service name and its method, lists the method's parameters (java type, 1-based order row,
 * alias from @EngineMethod.paramAlias, else the parameter's name), has the @SolidService builder of the node type
 * build the arguments from (params, nodeBusinessVo), and invokes the method.
 */
@Component
public class DataserviceService {

    private final ApplicationContext context;

    public DataserviceService(ApplicationContext context) {
        this.context = context;
    }

    public Object invoke(String code, String nodeType, Map<String, Object> params, NodeBusinessVo nodeBusinessVo) throws Throwable {
        String serviceName = code.substring(0, code.lastIndexOf('_'));
        String methodName = code.substring(code.lastIndexOf('_') + 1);
        Object service = context.getBeansWithAnnotation(EngineService.class).values().stream()
                .filter(bean -> ClassUtils.getUserClass(bean).getAnnotation(EngineService.class).value().endsWith("." + serviceName))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("data service not found: " + code));
        Method method = Arrays.stream(ClassUtils.getUserClass(service).getMethods()).filter(m -> m.getName().equals(methodName))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("data service method not found: " + code));
        DbAndBpmGainDataGhService builder = (DbAndBpmGainDataGhService) context.getBeansWithAnnotation(SolidService.class).values().stream()
                .filter(bean -> ClassUtils.getUserClass(bean).getAnnotation(SolidService.class).type().getValue().equals(nodeType))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no parameter builder for node type " + nodeType));
        EngineMethod engineMethod = method.getAnnotation(EngineMethod.class);
        String[] aliases = engineMethod == null ? new String[0] : engineMethod.paramAlias();
        Parameter[] parameters = method.getParameters();
        List<GhDataInOutDto> inList = new ArrayList<>();
        for (int i = 0; i < parameters.length; i++) {
            DataserviceInout in = new DataserviceInout();
            in.setInoutJavaType(parameters[i].getType().getName());
            in.setOrderRow(i + 1);
            in.setInoutAlies(i < aliases.length ? aliases[i] : parameters[i].getName());
            inList.add(in);
        }
        Object[] args = builder.getParam(methodName, inList, params, nodeBusinessVo);
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
