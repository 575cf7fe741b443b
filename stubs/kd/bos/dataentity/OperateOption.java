package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台类的替身（stand-in for the host platform's class）：操作的选项变量，未设置的读为 null。
 */
public class OperateOption {

    private final Map<String, String> variables = new HashMap<>();

    public String getVariableValue(String name) {
        return variables.get(name);
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }
}
