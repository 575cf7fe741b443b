package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台类的替身（stand-in for the host platform's class）：操作要加载的字段。
 */
public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<>();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
