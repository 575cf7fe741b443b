package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 替身自有的类（part of the host platform's stand-in）：代替平台数据库，
 * 在内存中按实体名称和主键存放数据包。
 */
public class MemoryStore {

    private static final Map<String, Map<String, DynamicObject>> ENTITIES = new HashMap<>();

    public static Map<String, DynamicObject> of(String entityName) {
        return ENTITIES.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    public static List<DynamicObject> find(String entityName, QFilter[] filters) {
        return of(entityName).values().stream()
                .filter(obj -> Arrays.stream(filters).allMatch(f -> f.test(obj)))
                .collect(Collectors.toList());
    }

    public static void clear() {
        ENTITIES.clear();
    }
}
